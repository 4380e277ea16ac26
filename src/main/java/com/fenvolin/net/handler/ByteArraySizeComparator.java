/*
 * Orders byte arrays by ascending length, which lets the pool's size-sorted list be binary
 * searched.
 */
package com.fenvolin.net.handler;

import java.util.Comparator;

/**
 * A comparator for sorting arrays by size
 */
final class ByteArraySizeComparator implements Comparator<byte[]> {

	@Override
    public int compare(byte[] first, byte[] second) {
        return compareLength(first, second);
    }

    public int compareLength(byte first[], byte second[]) {

        // Lengths are never negative, so this difference cannot overflow.
        return first.length - second.length;
    }
}
