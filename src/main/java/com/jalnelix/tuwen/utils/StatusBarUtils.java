package com.jalnelix.tuwen.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icon tone. Translucent and dark draw the screen under the bar; light keeps
 * it below. Dark and light use dark icons, translucent light ones. API 21 and up, else nothing.
 */
public class StatusBarUtils {

    public static void setStatusBarTranslucent(Activity activity, int color) {
        apply(activity, color, true, false);
    }

    public static void setDarkStatusBar(Activity activity, int color) {
        apply(activity, color, true, true);
    }

    public static void setLightStatusBar(Activity activity, int color) {
        apply(activity, color, false, true);
    }

    private static void apply(Activity activity, int color, boolean drawUnder, boolean darkIcons) {
        if (!DeviceUtils.isLollipopOrLater()) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag must be cleared and bar backgrounds enabled for setStatusBarColor
        // to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // These flags replace the decor view's whole system UI visibility, so any flags set
        // earlier are cleared.
        int flags = drawUnder ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE : 0;
        // The dark-icon flag exists from API 23. Below that, the icons stay light.
        if (darkIcons && DeviceUtils.isRuntimePermissionSupported()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
