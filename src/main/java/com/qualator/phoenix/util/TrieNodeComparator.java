/*
 * Orders Trie.Builder nodes by ascending key character. Builder.build relies on this order to read
 * the smallest key first and the largest last.
 */
package com.qualator.phoenix.util;

import java.util.Comparator;

/**
 * <p>描述: TrieNode的比较器.<p>
 */
class TrieNodeComparator<S> implements Comparator<Trie.Builder<S>> {

    final Trie.Builder<S> node;

    TrieNodeComparator(Trie.Builder<S> node) {
        this.node = node;
    }

    public int compare(Trie.Builder<S> node1, Trie.Builder<S> node2) {
        return compareKeys(node1, node2);
    }

    public int compareKeys(Trie.Builder<S> node1, Trie.Builder<S> node2) {
        // Both chars lie between 0 and 65535, so their difference fits in an int without overflow.
        return node1.key - node2.key;
    }

}
