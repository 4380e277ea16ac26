/*
 * Shows one divider row in the editor: the line image and an optional message field inside an
 * expandable frame. Tapping the frame toggles the expansion. While the row is collapsed, a mask
 * covers it; tapping the mask expands the row, focuses the message and shows the keyboard. The
 * edit button posts a DividerItemHolder so the plugin can open the style chooser for this item.
 * refreshView copies the bound DividerItem into the views and is also called by
 * DividerExpandListener after every expand state change. DividerTextWatcher writes typed text back
 * into the item.
 */
package com.jalnelix.tuwen.article.edit.plugin.divider;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandFrameLayout;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandLayoutHost;
import com.jalnelix.tuwen.article.edit.widget.EditAnalytics;
import com.jalnelix.tuwen.article.edit.widget.ExpandBindViewHolder;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;
import com.jalnelix.tuwen.utils.KeyboardUtils;
import com.qualator.wdimage.imagelib.ImageCenter;
import com.qualator.wdimage.imagelib.view.WdImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * 分割线holder
 */

public class DividerViewHolder extends ExpandBindViewHolder<DividerItem> {
    @BindView(R.id.divider_layout)
    RelativeLayout divideLayout;

    @BindView(R.id.divider_line)
    WdImageView dividerLineImg;

    @BindView(R.id.divider_msg)
    EditText dividerMsgEdit;

    @BindView(R.id.divider_expend_layout)
    ExpandFrameLayout expandLayout;

    @BindView(R.id.view_click_mask)
    View maskClickView;

    /**
     * Kept as a field so that refreshView can detach and reattach the same watcher.
     */
    TextWatcher textWatcher;

    /**
     * The plugin registers this factory under view type 6.
     */
    public static class DividerViewHolderFactory extends MultiTypeAdapter.ViewHolderFactory {
        @Override
        protected BindableViewHolder create(@NonNull ViewGroup parent) {
            return newViewHolder(parent);
        }

        protected DividerViewHolder newViewHolder(@NonNull ViewGroup parent) {
            return new DividerViewHolder(parent);
        }
    }

    public DividerViewHolder(ViewGroup parent) {
        super(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_edit_divider, parent, false)
        );
        textWatcher = new DividerTextWatcher(this);
        // Fills the @BindView fields and wires the edit button; the listeners below need those
        // fields, so this must come first.
        ButterKnife.bind(this, itemView);

        // Each tap asks for the opposite of the current expanded state.
        expandLayout.setOnClickListener(v -> {
            if (expandLayout.isExpanded()) {
                toggleExpand(ExpandBindViewHolder.OperateType.CLICK, false, null, null);
            } else {
                toggleExpand(ExpandBindViewHolder.OperateType.CLICK, true, null, null);
            }
        });

        expandLayout.addListener(new DividerExpandListener(this));

        // Gaining focus while expanded reports an analytics event; losing focus hides the
        // keyboard.
        dividerMsgEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && expandLayout.isExpanded()) {
                EditAnalytics.report(new String[]{"edit_divider"});
            } else if (!hasFocus) {
                KeyboardUtils.hideKeyboard(dividerMsgEdit);
            }
        });


        // The mask is only visible while collapsed, because refreshView sets it GONE when the row
        // is expanded; a tap then expands the row and starts typing.
        maskClickView.setOnClickListener((v) -> {
            if (expandLayout.isExpanded()) {
                //do nothing
            } else {
                toggleExpand(ExpandBindViewHolder.OperateType.CLICK, true, null, null);
                dividerMsgEdit.requestFocus();
                KeyboardUtils.showKeyboard(dividerMsgEdit);
            }
        });
    }


    @OnClick(R.id.txt_edit)
    public void onTxtEditClick(View v) {
        // data is null until bindData, so an early click does nothing.
        if (data != null) {
            EditAnalytics.report(new String[]{"edit_divider"});
            // The plugin's onChangeDividerEvent stores this item and opens the chooser with its
            // current type; focus and keyboard are dropped so they do not sit over the dialog.
            DividerItemHolder holder = new DividerItemHolder(data);
            EventBus.getDefault().post(holder);
            dividerMsgEdit.clearFocus();
            KeyboardUtils.hideKeyboard(v);
        }
    }

    @Override
    public boolean canDrag() {
        return true;
    }

    @Override
    public boolean canSwipe() {
        return true;
    }

    @Override
    public ExpandLayoutHost getExpandLayout() {
        return expandLayout;
    }

    @Override
    public void bindData(DividerItem item) {
        // The base bindData stores the item in data, which refreshView reads.
        super.bindData(item);
        refreshView();
    }

    /**
     * Image choice: type "0" uses the solid drawable, type "1" the dotted drawable, and any other
     * type loads dividerImg. If dividerImg is empty, the image view is left as it was.
     */
    final void refreshView() {
        //设置分割线
        if (!TextUtils.isEmpty(data.getDividerImg())) {
            if (!TextUtils.isEmpty(data.getDividerType()) && data.getDividerType().equals("0")) {
                dividerLineImg.setImageResource(R.drawable.divider_line_solid);
            } else if (!TextUtils.isEmpty(data.getDividerType()) && data.getDividerType().equals("1")) {
                dividerLineImg.setImageResource(R.drawable.divider_line_dotted);
            } else {
                // URL formatting on the shared ImageCenter is turned off only for this load and
                // turned back on right after.
                ImageCenter.getInstance().setUrlFormatEnabled(false);
                dividerLineImg.setImageUrl(data.getDividerImg());
                ImageCenter.getInstance().setUrlFormatEnabled(true);
            }
        }
        //设置编辑文字
        dividerMsgEdit.removeTextChangedListener(textWatcher);
        dividerMsgEdit.setText(data.getDividerMsg());
        dividerMsgEdit.addTextChangedListener(textWatcher);
        if (!TextUtils.isEmpty(data.getDividerMsg())) {
            // Moves the cursor to the end of the restored message.
            dividerMsgEdit.setSelection(data.getDividerMsg().length());
        }

        // Collapsed: mask shown, field disabled, and an empty message is INVISIBLE so it keeps its
        // space. Expanded: no mask, and the field is editable and visible.
        if (!data.getExpandState().isExpand()) {
            maskClickView.setVisibility(View.VISIBLE);
            dividerMsgEdit.setEnabled(false);
            if (TextUtils.isEmpty(data.getDividerMsg())) {
                dividerMsgEdit.setVisibility(View.INVISIBLE);
            } else {
                dividerMsgEdit.setVisibility(View.VISIBLE);
            }
        } else {
            maskClickView.setVisibility(View.GONE);
            dividerMsgEdit.setEnabled(true);
            dividerMsgEdit.setVisibility(View.VISIBLE);
        }
    }
}
