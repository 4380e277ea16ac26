/*
 * Profile header image whose background, blur overlay, tint mask and toolbar react to a
 * ZoomHeadLayout's offsets. setHeaderInfo loads a sharp background and a small blurred copy, both
 * taken from the background URL or, when that is empty, from the avatar. Once bindZoomHeadLayout
 * registers the listener, each offset change scales the background and mask upward from their
 * bottom edge, fades in the blur and blends the mask colour. When the progress crosses one half,
 * it also swaps the light and dark toolbar icons, changes the header's elevation and posts a
 * ToolBarStateEvent on the default EventBus.
 */
package com.jalnelix.tuwen.column.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.design.widget.ZoomHeadLayout;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.column.model.response.QueryArticleResponse;
import com.jalnelix.tuwen.column.my.GetUserInfoResponse;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.ui.view.ratio.RatioFrameLayout;
import com.jalnelix.tuwen.utils.ColorUtils;
import com.jalnelix.tuwen.utils.ToolbarUtils;
import com.qualator.wdimage.imagelib.ImageCenter;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人页的顶部图片
 */
public class UserHeaderImgLayout extends RatioFrameLayout {
    private LucImageView bgImage;
    private ImageView leftIcon;
    private ImageView funcIcon;
    /**
     * Blurred low-resolution copy whose alpha rises as the offset grows.
     */
    private LucImageView blurMask;
    /**
     * Colour overlay tinted by blending defaultColor and fadeColor.
     */
    private View maskView;
    private View toolBar;

    private ZoomHeadLayout zoomHeadLayout;
    /**
     * 非变化前/和变化后的两个色值
     */
    private int defaultColor, fadeColor;

    /**
     * toolbar的elevation值
     */
    private float toolBarElevation;

    /**
     * 上一阶段色彩，文字按钮状态
     */
    private boolean isLightStyle = true;

    public UserHeaderImgLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public UserHeaderImgLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserHeaderImgLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UserHeaderImgLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_my_user_header_bg, this);
        setRatio(1.97f);
        // A clickable view consumes the touches it receives, so touches on the header do not reach
        // views beneath it.
        setClickable(true);

        bgImage = (LucImageView) findViewById(R.id.img_bg);
        leftIcon = (ImageView) findViewById(R.id.tool_bar_left);
        funcIcon = (ImageView) findViewById(R.id.tool_bar_func_img);
        blurMask = (LucImageView) findViewById(R.id.img_blur_mask);
        toolBar = findViewById(R.id.tool_bar);

        maskView = findViewById(R.id.view_mask);

        {
            // The initial state matches a blurPercent of 1 (white icons, isLightStyle true), so
            // the listener switches style only once the progress drops below 0.5.
            isLightStyle = true;
            leftIcon.setImageResource(R.drawable.ic_svg_keyboard_arrow_left_white_18dp);
            funcIcon.setImageResource(R.drawable.ic_share_19dp_white);
            funcIcon.setVisibility(View.VISIBLE);
            // defaultColor is a translucent black and fadeColor an opaque white; the offset
            // listener blends between them.
            defaultColor = 0x40000000;
            fadeColor = 0xFFFFFFFF;
        }
        // The toolbar has no background of its own, so the header image shows through it.
        toolBar.setBackgroundDrawable(null);
        toolBarElevation = getResources().getDimensionPixelSize(R.dimen.toolbar_elevation);
        ToolbarUtils.applyStatusBarPadding(toolBar);

    }

    /**
     * headerInfo must be non-null; every load here requests ARGB_8888 bitmaps.
     */
    public void setHeaderInfo(HeaderInfo headerInfo) {
        // With no background URL, the avatar decoded at 200x200 and passed through
        // BlurPostprocessor(4) fills the background, and an 80x80 blurred avatar becomes the mask.
        if (TextUtils.isEmpty(headerInfo.bgUrl)) {
            bgImage.setImageUrlWithOptions(
                    headerInfo.avatarUrl,
                    ImageCenter.getInstance().getImgFormat(),
                    200, 200,
                    false,
                    new LucImageView.BlurPostprocessor(4),
                    null,
                    null,
                    ImageDecodeOptions.newBuilder().setBitmapConfig(Bitmap.Config.ARGB_8888).build()
            );

            blurMask.setImageUrlWithOptions(
                    headerInfo.avatarUrl,
                    ImageCenter.getInstance().getImgFormat(),
                    80, 80,
                    false,
                    new LucImageView.BlurPostprocessor(),
                    null,
                    null,
                    ImageDecodeOptions.newBuilder().setBitmapConfig(Bitmap.Config.ARGB_8888).build());
        } else {
            // With a background URL, the background loads unprocessed and only the 80x80 mask copy
            // is blurred.
            bgImage.setImageUrl(headerInfo.bgUrl);
            blurMask.setImageUrlWithOptions(
                    headerInfo.bgUrl,
                    ImageCenter.getInstance().getImgFormat(),
                    80, 80,
                    false,
                    new LucImageView.BlurPostprocessor(),
                    null,
                    null,
                    ImageDecodeOptions.newBuilder().setBitmapConfig(Bitmap.Config.ARGB_8888).build());
        }


    }

    public void bindZoomHeadLayout(ZoomHeadLayout zoomHeadLayout) {
        // The argument must be non-null; the listener is detached from any previous header first,
        // so offsets come from one header only.
        if (this.zoomHeadLayout != null) {
            this.zoomHeadLayout.removeOffsetChangeListener(offsetChangeListener);
        }
        this.zoomHeadLayout = zoomHeadLayout;
        this.zoomHeadLayout.addOffsetChangeListener(offsetChangeListener);
        ToolbarUtils.setShadowOutline(this.zoomHeadLayout);
    }

    @Override
    protected void onAttachedToWindow() {
        // Lets the bottom-pivoted upscaling in the offset listener draw past this view's top and
        // sides instead of being clipped by the parent.
        super.onAttachedToWindow();
        //父布局不剪裁内部View
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).setClipChildren(false);
        }
    }

    /**
     * 当Header变化
     */
    private ZoomHeadLayout.OnOffsetChangeListener offsetChangeListener = (self, verticalOffset, currentOffset, maxOffset, downOffset) -> {
        // Positive offsets enlarge the background and mask so their height grows by exactly
        // currentOffset, pivoted at bottom centre: a height of 400 and an offset of 100 give (400
        // + 100) / 400 = 1.25.
        if (currentOffset > 0) {
            float scale = (bgImage.getHeight() + currentOffset) * 1f / (bgImage.getHeight());
            bgImage.setPivotY(bgImage.getHeight());
            bgImage.setPivotX(bgImage.getWidth() / 2);
            bgImage.setScaleX(scale);
            bgImage.setScaleY(scale);

            maskView.setPivotY(maskView.getHeight());
            maskView.setPivotX(maskView.getWidth() / 2);
            maskView.setScaleX(scale);
            maskView.setScaleY(scale);
        } else {
            // An offset of 0 or below restores the unscaled size, since the scale values persist
            // between calls.
            bgImage.setScaleX(1);
            bgImage.setScaleY(1);

            maskView.setScaleX(1);
            maskView.setScaleY(1);
        }
        // Shifts the toolbar by the opposite of currentOffset.
        toolBar.setTranslationY(-currentOffset);

        // blurPercent is 1 - currentOffset / maxOffset clamped to the range 0 to 1: it is 1 at an
        // offset of 0 or below and 0 at maxOffset or beyond.
        float blurPercent = (float) currentOffset / maxOffset;
        blurPercent = 1 - blurPercent;
        if (blurPercent < 0) {
            blurPercent = 0;
        }
        if (blurPercent > 1) {
            blurPercent = 1;
        }

        // 此处为两种颜色值的过度
        int argbColor = ColorUtils.blend(fadeColor, defaultColor, blurPercent);
        // The blur layer is fully opaque once blurPercent is at or below 2/3 and fades out over
        // the last third; for example, 0.9 gives 0.3.
        float blurAlpha = (1 - blurPercent) * 3;
        if (blurAlpha > 1) {
            blurAlpha = 1;
        }
        blurMask.setAlpha(blurAlpha);
        maskView.setBackgroundColor(argbColor);

        // isLightStyle makes each switch happen once per crossing of 0.5 rather than on every
        // offset, and exactly 0.5 changes nothing. Light style sets the header's elevation to 0,
        // and dark style raises it to the toolbar elevation.
        if (blurPercent > 0.5f && !isLightStyle) {
            isLightStyle = true;
            leftIcon.setImageResource(R.drawable.ic_svg_keyboard_arrow_left_white_18dp);
            funcIcon.setImageResource(R.drawable.ic_share_19dp_white);
            ViewCompat.setElevation(self, 0);
            // The event carries the new style and this layout, so subscribers can tell which
            // header changed.
            EventBus.getDefault().post(new ToolBarStateEvent(isLightStyle, UserHeaderImgLayout.this));
        } else if (blurPercent < 0.5f && isLightStyle) {
            isLightStyle = false;
            leftIcon.setImageResource(R.drawable.ic_svg_keyboard_arrow_left_black_18dp);
            funcIcon.setImageResource(R.drawable.ic_share_19dp_black);
            ViewCompat.setElevation(self, toolBarElevation);
            EventBus.getDefault().post(new ToolBarStateEvent(isLightStyle, UserHeaderImgLayout.this));
        }
    };

    /**
     * 工具条样式变化事件
     */
    public static class ToolBarStateEvent {
        public final boolean isLight;
        public final UserHeaderImgLayout layout;

        public ToolBarStateEvent(boolean light, UserHeaderImgLayout layout) {
            isLight = light;
            this.layout = layout;
        }
    }

    /**
     * Plain holder for setHeaderInfo; a null response, profile or author leaves the URLs null,
     * which sends setHeaderInfo down the avatar branch with a null avatar URL.
     */
    public static class HeaderInfo {
        public String bgUrl;
        public String avatarUrl;
        public String nickName;
        public int gender;

        public HeaderInfo() {

        }

        public HeaderInfo(GetUserInfoResponse userInfoResponse) {
            if (userInfoResponse == null || userInfoResponse.userProfile == null) {
                return;
            }
            bgUrl = userInfoResponse.userProfile.userBgImg;
            avatarUrl = userInfoResponse.userProfile.headImg;
            nickName = userInfoResponse.userProfile.nickName;
            gender = userInfoResponse.userProfile.gender;
        }

        public HeaderInfo(QueryArticleResponse articleResponse) {
            if (articleResponse == null || articleResponse.authorInfo == null) {
                return;
            }
            bgUrl = articleResponse.authorInfo.userBgImg;
            avatarUrl = articleResponse.authorInfo.authorAvatar;
            nickName = articleResponse.authorInfo.author;
            gender = articleResponse.authorInfo.gender;
        }
    }
}
