/*
 * A full-width dialog pinned to the bottom of the screen with one text field; confirm passes the
 * trimmed text to the listener and closes, and cancel just closes. onCreate styles the window
 * first, then binds the views, filling in the starting text before the text watcher is attached.
 */
package com.jalnelix.tuwen.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnelix.tuwen.R;

public class AddInvitationDialog extends Dialog {

    private View rootView;
    EditText inputField;
    TextView confirmButton;
    /**
     * Read when confirm is tapped, so setListener works before or after the dialog is shown.
     */
    private OnInvitationConfirmListener listener;
    private String initialText;

    public void setListener(OnInvitationConfirmListener listener) {
        this.listener = listener;
    }

    public AddInvitationDialog(@NonNull Context context, String initialText) {
        super(context);
        this.initialText = initialText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede setContentView, since window features cannot be requested once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_invitation);
        Window window = getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Full display width in pixels; the gravity set below pins the window to the bottom edge.
        attributes.width = display.getWidth();
        window.setAttributes(attributes);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.bottomSheetAnim);
        rootView = findViewById(R.id.ll_add_invitation);
        bindViews(rootView);
    }

    private void bindViews(View view) {
        inputField = (EditText) view.findViewById(R.id.et_add_invitation);
        confirmButton = (TextView) view.findViewById(R.id.btn_add_invitation);
        // The visible-password variation shows typed characters unmasked.
        inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // Null or empty starting text leaves the field blank.
        if (!TextUtils.isEmpty(initialText)) {
            inputField.setText(initialText);
        }
        // Attached after the initial setText, so the watcher never sees the pre-filled text.
        inputField.addTextChangedListener(new ConfirmButtonTextWatcher(this));
        confirmButton.setOnClickListener((v) -> {
            // Without a listener, confirm does nothing and the dialog stays open.
            if (listener != null) {
                listener.onConfirm(inputField.getText().toString().trim());
                dismiss();
            }
        });
        findViewById(R.id.cancel).setOnClickListener((v) -> dismiss());
    }

    public interface OnInvitationConfirmListener {
        void onConfirm(String text);
    }
}
