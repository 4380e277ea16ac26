/*
 * Draws a row of pill-shaped page markers for a banner, one after another from the left padding.
 * The current marker is wide and dark, and the marker after it grows and darkens as the pager
 * scrolls toward it. setBanner attaches a BannerPageListener to the banner's ViewPager; that
 * listener writes currentPage and pageOffset and invalidates, and onDraw reads both to blend
 * colour and width between the two markers. A single GradientDrawable is reused for every marker,
 * and its corner radius is set in onMeasure.
 */
package com.jalnelix.tuwen.index.item.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.utils.ColorUtils;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.youth.banner.Banner;

public class BannerIndicator extends View {

    private GradientDrawable indicatorDrawable;

    /**
     * Written by BannerPageListener on each scroll and selection; raw pager position, mapped
     * through banner.toRealPosition before use.
     */
    int currentPage;
    /**
     * Fraction from 0 to 1 of the scroll from currentPage toward the following page; it is set to
     * 0 on selection and whenever setBanner runs.
     */
    float pageOffset;
    private int selectedColor;
    private int unselectedColor;
    private int activeWidth;
    private int inactiveWidth;
    private int spacing;

    private ViewPager viewPager;
    /**
     * Created once per indicator, so setBanner can remove this same instance from the previous
     * pager before adding it to the new one.
     */
    private ViewPager.OnPageChangeListener pageListener = new BannerPageListener(this);
    private Banner banner;

    public BannerIndicator(Context context) {
        super(context);
        initPaint();
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void setBanner(Banner banner) {
        // Detaching from the old pager first keeps a reused indicator from being driven by two
        // pagers at once.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        this.banner = banner;
        viewPager = (ViewPager) banner.findViewById(R.id.bannerViewPager);
        pageOffset = 0;
        viewPager.addOnPageChangeListener(pageListener);
        // Re-measure, because the unconstrained width in onMeasure depends on banner.b().
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width, height;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = getPaddingLeft() + getPaddingRight();
            // With no banner, or b() equal to 0, only the padding remains. Worked example at
            // density 1 with b() = 3: width = padding + 30 + 2 × (6 + 15) = padding + 72 px, which
            // is one active marker plus two inactive ones, each preceded by a gap.
            if (banner != null  && banner.b() != 0) {
                width +=  activeWidth + (banner.b() - 1) * (spacing + inactiveWidth);
            }
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = getPaddingTop() + getPaddingBottom() + DensityUtils.dp2px(3f);
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }

        setMeasuredDimension(width, height);
        // Half the shorter side, using integer division, so each marker ends in semicircles. For
        // example, a 9 px height gives a radius of 4.
        indicatorDrawable.setCornerRadius(Math.min(getMeasuredHeight(), getMeasuredWidth()) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (banner == null || banner.b() == 0) {
            return;
        }
        int currentPage = this.currentPage;
        float pageOffset = this.pageOffset;
        int bannerCount = banner.b();

        int activePage = banner.toRealPosition(currentPage);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < bannerCount; i++) {
            if (i == activePage) {
                indicatorDrawable.setColor(ColorUtils.blend(selectedColor, unselectedColor, pageOffset));
                // Worked example with 30 px and 15 px widths at pageOffset 0.5: this marker is
                // (int)(30 − 15 × 0.5) = 22 px and the next is (int)(15 + 15 × 0.5) = 22 px. The
                // row's total width therefore stays nearly constant while scrolling.
                int width = (int) (activeWidth + (inactiveWidth - activeWidth) * pageOffset);
                indicatorDrawable.setBounds(paddingLeft, paddingTop, paddingLeft + width, bottom);
                paddingLeft += width + spacing;
            } else if (i == (activePage + 1) % bannerCount) {
                indicatorDrawable.setColor(ColorUtils.blend(unselectedColor, selectedColor, pageOffset));
                int width = (int) (inactiveWidth + (activeWidth - inactiveWidth) * pageOffset);
                indicatorDrawable.setBounds(paddingLeft, paddingTop, paddingLeft + width, bottom);
                paddingLeft += width + spacing;
            } else {
                indicatorDrawable.setColor(unselectedColor);
                indicatorDrawable.setBounds(paddingLeft, paddingTop, paddingLeft + inactiveWidth, bottom);
                paddingLeft += inactiveWidth + spacing;
            }
            indicatorDrawable.draw(canvas);
        }
    }

    /**
     * Both colours are black, at alpha 0xb0 and 0x33. The widths and the gap are converted from
     * dp, so they scale with screen density.
     */
    private void initPaint() {
        indicatorDrawable = new GradientDrawable();
        selectedColor = 0xb0000000;
        unselectedColor = 0x33000000;

        activeWidth = DensityUtils.dp2px(30f);
        inactiveWidth = DensityUtils.dp2px(15f);
        spacing = DensityUtils.dp2px(6f);
    }
}
