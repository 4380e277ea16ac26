/*
 * Holds app-side security helpers: reading the public key from the APK's own signing certificate,
 * a debug-gated logger, and two native entry points that SafeBoxImpl relies on after loading the
 * safe_box library. Calling getPublicKey or canTrust before a library providing them is loaded
 * throws UnsatisfiedLinkError.
 */
package com.qualator.safebox.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * lib安全配置
 */
public class DefaultSecurityConfig implements Serializable{

    private static boolean isDebug = false;

    /**
     * Returns null for a null context or when the package lookup or certificate parsing fails;
     * only the first entry of the signatures array is used.
     */
    private static PublicKey getApkPublicKey(Context context) {
        PublicKey publicKey = null;
        if (context == null) {
            return publicKey;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);

            X509Certificate c = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(
                            new ByteArrayInputStream(packageInfo.signatures[0]
                                    .toByteArray()));

            publicKey = c.getPublicKey();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("getJarSign", e.getMessage());
        }
        return publicKey;
    }

    private static String getKey(Context context) {
        PublicKey publicKey = getApkPublicKey(context);
        if (publicKey != null) {
            // URL_SAFE without NO_WRAP breaks long output with newlines, so they are stripped to
            // give one line.
            return Base64.encodeToString(publicKey.getEncoded(), Base64.URL_SAFE)
                    .replaceAll("\\n","");
        } else {
            return null;
        }
    }

    public static void log(String msg){
        if (isDebug){
            Log.e("SafeBox", msg);
        }
    }

    /**
     * Its result is parsed by RsaUtil.parsePublicKey as a hex-encoded X.509 key.
     */
    public static native String getPublicKey(Object context);

    public static native boolean canTrust(Context context);
}
