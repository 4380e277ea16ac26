/*
 * Full-size state view that switches between a loading card holding an animated LoadingImageView
 * and an error panel with an icon, a description and an optional retry button. hide shows the
 * loading card, show shows the empty state using the styled text and icon, and setMessage shows a
 * network error with retry. The layout is inflated into this frame, then ButterKnife binds its
 * children. Clicks on the retry button reach the listener given to setRetryListener.
 */
package com.jalnelix.tuwen.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadingStateView;
import com.jalnelix.tuwen.utils.CommonUtils;
import com.jalnelix.tuwen.utils.DensityUtils;

public class LoadingView extends FrameLayout implements LoadingStateView {

    @BindView(R.id.img_loading_container)
    CardView imgContainer;
    @BindView(R.id.img_loading)
    LoadingImageView loadingImageView;
    @BindView(R.id.layout_error_container)
    LinearLayout layoutErrorContainer;
    @BindView(R.id.txt_error_desc)
    TextView txtErrorDesc;
    @BindView(R.id.btn_error_refresh)
    TextView btnErrorRefresh;
    @BindView(R.id.img_error)
    ImageView imgErrorIcon;
    @BindView(R.id.ll_error_container)
    LinearLayout llErrorContainer;
    private LoadMoreStatusListener retryListener;
    /**
     * Styled icon and text for the empty state; either may be null, and show and showErrorText
     * then fall back to resources.
     */
    private Drawable errorIcon;
    private String emptyText;

    public LoadingView(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_view, this);
        // Binding must follow inflation, because it looks up the inflated children.
        ButterKnife.bind(this, this);

        // A clickable view consumes touches, so taps do not reach views underneath.
        setClickable(true);

        // Index 0 of the styleable is read as the icon and index 1 as the empty text, so the
        // styleable's attribute order must match.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingView, defStyle, 0);
        errorIcon = typedArray.getDrawable(0);
        emptyText = typedArray.getString(1);
        typedArray.recycle();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The attach and detach hooks of the loading image are called directly, so its animator
        // starts or stops with this view's visibility.
        if (visibility == VISIBLE) {
            loadingImageView.onAttachedToWindow();
        } else {
            loadingImageView.onDetachedFromWindow();
        }
    }

    @OnClick(R.id.btn_error_refresh)
    void onRetryClick() {
        retry();
    }

    private void retry() {
        // Without a listener, a retry click does nothing.
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    @Override
    public void setMessage(CharSequence errorDesc) {
        showErrorResource(R.drawable.ic_network_error, true, errorDesc);
    }

    /**
     * Shows the error centered with a zero top margin, replacing the top placement that
     * showErrorDrawable sets.
     */
    public void showErrorResource(int resId, boolean showRetry, CharSequence errorDesc) {
        imgContainer.setVisibility(GONE);
        loadingImageView.stopAnimation();
        layoutErrorContainer.setVisibility(VISIBLE);
        imgErrorIcon.setImageResource(resId);
        btnErrorRefresh.setVisibility(showRetry ? VISIBLE : GONE);
        txtErrorDesc.setText(errorDesc);
        layoutErrorContainer.setGravity(Gravity.CENTER);
        // The cast requires llErrorContainer to sit in a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llErrorContainer.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dp2px(getContext(), 0.0f);
        llErrorContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void show() {
        // Falls back to R.string.error_empty when the styled text is null or empty.
        showErrorText(TextUtils.isEmpty(emptyText) ? getResources().getString(R.string.error_empty) : emptyText);
    }

    public void showErrorText(CharSequence errorDesc) {
        // Falls back to the network-error icon when no styled icon was given.
        showErrorDrawable(
                errorIcon == null ? getContext().getResources().getDrawable(R.drawable.ic_network_error) : errorIcon,
                errorDesc);
    }

    public void showErrorDrawable(Drawable drawable, CharSequence errorDesc) {
        imgContainer.setVisibility(GONE);
        loadingImageView.stopAnimation();
        layoutErrorContainer.setVisibility(VISIBLE);
        imgErrorIcon.setImageDrawable(drawable);
        txtErrorDesc.setText(errorDesc);
        btnErrorRefresh.setVisibility(GONE);
        // Runs later through post, so it overrides the centering of a showErrorResource call made
        // before it runs. The top margin is one fifth of getDisplaySize()[1]; for example, 1920
        // gives 384.
        post(() -> {
            layoutErrorContainer.setGravity(Gravity.TOP);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llErrorContainer.getLayoutParams();
            layoutParams.topMargin = CommonUtils.getDisplaySize(getContext())[1] / 5;
            llErrorContainer.setLayoutParams(layoutParams);
        });
    }

    public void showLoading(CharSequence label) {
        // Reverses both error methods: the card shows, its animation is requested, and the error
        // panel hides.
        imgContainer.setVisibility(VISIBLE);
        loadingImageView.startAnimation();
        layoutErrorContainer.setVisibility(GONE);
    }

    @Override
    public void hide() {
        showLoading(null);
    }

    @Override
    public void setRetryListener(LoadMoreStatusListener listener) {
        this.retryListener = listener;
    }

    @Override
    public View getView() {
        return this;
    }
}
