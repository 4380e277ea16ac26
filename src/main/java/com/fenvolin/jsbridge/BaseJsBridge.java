/*
 * Builds and caches a lookup from plugin name to method name to reflected Method by scanning each
 * class the shared manager registers. Subclasses call initJsMethods before each lookup, and also
 * get helpers to take a module name from a URL and to turn a call result into text.
 */
package com.fenvolin.jsbridge;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

class BaseJsBridge {

    protected ArrayMap<String, ArrayMap<String, Method>> jsMethods = new ArrayMap<String, ArrayMap<String, Method>>();
    private JsBridgeManager bridgeManager;


    BaseJsBridge() {

        bridgeManager = JsBridgeManager.getInstance();
    }

    protected void initJsMethods() {
        try {
            Map<String, Class<? extends IInject>> plugins = bridgeManager.getPlugins();
            if (plugins.size() > 0) {
                for (Iterator<String> iterator = plugins.keySet().iterator(); iterator.hasNext(); ) {
                    String pluginName = iterator.next();
                    Class<? extends IInject> injectClass = plugins.get(pluginName);
                    // Only plugins not yet cached are scanned, so a plugin registered later is
                    // picked up on the next call while cached ones keep their first table.
                    if (!jsMethods.containsKey(pluginName)) {
                        jsMethods.put(pluginName, findJsMethods(injectClass));
                    }
                }
            }

        } catch (Exception e) {
            // Failures are only logged; because the loop sits inside the try, plugins after the
            // failing one stay unscanned until the next call.
            Log.e("BaseJsCallJava", "init js error:" + e.getMessage());
        }
    }

    protected ArrayMap<String, Method> findJsMethods(Class<? extends IInject> inject) throws Exception {
        ArrayMap<String, Method> methodMap = new ArrayMap<String, Method>();
        Method[] methods = inject.getDeclaredMethods();
        for (Method method : methods) {
            int modifier = method.getModifiers();
            // 9 is Modifier.PUBLIC plus Modifier.STATIC, so only methods that are exactly public
            // static, with no further modifier such as final or synchronized, qualify; they are
            // later invoked with a null receiver.
            if (modifier != 9) {
                continue;
            }
            String name = method.getName();
            if (name == null) {
                continue;
            }
            // 检测方法参数是否匹配
            Class<?>[] parameterTypes = method.getParameterTypes();
            if (parameterTypes != null && parameterTypes.length == 3
                    && parameterTypes[0] == WebView.class
                    && parameterTypes[1] == JSONObject.class
                    && parameterTypes[2] == JsCallback.class) {
                methodMap.put(name, method);
            }
        }
        return methodMap;
    }

    /**
     * 取以冒号分隔的第三段中第一个斜杠之前的部分
     */
    protected String parseModuleName(String url) {
        if (!TextUtils.isEmpty(url)) {
            String[] split = url.split(":");
            if (split != null && split.length >= 3) {
                String[] split1 = split[2].split("/");
                if (split1 != null && split1.length > 1) {
                    // For example "a:b:Mod/run" splits into three colon parts, the third splits
                    // into "Mod" and "run", and "Mod" is returned; a third part without a slash
                    // followed by text yields null.
                    return split1[0];
                }
            }
        }
        return null;
    }

    /**
     * 把结果转化为String
     */
    protected String toJsString(Object obj) {
        // Null becomes the literal text null; any other value gives its toString form, so strings
        // come back unchanged.
        if (obj == null)
            return "null";
        if (obj instanceof String) {
            return String.valueOf(obj);
        } else if (obj instanceof Integer || obj instanceof Long || obj instanceof Boolean || obj instanceof Float
                || obj instanceof Double) {
            return String.valueOf(obj);
        } else if (obj instanceof JSONObject) {
            return String.valueOf(obj);
        }
        return obj.toString();
    }
}
