/*
 * Callback the presenter's subscriber uses to hand the loaded, sorted drafts to the screen.
 */
package com.jalnelix.tuwen.column.draft;

import com.jalnelix.tuwen.article.model.data.DraftArticleData;
import com.jalnelix.tuwen.mvp.MvpView;

import java.util.List;

public interface DraftView extends MvpView
{
    void showDrafts(List<DraftArticleData> items);
}
