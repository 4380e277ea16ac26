/*
 * Shows a modal loading spinner with an optional message. onCreate inflates the layout and starts
 * the rotation animation. Once the login manager reports ready, it makes the status bar
 * transparent, but only on API 19 and up and only when a nonzero status-bar height can be read.
 * API 21 and up draws behind a transparent bar, and API 19 to 20 uses the translucent flag.
 * showMessage shows the dialog first and fills the text afterwards, because the views exist only
 * once the first show has run onCreate.
 */
package com.jalnelix.login.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.login.LoginManager;
import com.jalnelix.login.util.EmuiUtil;
import com.jalnelix.login.ui.R;

public class LoadingDialog extends Dialog {
    private ImageView loadingImage;
    private TextView messageText;

    public LoadingDialog(Context context) {
        super(context, R.style.transparent_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vd_login_process_dialog);
        loadingImage = (ImageView) findViewById(R.id.loadingimg);
        messageText = (TextView) findViewById(R.id.messagetv);
        loadingImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate));
        if (LoginManager.getInstance().isReady()) {
            adjustForStatusBar();
        }
    }

    protected void adjustForStatusBar() {
        if (Build.VERSION.SDK_INT >= 19 && getStatusBarHeight(getContext()) > 0) {
            applyTransparentStatusBar();
        }
    }

    /**
     * Reads the platform's status_bar_height dimension by reflection on the internal resource
     * class and returns its pixel size. It returns 0 below API 19 or if any step throws, and 0
     * makes adjustForStatusBar leave the window unchanged.
     */
    protected final int getStatusBarHeight(Context context) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                int resourceId = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());
                result = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    protected void applyTransparentStatusBar() {
        Window window = getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // LAYOUT_FULLSCREEN together with LAYOUT_STABLE lets content draw under the status
                // bar while keeping the insets steady.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Colour 0 is fully transparent. It only takes effect because the translucent flag
                // was cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS was added just before.
                window.setStatusBarColor(0);
                boolean emui = EmuiUtil.isEmui();
                //设置状态栏透明
                if (emui){
                    Log.e("TAG", "emui:"+ emui);
                    // On EMUI the translucent flag is set again on top of the API 21 setup above.
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }

            } else if (Build.VERSION.SDK_INT >= 19) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    public void showMessage(String message) {
        try {
            // On the first call super.show() runs onCreate, which binds messageText, so the text
            // must be set after this line.
            super.show();
            // A null or empty message hides the text view with GONE, so the line takes no space
            // and only the spinner remains.
            if (TextUtils.isEmpty(message)) {
                messageText.setText("");
                messageText.setVisibility(View.GONE);
                return;
            }
            messageText.setText(message);
            messageText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
