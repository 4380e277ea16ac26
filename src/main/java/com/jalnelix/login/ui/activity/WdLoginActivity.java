/*
 * Runs the login screen: phone-and-password login, WeChat and QQ authorization, and jumps to
 * registration, password reset, SMS login and country-code selection. onCreate sets the layout,
 * finds the views, wires listeners, reads the intent extras, registers a local receiver and
 * applies the theme, in that order. Each login path builds a request and hands it to
 * RequestExecutor with a callback object that calls back into methods here. Server errors go to
 * handleLoginError, which opens captcha, verify-code or risk dialogs. A success goes to
 * onLoginSuccess, which saves the phone, tokens and cookies, notifies listeners, broadcasts and
 * returns the result.
 */
package com.jalnelix.login.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.lib.util.DisplayUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.login.LoginManager;
import com.jalnelix.login.action.ActionRegistry;
import com.jalnelix.login.action.BroadcastActions;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.login.request.BaseRequest2;
import com.jalnelix.login.request.RequestExecutor;
import com.jalnelix.login.net.request.EmailRequest;
import com.jalnelix.login.net.request.ExtendedRequest;
import com.jalnelix.login.net.request.ResetRequest;
import com.jalnelix.login.net.request.SocialRequest;
import com.jalnelix.login.net.request.TokenRequest;
import com.jalnelix.login.theme.ThemeConfig;
import com.jalnelix.login.ui.R;
import com.jalnelix.login.ui.callback.ImageCallback;
import com.jalnelix.login.ui.util.ViewUtils;
import com.jalnelix.login.ui.view.AdaptLayout;
import com.jalnelix.login.ui.view.LoadingDialog;
import com.jalnelix.login.util.AppIdProvider;
import com.jalnelix.login.util.CookieManager2;
import com.jalnelix.login.util.LoginStorage;
import com.jalnelix.login.util.StringHasher;
import com.jalnelix.login.util.TokenStore;
import com.jalnelix.vap.android.Status;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles every clickable view itself through onClick, dispatching by view id. Several fields are
 * package-private so the helper runnables, watchers and callbacks built with this activity can
 * read and change them.
 */
public class WdLoginActivity extends WdLoginBaseActivity implements View.OnClickListener {

    /**
     * Rebuilt on every QQ click in loginWithQq. onActivityResult forwards to it only while
     * awaitingQqResult is set.
     */
    private Tencent mTencent; //qq登录认证

    /**
     * Created lazily in initViews or sendWechatAuth, whichever runs first with it still null.
     */
    private IWXAPI api; //微信登录认证

    private TextView resetText;//"忘记密码"按钮对象

    private TextView registerText;//"注册"按钮对象

    private String appName; //AppName

    private String qqAppId; //qqAppId

    private String wxAppId; //wxAppId

    private LinearLayout animContainer; //login_register_reset部分及逻辑view布局父控件

    AdaptLayout rootLayout; //整个界面的父控件

    private LinearLayout editContainer; //phone_password即输入逻辑view布局父控件

    private LinearLayout thirdPartContainer; //第三方登录布局父控件

    private RelativeLayout iconContainer; //logo布局父控件

    Button loginButton;//"登录"按钮

    private RelativeLayout wxLoginView;//"微信"按钮

    private ImageView qqLoginView;//"QQ"按钮

    private ImageView ssoLoginView;//"SSO登录"按钮

    private ImageView msgLoginView;//"短信登录"按钮

    private TextView areaCodeText;//"区号"文本

    /**
     * True from onResume until onStop. showLoading and dismissLoading do nothing while it is
     * false.
     */
    private boolean resumed; //界面展示标志位

    EditText usernameInput;//用户名输入框

    EditText passwordInput;//密码输入框

    ImageView phoneClearButton;//清除手机号按钮

    private ImageView eyeButton;//眼睛按钮

    private RelativeLayout toolbarContainer;//标题栏背景

    private ImageView toolbarBack;//标题栏返回按钮

    private ImageView toolbarLogo;//标题栏LOGO

    ImageView jalnelixLogo;//LOGO

    private boolean passwordHidden = true; //是否隐藏密码

    private LoadingDialog loadingDialog; //菊花条

    /**
     * animateLogoShrink moves animContainer up by this many pixels, and animateLogoExpand moves it
     * back to 0.
     */
    float containerOffset;//LOGO动画矢量值

    int screenWidth;//屏幕宽度

    /**
     * Set to 101 for password login, 102 for WeChat, 103 for QQ and 104 in submitSmsLogin, just
     * before each request is sent.
     */
    int loginMode;//模式

    private LocalBroadcastManager localBroadcastManager; //广播管理

    private BroadcastReceiver actionReceiver; //广播

    /**
     * Filled from status.getMessage() when the server answers 30000 or 30001. It is then sent as
     * the captcha session in submitPasswordLogin, as the captcha answer in submitSmsLogin, and as
     * the extra in requestVerifyToken.
     */
    private String statusMessage; //服务端返回的token，提交验证码时需要该token

    /**
     * Captured on each password submit so startRegisterOrReset can pass the same password on.
     */
    private String password; //密码

    boolean logoShrunk;//LOGO是否缩小

    /**
     * Comes from the "req_code" extra, or -1 when absent. It is reused as the request code for
     * child screens and matched in onActivityResult.
     */
    private int requestCode;//模块请求码

    /**
     * Cleared on the first WeChat tap, so later taps do not send another authorization request
     * while it stays false.
     */
    boolean firstWxClick = true; //第一次调用微信登录

    long retryDelay = 2000;

    /**
     * Tells onActivityResult that the next result belongs to the QQ SDK rather than to a child
     * screen.
     */
    private boolean awaitingQqResult = false; //是否正在进行QQ登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initViews looks up views, and every later step uses
        // those views.
        applyContentLayout();
        initViews();
        // Listeners are attached only after initViews has filled the view fields; before that the
        // fields are null.
        sendSureBroadcast();
        readIntentExtras();
        // From here on, WeChat codes and finish-all broadcasts reach this screen, until onDestroy
        // unregisters the receiver.
        registerActionReceiver();
        // Applies the theme colors and drawables, and positions the logo when LoginManager reports
        // ready.
        sendCancelBroadcast();
        // The status-bar layout and padding fix are applied only when LoginManager reports ready,
        // the same condition that shifts the logo down in sendCancelBroadcast.
        if (LoginManager.getInstance().isReady()) {
            applyStatusBarLayout();
            fixStatusBarPadding(toolbarContainer);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerActionReceiver. Without this, the local manager would keep a
        // reference to the receiver and so to this destroyed activity.
        localBroadcastManager.unregisterReceiver(actionReceiver);
    }

    /**
     * 注册广播：接收微信登录的code，以及关闭所有页面的广播
     */
    private void registerActionReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.WE_CHAT_LOGIN_ACTION);
        intentFilter.addAction("action_finish_all_pages");
        actionReceiver = new ActionReceiver();
        // Registered with LocalBroadcastManager, so only broadcasts sent in-process through the
        // same manager reach it.
        localBroadcastManager.registerReceiver(actionReceiver, intentFilter);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        appName = intent.getStringExtra("app_name");
        requestCode = intent.getIntExtra("req_code", -1);
        // If the registry has no entry for appName, both app ids stay null. The entry's title
        // field holds the WeChat id and its url field the QQ id.
        if (ActionRegistry.actions != null && ActionRegistry.actions.get(appName) != null) {
            wxAppId = ActionRegistry.actions.get(appName).title;
            qqAppId = ActionRegistry.actions.get(appName).url;
        }

    }

    /**
     * 进行主题设置
     */
    private void sendCancelBroadcast() {
        // Each theme list holds maps keyed by attribute. Per map, only the first matching key in
        // the else-if chain is applied. For example, a login map with both backgroundColor and
        // textColor sets only the background color.
        List<HashMap<String, Integer>> loginThemes = ThemeConfig.themes.get("login");
        List<HashMap<String, Integer>> registerThemes = ThemeConfig.themes.get("register");
        List<HashMap<String, Integer>> resetThemes = ThemeConfig.themes.get("reset");
        List<HashMap<String, Integer>> toolbarThemes = ThemeConfig.themes.get("toolbar");
        List<HashMap<String, Integer>> appThemes = ThemeConfig.themes.get("app");
        // Every one of these size() calls needs its key to exist in ThemeConfig.themes. A missing
        // key yields null from get and throws here.
        int loginSize = ThemeConfig.themes.get("login").size();
        int registerSize = ThemeConfig.themes.get("register").size();
        int resetSize = ThemeConfig.themes.get("reset").size();
        int toolbarSize = ThemeConfig.themes.get("toolbar").size();
        ThemeConfig.themes.get("service").size();
        int appSize = ThemeConfig.themes.get("app").size();

        //主题设置
        if (loginSize > 0) {
            for (int i = 0; i < loginSize; i++) {
                if (loginThemes.get(i).containsKey("backgroundColor")) {
                    loginButton.setBackgroundColor(getResources().getColor(loginThemes.get(i).
                            get("backgroundColor")));
                } else if (loginThemes.get(i).containsKey("textColor")) {
                    loginButton.setTextColor(getResources().getColor(loginThemes.get(i).
                            get("textColor")));
                } else if (loginThemes.get(i).containsKey("background")) {
                    int drawable = loginThemes.get(i).
                            get("background");
                    loginButton.setBackgroundDrawable(getResources().getDrawable(drawable));
                }
            }
        }
        if (registerSize > 0) {
            for (int i = 0; i < registerSize; i++) {
                if (registerThemes.get(i).containsKey("backgroundColor")) {
                    registerText.setBackgroundColor(getResources().getColor(registerThemes.get(i).
                            get("backgroundColor")));
                } else if (registerThemes.get(i).containsKey("textColor")) {
                    registerText.setTextColor(getResources().getColor(registerThemes.get(i).
                            get("textColor")));
                } else if (registerThemes.get(i).containsKey("background")) {
                    int drawable = registerThemes.get(i).
                            get("background");
                    registerText.setBackgroundDrawable(getResources().getDrawable(drawable));
                }
            }
        }
        if (resetSize > 0) {
            for (int i = 0; i < resetSize; i++) {
                if (resetThemes.get(i).containsKey("backgroundColor")) {
                    resetText.setBackgroundColor(getResources().getColor(resetThemes.get(i).
                            get("backgroundColor")));
                } else if (resetThemes.get(i).containsKey("textColor")) {
                    // Unlike the other branches, this passes the map value straight to
                    // setTextColor as a color int, not as a resource id resolved through
                    // getResources().
                    resetText.setTextColor(resetThemes.get(i).
                            get("textColor"));
                } else if (resetThemes.get(i).containsKey("background")) {
                    int drawable = resetThemes.get(i).
                            get("background");
                    resetText.setBackgroundDrawable(getResources().getDrawable(drawable));
                }
            }
        }
        if (toolbarSize > 0) {
            for (int i = 0; i < toolbarSize; i++) {
                // A toolbar background color is applied to both the container and the back button,
                // so the button blends into the bar.
                if (toolbarThemes.get(i).containsKey("backgroundColor")) {
                    toolbarContainer.setBackgroundColor(getResources().getColor(toolbarThemes.get(i).
                            get("backgroundColor")));
                    toolbarBack.setBackgroundColor(getResources().getColor(toolbarThemes.get(i).
                            get("backgroundColor")));
                } else if (toolbarThemes.get(i).containsKey("background")) {
                    int drawable = toolbarThemes.get(i).
                            get("background");
                    toolbarContainer.setBackgroundDrawable(getResources().getDrawable(drawable));
                }
            }
        }
        if (appSize > 0) {
            for (int i = 0; i < appSize; i++) {
                // The same logo goes into both the large logo and the toolbar logo, so the
                // shrunken logo and the toolbar copy match.
                if (appThemes.get(i).containsKey("logo")) {
                    jalnelixLogo.setImageDrawable(getResources().getDrawable(appThemes.get(i).
                            get("logo")));
                    toolbarLogo.setImageDrawable(getResources().getDrawable(appThemes.get(i).
                            get("logo")));
                } else if (appThemes.get(i).containsKey("backgroundColor")) {
                    rootLayout.setBackgroundColor(getResources().getColor(appThemes.get(i).
                            get("backgroundColor")));
                    editContainer.setBackgroundColor(getResources().getColor(appThemes.get(i).
                            get("backgroundColor")));
                } else if (appThemes.get(i).containsKey("textColor")) {
                    areaCodeText.setTextColor(getResources().getColor(appThemes.get(i).
                            get("textColor")));
                }
            }
        }
        if (LoginManager.getInstance().isReady()) {
            // Pushes the logo down by 60dp plus the status-bar height, then posts
            // LogoLayoutRunnable so it runs after this layout change has been measured.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) jalnelixLogo.getLayoutParams();
            params.topMargin = DisplayUtils.dp2px(this, 60f) + getStatusBarHeight(this);
            jalnelixLogo.setLayoutParams(params);
            jalnelixLogo.post(new LogoLayoutRunnable(this));
        }
    }

    /**
     * 设置点击监听（各button监听、title栏返回监听、区号输入事件监听）
     * 设置文本变化（用户名文本变化事件、密码文本变化事件）
     * 设置触控监听（手机号编辑框的触控监听、密码编辑框的触控监听）
     * 设置键盘监听
     */
    private void sendSureBroadcast() {
        //设置点击监听（各button监听、title栏返回监听、区号输入事件监听）
        loginButton.setOnClickListener(this);
        // Each of these views routes to onClick, which branches on the view id. A view missing
        // from the chain there does nothing when tapped.
        registerText.setOnClickListener(this);
        resetText.setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        ssoLoginView.setOnClickListener(this);
        msgLoginView.setOnClickListener(this);
        toolbarBack.setOnClickListener(this);
        areaCodeText.setOnClickListener(this);
        phoneClearButton.setOnClickListener(this);
        usernameInput.setOnClickListener(this);
        eyeButton.setOnClickListener(this);
        //设置文本变化（用户名文本变化事件、密码文本变化事件）
        usernameInput.addTextChangedListener(new InputTextWatcher(this));
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
        //设置触控监听（手机号编辑框的触控监听、密码编辑框的触控监听）
        usernameInput.setOnTouchListener(new PhoneInputTouchListener(this));
        passwordInput.setOnTouchListener(new PasswordInputTouchListener(this));
        //设置键盘监听
        rootLayout.setKeyListener(new ViewportChangeListener(this));
    }

    /**
     * LOGO缩小并移到标题栏，输入区域上移
     */
    final void animateLogoShrink() {
        logoShrunk = true;
        // translationX is built from integer halves and sixths plus a float margin. With
        // screenWidth 1080, a logo width of 300 and a margin of 16px: -540 + 50 + 16 = -474px. The
        // logo scales to half size, rises 61dp, and the input area moves up with it, both over 600
        // ms.
        jalnelixLogo.animate().scaleX(0.5f).scaleY(0.5f)
                .translationX(-screenWidth / 2
                        + jalnelixLogo.getWidth() / 6
                        + getResources().getDimension(R.dimen.tool_bar_logo_margin))
                .translationY(-DisplayUtils.dp2px(this, 61f))
                .setDuration(600).start();
        animContainer.animate().translationY(-containerOffset).setDuration(600).start();
    }

    /**
     * LOGO与输入区域复原
     */
    final void animateLogoExpand() {
        logoShrunk = false;
        // The toolbar copy is hidden and the icon container shown before the large logo animates
        // back to scale 1 at its original position.
        toolbarLogo.setVisibility(View.GONE);
        iconContainer.setVisibility(View.VISIBLE);
        jalnelixLogo.animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0).setDuration(600).start();
        animContainer.animate().translationY(0).setDuration(600).start();
    }

    private void initViews() {
        rootLayout = (AdaptLayout) findViewById(R.id.login_page_parent);
        animContainer = (LinearLayout) findViewById(R.id.anim_container);
        editContainer = (LinearLayout) findViewById(R.id.edit_container);
        iconContainer = (RelativeLayout) findViewById(R.id.icon_container);
        thirdPartContainer = (LinearLayout) findViewById(R.id.third_part_login_container);
        loginButton = (Button) findViewById(R.id.login);
        registerText = (TextView) findViewById(R.id.register);
        resetText = (TextView) findViewById(R.id.reset);
        wxLoginView = (RelativeLayout) findViewById(R.id.view_wx_login);
        qqLoginView = (ImageView) findViewById(R.id.view_qq_login);
        ssoLoginView = (ImageView) findViewById(R.id.view_sso_login);
        msgLoginView = (ImageView) findViewById(R.id.view_msg_login);
        areaCodeText = (TextView) findViewById(R.id.code);
        usernameInput = (EditText) findViewById(R.id.username);
        passwordInput = (EditText) findViewById(R.id.password);
        phoneClearButton = (ImageView) findViewById(R.id.phone_clear);
        eyeButton = (ImageView) findViewById(R.id.eye);
        toolbarContainer = (RelativeLayout) findViewById(R.id.tool_bar_title_container);
        toolbarBack = (ImageView) findViewById(R.id.tool_bar_back);
        jalnelixLogo = (ImageView) findViewById(R.id.jalnelix_logo);
        toolbarLogo = (ImageView) findViewById(R.id.toolbar_logo);

        // The login button starts disabled.
        loginButton.setEnabled(false);

        // 初始化微信登录
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, wxAppId, false);
        }

        // 根据配置设定各登录入口是否显示
        if (!LoginManager.getInstance().showWechatLogin &&
                !LoginManager.getInstance().showPasswordLogin &&
                !LoginManager.getInstance().showRegister) {
            thirdPartContainer.setVisibility(View.GONE);
        }

        // The WeChat icon needs both showSmsLogin and an installed WeChat app. QQ follows
        // showWechatLogin, SSO follows showPasswordLogin, and the SMS icon follows showRegister.
        if (!LoginManager.getInstance().showSmsLogin || !api.isWXAppInstalled()) {
            wxLoginView.setVisibility(View.GONE);
        }
        if (!LoginManager.getInstance().showWechatLogin) {
            qqLoginView.setVisibility(View.GONE);
        }
        if (!LoginManager.getInstance().showPasswordLogin) {
            ssoLoginView.setVisibility(View.GONE);
        }
        if (!LoginManager.getInstance().showRegister) {
            msgLoginView.setVisibility(View.GONE);
        }

        // Posting defers LayoutMeasureRunnable until the button has been laid out, so real sizes
        // can be read.
        loginButton.post(new LayoutMeasureRunnable(this));

        // 恢复上次保存的区号与手机号
        String areaCode = LoginStorage.getString(this, "user_phone_code");
        String phone = LoginStorage.getString(this, "user_phone_number");
        if (!TextUtils.isEmpty(areaCode)) {
            areaCodeText.setText("+" + areaCode);
        }

        if (!TextUtils.isEmpty(phone)) {
            usernameInput.setText(phone);
            try {
                // Puts the cursor after the restored number. Any exception is caught and printed,
                // so a bad selection cannot stop view setup.
                usernameInput.setSelection(phone.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The clear button is shown only when there is text for it to clear.
        if (usernameInput.getText().length() > 0) {
            phoneClearButton.setVisibility(View.VISIBLE);
        }

        // Enlarges the tap area of the small register and reset texts by 30 on every side, without
        // changing their drawn size.
        ViewUtils.expandTouchArea(registerText, 30, 30, 30, 30);
        ViewUtils.expandTouchArea(resetText, 30, 30, 30, 30);

    }

    /**
     * 设置使用的LOGIN布局
     */
    private void applyContentLayout() {
        // bizType is used as a layout resource id, with -1 meaning fall back to the default login
        // layout.
        int layout = LoginManager.getInstance().bizType;
        if (layout != -1) {
            setContentView(layout);
        } else {
            setContentView(R.layout.vd_login_activity_login);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login) {
            trackClick("login_login", "点击登录按钮");
            // An empty captcha means the first attempt is sent without a captcha. handleLoginError
            // may later lead to a retry that carries one.
            submitPasswordLogin("");
        } else if (id == R.id.register) {
            trackClick("login_register", "点击注册按钮");
            startRegister();
        } else if (id == R.id.reset) {
            trackClick("login_forget", "点击忘记密码页面");
            startResetPassword();
        } else if (id == R.id.view_wx_login) {
            trackClick("login_wechat", "点击微信登录");
            loginWithWechat();
        } else if (id == R.id.view_qq_login) {
            trackClick("login_qq", "点击qq登录");
            loginWithQq();
        } else if (id == R.id.view_sso_login) {
            trackClick("login_sso", "sso登录");
            loginWithSso();
        } else if (id == R.id.view_msg_login) {
            trackClick("login_msg", "短信登录");
            startSmsLogin();
        } else if (id == R.id.tool_bar_back) {
            // The cancel broadcast (code 5) goes out before finishing, so listeners learn the user
            // left without logging in.
            broadcastCancel();
            finish();
        } else if (id == R.id.code) {
            trackClick("login_areacode", "点击区号输入框");
            // Request code 100 is what onActivityResult checks to put the chosen country code into
            // areaCodeText.
            startActivityForResult(new Intent(this, SelectCountryActivity.class), 100);
        } else if (id == R.id.phone_clear) {
            usernameInput.setText("");
        } else if (id == R.id.eye) {
            togglePasswordVisibility();
            trackClick("eye", "点击'明文/密文切换'按钮");
        }
    }

    private void loginWithSso() {

    }

    /**
     * 手机短信登录
     */
    private void startSmsLogin() {
        // jump_type tells InputMobileNumberActivity which flow to run: 4 here, 3 for session
        // verify, 2 for reset and 1 for register. With the default requestCode of -1, Android's
        // startActivityForResult delivers no result.
        Intent intent = new Intent(this, InputMobileNumberActivity.class);
        intent.putExtra("app_name", appName);
        intent.putExtra("jump_type", 4);
        intent.putExtra("req_code", requestCode);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 明文密文切换
     */
    private void togglePasswordVisibility() {
        // HideReturnsTransformationMethod shows the password as plain text. The flag is flipped
        // only after the icon and transformation are updated.
        if (passwordHidden) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eyeButton.setImageDrawable(getResources().getDrawable(R.drawable.eye_icon_show));
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeButton.setImageDrawable(getResources().getDrawable(R.drawable.eye_icon_hide));
        }
        passwordHidden = !passwordHidden;
    }

    /**
     * 点击按钮的event统计
     */
    final void trackClick(String name, String description) {
        // Analytics failures are caught and printed, so a tracking error never stops the click
        // action that follows.
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("description", description);
            WDUT.commitClickEvent(name, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * qq登录
     */
    private void loginWithQq() {
        // A new Tencent instance is created on each tap. The "all" scope asks for every
        // permission, and the outcome arrives in QqLoginListener once onActivityResult has
        // forwarded the SDK's result.
        loginMode = 103;
        awaitingQqResult = true;
        mTencent = Tencent.createInstance(qqAppId, this);
        mTencent.login(this, "all", new QqLoginListener());
    }

    class QqLoginListener implements IUiListener {

        private QqLoginListener() {
        }

        @Override
        public void onComplete(Object o) {
            // The SDK returns its result as an object whose string form is JSON. String.valueOf
            // keeps expires_in usable whether it comes back as a number or a string.
            JSONObject object = JSON.parseObject(o.toString());
            BaseRequest2 request = ResetRequest.builder()
                    .setContext(WdLoginActivity.this)
                    .setOpenId((String) object.get("openid"))
                    .setAccessToken((String) object.get("access_token"))
                    .setExpiresIn(String.valueOf(object.get("expires_in")))
                    .build();
            // The "submitting" dialog appears only once QQ has answered, and LoginInnerCallback
            // takes over from there.
            showLoading(false);
            RequestExecutor.execute(request, new LoginInnerCallback(WdLoginActivity.this));
        }

        @Override
        public void onError(UiError error) {
            // Errors and cancels are only logged. No loading dialog has been shown on this path
            // yet, so there is nothing to dismiss.
            Log.d(className, "onError: " + error.toString());
        }

        @Override
        public void onCancel() {
            Log.d(className, "onCancel: ");
        }
    }

    /**
     * 微信登录
     */
    private void loginWithWechat() {
        //防止多次重复调用微信登录
        new Thread(new SleepRunnable(this)).start();
        // SleepRunnable starts on a fresh thread for every tap, but only a tap made while
        // firstWxClick is set sends the authorization request.
        if (firstWxClick) {
            firstWxClick = false;
            sendWechatAuth();
        }
    }

    private void sendWechatAuth() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, wxAppId, false);
        }
        // The installed-app and network checks each end with a toast. Only when both pass is the
        // app registered and the request sent.
        if (!api.isWXAppInstalled()) {
            AppIdProvider.showToast(this, "您的手机上未安装微信客户端");
        } else if (!AppIdProvider.isNetworkAvailable(this)) {
            AppIdProvider.showToast(this, "网络连接不可用");
        } else {
            api.registerApp(wxAppId);

            // send oauth request
            final String state = generateWechatState();
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = state;
            api.sendReq(req);
            // Shows the "opening WeChat" message while the user is switched to the WeChat app.
            showLoading(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A loading dialog still showing when the screen comes back, for example after returning
        // from WeChat or QQ, is dismissed here.
        resumed = true;
        if (isLoadingShowing()) {
            dismissLoading();
        }
        // 限制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private String generateWechatState() {
        // SystemClock.currentThreadTimeMillis is CPU time of the current thread, not wall-clock
        // time. The state is "wdBuyer", then that time, then the last six characters of the hash,
        // so the hash must be at least six characters long.
        String time = String.valueOf(SystemClock.currentThreadTimeMillis());
        String key = StringHasher.hash("from.2000W.to.100Billion" + time);
        return "wdBuyer" + time + key.substring(key.length() - 6);
    }

    /**
     * 微信登录，用微信授权返回的code向服务端提交登录请求
     *
     * @param session 微信授权返回的code
     */
    private void requestLoginBySession(final String session) {
        // ClearStateRunnable is posted 100 ms later on the button's view queue. The network
        // request starts right away, independently of it.
        loginMode = 102;
        //微信登录走SocialRequest
        BaseRequest2 request = SocialRequest.builder()
                .setContext(this)
                .setCode(session)
                .build();
        loginButton.postDelayed(new ClearStateRunnable(this), 100);
        RequestExecutor.execute(request, new WdLoginCallback(this));
    }

    void onLoginSuccess(Object data) {
        // The steps run in a fixed order: save phone, tokens and cookies, then notify callbacks
        // and broadcast, and only then set the result and finish. Listeners can therefore already
        // find the stored tokens.
        LoginResponse response = (LoginResponse) data;
        savePhoneCredentials(response);
        saveTokens(response);
        saveCookies(response);
        notifyLoginListeners(response);
        broadcastLoginSuccess(response);
        finishWithResult((Parcelable) response);
        dismissLoading();
    }

    /**
     * 进入手机号输入页面继续登录
     *
     * @param session 登录会话
     */
    private void startSessionVerify(String session) {
        // jump_type 3 continues login with the given session on the phone-number screen. The
        // result returns through the requestCode branch of onActivityResult.
        Intent intent = new Intent(this, InputMobileNumberActivity.class);
        intent.putExtra("app_name", appName);
        intent.putExtra("jump_type", 3);
        intent.putExtra("req_code", requestCode);
        intent.putExtra("session", session);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 开始重置密码
     */
    final void startResetPassword() {
        // The caller's "param" extra is copied in the same form it came in, either Serializable or
        // Parcelable, so the next screen can hand it back. This is repeated in the register,
        // register-or-reset and finish-with-result paths.
        Intent intent = new Intent(this, InputMobileNumberActivity.class);
        intent.putExtra("app_name", appName);
        //区分是注册还是重置密码
        intent.putExtra("jump_type", 2);
        intent.putExtra("req_code", requestCode);
        //回传值
        if (!TextUtils.isEmpty(getIntent().getStringExtra("param_type"))) {
            if (getIntent().getStringExtra("param_type").equals("serializable")) {
                intent.putExtra("param_type", "serializable");
                intent.putExtra("param", getIntent().getSerializableExtra("param"));
            } else {
                intent.putExtra("param_type", "parcelable");
                intent.putExtra("param", (Parcelable) getIntent().getParcelableExtra("param"));
            }
        }

        startActivityForResult(intent, requestCode);
    }

    private void startRegister() {
        Intent intent = new Intent(this, InputMobileNumberActivity.class);
        intent.putExtra("app_name", appName);
        //区分是注册还是重置密码
        intent.putExtra("jump_type", 1);
        intent.putExtra("req_code", requestCode);
        //回传值
        if (!TextUtils.isEmpty(getIntent().getStringExtra("param_type"))) {
            if (getIntent().getStringExtra("param_type").equals("serializable")) {
                intent.putExtra("param_type", "serializable");
                intent.putExtra("param", getIntent().getSerializableExtra("param"));
            } else {
                intent.putExtra("param_type", "parcelable");
                intent.putExtra("param", (Parcelable) getIntent().getParcelableExtra("param"));
            }
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 密码登录
     * @param captcha 验证码
     */
    void submitPasswordLogin(String captcha) {
        // isPasswordFilled returns true when the password is non-empty, and shows a toast and
        // returns false when it is empty.
        if (isPasswordFilled()) {
            // For "+86", exactly 11 characters are required. A 10-digit number such as 1380013800
            // only shows a toast, and no request is sent.
            if (areaCodeText.getText().toString().equals("+86")
                    && usernameInput.getText().length() != 11) {
                AppIdProvider.showToast(this, "请输入11位手机号!");
            } else {
                loginMode = 101;
                showLoading(false);
                // substring(1) drops the leading "+", so "+86" becomes "86". This assumes the text
                // always starts with a one-character prefix.
                String countryCode = areaCodeText.getText().toString().trim().substring(1);
                String phone = usernameInput.getText().toString();
                password = passwordInput.getText().toString();
                // The account values go into the builder's action, account and source fields. The
                // captcha is turned on only when both the stored session and the typed captcha are
                // non-empty.
                BaseRequest2 request = EmailRequest.builder()
                        .setContext(this)
                        .setAction(countryCode)
                        .setAccount(phone)
                        .setSource(password)
                        .setCaptchaSession(TextUtils.isEmpty(statusMessage) ? "" : statusMessage)
                        .setCaptchaAnswer(TextUtils.isEmpty(captcha) ? "" : captcha)
                        .setUseCaptcha(!TextUtils.isEmpty(statusMessage) && !TextUtils.isEmpty(captcha))
                        .build();
                RequestExecutor.execute(request, new WdLoginErrorCallback(this));
            }
        }

    }

    /**
     * 将区号与手机号都保存下来
     * @param response
     */
    private void savePhoneCredentials(LoginResponse response) {
        String code = response.user.code;
        String phone = response.user.phone;
        // The phone is stored only when both parts are present. A partial response leaves the
        // earlier saved values in place, and initViews restores them on the next visit.
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(phone)) {
            LoginStorage.putString(this, "user_phone_code", code);
            LoginStorage.putString(this, "user_phone_number", phone);
        }
    }

    /**
     * 错误处理
     * @param status
     */
    void handleLoginError(Status status) {
        // 22017 and 30003 open an error dialog, 30002 a verify-code dialog, and 30004 and 23 only
        // a toast. Other codes strictly between 30000 and 40000 open the risk dialog.
        switch (status.getCode()) {
            case 22017:
                showErrorDialog(messageOrDefault(status.getDescription()));
                break;
            case 30002:
                showVerifyCodeDialog(status);
                break;
            case 30003:
                showErrorDialog(messageOrDefault(status.getDescription()));
                break;
            case 30004:
                AppIdProvider.showToast(this, messageOrDefault(status.getDescription()));
                break;
            case 23:
                AppIdProvider.showToast(this, "服务器开小差!");
                break;
            case 30000:
            case 30001:
                // The server message is kept as the captcha session before the dialog opens,
                // because requestVerifyToken reads statusMessage to fetch the image.
                statusMessage = status.getMessage();
                showCaptchaDialog(status);
                AppIdProvider.showToast(this, messageOrDefault(status.getDescription()));
                break;
            default:
                if (status.getCode() > 30000 && status.getCode() < 40000) {
                    showRiskDialog(status);
                } else {
                    AppIdProvider.showToast(this, messageOrDefault(status.getDescription()));
                }
                break;
        }
        // After any error the button is locked for 2000 ms and then re-enabled by
        // EnableLoginButtonRunnable, which throttles rapid resubmits.
        loginButton.setEnabled(false);
        loginButton.postDelayed(new EnableLoginButtonRunnable(this), 2000);
    }

    private String messageOrDefault(String message) {
        // Both null and "" fall back to the generic retry message.
        return TextUtils.isEmpty(message) ? "系统开小差，请稍后重试" : message;
    }

    /**
     * 身份验证dialog
     * @param status
     */
    private void showRiskDialog(final Status status) {
        RiskyLoginDialog dialog = new RiskyLoginDialog(this, R.style.risky_dialog)
                .setMessage(messageOrDefault(status.getDescription()))
                .setConfirmText("身份验证");
        // The listener receives the dialog and the original status, so the confirm action can act
        // on that status.
        dialog.setListener(new RiskyDialogConfirmListener(this, dialog, status));
        dialog.show();
    }

    void verifyIdentity(Status status) {
        // When LoginManager has no security URL, a built-in default is used. The device UDID is
        // fetched asynchronously, and RiskyWebUrlCallback gets the URL and status once it arrives.
        String url = LoginManager.getInstance().securityUrl;
        if (TextUtils.isEmpty(url)) {
            url = "https://sso.example/login/verify.php";
        }
        WDUT.getUDID(this, new RiskyWebUrlCallback(this,
                new String[]{url}, status));
    }

    private void showVerifyCodeDialog(Status status) {
        RiskyLoginDialog dialog = new RiskyLoginDialog(this, R.style.risky_dialog)
                .setMessage(messageOrDefault(status.getDescription()))
                .setConfirmText("接收验证码");
        // Shown for code 30002. Its listener gets only the dialog, not the status.
        dialog.setListener(new RiskyDialogDismissListener(this, dialog));
        dialog.show();
    }

    final void startRegisterOrReset() {
        Intent intent = new Intent(this, RegisterOrResetActivity.class);
        intent.putExtra("jump_type", -1);
        intent.putExtra("app_name", appName);
        // The code is the trimmed area text without its first character. The password is the one
        // captured on the last submitPasswordLogin.
        intent.putExtra("code", areaCodeText.getText().toString().trim()
                .substring(1, areaCodeText.getText().toString().trim().length()));
        intent.putExtra("number", usernameInput.getText().toString().trim());
        intent.putExtra("password", password);
        intent.putExtra("req_code", requestCode);
        //回传值
        if (!TextUtils.isEmpty(getIntent().getStringExtra("param_type"))) {
            if (getIntent().getStringExtra("param_type").equals("serializable")) {
                intent.putExtra("param_type", "serializable");
                intent.putExtra("param", getIntent().getSerializableExtra("param"));
            } else {
                intent.putExtra("param_type", "parcelable");
                intent.putExtra("param", (Parcelable) getIntent().getParcelableExtra("param"));
            }
        }
        // Plain startActivity is used, so this screen's outcome never comes back through
        // onActivityResult.
        startActivity(intent);
    }

    void submitSmsLogin(String captcha) {
        loginMode = 104;
        showLoading(false);
        // The country code is derived the same way as in submitPasswordLogin: the first character
        // is stripped.
        String countryCode = areaCodeText.getText().toString().trim()
                .substring(1, areaCodeText.getText().toString().trim().length());
        String phone = usernameInput.getText().toString().trim();
        // Here the stored statusMessage fills the captcha-answer field and the typed captcha fills
        // goal. The captcha is used only when both are non-empty, and LoginSuccessCallback handles
        // the reply.
        BaseRequest2 request = ExtendedRequest.builder()
                .setType(-1)
                .setAction(countryCode)
                .setAccount(phone)
                .setContext(this)
                .setCaptchaAnswer(TextUtils.isEmpty(statusMessage) ? "" : statusMessage)
                .setGoal(TextUtils.isEmpty(captcha) ? "" : captcha)
                .setUseCaptcha(!TextUtils.isEmpty(statusMessage) && !TextUtils.isEmpty(captcha)).build();
        RequestExecutor.execute(request, new LoginSuccessCallback(this));
    }

    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction is never null here, because the filter only admits the two registered
            // actions.
            if (intent.getAction().equals(BroadcastActions.WE_CHAT_LOGIN_ACTION)) {
                //微信登录广播
                String code = intent.getStringExtra("code");
                // An empty WeChat code is ignored, which leaves any loading dialog up until
                // onResume or onStop.
                if (!TextUtils.isEmpty(code)) {
                    requestLoginBySession(code);
                }
            } else if (intent.getAction().equals("action_finish_all_pages")) {
                // Every page finishes on this broadcast unless the sender sets
                // broadcast_without_main to true.
                if (!intent.getBooleanExtra("broadcast_without_main", false)) {
                    finish();
                }
            }
        }
    }

    void requestVerifyToken(ImageCallback callback) {
        // The captcha image is requested with the session in statusMessage. CaptchaImageCallback
        // passes the result on to the given ImageCallback.
        BaseRequest2 request = TokenRequest.builder()
                .setExtra(statusMessage)
                .build();
        RequestExecutor.execute(request, new CaptchaImageCallback(this, callback));
    }

    private void showCaptchaDialog(final Status status) {
        // A bundled placeholder image is encoded to PNG bytes and passed to both the dialog
        // listener and the refresh listener, so each has something to show until the real captcha
        // arrives.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.vd_login_pic_loading);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, baos);
        final byte[] builder = baos.toByteArray();

        PicCodeDialog dialog = new PicCodeDialog(this, R.style.risky_dialog);
        dialog.setListener(new SmsCodeCallback(this, dialog, builder));
        dialog.show();

        // The dialog is shown before the request, so the fetched image lands in a dialog that is
        // already open.
        requestVerifyToken(new CaptchaRefreshListener(this, dialog, builder));
    }

    /**
     * 返回登录结果并关闭页面
     * @param response
     */
    private void finishWithResult(Parcelable response) {
        // The result carries code 1, the response and the original req_code, plus the caller's
        // "param" in its original form.
        Intent data = new Intent();
        data.putExtra("login_response", response);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("param_type"))) {
            if (getIntent().getStringExtra("param_type").equals("serializable")) {
                data.putExtra("param", getIntent().getSerializableExtra("param"));
            } else {
                data.putExtra("param", (Parcelable) getIntent().getParcelableExtra("param"));
            }
        }
        data.putExtra("code", 1);
        data.putExtra("req_code", requestCode);
        setResult(RESULT_OK, data);
        finish();
    }

    private boolean isPasswordFilled() {
        boolean pwEmpty = true;
        // The flag name is inverted: it is true while the password is filled and set to false only
        // when the field is empty.
        if (passwordInput.length() == 0) {
            AppIdProvider.showToast(this, "密码不能为空!");
            pwEmpty = false;
        }
        return pwEmpty;
    }

    void broadcastFailure(Status status) {
        // Finish broadcasts share one action and tell outcomes apart by "code": 1 for success, 2
        // for failure and 5 for cancel. Each puts LoginManager's timeout value into req_code.
        Intent data = new Intent(BroadcastActions.LOGIN_FINISH_ACTION);
        data.putExtra("code", 2);
        data.putExtra("req_code", LoginManager.getInstance().timeout);
        Bundle bundle = new Bundle();
        bundle.putSerializable("status", status);
        data.putExtras(bundle);
        sendBroadcast(data);
    }

    private void broadcastLoginSuccess(LoginResponse response) {
        Intent data = new Intent(BroadcastActions.LOGIN_FINISH_ACTION);
        data.putExtra("code", 1);
        data.putExtra("req_code", LoginManager.getInstance().timeout);
        data.putExtra("login_response", (Parcelable) response);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("param_type"))) {
            if (getIntent().getStringExtra("param_type").equals("serializable")) {
                data.putExtra("param", getIntent().getSerializableExtra("param"));
            } else {
                data.putExtra("param", (Parcelable) getIntent().getParcelableExtra("param"));
            }
        }
        // setPackage restricts delivery of the success broadcast to receivers in this app.
        data.setPackage(getPackageName());
        sendBroadcast(data);

        // redirectParams comes from the base activity. When it holds a "redirect" value, a
        // separate redirect broadcast is sent after the success broadcast, also limited to this
        // package.
        if (redirectParams != null && redirectParams.get("redirect") != null) {
            String redirect = redirectParams.get("redirect");
            if(redirect != null) {
                Intent intentRedirect = new Intent(BroadcastActions.COMMON_REDIRECT_ACTION);
                intentRedirect.putExtra("redirect",redirect);
                intentRedirect.setPackage(getPackageName());
                sendBroadcast(intentRedirect);
            }

        }
    }

    private void broadcastCancel() {
        Intent data = new Intent(BroadcastActions.LOGIN_FINISH_ACTION);
        data.putExtra("code", 5);
        data.putExtra("req_code", LoginManager.getInstance().timeout);
        sendBroadcast(data);
    }

    private void saveTokens(LoginResponse response) {
        String refreshToken = response.refreshToken;
        String token = response.token;
        // The refresh token and the access token are saved as given, including null values from
        // the response.
        TokenStore.saveRefreshToken(this, refreshToken);
        TokenStore.saveToken(this, token);
    }

    private void saveCookies(LoginResponse response) {
        // The cookie field is passed as a raw List.
        CookieManager2.saveCookies((Context) this, (List) response.cookie);
    }

    /**
     * 通知各登陆成功回调
     * @param response
     */
    private void notifyLoginListeners(LoginResponse response) {
        // The size is read once before the loop, and callbacks run in list order on the calling
        // thread.
        int size = LoginManager.getInstance().loginCallbacks.size();
        for (int i = 0; i < size; i++) {
            LoginManager.getInstance().loginCallbacks.get(i).onLoginSuccess(response);
        }
    }

    private boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    private void showLoading(boolean isWechat) {
        // Nothing is shown after destruction or while stopped. The dialog is created once and
        // reused, and only its message depends on isWechat.
        if (!isDestroyed() && resumed) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            if (isWechat) {
                loadingDialog.showMessage("正在唤起微信，请稍候");
                loadingDialog.show();
            } else {
                loadingDialog.showMessage("正在提交，请稍候");
                loadingDialog.show();
            }
        }
    }

    final void dismissLoading() {
        if (!isDestroyed() && resumed) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                // Nulling the dialog means the next showLoading builds a fresh one.
                loadingDialog = null;
            }
        }
    }

    private void showErrorDialog(String message) {
        RiskyLoginDialog dialog = new RiskyLoginDialog(this, R.style.risky_dialog)
                .setMessage(message);
        // Used for codes 22017 and 30003. Its listener gets only this activity.
        dialog.setListener(new RiskyDialogResetListener(this));
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The cancel broadcast goes out before the default back handling finishes the screen.
        broadcastCancel();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // resumed is cleared first, so the dismissLoading call below meets its own resumed guard
        // and returns without dismissing. onResume dismisses the dialog later instead.
        resumed = false;
        if (isLoadingShowing()) {
            dismissLoading();
        }
    }

    /**
     * 进入后一个界面所返回的Intent，用于QQ后处理
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is cleared before forwarding, so only the first result after a QQ tap goes to
        // the SDK. That result also skips super and the branches below.
        if (awaitingQqResult) {
            awaitingQqResult = false;
            mTencent.onActivityResult(requestCode, resultCode, data);
        } else {
            if (requestCode == 100) {
                if (resultCode == RESULT_OK) {
                    // The picker's "code" is shown as returned. The submit methods later drop its
                    // first character, expecting a "+" there.
                    areaCodeText.setText(data.getStringExtra("code"));
                }
            } else if (requestCode == this.requestCode) {
                // A successful child flow with data forwards that data as this screen's result and
                // closes it. A cancel or empty result keeps the login screen open.
                if (data != null && resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
