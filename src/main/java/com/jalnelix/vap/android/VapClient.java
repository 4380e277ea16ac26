/*
 * Sends API calls as JSON bodies over HTTP and turns the replies into typed callback results.
 * `request` builds a URL from `baseUrl`, the host and the Api's scope, name and version, and lets
 * registered URL interceptors rewrite it. It then gathers headers and context through global and
 * per-API hooks from `CallbackRegistry`, and wraps context and request into one JSON object.
 * `buildRequest` gzips, encrypts and checksums that body; `handleResponse` undoes those steps in
 * reverse order, parses status and result, and either calls `onSuccess` or throws. All settings
 * are static fields, so every call in the process shares them.
 */
package com.jalnelix.vap.android;

import android.util.Pair;

import com.jalnelix.android.lib.adaptee.MonitorAdaptee;
import com.jalnelix.vap.android.crypto.Cipher2;
import com.jalnelix.vap.android.crypto.KeyCipher;
import com.jalnelix.vap.android.http.DefaultResponseFactory;
import com.jalnelix.vap.android.http.Request;
import com.jalnelix.vap.android.http.Response;
import com.jalnelix.vap.android.http.ResponseFactory;
import com.jalnelix.vap.android.interceptor.ContextInterceptor;
import com.jalnelix.vap.android.interceptor.HeaderMutator;
import com.jalnelix.vap.android.interceptor.HeadersProvider;
import com.jalnelix.vap.android.interceptor.UrlInterceptor;
import com.jalnelix.vap.android.monitor.MonitorEvents;
import com.qualator.network.vap.core.VapCore;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static-only entry point; its public fields configure every later call.
 */
public class VapClient {

    /**
     * Root of every URL; `request` fails with -120004 while it is null.
     */
    public static String baseUrl = null;

    /**
     * Host segment used when `request` gets a null AppId.
     */
    public static String defaultHost = null;

    static String octetStreamType = "application/octet-stream; charset=utf-8";

    static String contentTypeHeader = "content-type";

    /**
     * Set to "1" when a request body was gzipped; `handleResponse` gunzips only when the response
     * header equals "1".
     */
    static String gzipHeader = "x-gzip";

    /**
     * Carries the key used to encrypt a request body; a non-empty value on a response triggers
     * decryption with that key.
     */
    static String signKeyHeader = "x-signkey";

    /**
     * CRC32 tag of the final wire bytes, compared case-insensitively by `handleResponse`.
     */
    static String checksumHeader = "x-checksum";

    /**
     * Called only for an ApiException whose status code is 23, before the callback.
     */
    public static FailureCallback errorHandler;

    /**
     * Even when true, gzip applies only to bodies longer than 150 bytes.
     */
    public static boolean gzipEnabled = true;

    /**
     * Encryption needs both this flag and a non-empty `signKey`.
     */
    public static boolean signEnabled = false;

    public static boolean checksumEnabled = true;

    public static String signKey = "3.0.1";

    /**
     * Turns a built Request into a Response; `request` calls it inline, so callbacks run on the
     * calling thread.
     */
    private static ResponseFactory responseFactory = new DefaultResponseFactory();

    /**
     * Encrypts outgoing bodies; the default returns its input unchanged.
     */
    private static KeyCipher keyCipher = KeyCipher.DEFAULT;

    /**
     * Decrypts response bodies; the default returns its input unchanged.
     */
    private static Cipher2 cipher = Cipher2.DEFAULT;

    /**
     * A null argument is ignored and the current factory is kept; the other setters below follow
     * the same rule.
     */
    public static void setResponseFactory(ResponseFactory factory) {
		if (factory != null) {
			responseFactory = factory;
		}
	}

	public static ResponseFactory getResponseFactory() {
		return responseFactory;
	}

	public static void setKeyCipher(KeyCipher cipherKey) {
		if (cipherKey != null) {
			keyCipher = cipherKey;
		}
	}

	public static void setCipher(Cipher2 newCipher) {
		if (newCipher != null) {
			cipher = newCipher;
		}
	}

    public static Cipher2 getCipher() {
		return cipher;
	}

	/**
	 * Runs one call end to end and reports every outcome through the callback instead of throwing.
	 * An ApiException keeps its own codes, any other Exception becomes -110003, and both paths
	 * also send a failure monitor event. The callback may be null, and a non-null context map
	 * passed in is changed in place.
	 */
	public static <T> void request(AppId id, Api api, Object request, Map<String, Object> context,
                                   ApiCallback<T> callback) {
        // Declared outside the try so the catch blocks can attach whatever request or response
        // exists when the failure happens.
        Request req = null;
        Response resp = null;
        try {

            if (baseUrl == null || (id == null && defaultHost == null)) {
                throw new ApiException(-120004, "host == null");
            }
            if (id == null && defaultHost == null) {
                throw new ApiException(-120000, "host == null");
            }
            // A non-null AppId takes precedence over `defaultHost`.
            String host = id == null ? defaultHost : id.value();
            String url = CommonUtils.join("/", baseUrl, host, api.scope(), api.name(), api.version())
                .toString();

            List<UrlInterceptor> interceptors = CallbackRegistry.findDataListeners(api.scope(), api.name(), api
                .version());
            if (interceptors != null && interceptors.size() != 0) {
                for (UrlInterceptor urlInterceptor : interceptors) {
                    String newUrl = urlInterceptor.intercept(url, url.startsWith("https://"));
                    if (!CommonUtils.isEmpty(newUrl)) {
                        url = newUrl;
                    }
                }
            }

            // Header precedence, from low to high: x-origin, the global provider, per-API
            // providers, the global mutator, then per-API mutators, with content-type overwritten
            // last.
            Map<String, String> headers = new HashMap<String, String>();

            // A fresh map lets the later putAll and interceptor calls work when the caller passes
            // null.
            if (context == null) {
                context = new HashMap<String, Object>();
            }

            headers.put("x-origin", "vap");

            if (CallbackRegistry.getGlobalFirst() != null) {
                Map<String, String> result = CallbackRegistry.getGlobalFirst().provideHeaders();
                if (result != null && result.size() != 0) {
                    headers.putAll(result);
                }
            }

            List<HeadersProvider> provider = CallbackRegistry.findFailureListeners(api.scope(), api.name(), api
                .version());
            if (provider != null && provider.size() != 0) {
                for (HeadersProvider headersProvider : provider) {
                    Map<String, String> result = headersProvider.provideHeaders();
                    if (result != null && result.size() != 0) {
                        headers.putAll(result);
                    }
                }
            }

            if (CallbackRegistry.getGlobalSecond() != null) {
                CallbackRegistry.getGlobalSecond().mutate(headers);
            }

            List<HeaderMutator> mutators = CallbackRegistry.findCompleteListeners(api.scope(), api.name(), api
                .version());
            if (mutators != null && mutators.size() != 0) {
                for (HeaderMutator mutator : mutators) {
                    mutator.mutate(headers);
                }
            }

            // Set after all mutators so no hook can change the content type.
            headers.put(contentTypeHeader, octetStreamType);

            // Context carried on a BaseRequest overrides caller keys with the same name, and the
            // interceptors below see the merged map.
            if (request instanceof BaseRequest) {
                Map<String, Object> tmpContext = ((BaseRequest) request).getContext();
                if (tmpContext != null && tmpContext.size() != 0) {
                    context.putAll(tmpContext);
                }
            }

            // The global context interceptor runs before the per-API ones.
            if (CallbackRegistry.getGlobalThird() != null) {
                CallbackRegistry.getGlobalThird().intercept(context);
            }

            List<ContextInterceptor> contextInterceptors = CallbackRegistry.findCancelListeners(api.scope(), api
                .name(), api.version());
            if (contextInterceptors != null && contextInterceptors.size() != 0) {
                for (ContextInterceptor interceptor : contextInterceptors) {
                    interceptor.intercept(context);
                }
            }

            // The body is always a JSON object with "context" and "request" members;
            // `appendContext` later relies on the "context" key.
            HashMap<String, Object> input = new HashMap<String, Object>(2);
            input.put("context", context);
            input.put("request", request);

            // String.getBytes with no charset encodes the JSON in the platform default charset.
            req = buildRequest(url
                , VapCore.getInstance().getAdaptee().getJsonAdaptee().toJson(input)
                    .getBytes(), headers, api
                    .timeout());

            // `setRequest` links the response back to what was sent, for callbacks and monitor
            // events.
            resp = responseFactory.create(req);
            resp.setRequest(req);
            handleResponse(resp, callback);
        } catch (ApiException e) {
            Status status = new Status(e.getCode(), e.getSubCode(), e.getMessage(), e.getDescription());

            // A failure before `responseFactory.create` returns leaves resp null, so an empty
            // Response is built to carry the status.
            if (resp == null) {
                resp = new Response();
                resp.setRequest(req);
            }
            resp.setStatus(status);
            if (status.getCode() == 23 && errorHandler != null) {
                errorHandler.onFailure(resp.getStatus(), resp.getResult());
            }
            if (callback != null) {
                callback.onError(resp, resp.getStatus());
            }
            // Monitoring failures are swallowed so they cannot replace the error already
            // delivered.
            try {
                MonitorAdaptee reporter = VapCore.getInstance().getAdaptee().getMonitorAdaptee();
                if (reporter != null) {
                    reporter.report("vap", MonitorEvents.create(resp, resp.getStatus(), true).build());
                }
            } catch (Throwable ignore) {
            }
        } catch (Exception e) { //客户端内部错误
            // Only exceptions other than ApiException reach here; `handleResponse`'s own -110003
            // arrives through the branch above.
            Status status = new Status(-110003, String.format("other unknown error %s", e.getMessage()),
                null);

            if (resp == null) {
                resp = new Response();
                resp.setRequest(req);
            }

            resp.setStatus(status);
            if (callback != null) {
                callback.onError(resp, resp.getStatus());
            }
            try {
                MonitorAdaptee reporter = VapCore.getInstance().getAdaptee().getMonitorAdaptee();
                if (reporter != null) {
                    reporter.report("vap", MonitorEvents.create(resp, resp.getStatus(), true).build());
                }
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Turns a serialized body into a Request that holds both the raw bytes and the wire bytes. The
     * steps run gzip, then encrypt, then checksum, so the checksum covers exactly what is sent.
     * Example: a 200-byte body with every flag on is gzipped, encrypted with `signKey` and then
     * CRC-tagged, while a 100-byte body skips gzip. The headers map is changed in place, and an
     * IOException from gzip becomes -110001.
     */
    public static final Request buildRequest(String url
        , byte[] data, Map<String, String> headers, int timeout)
        throws ApiException {
        if (headers == null) {
            throw new ApiException(-120005, "headers == null");
        }

        try {
            Request request = null;

            if (!headers.containsKey(contentTypeHeader)) {
                headers.put(contentTypeHeader, octetStreamType);
            }
            boolean isHttp = url == null ? false : url.startsWith("https://") ? true : false;

            byte[] body = data;
            byte[] processBody = body;

            // The threshold is strict, so a body of exactly 150 bytes stays uncompressed.
            if (gzipEnabled && body.length > 150) {
                processBody = CommonUtils.gzip(body);
                headers.put(gzipHeader, "1");
            }

            if (signEnabled && CommonUtils.isNotEmpty(signKey)) {
                processBody = keyCipher.encrypt(processBody, signKey);
                headers.put(signKeyHeader, signKey);
            }

            // the checksum header is only added for non-https urls
            if (!isHttp & checksumEnabled) {
                String checksum = CommonUtils.crc32Tag(processBody);
                headers.put(checksumHeader, checksum);
            }
            // Keeps the unprocessed body next to the wire body so `appendContext` can merge
            // context again without undoing gzip or encryption.
            request = new Request(url, headers, body, processBody, timeout);
            return request;
        } catch (IOException e) {
            throw new ApiException(-110001,
                String.format("io gzip error %s", e.getMessage()));
        }
    }

    /**
     * Merges extraContext into the "context" object of a Request that is already built, then
     * reruns gzip, encrypt and checksum on the new raw body. It returns null for a null request or
     * null headers. Keys in extraContext override existing context keys, and any failure, bad JSON
     * included, is reported as -110001.
     */
    public static final Request appendContext(Request request,
                                              Map<String, Object> extraContext)
            throws ApiException {
    	if(request == null)
    		return null;
        Map<String, String> headers = request.getHeaders();
        if (headers == null) {
            return null;
        }
        try {
            String url = request.getUrl();
            boolean isHttp = url == null ? false : url.startsWith("https://") ? true : false;

            byte[] body = request.getRawBody();

            // Parses the raw body, which is the unprocessed JSON set by `buildRequest` or by an
            // earlier `appendContext`.
            JSONObject jsonBody = VapCore.getInstance().getAdaptee().getJsonAdaptee().fromJson(JSONObject.class, new String(body));
            JSONObject mergedContext = jsonBody.optJSONObject("context");
            // A body without a context object gets an empty one so the merge still applies.
            if (mergedContext == null) {
                mergedContext = new JSONObject();
            }
            for (Map.Entry<String, Object> entry : extraContext.entrySet()) {
                // JSONObject.wrap converts maps, collections and arrays into JSON values before
                // they are stored.
                mergedContext.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
            }
            jsonBody.put("context", mergedContext);

            body = jsonBody.toString().getBytes();
            // The raw body is updated first so a further `appendContext` starts from the merged
            // JSON.
            request.setRawBody(body);

            if (gzipEnabled && body.length > 150) {
                body = CommonUtils.gzip(body);
                headers.put(gzipHeader, "1");
            }

            if (signEnabled && CommonUtils.isNotEmpty(signKey)) {
                body = keyCipher.encrypt(body, signKey);
                headers.put(signKeyHeader, signKey);
            }

            if (!isHttp & checksumEnabled) {
                String checksum = CommonUtils.crc32Tag(body);
                headers.put(checksumHeader, checksum);
            }
            request.setBody(body);
        } catch (Exception e) {
            throw new ApiException(-110001,
                String.format("io gzip error %s", e.getMessage()));
        }
        return request;
    }

    /**
     * Picks the type to deserialize the result into. It tries the explicit sources in a fixed
     * order: class, handler result type, type reference, plain type. Failing those, it uses the
     * first generic argument of the callback's superclass or, when that isn't parameterized, of
     * its first interface. Example: for `new SomeCallback<List<String>>(){}` with nothing set, it
     * returns List<String>. It returns null for a null callback.
     */
    private static <T> Type resolveCallbackType(ApiCallback<T> callback) {
        Type targetType = null;
        if (callback != null) {
            if (callback.getClazz() != null) {
                targetType = callback.getClazz();
            } else if (callback.getHandler() != null) {
                targetType = callback.getHandler().getResultType();
            } else if (callback.getTypeReference() != null) {
                targetType = callback.getTypeReference().getType();
            } else if (callback.getType() != null) {
                targetType = callback.getType();
            } else {
                Type type = callback.getClass().getGenericSuperclass();

                if (type instanceof ParameterizedType) {
                    Type[] types = ((ParameterizedType) type).getActualTypeArguments();

                    if (types != null && types.length > 0) {
                        targetType = types[0];
                    }
                } else {
                    Type[] interfaces = callback.getClass().getGenericInterfaces();
                    if (interfaces != null && interfaces.length > 0) {
                        Type[] types = ((ParameterizedType) interfaces[0]).getActualTypeArguments();
                        if (types != null && types.length > 0) {
                            targetType = types[0];
                        }
                    }
                }
            }
        }
        return targetType;
    }

    /**
     * Unpacks a 200 response in the reverse order of `buildRequest`: check the checksum on the
     * wire bytes, decrypt, gunzip, then parse the JSON "status" and "result". A status code of 0
     * sends a success monitor event and calls `onSuccess`; a non-zero code or a missing status
     * throws, and `request`'s catch then notifies the callback. Any code other than 200 throws
     * -130000.
     */
    public static final <T> void handleResponse(Response response, ApiCallback<T> callback) throws ApiException {
        if (response.getCode() == 200) {
            byte[] data = response.getBody();

            String signKey = response.getHeader(signKeyHeader);
            String gzip = response.getHeader(gzipHeader);
            String checksum = response.getHeader(checksumHeader);

            // A missing checksum header skips the check; a mismatch throws -110000 before any
            // decoding.
            if (CommonUtils.isNotEmpty(checksum)
                && !checksum.equalsIgnoreCase(CommonUtils.crc32Tag(data))) {
                throw new ApiException(-110000,
                    "client checksum Error");
            }

            // Uses the key sent back in the response header, not the static `signKey`.
            if (CommonUtils.isNotEmpty(signKey)) {
                data = cipher.decrypt(data, signKey);
            }

            if ("1".equals(gzip)) {
                try {
                    data = CommonUtils.gunzip(data);
                } catch (IOException e) {
                    throw new ApiException(-110001,
                        String.format("io gzip error %s", e.getMessage()));
                }
            }
            // A null pair or a null status falls through to -110003 below.
            Pair<Object, Object> Pair = VapCore.getInstance().getAdaptee().getJsonAdaptee()
                .parsePair(new String(data), "status", "result");

            if (Pair != null) {
                Object s = Pair.first;
                Object t = Pair.second;
                if (s != null) {
                    Status status = VapCore.getInstance().getAdaptee().getJsonAdaptee().fromJson(Status.class, s != null ? s.toString() : null);

                    if (status != null) {
                        Type targetType = resolveCallbackType(callback);
                        Object result = null;
                        String jsonResult = t != null ? t.toString() : null;

                        if (targetType != null) {

                            // CharSequence targets receive the raw result object unparsed, so a
                            // String result type gets the value as it is.
                            if (targetType != null && targetType instanceof Class
                                && CharSequence.class.isAssignableFrom((Class<?>) targetType)) {
                                result = t;
                            } else {
                                result = VapCore.getInstance().getAdaptee().getJsonAdaptee().fromJsonType(targetType, jsonResult);
                            }
                        }
                        // Result and status are stored before the code check so the error path
                        // also sees them; jsonResult is the result's JSON text.
                        response.setResult(jsonResult);
                        response.setStatus(status);

                        // A non-zero code is thrown so `request`'s ApiException branch builds the
                        // failure report; code 23 also reaches `errorHandler` there.
                        if (status.code != 0) {
                            throw new ApiException(status.code, status.subCode, status.message, status.description);
                        } else {//send monitor event with success
                            try {
                                MonitorAdaptee reporter = VapCore.getInstance().getAdaptee().getMonitorAdaptee();
                                if (reporter != null) {
                                    reporter.report("vap", MonitorEvents.create(response, status, false).build());
                                }
                            } catch (Throwable e) {
                            	e.printStackTrace();
                            }
                        }
                        // result stays null when no target type could be found.
                        if (callback != null) {
                            callback.onSuccess(response, (T) result);
                        }
                        return;
                    }
                }
            }
            throw new ApiException(-110003, "server response status invalid");
        } else {
            throw new ApiException(-130000,
                String.format("server code %s not 200 ", response.getCode()));
        }
    }

    /**
     * Returns the first generic argument of the callback's superclass, or of its first interface
     * when the superclass isn't parameterized; unlike `resolveCallbackType`, it ignores explicitly
     * set types.
     */
    public static <T> Type getCallbackType(ApiCallback<T> callback) {
        Type type = callback.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType)type;
            return parameterizedType.getActualTypeArguments()[0];
        } else {
            type = callback.getClass().getGenericInterfaces()[0];
            ParameterizedType parameterizedType = (ParameterizedType)type;
            return parameterizedType.getActualTypeArguments()[0];
        }
    }
}
