// Stand-in for the Android support library (design).
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * A FrameLayout whose children may carry a Behavior (app:layout_behavior); before each draw a
 * behavior hears about every sibling it depends on that has moved or resized.
 */
public class CoordinatorLayout extends FrameLayout {
    private final Map<View, String> mLastBounds = new HashMap<>();
    private final ViewTreeObserver.OnPreDrawListener mPreDraw = () -> {
        dispatchDependentViewsChanged();
        return true;
    };

    public CoordinatorLayout(Context context) {
        this(context, null);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(mPreDraw);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(mPreDraw);
        super.onDetachedFromWindow();
    }

    @SuppressWarnings("unchecked")
    void dispatchDependentViewsChanged() {
        for (int i = 0; i < getChildCount(); i++) {
            View dependency = getChildAt(i);
            String bounds = dependency.getLeft() + "," + dependency.getTop() + "," + dependency.getRight() + "," + dependency.getBottom()
                    + "," + dependency.getTranslationX() + "," + dependency.getTranslationY();
            if (bounds.equals(mLastBounds.put(dependency, bounds))) {
                continue;
            }
            for (int j = 0; j < getChildCount(); j++) {
                View child = getChildAt(j);
                Behavior behavior = child == dependency ? null : ((LayoutParams) child.getLayoutParams()).behavior;
                if (behavior != null && behavior.layoutDependsOn(this, child, dependency)) {
                    behavior.onDependentViewChanged(this, child, dependency);
                }
            }
        }
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Only app:layout_behavior is read; the library's params also take an anchor, anchor gravity,
     * keyline and inset edges, none of which act here.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        Behavior behavior;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            int id = c.getResources().getIdentifier("layout_behavior", "attr", c.getPackageName());
            if (id != 0) {
                TypedArray a = c.obtainStyledAttributes(attrs, new int[]{id});
                String name = a.getString(0);
                a.recycle();
                if (name != null) {
                    behavior = parseBehavior(c, attrs, name);
                }
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        private static Behavior parseBehavior(Context c, AttributeSet attrs, String name) {
            // A name with no leading dot is loaded as given; the library puts its own widget
            // package before a plain name that has no dot.
            String full = name.startsWith(".") ? c.getPackageName() + name : name;
            try {
                return (Behavior) Class.forName(full, true, c.getClassLoader())
                        .getConstructor(Context.class, AttributeSet.class).newInstance(c, attrs);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not inflate Behavior subclass " + full, e);
            }
        }
    }

    /**
     * Only these two callbacks exist, while the library's Behavior also gets layout, measure,
     * touch, nested-scroll and inset calls.
     */
    public abstract static class Behavior<V extends View> {
        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
        }

        public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
            return false;
        }

        public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
            return false;
        }
    }
}
