/*
 * Sends each Request as an HTTP POST through OkHttp and copies the answer into a Response: status
 * code, every header and the whole body. I/O failures become an ApiException, so callers handle a
 * single exception type.
 */
package com.jalnelix.vap.android.http;

import com.jalnelix.vap.android.ApiException;

import java.io.IOException;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Posts vap requests through an OkHttp client.
 */
public class OkHttpCallFactory extends ResponseFactory {
    private OkHttpClient client;

    public OkHttpCallFactory(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Replaces the client; calls made after the swap use the new one.
     */
    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Response create(Request request) throws ApiException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        String type = null;
        // Every request header is copied, and the last content-type seen, matched without regard
        // to case, also becomes the body's media type.
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
            if ("content-type".equalsIgnoreCase(header.getKey())) {
                type = header.getValue();
            }
        }
        // With no content-type, the body is posted with a null media type.
        builder.post(RequestBody.create(type == null ? null : MediaType.parse(type), request.getBody()));
        // try-with-resources closes the OkHttp response, so the body has to be read fully into
        // bytes inside this block.
        try (okhttp3.Response okResponse = client.newCall(builder.build()).execute()) {
            Response response = new Response();
            response.setRequest(request);
            response.setCode(okResponse.code());
            Headers headers = okResponse.headers();
            for (int i = 0; i < headers.size(); i++) {
                response.setHeader(headers.name(i), headers.value(i));
            }
            // A missing body becomes an empty array rather than null.
            response.setBody(okResponse.body() == null ? new byte[0] : okResponse.body().bytes());
            return response;
        } catch (IOException e) {
            // Connection and read failures surface as IOException and become an ApiException with
            // code -110002 and the cause's message.
            throw new ApiException(-110002, String.format("io error %s", e.getMessage()));
        }
    }
}
