/*
 * Runs the app's one-time library setup as a LaunchLifecycle that TuWenApp hands to
 * LaunchOptimizer. onAppCreate installs LeakCanary, and onLaunchStart calls back into
 * TuWenApp.initLibraries, which lands in init. init configures the SDKs in a fixed sequence, in
 * the main process only, and marks itself done with an AtomicBoolean so repeated calls return
 * early. Most steps wrap a single library call; initRequestConfig swallows an IOException so the
 * remaining steps still run.
 */
package com.jalnelix.tuwen.app;

import android.app.Application;
import android.content.Context;
import android.support.v7.app.AppCompatDelegate;

import com.fenvolin.env.EnvController;
import com.fenvolin.jsbridge.JsBridgeManager;
import com.fenvolin.lib.log.LogConfig;
import com.fenvolin.lib.monitor.MonitorFacade;
import com.fenvolin.lib.util.ProcessUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.squareup.leakcanary.LeakCanary;
import com.jalnelix.android.lib.push.impl.DefaultPush;
import com.jalnelix.android.lib.ut.StatConfiguration;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.vdtrick.VDTrick;
import com.jalnelix.dur.DurManager;
import com.jalnelix.handler.core.HandlerManager;
import com.jalnelix.jsb.JSBConfig;
import com.jalnelix.jsb.core.loader.JSBLoader;
import com.jalnelix.login.LoginManager;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.login.model.response.UserContract;
import com.jalnelix.login.platform.config.WeixinConfig;
import com.jalnelix.musicplayerlib.PlayerManager;
import com.jalnelix.optimize.launch.lifecycle.LaunchLifecycle;
import com.jalnelix.router.Router;
import com.jalnelix.securelauncher.SecureLauncher;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.app.config.FeatureConfig;
import com.jalnelix.tuwen.app.widget.jsbridge.LucilleBridgePlugin;
import com.jalnelix.tuwen.app.widget.monitor.MonitorReporter;
import com.jalnelix.tuwen.app.widget.rs.RenderScriptManager;
import com.jalnelix.tuwen.lab.LabManager;
import com.jalnelix.tuwen.push.PushHandler;
import com.jalnelix.tuwen.splash.SplashManager;
import com.jalnelix.tuwen.vap.widget.VapManager;
import com.jalnelix.wdupdate.lib.UpdateManager;
import com.qualator.configcenter.ConfigCenter;
import com.qualator.phoenix.PhoenixManager;
import com.qualator.share.util.ShareUtil;
import com.qualator.upload.FileUploader;
import com.qualator.wdimage.imagelib.ImageCenter;
import com.qualator.wdimage.imagelib.ImageConfig;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * App启动优化
 */

public class AppInitializer implements LaunchLifecycle {

    /**
     * Volatile so that a thread reading a non-null instance outside the lock also sees it fully
     * constructed, as the double-checked locking in getInstance requires.
     */
    private static volatile AppInitializer instance;
    /**
     * Set only after the last step of init completes; if a step throws, it stays false and a later
     * init call starts over from the first step.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private AppInitializer() {
    }

    public static AppInitializer getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (AppInitializer.class) {
                if (instance == null) {
                    instance = new AppInitializer();
                }
            }
        }
        return instance;
    }

    @Override
    public void onAppCreate(Application application) {
        installLeakCanary(application);
    }

    /**
     * Casts to TuWenApp, so this initializer works only with that Application subclass; the call
     * routes back into init.
     */
    @Override
    public void onLaunchStart(Application application) {
        ((TuWenApp) application).initLibraries();
    }

    /**
     * No work happens after launch finishes or on idle; all setup is done in onLaunchStart.
     */
    @Override
    public void onLaunchFinish(Application application) {

    }

    @Override
    public void onLaunchIdle(Application application) {

    }

    public void init(Application application) {
        // Non-main processes get no SDK setup at all, matching TuWenApp, which assigns its static
        // instance only in the main process.
        if (!ProcessUtils.isMainProcess(application) || initialized.get()) {
            return;
        }
        // 环境变量初始化
        initEnv();
        // 初始化ConfigCenter
        initConfigCenter(application);
        // 动态路由：按配置改写跳转
        initRouter(application);
        // VAP支持
        initVap(application);
        // 初始化统计
        initStatistics(application);
        initSecureLauncher(application);
        // DUR
        initDur(application);
        // login
        initLogin(application);
        // 崩溃信息上报
        initCrashReport(application);
        // 矢量图兼容
        initCompatVector(application);
        // RenderScript支持
        initRenderScript(application);
        // 图片加载
        initImageLoader(application);
        // 消息推送
        initPush(application);
        initPhoenix(application);
        // log 和 monitor
        initStatAndLog(application);
        // 音频库
        initMusicPlayer(application);
        // 初始化更新
        initUpdate(application);
        // 文件上传
        initUpload(application);
        // 设置DefaultHandler
        initDefaultHandler();
        // 初始化RxError
        initRxErrorHandler();
        initRequestConfig(application);
        // 初始化分享
        initShare(application);
        // 闪屏
        initSplash(application);
        // JsBridge
        initJsBridge(application);
        // 实验室
        initLab();
        // VDTrick
        initVDTrick((Context) application);

        initialized.set(true);
    }

    private void initVDTrick(Context application) {
        VDTrick.INSTANCE.init(application);
    }

    private void initLab() {
        LabManager.initLabs();
    }

    private void initSplash(Application application) {
        SplashManager.getInstance().fetch();
    }

    private void initDur(Application application) {
        DurManager.getInstance().init(application);
    }

    private void initUpload(Application application) {
        // Gives the uploader the fixed token lucille, the same string used as the API scope.
        FileUploader.getInstance(application).setToken("lucille");
    }

    private void initConfigCenter(Application application) {
        ConfigCenter.getInstance().init(application);
    }

    private void initRouter(Application application) {
        Router.getInstance().init(application);
    }

    private void initDefaultHandler() {
        // DefaultErrorHandler's single shared instance becomes HandlerManager's default.
        HandlerManager.getInstance().setDefaultHandler(DefaultErrorHandler.INSTANCE);
    }

    private void initStatAndLog(Application application) {
        com.tencent.stat.StatService.c(application);
        // LogConfig output is switched off, while monitoring still reports through
        // MonitorReporter.
        LogConfig.setEnabled(false);
        MonitorFacade.setReporter(new MonitorReporter(application));
    }

    private void initPhoenix(Application application) {
        PhoenixManager.getInstance(application).start();
    }

    private void initSecureLauncher(Application application) {
        // SecureLauncher.init receives the builder itself, not a built object, with safe mode off.
        SecureLauncher.init(application, SecureLauncher.newBuilder()
                .setEnableSafeMode(false));
    }

    private void initUpdate(Application application) {
        // init runs first, then the same singleton is set cancelable and forced-update.
        UpdateManager.getInstance().init(application);
        UpdateManager.getInstance()
                .setCancelable(true)
                .setForceUpdate(true);
    }

    private void initCrashReport(Application application) {
        // The last argument is Bugly's debug flag, so crash reporting starts in non-debug mode.
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false);
    }

    private void initJsBridge(Application application) {
        // Maps the package name to the app name VDTuwen and registers LucilleBridgePlugin under
        // the key luc.
        JsBridgeManager.getInstance()
                .putAppName(application.getPackageName(), "VDTuwen");
        JsBridgeManager.getInstance().registerPlugin("luc", LucilleBridgePlugin.class);
    }

    private void initPush(Application application) {
        // Notification icons and color are set before DefaultPush.init, with PushHandler passed to
        // init.
        DefaultPush.setIcons(R.mipmap.logo, R.mipmap.logo, R.color.colorPrimary);
        DefaultPush.init(application, new PushHandler());
    }

    private void initShare(Application application) {
        // Icons are passed by position; the first two slots hold -1 rather than drawables.
        ShareUtil.init(application,
                application.getString(R.string.share_logo), "YOUR_QQ_APP_ID",
                "YOUR_WECHAT_APP_ID", "YOUR_WEIBO_APP_KEY",
                new int[]{-1, -1, R.drawable.icon_weibo, R.drawable.icon_we_chat, R.drawable.icon_friend_show,
                        R.drawable.icon_qq, R.drawable.icon_qq_zone, R.drawable.icon_copy});
    }

    /**
     * Uses TuWenApp.getInstance() rather than the passed Application. It is non-null here because
     * TuWenApp assigns it before handing this initializer to LaunchOptimizer, and init runs only
     * in the main process where that assignment happens.
     */
    private void initEnv() {
        EnvController.init(TuWenApp.getInstance());
    }

    private void initLogin(Application application) {
        // Title, user agreement link and account type; the builder is built only when passed to
        // init below.
        LoginManager.LoginConfig.Builder builder = LoginManager.LoginConfig.builder()
                .setTitle("tuwen")
                .setContract(new UserContract("如鱼用户协议",
                        "https://h5.app.example/m/wenwen/agreement.html"))
                .setFlagF(true)
                .setFlagE(true)
                .setAccountType(1);

        // Resources, WeChat config and listeners are registered on the manager before init runs
        // with the built config.
        LoginManager.getInstance()
                .setUiResource("login_background", R.drawable.btn_primary_round_selector)
                .setUiResource("app_logo", R.drawable.login_logo)
                .setParam(new WeixinConfig("YOUR_WECHAT_APP_ID", ""))
                .addLoginCallback(response -> {
                    // On each login, AccountManager is updated first, then the crash reporter is
                    // tagged with the user id.
                    AccountManager.onLoginSuccess(response);
                    setCrashUserId(response);
                })
                .addLoginStateListener(AccountManager::postLogoutEvent)
                .init(application, builder.build());
    }

    private static void setCrashUserId(LoginResponse response) {
        // Failures while tagging are caught and printed, so they cannot break the login callback
        // that calls this.
        try {
            CrashReport.setUserId(response.userId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initVap(Application application) {
        VapManager.INSTANCE.init(application);
    }

    private void initStatistics(Application application) {
        WDUT.init(new StatConfiguration.Builder(application)
                .setAppKey("YOUR_UT_APP_KEY")
                .setEnable(true)
                .setDebug(false)
                .build()
        );
    }

    private void initImageLoader(Application application) {
        // FeatureConfig's downsampling flag is read once here and fixed into the built
        // ImageConfig.
        ImageCenter.getInstance().init(application,
                ImageConfig.newBuilder()
                        .setUseDownsamplingRatio(FeatureConfig.isUseDownsamplingRatio())
                        .build());
        ImageCenter.getInstance().setDebug(false);
    }

    private void initMusicPlayer(Application application) {
        PlayerManager.getInstance().setContext(application);
    }

    private void initCompatVector(Application application) {
        // Lets AppCompat inflate vector drawables referenced from resources on API levels below
        // 21.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private void initRenderScript(Application application) {
        RenderScriptManager.INSTANCE.init(application);
    }

    private void initRxErrorHandler() {
        // Routes RxJava errors that cannot reach a subscriber to printStackTrace; without a
        // handler, RxJava 2 rethrows them and crashes the app.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
    }

    private void initRequestConfig(final Application application) {
        JSBConfig.Builder builder = JSBConfig.builder().setScope("lucille").setTimeout(0L);
        try {
            // init declares IOException; it is printed, and setup carries on with the next step.
            JSBLoader.getInstance().init(application, builder.build());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void installLeakCanary(Application application) {
        // LeakCanary is not installed in its own analyzer process.
        if (!LeakCanary.isInAnalyzerProcess(application)) {
            LeakCanary.install(application);
        }
    }
}
