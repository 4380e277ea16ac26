/*
 * Edits the user's profile through MyInfoPresenter. It first shows the profile passed in the
 * intent, then loads a fresh one. A new avatar goes through pickImage, onActivityResult,
 * uploadImage, showAvatarUpdated, updateProfile and finally showProfileUpdated. The loading
 * overlay is shown from the upload until the update succeeds or an error message appears. The
 * invitation entry opens a dialog whose code is sent to addFriend.
 */
package com.jalnelix.tuwen.column.my.myinfo;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.account.model.response.UserProfile;
import com.jalnelix.tuwen.app.config.FeatureConfig;
import com.jalnelix.tuwen.column.my.GetUserInfoResponse;
import com.jalnelix.tuwen.imageselector.SelectImgActivity;
import com.jalnelix.tuwen.mvp.MvpToolbarActivity;
import com.jalnelix.tuwen.ui.view.AddInvitationDialog;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.utils.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * The user's profile (/my_info, extra "user_profile"): a new avatar is picked with the circle crop,
 * uploaded and saved to the profile; a friend's invitation code is added where the invite switch
 * is on.
 */
public class MyInfoActivity extends MvpToolbarActivity<MyInfoView, MyInfoPresenter> implements MyInfoView {
    private LucImageView avatarImage;
    private TextView nicknameText;
    private TextView introText;
    /**
     * The profile last bound to the screen; the new avatar is written into it, and it is saved
     * once the update succeeds. It stays null until a profile has been bound.
     */
    private UserProfile profile;

    @NonNull
    @Override
    public MyInfoPresenter createPresenter() {
        return new MyInfoPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        initToolbar();
        setTitle("个人资料");
        avatarImage = (LucImageView) findViewById(R.id.my_info_avatar);
        avatarImage.setCircleBorder(Color.WHITE, 0);
        nicknameText = (TextView) findViewById(R.id.my_info_nickname);
        introText = (TextView) findViewById(R.id.my_info_intro);
        findViewById(R.id.my_info_change_avatar).setOnClickListener(v -> getPresenter().pickImage());
        View addInvitation = findViewById(R.id.my_info_add_invitation);
        // Hidden rather than removed, so the listener below is set either way but can fire only
        // while the feature is on.
        addInvitation.setVisibility(FeatureConfig.isInvite() ? View.VISIBLE : View.GONE);
        addInvitation.setOnClickListener(v -> {
            AddInvitationDialog dialog = new AddInvitationDialog(this, null);
            dialog.setListener(code -> getPresenter().addFriend(code));
            dialog.show();
        });
        // May be null when the extra is missing; bindProfile then leaves the fields as they are
        // and loadProfile fills them in.
        bindProfile((UserProfile) getIntent().getSerializableExtra("user_profile"));
        getPresenter().loadProfile();
    }

    private void bindProfile(UserProfile profile) {
        if (profile == null) {
            return;
        }
        this.profile = profile;
        avatarImage.setImageUrl(profile.headImg);
        nicknameText.setText(profile.nickName);
        introText.setText(profile.intro);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x65: the circle-cropped avatar from pickImage.
        List<String> images = SelectImgActivity.getSelectedImgs(data);
        if (requestCode == 0x65 && resultCode == RESULT_OK && images != null && !images.isEmpty()) {
            showLoading();
            getPresenter().uploadImage(Uri.fromFile(new File(images.get(0))).toString());
        }
    }

    @Override
    public void showProfile(GetUserInfoResponse response) {
        bindProfile(response.userProfile);
    }

    /**
     * The uploaded image becomes the profile's avatar once the profile is updated.
     */
    @Override
    public void showAvatarUpdated(String avatarUrl) {
        // Needs a bound profile, from the intent or from loadProfile, before the upload finishes.
        profile.headImg = avatarUrl;
        getPresenter().updateProfile(profile);
    }

    @Override
    public void showProfileUpdated() {
        hideLoading();
        // The profile is stored locally only after the server has accepted the update, then shown
        // again with the new avatar.
        AccountManager.saveUserProfile(profile);
        bindProfile(profile);
    }

    @Override
    public void showAvatarUploadError() {
        hideLoading();
        ToastUtils.showToast(this, "头像上传失败,请重试");
    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        // Also clears the overlay of an avatar change, since errors from the update come through
        // here.
        ToastUtils.showToast(this, message);
    }
}
