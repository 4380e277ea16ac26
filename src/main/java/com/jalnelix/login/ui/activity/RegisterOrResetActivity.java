/*
 * Runs an SMS-code screen that, depending on the jump type passed in the launching intent, binds a
 * phone number, logs in by code, or sets a password. onCreate picks a layout, reads intent extras,
 * binds views, wires listeners, applies theme maps and registers a local receiver for finish-all
 * broadcasts, and binding the views starts a handler-driven 60-second countdown. The submit and
 * resend clicks build one of several request builders from the country code, phone number, entered
 * code and any stored captcha state, and hand each to a callback object built with this activity.
 * Package-visible methods such as onLoginSuccess, handleStatus, submitCode and resetPassword are
 * what those helper classes can reach. On success the activity stores phone, tokens and cookies,
 * notifies listeners, broadcasts within its own package and finishes.
 */
package com.jalnelix.login.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.login.LoginManager;
import com.jalnelix.login.request.BaseRequest2;
import com.jalnelix.login.action.BroadcastActions;
import com.jalnelix.login.api.LoginListener;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.login.request.RequestExecutor;
import com.jalnelix.login.net.request.EmailRequest;
import com.jalnelix.login.net.request.ExtendedRequest;
import com.jalnelix.login.net.request.PhoneRequest;
import com.jalnelix.login.net.request.StepRequest;
import com.jalnelix.login.net.request.TokenRequest;
import com.jalnelix.login.theme.ThemeConfig;
import com.jalnelix.login.ui.R;
import com.jalnelix.login.ui.callback.ImageCallback;
import com.jalnelix.login.ui.view.LoadingDialog;
import com.jalnelix.login.util.AppIdProvider;
import com.jalnelix.login.util.CookieManager2;
import com.jalnelix.login.util.LoginStorage;
import com.jalnelix.login.util.TokenStore;
import com.jalnelix.vap.android.Status;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick serves the submit, back, resend-tip and eye views and dispatches on the view id.
 */
public class RegisterOrResetActivity extends WdLoginBaseActivity implements View.OnClickListener {

    private RelativeLayout toolBarTitleContainer;
    private TextView toolBarTitle;
    private ImageView toolBarBack;
    /**
     * The tip text also acts as the resend button, and its color can come from the msg theme's
     * textColor entry.
     */
    TextView tipMsg;
    private LinearLayout parentContainer;
    private RelativeLayout passwordContainer;
    private RelativeLayout phoneNumberContainer;
    private TextView countryCodeTag;
    private TextView phoneNumberText;
    private EditText codeInput;
    private EditText passwordInput;
    private ImageView eyeButton;
    /**
     * Submit starts disabled in initViews and is disabled again by every handled status.
     */
    Button submitButton;
    private String countryCode;
    private String phoneNumber;
    private String password;
    private BroadcastReceiver finishReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private LoadingDialog loadingDialog;
    /**
     * -1 means no caller result is expected, so finishWithResult calls AppIdProvider.finishLogin
     * instead of setResult.
     */
    private int requestCode = -1;
    /**
     * Taken from LoginManager.timeout rather than the intent, then sent as req_code in broadcasts
     * and passed to startLoginWithTimeout.
     */
    private long requestId = -1L;
    private boolean passwordVisible = false;
    private boolean forceReset = false;
    private LoginManager loginConfig = LoginManager.getInstance();
    /**
     * Both colors stay black unless the msg theme supplies textColor or unableTextColor entries.
     */
    int textColor = Color.BLACK;
    int unableTextColor = Color.BLACK;
    /**
     * Reset to 60 in initViews just before the first message 0 is sent to the handler.
     */
    int countdownSeconds = 60;
    /**
     * Built at field initialization with this activity; onDestroy removes its pending message 0
     * and nulls it.
     */
    Handler handler = new CountdownHandler(this);
    /**
     * Branches in this class test for 3, -1 and 4, and any other value takes the password-setting
     * path.
     */
    int jumpType;
    /**
     * Set to 102 on resend, 103 on reset, and 101 in submitCode only when jumpType is 3.
     */
    int requestMode;
    /**
     * Filled from the Status message on codes 30000 and 30001, then sent as captcha session or
     * answer in later requests and as the TokenRequest extra.
     */
    private String statusMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initViews finds views, and readIntentExtras
        // must run first because titles and visibility depend on jumpType and the phone number.
        // The listener and theme methods use fields bound by initViews, so they must follow it.
        super.onCreate(savedInstanceState);
        setupContentView();
        readIntentExtras();
        initViews();
        registerReceiver();
        sendSureBroadcast();
        sendCancelBroadcast();
        // Status bar layout and toolbar padding are adjusted only when LoginManager reports ready.
        if (LoginManager.getInstance().isReady()){
            applyStatusBarLayout();
            View toolBar = findViewById(R.id.tool_bar);
            fixStatusBarPadding(toolBar);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Portrait is re-requested on every resume.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending countdown messages are dropped so no tick runs after destruction; the unregister
        // pairs with registerReceiver from onCreate.
        handler.removeMessages(0);
        handler = null;
        localBroadcastManager.unregisterReceiver(finishReceiver);
    }

    private void registerReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        // The filter takes two actions, but FinishAllPagesReceiver finishes only on the finish-all
        // action, so WeChat login broadcasts reach it without effect.
        filter.addAction(BroadcastActions.WE_CHAT_LOGIN_ACTION);
        filter.addAction("action_finish_all_pages");
        finishReceiver = new FinishAllPagesReceiver();
        localBroadcastManager.registerReceiver(finishReceiver, filter);
    }

    void sendVerifyCode(String key) {

        requestMode = 102;

        // Empty or null values become "" and captcha is used only when both statusMessage and key
        // are non-empty; onClick passes "", so a resend from the tip never uses captcha even after
        // a session was stored.
        BaseRequest2 extendedRequest = ExtendedRequest.builder()
                .setType(jumpType)
                .setAction(countryCode)
                .setAccount(phoneNumber)
                .setContext(this).setCaptchaAnswer(TextUtils.isEmpty(statusMessage) ? "" : statusMessage)
                .setGoal(TextUtils.isEmpty(key) ? "" : key)
                .setUseCaptcha(!TextUtils.isEmpty(statusMessage) && !TextUtils.isEmpty(key)).build();
        RequestExecutor.execute(extendedRequest, new CountdownStartCallback(this));
    }

    private void setupContentView() {
        int layoutRes;
        // This read defaults to -1, unlike readIntentExtras which defaults to 1; with no jump_type
        // extra the register layout is chosen while jumpType later becomes 1 and takes the
        // password path.
        if (getIntent().getIntExtra("jump_type", -1) == 1) {
           layoutRes  = loginConfig.loginType;
        } else {
            layoutRes = loginConfig.registerType;
        }
        // A configured value of -1 means no custom layout, so the bundled layout is used.
        if (layoutRes != -1) {
            setContentView(layoutRes);
        } else {
            setContentView(R.layout.vd_login_activity_register_or_reset);
        }
    }

    // Applies the configured theme colors and backgrounds to the views
    private void sendCancelBroadcast() {
        // Each list holds maps whose key names the attribute and whose value is a resource id
        // resolved through getResources.
        List<HashMap<String, Integer>> themeConfigList = ThemeConfig.themes.get("login");
        List<HashMap<String, Integer>> toolbarConfigList = ThemeConfig.themes.get("toolbar");
        List<HashMap<String, Integer>> msgConfigList = ThemeConfig.themes.get("msg");
        List<HashMap<String, Integer>> appConfigList = ThemeConfig.themes.get("app");

        int configLength = ThemeConfig.themes.get("login").size();
        int toolbarConfigLength = ThemeConfig.themes.get("toolbar").size();
        int msgConfigLength = ThemeConfig.themes.get("msg").size();
        int appConfigLength = ThemeConfig.themes.get("app").size();
        if (configLength > 0) {
            for (int i = 0; i < configLength; i++) {
                //登录按钮
                HashMap<String, Integer> themeConfig = themeConfigList.get(i);
                // Each map applies only its first matching key in the order backgroundColor,
                // textColor, background, so a map holding both backgroundColor and textColor sets
                // only the background color; later list entries overwrite earlier ones for the
                // same attribute.
                if (themeConfig.containsKey("backgroundColor")) {
                    submitButton.setBackgroundColor(getResources().getColor(themeConfigList.get(i).get("backgroundColor")));
                } else if (themeConfig.containsKey("textColor")) {
                    submitButton.setTextColor(getResources().getColor(themeConfigList.get(i).get("textColor")));
                } else if (themeConfig.containsKey("background")){
                    submitButton.setBackgroundDrawable(getResources().getDrawable(themeConfigList.get(i).get("background")));
                }
            }
        }
        if (toolbarConfigLength > 0) {
            for (int i = 0; i < toolbarConfigLength; i++) {
                //toolbar
                HashMap<String, Integer> toolbarConfig = toolbarConfigList.get(i);
                if (toolbarConfig.containsKey("backgroundColor")) {
                    // The toolbar is looked up by id on each use instead of being kept in a field.
                    findViewById(R.id.tool_bar).setBackgroundColor(getResources().getColor(toolbarConfigList.get(i).get("backgroundColor")));
                } else if (toolbarConfig.containsKey("textColor")) {
                    toolBarTitle.setTextColor(getResources().getColor(toolbarConfigList.get(i).get("textColor")));
                } else if (toolbarConfig.containsKey("background")){
                    findViewById(R.id.tool_bar).setBackgroundDrawable(getResources().getDrawable(toolbarConfigList.get(i).get("background")));
                }
            }
        }
        if (msgConfigLength > 0) {
            for (int i = 0; i < msgConfigLength; i++) {
                HashMap<String, Integer> msgConfig = msgConfigList.get(i);
                if (msgConfig.containsKey("textColor")) {
                    // The resolved color is kept in the field as well as applied to the tip.
                    textColor = getResources().getColor(msgConfigList.get(i).get("textColor"));
                    tipMsg.setTextColor(textColor);
                } else if (msgConfig.containsKey("unableTextColor")) {
                    unableTextColor = getResources().getColor(msgConfigList.get(i).get("unableTextColor"));
                }
            }
        }
        if (appConfigLength > 0) {
            for (int i = 0; i < appConfigLength; i++) {
                HashMap<String, Integer> appConfig = appConfigList.get(i);
                if (appConfig.containsKey("backgroundColor")) {
                    // The app list honors only backgroundColor, applied to the root container.
                    parentContainer.setBackgroundColor(getResources().getColor(appConfigList.get(i).get("backgroundColor")));
                }
            }
        }
    }

    // Wires the click, text-change and touch listeners
    private void sendSureBroadcast() {
        // Needs initViews first; the two inputs also get text watchers and touch listeners from
        // helper classes that receive this activity.
        submitButton.setOnClickListener(this);
        toolBarBack.setOnClickListener(this);
        tipMsg.setOnClickListener(this);
        codeInput.setOnClickListener(this);
        passwordInput.setOnClickListener(this);
        eyeButton.setOnClickListener(this);
        passwordInput.addTextChangedListener(new RegisterPasswordWatcher(this));
        codeInput.addTextChangedListener(new RegisterPhoneWatcher(this));
        codeInput.setOnTouchListener(new RegisterTouchListener(this));
        passwordInput.setOnTouchListener(new PinInputTouchListener(this));
    }

    private void initViews() {
        codeInput = (EditText) findViewById(R.id.msg_code);
        passwordContainer = (RelativeLayout) findViewById(R.id.input_password_container);
        phoneNumberContainer = (RelativeLayout) findViewById(R.id.phone_number_container);
        phoneNumberText = (TextView) findViewById(R.id.phone_number);
        countryCodeTag = (TextView) findViewById(R.id.tag_country_code);
        passwordInput = (EditText) findViewById(R.id.password);
        submitButton = (Button) findViewById(R.id.submit);
        eyeButton = (ImageView) findViewById(R.id.eye);
        toolBarTitleContainer = (RelativeLayout) findViewById(R.id.tool_bar_title_container);
        parentContainer = (LinearLayout) findViewById(R.id.parent_container);
        toolBarTitle = (TextView) findViewById(R.id.tool_bar_title);
        toolBarBack = (ImageView) findViewById(R.id.tool_bar_back);
        tipMsg = (TextView) findViewById(R.id.tip_msg);


        if (jumpType == 3) {
            toolBarTitle.setText("绑定手机号");
        } else if (jumpType == -1) {
            toolBarTitle.setText("输入验证码");
        } else if (jumpType == 4) {
            toolBarTitle.setText("快速登录");
        } else {
            toolBarTitle.setText("设置登录密码");
        }
        // Type 3 shows the phone row and hides the password row; -1 and 4 do the same and relabel
        // submit; every other type hides the phone row and shows the password row, which is the
        // only case where validatePassword checks anything.
        if (jumpType == 3) {
            phoneNumberContainer.setVisibility(View.VISIBLE);
            passwordContainer.setVisibility(View.GONE);
            phoneNumberText.setText(phoneNumber);
            countryCodeTag.setText(countryCode);
        } else if (jumpType == -1
                || jumpType == 4) {
            phoneNumberContainer.setVisibility(View.VISIBLE);
            phoneNumberText.setText(phoneNumber);
            countryCodeTag.setText(countryCode);
            passwordContainer.setVisibility(View.GONE);
            submitButton.setText("登录");
        } else {
            phoneNumberContainer.setVisibility(View.GONE);
            passwordContainer.setVisibility(View.VISIBLE);
        }
        // Restarts the countdown from 60 and sends the first tick immediately.
        countdownSeconds = 60;
        handler.sendEmptyMessage(0);
        submitButton.setEnabled(false);
        // With isFrequently set, the msg extra is shown instead of the code-sent toast with the
        // phone number.
        if (getIntent().getBooleanExtra("isFrequently", false)) {
            AppIdProvider.showToast(this, getIntent().getStringExtra("msg"));
        } else {
            AppIdProvider.showToast(this, "验证码已发送到: " + phoneNumber);
        }
    }

    private void readIntentExtras() {
        // A missing extra gives 1, which selects the password-setting title and layout branches.
        jumpType = getIntent().getIntExtra("jump_type", 1);
        countryCode = getIntent().getStringExtra("code");
        phoneNumber = getIntent().getStringExtra("number");
        requestCode = getIntent().getIntExtra("req_code", -1);
        requestId = LoginManager.getInstance().timeout;
        forceReset = getIntent().getBooleanExtra("force_to_reset", false);
        password = getIntent().getStringExtra("password");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Submit dispatch: -1 goes to submitPassword, 4 to resetPassword without captcha, any
        // other type to submitCode with no captcha answer.
        if (viewId == R.id.submit) {
            trackClick("setpsw_finish", "点击完成按钮");
            if (jumpType == -1) {
                submitPassword();
            } else if (jumpType == 4) {
                resetPassword(false, "");
            } else {
                submitCode("");
            }
        } else if (viewId == R.id.tool_bar_back) {
            finish();
        } else if (viewId == R.id.tip_msg) {
            trackClick("setpsw_resend", "点击重新发送按钮");
            sendVerifyCode("");
        } else if (viewId == R.id.eye) {
            trackClick("eye", "点击'明文/密文切换'按钮");
            togglePasswordVisibility();
        }
    }

    /**
     * Unlike the other paths, the caller decides whether captcha is used; the trimmed code input
     * is sent as the session id, and the loading dialog is shown before the request is built.
     */
    void resetPassword(boolean isCaptchaScene, String safeToken) {
        showLoading();
        requestMode = 103;

        BaseRequest2 phoneRequest = PhoneRequest.builder()
                .setContext(this).setAction(countryCode).setAccount(phoneNumber).setVerifyType(4)
                .setCaptchaSession(TextUtils.isEmpty(statusMessage) ? "" : statusMessage)
                .setCaptchaAnswer(TextUtils.isEmpty(safeToken) ? "" : safeToken)
                .setSessionId(codeInput.getText().toString().trim()).setUseCaptcha(isCaptchaScene).build();
        // Executed through the request's own execute rather than RequestExecutor.
        phoneRequest.execute(new RegisterOrResetSimpleCallback(this));

    }

    private void submitPassword() {
        // For jumpType -1 the password row is hidden, so this check passes; the code input is not
        // checked for emptiness and the password comes from the intent extra.
        if (validatePassword()) {
            showLoading();
            BaseRequest2 emailRequest = EmailRequest.builder()
                    .setContext(this).setAction(countryCode).setAccount(phoneNumber).setSource(password)
                    .setCaptchaSession(TextUtils.isEmpty(statusMessage) ? "" : statusMessage)
                    .setVcode(codeInput.getText().toString().trim()).setUseCaptcha(true).build();
            RequestExecutor.execute(emailRequest, new RegisterOrResetStatusCallback(this));
        }
    }

    /**
     * The data must be a LoginResponse or the cast throws. Storage runs before listeners and
     * broadcasts; finishWithResult comes before hideLoading, which still dismisses because finish
     * does not destroy the activity at once.
     */
    void onLoginSuccess(Object data) {
        LoginResponse response = (LoginResponse) data;
        saveUserPhone(response);
        saveTokens(response);
        saveCookies(response);
        notifyLoginListeners(response);
        broadcastLoginResult(response);
        finishWithResult(response);
        hideLoading();
    }

    private void togglePasswordVisibility() {
        // The flag is read before it flips: while false, a tap applies the masking transformation
        // and hide icon and sets it true; the next tap shows plain text with the show icon.
        if (passwordVisible) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eyeButton.setImageDrawable(getResources().getDrawable(R.drawable.eye_icon_show));
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeButton.setImageDrawable(getResources().getDrawable(R.drawable.eye_icon_hide));
        }
        passwordVisible = !passwordVisible;
    }

    void trackClick(String key, String value) {
        // Any tracking failure is caught and printed so the click handling goes on.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("description", value);
            WDUT.commitClickEvent(key, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void submitCode(String key) {

        // Other jump types keep whatever requestMode was last set.
        if (jumpType == 3)
            requestMode = 101;

        // Short-circuit order: a password error toast appears first and the code is then not
        // checked.
        if (!validatePassword() || !validateCode()) {
            return;
        }

        showLoading();

        // The code is sent untrimmed here, unlike resetPassword and submitPassword.
        final String msgCode = codeInput.getText().toString();
        final String loginPwd = passwordInput.getText().toString();

        BaseRequest2 stepRequest = StepRequest.builder()
                .setContext(this).setType(jumpType).setAction(countryCode)
                .setAccount(phoneNumber).setSessionId(msgCode)
                .setCaptchaSession(TextUtils.isEmpty(statusMessage) ? "" : statusMessage)
                .setCaptchaAnswer(TextUtils.isEmpty(key) ? "" : key)
                .setUseCaptcha(!TextUtils.isEmpty(statusMessage) && !TextUtils.isEmpty(key))
                .setSession(getIntent().getStringExtra("session"))
                .setSource(loginPwd)
                .build();
        RequestExecutor.execute(stepRequest, new RegisterOrResetPasswordCallback(this));
    }

    private void saveUserPhone(LoginResponse response) {
        String code = response.user.code;
        String number = response.user.phone;
        // Both values must be non-empty, otherwise neither stored value is touched.
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(number)) {
            LoginStorage.putString(this, "user_phone_code", code);
            LoginStorage.putString(this, "user_phone_number", number);
        }
    }

    private boolean validateCode() {
        // Only emptiness is checked, so whitespace-only input passes.
        if (codeInput.getText().toString().length() <= 0) {
            AppIdProvider.showToast(this, "请输入验证码!");
            return false;
        }
        return true;
    }

    void handleStatus(Status status) {
        int statusCode = status.getCode();
        // Branch order matters: 30001, 30002 and 30004 are matched before the 30001-39999 range,
        // so for example 30003 opens the risk dialog, while 30000 and 40000 skip the range test.
        // Code 21006 turns on debugMode, restarts login with requestCode and requestId and closes
        // the login pages.
        if (statusCode == 21006) {
            LoginManager.getInstance().debugMode = true;
            LoginManager.getInstance().startLoginWithTimeout(this, requestCode, requestId);
            AppIdProvider.closeLoginPages(this);
        } else if (statusCode == 30000
                || statusCode == 30001) {
            // Stored before the dialog opens because the captcha fetch it starts sends
            // statusMessage as its extra.
            statusMessage = status.getMessage();
            showErrorImageDialog(status);
            AppIdProvider.showToast(this, getErrorMessage(status.getDescription()));
        } else if (statusCode == 30004) {
            AppIdProvider.showToast(this, getErrorMessage(status.getDescription()));
        } else if (statusCode == 30002) {
            showReceiveCodeDialog(status);
        } else if (statusCode == 23) {
            AppIdProvider.showToast(this, "服务器开小差!");
        } else if (statusCode > 30000
                && statusCode < 40000) {
            showRiskDialog(status);
        } else {
            AppIdProvider.showToast(this, getErrorMessage(status.getDescription()));
        }
        // Every branch ends here, so submit stays disabled at least until the runnable posted for
        // 2000 ms runs.
        submitButton.setEnabled(false);
        submitButton.postDelayed(new EnableRegisterButtonRunnable(this), 2000L);
    }

    private String getErrorMessage(String description) {
        // Null or empty descriptions fall back to a fixed message.
        return TextUtils.isEmpty(description) ? "系统开小差，请稍后重试" : description;
    }

    private void showRiskDialog(Status status) {
        RiskyLoginDialog dialog = new RiskyLoginDialog(this, R.style.risky_dialog)
                .setMessage(getErrorMessage(status.getDescription())).setConfirmText("身份验证");
        // The confirm listener gets the Status so it can act on it after the tap.
        dialog.setOnConfirmListener(new RegisterStatusCallback(this, status));
        dialog.show();
    }

    void verifyDevice(Status status) {
        // The configured securityUrl is used unless empty, and the one-element array goes with the
        // Status to the UDID callback.
        String[] urls = {TextUtils.isEmpty(LoginManager.getInstance().securityUrl)
                ? "https://sso.example/login/verify.php"
                : LoginManager.getInstance().securityUrl};
        WDUT.getUDID(this, new RegisterRiskWebViewCallback(this, urls, status));
    }

    private void showReceiveCodeDialog(Status status) {
        RiskyLoginDialog dialog = new RiskyLoginDialog(this, R.style.risky_dialog)
                .setMessage(getErrorMessage(status.getDescription())).setConfirmText("接收验证码");
        dialog.setOnConfirmListener(new RegisterResendCallback(this));
        dialog.show();
    }

    void requestCaptcha(ImageCallback callback) {
        // Must run after statusMessage is set, since that value is the request extra.
        BaseRequest2 tokenRequest = TokenRequest.builder().setExtra(statusMessage).build();
        RequestExecutor.execute(tokenRequest, new CaptchaFetchCallback(this, callback));
    }

    private void showErrorImageDialog(Status status) {
        // A bundled error image is encoded as PNG, where the quality of 100 has no effect because
        // PNG is lossless. The dialog shows before the captcha request returns, and both callbacks
        // share these placeholder bytes.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_loading_error);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] captchaBytes = baos.toByteArray();
        PicCodeDialog dialog = new PicCodeDialog(this, R.style.risky_dialog);
        dialog.setCallback(new RegisterRiskCallback(this, dialog, captchaBytes));
        dialog.show();
        requestCaptcha(new RegisterCaptchaRefreshCallback(this, dialog, captchaBytes));
    }

    private boolean validatePassword() {
        // Checked only when the password row is visible; the trimmed length must be 6 to 16
        // inclusive, so "abc" fails at 3 while "  abcdef  " trims to 6 and passes.
        if (passwordContainer.getVisibility() != View.GONE) {
            String passwd = passwordInput.getText().toString().trim();
            if (TextUtils.isEmpty(passwd)) {
                AppIdProvider.showToast(this, "密码不能为空!");
                return false;
            } else if (passwd.length() < 6 || passwd.length() > 16) {
                AppIdProvider.showToast(this, "密码的有效长度是6-16个字符!!");
                return false;
            }
        }
        return true;
    }

    /**
     * Code 2 marks a failure, against 1 on success; req_code carries requestId, and setPackage
     * keeps the broadcast inside this app.
     */
    final void broadcastStatus(Status status) {
        Intent data = new Intent(BroadcastActions.LOGIN_FINISH_ACTION);
        data.putExtra("code", 2);
        data.putExtra("req_code", requestId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("status", status);
        data.putExtras(bundle);
        data.setPackage(getPackageName());
        sendBroadcast(data);
    }

    /**
     * param_type "serializable" copies param as Serializable, any other non-empty value as
     * Parcelable, and an empty or missing value copies nothing.
     */
    private void broadcastLoginResult(LoginResponse response) {
        Intent data = new Intent(BroadcastActions.LOGIN_FINISH_ACTION);
        data.putExtra("code", 1);
        data.putExtra("req_code", requestId);
        data.putExtra("login_response", (Parcelable) response);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("param_type"))) {

            if (getIntent().getStringExtra("param_type").equals("serializable")) {
                data.putExtra("param", getIntent().getSerializableExtra("param"));
            } else {
                data.putExtra("param", (Parcelable) getIntent().getParcelableExtra("param"));
            }
        }
        data.setPackage(getPackageName());
        sendBroadcast(data);
        // redirectParams is not declared here; a second broadcast is sent only when it holds a
        // non-null redirect value.
        if (redirectParams != null && redirectParams.get("redirect") != null) {
            String broadcast = redirectParams.get("redirect");
            if (broadcast != null) {
                Intent intent = new Intent(BroadcastActions.COMMON_REDIRECT_ACTION);
                intent.putExtra("redirect", broadcast);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        }
    }

    private void finishWithResult(Parcelable data) {
        // With a caller result, req_code is requestCode, whereas the broadcasts send requestId
        // under the same key.
        if (requestCode == -1) {
            AppIdProvider.finishLogin(this);
        } else {
            Intent intent = new Intent();
            intent.putExtra("login_response", data);
            if (!TextUtils.isEmpty(getIntent().getStringExtra("param_type"))) {
                if (getIntent().getStringExtra("param_type").equals("serializable")) {
                    intent.putExtra("param", getIntent().getSerializableExtra("param"));
                } else {
                    intent.putExtra("param", (Parcelable) getIntent().getParcelableExtra("param"));
                }
            }
            intent.putExtra("code", 1);
            intent.putExtra("req_code", requestCode);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void saveTokens(LoginResponse response) {
        String refreshToken = response.refreshToken;
        String accessToken = response.token;
        TokenStore.saveRefreshToken(this, refreshToken);
        TokenStore.saveToken(this, accessToken);
    }

    private void saveCookies(LoginResponse response) {
        CookieManager2.saveCookies(this, response.cookie);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing on stop keeps the loading dialog from remaining after the screen leaves view.
        hideLoading();
    }

    private void notifyLoginListeners(LoginResponse response) {
        // Login callbacks are walked by index, and the logout listeners receive onLoginFinish.
        int count = loginConfig.loginCallbacks.size();
        for (int i = 0; i < count; i++) {
            loginConfig.loginCallbacks.get(i).onLoginSuccess(response);
        }
        // Listeners kept in the singleton's logoutListeners also get onLoginFinish on a successful
        // login.
        for (LoginListener listener : LoginManager.getInstance().logoutListeners) {
            listener.onLoginFinish(response);
        }
    }


    private class FinishAllPagesReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action reaching this receiver is ignored.
            if (intent.getAction().equals("action_finish_all_pages")) {
                RegisterOrResetActivity.this.finish();
            }
        }
    }

    private void showLoading() {
        // Creates a dialog only if none exists, so repeated calls do not stack dialogs.
        if (!isDestroyed()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.showMessage("正在提交，请稍候");
            }
        }
    }

    final void hideLoading() {
        // Nulling the field lets the next showLoading create a fresh dialog.
        if (!isDestroyed()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }
}
