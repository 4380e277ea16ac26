/*
 * Picker view extended with returnResult, which receives the map capture URI.
 */
package com.jalnelix.tuwen.location;

import android.net.Uri;

public interface MapPickView extends LocationPickView {

    void returnResult(Uri uri);
}
