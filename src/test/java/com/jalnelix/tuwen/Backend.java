package com.jalnelix.tuwen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.jalnelix.login.LoginManager;
import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.listener.LoginCallback;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.login.model.response.UserContract;
import com.jalnelix.login.net.request.ExtendedRequest;
import com.jalnelix.login.net.request.PhoneRequest;
import com.jalnelix.login.request.RequestExecutor;
import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.vap.widget.VapManager;
import com.jalnelix.vap.android.Status;
import com.jalnelix.vap.android.VapClient;
import com.qualator.httpdns.config.HttpDNSEnvironment;
import com.qualator.httpdns.config.HttpDNSSettings;
import com.qualator.httpdns.util.SharedPrefs;
import com.qualator.upload.FileUploader;
import com.qualator.upload.R;

import java.lang.reflect.Proxy;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendStandIn;

/**
 * Test setup: the backend stand-in on loopback (on the upload_host port when free), the app's
 * network and login parts set up as AppInitializer does, each setting pointed at the stand-in.
 */
public class Backend extends ExternalResource {
    /** Presenters hold their views weakly; the screen would hold them. */
    private static final List<Object> views = new ArrayList<>();
    public BackendStandIn standIn;
    public Application app;

    @Override
    protected void before() throws Exception {
        app = RuntimeEnvironment.getApplication();
        standIn = startStandIn(app);
        VapManager.INSTANCE.init(app);
        VapClient.baseUrl = standIn.getBaseUrl();
        LoginManager.instance = null;
        LoginManager.getInstance()
                .addLoginCallback(AccountManager::onLoginSuccess)
                .init(app, LoginManager.LoginConfig.builder().setTitle("tuwen").setContract(new UserContract("", "")).build());
        FileUploader.getInstance(app).setToken("lucille");
    }

    /** Starts the stand-in on the upload_host port when free, else on a free port. */
    public static BackendStandIn startStandIn(Application app) throws Exception {
        BackendStandIn standIn;
        try {
            standIn = BackendStandIn.start(Uri.parse(app.getString(R.string.upload_host)).getPort());
        } catch (BindException busy) {
            standIn = BackendStandIn.start(0);
        }
        // HttpDNS asks the server it cached before the fixed one: this machine.
        SharedPrefs.put(app, HttpDNSSettings.getServerCacheName(app, HttpDNSEnvironment.ONLINE), "compass",
                "127.0.0.1:" + standIn.getPort());
        return standIn;
    }

    /** Points the VAP client at the stand-in once the app's own setup (run as the first screen starts) is done. */
    public static void pointAppAt(Application app, BackendStandIn standIn) {
        app.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityPreCreated(android.app.Activity a, android.os.Bundle b) { VapClient.baseUrl = standIn.getBaseUrl(); }
            @Override public void onActivityCreated(android.app.Activity a, android.os.Bundle b) { }
            @Override public void onActivityStarted(android.app.Activity a) { }
            @Override public void onActivityResumed(android.app.Activity a) { }
            @Override public void onActivityPaused(android.app.Activity a) { }
            @Override public void onActivityStopped(android.app.Activity a) { }
            @Override public void onActivitySaveInstanceState(android.app.Activity a, android.os.Bundle b) { }
            @Override public void onActivityDestroyed(android.app.Activity a) { }
        });
    }

    @Override
    protected void after() {
        views.clear();
        standIn.stop();
    }

    /** Asks for an SMS code as the login screen does; returns the code the stand-in sent. */
    public String sendCode(String phone) {
        Object answer = call(ExtendedRequest.builder().setType(-1).setAction("86").setAccount(phone).setContext(app).build());
        if (answer instanceof Status) {
            throw new AssertionError("sendMsg refused: " + answer);
        }
        return standIn.smsCode(phone);
    }

    /** The SMS-code login request; answers the LoginResponse, or the Status it was refused with. */
    public Object loginByCode(String phone, String code) {
        return call(PhoneRequest.builder().setContext(app).setAction("86").setAccount(phone).setVerifyType(4)
                .setSessionId(code).build());
    }

    /** Logs the phone in with the code it was sent, then tells the login callbacks as the code page does. */
    public LoginResponse signIn(String phone) {
        LoginResponse response = (LoginResponse) loginByCode(phone, sendCode(phone));
        for (LoginCallback callback : new ArrayList<>(LoginManager.getInstance().loginCallbacks)) {
            callback.onLoginSuccess(response);
        }
        return response;
    }

    private Object call(com.jalnelix.login.request.BaseRequest2 request) {
        Object[] answer = new Object[1];
        RequestExecutor.execute(request, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                answer[0] = result;
            }

            @Override
            public void onFailure(Status status) {
                answer[0] = status;
            }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }

    /** Runs the main looper until done holds (at most 20 s). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A view of the given type that records each call's arguments by method name and returns the matching answer. */
    public static <V> V view(Class<V> type, Map<String, Object[]> calls, Object... answers) {
        V view = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            calls.put(method.getName(), args == null ? new Object[0] : args);
            for (Object answer : answers) {
                if (method.getReturnType().isInstance(answer)) {
                    return answer;
                }
            }
            return method.getReturnType() == boolean.class ? (Object) false
                    : method.getReturnType() == int.class ? (Object) 0 : null;
        }));
        views.add(view);
        return view;
    }
}
