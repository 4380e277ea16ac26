/*
 * Decodes a successful response as JSON text and routes it by shape. An object goes to
 * onSuccessJsonObject and an array goes to onSuccessJsonArray. Everything else, including empty
 * bodies and parse errors, goes to onFailure with the original or trimmed text and an exception
 * describing the problem. onSuccess is final, so subclasses receive results only through these
 * three hooks.
 */
package com.fenvolin.net.handler;

import android.text.TextUtils;

import com.fenvolin.net.excepiton.JsonFormatError;
import com.fenvolin.net.excepiton.ProxyEmptyError;
import com.fenvolin.net.request.Request;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonResponseHandler extends StringResponseHandler {


    public void onSuccessJsonObject(Request request, int statusCode, Header[] headers, JSONObject obj) {
    }

    /**
     * Returns when request succeeds
     * 
     * @param statusCode the status code of the response
     * @param headers the headers of the HTTP response
     * @param obj the parsed json array found in the server response (if any)
     */
    public void onSuccessJsonArray(Request request, int statusCode, Header[] headers, JSONArray obj) {
    }


    /**
     * Overridden as a no-op; this String overload receives every failure that onSuccess routes
     * while handling JSON.
     */
    @Override
    public void onFailure(Request request, int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }





    private void dispatchJsonObject(Request request, int statusCode, Header[] headers, JSONObject json) {
        onSuccessJsonObject(request, statusCode, headers, json);
    }


    private void dispatchJsonArray(Request request, int statusCode, Header[] headers, JSONArray json) {
        onSuccessJsonArray(request, statusCode, headers, json);
    }

    private void dispatchFailure(Request request, int statusCode, Header[] headers, String responseBody, Throwable error) {
        onFailure(request, statusCode, headers, responseBody, error);
    }




    @Override
    public final void onSuccess(Request request, int statusCode, Header[] headers, String content) {

        try {
            // An empty or null body throws ProxyEmptyError, which the catch below turns into an
            // onFailure call.
            if (TextUtils.isEmpty(content)) {
                throw new ProxyEmptyError("Request was successful, but parse the response data returned empty");
            } else {
                Object jsonResponse = this.parseJson(content);

                if (jsonResponse == null) 
                    throw new JsonFormatError("Response cannot be parsed as JSON data\uff0cdata[" + content + "]");

                if (jsonResponse instanceof JSONObject) {
                    dispatchJsonObject(request, statusCode, headers, (JSONObject) jsonResponse);

                } else if (jsonResponse instanceof JSONArray) {
                    dispatchJsonArray(request, statusCode, headers, (JSONArray) jsonResponse);
                } else if (jsonResponse instanceof String) {
                    // Text that does not start with { or [ comes back from parseJson as the
                    // untrimmed String; for example, "ok" reaches onFailure with a JSONException.
                    String jsonString = (String) jsonResponse;
                    dispatchFailure(request, statusCode, headers, jsonString, new JSONException("Response cannot be parsed as JSON data\uff0cdata[" + jsonString + "]"));

                } else {
                    dispatchFailure(request, statusCode, headers, content,
                            new JSONException("Unexpected response type " + jsonResponse.getClass().getName()));
                }
            }

            // Exceptions are passed to dispatchFailure() for error handling
        } catch (Exception e) {
            dispatchFailure(request, statusCode, headers, content, e);
        } catch (Error e) {
            // Errors are also routed to onFailure instead of propagating out of the callback.
            dispatchFailure(request, statusCode, headers, content, e);
        }
    }

    // Parse JSON from String. Content starting with '{' or '[' is parsed,
    // anything else is returned as the original String.
    private Object parseJson(String content) throws JSONException {
        Object result = null;

        if (TextUtils.isEmpty(content)) {
            return null;
        } else {
            // trim content
            String trimmed = content.trim();

            // Example: "  [1,2] " is trimmed to "[1,2]" and tokenized into a JSONArray. Malformed
            // text such as "{a" throws a JSONException, which ends up in onFailure.
            if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
                result = new JSONTokener(trimmed).nextValue();
            } else {
                result = content;
            }

            // json object was successfully parsed, return it
            if (result != null) {
                return result;
            }

            // Reached only if tokenizing yields null; in that case the trimmed text is returned
            // instead.
            return trimmed;
        }
    }

}
