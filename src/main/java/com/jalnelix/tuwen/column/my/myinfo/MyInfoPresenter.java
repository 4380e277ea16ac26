/*
 * Drives the my-info screen: it starts the image picker, editor and viewer for a result, uploads a
 * chosen avatar, and sends profile load, profile update and add-friend requests through services
 * taken from VapManager. Each request reports back through a small callback or observer class that
 * holds this presenter and passes the outcome to the current view. The stored context is cast to
 * Activity for startActivityForResult, so this presenter needs an Activity context.
 */
package com.jalnelix.tuwen.column.my.myinfo;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.jalnelix.tuwen.account.api.UpdateUserProfileApi;
import com.jalnelix.tuwen.account.api.UserProfileApi;
import com.jalnelix.tuwen.account.model.request.UpdateUserProfileParam;
import com.jalnelix.tuwen.account.model.response.UserProfile;
import com.jalnelix.tuwen.imageselector.SelectImgActivity;
import com.jalnelix.tuwen.imgeditor.ImageEditorActivity;
import com.jalnelix.tuwen.mvp.MvpPresenter;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.usercenter.BuildFriendApi;
import com.jalnelix.tuwen.usercenter.model.request.BuildFriendRequest;
import com.jalnelix.tuwen.vap.widget.VapManager;
import com.qualator.upload.api.UploadApi;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MyInfoPresenter extends MvpPresenter<MyInfoView> {
    private Context context;

    public MyInfoPresenter(Context context) {
        this.context = context;
    }

    /**
     * The three request codes 0x65, 0x66 and 0x67 differ, so the activity's result handling can
     * tell picker, editor and viewer results apart.
     */
    public void pickImage() {
        ((Activity) context).startActivityForResult(SelectImgActivity.createCircleCropIntent(context, true), 0x65);
    }

    public void openImageEditor(String imageFileUrl) {
        ((Activity) context).startActivityForResult(ImageEditorActivity.createIntent(context, Uri.parse(imageFileUrl)), 0x66);
    }

    public void openImageViewer(String schemeUrl) {
        PageRouter.openWithBundleAndCode(context, schemeUrl, null, 0x67);
    }

    public void uploadImage(String imagePath) {
        Observable.create(emitter -> {
            // A fresh random id marks this single upload request.
            String requestId = UploadApi.newRandomId();
            UploadApi.uploadImage(context, requestId,
                    new File(Uri.parse(imagePath).getPath()),
                    new ImageUploadCallback(this, emitter),
                    new UploadResultType(this));
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UploadObserver(this));

    }

    public void updateProfile(UserProfile userProfile) {
        VapManager.INSTANCE.getService(UpdateUserProfileApi.class)
                .updateUserProfile(new UpdateUserProfileParam(userProfile), new UpdateProfileCallback(this));
    }

    @Override
    @NonNull
    protected Class getViewClass() {
        return MyInfoView.class;
    }

    public void addFriend(String friendCode) {
        BuildFriendRequest param = new BuildFriendRequest();
        param.friendCode = friendCode;
        VapManager.INSTANCE.getService(BuildFriendApi.class)
                .buildFriend(param, new BuildFriendCallback(this));
    }


    /**
     * No scheduler is set here, so threading comes from the Observable the service returns.
     */
    public void loadProfile() {
        VapManager.INSTANCE.getService(UserProfileApi.class)
                .getUserProfile()
                .subscribe(new UserInfoObserver(this));
    }
}
