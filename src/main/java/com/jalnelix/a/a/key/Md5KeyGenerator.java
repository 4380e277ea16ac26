/*
 * Turns a string into a cache key by hashing its bytes with MD5 and writing the absolute value of
 * the hash as a base-36 number.
 */
package com.jalnelix.a.a.key;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

    /**
     * MD5散列,key生成器
     */
    public class Md5KeyGenerator implements KeyGenerator {


        @Override
        public String generate(String origin) {
            // Uses the platform default charset; a null origin throws NullPointerException.
            byte[] digest = digest(origin.getBytes());
            // BigInteger reads the 16 bytes as a signed two's complement number, so a digest whose
            // first byte has its top bit set is negative until abs makes it positive; base 36 then
            // uses digits 0-9 and letters a-z.
            BigInteger bi = new BigInteger(digest);

            //将摘要整理为正数.
            bi = bi.abs();
            //转换成36进制
            return bi.toString(36);
        }


        /**
         * Returns null, after logging, if the MD5 algorithm is unavailable.
         */
        private byte[] digest(byte[] input) {
            byte[] result = null;
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("MD5");
                digest.update(input);
                result = digest.digest();
            } catch (NoSuchAlgorithmException e) {
                Log.e("wdcache", e.toString());
            }
            return result;
        }


    }
