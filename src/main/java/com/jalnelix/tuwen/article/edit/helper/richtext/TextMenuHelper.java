/*
 * Drives the rich-text menu bar for whichever list holder's text field has focus. One holder is
 * attached at a time: attachHolder registers this class as that holder's RichEditText listener and
 * copies its TextStyleDefaults, whose index bits decide which buttons MenuView shows. The menu
 * state (Normal, Style, Font or Voice) drives updateMenu, which adds or removes the style and font
 * fragments and, when forced, shows or hides the keyboard. MenuView.refreshState then syncs the
 * underline hint and the bottom panel. Keyboard events resize that panel and show or hide the bar,
 * and text edits post plugin and draft-save events.
 */
package com.jalnelix.tuwen.article.edit.helper.richtext;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.EditActivity;
import com.jalnelix.tuwen.article.edit.helper.BaseEditLifeCycleHelper;
import com.jalnelix.tuwen.article.edit.helper.richtext.data.CurrentRichTextHolderEvent;
import com.jalnelix.tuwen.article.edit.helper.richtext.data.ItemRange;
import com.jalnelix.tuwen.article.edit.helper.richtext.data.RichMenuState;
import com.jalnelix.tuwen.article.edit.helper.richtext.data.TextStyleDefaults;
import com.jalnelix.tuwen.article.edit.helper.richtext.fragment.FontListFragment;
import com.jalnelix.tuwen.article.edit.helper.richtext.fragment.RichStyleFragment;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.model.event.OnKeyboardStateChangeEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestSaveRealTimeDraftEvent;
import com.jalnelix.tuwen.article.edit.plugin.text.event.PluginPlaceholder;
import com.jalnelix.tuwen.article.edit.plugin.text.menu.KeyboardListenerFrameLayout;
import com.jalnelix.tuwen.lab.LabManager;
import com.jalnelix.tuwen.lab.model.LabResponse;
import com.jalnelix.tuwen.ui.view.richedit.RichEditListener;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.KeyboardUtils;
import com.jalnelix.tuwen.utils.ViewUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TextMenuHelper extends BaseEditLifeCycleHelper implements RichEditListener {
    FontListFragment fontFragment;
    RichStyleFragment styleFragment;
    private EditActivity activity;
    private RecyclerView recyclerView;

    /**
     * Set from lab 10 in onStart; when it is on, the focused field gets setFlagEnabled(false) on
     * each keyboard event.
     */
    private boolean toolbarLabEnabled;

    /**
     * Null before onCreate and after onDestroy, so every use checks it first.
     */
    @Nullable
    private MenuView menuView;

    /**
     * Lower limit for the bottom panel height; menuHeight never drops below it.
     */
    private int minMenuHeight;
    private int menuHeight;

    /**
     * Null when no field is attached; updateMenu then forces the Normal state.
     */
    private RichTextHolder currentHolder;
    private RichMenuState menuState;
    @NonNull
    private TextStyleDefaults menuConfig;

    public TextMenuHelper(EditActivity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("EditActivity should not be null");
        }
        this.activity = activity;
        // Scanned by findFocusedHolder to find the focused field among the visible rows.
        this.recyclerView = (RecyclerView) activity.findViewById(R.id.rec_article_list);
        this.minMenuHeight = this.menuHeight = DensityUtils.dp2px(200);
        this.menuState = RichMenuState.Normal;
        this.menuConfig = TextStyleDefaults.DEFAULT;
    }

    /**
     * refreshState re-checks the button bits against the new config, and an open style fragment
     * picks up the config's style.
     */
    public void setMenuConfig(@NonNull TextStyleDefaults config) {
        menuConfig = config;
        if (menuView != null) {
            menuView.refreshState();
        }
        if (styleFragment != null) {
            styleFragment.setMenuState(config.style);
        }
    }

    public void setMenuHeight(int height) {
        // A smaller reported keyboard height is raised to minMenuHeight, so the Font or Voice
        // panel never gets shorter than the floor.
        if (height < minMenuHeight) {
            height = minMenuHeight;
        }
        if (menuHeight != height) {
            menuHeight = height;
            if (menuView != null) {
                ViewGroup.LayoutParams params = menuView.keyboardLayout.getLayoutParams();
                // Without params, the panel gets new ones at full width and this height; otherwise
                // the existing params change in place, which needs a new layout pass to show.
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    menuView.keyboardLayout.setLayoutParams(params);
                } else {
                    params.height = height;
                }
                if (menuView != null && menuView.getVisibility() == View.VISIBLE) {
                    // A new layout is requested only while the bar and the panel are both visible.
                    if (menuView.keyboardLayout.getVisibility() == View.VISIBLE) {
                        menuView.keyboardLayout.requestLayout();
                    }
                }
            }
        }
    }

    /**
     * forceUpdate re-runs updateMenu even when the state is unchanged, and in updateMenu it also
     * allows the keyboard to be shown or hidden.
     */
    public void setMenuState(RichMenuState state, boolean forceUpdate) {
        if (menuState != state || forceUpdate) {
            menuState = state;
            updateMenu(forceUpdate);
        }
    }

    public void showMenu() {
        if (menuView != null) {
            menuView.setVisibility(View.VISIBLE);
        }
    }

    public void hideMenu() {
        if (menuView != null) {
            menuView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before the menu view exists; events that arrive first still work because
        // every menuView use is null-checked.
        EventBus.getDefault().register(this);
        createMenuView();
    }

    @Override
    public void onStart() {
        super.onStart();
        loadLabs();
    }

    @Override
    public void onDestroy() {
        // The view is removed before unregistering, and menuView becomes null, so later calls do
        // nothing.
        destroyMenuView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onKeyboardStateChangeEvent(OnKeyboardStateChangeEvent e) {
        if (e.isKeyboardShow) {
            setMenuHeight(e.keyBoardHeight);
            // The keyboard takes the place of the Font and Voice panels, so the state falls back
            // to Normal without forcing the keyboard again.
            if (menuState == RichMenuState.Font || menuState == RichMenuState.Voice) {
                setMenuState(RichMenuState.Normal, false);
            }
        }
        // Searches the visible rows only when no holder is attached.
        findFocusedHolder();
        if (e.isKeyboardShow && currentHolder != null) {
            showMenu();
        } else if (!e.isKeyboardShow && (menuState == RichMenuState.Normal || menuState == RichMenuState.Style)) {
            hideMenu();
        }
        if (currentHolder != null) {
            currentHolder.getEditText().setFlagEnabled(!toolbarLabEnabled);
        }
        // Posted on every keyboard change, with a null holder when no field has focus.
        EventBus.getDefault().post(new CurrentRichTextHolderEvent(currentHolder));
    }

    public void attachHolder(RichTextHolder holder) {
        // Re-attaching the same holder returns early, which avoids registering this listener
        // twice.
        if (currentHolder == holder) {
            return;
        }
        if (currentHolder != null) {
            currentHolder.getEditText().removeListener(this);
        }
        currentHolder = holder;
        // holder must not be null; it is dereferenced here.
        currentHolder.getEditText().addListener(this);
        setMenuConfig(currentHolder.getRichConfig());
    }

    public void detachHolder(RichTextHolder holder) {
        // Only the current holder is detached. For example, if B gains focus before A reports its
        // loss, B is attached and A's detach is ignored.
        if (holder == currentHolder) {
            currentHolder = null;
            holder.getEditText().removeListener(this);
            hideMenu();
        }
    }

    /**
     * Falls back to a search of the visible rows, so this can attach a holder as a side effect; it
     * returns null if no field is focused.
     */
    public RichTextHolder getCurrentHolder() {
        if (currentHolder == null) {
            findFocusedHolder();
        }
        return currentHolder;
    }

    private void findFocusedHolder() {
        if (currentHolder == null) {
            int count = recyclerView.getChildCount();
            // Any visible row whose RichTextHolder has a focused edit text is attached; if none is
            // focused, currentHolder stays null.
            for (int i = 0; i < count; i += 1) {
                View view = recyclerView.getChildAt(i);
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder instanceof RichTextHolder && ((RichTextHolder) holder).getEditText().isFocused()) {
                    attachHolder((RichTextHolder) holder);
                }
            }
        }
    }

    @Override
    public void onBeforeTextChange(SpannableStringBuilder ssb) {
        // do nothing
    }

    @Override
    public void onAfterTextChange(SpannableStringBuilder ssb) {
        // Each edit posts a plugin placeholder event and a request to save the live draft.
        EventBus.getDefault().post(new PluginPlaceholder());
        EventBus.getDefault().post(new RequestSaveRealTimeDraftEvent());
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        EventBus.getDefault().post(new PluginPlaceholder());
    }

    private void createMenuView() {
        if (menuView == null) {
            menuView = new MenuView(activity);
            // Hidden right after creation; the bar appears only once a focus or keyboard event
            // calls showMenu.
            hideMenu();
        }
    }

    private void destroyMenuView() {
        if (menuView != null) {
            menuView.removeFromParent();
            menuView = null;
        }
    }

    private void insertImage() {
        RichTextHolder holder = getCurrentHolder();
        if (holder == null) {
            return;
        }
        int index = holder.getAdapterPosition();
        // An image is inserted only for a holder still in the adapter whose item is a BaseItem.
        if (index == RecyclerView.NO_POSITION || !(holder.getItem() instanceof BaseItem)) {
            return;
        }
        BaseItem item = (BaseItem) holder.getItem();
        int position = holder.getEditText().getSelectionEnd();
        // The posted range pairs the item and its adapter index with the cursor end offset inside
        // the text.
        ItemRange itemRange = new ItemRange(item, index, position);
        EventBus.getDefault().post(itemRange);
    }

    private void loadLabs() {
        List<LabResponse> labList = LabManager.getLabsShownOnFunctionPage();
        // The first lab with id 10 decides the flag; if there is none, the flag keeps its earlier
        // value, false at first.
        for (LabResponse lab : labList) {
            if (lab.getLabId() == 10) {
                toolbarLabEnabled = lab.isOn();
                break;
            }
        }
    }

    private void updateMenu(boolean force) {
        if (currentHolder == null) {
            // Without an attached holder, any state collapses to Normal, which removes both
            // fragments below.
            menuState = RichMenuState.Normal;
        }
        if (menuState == RichMenuState.Style) {
            if (styleFragment == null) {
                // Fragments are created lazily, then reused and re-added whenever their state
                // returns.
                styleFragment = RichStyleFragment.newInstance(this, menuConfig.style);
            }
            if (!styleFragment.isAdded()) {
                activity.getSupportFragmentManager().beginTransaction().add(R.id.fra_rich_menu_toolbar, styleFragment).commitAllowingStateLoss();
            }
        } else if (styleFragment != null) {
            styleFragment.removeSelf();
        }

        if (menuState == RichMenuState.Font) {
            if (fontFragment == null) {
                fontFragment = FontListFragment.newInstance(this);
            }
            if (!fontFragment.isAdded()) {
                // The font list goes into fra_rich_menu_bottom, the same container as
                // MenuView.keyboardLayout, which is sized to the keyboard height.
                activity.getSupportFragmentManager().beginTransaction().add(R.id.fra_rich_menu_bottom, fontFragment).commitAllowingStateLoss();
            }
        } else if (fontFragment != null) {
            fontFragment.removeSelf();
        }

        // The Font and Voice panels replace the keyboard, so it is hidden for them and shown for
        // other states, but only on forced updates such as button taps.
        if (menuState == RichMenuState.Font || menuState == RichMenuState.Voice) {
            if (force) {
                KeyboardUtils.hideKeyboard(activity);
            }
        } else {
            if (force) {
                KeyboardUtils.showKeyboard(activity);
            }
        }

        if (menuView != null) {
            menuView.refreshState();
        }
    }

    private View.OnClickListener menuClickListener = v -> {
        // Taps do nothing when no focused field can be found.
        if (getCurrentHolder() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_style:
                setMenuState(RichMenuState.Style, true);
                break;
            case R.id.img_font:
                setMenuState(RichMenuState.Font, true);
                break;
            case R.id.img_insert_img:
                insertImage();
                break;
            default:
                break;
        }
    };

    private class MenuView {
        View rootView;
        private ImageView styleButton;
        private ImageView fontButton;
        private ImageView imageButton;
        private ImageView underlineHint;
        private KeyboardListenerFrameLayout keyboardLayout;

        /**
         * Set while refreshState applies the state; cleared before it rebuilds the menu through
         * updateMenu, which calls refreshState itself to show the rebuilt state.
         */
        private boolean updating = false;

        public MenuView(EditActivity container) {
            // The bar is inflated into the activity's fra_content_bottom container, which must
            // exist before onCreate runs.
            FrameLayout contentLayout = (FrameLayout) container.findViewById(R.id.fra_content_bottom);
            rootView = LayoutInflater.from(container).inflate(R.layout.layout_edit_text_menu, contentLayout, false);
            contentLayout.addView(rootView);
            underlineHint = (ImageView) rootView.findViewById(R.id.img_underline_hint);
            keyboardLayout = (KeyboardListenerFrameLayout) rootView.findViewById(R.id.fra_rich_menu_bottom);
            styleButton = (ImageView) rootView.findViewById(R.id.img_style);
            fontButton = (ImageView) rootView.findViewById(R.id.img_font);
            imageButton = (ImageView) rootView.findViewById(R.id.img_insert_img);
            styleButton.setOnClickListener(menuClickListener);
            fontButton.setOnClickListener(menuClickListener);
            imageButton.setOnClickListener(menuClickListener);
            // Each button's touch area grows by 8dp on every side.
            int padding = DensityUtils.dp2px(container, 8);
            ViewUtils.expandTouchAreaAll(styleButton, padding);
            ViewUtils.expandTouchAreaAll(fontButton, padding);
            ViewUtils.expandTouchAreaAll(imageButton, padding);
            // Applies the initial Normal state and DEFAULT config when the view is created.
            refreshState();
        }

        public void removeFromParent() {
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        public int getVisibility() {
            return rootView.getVisibility();
        }

        public void setVisibility(int visibility) {
            rootView.setVisibility(visibility);
        }

        public void refreshState() {
            if (updating) {
                return;
            }
            updating = true;

            // Font shows the underline hint and the panel, Voice shows only the panel, and Normal
            // or Style hide both.
            switch (menuState) {
                case Font:
                    underlineHint.setVisibility(View.VISIBLE);
                    keyboardLayout.show();
                    break;
                case Voice:
                    underlineHint.setVisibility(View.INVISIBLE);
                    keyboardLayout.show();
                    break;
                case Normal:
                case Style:
                default:
                    underlineHint.setVisibility(View.INVISIBLE);
                    keyboardLayout.hide();
                    break;
            }

            // If the current state's button is hidden by the config, the state falls back to
            // Normal. For example, the title's index 2 gives 2 & 1 = 0, so an open Style state
            // becomes Normal, and updateMenu(true) removes the style fragment and shows the
            // keyboard.
            boolean doUpdateMenu = false;

            // bit 2: font button
            if ((menuConfig.index & 2) == 2) {
                fontButton.setVisibility(View.VISIBLE);
            } else {
                fontButton.setVisibility(View.GONE);
                if (menuState == RichMenuState.Font) {
                    menuState = RichMenuState.Normal;
                    doUpdateMenu = true;
                }
            }

            // bit 4: insert image button
            if ((menuConfig.index & 4) == 4) {
                imageButton.setVisibility(View.VISIBLE);
            } else {
                imageButton.setVisibility(View.GONE);
            }

            // bit 1: style button
            if ((menuConfig.index & 1) == 1) {
                styleButton.setVisibility(View.VISIBLE);
            } else {
                styleButton.setVisibility(View.GONE);
                if (menuState == RichMenuState.Style) {
                    menuState = RichMenuState.Normal;
                    doUpdateMenu = true;
                }
            }
            // Cleared first so the refreshState call made by updateMenu is not skipped.
            updating = false;
            if (doUpdateMenu) {
                updateMenu(true);
            }
        }
    }
}
