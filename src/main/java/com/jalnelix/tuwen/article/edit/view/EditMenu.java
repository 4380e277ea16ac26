/*
 * Full-screen popup that dims the screen and shows a card with one menu item per plugin, placed
 * just above an anchor view. showAt works out where the card goes. If the card or anchor would
 * fall outside the enclosing RecyclerView, it posts an event asking for the list to scroll. A
 * pre-draw listener on the anchor repeats the placement on every frame while the popup is shown,
 * so the card follows the anchor as the list moves. dismiss() removes that listener.
 */
package com.jalnelix.tuwen.article.edit.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.model.event.RequestListScrollEvent;
import com.jalnelix.tuwen.article.edit.plugin.IArticleItemPlugin;
import com.jalnelix.tuwen.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditMenu extends PopupWindow {
    
    @BindView(R.id.layout_menu_container)
    MenuLayout menuLayout;
    @BindView(R.id.card_view)
    CardView cardView;
    private FrameLayout container;
    private View anchorView;
    /**
     * A private copy of the constructor's list; item i of menuLayout is bound to plugin i.
     */
    private List<IArticleItemPlugin> plugins = new ArrayList<>();
    /**
     * Passed to each plugin's onItemsChanged when its menu item is clicked.
     */
    private int pluginPosition = 0;
    private Rect anchorBounds = new Rect();
    /**
     * Keeps the card aligned with the anchor on every frame. The scroll distance is ignored here,
     * and returning true lets drawing go on.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
        computeCardOffset();
        return true;
    };
    
    public EditMenu(@NonNull Context context, List<IArticleItemPlugin> plugins, int position) {
        super(context);
        this.plugins.clear();
        this.plugins.addAll(plugins);
        pluginPosition = position;
        container = new FrameLayout(context);
        // Semi-transparent black dimming layer; tapping it outside the card dismisses the menu.
        container.setBackgroundDrawable(new ColorDrawable(0x99000000));
        container.setOnClickListener((v) -> dismiss());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
        LayoutInflater.from(context).inflate(R.layout.layout_edit_dialog_menu, container);
        // Fields must be bound before setupMenuItems, which uses menuLayout.
        ButterKnife.bind(this, container);
        setContentView(container);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setupMenuItems();
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.EditMenuWindowAnim);
    }
    
    public void refresh() {
        menuLayout.refreshItems();
    }
    
    public void showAt(View anchorView) {
        this.anchorView = anchorView;
        int deltaY = computeCardOffset();
        // A nonzero offset asks subscribers to scroll the list vertically by that amount.
        if (deltaY != 0) {
            EventBus.getDefault().post(new RequestListScrollEvent(0, deltaY));
        }
        // Fades the whole content in over 300 ms.
        getContentView().setAlpha(0);
        getContentView().animate().alpha(1).setDuration(300).start();
        // The listener has to be registered before the popup shows, and dismiss() removes it
        // again.
        this.anchorView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        showAtLocation(this.anchorView, Gravity.NO_GRAVITY, 0, 0);
    }
    
    @Override
    public void dismiss() {
        if (anchorView != null) {
            // anchorView is null if showAt was never called.
            anchorView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        super.dismiss();
    }
    
    // Places the card just above the anchor and returns the doubled distance the list
    // has to scroll so that the card and anchor lie within it
    private int computeCardOffset() {
        int deltaY = 0;
        if (anchorView != null) {
            ViewGroup container = (ViewGroup) anchorView.getRootView();
            if (container != null) {
                View list = findRecyclerView(anchorView);
                if (list != null) {
                    // The card is measured unconstrained so its height is known before placement.
                    cardView.measure(0, 0);
                    anchorBounds.set(0, 0, anchorView.getWidth(), anchorView.getHeight());
                    // The anchor's and the list's bounds are both converted to root coordinates so
                    // they can be compared.
                    container.offsetDescendantRectToMyCoords(anchorView, anchorBounds);
                    int anchorTop = anchorBounds.top - cardView.getMeasuredHeight();
                    int anchorBottom = anchorBounds.top;
                    anchorBounds.set(0, 0, list.getWidth(), list.getHeight());
                    container.offsetDescendantRectToMyCoords(list, anchorBounds);
                    // Example: anchor top 300, card height 200, list top 150 gives anchorTop 100
                    // and deltaY 100 − 150 = −50. After doubling, the result is −100.
                    if (anchorTop < anchorBounds.top) {
                        deltaY = anchorTop - anchorBounds.top;
                    } else if (anchorBottom > anchorBounds.bottom) {
                        deltaY = anchorBottom - anchorBounds.bottom;
                    }
                    // The card is moved so its bottom meets the anchor's top, less the status bar
                    // height from ViewUtils.
                    cardView.setTranslationY(anchorTop - ViewUtils.getStatusBarHeight(anchorView.getContext()));
                    deltaY = deltaY << 1;
                }
            }
        }
        return deltaY;
    }
    
    private View findRecyclerView(View view) {
        View container = view;
        // Walks up the parents until a RecyclerView is found, or returns null if none is.
        while (container != null && !(container instanceof RecyclerView)) {
            container = (View) container.getParent();
        }
        return container;
    }
    
    private void setupMenuItems() {
        // setPlugins creates exactly one child per plugin, in order, so index i below matches
        // plugins.get(i).
        menuLayout.setPlugins(plugins);
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            View menuView = menuLayout.getChildAt(i);
            IArticleItemPlugin plugin = plugins.get(i);
            menuView.setOnClickListener((v) -> {
                plugin.onItemsChanged(pluginPosition);
                dismiss();
            });
        }
    }
}
