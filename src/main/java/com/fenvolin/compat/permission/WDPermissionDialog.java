/*
 * Collects texts, listeners and the cancelable flag through chained setters and builds a platform
 * AlertDialog from them only in show, so every setter must come before show. Confirm and cancel
 * text setters map onto the positive and negative texts.
 */
package com.fenvolin.compat.permission;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Title, message and up to two buttons; each button calls its listener with the button id, then
 * closes the dialog.
 */
public class WDPermissionDialog {

    public interface ConfirmListener {
        void onClick(int which);
    }

    public interface CancelListener {
        void onClick(int which);
    }

    public interface OnConfirmListener {
        void onConfirm(int which);
    }

    public interface OnCancelListener {
        void onCancel(int which);
    }

    /**
     * Package-private, so other classes of this package can reach them when a button is pressed;
     * both setter overloads store into these same fields.
     */
    ConfirmListener confirmListener;
    CancelListener cancelListener;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    /**
     * True by default, letting the back key dismiss the dialog without either button.
     */
    private boolean cancelable = true;

    public static WDPermissionDialog newInstance() {
        return new WDPermissionDialog();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public WDPermissionDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public WDPermissionDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public WDPermissionDialog setPositiveText(String text) {
        this.positiveText = text;
        return this;
    }

    public WDPermissionDialog setNegativeText(String text) {
        this.negativeText = text;
        return this;
    }

    public WDPermissionDialog setConfirmText(String text) {
        return setPositiveText(text);
    }

    public WDPermissionDialog setCancelText(String text) {
        return setNegativeText(text);
    }

    public WDPermissionDialog setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public WDPermissionDialog setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public WDPermissionDialog setConfirmListener(OnConfirmListener listener) {
        // Wraps the OnConfirmListener as a ConfirmListener, so the last call of either overload
        // wins; null clears it.
        this.confirmListener = listener == null ? null : listener::onConfirm;
        return this;
    }

    public WDPermissionDialog setCancelListener(OnCancelListener listener) {
        this.cancelListener = listener == null ? null : listener::onCancel;
        return this;
    }

    public void show(Activity activity) {
        // Nothing is shown for a missing or finishing activity, since a dialog needs a live
        // window.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        // A null text leaves that button out, so the dialog can have two, one or no buttons.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new PositiveClickListener(this));
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, new NegativeClickListener(this));
        }
        builder.show();
    }
}
