/*
 * Static screen and storage helpers for the image chooser. They cover the status bar height, read
 * by reflection on the internal dimen resource, and a grid column width derived from screen width
 * and density. They also check that external storage is mounted and return the metrics of an
 * activity's default display.
 */
package com.jalnelix.imagechooser.imageChooser;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public class DisplayUtil {
    /**
     * 获取状态栏高度<P>
     * * 使用反射<P>
     * * 未获取到返回-1
     *
     * @return 状态栏高度，单位px
     */
    public static int getStatusBarHeight(Context context) {
        int result = -1;
        try {
            // The internal dimen class is not public API, so its status_bar_height field is read
            // reflectively to get a resource id; any failure leaves the result at -1.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }


    /**
     * 按屏幕可以容纳的列数（至少3列）计算每列的宽度
     *
     * @param activity
     * @return 每列宽度，单位px
     */
    public static int getColumnCount(Activity activity) {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int density = activity.getResources().getDisplayMetrics().densityDpi;

        // The screen width in whole inches sets the column count, with a minimum of 3. Example:
        // 1080 px at 480 dpi gives 2, which is raised to 3. At density 3.0 each gap is 6 px, so
        // the width is (1080 - 6*2) / 3 = 356.
        int dpi = screenWidth / density;
        if (dpi < 3) {
            dpi = 3;
        }
        return (screenWidth - (int) (2 * activity.getResources().getDisplayMetrics().density) * (dpi - 1))
                / dpi;
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric;
    }
}
