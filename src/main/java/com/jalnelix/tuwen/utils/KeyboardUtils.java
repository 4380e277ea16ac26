/*
 * Hides or shows the soft keyboard through InputMethodManager. The Activity overloads use the
 * focused view. Hiding falls back to the decor view, since it only needs a window token, while
 * showing does nothing without a focused view. A null view returns at once.
 */
package com.jalnelix.tuwen.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view, or for the focused view of an activity.
 */
public class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        hideKeyboard(view != null ? view : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            showKeyboard(view);
        }
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // showSoftInput works for the focused view, so focus is requested first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // An implicit request, which the system may decline to show.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
