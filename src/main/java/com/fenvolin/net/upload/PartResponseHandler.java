/*
 * Reads the JSON reply to one part request and turns it into calls on the UploadListener. The
 * reply's "result" object must hold "ret_code". If "all_succuss" is "2", the whole file is done
 * and the upload type parses the result. Otherwise ret_code selects part success ("0"), repeat
 * ("4") or error. A missing result or ret_code, and any transport failure, go to onError.
 */
package com.fenvolin.net.upload;

import com.fenvolin.net.handler.JsonResponseHandler;
import com.fenvolin.net.request.Request;
import com.fenvolin.net.upload.UploadDataTask.UploadListener;
import com.fenvolin.net.upload.UploadDataTask.UploadParams;

import org.apache.http.Header;
import org.json.JSONObject;

final class PartResponseHandler extends JsonResponseHandler {
	
	final UploadListener listener;
	final UploadParams part;
	final UploadType uploadType;
	
	PartResponseHandler(UploadListener listener, UploadParams part, UploadType uploadType) {
		this.listener = listener;
		this.part = part;
		this.uploadType = uploadType;
	}

	@Override
	public void onSuccessJsonObject(Request request, int statusCode, Header[] headers, JSONObject result) {
		super.onSuccessJsonObject(request,statusCode,headers,result);
		if(listener != null){
			JSONObject jsonresult = result.optJSONObject("result");
			if (jsonresult!=null) {
				LOG.debug("receive data:[" + jsonresult.toString() + "]");
			}
			if(jsonresult != null && jsonresult.has("ret_code")){
				String retCode = jsonresult.optString("ret_code");
				String isFinish = jsonresult.optString("all_succuss");
				String errorMessage = jsonresult.optString("ret_msg");
				if ("2".equals(isFinish)) {
					this.listener.onFileSuccess(this.part.path, this.uploadType.parseResult(jsonresult));
				} else {
					// A merge failure does not stop the ret_code checks below, so with "3" the
					// listener can also get onPartSuccess, onRepeat or onError for the same reply.
					if ("3".equals(isFinish)) {
						this.listener.onMergeFail(this.part);
					}
					if ("0".equals(retCode)) {
						this.listener.onPartSuccess(this.part);
					} else if ("4".equals(retCode)) {
						this.listener.onRepeat(this.part);
					} else {
						this.listener.onError(new UploadResponseError(errorMessage));
					}
				}
			}else{
				String message = "response format error:";
				listener.onError(new UploadResponseError(message + (jsonresult==null ? "response is empty" : jsonresult.toString())));
			}
		}
	}

	@Override
	public void onFailure(Request request, int statusCode, Header[] headers, String responseString, Throwable error) {
		super.onFailure(request,statusCode,headers,responseString,error);
		if (this.listener != null) {
			this.listener.onError(error);
		}
	}
}
