/*
 * Static helpers for the player UI: formatting durations and track labels, showing toasts, hiding
 * the soft keyboard, converting dp to pixels and checking connectivity. The toast and label
 * helpers take their context from PlayerManager.getInstance().
 */
package com.jalnelix.musicplayerlib.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.jalnelix.musicplayerlib.PlayerManager;
import com.jalnelix.musicplayerlib.R;

/**
 * common util for music
 *
 */

public class MusicUtils {

    /**
     * Takes whole seconds as a decimal string and returns mm:ss with each part padded to two
     * digits, e.g. "125" gives "02:05". Minutes are not capped, so "3725" gives "62:05", and a
     * non-numeric string throws NumberFormatException.
     */
    public static String formatTime(String time) {
        int t = Integer.valueOf(time);
        String second = t % 60 < 10 ? "0" + String.valueOf(t % 60) : String.valueOf(t % 60);
        int m = t / 60;
        String minute = m < 10 ? "0" + String.valueOf(m) : String.valueOf(m);
        return new StringBuilder(minute).append(":").append(second).toString();
    }

    public static void showToast(String words) {
        Toast.makeText(PlayerManager.getInstance().getContext(), words, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns "" when both values are empty, the formatted resource string when both are present,
     * and otherwise whichever one is non-empty.
     */
    public static String formatMusicInfo(String title, String artist) {
        String musicInfo = "";
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(artist)) {
            musicInfo = "";
        } else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(artist)) {
            musicInfo = String.format(PlayerManager.getInstance().getContext().getString(R.string.lib_music_music_info), title, artist);
        } else {
            musicInfo = TextUtils.isEmpty(title) ? artist : title;
        }
        return musicInfo;
    }

    public static void hideSoftInput(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * densityDpi divided by the 160 dpi baseline gives the scale, e.g. at 480 dpi, 10 dp becomes
     * 30 px.
     */
    public static float dipToPx(float dipValue, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.densityDpi / 160f * dipValue;
    }

    /**
     * Returns true while a network is still connecting as well as once it is connected, and false
     * when there is no active network.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

}
