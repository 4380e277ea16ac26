package com.jalnelix.android.feedback;

import android.content.Context;

/**
 * Avatars shown in the feedback conversation. Without a configured avatar the service side shows
 * the app's icon and the user's side keeps the layout's image.
 */
public class FeedbackConfig {

    private static final FeedbackConfig INSTANCE = new FeedbackConfig();

    private int avatarResId = -1;
    private String customAvatarUrl;

    private FeedbackConfig() {
    }

    public static FeedbackConfig getInstance() {
        return INSTANCE;
    }

    /** The service side's avatar, -1 when none is configured. */
    public int getAvatarResId() {
        return avatarResId;
    }

    public boolean hasCustomAvatar() {
        // An empty url counts as having no custom avatar.
        return customAvatarUrl != null && !customAvatarUrl.isEmpty();
    }

    /** The user's avatar url. */
    public String getCustomAvatarUrl() {
        return customAvatarUrl;
    }

    public int getDefaultAvatarResId(Context context) {
        // ApplicationInfo.icon is 0 when the app declares no icon.
        return context.getApplicationInfo().icon;
    }
}
