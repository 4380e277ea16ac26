/*
 * Adapts SafeUtil's request encryption to the KeyCipher interface. Its constructor updates the
 * same global SafeConfig key as Decryptor, so building either one changes the key used by both.
 */
package com.qualator.network.vap.core.configuration.security;

import android.content.Context;

import com.geili.fenvolin.util.SafeConfig;
import com.geili.fenvolin.util.SafeUtil;
import com.jalnelix.vap.android.crypto.KeyCipher;

public class Encryptor implements KeyCipher {
    private int safeConfigKey;
    private Context context;

    public Encryptor(Context context,int safeConfigKey) {
        this.context = context;
        this.safeConfigKey = safeConfigKey;

        if(SafeConfig.getConfigKey() != safeConfigKey){
            SafeConfig.setConfigKey(safeConfigKey);
        }
    }

    @Override
    public byte[] encrypt(byte[] data, String key) {
        // Throws RuntimeException while the global config key is still 0.
        if( SafeConfig.getConfigKey() == 0){
            throw new RuntimeException("You should init config through call AppConfig.initSafeConfig()");
        }
        return SafeUtil.encryptRequestData(context, data, key);
    }
}
