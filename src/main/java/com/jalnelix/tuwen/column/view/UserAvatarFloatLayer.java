/*
 * Floating avatar overlay that follows a RecyclerView's first item while the list scrolls.
 * bindScrollViews supplies the list and a ZoomHeadLayout. While this view is attached, a pre-draw
 * listener calls updateAvatarPosition before each frame. That method centres the avatar frame on
 * the list's top edge. As the first item scrolls up, it shrinks the frame, moves it onto the
 * subAvatar slot and then fades in the name row. Separately, the ZoomHeadLayout offset listener
 * scales the circle behind the avatar, and setUserInfo fills the image, the name and the gender
 * icon.
 */
package com.jalnelix.tuwen.column.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.ZoomHeadLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.account.model.response.UserProfile;
import com.jalnelix.tuwen.column.model.response.QueryArticleResponse;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.ui.view.ViewOutlines;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.DeviceUtils;
import com.jalnelix.tuwen.utils.ViewUtils;

/**
 * 头像部份浮层
 */
public class UserAvatarFloatLayer extends FrameLayout {

    /**
     * Moved and scaled as a whole by updateAvatarPosition, which rewrites its translation from
     * scratch on every frame.
     */
    private FrameLayout avatarFrame;
    private LucImageView avatarImage;
    /**
     * Kept invisible; its centre and width in root coordinates give the docked position and the
     * target size of the avatar.
     */
    private View subAvatar;
    private ImageView genderImage;
    private TextView usernameText;
    private LinearLayout avatarLayout;
    /**
     * Scaled by the offset listener between full size and the avatar image's width.
     */
    private View circleView;

    private int toolbarHeight;
    private boolean avatarHidden = false;

    private RecyclerView recyclerView;
    private ZoomHeadLayout zoomHeadLayout;

    public UserAvatarFloatLayer(@NonNull Context context) {
        super(context);
        initViews();
    }

    public UserAvatarFloatLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserAvatarFloatLayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_user_avatar_float, this);

        avatarFrame = (FrameLayout) findViewById(R.id.fra_avatar);
        avatarImage = (LucImageView) findViewById(R.id.img_avatar);
        subAvatar = findViewById(R.id.view_sub_avatar);
        genderImage = (ImageView) findViewById(R.id.img_gender);
        usernameText = (TextView) findViewById(R.id.txt_username);
        avatarLayout = (LinearLayout) findViewById(R.id.lin_avatar);
        circleView = findViewById(R.id.view_circle);

        // The name row starts fully transparent; updateAvatarPosition raises its alpha only after
        // the first item has scrolled past one frame height.
        avatarLayout.setAlpha(0);
        avatarHidden = false;
        avatarLayout.setPadding(0, DensityUtils.dp2px(getContext(), 10), 0, 0);
        if (DeviceUtils.isLollipopOrLater()) {
            avatarImage.setOutlineProvider(new ViewOutlines.OvalOutlineProvider(
                    DensityUtils.dp2px(getContext(), 5),
                    DensityUtils.dp2px(getContext(), 20),
                    DensityUtils.dp2px(getContext(), 5),
                    0
            ));

            ViewUtils.addPadding(avatarLayout, 0, ViewUtils.getStatusBarHeight(getContext()), 0, 0);
        }

        toolbarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);

        // Clears the image and the name and hides the gender icon; updateAvatarPosition returns at
        // once here because no RecyclerView is bound yet.
        setUserInfo(null);
        updateAvatarPosition();

    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(@Nullable AvatarInfo info) {
        avatarImage.setImageUrl(info == null ? null : info.avatarUrl);
        usernameText.setText(info == null ? null : info.username);

        // A null info maps to -1, so only 1 and 2 show an icon; any other value hides it with
        // INVISIBLE, which keeps its space in the row.
        int gender = info == null ? -1 : info.gender;
        if (gender == 1) {
            genderImage.setVisibility(View.VISIBLE);
            genderImage.setImageResource(R.drawable.ic_male);
        } else if (gender == 2) {
            genderImage.setVisibility(VISIBLE);
            genderImage.setImageResource(R.drawable.ic_female);
        } else {
            genderImage.setVisibility(INVISIBLE);
        }
    }

    /**
     * 绑定列表与顶部
     */
    public void bindScrollViews(RecyclerView recyclerView, ZoomHeadLayout zoomHeadLayout) {
        // zoomHeadLayout must be non-null; the listener is removed from any previously bound
        // header before it is added, so one instance never receives offsets from two headers.
        this.recyclerView = recyclerView;
        if (this.zoomHeadLayout != null) {
            this.zoomHeadLayout.removeOffsetChangeListener(offsetChangeListener);
        }
        this.zoomHeadLayout = zoomHeadLayout;
        this.zoomHeadLayout.addOffsetChangeListener(offsetChangeListener);
    }

    private ZoomHeadLayout.OnOffsetChangeListener offsetChangeListener = (self, verticalOffset, currentOffset, maxOffset, downOffset) -> {
        // The circle has not been laid out yet, and its width is the divisor below.
        if (circleView.getWidth() == 0) {
            return;
        }
        // v runs from 1 at currentOffset 0 down to 0 at maxOffset and is clamped to that range.
        float v = (float) currentOffset / maxOffset;
        v = 1 - v;
        if (v > 1) {
            v = 1;
        }
        if (v < 0) {
            v = 0;
        }
        // Maps v onto the range from avatarWidth/circleWidth to 1 as v + (1 - v) * ratio; with a
        // 60 px avatar and a 100 px circle, v 0.5 gives 0.5 + 0.5 * 0.6 = 0.8, and v 0 shrinks the
        // circle to the avatar's width.
        v = v - (v - 1) * avatarImage.getWidth() / circleView.getWidth();
        circleView.setScaleX(v);
        circleView.setScaleY(v);
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Running updateAvatarPosition before every frame lets the avatar track scrolling without
        // a scroll listener; the listener is removed again on detach.
        this.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }

    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            updateAvatarPosition();
            // Returning true lets the pending frame draw.
            return true;
        }
    };

    /**
     * Scratch rects are reused on every frame to avoid allocations; recyclerRect is later reused
     * to hold the subAvatar bounds.
     */
    private Rect recyclerRect = new Rect();
    private Rect avatarRect = new Rect();

    private void updateAvatarPosition() {

        if (recyclerView == null || recyclerView.getRootView() == null) {
            return;
        }

        ViewGroup rootView = (ViewGroup) recyclerView.getRootView();
        // Root-relative coordinates are only comparable when the list shares this view's root and
        // both views are attached.
        if (rootView != getRootView() || !ViewCompat.isAttachedToWindow(rootView) || !ViewCompat.isAttachedToWindow(this)) {
            return;
        }


        // 找到在RecyclerView中第一条目
        View firstChild = null;
        // Looks for the adapter's position-0 item among the laid-out children; firstChild stays
        // null once that item has scrolled out of the list.
        for (int i = 0, count = recyclerView.getChildCount(); i < count; i++) {
            View child = recyclerView.getChildAt(i);
            if (recyclerView.getChildAdapterPosition(child) == 0) {
                firstChild = child;
                break;
            }
        }

        // RecyclerView与头像(顶部)位置一致
        recyclerRect.set(0, 0, recyclerView.getWidth(), recyclerView.getHeight());
        // offsetDescendantRectToMyCoords uses layout positions only, so the list's translation is
        // added by hand; for the same reason avatarRect excludes the frame's own translation,
        // which keeps the translation set below absolute instead of accumulating.
        recyclerRect.offset((int) recyclerView.getTranslationX(), (int) recyclerView.getTranslationY());
        rootView.offsetDescendantRectToMyCoords(recyclerView, recyclerRect);
        avatarRect.set(0, 0, avatarFrame.getWidth(), avatarFrame.getHeight());
        rootView.offsetDescendantRectToMyCoords(avatarFrame, avatarRect);

        // Centres the frame horizontally on the list and puts its vertical centre on the list's
        // top edge; the integer halves truncate.
        float avatarOffsetX = (recyclerRect.right + recyclerRect.left) / 2 - (avatarRect.left + avatarRect.right) / 2;
        float avatarOffsetY = recyclerRect.top - (avatarRect.top + avatarRect.bottom) / 2;
        avatarFrame.setTranslationX(avatarOffsetX);
        avatarFrame.setTranslationY(avatarOffsetY);
        avatarFrame.invalidate();
        // Before layout these sizes are 0 and would divide by zero below, so the frame keeps only
        // the centring translation.
        if (avatarImage.getWidth() == 0 || avatarFrame.getHeight() == 0) {
            return;
        }

        float distanceProgress = 0;
        float alphaProgress = 0;
        if (firstChild != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // distanceProgress is -decoratedTop / frameHeight: 0 while the first item's top sits
            // at the list top, and 1 once it has scrolled up one frame height. alphaProgress is
            // taken before clamping, so it starts only after one frame height and reaches 1 at
            // two.
            int topDecorationHeight = layoutManager.getDecoratedTop(firstChild);
            //位移
            distanceProgress = (float) -topDecorationHeight / avatarFrame.getHeight();
            //透明
            alphaProgress = distanceProgress - 1;

            // Example: with a 100 px frame and a decorated top of -150, distance 1.5 clamps to 1
            // and alpha is 0.5.
            if (distanceProgress < 0) {
                distanceProgress = 0;
            } else if (distanceProgress > 1) {
                distanceProgress = 1;
            }

            if (alphaProgress < 0) {
                alphaProgress = 0;
            } else if (alphaProgress > 1) {
                alphaProgress = 1;
            }
        } else if (recyclerView.getChildCount() > 1) {
            // The first item is not among the children but others are, so it is treated as fully
            // scrolled away; with zero or one child and no first item, both values stay 0.
            distanceProgress = alphaProgress = 1;

        }


        // 缩放
        float scale = (float) subAvatar.getWidth() / avatarImage.getWidth();

        // subAvatar与头像的偏移
        subAvatar.setVisibility(View.INVISIBLE);
        // subAvatar stays INVISIBLE so it keeps its layout space as the target slot; its root
        // bounds are stored in recyclerRect.
        recyclerRect.set(0, 0, subAvatar.getWidth(), subAvatar.getHeight());
        rootView.offsetDescendantRectToMyCoords(subAvatar, recyclerRect);
        // avatarRect receives the centring translation just applied, so the offsets are measured
        // from where the frame now sits; scaling about the default centre pivot leaves that centre
        // in place.
        avatarRect.offset((int) avatarFrame.getTranslationX(), (int) avatarFrame.getTranslationY());
        avatarOffsetX = (recyclerRect.left + recyclerRect.right) / 2f - (avatarRect.left + avatarRect.right) / 2f;
        avatarOffsetY = (recyclerRect.top + recyclerRect.bottom) / 2f - (avatarRect.top + avatarRect.bottom) / 2f;

        // Scale goes from 1 to subAvatarWidth / avatarWidth as distance goes from 0 to 1; for
        // example a 40 px slot, an 80 px avatar and distance 0.5 give 1 - 0.5 * 0.5 = 0.75.
        float scaleDis = 1 - scale;
        avatarFrame.setScaleX(1 - scaleDis * distanceProgress);
        avatarFrame.setScaleY(1 - scaleDis * distanceProgress);

        // 向subAvatar位置移动
        avatarFrame.setTranslationY(avatarFrame.getTranslationY() + (avatarOffsetY) * distanceProgress);
        // Vertical travel follows distanceProgress and horizontal travel follows alphaProgress, so
        // the frame first rises to the slot's height and only then slides sideways while the name
        // row fades in.
        avatarFrame.setTranslationX(avatarFrame.getTranslationX() + (avatarOffsetX) * (alphaProgress));

        //内部透明
        avatarLayout.setAlpha(alphaProgress);
        // Equals 0 at alpha 1; at alpha 0 it is -avatarOffsetX minus the frame's scaled width.
        avatarLayout.setTranslationX(avatarOffsetX * (alphaProgress - 1) - (1 - alphaProgress) * (avatarFrame.getWidth() * avatarFrame.getScaleX()));

    }


    /**
     * Plain holder for setUserInfo; a gender of -1 hides the icon, and a null source leaves every
     * field at its default.
     */
    public static class AvatarInfo {
        public String avatarUrl;
        public String username;
        public int gender = -1;

        public AvatarInfo() {

        }

        public AvatarInfo(UserProfile userProfile) {
            if (userProfile == null) {
                return;
            }
            avatarUrl = userProfile.headImg;
            username = userProfile.nickName;
            gender = userProfile.gender;
        }

        public AvatarInfo(QueryArticleResponse.AuthorInfo authorInfo) {
            if (authorInfo == null) {
                return;
            }

            avatarUrl = authorInfo.authorAvatar;
            username = authorInfo.author;
            gender = authorInfo.gender;
        }


    }
}
