/*
 * Callback that delivers a Uri along with its bridge string and request code.
 */
package com.fenvolin.jsbridge.d;

import android.net.Uri;

public interface UriCallback {
    void onUriResult(String bridge, Uri uri, int requestCode);
}
