/*
 * Base RecyclerView holder for an editable item with a header (title text and description edit
 * text) and an image content area. Each part expands and collapses inside an ExpandLinearLayout.
 * Subclasses provide the views, the states and the callbacks. bindListeners wires clicks, focus,
 * keyboard handling and the state listener. bindData and syncExpandState carry the item's states
 * into the views and the layout.
 */
package com.jalnelix.tuwen.article.edit.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnelix.tuwen.article.edit.item.ExpandItem;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandLinearLayout;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandState;
import com.jalnelix.tuwen.article.edit.widget.ExpandBindViewHolder;
import com.jalnelix.tuwen.article.edit.widget.PressTouchListener;
import com.jalnelix.tuwen.utils.KeyboardUtils;

public abstract class ExpandEditViewHolder<T extends ExpandItem> extends ExpandBindViewHolder<T> {
    protected PressTouchListener touchListener = new PressTouchListener();
    /**
     * Reused buffer for the visibility check after scrolling.
     */
    Rect visibleRect = new Rect();
    private TextWatcher textWatcher = new EditTextWatcher(this);

    public ExpandEditViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Must be called by the subclass once its views exist, since every listener is attached here.
     */
    protected void bindListeners() {
        getExpandLinearLayout().setAlignState(ExpandLinearLayout.ExpandAlignState.BOTTOM);
        getExpandLinearLayout().setTarget(getHeaderContainer());
        // This runs before the image view marks its ratio as known, so applyPending() is false
        // only for a ratio not found in the cache. If the content is already expanded, it is set
        // to CLOSED and expanded again, so the expansion runs with the size from the new ratio.
        getImageView().setListener((view, imageInfo) -> {
            ExpandLinearLayout.ExpandLayoutParams params = getExpandLinearLayout().getExpandParams(getContentContainer());
            if (params.getState() == ExpandState.EXPAND && !getImageView().applyPending()) {
                params.setState(ExpandState.CLOSED);
                params.expand();
            }
        });
        getExpandLinearLayout().addListener(new ExpandBindStateListener(this));
        // Clicking the image toggles the content area, aligned to the top, and puts the touch
        // position at the centre.
        getImageView().setOnClickListener((v) -> {
            getExpandLinearLayout().setAlignState(ExpandLinearLayout.ExpandAlignState.TOP);
            if (getExpandLinearLayout().getExpandParams(getContentContainer()).getState().isExpand()) {
                toggleExpand(OperateType.CLICK, false, null, getExpandLinearLayout().getExpandParams(getContentContainer()));
                getExpandLinearLayout().setTouchPosition(0.5f, 0.5f);
            } else {
                toggleExpand(OperateType.CLICK, true, null, getExpandLinearLayout().getExpandParams(getContentContainer()));
                getExpandLinearLayout().setTouchPosition(0.5f, 0.5f);
            }
        });
        getDescEditText().setOnFocusChangeListener((v, hasFocus) -> {
            onInputFocusChanged(getDescEditText(), hasFocus);
            if (!hasFocus) {
                // The keyboard follows focus: hidden on losing it, shown on gaining it.
                KeyboardUtils.hideKeyboard(v);
            } else {
                KeyboardUtils.showKeyboard(v);
            }
        });
        // Its press state blocks drag and swipe in canDrag.
        getDescEditText().setOnTouchListener(touchListener);
        getDescEditText().addOnAttachStateChangeListener(new CursorRefreshListener(this));
        // Clicking the collapsed title expands the header, aligned to the bottom, and anchors the
        // layout to the header.
        getTitleView().setOnClickListener((v) -> {
            getExpandLinearLayout().setAlignState(ExpandLinearLayout.ExpandAlignState.BOTTOM);
            toggleExpand(OperateType.CLICK, true, null, getExpandLinearLayout().getExpandParams(getHeaderContainer()));
            getExpandLinearLayout().setAnchorView(getHeaderContainer());
        });
    }

    protected void updateViews() {
        if (getData() != null) {
            if (getHeaderState().isExpand()) {
                getDescEditText().setEnabled(true);
            } else {
                // When the header is collapsed, focus is cleared before the field is disabled, and
                // the field stays invisible but keeps its space. The title then shows instead.
                getDescEditText().clearFocus();
                getDescEditText().setEnabled(false);
            }
            // Alphas are reset to 1 because the cross-fade in ExpandBindStateListener can leave
            // them partly faded.
            getDescEditText().setAlpha(1.0f);
            getTitleView().setAlpha(1.0f);
            getDescEditText().setVisibility(getHeaderState().isExpand() ? View.VISIBLE : View.INVISIBLE);
            getTitleView().setVisibility(getHeaderState().isExpand() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public boolean canDrag() {
        // Dragging, and swiping through canSwipe, is refused while the description is pressed or
        // the expand layout is animating.
        return !touchListener.isPressed() && !getExpandLayout().isAnimating();
    }

    @Override
    public boolean canSwipe() {
        return canDrag();
    }

    @Override
    public void bindData(T data) {
        super.bindData(data);
        // The watcher is detached while onBindData fills the views, so text set during binding
        // does not reach it.
        getDescEditText().removeTextChangedListener(textWatcher);
        onBindData(data);
        updateViews();
        getDescEditText().addTextChangedListener(textWatcher);
    }

    @Override
    public void onScrollStateChanged(RecyclerView list, int scrollState) {
        super.onScrollStateChanged(list, scrollState);
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            getImageView().postInvalidate();
            // getLocalVisibleRect returns false when no part of the edit text is on screen. A
            // focused field scrolled fully off screen then loses focus once scrolling stops.
            if (!getDescEditText().getLocalVisibleRect(visibleRect) && getDescEditText().isFocused()) {
                getDescEditText().clearFocus();
            }
        }
    }

    @Override
    protected void syncExpandState() {
        // Copies the item's content and header states into the layout params of their containers.
        getExpandLinearLayout().getExpandParams(getContentContainer()).setState(getContentState());
        getExpandLinearLayout().getExpandParams(getHeaderContainer()).setState(getHeaderState());
    }

    protected abstract CharSequence getTextContent();

    protected abstract ViewGroup getHeaderContainer();

    protected abstract ViewGroup getContentContainer();

    protected abstract TextView getTitleView();

    protected abstract EditImageView getImageView();

    protected abstract EditText getDescEditText();

    protected abstract ExpandLinearLayout getExpandLinearLayout();

    protected abstract ExpandState getHeaderState();

    protected abstract ExpandState getContentState();

    protected abstract void onBindData(T data);

    protected abstract void onContentStateChanged(ExpandState currentState);

    protected abstract void onTextChanged(CharSequence s, int start, int before, int count);

    protected abstract void onExpandStateChanged(ExpandState currentState);

    protected abstract void onInputFocusChanged(EditText editText, boolean hasFocus);
}
