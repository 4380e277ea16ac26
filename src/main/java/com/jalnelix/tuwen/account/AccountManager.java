/*
 * Static helpers over LoginManager, plus the post-login profile flow. onLoginSuccess posts a
 * LoginEvent and then requests the user profile. A non-null profile is stored as JSON under
 * "user_profile" in PushPrefs and a BindPhoneSuccessEvent is posted, while request errors are only
 * printed. loadUserProfile reads that JSON back.
 */
package com.jalnelix.tuwen.account;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.ApplicationHolder;
import com.jalnelix.login.LoginManager;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.tuwen.account.api.UserProfileApi;
import com.jalnelix.tuwen.account.model.response.UserProfile;
import com.jalnelix.tuwen.app.config.FeatureConfig;
import com.jalnelix.tuwen.column.my.myinfo.BindPhoneSuccessEvent;
import com.jalnelix.tuwen.model.eventbus.LoginEvent;
import com.jalnelix.tuwen.model.eventbus.LogoutEvent;
import com.fenvolin.lib.push.PushPrefs;
import com.jalnelix.tuwen.vap.widget.VapManager;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AccountManager {

    public static boolean isLoggedIn() {
        return LoginManager.getInstance().isLoggedIn();
    }

    /**
     * Returns true only when a white list exists, a user is logged in, and that user's id appears
     * in the list; a null list or a logged-out state gives false.
     */
    public static boolean needsPhoneBinding() {
        //判断名单中是否包含现在登录的id
        boolean bind = false;
        String[] ids = FeatureConfig.getAuditWhiteList();
        if (ids != null) {
            List<String> list = Arrays.asList(ids);
            if (isLoggedIn() && getLoginResponse() != null
                    && list.contains(getLoginResponse().userId)) {
                bind = true;
            }
        }
        return bind;
    }

    public static void logout() {
        LoginManager.getInstance().logout();
    }



    public static LoginResponse getLoginResponse() {
        return LoginManager.getInstance().getLoginResponse();
    }

    /**
     * 登录后执行的逻辑
     */
    @SuppressWarnings("unused")
    public static void onLoginSuccess(final LoginResponse response) {
        EventBus.getDefault().post(new LoginEvent());

        VapManager.INSTANCE.getService(UserProfileApi.class).getUserProfile().subscribe(getUserInfoResponse -> {
            // A null response or a missing profile skips both the save and the event.
            if (getUserInfoResponse != null && getUserInfoResponse.userProfile != null) {
                saveUserProfile(getUserInfoResponse.userProfile);

                EventBus.getDefault().post(new BindPhoneSuccessEvent());
            }
        }, throwable -> throwable.printStackTrace());
    }


    public static void postLogoutEvent() {
        EventBus.getDefault().post(new LogoutEvent());
    }

    public static void saveUserProfile(UserProfile userProfile){
        // Does nothing when there is no application, so nothing is stored if this is called before
        // ApplicationHolder has one.
        if (userProfile != null && ApplicationHolder.getApplication() != null) {
            String userProfileJ = JSON.toJSONString(userProfile);
            PushPrefs.putString(ApplicationHolder.getApplication(), "user_profile",
                    userProfileJ);
        }
    }
    public static UserProfile loadUserProfile(){
        String j = PushPrefs.getString(ApplicationHolder.getApplication(), "user_profile");
        UserProfile userProfile = null;
        // An empty or missing string, or JSON that fails to parse, returns null, so callers must
        // handle null.
        if (!TextUtils.isEmpty(j)) {
            try {
                userProfile = JSONObject
                        .parseObject(j, UserProfile.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userProfile;
    }
}
