/*
 * Describes the audio upload: files go to the audio URL under the form name "voi" with an ".amr"
 * extension. A server result object becomes an AudioUploadResult whose audioUrl is read from the
 * "voi" key.
 */
package com.fenvolin.net.upload;

import org.json.JSONObject;

class AudioUploadType implements UploadType {

	@Override
	public String getUrl() {
		return UploadUrls.AUDIO_UPLOAD_URL;
	}

	@Override
	public String getTypeName() {
		return "voi";
	}

	@Override
	public String getMimeType() {
		return "amr";
	}

	@Override
	public String getExtension() {
		return ".amr";
	}

	@Override
	public UploadResult2 parseResult(JSONObject result) {
		// A null result yields null rather than an empty bean.
		AudioUploadResult resultBean = null;
		if (result != null) {
			resultBean = new AudioUploadResult();
			resultBean.audioUrl = result.optString("voi");
		}
		return resultBean;
	}
	
	public static final class AudioUploadResult implements UploadResult2 {
		public String audioUrl;
		
		@Override
		public String toString() {
			return "audioUrl:" + this.audioUrl;
		}
	}

}
