/*
 * Shared names: the APK entry prefix matched when listing bundles, built from ARCH, and the
 * manifest and sign file names read inside each unpacked bundle.
 */
package com.qualator.phoenix;

public class PhoenixConstants {

    public static String ARCH = "armeabi";

    public static String LIB_PREFIX = "lib/" + ARCH + "/libhybrid_";

    public static String MANIFEST_FILE = "manifest.json";

    public static String SIGN_FILE = "sign.map";

    public static String encodedPayload="wQAYB9eUvP1waDCpQZawOpa7Ho/6Ow+jibTlIMbq5eK2tK0rBRiEd8D4N83CXecUGVbWTTHUUKH0nJB4mxI7MZpvY0BrFFy1nr5z0zJ7uque+/b+tc30XnuR2LMLYmj/KbxTh0l4V3N5ZfM1dL0aJ9oPAVsJIKp1jmTCpDIsqHs=";
}
