/*
 * Hands out increasing int IDs from one static counter; reserveIds returns the first of size
 * consecutive IDs and moves the counter past them.
 */
package com.jalnelix.tuwen.ui.adapter;

/**
 * 全局ID 生成器
 */
public class IdGenerator {

    private static int sequence = 11037;

    public static int nextId() {
        return sequence++;
    }

    public static int reserveIds(int size) {
        int current = sequence;
        sequence += size;
        return current;
    }
}
