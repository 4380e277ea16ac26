/*
 * Decodes the byte body with a charset, UTF-8 unless one is given, and forwards success and
 * failure to String overloads. The byte-array overloads are final, so subclasses implement the
 * String versions.
 */
package com.fenvolin.net.handler;

import com.fenvolin.net.request.Request;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public abstract class StringResponseHandler extends DefaultCallback {

	private String charset;

	public StringResponseHandler() {
		this("UTF-8");
	}

	/**
	 * 返回结果的解码方式，该方式可以被覆盖
	 * 
	 * @param charset
	 */
	public StringResponseHandler(String charset) {
		super();
		this.charset = charset;
	}

	public abstract void onSuccess(Request request, int statusCode, Header[] headers, String responseBody);

	public void onFailure(Request request, int statusCode, Header[] headers, String responseBody, Throwable error) {
	}

	@Override
	public final void onSuccess(Request request, int statusCode, Header[] headers, byte[] responseBody) {
		this.onSuccess(request, statusCode, headers, decodeString(responseBody, charset));

	}

	@Override
	public final void onFailure(Request request, int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		// A failure also records request_result as "1" on the request, before the body is decoded.
		request.putStatistic("request_result", "1");
		this.onFailure(request, statusCode, headers, decodeString(responseBody, charset), error);
	}

	/**
	 * Returns null for a null body or for an unsupported charset, the latter being only logged, so
	 * the String hooks must accept null.
	 */
	private String decodeString(byte[] responseBody, String charset) {
		if (responseBody != null) {
			try {
				return new String(responseBody, charset);
			} catch (UnsupportedEncodingException e) {
				LOG.warn("Encoding response into string failed");
			}
		}
		return null;
	}

}
