/*
 * Wires touch handling for the article list. An ItemTouchHelper with DragCallback for drag
 * reordering, a cancel-intercepting touch listener and a pinch scale detector are set up at
 * construction. A scroll listener and a forwarding touch listener are added in onCreate and
 * removed in onDestroy. The listener classes receive this helper and share its package-visible
 * recyclerView, touchActive flag and scaleDetector. adjustDragOffset reaches ItemTouchHelper's
 * private touch-origin and delta fields through reflection, so a drag can follow content that
 * moved beneath it.
 */
package com.jalnelix.tuwen.article.edit.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.ScaleGestureDetector;

import com.jalnelix.tuwen.article.edit.ArticleAdapter;
import com.jalnelix.tuwen.article.edit.widget.DragCallback;
import com.jalnelix.tuwen.article.edit.widget.EditLayoutManager;
import com.jalnelix.tuwen.utils.DeviceUtils;

import java.lang.reflect.Field;

/**
 * 触摸事件帮助类
 */
public class EditTouchHelper extends BaseEditLifeCycleHelper {
    //相关控件
    final RecyclerView recyclerView;
    private final ArticleAdapter editHost;
    private final EditLayoutManager layoutManager;
    private DragCallback dragCallback;
    private ItemTouchHelper itemTouchHelper;
    private final float dragFactor = 0.7f;

    private Field initialTouchYField;
    private Field dyField;

    private RecyclerView.OnItemTouchListener touchInterceptor = new InterceptCancelListener(this);
    /**
     * Flag shared with the listener objects built from this helper.
     */
    boolean touchActive = false;
    private RecyclerView.OnItemTouchListener touchListener = new TouchForwardListener(this);
    private ScaleGestureDetector.OnScaleGestureListener scaleListener = new PinchZoomListener(this);
    ScaleGestureDetector scaleDetector;
    private RecyclerView.OnScrollListener scrollListener = new ExpandScrollListener(this);

    public EditTouchHelper(RecyclerView recyclerView, ArticleAdapter editHost, EditLayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        this.editHost = editHost;
        this.layoutManager = layoutManager;
        dragCallback = new DragCallback(editHost);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnItemTouchListener(touchInterceptor);
        scaleDetector = new ScaleGestureDetector(recyclerView.getContext(), scaleListener);
        // Double-tap-drag scaling is turned off on devices DeviceUtils flags.
        if (DeviceUtils.shouldDisableQuickScale()) {
            scaleDetector.setQuickScaleEnabled(false);
        }

        // If mInitialTouchY is not found, both fields stay null and adjustDragOffset returns at
        // once.
        try {
            initialTouchYField = itemTouchHelper.getClass().getDeclaredField("mInitialTouchY");
            initialTouchYField.setAccessible(true);
            dyField = itemTouchHelper.getClass().getDeclaredField("mDy");
            dyField.setAccessible(true);
        } catch (NoSuchFieldException e) {

        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addOnItemTouchListener(touchListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.removeOnItemTouchListener(touchListener);
    }

    /**
     * Acts only while DragCallback holds a selected holder. Example: offset 30 with initial Y 500
     * and delta 10 gives 470 and 40, so the dragged view moves 30 px further while the finger
     * stays put.
     */
    public void adjustDragOffset(int offset) {
        if (initialTouchYField == null) {
            return;
        }
        if (dragCallback.getSelectedHolder() != null) {
            try {
                Float curMDy = (Float) initialTouchYField.get(itemTouchHelper);
                curMDy = curMDy - offset;
                initialTouchYField.set(itemTouchHelper, curMDy);

                float mDy = (Float) dyField.get(itemTouchHelper);
                mDy = mDy + offset;
                dyField.set(itemTouchHelper, mDy);

            } catch (IllegalAccessException e) {

            }
        }
    }

}
