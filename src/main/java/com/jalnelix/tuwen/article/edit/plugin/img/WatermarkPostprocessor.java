/*
 * Draws the current user's nickname as a watermark onto an image item's bitmap. It draws only when
 * the settings item's watermark switch is on and a user profile loads.
 */
package com.jalnelix.tuwen.article.edit.plugin.img;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;
import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.account.model.response.UserProfile;

class WatermarkPostprocessor extends BasePostprocessor {
    final ImageItem settingsItem;
    final ImageItem item;

    WatermarkPostprocessor(ImageItem settingsItem, ImageItem item) {
        this.settingsItem = settingsItem;
        this.item = item;
    }

    @Override
    public void process(Bitmap source) {
        UserProfile profile = AccountManager.loadUserProfile();
        // The item's watered flag prevents a second draw if the pipeline processes the same item
        // again.
        if (!item.watered && settingsItem.isWatermarkSwitchOn() && profile != null) {
            ArticleImgItemPluginImpl.drawWatermark(item.context, source, profile.nickName);
            item.watered = true;
        }
    }
}
