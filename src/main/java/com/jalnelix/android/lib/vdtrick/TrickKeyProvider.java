package com.jalnelix.android.lib.vdtrick;

/**
 * 表示是一个任务的Key的提供者
 */
public interface TrickKeyProvider {

    /**
     * 获取对应Trick的Key
     *
     * @return 对应Trick的Key
     */
    String getTrickKey();
}
