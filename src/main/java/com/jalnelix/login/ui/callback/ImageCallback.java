/*
 * Callback that receives captcha image bytes or a failure signal.
 */
package com.jalnelix.login.ui.callback;

public interface ImageCallback {
    void onImageLoaded(byte b[]);

    void onFailure();
}
