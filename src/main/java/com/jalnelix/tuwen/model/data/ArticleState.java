/*
 * Lists article states, each with an int code and a display text; the codes run from -1 for
 * RECOMMEND to 5 for AUDIT_REJECT.
 */
package com.jalnelix.tuwen.model.data;

import java.io.Serializable;

public enum ArticleState implements Serializable{
    RECOMMEND(-1, "推荐"),
    OK(0, "正常"),
    PREVIEW(1, "预览"),
    USER_DEL(2, "用户删除"),
    SYS_DEL(3, "系统删除"),
    AUDIT_PENDING(4, "待审核"),
    AUDIT_REJECT(5, "审核拒绝");

    public final int value;
    public final String message;

    private ArticleState(int value, String message) {
        this.value = value;
        this.message = message;
    }
}
