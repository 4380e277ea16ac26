/*
 * Adds the "more" entry to the editor's plugin menu. Tapping the entry opens a general page under
 * this class's own request code. When that page returns, the plugin posts
 * RequestUpdatePluginListEvent so the menu is rebuilt. getOrder also prunes the new edit functions
 * stored in FeatureConfig, and it reports whether any of them remain.
 */
package com.jalnelix.tuwen.article.edit.plugin.more;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.app.config.FeatureConfig;
import com.jalnelix.tuwen.app.config.model.NewEditFunc;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.EditActivity;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.model.data.RequestConstCode;
import com.jalnelix.tuwen.article.edit.model.event.RequestUpdatePluginListEvent;
import com.jalnelix.tuwen.article.edit.plugin.ArticlePluginType;
import com.jalnelix.tuwen.article.edit.widget.BaseArticlePlugin;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.lab.LabManager;
import com.jalnelix.tuwen.lab.model.LabResponse;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ArticleMorePluginImpl extends BaseArticlePlugin {

    /**
     * Obtained once per process and shared by every instance, so onActivityResult can recognise
     * results from the page opened in onItemsChanged.
     */
    private static final int requestCode = RequestConstCode.obtainRequestCode();

    private EditActivity activity;
    /**
     * Set on each call to filterEditFuncs: false if no function list exists or the filtered list
     * is empty, true otherwise.
     */
    private Boolean hasVisibleFuncs;

    public ArticleMorePluginImpl(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public Drawable getIcon() {
        return activity.getResources().getDrawable(R.drawable.ic_edit_menu_more);
    }

    @Override
    public String getTitle() {
        return "更多";
    }

    @Override
    public ArticlePluginType getPluginType() {
        return ArticlePluginType.MORE;
    }

    @NonNull
    @Override
    protected BaseItem buildItem(GetArticleDetailResponse.Contents contents) {
        return null;
    }

    @NonNull
    @Override
    protected BaseItem buildDraftItem(DraftArticleItem draftArticleItem) {
        return null;
    }

    @Override
    public void onItemsChanged(int insertPosition) {
        PageRouter.openGeneralWithTogether(activity, requestCode, true);
    }

    @Override
    public boolean onActivityResult(int requestCodeIn, int resultCode, Intent data) {
        if (requestCodeIn == requestCode) {
            EventBus.getDefault().post(new RequestUpdatePluginListEvent());
            return true;
        }
        return false;
    }

    @Override
    public int getOrder() {
        return filterEditFuncs() ? 1 : 0;
    }

    // Keeps only the edit functions that have a matching lab which is not opened yet
    private boolean filterEditFuncs() {
        // For example, functions with ids 1, 2 and 3, and labs 1 (opened) and 2 (not opened),
        // leave only function 2, so the method returns true and the order is 1. A null function
        // list returns false without touching FeatureConfig.
        hasVisibleFuncs = false;

        List<LabResponse> labs = LabManager.getLabsShownOnFunctionPage();
        List<NewEditFunc> editFuncs = FeatureConfig.getNewEditFuncs();

        if (editFuncs == null) {
            return hasVisibleFuncs;
        }
        Iterator<NewEditFunc> iterator = editFuncs.iterator();
        while (iterator.hasNext()) {
            NewEditFunc editFunc = iterator.next();

            boolean okResponseId = false;
            for (LabResponse response : labs) {
                if (response.getLabId() == editFunc.funcId) {
                    okResponseId = true;
                    if (LabManager.isLabOpened(response)) {
                        iterator.remove();
                    }
                }
            }
            if (!okResponseId) {
                iterator.remove();
            }
        }

        hasVisibleFuncs = editFuncs.size() > 0;

        FeatureConfig.setNewEditFuncs(editFuncs);
        return hasVisibleFuncs;
    }
}
