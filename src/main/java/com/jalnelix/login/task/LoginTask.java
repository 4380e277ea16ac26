/*
 * Performs an account login. The constructor obtains the LoginService and stores the captcha
 * inputs. execute derives two password forms from the inherited source field, fills a LoginParam
 * with the inherited action and account, adds at most one kind of verification, and sends it with
 * a LoginCallback.
 */
package com.jalnelix.login.task;

import android.content.Context;
import android.text.TextUtils;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.net.vap.service.LoginService;
import com.jalnelix.login.util.PasswordCrypto;
import com.jalnelix.login.model.request.LoginParam;
import com.jalnelix.login.net.request.EmailRequest;
import com.qualator.network.vap.core.VapCore;

public class LoginTask extends EmailRequest {

    private static int counter = 0;

    private boolean useCaptcha;
    private String captchaAnswer;
    private String captchaSession;
    private String vcode;

    /* 登录使用的服务模块 */
    private LoginService service;

    public LoginTask(Context context, String email, String password, String token, String username, boolean useCaptcha, String vcode, String captchaAnswer, String captchaSession) {
        super(context, email, password, token, username);
        initService();

        /* 增加验证码相关字段 */
        this.useCaptcha = useCaptcha;
        this.captchaAnswer = captchaAnswer;
        this.captchaSession = captchaSession;
        this.vcode = vcode;
    }

    /**
     * 初始化各模块服务
     */
    private void initService() {
        service = VapCore.getInstance().createService(LoginService.class);
    }

    @Override
    public void execute(ResponseCallback callback) {
        // Both values are recomputed from source on every execute call; source itself is not put
        // into the request.
        String passwordb = PasswordCrypto.toPasswordB(source);
        String passwords = PasswordCrypto.toPasswordS(source);

        /* 生成用户登录使用的参数 */
        LoginParam param = new LoginParam();
        param.countryCode = action;
        param.phone = account;
        // Fixed version string, the same one RegisterTask and ResetPasswordTask send.
        param.version = "2";
        param.passwordb = passwordb;
        param.passwords = passwords;

        if (useCaptcha) {
            // A non-empty vcode wins; otherwise the answer and session are sent only when both are
            // non-empty. For example, vcode "", answer "ab" and session "" send neither, and
            // useCaptcha false sends neither regardless.
            if (!TextUtils.isEmpty(vcode)) {
                param.vcode = vcode;
            } else if (!TextUtils.isEmpty(captchaAnswer) && !TextUtils.isEmpty(captchaSession)) {
                param.captchaAnswer = captchaAnswer;
                param.captchaSession = captchaSession;
            }
        }

        /* 生成用户登录使用的回调 */
        final LoginCallback loginCallback = new LoginCallback(this, callback);
        service.login(param, loginCallback);
    }
}
