/*
 * Builds a centred vertical dialog in code with a message, an action button and a cancel button.
 * Cancel only dismisses, while the action button only calls the stored listener, so a listener
 * must call dismiss itself if the dialog should close. The text setters return the dialog for
 * chaining, and setListener, setActionListener and setOnConfirmListener all replace the same
 * single listener.
 */
package com.jalnelix.login.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks the user to act on a risky login: a message, an action button and a cancel button.
 */
class RiskyLoginDialog extends Dialog {

    interface OnActionListener {
        void onAction();
    }

    private final TextView messageView;
    private final Button actionButton;
    private OnActionListener listener;

    RiskyLoginDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 24 dp to pixels; at density 2.0 this gives 48 px on each side.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        messageView = new TextView(context);
        actionButton = new Button(context);
        // This default label is replaced by setConfirmText or setResetText.
        actionButton.setText("确定");
        actionButton.setOnClickListener(v -> {
            // A tap before any listener is set does nothing and leaves the dialog open.
            if (listener != null) {
                listener.onAction();
            }
        });
        Button cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(v -> dismiss());
        root.addView(messageView);
        root.addView(actionButton);
        root.addView(cancelButton);
        setContentView(root);
    }

    RiskyLoginDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    RiskyLoginDialog setConfirmText(String text) {
        actionButton.setText(text);
        return this;
    }

    RiskyLoginDialog setResetText(String text) {
        // Has the same effect as setConfirmText, because the dialog has only one action button to
        // relabel.
        return setConfirmText(text);
    }

    void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    void setActionListener(OnActionListener listener) {
        setListener(listener);
    }

    void setOnConfirmListener(OnActionListener listener) {
        setListener(listener);
    }
}
