/*
 * Checks that a GuidePage lays out a child added without layout params, giving it the full
 * 360-pixel width.
 */
package com.jalnelix.tuwen.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;

import com.jalnelix.tuwen.ui.view.guide.GuidePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A guide page lays out a child that was added to it without layout params. */
@RunWith(RobolectricTestRunner.class)
public class GuidePageTest {
    @Test
    public void aChildAddedWithoutParamsIsLaidOut() {
        GuidePage page = new GuidePage(RuntimeEnvironment.getApplication());
        ImageView hint = new ImageView(RuntimeEnvironment.getApplication());
        page.addView(hint);
        // Exact specs of 360 by 640 fix the page's size, so a child that fills the width must
        // measure 360.
        page.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 360, 640);
        assertEquals(360, hint.getWidth());
    }
}
