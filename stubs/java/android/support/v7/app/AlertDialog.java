// Stand-in for the Android support library.
package android.support.v7.app;

import android.content.Context;

/** The framework's AlertDialog does the work; only the builder is reached under this name. */
public class AlertDialog {
    private AlertDialog() {
    }

    /**
     * create() and show() return the framework's AlertDialog, unlike the support library, where
     * they return this class.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
