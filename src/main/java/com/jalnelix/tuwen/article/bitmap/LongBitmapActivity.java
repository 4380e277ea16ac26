package com.jalnelix.tuwen.article.bitmap;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.share.ShareLauncher;
import com.jalnelix.tuwen.ui.activity.LucToolbarActivity;
import com.qualator.wdimage.imagelib.view.LongImageView;

/**
 * The long-image preview screen (/long_bitmap?url=...): shows the saved long image and shares it
 * as an image.
 */
public class LongBitmapActivity extends LucToolbarActivity {
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_bitmap);
        initToolbar();
        setTitle("长图预览");
        setFuncText("分享");
        // Without data or without a url parameter, url stays null: the view gets no image and the
        // share gets a null url.
        url = getIntent().getData() == null ? null : getIntent().getData().getQueryParameter("url");
        LongImageView image = (LongImageView) findViewById(R.id.long_bitmap_img);
        // The view takes the image's own proportions, so the whole image scrolls at full width.
        image.setListener((view, encoded) -> view.setAspectRatio(1f * encoded.getWidth() / encoded.getHeight()));
        // The listener is set before the image so the first decode already sizes the view; 1f
        // forces float division, e.g. 1080x4320 gives 0.25, not 0.
        image.setImageUri(url == null ? null : Uri.parse(url));
    }

    @Override
    protected void onFuncClick(View v) {
        // Share type 101 offers the image channels only.
        ShareLauncher.Builder.create(this).setImageUrl(url).setShareType(101).build().share();
    }
}
