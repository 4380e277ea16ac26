package com.fenvolin.net.handler;

import java.util.Comparator;

/**
 * A comparator for sorting arrays by size
 */
final class ByteArraySizeComparator implements Comparator<byte[]> {

	@Override
    public int compare(byte[] object, byte[] object1) {
        return compareLength(object, object1);
    }

    public int compareLength(byte obj1[], byte obj2[]) {

        // Orders by ascending length. Lengths are non-negative, so the subtraction cannot
        // overflow.
        return obj1.length - obj2.length;
    }
}
