/*
 * A title bar that inflates a three-slot layout (left, center and right, each with an image, text
 * and custom-view container) plus a progress bar, and binds these views with ButterKnife. Before
 * each measure pass, it measures the left and right slots with a loose bound and sets both to the
 * wider width. Equal side widths keep the center slot in the middle of the bar.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnelix.tuwen.R;

public class TitleBar extends LinearLayout {

    @BindView(R.id.titlebar_ll)
    View titleBarView;

    @BindView(R.id.progressbar)
    ProgressBar progressBar;

    @BindView(R.id.left_layout)
    FrameLayout leftLayout;

    @BindView(R.id.left_customview_container)
    RelativeLayout leftCustomViewConatiner;

    @BindView(R.id.left_image)
    ImageView leftImage;

    @BindView(R.id.left_text)
    TextView leftTextView;

    @BindView(R.id.center_layout)
    FrameLayout centerLayout;

    @BindView(R.id.center_customview_container)
    RelativeLayout centerCustomViewConatiner;

    @BindView(R.id.center_image)
    ImageView centerImage;

    @BindView(R.id.center_text)
    TextView centerTextView;

    @BindView(R.id.right_layout)
    FrameLayout rightLayout;

    @BindView(R.id.right_customview_container)
    RelativeLayout rightCustomViewConatiner;

    @BindView(R.id.right_image)
    ImageView rightImage;

    @BindView(R.id.right_text)
    TextView rightTextView;

    /**
     * Width last applied to both side slots; 0 until the first sync.
     */
    int sideWidth = 0;


    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        // Inflated without a parent and then added with explicit MATCH_PARENT by WRAP_CONTENT
        // params.
        this.addView(LayoutInflater.from(context).inflate(R.layout.luc_view_titlebar, null),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Binding runs after addView so lookups find the inflated views; a missing id fails inside
        // TitleBar_ViewBinding.
        ButterKnife.bind(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs before super so this measure pass already uses the synced widths.
        syncSideWidths();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 同步左右宽度以免本来应该居中的标题显示不准确
     */
    public void syncSideWidths() {
        // AT_MOST with a very large bound lets each slot report its natural width.
        leftLayout.measure(View.MeasureSpec.makeMeasureSpec((1 << 29) - 1,
                View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(
                (1 << 29) - 1, View.MeasureSpec.AT_MOST));
        rightLayout.measure(View.MeasureSpec.makeMeasureSpec((1 << 29) - 1,
                View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(
                (1 << 29) - 1, View.MeasureSpec.AT_MOST));

        int lWidth = leftLayout.getMeasuredWidth();
        int rWidth = rightLayout.getMeasuredWidth();

        int max = Math.max(lWidth, rWidth);
        // Params change only when the wider width differs, because setLayoutParams requests a new
        // layout. For example, left 48 and right 96 set both slots to 96.
        if (max != sideWidth) {
            sideWidth = max;
            // The cast requires each side slot's parent in luc_view_titlebar to be a LinearLayout.
            LayoutParams leftParams = (LayoutParams) leftLayout.getLayoutParams();
            leftParams.width = sideWidth;
            leftLayout.setLayoutParams(leftParams);

            LayoutParams rightParams = (LayoutParams) rightLayout.getLayoutParams();
            rightParams.width = sideWidth;
            rightLayout.setLayoutParams(rightParams);
        }
    }
}
