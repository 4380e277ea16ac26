/*
 * Shared contract for HttpClientStack and UrlConnectionStack, chosen by NetClient.createStack.
 */
package com.fenvolin.net;

import com.fenvolin.net.request.Request;

import org.apache.http.HttpResponse;

interface HttpStack {
	HttpResponse execute(Request req) throws Exception;

	void abort();
}
