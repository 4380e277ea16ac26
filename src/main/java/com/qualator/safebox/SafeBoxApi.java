package com.qualator.safebox;

import android.content.Context;

/**
 * 安全盒子服务接口: 提供解密、验证
 */
public interface SafeBoxApi {
    /**
     * 解密
     * @param bytes 密文
     */
    byte[] decrypt(Context context, byte[] bytes);

    /**
     * 验签
     */
    boolean verify(Context context, byte[] bytes, String rsa);
}
