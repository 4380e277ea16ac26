/*
 * Login coordinator kept as a singleton. init takes a LoginConfig, applies its values and theme,
 * and reloads any stored LoginResponse. It then registers its own callback, state listener and
 * navigation interceptor before remote config overrides a few values. Login screens are found by
 * class name and started through Intents that carry the app name, param and request code. A
 * refresh result reaches updateLoginState through notifyLoginSuccess and the prepended
 * LoginCallbackAdapter, which saves tokens, cookies and the serialized response; logout and
 * clearLoginState undo that. The in-memory loginResponse is read first, with LoginStorage and
 * TokenStore as fallbacks.
 */
package com.jalnelix.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.ApplicationHolder;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.PageEvent;
import com.jalnelix.login.action.ActionRegistry;
import com.jalnelix.login.action.ActionRegistry.Entry;
import com.jalnelix.login.action.BroadcastActions;
import com.jalnelix.login.api.LoginListener;
import com.jalnelix.login.listener.LoginCallback;
import com.jalnelix.login.listener.LoginStateListener;
import com.jalnelix.login.listener.ResponseInterceptor;
import com.jalnelix.login.model.response.BindPhoneUrlParam;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.login.model.response.UserContract;
import com.jalnelix.login.request.BaseRequest2;
import com.jalnelix.login.request.RequestExecutor;
import com.jalnelix.login.net.request.PasswordRequest;
import com.jalnelix.login.net.request.QuickRequest;
import com.jalnelix.login.theme.ThemeConfig;
import com.jalnelix.login.util.AppIdProvider;
import com.jalnelix.login.util.CookieManager2;
import com.jalnelix.login.util.JsonHelper;
import com.jalnelix.login.util.LoginStorage;
import com.jalnelix.login.util.TokenStore;
import com.jalnelix.vap.android.Status;
import com.qualator.configcenter.ConfigCenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoginManager {

    /**
     * Settings read once by init; apart from the public type and flag fields, values come only
     * from Builder.build.
     */
    public static class LoginConfig {
        private UserContract contract;

        private String appName;

        /**
         * -1 is the default for the four type fields, and init copies them unchanged into the
         * manager.
         */
        public int bizType = -1;
        public int loginType = -1;
        public int registerType = -1;

        public int verifyType = -1;
        /**
         * flagE to flagH become showSmsLogin, showWechatLogin, showPasswordLogin and showRegister,
         * in that order, through setFeatureFlags.
         */
        public boolean flagE = false;
        public boolean flagF = false;
        public boolean flagG = false;
        public boolean flagH = false;

        /**
         * Always "0" or "1" when made by Builder.build; init copies it, and loadLaunchMode may
         * later replace it with a remote value.
         */
        private String launchMode;

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {

            private UserContract contract;
            /**
             * The four type fields have no setters, so callers assign them directly on the
             * Builder; otherwise build copies -1.
             */
            public int bizType = -1;
            public int loginType = -1;
            public int registerType = -1;
            /**
             * Defaults to 0, which build maps to launch mode "0".
             */
            private int accountType;

            public int verifyType = -1;
            public boolean flagE = false;
            public boolean flagF = false;
            public boolean flagG = false;
            public boolean flagH = false;
            private String appName;

            public Builder setAccountType(int type) {
                this.accountType = type;
                return this;
            }

            /**
             * The title becomes appName, which init passes to setAppName and so selects the
             * built-in theme.
             */
            public Builder setTitle(String title) {
                this.appName = title;
                return this;
            }

            public Builder setFlagE(boolean flagE) {
                this.flagE = flagE;
                return this;
            }

            public Builder setFlagF(boolean flagF) {
                this.flagF = flagF;
                return this;
            }

            public Builder setFlagG(boolean flagG) {
                this.flagG = flagG;
                return this;
            }

            public Builder setFlagH(boolean flagH) {
                this.flagH = flagH;
                return this;
            }

            public Builder setContract(UserContract contract) {
                this.contract = contract;
                return this;
            }

            public LoginConfig build() {
                LoginConfig config = new LoginConfig();
                config.bizType = this.bizType;
                config.loginType = this.loginType;
                config.registerType = this.registerType;
                config.verifyType = this.verifyType;
                config.appName = this.appName;
                config.flagE = this.flagE;
                config.flagF = this.flagF;
                config.flagG = this.flagG;
                config.flagH = this.flagH;
                // Only 0 and 1 pass through as text; any other account type, e.g. 5 or -1, falls
                // back to "0". accountType 1 gives "1", which makes startLoginWithTimeout open the
                // dialog activity.
                if (accountType != 0 && accountType != 1) {
                    config.launchMode = "0";
                } else {
                    config.launchMode = String.valueOf(accountType);
                }
                config.contract = contract;
                return config;
            }
        }

    }

    /**
     * Runs once when the class loads, before any instance exists, registering default credential
     * entries under two app names; setCredential can register another entry later.
     */
    private static void registerActions() {
        ActionRegistry.register("buyer", new Entry("WECHAT_APP_ID_BUYER", "QQ_APP_ID_BUYER"));
        ActionRegistry.register("fenvolin", new Entry("WECHAT_APP_ID_FENVOLIN", "QQ_APP_ID_FENVOLIN"));
    }

    static {
        registerActions();
    }

    /**
     * Never left null by setContext, which substitutes the application; getContext falls back the
     * same way.
     */
    private Context context;
    String appName;
    private boolean ready;
    /**
     * Holds an entry given to setCredential while appName was still empty, so setAppName can
     * register it once a name arrives.
     */
    private Entry credential;
    /**
     * In-memory copy of the current login: set by init from storage and by saveLoginResponse after
     * a successful write, and dropped by clearLoginResponse. The token getters and isLoggedIn read
     * it before storage.
     */
    private LoginResponse loginResponse;

    public int bizType = -1;
    public int loginType = -1;
    public int registerType = -1;
    public int verifyType = -1;

    public boolean debugMode = false;

    // Login Feature Availability Configs.
    public boolean showSmsLogin = false;
    public boolean showWechatLogin = false;
    public boolean showPasswordLogin = false;
    public boolean showRegister = false;

    // Internal
    public String securityUrl;
    /**
     * Recorded by the start methods; it is -1 when the login was started through startLogin,
     * startLoginForResult or startInputMobile.
     */
    public long timeout;
    public UserContract userContract;
    /**
     * "1" routes startLoginWithTimeout to the dialog activity; any other value opens the full
     * login activity.
     */
    public String launchMode = "0";

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    public static volatile LoginManager instance;

    /**
     * init puts LoginCallbackAdapter at index 0, so stored state is updated before any callback
     * added through addLoginCallback, whether added earlier or later.
     */
    public List<LoginCallback> loginCallbacks = new ArrayList<>();
    public List<LoginStateListener> loginStateListeners = new ArrayList<>();
    public List<ResponseInterceptor> responseInterceptors = new ArrayList<>();
    /**
     * saveLoginResponse calls onLoginFinish on each entry, and clearLoginState calls onLoginStart
     * on each.
     */
    public List<LoginListener> logoutListeners = new ArrayList<>();

    /**
     * The lock is taken only while instance is still null, and the second check inside it stops
     * two racing threads from each creating a manager.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Forwarded into login Intents under "param" and tagged "serializable" or "parcelable"; an
     * object that is neither is not sent.
     */
    public Object param;
    /**
     * Theme keys already applied, so the built-in theme methods do not overwrite a key the host
     * set earlier through setUiResource.
     */
    private List<String> uiKeys;

    /**
     * Config values are applied first and the remote loads run last, so a non-empty remote launch
     * mode overrides config.launchMode. config.appName must not be null, because setAppName
     * switches on it. Each call prepends another adapter and adds another listener and
     * interceptor.
     */
    public void init(Context context, LoginConfig config) {
        setContext(context);
        setBizType(config.bizType);
        setLoginType(config.loginType);
        setRegisterType(config.registerType);
        setVerifyType(config.verifyType);
        setAppName(config.appName);

        setLaunchMode(config.launchMode);

        setUserContract(config.contract);

        setFeatureFlags(config.flagE, config.flagF, config.flagG, config.flagH);


        final LoginManager self = this;
        // Loads the saved response into memory so that isLoggedIn reflects the previous session.
        loginResponse = getLoginResponse();
        if (isLoggedIn()) {
            // Cookies are restored from CookieManager2's own store; if that throws, they are set
            // from the cookie list saved with the response.
            try {
                CookieManager2.restoreCookies(ApplicationHolder.getApplication());
            } catch (Exception e) {
                CookieManager2.setCookies(ApplicationHolder.getApplication(), loginResponse.cookie);
            }
        }

        prependLoginCallback(new LoginCallbackAdapter(self));

        addLoginStateListener(new LoginStateAdapter(self));

        Nav.addInterceptor(new NavInterceptor(self));

        // Each of the three remote reads catches its own exceptions, so a config failure does not
        // stop init.
        loadSecurityUrl();

        loadLaunchMode();

        loadUserContract();
    }


    /**
     * Parses the URL query as JSON and returns true only when login_bind_tele is 1. A query that
     * is not JSON, e.g. "a=1", throws and yields false.
     */
    boolean isBindPhoneRequired(String urlParam) {
        try {
            BindPhoneUrlParam bindTele = JSONObject.parseObject(urlParam, BindPhoneUrlParam.class);
            if (bindTele != null && bindTele.login_bind_tele == 1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Notified by RefreshCallback after each refresh attempt, on success or failure, once the
     * waiting latch has been released.
     */
    public interface RefreshListener {
        void onRefreshSuccess();

        void onRefreshFailure(Status failure);
    }

    /**
     * RefreshCallback skips null entries in this list.
     */
    List<RefreshListener> refreshListeners = new ArrayList<>();

    /**
     * True only when the host is one of the three listed and the path is exactly "/user/logout";
     * "/user/logout/" fails, and a null host compares unequal.
     */
    final boolean isLogoutUri(Uri uri) {
        return ("sso.login.example".equals(uri.getHost()) ||
                "sso-daily.test.login.example".equals(uri.getHost()) ||
                "sso-pre.test.login.example".equals(uri.getHost())) &&
                "/user/logout".equals(uri.getPath());
    }

    /**
     * Copies the name and URL from remote config into the existing userContract only when both are
     * non-empty. It writes into the object from config.contract, so that object must be set; any
     * failure is printed and reported as a "getUserContract" event.
     */
    private void loadUserContract() {
        try {
            UserContract contract = ConfigCenter.getInstance().get("newWdlUserContract", UserContract.class);
            if (contract != null && !TextUtils.isEmpty(contract.contractName) && !TextUtils.isEmpty(contract.contractUrl)) {
                this.userContract.contractName = contract.contractName;
                this.userContract.contractUrl = contract.contractUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
            commitExceptionEvent("getUserContract", e.getMessage());
        }
    }

    private void setUserContract(UserContract contract) {
        this.userContract = contract;
    }


    private void setLaunchMode(String launchMode) {
        this.launchMode = launchMode;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Only a non-empty remote value replaces the launch mode taken from the config.
     */
    private void loadLaunchMode() {
        try {
            String launchMode = ConfigCenter.getInstance().get("wdlLaunchMode", (Class<String>) null);
            if (!TextUtils.isEmpty(launchMode)) {
                this.launchMode = launchMode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an exception selects the built-in URL; a null result from the config center is stored
     * as null.
     */
    private void loadSecurityUrl() {
        try {
            securityUrl = ConfigCenter.getInstance().get("wdlSecurityURL", (Class<String>) null);
        } catch (Exception e) {
            e.printStackTrace();
            securityUrl = "https://sso.login.example/login/verify.php";
        }
    }

    /**
     * Index 0 places the callback ahead of every entry already in the list.
     */
    private void prependLoginCallback(LoginCallback callback) {
        loginCallbacks.add(0, callback);
    }

    public LoginManager addResponseInterceptor(ResponseInterceptor interceptor) {
        responseInterceptors.add(interceptor);
        return this;
    }

    /**
     * Sends a QuickRequest and blocks the caller for up to three seconds on a one-count latch that
     * RefreshCallback releases. It returns the flag as it stands when the wait ends, so if the
     * three seconds pass first the result is false unless the callback has already set it. An
     * interrupt reports a "timeout" event and forces false.
     */
    public boolean refreshTokenSync() {
        final AtomicBoolean success = new AtomicBoolean(false);
        final CountDownLatch latch = new CountDownLatch(1);
        RequestExecutor.execute(QuickRequest.builder()
                .setContext(getContext())
                .build(),
                new RefreshCallback(this, success, latch));
        try {
            latch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            commitExceptionEvent("refreshToken", "timeout");
            success.set(false);
        }

        return success.get();
    }

    /**
     * Iterates the singleton's list, not this object's, and reads the size once, so callbacks
     * added during the loop are not called in this round.
     */
    void notifyLoginSuccess(LoginResponse response) {
        for (int i = 0, size = getInstance().loginCallbacks.size(); i < size; ++i) {
            getInstance().loginCallbacks.get(i).onLoginSuccess(response);
        }
    }

    public LoginManager setContext(Context context) {
        this.context = context;
        if (this.context == null) {
            this.context = ApplicationHolder.getApplication();
        }
        return this;
    }

    /**
     * Three of the listed names apply a built-in theme; the remaining listed name and any unlisted
     * name apply none. A null name throws from the switch.
     */
    public LoginManager setAppName(String appName) {
        this.appName = appName;
        if (uiKeys == null) {
            uiKeys = new ArrayList<>();
        }
        switch (appName) {
            case "buyer":
                useBuyerTheme();
                break;
            case "fenvolin":
                useFenvolinTheme();
                break;
            case "jinribanjia":
                break;
            case "quanqiugou":
                useQuanqiugouTheme();
                break;
        }
        // An entry held while appName was empty is registered now under the new name.
        if (credential != null) {
            setCredential(credential);
        }
        return this;
    }

    public String getAppName() {
        return resolveAppName();
    }

    /**
     * Maps six known package names to short app names and otherwise uses the package name itself.
     * It overwrites the appName field on each call, so getAppName replaces any name given through
     * setAppName, and later Intents carry the replaced value.
     */
    private String resolveAppName() {
        if (getContext().getPackageName().equals("com.fenvolin.qualator.buyer")) {
            appName = "buyer";
        } else if (getContext().getPackageName().equals("com.geili.fenvolin")) {
            appName = "fenvolin";
        } else if (getContext().getPackageName().equals("com.chunfen.brand5")) {
            appName = "jinribanjia";
        } else if (getContext().getPackageName().equals("com.fenvolin.haidai")) {
            appName = "quanqiugou";
        } else if (getContext().getPackageName().equals("com.jalnelix.campus")) {
            appName = "campus";
        } else if (getContext().getPackageName().equals("com.jalnelix.tuwen")) {
            appName = "tuwen";
        } else {
            appName = getContext().getPackageName();
        }
        return appName;
    }

    public LoginManager setBizType(int bizType) {
        this.bizType = bizType;
        return this;
    }

    public LoginManager setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }

    public LoginManager setRegisterType(int registerType) {
        this.registerType = registerType;
        return this;
    }

    public LoginManager setVerifyType(int verifyType) {
        this.verifyType = verifyType;
        return this;
    }

    /**
     * Each default is applied only if its key is not in uiKeys. msg_unableTextColor is set only
     * together with msg_textColor, so a host that set msg_textColor gets neither default.
     */
    public LoginManager useFenvolinTheme() {
        ThemeConfig.debugMode = true;
        if (!uiKeys.contains("login_textColor")) {
            setUiResource("login_textColor", R.color.non_red_template_btn_text_color);
        }
        if (!uiKeys.contains("login_background")) {
            setUiResource("login_background", R.drawable.yellow_btn);
        }
        if (!uiKeys.contains("msg_textColor")) {
            setUiResource("msg_textColor", R.color.vd_login_color_blue);
            setUiResource("msg_unableTextColor", R.color.vd_msg_unable_color);
        }
        return this;
    }

    /**
     * Sets ThemeConfig.darkMode and only the button text color default.
     */
    public LoginManager useBuyerTheme() {
        ThemeConfig.darkMode = true;
        if (!uiKeys.contains("login_textColor")) {
            setUiResource("login_textColor", R.color.white_template_btn_text_color);
        }
        return this;
    }

    /**
     * Sets ThemeConfig.autoFill and the text color and background defaults.
     */
    public LoginManager useQuanqiugouTheme() {
        ThemeConfig.autoFill = true;
        if (!uiKeys.contains("login_textColor")) {
            setUiResource("login_textColor", R.color.non_red_template_btn_text_color);
        }
        if (!uiKeys.contains("login_background")) {
            setUiResource("login_background", R.drawable.orange_btn);
        }
        return this;
    }

    /**
     * Applies the resource at once and records the key so that later theme methods skip it; a
     * repeated key is appended again, which contains ignores.
     */
    public LoginManager setUiResource(String theKey, int theValue) {
        if (uiKeys == null) {
            uiKeys = new ArrayList<>();
        }
        ThemeConfig.applyTheme(theKey, theValue);
        uiKeys.add(theKey);
        return this;
    }

    /**
     * Registers under appName immediately when a name is known; otherwise it holds the entry until
     * setAppName, keeping only the last one given.
     */
    public LoginManager setCredential(Entry credential) {
        if (!TextUtils.isEmpty(appName)) {
            ActionRegistry.register(appName, credential);
        } else {
            this.credential = credential;
        }

        return this;
    }

    private LoginManager setFeatureFlags(boolean flagE, boolean flagF, boolean flagG, boolean flagH) {
        showSmsLogin = flagE;
        showWechatLogin = flagF;
        showPasswordLogin = flagG;
        showRegister = flagH;
        return this;
    }

    public LoginManager setParam(Object param) {
        this.param = param;
        return this;
    }

    /**
     * Same as startLoginWithTimeout with no request code and a timeout of -1.
     */
    public synchronized void startLogin(Context context) {
        startLoginWithTimeout(context, -1, -1);
    }


    public synchronized void startLoginForResult(Context context, int reqCode) {
        startLoginWithTimeout(context, reqCode, -1);
    }

    /**
     * Returns without launching when AppIdProvider.isAvailable() is true. Launch mode "1" opens
     * the dialog activity with no app name or param. Any other mode stores the timeout and opens
     * the full login activity with both. A missing activity class only prints a stack trace, and
     * nothing starts unless the Intent resolves.
     */
    public synchronized void startLoginWithTimeout(Context context, int reqCode, long timeout) {
        if (AppIdProvider.isAvailable()) {
            return;
        }
        if ("1".equals(launchMode)) {
            try {
                Class clsLoginDialog = Class.forName("com.jalnelix.login.ui.activity.WeChatLoginDialog");
                Intent intent = new Intent(context, clsLoginDialog);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    // A request code other than -1 needs an Activity context for
                    // startActivityForResult; with any other context nothing starts. Without a
                    // code, NEW_TASK lets a non-Activity context start the screen.
                    if (reqCode != -1) {
                        if (context instanceof Activity) {
                            intent.putExtra("req_code", reqCode);
                            ((Activity) context).startActivityForResult(intent, reqCode);
                        }
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            this.timeout = timeout;
            try {
                Class clsWdLogin = Class.forName("com.jalnelix.login.ui.activity.WdLoginActivity");
                Intent intent = new Intent(context, clsWdLogin);

                intent.putExtra("app_name", appName);

                // Serializable is checked first, so an object that is both is sent as
                // serializable.
                if (param != null) {
                    if (param instanceof Serializable) {
                        Serializable s = (Serializable) param;
                        intent.putExtra("param_type", "serializable");
                        intent.putExtra("param", s);
                    } else if (param instanceof Parcelable) {
                        intent.putExtra("param_type", "parcelable");
                        intent.putExtra("param", (Parcelable) param);

                    }
                }

                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    if (reqCode != -1) {
                        if (context instanceof Activity) {
                            intent.putExtra("req_code", reqCode);
                            ((Activity) context).startActivityForResult(intent, reqCode);
                        }
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same as startInputMobileWithTimeout with no request code and a timeout of -1.
     */
    public synchronized void startInputMobile(Context context, int jumpType) {
        startInputMobileWithTimeout(context, -1, -1, jumpType);
    }

    /**
     * "force_to_reset" is true only when jumpType is 2; the value 3 sent by NavInterceptor gives
     * false. Request code and context follow the same rules as startLoginWithTimeout.
     */
    public synchronized void startInputMobileWithTimeout(Context context, int reqCode, long timeout, int jumpType) {
        this.timeout = timeout;
        try {
            Class clsInputMobile = Class.forName("com.jalnelix.login.ui.activity.InputMobileNumberActivity");
            Intent intent = new Intent(context, clsInputMobile);
            intent.putExtra("app_name", appName);
            intent.putExtra("jump_type", jumpType);
            intent.putExtra("force_to_reset", jumpType == 2);

            if (param != null) {
                if (param instanceof Serializable) {
                    Serializable s = (Serializable) param;
                    intent.putExtra("param_type", "serializable");
                    intent.putExtra("param", s);
                } else if (param instanceof Parcelable) {
                    intent.putExtra("param_type", "parcelable");
                    intent.putExtra("param", (Parcelable) param);

                }
            }

            if (intent.resolveActivity(context.getPackageManager()) != null) {
                if (reqCode != -1) {
                    if (context instanceof Activity) {
                        intent.putExtra("req_code", reqCode);
                        ((Activity) context).startActivityForResult(intent, reqCode);
                    }
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    final Context getContext() {
        return context == null ? ApplicationHolder.getApplication() : context;
    }

    /**
     * Only drops the memory copy; the stored response and tokens remain.
     */
    final void clearLoginResponse() {
        loginResponse = null;
    }


    /**
     * Does nothing unless isLoggedIn. With false it clears local state at once. With true it
     * reports the logout to analytics and sends a PasswordRequest for the user id, handing the
     * response to LogoutCallback.
     */
    public void logoutInternal(boolean clearCookies) {
        if (isLoggedIn()) {
            if (!clearCookies) {
                clearLoginState(false);
            } else {
                BaseRequest2 request = PasswordRequest.builder()
                        .setContext(getContext())
                        .setUserId(getLoginResponse().userId)
                        .build();
                try {
                    WDUT.userLogout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RequestExecutor.execute(request, new LogoutCallback(this));
            }
        }

    }

    public void logout() {
        logoutInternal(true);
    }

    /**
     * Both broadcasts use the same action and differ only in the "code" extra: 4 here and 3 in
     * sendLoginBroadcast.
     */
    final void sendLogoutBroadcast() {
        Intent intent = new Intent(BroadcastActions.LOGOUT_FINISH_ACTION);
        intent.putExtra("code", 4);
        getContext().sendBroadcast(intent);
    }

    final void sendLoginBroadcast() {
        Intent intent = new Intent(BroadcastActions.LOGOUT_FINISH_ACTION);
        intent.putExtra("code", 3);
        getContext().sendBroadcast(intent);
    }

    public LoginManager addLoginCallback(LoginCallback loginCallback) {
        loginCallbacks.add(loginCallback);
        return this;
    }

    public LoginManager addLoginStateListener(LoginStateListener loginStateListener) {
        loginStateListeners.add(loginStateListener);
        return this;
    }

    /**
     * Memory first, then TokenStore, so tokens saved earlier are still returned before any
     * response is loaded into memory.
     */
    public synchronized String getToken() {
        if (loginResponse != null) {
            return loginResponse.token;
        } else {
            return TokenStore.readToken(getContext());
        }
    }

    public synchronized String getRefreshToken() {
        if (loginResponse != null) {
            return loginResponse.refreshToken;
        } else {
            return TokenStore.readRefreshToken(getContext());
        }
    }

    /**
     * Returns the memory copy if there is one; otherwise it parses the stored JSON on every call
     * without caching it. Missing info and infoMap are rebuilt from rawInfo, e.g. rawInfo {"a":1}
     * gives infoMap {a="1"}, since each value is read as a string. Empty storage returns null.
     */
    public LoginResponse getLoginResponse() {
        if (loginResponse != null) {
            return loginResponse;
        }
        LoginResponse resultLoginResponse = null;
        if (TextUtils.isEmpty(LoginStorage.getString(getContext(), "login_response"))) {
            return resultLoginResponse;
        } else {
            try {
                resultLoginResponse = JSON.parseObject(LoginStorage.getString(getContext(), "login_response"), LoginResponse.class);
                if (resultLoginResponse.info == null) {
                    resultLoginResponse.info = JSON.parseObject(resultLoginResponse.rawInfo, LoginResponse.UserInfo.class);
                }
                if (resultLoginResponse.infoMap == null) {
                    HashMap<String, String> infoMap = new HashMap<>();
                    JSONObject infoJsonObject = JSONObject.parseObject(resultLoginResponse.rawInfo);
                    for (String key : infoJsonObject.keySet()) {
                        infoMap.put(key, infoJsonObject.getString(key));
                    }
                    resultLoginResponse.infoMap = infoMap;
                }
            } catch (Exception e) {
                // malformed stored data: return whatever was parsed
            }
        }

        return resultLoginResponse;
    }

    /**
     * Rebuilds info and infoMap from rawInfo, then saves tokens, cookies and the serialized
     * response in that order. If the response cannot be written even after one retry, it is kept
     * in memory and local state is cleared. Any exception triggers a full logout instead. A null
     * info is only reported.
     */
    public synchronized void updateLoginState(LoginResponse resultLoginResponse) {
        try {
            resultLoginResponse.info = JSON.parseObject(resultLoginResponse.rawInfo, LoginResponse.UserInfo.class);
            if (resultLoginResponse.info == null) {
                commitExceptionEvent("parse info error(LoginResponse)", resultLoginResponse.rawInfo);
            }
            HashMap<String, String> infoMap = new HashMap<>();
            JSONObject infoJsonObject = JSONObject.parseObject(resultLoginResponse.rawInfo);
            for (String key : infoJsonObject.keySet()) {
                infoMap.put(key, infoJsonObject.getString(key));
            }
            resultLoginResponse.infoMap = infoMap;
            saveTokens(resultLoginResponse);
            saveCookies(resultLoginResponse);
            if (!saveLoginResponse(resultLoginResponse)) {
                // Keep using memory cache.
                loginResponse = resultLoginResponse;
                // With false, this clears tokens and the stored response locally, and only if the
                // memory copy counts as logged in.
                logoutInternal(false);
                commitExceptionEvent("updateUserBasicInfo(LoginResponse)", "Write userInfo failed");
            }
        } catch (Exception e) {
            try {
                logout();
                commitExceptionEvent("updateLoginState(LoginResponse)", e.getMessage());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        //分配用户信息
        try {
            // Reads the field, not the argument, so it uses whatever saveLoginResponse or the
            // failure branch left in memory.
            WDUT.userLogin(loginResponse.userId, loginResponse.user.phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills fields missing from the new response from the previous one; e.g. a reply without
     * userId keeps the old userId. Listeners get onLoginFinish before the write, whether or not it
     * succeeds. The write is tried twice, memory is updated only on success, and the result tells
     * whether storage holds the response.
     */
    public boolean saveLoginResponse(LoginResponse loginResponse) {
        LoginResponse originResp = getLoginResponse();
        if (originResp != null) {
            if (loginResponse.userId == null && !TextUtils.isEmpty(originResp.userId)) {
                loginResponse.userId = originResp.userId;
            }
            if (loginResponse.sellerId == null && !TextUtils.isEmpty(originResp.sellerId)) {
                loginResponse.sellerId = originResp.sellerId;
            }
            // Both tokens come through getRefreshToken and getToken, which prefer memory over
            // TokenStore.
            if (loginResponse.refreshToken == null && !TextUtils.isEmpty(getRefreshToken())) {
                loginResponse.refreshToken = getRefreshToken();
            }
            if (loginResponse.token == null && !TextUtils.isEmpty(getToken())) {
                loginResponse.token = getToken();
            }

            if (loginResponse.uss == null && !TextUtils.isEmpty(originResp.uss)) {
                loginResponse.uss = originResp.uss;
            }
            if (loginResponse.cookie == null && originResp.cookie != null) {
                loginResponse.cookie = originResp.cookie;
            }
        }

        String loginText = JSON.toJSONString(loginResponse);
        for (LoginListener listener : logoutListeners) {
            listener.onLoginFinish(loginResponse);
        }
        boolean b = LoginStorage.putString(getContext(), "login_response", loginText);
        if (b) {
            this.loginResponse = loginResponse;
        } else {
            b = LoginStorage.putString(getContext(), "login_response", loginText);
            if (b) {
                this.loginResponse = loginResponse;
            }
        }
        return b;
    }

    private void saveTokens(LoginResponse response) {
        String token = response.token;
        String refreshToken = response.refreshToken;
        // The refresh token is stored before the access token; null values are passed on
        // unchanged.
        TokenStore.saveRefreshToken(getContext(), refreshToken);
        TokenStore.saveToken(getContext(), token);
    }

    private void saveCookies(LoginResponse loginResponse) {
        CookieManager2.setCookies(getContext(), loginResponse.cookie);
    }


    /**
     * 清除登录信息.(包括tokens)
     *
     * @param migration whether to restore the cookies stored under "userCookies".
     */
    public void clearLoginState(boolean migration) {
        // Listeners hear of the logout before tokens and the stored response are removed; the
        // in-memory loginResponse is not reset here, which is clearLoginResponse's job.
        for (LoginListener listener : logoutListeners) {
            listener.onLoginStart();
        }
        for (LoginStateListener listener : loginStateListeners) {
            listener.onLogout();
        }
        clearTokens();
        LoginStorage.remove(getContext(), "login_response");
        if (migration) {
            // restore cookies stored under "userCookies"
            String userCookiesStr = LoginStorage.getString(getContext(), "userCookies");
            if (!TextUtils.isEmpty(userCookiesStr)) {
                ArrayList oldCookies = (ArrayList) JsonHelper.fromJson(userCookiesStr, new UserCookiesTypeRef(this));
                CookieManager2.setCookies(getContext(), oldCookies);
            }
        }
    }

    public void logoutAndClearCookies() {
        clearLoginState(true);
    }

    public void clearTokens() {
        TokenStore.clear(getContext());
    }

    /**
     * Needs a memory copy with a non-empty token and refresh token. With both present but info
     * null, it reports "infoException" with the user id, or "" if there is none, and answers
     * false. Storage is not read, so before init loads the response this returns false.
     */
    public boolean isLoggedIn() {
        if ((loginResponse != null && !TextUtils.isEmpty(loginResponse.refreshToken)
                && !TextUtils.isEmpty(loginResponse.token) && loginResponse.info == null)) {
            commitExceptionEvent("infoException", TextUtils.isEmpty(loginResponse.userId) ? "" : loginResponse.userId);
            return false;
        }
        return loginResponse != null && !TextUtils.isEmpty(loginResponse.refreshToken)
                && !TextUtils.isEmpty(loginResponse.token);
    }


    /**
     * When memory is empty, each getLoginResponse call may parse storage again; a missing response
     * gives "".
     */
    public String getUserId() {
        return getLoginResponse() == null ? "" : getLoginResponse().userId;
    }

    /**
     * Prefers the top-level sellerId and falls back to info.sellerId when that is empty.
     */
    public String getSellerId() {
        if (getLoginResponse() != null && TextUtils.isEmpty(getLoginResponse().sellerId) && getLoginResponse().info != null) {
            return getLoginResponse().info.sellerId;
        }
        return getLoginResponse() == null ? "" : getLoginResponse().sellerId;
    }

    public String getUss() {
        return getLoginResponse() == null ? "" : getLoginResponse().uss;
    }


    /**
     * Reports under event id 3111, with the method name as event name and the message as label. If
     * analytics throws, the pair is written to the debug log under "WdLogin" instead.
     */
    void commitExceptionEvent(String methodName, String errorMsg) {
        try {
            PageEvent.Builder builder = new PageEvent.Builder();
            builder.setEventId(3111);
            builder.setEventName(methodName);
            builder.setEventLabel(errorMsg);
            WDUT.commitEvent(builder);
        } catch (Exception e1) {
            e1.printStackTrace();
            Log.d("WdLogin", "commitExceptionEvent: " + methodName + " " + errorMsg);
        }
    }
}
