/*
 * Callbacks a presenter uses to drive the article edit screen: item and text changes, article
 * preview and detail, incoming WSProtocol messages, a loaded draft or a conflict between a local
 * and a remote draft, errors, progress display, finishing the screen, and showing the title hint.
 */
package com.jalnelix.tuwen.article.edit;

import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.model.data.DraftArticleData;
import com.jalnelix.tuwen.article.model.response.PreviewArticleResponse;
import com.jalnelix.tuwen.pcinput.model.WSProtocol;
import com.jalnelix.tuwen.ui.template.base.BaseView;

public interface ArticleEditView extends BaseView {
    void onItemChanged(int previous, int current, BaseItem item);

    void onTextChanged(int position, int type, String text);

    void showPreview(PreviewArticleResponse previewArticleResponse);

    void showArticleDetail(GetArticleDetailResponse articleDetail);

    void onWsProtocol(WSProtocol protocol);

    void showDraftConflict(DraftArticleData localDraft, DraftArticleData remoteDraft);

    void showDraft(DraftArticleData draft);

    void showError(Throwable throwable);

    void showProgress();

    void hideProgress();

    void finish();

    void showTitleHint();
}
