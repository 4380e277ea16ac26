/*
 * An immutable pairing of a label with its integer index.
 */
package com.jalnelix.tuwen.article.detail.label;

public class IndexedLabel {
    public final int index;
    public final String label;

    public IndexedLabel(int index, String label) {
        this.index = index;
        this.label = label;
    }

}
