/*
 * Builds a picture captcha dialog in code as a vertical stack of image, answer field and submit
 * button. It stores one listener, set through setListener or setCallback, which gets taps on the
 * picture as refresh requests and the trimmed answer on submit. Until a listener is set, both taps
 * do nothing.
 */
package com.jalnelix.login.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Shows a picture captcha: tapping the picture asks for a new one, the button submits the answer.
 */
class PicCodeDialog extends Dialog {

    interface Listener {
        void onSubmit(String code);

        void onRefresh();
    }

    private final ImageView imageView;
    private final EditText codeInput;
    private Listener listener;

    PicCodeDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 24 dp to pixels with the screen density; at density 3.0 this is 72 px, and the
        // cast drops any fraction.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        imageView = new ImageView(context);
        imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRefresh();
            }
        });
        codeInput = new EditText(context);
        codeInput.setHint("请输入图中字符");
        Button submit = new Button(context);
        submit.setText("确定");
        submit.setOnClickListener(v -> {
            if (listener != null) {
                // The answer is trimmed, so an answer of only spaces is submitted as an empty
                // string.
                listener.onSubmit(codeInput.getText().toString().trim());
            }
        });
        root.addView(imageView);
        root.addView(codeInput);
        root.addView(submit);
        setContentView(root);
    }

    void setImage(byte[] png) {
        // A null array clears the picture; bytes that BitmapFactory cannot decode also yield a
        // null bitmap and an empty image.
        imageView.setImageBitmap(png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length));
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    void setCallback(Listener listener) {
        setListener(listener);
    }
}
