// Stand-in for the desugar runtime's ThrowableExtension (build tooling, not served by a registry).
package com.google.devtools.build.android.desugar.runtime;

import java.io.PrintWriter;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }

    public static void printStackTrace(Throwable t, PrintWriter w) {
        t.printStackTrace(w);
    }
}
