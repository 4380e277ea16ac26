// Stand-in for the Android support library (ConstraintLayout).
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places each child by its app:layout_constraint*_to*Of anchors (to the parent or a sibling) and
 * margins: one anchor pins that side, two anchors centre it by the bias or, at 0dp, stretch it.
 * No chains, ratios, guidelines or barriers.
 */
public class ConstraintLayout extends ViewGroup {
    private static final int UNKNOWN = Integer.MIN_VALUE;

    /** Per child and axis (0 horizontal, 1 vertical): the resolved start and end edges. */
    private int[][] mStart = new int[2][0];
    private int[][] mEnd = new int[2][0];

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = getChildCount();
        mStart = new int[2][n];
        mEnd = new int[2][n];
        int width = resolveAxis(0, widthMeasureSpec, heightMeasureSpec);
        int height = resolveAxis(1, heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /** Resolves one axis for all children; returns this layout's size along it. */
    private int resolveAxis(int axis, int spec, int otherSpec) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        int padStart = axis == 0 ? getPaddingLeft() : getPaddingTop();
        int padEnd = axis == 0 ? getPaddingRight() : getPaddingBottom();
        int parentEnd = mode == MeasureSpec.EXACTLY ? size - padEnd : UNKNOWN;
        place(axis, padStart, parentEnd, mode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 2 : size - padStart - padEnd, otherSpec);
        if (parentEnd != UNKNOWN) {
            return size;
        }
        int extent = padStart;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                extent = Math.max(extent, mEnd[axis][i] + (axis == 0 ? lp.rightMargin : lp.bottomMargin));
            }
        }
        int wanted = Math.max(extent + padEnd, axis == 0 ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight());
        int result = mode == MeasureSpec.AT_MOST ? Math.min(size, wanted) : wanted;
        place(axis, padStart, result - padEnd, result - padStart - padEnd, otherSpec);
        return result;
    }

    private void place(int axis, int parentStart, int parentEnd, int maxSize, int otherSpec) {
        int n = getChildCount();
        boolean[] done = new boolean[n];
        for (int pass = 0; pass <= n; pass++) {
            boolean progress = false;
            for (int i = 0; i < n; i++) {
                if (!done[i] && tryPlace(axis, i, parentStart, parentEnd, maxSize, otherSpec, done, pass == n)) {
                    done[i] = true;
                    progress = true;
                }
            }
            if (!progress && pass < n) {
                pass = n - 1;
            }
        }
    }

    /** Edge of target (parent or a placed sibling) on the axis; UNKNOWN if not placed yet. */
    private int edge(int axis, int targetId, boolean targetEnd, int parentStart, int parentEnd, boolean[] done) {
        if (targetId == LayoutParams.PARENT_ID) {
            return targetEnd ? parentEnd : parentStart;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == targetId) {
                return done[i] ? (targetEnd ? mEnd[axis][i] : mStart[axis][i]) : UNKNOWN;
            }
        }
        return parentStart;
    }

    private boolean tryPlace(int axis, int i, int parentStart, int parentEnd, int maxSize, int otherSpec, boolean[] done, boolean force) {
        View child = getChildAt(i);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        boolean gone = child.getVisibility() == GONE;
        int[] a = lp.anchors(axis);
        int marginStart = gone ? 0 : axis == 0 ? lp.leftMargin : lp.topMargin;
        int marginEnd = gone ? 0 : axis == 0 ? lp.rightMargin : lp.bottomMargin;
        int startEdge = a[0] != LayoutParams.UNSET ? edge(axis, a[0], a[1] == 1, parentStart, parentEnd, done) : UNKNOWN;
        int endEdge = a[2] != LayoutParams.UNSET ? edge(axis, a[2], a[3] == 1, parentStart, parentEnd, done) : UNKNOWN;
        boolean wantsStart = a[0] != LayoutParams.UNSET;
        boolean wantsEnd = a[2] != LayoutParams.UNSET;
        if (!force && ((wantsStart && startEdge == UNKNOWN) || (wantsEnd && endEdge == UNKNOWN && !(a[2] == LayoutParams.PARENT_ID)))) {
            return false;
        }
        if (wantsEnd && endEdge == UNKNOWN) {
            wantsEnd = false;
        }
        if (wantsStart && startEdge == UNKNOWN) {
            wantsStart = false;
        }
        int dimension = axis == 0 ? lp.width : lp.height;
        int childSize;
        if (gone) {
            childSize = 0;
        } else {
            int spec;
            if (dimension == 0 && wantsStart && wantsEnd) {
                spec = MeasureSpec.makeMeasureSpec(Math.max(0, endEdge - marginEnd - startEdge - marginStart), MeasureSpec.EXACTLY);
            } else if (dimension > 0) {
                spec = MeasureSpec.makeMeasureSpec(dimension, MeasureSpec.EXACTLY);
            } else if (dimension == LayoutParams.MATCH_PARENT && parentEnd != UNKNOWN) {
                spec = MeasureSpec.makeMeasureSpec(Math.max(0, parentEnd - parentStart - marginStart - marginEnd), MeasureSpec.EXACTLY);
            } else {
                spec = MeasureSpec.makeMeasureSpec(Math.max(0, maxSize - marginStart - marginEnd), MeasureSpec.AT_MOST);
            }
            if (axis == 0) {
                child.measure(spec, getChildMeasureSpec(otherSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin,
                        lp.height > 0 ? lp.height : LayoutParams.WRAP_CONTENT));
                childSize = child.getMeasuredWidth();
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(mEnd[0][i] - mStart[0][i], MeasureSpec.EXACTLY), spec);
                childSize = child.getMeasuredHeight();
            }
        }
        int start;
        if (wantsStart && wantsEnd) {
            float bias = axis == 0 ? lp.horizontalBias : lp.verticalBias;
            int from = startEdge + marginStart;
            int space = endEdge - marginEnd - from - childSize;
            start = from + (int) (space * bias);
        } else if (wantsEnd) {
            start = endEdge - marginEnd - childSize;
        } else if (wantsStart) {
            start = startEdge + marginStart;
        } else {
            start = parentStart + marginStart;
        }
        mStart[axis][i] = start;
        mEnd[axis][i] = start + childSize;
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount() && i < mStart[0].length; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(mStart[0][i], mStart[1][i], mEnd[0][i], mEnd[1][i]);
            }
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public static final int PARENT_ID = 0;
        public static final int UNSET = -1;

        public int leftToLeft = UNSET;
        public int leftToRight = UNSET;
        public int rightToLeft = UNSET;
        public int rightToRight = UNSET;
        public int topToTop = UNSET;
        public int topToBottom = UNSET;
        public int bottomToTop = UNSET;
        public int bottomToBottom = UNSET;
        public float horizontalBias = 0.5f;
        public float verticalBias = 0.5f;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if (!name.startsWith("layout_constraint")) {
                    continue;
                }
                if (name.endsWith("_bias")) {
                    float bias = attrs.getAttributeFloatValue(i, 0.5f);
                    if (name.contains("Horizontal")) {
                        horizontalBias = bias;
                    } else {
                        verticalBias = bias;
                    }
                    continue;
                }
                int target = attrs.getAttributeResourceValue(i, UNSET);
                if (target == UNSET) {
                    String value = attrs.getAttributeValue(i);
                    target = "parent".equals(value) || "0".equals(value) ? PARENT_ID : UNSET;
                }
                switch (name.substring("layout_constraint".length())) {
                    // Start and End anchors are stored as Left and Right whatever the layout
                    // direction; the library swaps them in a right-to-left layout.
                    case "Left_toLeftOf": case "Start_toStartOf": leftToLeft = target; break;
                    case "Left_toRightOf": case "Start_toEndOf": leftToRight = target; break;
                    case "Right_toLeftOf": case "End_toStartOf": rightToLeft = target; break;
                    case "Right_toRightOf": case "End_toEndOf": rightToRight = target; break;
                    case "Top_toTopOf": topToTop = target; break;
                    case "Top_toBottomOf": topToBottom = target; break;
                    case "Bottom_toTopOf": bottomToTop = target; break;
                    case "Bottom_toBottomOf": bottomToBottom = target; break;
                    // Every other constraint attribute, such as a baseline anchor, a gone margin,
                    // a width or height minimum or maximum, or a chain style, is dropped here,
                    // while the library applies them.
                    default: break;
                }
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * A ConstraintLayout.LayoutParams passed in keeps only its size and margins, with its
         * anchors unset and its biases back at 0.5; the library's copy constructor carries them
         * over.
         */
        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /** {startTarget, startTargetIsEnd, endTarget, endTargetIsEnd} on the axis. */
        int[] anchors(int axis) {
            if (axis == 0) {
                return new int[]{leftToLeft != UNSET ? leftToLeft : leftToRight, leftToLeft != UNSET ? 0 : 1,
                        rightToRight != UNSET ? rightToRight : rightToLeft, rightToRight != UNSET ? 1 : 0};
            }
            return new int[]{topToTop != UNSET ? topToTop : topToBottom, topToTop != UNSET ? 0 : 1,
                    bottomToBottom != UNSET ? bottomToBottom : bottomToTop, bottomToBottom != UNSET ? 1 : 0};
        }
    }
}
