package com.fenvolin.lib.util;

import java.io.Closeable;

/**
 * Closing without the checked exception.
 */
final class Closeables {

    private Closeables() {
    }

    /** Closes the stream if there is one; a failure to close is ignored. */
    static void close(Closeable closeable) {
        // A null closeable is a no-op, and any exception from close, unchecked ones included, is
        // swallowed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }
}
