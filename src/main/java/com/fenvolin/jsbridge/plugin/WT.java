/*
 * Bridge call that records a page event from JavaScript parameters and always answers the caller.
 * commit reads the event id, name, page and an optional args object, and it turns args into a flat
 * string map through jsonToMap, toMap and toList. It then submits the event with WDUT.commitEvent.
 * The finally block completes the callback with the outcome, even when an exception was thrown.
 */
package com.fenvolin.jsbridge.plugin;

import android.util.Log;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.fenvolin.jsbridge.IInject;
import com.fenvolin.jsbridge.JsCallback;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.PageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WT implements IInject {
    public static void commit(WebView webView, JSONObject param, JsCallback callBackContext) {
        boolean success = false;
        JSONObject result = new JSONObject();

        try {
            if(param != null) {
                Log.i("WT", param.toString());
                // A missing event_id falls back to 2101, and a missing arg1 or page becomes an
                // empty string, because optString defaults to "".
                int eventId = param.optInt("event_id", 2101);
                String eventName = param.optString("arg1");
                String pageName = param.optString("page");
                JSONObject properties = param.optJSONObject("args");
                PageEvent.Builder b = new PageEvent.Builder();
                b.setEventName(eventName);
                b.setPageName(pageName);
                b.setEventId(eventId);
                b.setProperties(jsonToMap(properties));
                WDUT.commitEvent(b);
                result.put("result", 0);
                success = true;
            } else {
                // A null param gives result 1 and a FAIL completion. An exception thrown before
                // success is set also completes with FAIL, carrying whatever result holds at that
                // point.
                result.put("result", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                callBackContext.complete(success, success?"SUCCESS":"FAIL", result);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private static HashMap<String, String> jsonToMap(JSONObject properties) throws JSONException {
        HashMap ret = new HashMap();
        // A missing args value gives an empty map, because optJSONObject returns null when args is
        // absent or is not an object.
        return properties == null || properties == JSONObject.NULL?ret:toMap(properties);
    }

    private static HashMap<String, String> toMap(JSONObject object) throws JSONException {
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keysItr = object.keys();

        while(keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);
            if(value instanceof JSONArray) {
                value = toList((JSONArray)value);
            } else if(value instanceof JSONObject) {
                value = toMap((JSONObject)value);
            }

            // Strings are kept as they are, and every other value is written as JSON text. For
            // example, {"a":"x","b":1,"c":[1,2]} maps to a→x, b→1 and c→[1,2].
            map.put(key, value instanceof String ? (String) value : JSON.toJSONString(value));
        }

        return map;
    }

    private static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();

        for(int i = 0; i < array.length(); ++i) {
            Object value = array.get(i);
            // Nested arrays and objects are converted recursively, so the outer toMap can
            // serialize them as plain lists and maps.
            if(value instanceof JSONArray) {
                value = toList((JSONArray)value);
            } else if(value instanceof JSONObject) {
                value = toMap((JSONObject)value);
            }

            list.add(value);
        }

        return list;
    }
}
