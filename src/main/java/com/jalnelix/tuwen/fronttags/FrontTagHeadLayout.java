/*
 * Draws the collapsing header of the tag page: a banner image, an intro image, a toolbar with back
 * and share icons, and a mask layer holding a blurred copy of the banner. bindTag fills the title
 * and images from a response. Loading the banner runs BlurPostprocessor, which builds a small
 * blurred bitmap and posts it into the mask image. As the list shrinks or grows the header,
 * onHeightChanged fades in the mask and title, shifts the intro image, swaps the icons between
 * white and black, and toggles elevation.
 */
package com.jalnelix.tuwen.fronttags;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.renderscript.RSRuntimeException;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.imagepipeline.request.BasePostprocessor;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.fronttags.model.response.GetTagsArticlesResponse;
import com.jalnelix.tuwen.ui.layoutmanager.zoomable.ZoomableHead;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.ui.view.ratio.RatioFrameLayout;
import com.jalnelix.tuwen.utils.BlurUtils;
import com.jalnelix.tuwen.utils.DeviceUtils;
import com.jalnelix.tuwen.utils.ViewUtils;
import com.jalnelix.tuwen.utils.ToolbarUtils;
import com.qualator.wdimage.imagelib.ImageCenter;

public class FrontTagHeadLayout extends RatioFrameLayout implements ZoomableHead {

    private FrameLayout toolBar;
    private TextView titleView;

    private LucImageView backgroundImage;
    private LucImageView textImage;
    private ImageView maskImage;
    private View maskView;

    private ImageView leftIcon;
    private ImageView funcIcon;

    /**
     * BlurPostprocessor sets this and applyBlur shows it. loadBackground resets it to null before
     * each load, so a missing banner clears the mask.
     */
    private BitmapDrawable blurredBackground;

    private float toolbarElevation;
    private float scrollProgress;

    public FrontTagHeadLayout(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.layout_font_tag_head, this);
        setRatio(1.667f);

        backgroundImage = (LucImageView) findViewById(R.id.img_bg);
        textImage = (LucImageView) findViewById(R.id.img_txt);
        toolBar = (FrameLayout) findViewById(R.id.tool_bar);
        maskImage = (ImageView) findViewById(R.id.img_view_mask);
        maskView = findViewById(R.id.view_mask);

        titleView = findTitle(toolBar);
        leftIcon = findLeftIcon(toolBar);
        funcIcon = findFuncIcon(toolBar);

        ToolbarUtils.applyStatusBarPadding(toolBar);

        maskImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The title starts hidden, and onHeightChanged raises its alpha as the header collapses.
        titleView.setAlpha(0);

        leftIcon.setImageResource(R.drawable.ic_svg_keyboard_arrow_left_white_18dp);
        toolBar.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        ToolbarUtils.setShadowOutline(this);
        toolbarElevation = getResources().getDimensionPixelSize(R.dimen.toolbar_elevation);

    }

    public void bindTag(GetTagsArticlesResponse response) {
        // A null response clears only the banner and leaves the title, intro image and mask as
        // they were.
        if (response == null) {
            backgroundImage.setImageUrl((String) null);
            return;
        }
        if (response.tagInfo != null) {
            titleView.setText(response.tagInfo.name);
            textImage.setImageUrl(response.tagInfo.introImgUrl);
            loadBackground(response.tagInfo.bannerImgUrl);
        } else {
            titleView.setText(null);
            textImage.setImageUrl((String) null);
            loadBackground(null);
        }
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftIcon.setOnClickListener(listener);
    }

    public void setFuncIcon(int resId, OnClickListener listener) {
        funcIcon.setVisibility(VISIBLE);
        // Hides the tool_bar_func view while the image icon is shown.
        toolBar.findViewById(R.id.tool_bar_func).setVisibility(GONE);
        funcIcon.setImageResource(resId);
        funcIcon.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After the normal measure pass, the intro image is measured again with an unspecified
        // height so it takes its own natural height rather than the header's.
        textImage.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
    }

    @Override
    public int getMinHeight() {
        // The collapsed height is the toolbar height, plus the status bar height on Lollipop and
        // later.
        int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        if (DeviceUtils.isLollipopOrLater()) {
            return toolbarHeight + ViewUtils.getStatusBarHeight(getContext());
        } else {
            return toolbarHeight;
        }
    }

    @Override
    public void onHeightChanged(int bottom, int fullSize) {
        int minFullSize = getMinHeight();
        // fraction is 1 at full height and 0 at the minimum. For example, min 100, full 400 and
        // bottom 250 give fraction 0.5, alpha 0.5, maskAlpha 1 and a translation of 300 * 0.5 / 3
        // = 50.
        float fraction = (bottom - minFullSize) * 1.0f / (fullSize - minFullSize);
        int realHeight = fullSize - minFullSize;
        scrollProgress = fraction;
        float alpha = 1 - fraction;
        // Only the lower bound of alpha is clamped here. maskAlpha doubles alpha and stops at 1,
        // so the blurred mask is fully opaque from the halfway point on.
        if (alpha < 0) alpha = 0;
        float maskAlpha = alpha * 2;
        if (maskAlpha > 1) maskAlpha = 1;

        maskImage.setAlpha(maskAlpha);
        maskView.setAlpha(alpha);
        titleView.setAlpha(alpha);
        textImage.setTranslationY(realHeight * alpha / 3);

        // From the halfway point on, the text and icons are dark. They are white while the header
        // is mostly expanded over the banner.
        if (alpha >= 0.5f) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.black_font));
            funcIcon.setImageResource(R.drawable.ic_share_19dp_black);
            leftIcon.setImageResource(R.drawable.ic_svg_keyboard_arrow_left_black_18dp);
        } else {
            titleView.setTextColor(Color.WHITE);
            funcIcon.setImageResource(R.drawable.ic_share_19dp_white);
            leftIcon.setImageResource(R.drawable.ic_svg_keyboard_arrow_left_white_18dp);
        }
        if (DeviceUtils.isLollipopOrLater()) {
            // Elevation drops to 0 only when alpha is exactly 0, which means the header is at or
            // beyond its full height.
            if (alpha == 0) {
                setElevation(0);
            } else {
                setElevation(toolbarElevation);
            }
        }
    }


    private TextView findTitle(View toolBar) {
        return (TextView) toolBar.findViewById(R.id.tool_bar_title);
    }

    private ImageView findLeftIcon(FrameLayout toolBar) {
        return (ImageView) toolBar.findViewById(R.id.tool_bar_left);
    }

    private ImageView findFuncIcon(FrameLayout toolBar) {
        return (ImageView) toolBar.findViewById(R.id.tool_bar_func_img);
    }


    private void loadBackground(String url) {
        blurredBackground = null;
        if (url == null) {
            backgroundImage.setImageUrl((String) null);
            applyBlur();
        } else {
            // The postprocessor blurs a separate scaled copy, so the banner itself stays sharp
            // while the mask image receives the blurred version.
            backgroundImage.setImageUrlWithOptions(url, ImageCenter.getInstance().getImgFormat(), 0, 0, false, new BlurPostprocessor(), null, null, null);
        }
    }

    private void applyBlur() {
        maskImage.setImageDrawable(blurredBackground);
    }

    private class BlurPostprocessor extends BasePostprocessor {
        /**
         * Upper bound, in pixels, for the longer side of the downscaled bitmap.
         */
        int sampleSize = 100;

        @Override
        public String getName() {
            return "BlurPostProcessor";
        }

        @Override
        public void process(Bitmap bitmap) {
            // scale shrinks the longer side to at most sampleSize. A 1000 x 600 bitmap gives scale
            // 10 and a 100 x 60 output, while a 50 x 40 bitmap is clamped to scale 1 and kept at
            // full size.
            float scale = Math.max(bitmap.getWidth() * 1.0f / sampleSize, bitmap.getHeight() * 1.0f / sampleSize);
            if (scale < 1) scale = 1;
            Bitmap output = Bitmap.createBitmap((int) (bitmap.getWidth() / scale),
                    (int) (bitmap.getHeight() / scale),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(output);
            canvas.scale(1 / scale, 1 / scale);
            canvas.drawBitmap(bitmap, 0, 0, null);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                try {
                    BlurUtils.renderScriptBlur(TuWenApp.getInstance(), output, 8f, true);
                } catch (RSRuntimeException ignored) {
                    // RenderScript 不可用，降级处理
                    BlurUtils.fastBlur(output, 8, true);
                }
            } else {
                BlurUtils.fastBlur(output, 8, true);
            }

            // post defers applyBlur to the view's UI thread, where the ImageView may be changed.
            blurredBackground = new BitmapDrawable(getResources(), output);
            post(() -> applyBlur());
        }
    }
}
