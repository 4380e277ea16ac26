/*
 * Manages the preview function window on the article detail screen and the image results that feed
 * it. In preview mode, onCreate finds the window, fills it from the presenter and installs a
 * template listener. That listener updates the presenter, then pushes the cover and template into
 * the page through the activity's DetailWebViewManager. onActivityResult handles three request
 * codes: 102 uploads the picked image on an IO thread and passes its URL to
 * PreviewArticleObserver, 103 sends the picked image to CustomCoverActivity under 104, and 104
 * stores the returned cover on the presenter.
 */
package com.jalnelix.tuwen.article.detail.manager;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.detail.ArticleDetailActivity;
import com.jalnelix.tuwen.article.detail.customcover.CustomCoverActivity;
import com.jalnelix.tuwen.article.model.data.UserTemplate;
import com.jalnelix.tuwen.article.model.response.PreviewArticleResponse;
import com.jalnelix.tuwen.imageselector.SelectImgActivity;
import com.jalnelix.tuwen.ui.view.ArticleFunctionWindow;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.utils.UriHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PreviewArticleAttrManager implements LifecycleObserver {

    /**
     * Weak so that this observer does not keep the activity alive; getActivity can return null,
     * and PreviewArticleObserver also reads the activity through it.
     */
    private WeakReference<ArticleDetailActivity> activityRef;

    /**
     * Set only in onCreate in preview mode and null otherwise, which the null checks in most
     * methods allow for.
     */
    private ArticleFunctionWindow functionWindow;

    public PreviewArticleAttrManager(ArticleDetailActivity activity) {
        activity.getLifecycle().addObserver(this);
        activityRef = new WeakReference<>(activity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate() {
        // Outside preview mode nothing is set up and the window stays null.
        if (getActivity() != null && getActivity().getPresenter().isPreview()) {
            functionWindow = (ArticleFunctionWindow) getActivity().findViewById(R.id.article_function_window);
            functionWindow.setArticleType(getActivity().getPresenter().getType());
            functionWindow.setPublicStatus(getActivity().getPresenter().getPublicFlag());
            functionWindow.setArticleId(getActivity().getPresenter().ensureArticleDetail().articleId);
            functionWindow.setSelectedTemplateId(getActivity().getPresenter().getTemplateId());
            functionWindow.setTemplates(getActivity().getPresenter().getTemplates());
            // The listener checks preview mode again and needs an article id before acting. A null
            // or empty cover URL becomes an empty string because changeCover needs a non-null
            // value.
            functionWindow.setOnTemplateSelectedListener((position, coverUrl, isFile) -> {
                if (getActivity().getPresenter().isPreview() &&
                        getActivity().getPresenter().ensureArticleDetail().articleId != null) {
                    getActivity().getPresenter().setTemplateId(position);
                    getActivity().getPresenter().setUserTemplate(new UserTemplate(position, coverUrl));
                    getActivity().getWebViewManager().changeCover(TextUtils.isEmpty(coverUrl) ? "" : coverUrl, isFile);
                    getActivity().getWebViewManager().changeTemplate(position);
                    getActivity().selectTemplate(position);
                }
            });
        }
    }

    /**
     * Calls the window's appear; DetailWebViewClient calls this after the first finished page in
     * preview mode.
     */
    public void dismissWindow() {
        if (functionWindow != null) {
            functionWindow.appear();
        }
    }

    public void hideWindowIfShown() {
        // Depends on preview mode meaning onCreate has set functionWindow; the scroll listener
        // calls this on every scroll.
        if (getActivity().getPresenter().isPreview() && functionWindow.isExpanded()) {
            functionWindow.collapse();
        }
    }

    /**
     * Calls the window's dismiss when the window exists.
     */
    public void showWindow() {
        if (functionWindow != null) {
            functionWindow.dismiss();
        }
    }

    /**
     * Returns true when it collapsed an expanded window, so the back press is used up; false
     * leaves the press to the caller.
     */
    public boolean consumeBackPress() {
        if (functionWindow != null && functionWindow.isExpanded()) {
            functionWindow.collapse();
            return true;
        }
        return false;
    }

    public void bindTemplate(String title, String coverUrl, @NonNull PreviewArticleResponse.ArticleTemplate template) {
        if (functionWindow != null) {
            functionWindow.addCustomTemplate(title, coverUrl, template);
        }
    }

    /**
     * Returns false only when the activity is gone. Any other request or result code still returns
     * true, so isRequestCode is what tells whether a result belongs here.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getActivity() == null) {
            return false;
        }
        if (resultCode == AppCompatActivity.RESULT_OK && requestCode == 102) {
            List<String> filePaths = SelectImgActivity.getSelectedImgs(data);
            ArrayList<PreviewArticleResponse.ArticleTemplate> templates = getActivity().getPresenter().getSourceTemplates();
            // Only the first selected path and the first source template are used; an empty or
            // null list skips the upload.
            if (filePaths != null && filePaths.size() > 0 && templates != null && templates.size() > 0) {
                prepareCover(UriHelper.toFileUri(filePaths.get(0)).toString(), templates.get(0));
            }
        } else if (resultCode == AppCompatActivity.RESULT_OK && requestCode == 103) {
            List<String> filePaths = SelectImgActivity.getSelectedImgs(data);
            ArrayList<PreviewArticleResponse.ArticleTemplate> templates = getActivity().getPresenter().getSourceTemplates();
            if (filePaths != null && filePaths.size() > 0 && templates != null && templates.size() > 0) {
                String imageUri = UriHelper.toFileUri(filePaths.get(0)).toString();
                // The picked image goes to the cover editor, whose result comes back under 104.
                getActivity().startActivityForResult(CustomCoverActivity.createIntent(getActivity(), imageUri), 104);
            }
        } else if (resultCode == AppCompatActivity.RESULT_OK && requestCode == 104) {
            String cover = CustomCoverActivity.getResultUri(data);
            // An empty result leaves the presenter's cover unchanged, but the success toast is
            // shown either way.
            if (!TextUtils.isEmpty(cover)) {
                getActivity().getPresenter().setCoverImgUrl(cover);
            }
            ToastUtils.showToast(getActivity(), "封面已经添加成功哦~");
        }
        return true;
    }

    /**
     * The three codes that onActivityResult handles.
     */
    public boolean isRequestCode(int requestCode) {
        return requestCode == 102 || requestCode == 103 || requestCode == 104;
    }

    /**
     * Package-visible so that PreviewArticleObserver can reach the activity.
     */
    final ArticleDetailActivity getActivity() {
        return activityRef.get();
    }

    private void prepareCover(@NonNull String imageUri, PreviewArticleResponse.ArticleTemplate template) {
        // Emits the uploaded URL once from an IO thread and delivers it on the main thread. The
        // emitter never signals completion. PreviewArticleObserver shows loading on subscribe,
        // applies the URL with the template and shows any upload error.
        Observable.create(emitter -> emitter.onNext(
                getActivity().getPresenter().uploadImage(imageUri))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new PreviewArticleObserver(this, template));
    }
}
