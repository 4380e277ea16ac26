/*
 * Hands out request ids that are not yet marked used, starting at 50 and scanning forward past
 * taken ids, wrapping back to 50 once the scan passes 4000.
 */
package com.jalnelix.tuwen.article.edit.helper;

import android.util.SparseArray;

/**
 * 分发请求id
 */
public class ArticleItemRequestIdHelper extends BaseEditLifeCycleHelper {
    private final int nextRequestId = 50;
    private final int maxRequestId = 4000;
    private SparseArray<Boolean> usedRequestIds = new SparseArray<>();

    /**
     * 获取不重复的请求id
     *
     * @return -1 表示分配失败 其他值标识合法请求id
     */
    private int nextRequestIdValue = nextRequestId;

    /**
     * Example: with 50 and 51 taken and the cursor at 50, the loop stops at 52, marks it and
     * returns 52, leaving the cursor at 53. Reaching the start id again returns -1.
     */
    public int allocateRequestId() {
        int loopId = nextRequestIdValue;   //检测是否重复循环id

        while (usedRequestIds.get(nextRequestIdValue, false)) {
            nextRequestIdValue++;

            if (nextRequestIdValue > maxRequestId) {
                nextRequestIdValue = nextRequestId;
            }

            if (nextRequestIdValue == loopId) {
                return -1;
            }
        }

        usedRequestIds.put(nextRequestIdValue, true);
        return nextRequestIdValue++;
    }
}
