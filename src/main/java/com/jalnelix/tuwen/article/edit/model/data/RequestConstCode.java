/*
 * Hands out increasing request codes from a shared static counter, capped below ITEM_START_ID.
 */
package com.jalnelix.tuwen.article.edit.model.data;

import java.io.Serializable;

public class RequestConstCode implements Serializable {
    private static int requestCode = 1;

    public static final int ITEM_START_ID = 50;

    /**
     * Returns 1 on the first call, then 2 and so on up to 49. The 50th call throws, because the
     * private counter only ever increases.
     */
    public static int obtainRequestCode() {
        if (requestCode >= ITEM_START_ID) {
            throw new IllegalArgumentException("request code over flow");
        }
        return requestCode++;
    }
}
