package com.jalnelix.tuwen.article.edit.plugin.divider;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.model.event.RequestSaveRealTimeDraftEvent;
import com.jalnelix.tuwen.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 分割线描述文本监视器
 */
class DividerTextWatcher implements TextWatcher {
    final DividerViewHolder viewHolder;

    DividerTextWatcher(DividerViewHolder vieHolder) {
        this.viewHolder = vieHolder;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The limit is 10 characters: above 10, the text is cut to the first 10 and the cursor put at
        // 10. setText runs this watcher again with 10 characters, and that pass saves the
        // text.
        if (s != null && s.toString().length() > 10) {
            String truncated = s.toString().substring(0, 10);
            viewHolder.dividerMsgEdit.setText(truncated);
            viewHolder.dividerMsgEdit.setSelection(truncated.length());
            ToastUtils.showToast(viewHolder.dividerMsgEdit.getContext(),
                    viewHolder.dividerMsgEdit.getContext().getString(R.string.divider_text_max_length));
        } else {
            // Each accepted change updates the item and asks for a draft save.
            viewHolder.data.setDividerMsg(s.toString());
            EventBus.getDefault().post(new RequestSaveRealTimeDraftEvent());
        }

    }
}
