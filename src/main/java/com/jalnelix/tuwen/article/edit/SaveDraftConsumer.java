/*
 * Saves each emitted object as a draft through the given DraftManager; syncDraft uses it to write
 * the passed-in draft back. The raw Consumer casts its argument, so any non-DraftArticleData value
 * throws ClassCastException.
 */
package com.jalnelix.tuwen.article.edit;

import com.jalnelix.tuwen.article.draft.DraftManager;
import com.jalnelix.tuwen.article.model.data.DraftArticleData;

import io.reactivex.functions.Consumer;

final class SaveDraftConsumer implements Consumer {
    private final DraftManager draftManager;

    private SaveDraftConsumer(DraftManager draftManager) {
        this.draftManager = draftManager;
    }

    static Consumer create(DraftManager manager) {
        return new SaveDraftConsumer(manager);
    }

    @Override
    public void accept(Object draft) throws Exception {
        draftManager.saveDraftAsync((DraftArticleData) draft);
    }
}
