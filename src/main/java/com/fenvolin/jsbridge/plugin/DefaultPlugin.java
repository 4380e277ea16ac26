/*
 * Static handlers that a JavaScript bridge calls from web pages; each takes the WebView, the
 * page's JSON params and a JsCallback, does native work (toasts, dialogs, app and device info,
 * navigation, sharing, image picking and upload, QR scanning, image saving) and answers through
 * JsCallback.complete. Most synchronous handlers reply through invokJSCallback, which sends
 * success true with a null message and prints any JsCallbackException. Several handlers delegate
 * to objects fetched from the JsBridgeManager singleton (storage, injector, bridge loader) and
 * skip that work when the object is null. Asynchronous handlers hand the callback to a
 * result-listener object that replies later, while checkJsApi and hasMethod answer from a method
 * map supplied by the caller.
 */
package com.fenvolin.jsbridge.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.MutableContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenvolin.ApplicationHolder;
import com.fenvolin.compat.BaseApplication;
import com.fenvolin.download.DownloadManager2;
import com.fenvolin.jsbridge.IInject;
import com.fenvolin.jsbridge.JsBridgeManager;
import com.fenvolin.jsbridge.JsCallback;
import com.fenvolin.jsbridge.R;
import com.fenvolin.jsbridge.handler.JsMethodHandler;
import com.fenvolin.jsbridge.c.JsonHandler;
import com.fenvolin.jsbridge.e.JsonProcessor;
import com.fenvolin.jsbridge.util.ImageChooser;
import com.fenvolin.jsbridge.util.ImageUtils;
import com.fenvolin.jsbridge.util.QrScanner;
import com.fenvolin.jsbridge.util.ShareHelper;
import com.fenvolin.jsbridge.view.WDWebView;
import com.qualator.upload.model.Status;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultPlugin implements IInject {

    /**
     * Keys for the per-API result objects built by checkJsApi (ERR_MSG, CHECK_RESULT) and for the
     * params that toast and alert read (MESSAGE, TITLE).
     */
    private static final String ERR_MSG = "errMsg";
    private static final String CHECK_RESULT = "checkResult";
    private static final String TAG = "DefaultPlugin";
    private static final String MESSAGE = "message";
    private static final String TITLE = "title";

    /**
     * The toast text comes from "message". A missing isShowLong reads as 0 through optInt and
     * gives a short toast, while any other value, such as 1 or -1, gives a long one. The callback
     * is optional and gets {"result":true} as soon as the toast is queued.
     */
    public static void toast(WebView webView, JSONObject params, JsCallback cb) {
        String title = params.optString(MESSAGE);
        int isShow = params.optInt("isShowLong");
        Toast.makeText(webView.getContext(), title, isShow == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
        if(cb != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result", true);
                invokJSCallback(cb, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports the milliseconds between the page's timeStamp and now in an alert; for example, a
     * timeStamp 1000 ms in the past shows "1000". A missing timeStamp reads as 0, so the whole
     * current epoch time is shown. The callback is passed on to alert, which completes it.
     */
    public static void testLossTime(WebView webView, JSONObject params, JsCallback cb) {
        long value = params.optLong("timeStamp");
        long currentTimeMillis = System.currentTimeMillis();
        long time = currentTimeMillis - value;
        try {
            JSONObject alertParams = new JSONObject();
            alertParams.put(TITLE, "coseTime");
            alertParams.put(MESSAGE, "" + time);
            alert(webView, alertParams, cb);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getString throws on a missing key, and that is caught, so a missing title leaves null and
     * the built-in system-message title string is used; a missing message gives a dialog without
     * body text. The callback gets {"result":true} right after the dialog is shown, not when OK is
     * pressed.
     */
    public static void alert(WebView webView, JSONObject params, JsCallback cb) {
        AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
        String title = null;
        try {
            title = params.getString(TITLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.setTitle(TextUtils.isEmpty(title) ? webView.getContext().getString(R.string.dialog_title_system_msg) : title);
        String msg = null;
        try{
            msg = params.getString(MESSAGE);
        }catch (JSONException e){
            e.printStackTrace();
        }
        builder.setMessage(msg);
        // The empty listener means OK only dismisses the dialog, and setCancelable(false) keeps
        // back presses and outside touches from dismissing it.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
        if(cb != null) {
            try {
                JSONObject js = new JSONObject();
                js.put("result", true);
                invokJSCallback(cb, js);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Prefers the subscriber ID and falls back to the device ID when that is empty. A
     * SecurityException, which is thrown when the app lacks permission to read phone state, yields
     * null, and callers treat null or empty as "no value".
     */
    private static String getIMSI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String imsi = telephonyManager.getSubscriberId();
            if (TextUtils.isEmpty(imsi)) {
                imsi = telephonyManager.getDeviceId();
            }
            return imsi;
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replies with the platform's SDK_INT under "version".
     */
    private static void getOsSdk(WebView webView, JSONObject params, JsCallback cb) {
        JSONObject response = new JSONObject();
        try {
            response.putOpt("version", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        invokJSCallback(cb, response);
    }

    /**
     * 关闭当前webView
     *
     * @param webView Current WebView
     * @param cb      Callback function
     */
    public static void finish(WebView webView, JSONObject params, JsCallback cb) {
        // Handles three cases: an Activity context is finished directly; a MutableContextWrapper
        // is unwrapped once and finished only if its base is an Activity, otherwise nothing
        // happens; any other context goes to finishActivity.
        Context context=webView.getContext();
        if (context instanceof Activity){
            ((Activity) webView.getContext()).finish();
        }else if((context instanceof MutableContextWrapper )){
            Context ctx=((MutableContextWrapper)context).getBaseContext();
            if (ctx instanceof Activity){
                ((Activity)ctx).finish();
            }
        }else{
            finishActivity(context);
        }

    }

    /**
     * 获得APP应用名字
     *
     * @param webView Current WebView
     * @param cb      Callback function
     */
    public static void getAppName(WebView webView, JSONObject params, JsCallback cb) {

        // An empty name still yields a successful reply, just with an empty object.
        String appName = ApplicationHolder.getApplicationName();

        JSONObject response = new JSONObject();
        if (!TextUtils.isEmpty(appName)) {
            try {
                response.put("appName", appName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        invokJSCallback(cb, response);
    }

    /**
     * 获得APP的判别标识
     *
     * @param webView Current WebView
     * @param cb      Callback function
     */
    public static void getAppIdentifier(WebView webView, JSONObject params, JsCallback cb) {

        String packName = webView.getContext().getPackageName();
        String appIdentifier = null;
        // Only a WDWebView can map the package name to an identifier, so other WebViews get an
        // empty object back.
        if (webView instanceof WDWebView) {
            appIdentifier = ((WDWebView) webView).getAppName(packName);
        }

        JSONObject response = new JSONObject();
        if (!TextUtils.isEmpty(appIdentifier)) {
            try {
                response.put("appIdentifier", appIdentifier);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        invokJSCallback(cb, response);
    }

    public static void setPageTitle(WebView webView, JSONObject params, JsCallback cb) {
        JSONObject response = new JSONObject();
        boolean success = false;
        String message = "title is null or param invalid!";
        // The storage handler decides whether the params are accepted; without one, success stays
        // false and the default error message is sent.
        JsonHandler jsonProcessor = JsBridgeManager.getInstance().getStorage();
        try {
            if (jsonProcessor != null) {
                success = jsonProcessor.handle(params);
                if(success){
                    message = "";
                }
            }
            response.putOpt("result", success);
            // Completes the callback directly, so an exception from handle or complete is caught
            // below and the page then gets no reply.
            cb.complete(success, message, response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得APP版本号
     *
     * @param webView Current WebView
     * @param cb      Callback function
     */
    public static void getAppVersion(WebView webView, JSONObject params, JsCallback cb) {

        // Same pattern as getAppName: an empty version yields an empty but successful response.
        String versionName = ApplicationHolder.getVersionName();

        JSONObject response = new JSONObject();
        if (!TextUtils.isEmpty(versionName)) {
            try {
                response.put("appVersion", versionName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        invokJSCallback(cb, response);


    }

    /**
     * 获得设备ID
     *
     * @param webView Current WebView
     * @param cb      Callback function
     */
    public static void getDeviceId(WebView webView, JSONObject params, JsCallback cb) {

        // The value may be either the subscriber ID or the device ID, whichever getIMSI found
        // first.
        String imsi = getIMSI(webView.getContext());

        JSONObject response = new JSONObject();
        if (!TextUtils.isEmpty(imsi)) {
            try {
                response.put("deviceId", imsi);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        invokJSCallback(cb, response);

    }

    /**
     * 获得应用名、版本号和设备ID
     *
     * @param webView Current WebView
     * @param cb      Callback function
     */
    public static void getDeviceInfo(WebView webView, JSONObject params, JsCallback cb) {

        // Unlike the single getters, missing values are sent as the literal string "null", so all
        // three keys are always present.
        String appName = ApplicationHolder.getApplicationName();
        String appVersion = ApplicationHolder.getVersionName();
        String deviceId = getIMSI(webView.getContext());

        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("appName", TextUtils.isEmpty(appName) ? "null" : appName);
            result.put("appVersion", TextUtils.isEmpty(appVersion) ? "null" : appVersion);
            result.put("deviceId", TextUtils.isEmpty(deviceId) ? "null" : deviceId);
            invokJSCallback(cb, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getNetworkStatus(WebView webView, JSONObject params, JsCallback cb) {

        // The value is the code from getNetworkType, which is -1 when no network is connected.
        int networkType = DefaultPlugin.getNetworkType(webView.getContext());

        JSONObject response = new JSONObject();
        try {
            response.put("network", networkType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        invokJSCallback(cb, response);
    }

    /**
     * Steps back in the WebView history if possible; otherwise it tries to finish the activity,
     * and it reports failure only when finishActivity could not finish anything.
     */
    public static void goBack(WebView webView, JSONObject params, JsCallback cb) {

        JSONObject response = new JSONObject();
        boolean success = true;
        String msg;
        if (webView.canGoBack()) {
            webView.goBack();
            msg = "success";
        } else {
            boolean flag = DefaultPlugin.finishActivity(webView.getContext());
            if (flag) {
                msg = "Cannot go back,just finish the page";
            } else {
                success = false;
                msg = "Cannot go back,and not support finish page";
            }
        }
        try {
            cb.complete(success, msg, response);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike goBack, this ignores history and tries to finish the page at once.
     */
    public static void popWebView(WebView webView, JSONObject params, JsCallback cb) {

        boolean success = true;
        JSONObject response = new JSONObject();
        String msg = null;
        if (DefaultPlugin.finishActivity(webView.getContext())){
            msg = "success";
        }else{
            success = false;
            msg = "Not support";
        }

        try {
            cb.complete(success, msg, response);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭webview activity
     * @param context 上下文
     * @return true or false
     */
    public static boolean finishActivity(Context context) {
        // An Activity context is finished directly; otherwise only a BaseApplication can supply
        // its top activity to finish. Returns true exactly when finish was called, so any other
        // Application class yields false.
        boolean flag = false;
        if (context instanceof Activity){
            ((Activity)context).finish();
            flag=true;
        }else{
            Application application = ApplicationHolder.getApplication();
            if (application instanceof BaseApplication) {
                Activity activity = ((BaseApplication) application).getTopActivity();
                activity.finish();
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Whatever object the injector returns from the params becomes the reply; with no injector the
     * reply is an empty object.
     */
    private static void getUserId(WebView webView, JSONObject params, JsCallback cb) {
        JSONObject response = new JSONObject();
        JsonProcessor jsonProcessor = JsBridgeManager.getInstance().getInjector();
        if (jsonProcessor != null) {
            response = jsonProcessor.process(params);
        }
        invokJSCallback(cb, response);
    }

    /**
     * Same flow as getUserId: the injector's result is returned, or an empty object if there is no
     * injector.
     */
    private static void getWduss(WebView webView, JSONObject params, JsCallback cb) {

        JSONObject response = new JSONObject();
        JsonProcessor jsonProcessor = JsBridgeManager.getInstance().getInjector();
        if (jsonProcessor != null) {
            response = jsonProcessor.process(params);
        }
        invokJSCallback(cb, response);
    }

    /**
     * Shorthand for a successful reply with no message.
     */
    private static void invokJSCallback(JsCallback callback, JSONObject response) {
        invokJSCallback(callback, true, null, response);
    }

    /**
     * Prints and absorbs a JsCallbackException, so handlers using this never see a failed
     * delivery.
     */
    public static void invokJSCallback(JsCallback callback, boolean success, String message, JSONObject response) {
        try {
            callback.complete(success, message, response);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same flow as getUserId, but runtime exceptions from the injector are caught here, and in
     * that case no reply is sent.
     */
    public static void getUserInfo(WebView webView, JSONObject params, JsCallback cb) {

        JSONObject response = new JSONObject();
        JsonProcessor jsonProcessor = JsBridgeManager.getInstance().getInjector();
        try {
            if (jsonProcessor != null) {
                response = jsonProcessor.process(params);
            }
            invokJSCallback(cb,response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bridge loader gets the WebView, params and callback and is responsible for replying;
     * with no loader, nothing happens and the callback is not completed.
     */
    public static void callNativeLogin(WebView webView, JSONObject params, JsCallback cb) {
        JsMethodHandler loginHandler = JsBridgeManager.getInstance()
                .getBridgeLoader();
        if (loginHandler != null) {
            try {
                loginHandler.handle(webView, params, cb);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replies {"ready":1} when a callback is given.
     */
    public static void ready(WebView webView, JSONObject params, JsCallback cb) {
        if (cb != null) {
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ready", 1);
                invokJSCallback(cb,jsonObject);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Each entry {"name":…} in jsApiList becomes one element of "result", in the same order. For
     * example, [{"name":"toast"},{"name":"foo"}] with only toast in the map gives
     * [{"checkResult":{"toast":true},"errMsg":"checkJsApi:ok"},{"checkResult":{"foo":false},"errMsg":"checkJsApi:false"}]
     * and the message "API toast() hit No such an API: foo() ". A missing jsApiList or an entry
     * without "name" throws, which is caught, and then no reply is sent.
     */
    public static void checkJsApi(ArrayMap<String, Method> methodArrayMap, JSONObject jsonObject, JsCallback cb) {
        JSONObject jsonResult = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        String errMsg = "";
        try {
            JSONArray jsonList = jsonObject.optJSONArray("jsApiList");
            for (int i = 0, length = jsonList.length(); i < length; i++) {
               JSONObject jsonAPi = jsonList.getJSONObject(i);
                String api = jsonAPi.getString("name");

                JSONObject jsonApiResult = new JSONObject();
                // An empty name or a null map still adds an empty object, so result indexes keep
                // matching request indexes.
                if (!TextUtils.isEmpty(api) && methodArrayMap != null) {
                    Method method = methodArrayMap.get(api);
                    if (method == null) {
                        JSONObject jsonTemp = new JSONObject();
                        jsonTemp.put(api, false);
                        jsonApiResult.put(CHECK_RESULT, jsonTemp);
                        jsonApiResult.put(ERR_MSG, "checkJsApi:false");
                        errMsg += ("No such an API: " + api + "() ");
                    } else {
                        JSONObject jsonTemp = new JSONObject();
                        jsonTemp.put(api, true);
                        jsonApiResult.put(CHECK_RESULT, jsonTemp);
                        jsonApiResult.put(ERR_MSG, "checkJsApi:ok");
                        errMsg += ("API " + api + "() hit ");
                    }
                }
                jsonArray.put(jsonApiResult);
                // The same array is re-put on every pass; because this happens inside the loop, an
                // empty jsApiList yields a reply with no "result" key.
                jsonResult.put("result", jsonArray);
            }
            Log.d(TAG, jsonResult.toString());
            cb.complete(true, errMsg, jsonResult);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * isMethodExist becomes 1 only when the method name is non-empty, the map exists, the
     * requested module equals this module and the map holds the method. Otherwise it stays 0 with
     * errMsg "NOT_SUPPORT_API". The reply is marked successful in both cases.
     */
    public static void hasMethod(String module, ArrayMap<String, Method> methodArrayMap, JSONObject jsonObject, JsCallback cb) {
        JSONObject jsonResult = new JSONObject();
        try {
            int isMethodExist = 0;
            String method = jsonObject.optString("method");
            String errMsg = "NOT_SUPPORT_API";
            if(!TextUtils.isEmpty(method)&& methodArrayMap != null) {
                // optString returns "" for a missing module, so equals runs without a null check
                // and simply fails the match.
                String paramModule = jsonObject.optString("module");
                boolean isSameModule = paramModule.equals(module);
                if(isSameModule) {
                    Method java_method = methodArrayMap.get(method);
                    if(java_method != null) {
                        isMethodExist = 1;
                        errMsg = "";
                    }
                }
            }
            jsonResult.put("isMethodExist", isMethodExist == 1 ? 1 : 0);
            cb.complete(true, errMsg, jsonResult);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void share(WebView webView, JSONObject params, JsCallback cb) {

        JSONObject response = new JSONObject();
        ShareHelper shareHelper = ShareHelper.getInstance();
        // The reply is left to ShareResultListener, which receives the empty response object and
        // the callback.
        shareHelper.share(webView.getContext(), params, new ShareResultListener(response, cb));

    }

    public static void pickImage(WebView webView, JSONObject params, JsCallback cb) {
        JSONObject response = new JSONObject();
        JSONArray imagUrlArr = new JSONArray();
        // ImageChooser reports back through ImagePickCallback, which receives an empty URL array,
        // the response object and the callback.
        ImageChooser.choose(webView.getContext(), params, new ImagePickCallback(imagUrlArr, response, cb));
    }

    public static void uploadImage(WebView webview,JSONObject params,JsCallback cb){
        // Rejects an empty localId or one that does not resolve into an image-chooser folder. The
        // error message is a Status with code -2000, round-tripped through fastjson to produce
        // JSON text, sent with success false and a null response.
        if (TextUtils.isEmpty(params.optString("localId")) || !isChosenImage(webview.getContext(), params.optString("localId"))){
            Status status=new Status();
            status.setCode(-2000);
            status.setMessage("param error");
            invokJSCallback(cb, false, JSON.parseObject(JSON.toJSONString(status)).toString(), null);
        }else {
            String path=params.optString("localId").substring("file://".length());//去掉file://
            boolean isProgress= params.optInt("isShowProgressTips")==1;
            // The dialog is always created but shown only when isShowProgressTips is 1.
            // UploadResultCallback receives both the flag and the dialog along with the callback.
            final ProgressDialog pd=new ProgressDialog(webview.getContext());
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            if (isProgress)
                pd.show();
            ImageChooser.uploadFile(path,new UploadResultCallback(isProgress,pd,cb));
            Log.d(TAG, "uploadImage: " + path + " " + isProgress);
        }
    }

    /**
     * Whether the localId names a file in a folder the image chooser puts the page's pictures in:
     * the camera folder of its picker or its temp folder of compressed images.
     */
    private static boolean isChosenImage(Context context, String localId) {
        try {
            String path = new File(localId.substring("file://".length())).getCanonicalPath();
            // The external camera folder is null when external storage is unavailable, and null
            // folders are skipped in the loop.
            File[] folders = {context.getExternalFilesDir("camera"), new File(context.getFilesDir(), "camera"), ImageUtils.getDefaultTempDir()};
            for (File folder : folders) {
                // Appending the separator stops a sibling folder from matching: "/x/camera2/a.jpg"
                // does not start with "/x/camera/".
                if (folder != null && path.startsWith(folder.getCanonicalPath() + File.separator)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a localId shorter than the prefix or an I/O error while
            // canonicalizing, falls through to false.
            e.printStackTrace();
        }
        return false;
    }

    public static void QRCode(WebView webView, JSONObject params, JsCallback cb) {
        JSONObject response = new JSONObject();
        // The scan result goes back through ResultCallback, which holds the empty response and the
        // callback.
        QrScanner.start(webView.getContext(), params, new ResultCallback(response, cb));
    }

    /**
     * 获取当前网络连接类型
     */
    private static int getNetworkType(Context context) {
        // Returns -1 when there is no active network or it is not connected. Wi-Fi gives 2, and
        // mobile subtypes are grouped into 3, 4 or 5. Connected networks that are neither Wi-Fi
        // nor mobile keep -1.
        int netType = -1;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            Log.e(TAG, "Network Type : " + netType);
            return netType;
        }

        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = 2;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String subTypeName = info.getSubtypeName();
            Log.e(TAG, "Network getSubtypeName : " + subTypeName);

            int networkType = info.getSubtype();
            // For example, NETWORK_TYPE_LTE gives 5, HSPA gives 4 and EDGE gives 3.
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN: // api<8 : replace by 11
                    netType = 3;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B: // api<9 : replace by 14
                case TelephonyManager.NETWORK_TYPE_EHRPD:  // api<11 : replace by 12
                case TelephonyManager.NETWORK_TYPE_HSPAP:  // api<13 : replace by 15
                    netType = 4;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:    // api<11 : replace by 13
                    netType = 5;
                    break;
                // Any mobile subtype not listed above gives 4, whichever subtype name is reported.
                default:
                    // 中国移动 联通 电信 三种3G制式
                    if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                            || subTypeName.equalsIgnoreCase("WCDMA")
                            || subTypeName.equalsIgnoreCase("CDMA2000")) {
                        netType = 4;
                    } else {
                        netType = 4;
                    }
                    break;
            }
            Log.e(TAG, "Network getSubtype : " + Integer.valueOf(networkType).toString());
        }
        Log.e(TAG, "Network Type : " + netType);
        return netType;
    }

    /**
     * Hashes the UTF-8 bytes and writes each of the 16 digest bytes as two lowercase hex digits,
     * giving 32 characters. Returns null if MD5 or UTF-8 is unavailable.
     */
    private static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // toHexString drops leading zeros, so a byte of 0x0a would otherwise append only "a"
            // and shorten the result.
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }
    /**
     * The file name is the MD5 of the URL plus ".jpg" in the public Pictures folder, so the same
     * URL always maps to the same file. Null params or an empty img_url produce no reply at all.
     */
    public static void saveImage(WebView webView, JSONObject jsonObject, JsCallback cb) {
        if (jsonObject != null) {
            String imgUrl = jsonObject.optString("img_url");
            if (!TextUtils.isEmpty(imgUrl)) {
                DownloadManager2 downloadManager = DownloadManager2.getInstance();
                String path = md5(imgUrl) + ".jpg";
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), path);
                Log.e(TAG, file.getPath());
                // An existing file is reported as success with a null message and response, and
                // nothing is downloaded. If that reply throws, execution falls through and the
                // download runs anyway.
                if (file.exists()){
                    try {
                        cb.complete(true,null,null);
                        return;
                    } catch (JsCallback.JsCallbackException e) {
                        e.printStackTrace();
                    }
                }
                // DownloadManager2 writes to the hashed path, and DownloadResultCallback completes
                // the page's callback.
                downloadManager.download(imgUrl, file.getPath(), new DownloadResultCallback(cb));
            }
        }
    }

}
