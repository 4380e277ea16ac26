package com.jalnelix.tuwen.article.bitmap;

import com.jalnelix.tuwen.ui.activity.LucToolbarActivity;

/**
 * The long-image preview screen (/long_bitmap). The code only tells it apart from other screens
 * when a share finishes; its content is not in the tree.
 */
public class LongBitmapActivity extends LucToolbarActivity {
}
