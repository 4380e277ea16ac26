/*
 * Event carrying a uuid string. The field is public and not final, so it can be reassigned after
 * construction.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import java.io.Serializable;

/**
 * 请求打开PC输入页面
 */

public class OnOpenPcInputEvent implements Serializable {
    public String uuid;

    public OnOpenPcInputEvent(String uuid) {
        this.uuid = uuid;
    }
}
