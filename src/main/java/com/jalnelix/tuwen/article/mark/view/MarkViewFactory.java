/*
 * Creates and binds a MarkView in one step, so its lists are set before any click; viewType 0
 * shows the close button.
 */
package com.jalnelix.tuwen.article.mark.view;

import android.content.Context;

import com.jalnelix.tuwen.article.mark.model.MarkDO;

import java.util.List;

public class MarkViewFactory {

    public static MarkView create(Context context, MarkDO mark, int viewType, List<String> selectedIds, List<String> selectedNames, int maxCount) {
        MarkView markView = new MarkView(context);
        markView.bind(mark, viewType, selectedIds, selectedNames, maxCount);
        return markView;
    }
}
