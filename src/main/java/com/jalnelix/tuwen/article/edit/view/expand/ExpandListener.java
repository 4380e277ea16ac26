/*
 * Callbacks for expand state changes and for each animation step of a host.
 */
package com.jalnelix.tuwen.article.edit.view.expand;

import android.view.View;

public interface ExpandListener {
    void onStateChanged(View hostView, ExpandState state);

    void onHostChanged(View hostView, ExpandHost state);
}
