/*
 * Login screen that starts WeChat authorisation and then exchanges the returned code for a login.
 * The WeChat callback sends its code as a local broadcast, which WeChatCodeReceiver turns into a
 * SocialRequest; the callback for that request comes back through the static deliver* methods. On
 * success the response is stored, reported to listeners and broadcast, then returned as this
 * activity's result. The user can also move on to mobile-number login, whose OK result is passed
 * back through onActivityResult.
 */
package com.jalnelix.login.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jalnelix.login.LoginManager;
import com.jalnelix.login.action.ActionRegistry;
import com.jalnelix.login.action.BroadcastActions;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.login.request.RequestExecutor;
import com.jalnelix.login.net.request.SocialRequest;
import com.jalnelix.login.ui.R;
import com.jalnelix.login.ui.view.LoadingDialog;
import com.jalnelix.login.util.AppIdProvider;
import com.jalnelix.login.util.CookieManager2;
import com.jalnelix.login.util.LoginStorage;
import com.jalnelix.login.util.StringHasher;
import com.jalnelix.login.util.TokenStore;
import com.jalnelix.vap.android.Status;

import java.util.List;

/**
 * 微信登录Dialog，通过广播接收微信回调的code后请求登录
 * 也可从当前Dialog界面跳转到手机号登录界面
 */
public class WeChatLoginDialog extends Activity {
    /**
     * Lets only the first startWeChatAuth call send an authorisation request; later calls only
     * start the delay runnable.
     */
    boolean firstRun = true;
    long delayMillis = 2000;
    private ImageView msgLoginButton;
    private ImageView wechatLoginButton;
    private ImageView cancelButton;
    private BroadcastReceiver resultReceiver;
    private LocalBroadcastManager broadcastManager;
    private IWXAPI wxApi;
    private String appId;
    private LoadingDialog loadingDialog;
    /**
     * -1 means the launching intent had no "req_code". It is also reused as the request code for
     * the mobile-login screen.
     */
    private int reqCode;

    // 供同包回调类调用的私有方法入口
    static void deliverError(WeChatLoginDialog dialog, Status status) {
        dialog.showError(status);
    }

    static void deliverLoginSuccess(WeChatLoginDialog dialog, Object extra) {
        dialog.onLoginSuccess(extra);
    }

    static void deliverSession(WeChatLoginDialog dialog, String session) {
        dialog.jumpToInputMobileWithSession(session);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vd_login_dialog_wechat_login);
        // readRequestCode and loadAppId run before the views are bound, so reqCode and appId are
        // already set when any button can be clicked.
        readRequestCode();
        loadAppId();
        bindViews();
        registerResultReceiver();
    }


    private void readRequestCode() {
        reqCode = getIntent().getIntExtra("req_code", -1);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate, so no codes are delivered once the
        // activity is destroyed.
        broadcastManager.unregisterReceiver(resultReceiver);
    }

    private void registerResultReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.WE_CHAT_LOGIN_ACTION);
        resultReceiver = new WeChatCodeReceiver();
        broadcastManager.registerReceiver(resultReceiver, intentFilter);
    }


    /**
     * 微信登录回调拿到的Intent,仅仅是一个Code，需要在本界面上继续向服务器请求Token数据
     */
    private class WeChatCodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A code that is null or empty is ignored, so no request is sent and no loading dialog
            // is shown.
            if (intent.getAction().equals(BroadcastActions.WE_CHAT_LOGIN_ACTION)) {
                String code = intent.getStringExtra("code");
                if (!TextUtils.isEmpty(code)) {
                    loginWithCode(code);
                }
            }
        }
    }

    private void loadAppId() {
        // appId is taken from the title of the ActionRegistry entry for the current app name. It
        // stays null when the registry or the entry is missing.
        if (ActionRegistry.actions != null
                && ActionRegistry.actions.get(LoginManager.getInstance().getAppName()) != null) {
            appId = ActionRegistry.actions.get(LoginManager.getInstance().getAppName()).title;
        }
    }

    private void bindViews() {
        wechatLoginButton = (ImageView) findViewById(R.id.wechat_login);
        cancelButton = (ImageView) findViewById(R.id.wechat_login_cancel);
        msgLoginButton = (ImageView) findViewById(R.id.msg_login);
        wechatLoginButton.setOnClickListener(new WeChatRetryClickListener(this));
        cancelButton.setOnClickListener(new WeChatCloseClickListener(this));
        msgLoginButton.setOnClickListener(new WeChatStartClickListener(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs before the activity finishes, so the isFinishing check inside dismissLoadingDialog
        // still lets the dialog close.
        dismissLoadingDialog();
    }

    /**
     * 跳转到手机登录界面
     */
    final void jumpToInputMobile() {
        Intent intent = new Intent(this, InputMobileNumberActivity.class);
        intent.putExtra("app_name", LoginManager.getInstance().getAppName());
        intent.putExtra("jump_type", 4);
        intent.putExtra("req_code", reqCode);
        // A negative request code starts the activity without expecting a result. With reqCode -1
        // nothing would come back, so this screen finishes at once instead of waiting.
        startActivityForResult(intent, reqCode);
        if (reqCode == -1) {
            finish();
        }
    }

    final void startWeChatAuth() {
        // The runnable is started on every call, before the firstRun check.
        new Thread(new WeChatDelayRunnable(this)).start();
        if (firstRun) {
            firstRun = false;
            sendWeChatAuth();
        }
    }

    /**
     * 发送微信登录
     */
    private void sendWeChatAuth() {
        // The API object is created once and reused on later calls.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, appId, false);
        }

        // dismissLoadingDialog is called before finish() in both failure branches, because after
        // finish() isFinishing() returns true and the dialog would be left showing.
        if (!wxApi.isWXAppInstalled()) {
            //微信未安装
            AppIdProvider.showToast(this, "您的手机上未安装微信客户端");
            dismissLoadingDialog();
            finish();
        } else if (!AppIdProvider.isNetworkAvailable(this)) {
            AppIdProvider.showToast(this, "网络连接不可用");
            dismissLoadingDialog();
            finish();
        } else {
            wxApi.registerApp(appId);
            // send oauth request
            String state = generateState();

            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = state;
            wxApi.sendReq(req);
        }
    }

    private String generateState() {
        // currentThreadTimeMillis is the CPU time of the calling thread in milliseconds, not
        // wall-clock time.
        String ct = String.valueOf(SystemClock.currentThreadTimeMillis());
        String md5 = StringHasher.hash("from.2000W.to.100Billion" + ct);
        // The state is "wdBuyer", then the time string, then the last six characters of the hash.
        // For example, ct "1234" gives "wdBuyer1234" followed by those six characters.
        return "wdBuyer" + ct + md5.substring(md5.length() - 6);
    }


    private void loginWithCode(String code) {
        // The dialog stays up until onStop or another dismiss; the result reaches this activity
        // through WeChatLoginCallback and the deliver* methods.
        showLoadingDialog();
        RequestExecutor.execute(SocialRequest.builder()
                .setContext(this)
                .setCode(code)
                .build(), new WeChatLoginCallback(this));
    }

    private void showError(Status status) {
        // An empty description is replaced with a generic retry message.
        String message = getErrorMessage(status.getDescription());
        AppIdProvider.showToast(this, message);
    }

    private String getErrorMessage(String errorDesc) {
        if (TextUtils.isEmpty(errorDesc)) {
            return "系统开小差，请稍后重试";

        } else {
            return errorDesc;
        }
    }

    private void onLoginSuccess(Object extra) {
        // extra must be a LoginResponse that is also Parcelable, because it is cast to both types.
        LoginResponse response = (LoginResponse) extra;
        savePhoneInfo(response);
        saveTokens(response);
        saveCookies(response);
        notifyListeners(response);
        broadcastLogin(response);
        // Returning the result calls finish(), so every save, notification and broadcast above
        // completes first.
        returnResult((Parcelable) response);
    }

    private void returnResult(Parcelable result) {
        Intent data = new Intent();
        data.putExtra("login_response", result);
        // "param" is copied back only when "param_type" is set, using the serializable getter for
        // "serializable" and the parcelable getter for any other value.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("param_type"))) {
            if (getIntent().getStringExtra("param_type").equals("serializable")) {
                data.putExtra("param", getIntent().getSerializableExtra("param"));
            } else {
                data.putExtra("param", (Parcelable) getIntent().getParcelableExtra("param"));
            }
        }
        data.putExtra("code", 1);
        data.putExtra("req_code", reqCode);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void broadcastLogin(LoginResponse loginResponse) {
        // Sent with Context.sendBroadcast, not the LocalBroadcastManager used for the WeChat code.
        Intent intent = new Intent(BroadcastActions.LOGIN_FINISH_ACTION);
        intent.putExtra("code", 1);
        intent.putExtra("req_code", LoginManager.getInstance().timeout);
        intent.putExtra("login_response", (Parcelable) loginResponse);
        sendBroadcast(intent);
    }

    private void saveTokens(LoginResponse response) {
        String refreshToken = response.refreshToken;
        String token = response.token;
        TokenStore.saveRefreshToken(this, refreshToken);
        TokenStore.saveToken(this, token);
    }

    private void saveCookies(LoginResponse response) {
        CookieManager2.saveCookies((Context) this, (List) response.cookie);
    }

    private void notifyListeners(LoginResponse resp) {
        // The size is read once, so callbacks added during the loop are not called in this pass.
        int size = LoginManager.getInstance().loginCallbacks.size();
        for (int i = 0; i < size; i++) {
            LoginManager.getInstance().loginCallbacks.get(i).onLoginSuccess(resp);
        }
    }

    private void savePhoneInfo(LoginResponse response) {
        String code = response.user.code;
        String number = response.user.phone;
        // The phone is stored only when both the code and the number are non-empty; otherwise any
        // previously stored values are kept.
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(number)) {
            LoginStorage.putString(this, "user_phone_code", code);
            LoginStorage.putString(this, "user_phone_number", number);
        }
    }

    private void jumpToInputMobileWithSession(String session) {
        Intent intent = new Intent(this, InputMobileNumberActivity.class);
        intent.putExtra("app_name", LoginManager.getInstance().getAppName());
        // Jump type 3 together with a session identifies this path. jumpToInputMobile instead uses
        // type 4 with the request code.
        intent.putExtra("jump_type", 3);
        intent.putExtra("session", session);
        if (!(this instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    final void showLoadingDialog() {
        // Does nothing once the activity is finishing; any error while showing is caught and
        // printed.
        if (!isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            try {
                loadingDialog.showMessage("正在唤起微信，请稍候");
                loadingDialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    final void dismissLoadingDialog() {
        // Skipped once the activity is finishing. Clearing the field makes the next
        // showLoadingDialog create a new dialog.
        if (!isFinishing() && loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with data for reqCode is forwarded, and this screen then finishes; a
        // cancel or missing data leaves it open.
        if (requestCode == reqCode && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
