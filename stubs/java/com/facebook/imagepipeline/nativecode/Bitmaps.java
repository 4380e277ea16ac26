// Stand-in for Fresco's Bitmaps, whose copy is native code (libimagepipeline.so) that a JVM can't load:
// the same copy of pixels, done through the framework's buffers.
package com.facebook.imagepipeline.nativecode;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Bitmaps {

    /** Copies the pixels of src into dest, which must have the same size and config. */
    public static void copyBitmap(Bitmap dest, Bitmap src) {
        // Fresco also checks that dest is mutable; this stub does not.
        if (src.getConfig() != dest.getConfig() || src.getWidth() != dest.getWidth()
                || src.getHeight() != dest.getHeight()) {
            throw new IllegalArgumentException("bitmaps differ in size or config");
        }
        ByteBuffer pixels = ByteBuffer.allocate(src.getByteCount());
        src.copyPixelsToBuffer(pixels);
        pixels.rewind();
        dest.copyPixelsFromBuffer(pixels);
    }
}
