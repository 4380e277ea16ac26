/*
 * Handles the draft built by saveDraft on the main thread: it saves the draft through
 * DraftManager, closes the editor view, and posts a SaveDraftEvent for other listeners. The
 * loading and error-toast flags from saveDraft are passed through to TemplateObserver.
 */
package com.jalnelix.tuwen.article.edit;

import com.jalnelix.tuwen.article.draft.DraftManager;
import com.jalnelix.tuwen.article.model.data.DraftArticleData;
import com.jalnelix.tuwen.article.model.event.SaveDraftEvent;
import com.jalnelix.tuwen.ui.template.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;

class SaveDraftObserver extends BasePresenter<ArticleEditView>.TemplateObserver<DraftArticleData> {
    final ArticleEditManager manager;

    SaveDraftObserver(ArticleEditManager manager, int requestId, boolean showLoading, boolean showErrorToast) {
        manager.super(requestId, showLoading, showErrorToast);
        this.manager = manager;
    }

    @Override
    public void onSuccess(DraftArticleData draftArticleData) {
        DraftManager.INSTANCE.saveDraftAsync(draftArticleData);
        manager.getView().finish();
        EventBus.getDefault().post(new SaveDraftEvent());
    }
}
