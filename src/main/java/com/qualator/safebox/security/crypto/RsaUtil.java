/*
 * Turns a hex-encoded X.509 public key into an RSA PublicKey and performs single-shot
 * RSA/ECB/PKCS1 decryption with it. Key parsing reports failures as exceptions, while decryption
 * prints them and returns null.
 */
package com.qualator.safebox.security.crypto;

import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import com.qualator.safebox.codec.HexCodec;

public final class RsaUtil {

    public static byte[] rsaDecrypt(byte[] src, Key key) {
        byte[] result = null;

        try {
            // doFinal takes one block, so the ciphertext must match the key size; anything else
            // fails and yields null.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            /* 初始化 */
            cipher.init(Cipher.DECRYPT_MODE, key);
            /* 解密 */
            result = cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static PublicKey parsePublicKey(String key) throws Exception {
        PublicKey oPublicKey = null;
        try {
            byte[] publicKey = HexCodec.decode(key);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
            oPublicKey = keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }

        return oPublicKey;
    }

}
