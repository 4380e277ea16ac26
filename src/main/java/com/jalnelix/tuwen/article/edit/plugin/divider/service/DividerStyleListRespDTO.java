/*
 * Serializable response for the divider style list: one page of DividerInfoDO records, whether
 * another page exists, the server time as text and the total record count. toString prints every
 * field.
 */
package com.jalnelix.tuwen.article.edit.plugin.divider.service;

import com.jalnelix.tuwen.article.edit.plugin.divider.DividerInfoDO;

import java.io.Serializable;
import java.util.List;

public class DividerStyleListRespDTO implements Serializable {
    public List<DividerInfoDO> items;
    public boolean nextPage;
    public String serverTime;
    public int totalCount;

    @Override
    public String toString() {
        return "DividerStyleListRespDTO{" + "items=" + this.items + ", nextPage=" + this.nextPage + ", serverTime='" + this.serverTime + '\'' + ", totalCount=" + this.totalCount + '}';
    }
}
