/*
 * Routes decryption and signature checks through an RSA public key that the native safe_box
 * library supplies as a hex string via DefaultSecurityConfig. It loads that library once per
 * process when an instance is built. Both operations swallow every exception: decrypt then yields
 * null and verify yields false, so callers must check for those values.
 */
package com.qualator.safebox;

import android.content.Context;
import android.text.TextUtils;

import com.getkeepsafe.relinker.ReLinker;
import com.fenvolin.ApplicationHolder;
import com.qualator.safebox.codec.HexCodec;
import com.qualator.safebox.security.DefaultSecurityConfig;
import com.qualator.safebox.security.crypto.RsaUtil;

import java.security.PublicKey;
import java.security.Signature;

public class SafeBoxImpl implements SafeBoxApi {

    /**
     * Static, so only the first instance loads the library; the native methods in
     * DefaultSecurityConfig depend on it.
     */
    private static boolean libraryLoaded = false;

    public SafeBoxImpl() {
        loadLibrary(ApplicationHolder.getApplication());
    }

    private synchronized void loadLibrary(Context context) {
        if (!libraryLoaded) {
            ReLinker.loadLibrary(context, "safe_box");
            libraryLoaded = true;
        }
    }

    @Override
    public byte[] decrypt(Context context, byte[] src) {
        try {
            String publicKey = DefaultSecurityConfig.getPublicKey(context);
            if (!TextUtils.isEmpty(publicKey)) {
                PublicKey key = RsaUtil.parsePublicKey(publicKey);
                return RsaUtil.rsaDecrypt(src, key);
            }
            // Reached only when the native key is empty; whether or not this check throws, the
            // method falls through to return null.
            if (!canTrust(context)) {
                throw new Exception("error sign key for your apk");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean verify(Context context, byte[] src, String rsa) {
        boolean verifyValue = false;
        try {
            String key = DefaultSecurityConfig.getPublicKey(context);
            PublicKey oPublicKey = RsaUtil.parsePublicKey(key);

            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(oPublicKey);
            signature.update(src);
            // The signature arrives as hex in rsa and is decoded before the check.
            verifyValue = signature.verify(HexCodec.decode(rsa));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verifyValue;
    }

    public boolean canTrust(Context context) {
        return DefaultSecurityConfig.canTrust(context);
    }
}
