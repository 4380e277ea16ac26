package com.jalnelix.tuwen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalnelix.login.LoginManager;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.login.model.response.UserContract;
import com.jalnelix.login.ui.R;
import com.jalnelix.login.ui.activity.InputMobileNumberActivity;
import com.jalnelix.login.ui.activity.RegisterOrResetActivity;
import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.vap.widget.VapManager;
import com.qualator.httpdns.config.HttpDNSEnvironment;
import com.qualator.httpdns.config.HttpDNSSettings;
import com.qualator.httpdns.util.SharedPrefs;
import com.qualator.upload.FileUploader;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStandIn;

/**
 * Test setup: the backend stand-in on loopback, the app's settings pointed at it, its bound services handed
 * over, and its network and login parts set up as AppInitializer does.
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
        bindServices(app);
        VapManager.INSTANCE.init(app);
        // Reset so this test's setup applies to a newly built manager, not one left by an earlier
        // test.
        LoginManager.instance = null;
        LoginManager.getInstance()
                .addLoginCallback(AccountManager::onLoginSuccess)
                .init(app, LoginManager.LoginConfig.builder().setTitle("tuwen").setContract(new UserContract("", "")).build());
        FileUploader.getInstance(app).setToken("lucille");
    }

    /** The authority the app's settings name for the backend stand-in (vap_environment, upload_host, ...). */
    public static final String STAND_IN = "127.0.0.1:8080";

    /** Starts the stand-in on its settings' port (else another, see Loopback.serve), every setting naming it pointed at it. */
    public static BackendStandIn startStandIn(Application app) throws Exception {
        // Tries the port STAND_IN names first; the strings naming it follow whatever port was
        // taken.
        BackendStandIn standIn = Loopback.serve(app, STAND_IN, BackendStandIn::start, BackendStandIn::getPort);
        // Its PC input relay answers the settings naming 127.0.0.1:8081 (pc_input_url).
        Loopback.follow(app, "127.0.0.1:8081", android.net.Uri.parse(standIn.getPcInputUrl()).getPort());
        // The stand-in's certificate is trusted, as one installed on a device is.
        System.setProperty("javax.net.ssl.trustStore", new java.io.File(BackendStandIn.class.getResource("standin.p12").toURI()).getPath());
        // The password of the trust store file set just above; both properties must name the same
        // file.
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        // HttpDNS asks the server it cached before the fixed one: this machine.
        SharedPrefs.put(app, HttpDNSSettings.getServerCacheName(app, HttpDNSEnvironment.ONLINE), "compass",
                "127.0.0.1:" + standIn.getPort());
        return standIn;
    }

    /**
     * As a device does on bindService, each of the app's services that gives a binder hands it over (Robolectric
     * hands one only for a service registered for the bind).
     */
    public static void bindServices(Application app) throws Exception {
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            Class<? extends Service> type = Class.forName(info.name).asSubclass(Service.class);
            Intent intent = new Intent(app, type);
            // Created only, never started: only onBind is needed here.
            ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create();
            IBinder binder = service.get().onBind(intent);
            if (binder != null) {
                // Only services that give a binder stay created; the others are destroyed right
                // away.
                shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
            } else {
                service.destroy();
            }
        }
    }

    @Override
    protected void after() {
        views.clear();
        // Stops the server so its port is free for the next test's start.
        standIn.stop();
    }

    /**
     * The login's phone page as its SMS login opens it: the phone typed, the terms agreed, next tapped, which asks
     * the stand-in for a code; answers the code page it opens.
     */
    public RegisterOrResetActivity codePage(String phone) {
        Intent intent = new Intent(app, InputMobileNumberActivity.class)
                .putExtra("app_name", LoginManager.getInstance().getAppName()).putExtra("jump_type", 4);
        InputMobileNumberActivity input = Robolectric.buildActivity(InputMobileNumberActivity.class, intent).setup().get();
        ((EditText) input.findViewById(R.id.mobile)).setText(phone);
        ((CheckBox) input.findViewById(R.id.service_checker)).setChecked(true);
        input.findViewById(R.id.next).performClick();
        ShadowApplication shadow = shadowOf(app);
        // The code request is answered on another thread, so the main looper is run until the code
        // page is started.
        await(() -> shadow.peekNextStartedActivity() != null);
        return Robolectric.buildActivity(RegisterOrResetActivity.class, shadow.getNextStartedActivity()).setup().get();
    }

    /** Signs the phone in as a user does: the code page, the code the stand-in sent typed in, submit tapped. */
    public LoginResponse signIn(String phone) {
        RegisterOrResetActivity codePage = codePage(phone);
        ((EditText) codePage.findViewById(R.id.msg_code)).setText(standIn.smsCode(phone));
        codePage.findViewById(R.id.submit).performClick();
        // The code page finishing is taken as the login having completed.
        await(codePage::isFinishing);
        ShadowToast.reset(); // the login pages' toasts went with them
        return AccountManager.getLoginResponse();
    }

    /** Runs the main looper until done holds (at most 20 s). */
    public static void await(BooleanSupplier done) {
        // The timeout is in wall-clock time; idle runs only what is already due on the main
        // looper.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Sleeps between passes so other threads can post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A view of the given type that records each call's arguments by method name and returns the matching answer. */
    public static <V> V view(Class<V> type, Map<String, Object[]> calls, Object... answers) {
        V view = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            // equals is identity, hashCode is identity-based and toString gives the type name, so
            // the proxy works as a map key.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            // Only the latest arguments per method name are kept; overloads share one entry.
            calls.put(method.getName(), args == null ? new Object[0] : args);
            for (Object answer : answers) {
                // The first answer assignable to the return type wins, so list more specific
                // answers first.
                if (method.getReturnType().isInstance(answer)) {
                    return answer;
                }
            }
            // Unmatched boolean and int methods give false and 0. A method returning any other
            // primitive needs a matching answer.
            return method.getReturnType() == boolean.class ? (Object) false
                    : method.getReturnType() == int.class ? (Object) 0 : null;
        }));
        // Held strongly until after(), so a presenter's weak reference to the view lasts through
        // the test.
        views.add(view);
        return view;
    }
}
