/*
 * Runs on the save handler thread and writes the font registry to shared preferences as JSON,
 * spacing saves at least 100 ms apart measured from lastSaveTime.
 */
package com.jalnelix.tuwen.font;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.jalnelix.tuwen.font.model.data.BaseFontBean;

import java.util.ArrayList;
import java.util.List;

class SaveFontListCallback implements Handler.Callback {

    final FontManager fontManager;

    private long lastSaveTime;
    private final long saveIntervalMillis;

    SaveFontListCallback(FontManager fontManager) {
        this.fontManager = fontManager;
        this.lastSaveTime = 0;
        this.saveIntervalMillis = 100;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            // 100 must match FontManager's MESSAGE_SAVE_FONT_LIST, and "json_font_list" must match
            // PREFERENCE_KEY_JSON_LIST.
            case 100: {
                long currentTime = System.currentTimeMillis();
                long diff = currentTime - lastSaveTime;
                // Inside the interval the save is rescheduled for the remaining time, replacing
                // any queued save; for example, a diff of 30 ms reschedules it after 70 ms.
                if (diff < saveIntervalMillis) {
                    Message newMessage = Message.obtain();
                    newMessage.what = 100;
                    fontManager.saveFontListHandler.removeMessages(100);
                    fontManager.saveFontListHandler.sendMessageDelayed(newMessage, saveIntervalMillis - diff);
                    handled = true;
                    break;
                }
                // Before init there are no preferences, so nothing is written.
                if (fontManager.sp == null) {
                    handled = true;
                    break;
                }
                List<BaseFontBean> fontListCache = new ArrayList<>();
                synchronized (fontManager) {
                    for (BaseFontBean fontBean : fontManager.fontBeanList) {
                        fontListCache.add(new BaseFontBean(fontBean));
                    }
                }
                String jsonList = JSON.toJSONString(fontListCache);
                fontManager.sp.edit().putString("json_font_list", jsonList).apply();
                handled = true;
            }

        }
        return handled;

    }


}
