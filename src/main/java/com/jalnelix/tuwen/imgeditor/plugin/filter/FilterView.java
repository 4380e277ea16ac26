/*
 * Screen contract for the filter tool, on top of the shared image-edit view methods: show a
 * preview bitmap and show the list of filter choices.
 */
package com.jalnelix.tuwen.imgeditor.plugin.filter;

import android.graphics.Bitmap;

import com.jalnelix.tuwen.imgeditor.ImageEditFragmentView;
import com.jalnelix.tuwen.imgeditor.plugin.filter.model.FilterItem;

import java.util.List;

public interface FilterView extends ImageEditFragmentView {
    void showBitmap(Bitmap bitmap);

    void showFilters(List<FilterItem> filterItems);
}
