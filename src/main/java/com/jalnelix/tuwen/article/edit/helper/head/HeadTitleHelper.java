/*
 * Links the title row's focus to the shared text menu. While started, it listens on the default
 * EventBus for edit-text focus changes. When the changed holder is a HeadViewHolder, it shows the
 * menu and attaches that holder to TextMenuHelper on focus gain, or detaches it on focus loss.
 * Focus events from other holder types are ignored.
 */
package com.jalnelix.tuwen.article.edit.helper.head;

import com.jalnelix.tuwen.article.edit.EditActivity;
import com.jalnelix.tuwen.article.edit.helper.BaseEditLifeCycleHelper;
import com.jalnelix.tuwen.article.edit.helper.richtext.RichTextHolder;
import com.jalnelix.tuwen.article.edit.helper.richtext.TextMenuHelper;
import com.jalnelix.tuwen.article.edit.model.event.OnEditTextFocusChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 标题相关
 */

public class HeadTitleHelper extends BaseEditLifeCycleHelper {
    private EditActivity activity;
    private final TextMenuHelper textMenuHelper;

    public HeadTitleHelper(EditActivity activity) {
        textMenuHelper = activity.getTextMenuHelper();
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so focus changes while stopped never reach
        // the menu.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onEditTextFoucusChangeEvent(OnEditTextFocusChangeEvent e) {
        if (e.viewHolder instanceof HeadViewHolder) {
            if (e.hasFocus) {
                // showMenu only makes the bar visible; attachHolder then copies the holder's
                // config into the menu, which decides which buttons appear.
                textMenuHelper.showMenu();
                textMenuHelper.attachHolder((RichTextHolder) e.viewHolder);
            } else {
                // TextMenuHelper ignores this unless the holder is its current one, so a late
                // focus loss from an older field cannot detach a newer one.
                textMenuHelper.detachHolder((RichTextHolder) e.viewHolder);
            }
        }

    }
}
