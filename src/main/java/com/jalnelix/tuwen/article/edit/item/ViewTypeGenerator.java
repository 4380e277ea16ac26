/*
 * Hands out increasing view type ids, one per call, starting at 100.
 */
package com.jalnelix.tuwen.article.edit.item;

public class ViewTypeGenerator {
    private static int counter = 100;

    public static int nextViewType() {
        return counter++;
    }
}
