// Stand-in for ReLinker (com.getkeepsafe.relinker): no native libraries ship with this build.
package com.getkeepsafe.relinker;

import android.content.Context;

public final class ReLinker {
    private ReLinker() {
    }

    /** Does nothing: on this host the callers' native code is replaced by Java stand-ins. */
    public static void loadLibrary(Context context, String library) {
    }
}
