/*
 * Callback that receives a TagCallback result when push initialization completes.
 */
package com.fenvolin.lib.push;

import com.qualator.framework.annotation.Export;

@Export
public interface PushInitListener {
    /**
     * 初始化完成回调
     */
    void onInitComplete(TagCallback result);
}
