/*
 * Screen contract that adds showing a bitmap to the shared image-edit view methods;
 * MosaicsFragment implements it.
 */
package com.jalnelix.tuwen.imgeditor.plugin.mosaics;

import android.graphics.Bitmap;

import com.jalnelix.tuwen.imgeditor.ImageEditFragmentView;

public interface MosaicsView extends ImageEditFragmentView {
    void showBitmap(Bitmap bitmap);
}
