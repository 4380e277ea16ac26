/*
 * Receives font state changes from FontManager and refreshes the holder's row when the changed
 * font is the one it shows. FontAttachListener registers it; it also removes itself if it is
 * called while the view is detached.
 */
package com.jalnelix.tuwen.font.view;

import android.support.v4.view.ViewCompat;

import com.jalnelix.tuwen.font.FontManager;
import com.jalnelix.tuwen.font.model.data.BaseFontBean;
import com.jalnelix.tuwen.utils.ObjectUtils;

class FontUpdateHandler implements FontManager.FontUpdateListener {
    final FontViewHolder holder;

    FontUpdateHandler(FontViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onFontStateChanged(BaseFontBean baseFontBean) {
        // After unregistering, it still handles the current event below; the check runs first so a
        // detached row stops receiving later events.
        if (!ViewCompat.isAttachedToWindow(holder.itemView)) {
            FontManager.INSTANCE.removeFontUpdateListener(this);
        }
        // A match is by fontId, so the holder's own bean is updated in place with every field from
        // the event's bean before the label is redrawn.
        if (ObjectUtils.equalsSafe(baseFontBean, holder.getData())) {
            holder.getData().update(baseFontBean);
            holder.updateLabel(holder.getData());
        }
    }
}
