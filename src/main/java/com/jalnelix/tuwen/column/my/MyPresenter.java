/*
 * Drives the profile page for MyView. The first page is the user profile from UserProfileApi,
 * loaded only when someone is logged in. A new background image is compressed, uploaded and saved
 * to the profile, and UserBgImgSubscriber then reports the new URL to the view. shareUserPage
 * launches a share sheet, filling empty share fields with fixed defaults.
 */
package com.jalnelix.tuwen.column.my;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.account.api.UpdateUserProfileApi;
import com.jalnelix.tuwen.account.api.UserProfileApi;
import com.jalnelix.tuwen.account.model.request.UpdateUserProfileParam;
import com.jalnelix.tuwen.account.model.response.UserProfile;
import com.jalnelix.tuwen.share.ShareInfo;
import com.jalnelix.tuwen.share.ShareLauncher;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMorePresenter;
import com.jalnelix.tuwen.utils.ImageUtils;
import com.jalnelix.tuwen.utils.StorageUtils;
import com.jalnelix.tuwen.utils.UploadUtils;
import com.jalnelix.tuwen.vap.widget.VapManager;
import com.qualator.upload.api.UploadApi;

import io.reactivex.Observable;

import java.io.File;

public class MyPresenter extends RefreshLoadMorePresenter<MyView> {

    private Context context;

    public MyPresenter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the base refreshData, so callers go through the login check in loadData. loadData
     * calls super.refreshData, because calling this method again would loop straight back into
     * loadData.
     */
    public void refreshData(boolean isRefresh, boolean isLoadMore) {
        loadData(isRefresh, isLoadMore);
    }

    @Override
    @NonNull
    protected Class getViewClass() {
        return MyView.class;
    }

    @Override
    protected Observable createFirstPageSource() {
        return VapManager.INSTANCE.getService(UserProfileApi.class).getUserProfile();
    }

    @Override
    protected Observable createNextPageSource() {
        return null;
    }

    public void loadData(boolean isRefresh, boolean isLoadMore) {
        if (AccountManager.isLoggedIn()) {
            super.refreshData(isRefresh, isLoadMore);
        } else {
            // Sending null lets the view clear itself without a network request.
            getView().showData(null);
        }
    }

    public void uploadUserBgImg(String imgPath, UserProfile userProfile) {
        // 如果是本地地址，就上传
        if (imgPath != null && !URLUtil.isNetworkUrl(imgPath) && userProfile != null) {
            // The update starts from the current profile, and only userBgImg is changed later. The
            // subscriber reads that same object to get the final URL.
            UpdateUserProfileParam param = new UpdateUserProfileParam(userProfile);
            // The compressed copy goes to a cache file named by the current time in milliseconds,
            // so repeated uploads do not reuse one file name.
            File file = new File(StorageUtils.getCacheDir(context), System.currentTimeMillis() + ".jpg");
            Observable
                    .just(imgPath)//把路径发出去
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(s -> ImageUtils.compressImageToFile(imgPath, file.getAbsolutePath(), 1200)) // 压缩
                    .map(compressedFile -> UploadUtils.uploadImage(context, UploadApi.newRandomId(), compressedFile)) // 上传图片
                    .flatMap(s -> {
                        // The URL is written into param before the profile update is sent. This is
                        // the value showUserBgImg later receives.
                        param.userBgImg = s.url;
                        return VapManager.INSTANCE.getService(UpdateUserProfileApi.class).updateUserProfileObservable(param);
                    })
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new UserBgImgSubscriber(this, nextRequestId(), true, true, param));
        }
    }

    public void shareUserPage(ShareInfo shareInfo) {
        // Nothing is shared without a link. The description, title and image each fall back to a
        // fixed default, the image to the share_logo string resource.
        if (shareInfo != null && !TextUtils.isEmpty(shareInfo.linkUrl)) {
            String description = !TextUtils.isEmpty(shareInfo.description)
                    ? shareInfo.description : "我用如鱼记录生活，快来看看吧！";
            String title = !TextUtils.isEmpty(shareInfo.title)
                    ? shareInfo.title : "来自如鱼";
            String imgUrl = !TextUtils.isEmpty(shareInfo.image)
                    ? shareInfo.image : context.getString(R.string.share_logo);
            ShareLauncher.Builder.create(context)
                    .setTitle(title)
                    .setDescription(description)
                    .setImageUrl(imgUrl)
                    .setLinkUrl(shareInfo.linkUrl)
                    .setStyle(3)
                    .build()
                    .share();
        }
    }
}
