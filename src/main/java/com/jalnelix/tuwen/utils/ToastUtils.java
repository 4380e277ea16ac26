/*
 * Shows short toasts centered on screen with custom layouts. Each toast is built inside a runnable
 * handed to CommonUtils.post, not on the calling stack. Empty or null messages show nothing.
 */
package com.jalnelix.tuwen.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnelix.tuwen.R;

public class ToastUtils {
    public static void showToast(Context context, String toastMessage) {
        CommonUtils.post(() -> {
            // A message equal to the need_auth_bind string is also suppressed. The icon variant
            // below has no such check.
            if (!TextUtils.isEmpty(toastMessage) && !toastMessage.equals(context.getResources().getString(R.string.need_auth_bind))) {
                Toast toast = new Toast(context);
                View view = LayoutInflater.from(context).inflate(R.layout.lucille_custom_toast, null);
                TextView txt = (TextView) view.findViewById(R.id.lucille_toast_txt);
                txt.setText(toastMessage);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }


    /**
     * Same as showToast but with an icon from the given drawable resource id. Every non-empty
     * message is shown.
     */
    public static void showToastWithIcon(Context context, String toastMessage, int icon) {
        CommonUtils.post(() -> {
            if (!TextUtils.isEmpty(toastMessage)) {
                Toast toast = new Toast(context);
                View view = LayoutInflater.from(context).inflate(R.layout.lucille_custom_toast_with_img, null);
                TextView txt = (TextView) view.findViewById(R.id.lucille_toast_txt);
                txt.setText(toastMessage);
                ImageView img = (ImageView) view.findViewById(R.id.lucille_toast_img);
                img.setImageResource(icon);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

}
