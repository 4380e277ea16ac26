/*
 * Maps string keys to lists of values. A mutable Builder tree is frozen into Trie nodes that find
 * a child by array index. Builder.insert walks or creates one child per character and adds the
 * value at the last node. build sorts each node's children and puts them in an array spanning the
 * smallest to the largest child character, so finding a child takes one subtraction. findValues
 * walks the key from the root and returns the values of the deepest node it matched.
 */
package com.qualator.phoenix.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class Trie<T> {

    /**
     * 字典树构造器(非线程安全构造器)
     *
     * @param <S> 泛型
     */
    public static final class Builder<S> {

        final char key;
        /**
         * Starts holding the constructor's value, which is null for nodes created during insert;
         * build's Trie constructor drops those nulls.
         */
        List<S> values = new ArrayList<S>();
        final List<Builder<S>> children = new ArrayList<Builder<S>>();

        Builder(S value, char key) {
            values.add(value);
            this.key = key;
        }

        public Builder<S> add(String key, S value) {
            Builder<S> curNode = this;
            insert(curNode, key, value);
            return this;
        }

        /**
         * Looks up children with a linear scan. An empty key adds the value to curNode itself. A
         * key inserted twice adds a second value, so one key can hold several values.
         */
        public static <S> void insert(Builder<S> curNode, String key, S value) {
            final int keyLen = key.length();
            for (int i = 0; i < keyLen; i++) {
                final char keyChar = key.charAt(i);
                Builder<S> childNode = null;
                for (Builder<S> child : curNode.children) {
                    if (child.key == keyChar) {
                        childNode = child;
                        break;
                    }
                }

                if (childNode == null) {
                    childNode = new Builder<S>(null, keyChar);
                    curNode.children.add(childNode);
                }
                curNode = childNode;
            }
            curNode.values.add(value);
        }

        public Trie<S> build() {
            final List<Builder<S>> builders = this.children;
            final int count = builders.size();

            final char firstChar;
            final Trie<S>[] children;
            if (count == 0) {
                firstChar = 0;
                // The shared empty array is cast to the element type; no element is ever stored in
                // it.
                children = (Trie<S>[]) Trie.EMPTY_CHILDREN;
            } else {
                Collections.sort(builders, new TrieNodeComparator(this));
                firstChar = builders.get(0).key;
                // The size spans from the lowest to the highest child character. Children 'a', 'c'
                // and 'z' give firstChar 'a' and 26 slots, where the slots for unused characters
                // stay null.
                children = new Trie[builders.get(count - 1).key - firstChar + 1];
                for (int i = 0; i < count; ++i) {
                    Builder<S> child = builders.get(i);
                    children[child.key - firstChar] = child.build();
                }
            }

            return new Trie<S>(firstChar, children, values);
        }
    }

    private static final Trie<?>[] EMPTY_CHILDREN = new Trie[0];
    /**
     * Holds only non-null values. findValues hands out this same list, not a copy.
     */
    public final List<T> values = new ArrayList<T>();
    /**
     * Holds the character of slot 0 in children, which is this node's smallest child character,
     * not the character that leads to this node. A node without children stores 0.
     */
    private final char key;
    private final Trie<T>[] children;

    private Trie(char key, Trie<T>[] children, List<T> values) {
        this.key = key;
        this.children = children;
        for (T value : values) {
            if (value != null) {
                this.values.add(value);
            }
        }
    }

    /**
     * Subtracts the base character to get the slot. With key 'a' and 3 slots, child('c') reads
     * slot 2, while child('d') or any character below 'a' returns null.
     */
    public Trie<T> child(char c) {
        int index = c - key;
        if (index < 0 || index >= children.length) {
            return null;
        }
        return children[index];
    }

    /**
     * Stops at the first character without a child and keeps the deepest node reached, so the
     * result is a longest-prefix match. If only "ab" was inserted, "abx" returns the values of
     * "ab", and a key whose first character has no child returns the root's values. An empty or
     * null key returns null.
     */
    public List<T> findValues(String key) {
        List<T> ret = null;

        Trie<T> curNode = this;
        if (!TextUtils.isEmpty(key)) {
            int index = 0;
            Trie<T> node = this;
            while (node != null && index < key.length()) {
                node = curNode.child(key.charAt(index++));
                if (node != null) {
                    curNode = node;
                }

            }
            if (curNode != null) {
                ret = curNode.values;
            }
        }

        return ret;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        appendTo(buf, 0);
        return buf.toString();
    }

    /**
     * Prints this node's values, then each non-null child labelled with its character (key + i),
     * indented two spaces per depth level.
     */
    private void appendTo(StringBuilder buf, int indent) {
        buf.append(values).append(" {");
        ++indent;
        for (int i = 0; i < children.length; ++i) {
            if (children[i] != null) {
                buf.append('\n');
                int _i = indent;
                while (--_i >= 0) {
                    buf.append("  ");
                }
                buf.append('\'').append((char) (key + i)).append("':");
                children[i].appendTo(buf, indent);
            }
        }
        buf.append("}");
    }

    /**
     * The root gets character 0 and a null value, which build drops.
     */
    public static <S> Builder<S> builder() {
        return new Builder<S>(null, (char) 0);
    }

}
