/*
 * Dims the screen with a translucent overlay and highlights parts of an existing layout on top of
 * it. Pointer items are never added as children: onDraw finds each one's view inside rootView and
 * paints it again at the same spot, over an optional colored rectangle. Tip items are children
 * that onLayout moves beside an anchor view or a base point. show, showIn and hideAndDetach fade
 * the whole overlay over 300 ms, and their listeners clear the animating flag.
 */
package com.jalnelix.tuwen.edit.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助提醒界面
 */
@Deprecated
public class GuideView extends FrameLayout {

    /**
     * Kept in insertion order, so later pointer items are painted over earlier ones.
     */
    private List<GuideItem> items = new ArrayList<GuideItem>();
    /**
     * Scratch rectangle shared by onDraw and onLayout; each use resets it to rootView's full size
     * before converting coordinates.
     */
    private Rect bounds = new Rect();
    private Paint paint = new Paint();
    /**
     * True from the start of a show or hide fade until its listener sees that fade end or be
     * cancelled.
     */
    boolean animating = false;
    //提醒界面对应的Activity根节点(虚拟根)
    private ViewGroup rootView;

    /**
     * With an Activity context, rootView is the window's decor root; with any other context it
     * stays null, and onDraw and onLayout then handle no items.
     */
    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof Activity) {
            rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView();
        }
        initView();
    }

    /**
     * 构造帮助提醒界面
     *
     * @param rootView 参考范围的根View
     */
    public GuideView(ViewGroup rootView) {
        super(rootView.getContext());
        this.rootView = rootView;
        initView();
    }

    /**
     * Tip views become children so the frame measures them and onLayout can move them; pointer
     * views stay in their own layout and are only drawn.
     */
    public void addItem(GuideItem item) {
        items.add(item);
        if (item.getType() == GuideItem.Type.TIP_VIEW) {
            addView(item.view);
        }
    }

    public void show() {
        // No container is passed, so the overlay must already have a parent; otherwise showIn
        // calls addView on null.
        showIn(null);
    }

    public void showIn(ViewGroup group) {
        setVisibility(View.VISIBLE);
        // The overlay is attached to group at full size only when it has no parent; if it is
        // already attached anywhere, it stays there.
        if (getParent() != group && getParent() == null) {
            group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        this.animate().cancel();
        animating = true;
        animate()
                .alpha(1.0f)
                .setDuration(300)
                .setListener(new ShowAnimatorListener(this))
                .start();
    }

    public void hide() {
        hideAndDetach(false);
    }

    /**
     * 隐藏帮助提醒界面
     *
     * @param detach 是否isRemove
     */
    public void hideAndDetach(boolean detach) {
        // With no parent, the hidden state from initView is set at once instead of animating.
        if (getParent() == null) {
            setVisibility(GONE);
            setAlpha(0.0f);
        } else {
            animate().cancel();
            animating = true;
            // The listener sets GONE when the fade ends and removes the overlay from its parent
            // when detach is true.
            animate()
                    .alpha(0.0f)
                    .setListener(
                            new HideAnimatorListener(this, detach)
                    )
                    .setDuration(300)
                    .start();
        }
    }

    /**
     * Starts transparent and GONE, so the first show fades in from nothing. setWillNotDraw(false)
     * is needed because a FrameLayout otherwise skips onDraw, where pointer items are painted.
     */
    private void initView() {
        setAlpha(0.0f);
        setVisibility(GONE);
        setWillNotDraw(false);
        if (getBackground() == null) {
            setBackgroundColor(0x99000000);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rootView != null) {
            // If the conversion below throws, both stay 0 and positions are taken relative to
            // rootView's origin.
            int rootX = 0, rootY = 0;
            try {
                // Finds where this view sits inside rootView, so drawn items are placed relative
                // to this view.
                bounds.set(0, 0, rootView.getWidth(), rootView.getHeight());
                rootView.offsetDescendantRectToMyCoords(this, bounds);
                rootX = bounds.left;
                rootY = bounds.top;
            } catch (Exception e) {
            }
            for (GuideItem item : items) {
                if (item.getType() == GuideItem.Type.POINTER_VIEW) {
                    // A rootView that is not laid out yet has zero size, and then every pointer
                    // item is skipped.
                    if (rootView.getWidth() > 0 && rootView.getHeight() > 0) {
                        bounds.set(0, 0, rootView.getWidth(), rootView.getHeight());
                        // The conversion below is not inside a try, and it throws for a view
                        // outside rootView, so this check guards it.
                        if(item.view == null || !isUnderRoot(item.view)){
                            continue;
                        }
                        rootView.offsetDescendantRectToMyCoords(item.view, bounds);
                        canvas.save();
                        // Example: with the overlay at (0, 75) and the target at (40, 300) in
                        // rootView, the translation is (40, 225), so the copy covers the original.
                        canvas.translate(bounds.left - rootX, bounds.top - rootY);
                        if (item.color != 0) {
                            canvas.save();
                            // The target's matrix applies only to the color rectangle, so the
                            // rectangle follows the view's scale or rotation; the restore keeps
                            // that matrix off the draw call below.
                            canvas.concat(item.view.getMatrix());
                            paint.setColor(item.color);
                            canvas.drawRect(0, 0,
                                    item.view.getWidth(), item.view.getHeight(),
                                    paint);
                            canvas.restore();
                        }
                        item.view.draw(canvas);
                        canvas.restore();
                    }
                }
            }
        }
    }

    /**
     * Walks the parent chain and returns true only when rootView is an ancestor.
     */
    private boolean isUnderRoot(View view) {
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p == rootView) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout has already laid out the tip children, so the getWidth and getHeight
        // values used below are their real sizes, and this pass only moves them.
        super.onLayout(changed, left, top, right, bottom);
        if (rootView != null) {
            int rootX = 0, rootY = 0;
            try {
                bounds.set(0, 0, rootView.getWidth(), rootView.getHeight());
                rootView.offsetDescendantRectToMyCoords(this, bounds);
                rootX = bounds.left;
                rootY = bounds.top;
            } catch (Exception e) {
                //捕获OFFSET 异常
            }
            for (GuideItem item : items) {
                if (item.getType() == GuideItem.Type.TIP_VIEW) {
                    // Without an anchor, the tip starts from baseX/baseY and no anchor size is
                    // added; with one, it starts from the anchor's top-left in overlay
                    // coordinates.
                    int newLeft = item.baseX;
                    int newTop = item.baseY;
                    int anchorWidth = 0;
                    int anchorHeight = 0;
                    if (item.anchorView != null) {
                        bounds.set(0, 0, rootView.getWidth(), rootView.getHeight());
                        rootView.offsetDescendantRectToMyCoords(item.anchorView, bounds);
                        newLeft = bounds.left - rootX;
                        newTop = bounds.top - rootY;
                        anchorWidth = item.anchorView.getWidth();
                        anchorHeight = item.anchorView.getHeight();
                    }

                    //根据方向卂更新左上角坐标
                    switch (item.getDirection()) {
                        // Example: an anchor at (100, 200) sized 80×40 with a tip sized 120×60
                        // gives (180, 240) for RIGHT_BOTTOM and (-20, 140) for LEFT_TOP, so the
                        // tip touches that corner of the anchor.
                        case LEFT_TOP:
                            newLeft -= item.view.getWidth();
                            newTop -= item.view.getHeight();
                            break;
                        case TOP:
                            newTop -= item.view.getHeight();
                            break;
                        case RIGHT_TOP:
                            newLeft += anchorWidth;
                            newTop -= item.view.getHeight();
                            break;
                        case LEFT:
                            newLeft -= item.view.getWidth();
                            break;
                        case RIGHT:
                            newLeft += anchorWidth;
                            break;
                        case LEFT_BOTTOM:
                            newLeft -= item.view.getWidth();
                            newTop += anchorHeight;
                            break;
                        case BOTTOM:
                            newTop += anchorHeight;
                            break;
                        case RIGHT_BOTTOM:
                            newLeft += anchorWidth;
                            newTop += anchorHeight;
                            break;
                        case CENTER_HORIZONTAL:
                            // Centers the tip across this overlay's own bounds, ignoring the
                            // anchor's x, and keeps newTop. Example: left 0, right 1080 and a tip
                            // 400 wide give 340.
                            newLeft = left + ((right - left) - item.view.getWidth()) / 2;
                            break;
                    }

                    newLeft += item.offsetX;
                    newTop += item.offsetY;

                    item.view.layout(
                            newLeft, newTop,
                            newLeft + item.view.getWidth(),
                            newTop + item.view.getHeight()
                    );
                }
            }
        }
    }


    /**
     * 提醒界面通类
     */
    public static class GuideItem {

        /**
         * POINTER_VIEW is a view inside rootView that is painted again on the overlay; TIP_VIEW is
         * a child view that onLayout places.
         */
        public enum Type {
            POINTER_VIEW,
            TIP_VIEW
        }


        /**
         * Where onLayout puts a tip relative to its anchor or base point; pointer items ignore it.
         */
        public enum Direction {
            LEFT_TOP,
            TOP,
            RIGHT_TOP,
            LEFT,
            CENTER_HORIZONTAL,
            RIGHT,
            LEFT_BOTTOM,
            BOTTOM,
            RIGHT_BOTTOM
        }

        private Type type;
        private Direction direction = Direction.CENTER_HORIZONTAL;
        private View view;
        private View anchorView;
        /**
         * Zero means no rectangle is drawn behind a pointer view.
         */
        private int color = 0;
        private int baseX, baseY;
        private int offsetX, offsetY;

        public GuideItem(Type type, View view) {
            this.type = type;
            this.view = view;
        }

        public Type getType() {
            return type;
        }

        public Direction getDirection() {
            return direction;
        }

        /**
         * view添加在rootView的方向
         */
        public void setDirection(Direction direction) {
            this.direction = direction;
        }


        /**
         * 锚点View
         */
        public void setAnchorView(View anchorView) {
            this.anchorView = anchorView;
        }

        /**
         * 横向的偏移量
         */
        public void setOffsetX(int offsetX) {
            this.offsetX = offsetX;
        }

        /**
         * 纵向的偏移量
         */
        public void setOffsetY(int offsetY) {
            this.offsetY = offsetY;
        }
    }

}
