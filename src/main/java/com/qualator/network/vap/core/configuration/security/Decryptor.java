/*
 * Adapts SafeUtil's request decryption to the Cipher2 interface. The constructor writes its key
 * into the global SafeConfig when it differs, so whichever Decryptor or Encryptor was built last
 * decides the key both use.
 */
package com.qualator.network.vap.core.configuration.security;

import android.content.Context;

import com.geili.fenvolin.util.SafeConfig;
import com.geili.fenvolin.util.SafeUtil;
import com.jalnelix.vap.android.crypto.Cipher2;

public class Decryptor implements Cipher2 {
    private Context context;
    private int safeConfigKey;
    public Decryptor(Context context,int safeConfigKey) {
        this.context = context;
        this.safeConfigKey = safeConfigKey;

        if(SafeConfig.getConfigKey() != this.safeConfigKey){
            SafeConfig.setConfigKey(this.safeConfigKey);
        }
    }

    @Override
    public byte[] decrypt(byte[] data, String key) {
        // Throws RuntimeException while the global config key is still 0.
        if( SafeConfig.getConfigKey() == 0){
            throw new RuntimeException("You should init config through call AppConfig.initSafeConfig()");
        }
        return SafeUtil.decryptRequestData(context, data, key);
    }
}
