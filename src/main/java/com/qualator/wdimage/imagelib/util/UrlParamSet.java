/*
 * Fixed set of six CDN query parameter names filled at construction; initialCapacity only sizes
 * the hash table.
 */
package com.qualator.wdimage.imagelib.util;

import java.util.HashSet;

/**
 * URL query mParams supported by CDN.
 */
final class UrlParamSet extends HashSet<String> {
    UrlParamSet(int initialCapacity) {
        super(initialCapacity);
        add("w");
        add("h");
        add("cp");
        add("tag");
        add("sd");
        add("zm");
    }
}
