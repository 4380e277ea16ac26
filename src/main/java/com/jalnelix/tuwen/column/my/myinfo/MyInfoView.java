/*
 * Callbacks from the profile presenter: the loaded profile, the finished upload and update steps,
 * and messages to show.
 */
package com.jalnelix.tuwen.column.my.myinfo;

import com.jalnelix.tuwen.column.my.GetUserInfoResponse;
import com.jalnelix.tuwen.mvp.MvpView;

/**
 * The screen that edits the user's profile.
 */
public interface MyInfoView extends MvpView {
    void showProfile(GetUserInfoResponse response);

    void showProfileUpdated();

    void showAvatarUpdated(String avatarUrl);

    void showAvatarUploadError();

    void showMessage(String message);
}
