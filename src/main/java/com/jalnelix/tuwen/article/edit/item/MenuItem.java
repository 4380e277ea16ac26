/*
 * Editor list entry that shows a row of plugin menu buttons. MenuItem holds the plugins and the
 * row's current and target opacity. MenuViewHolder wires each visible button to its plugin with
 * throttled clicks. Before each draw it fades the row out while the row is partly clipped and the
 * bottom container is showing, and fades it back in otherwise. The animated values are written
 * back into the item, so a holder that is bound again resumes where it left off.
 */
package com.jalnelix.tuwen.article.edit.item;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.EditActivity;
import com.jalnelix.tuwen.article.edit.plugin.IArticleItemPlugin;
import com.jalnelix.tuwen.article.edit.view.MenuLayout;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;
import com.jalnelix.ui.view.swipe.FloatAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MenuItem implements MultiTypeAdapter.ItemType {
    /**
     * Set once for the class from ViewTypeGenerator.
     */
    private static int viewType = ViewTypeGenerator.nextViewType();
    /**
     * setPlugins copies into this list; a null argument makes addAll throw.
     */
    private List<IArticleItemPlugin> plugins = new ArrayList<>();
    private int selectedIndex = -1;
    /**
     * alpha is the last applied opacity and ratio the fade target; applyValue writes both and
     * bindData restores them.
     */
    private float alpha = 1;
    private float ratio = 1;
    private FrameLayout bottomContainer;

    public MenuItem(EditActivity activity) {
        // Its height decides whether a clipped menu fades out.
        bottomContainer = (FrameLayout) (activity.findViewById(R.id.fra_content_bottom));
    }

    public void setPlugins(List<IArticleItemPlugin> plugins) {
        this.plugins.clear();
        this.plugins.addAll(plugins);
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public static class MenuViewHolder extends BindableViewHolder<MenuItem>
            implements FloatAnimator.Updater {
        @BindView(R.id.layout_menu_container)
        MenuLayout menuLayout;
        private FloatAnimator alphaHelper;
        private Rect visibleRect = new Rect();

        private View.OnAttachStateChangeListener attachListener = new MenuAttachListener(this);
        //菜单被底部容器遮挡时隐藏
        ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
            itemView.getLocalVisibleRect(visibleRect);
            // A partly clipped row with a non-empty bottom container fades out: a 120 px row with
            // 80 px visible over a 200 px container targets 0.
            if (visibleRect.height() < itemView.getHeight() && data.bottomContainer.getHeight() > 0) {
                alphaHelper.setTarget(0);
            } else {
                alphaHelper.setTarget(1);
            }
            alphaHelper.advance();
            // Returning true lets the draw go ahead.
            return true;
        };

        public MenuViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_edit_menu, parent, false));
            ButterKnife.bind(this, itemView);
            itemView.addOnAttachStateChangeListener(attachListener);
            alphaHelper = new FloatAnimator(this, itemView);
        }


        @Override
        public void bindData(MenuItem item) {
            menuLayout.setPlugins(item.plugins);
            int menuCount = item.plugins == null ? 0 : item.plugins.size();
            // Only as many plugins as there are child views get wired: 5 plugins and 3 children
            // wire 3.
            menuCount = menuCount > menuLayout.getChildCount() ? menuLayout.getChildCount() : menuCount;
            for (int i = 0; i < menuCount; i++) {
                View menuView = menuLayout.getChildAt(i);
                IArticleItemPlugin plugin = item.plugins.get(i);

                com.jakewharton.rxbinding2.view.RxView
                        .clicks(menuView)
                        .throttleFirst(500L, TimeUnit.MILLISECONDS)
                        .subscribe(o -> {
                            itemView.requestFocus();
                            plugin.onItemsChanged(item.selectedIndex);
                        });
            }
            // Jumps to the saved opacity, then animates toward the saved target.
            alphaHelper.setValueImmediately(item.alpha);
            alphaHelper.setTarget(item.ratio);
        }

        @Override
        public float computeStep(float value, float target) {
            return 1 / 300F;
        }

        @Override
        public void applyValue(View obj, float value) {
            obj.setAlpha(value);
            data.alpha = value;
            // Stored in the item so that the next bindData can restore them.
            data.ratio = alphaHelper.getTarget();
        }


        public static class MenuViewHolderFactory extends MultiTypeAdapter.ViewHolderFactory {
            @Override
            protected BindableViewHolder create(@NonNull ViewGroup parent) {
                return createMenuViewHolder(parent);
            }

            protected MenuViewHolder
            createMenuViewHolder(@NonNull ViewGroup parent) {
                return new MenuViewHolder(parent);
            }
        }
    }
}
