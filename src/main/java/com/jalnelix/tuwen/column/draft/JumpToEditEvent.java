/*
 * EventBus message posted by a tapped draft row, carrying that draft to DraftActivity, which opens
 * its editor.
 */
package com.jalnelix.tuwen.column.draft;

import com.jalnelix.tuwen.article.model.data.DraftArticleData;

public class JumpToEditEvent
{
    public final DraftArticleData article;

    public JumpToEditEvent(final DraftArticleData data)
    {
        this.article = data;
    }
}
