/*
 * Unpacks a hybrid web app zip into a directory named by the manifest's name and version, and also
 * provides zip, digest and native library name helpers. unzipHybridApp first reads the manifest
 * and sign entries. It then calls createVersionDir, which registers the manifest with
 * ManifestStore, clears the name directory and creates name/version. After that it copies every
 * entry below that root. resolveEntryFile and isWithin keep each extracted path inside its root by
 * comparing canonical paths. The outcome is reported as WDUT events.
 */
package com.qualator.phoenix.util;

import android.text.TextUtils;
import android.util.Log;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.PageEvent;
import com.qualator.phoenix.ManifestStore;
import com.qualator.phoenix.PhoenixConstants;
import com.qualator.phoenix.model.Manifest;
import com.qualator.phoenix.model.Sign;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class HybridAppUtils {


    /**
     * Returns the text after "lib/<ARCH>/" with "libhybrid_" removed, so
     * ".../lib/<ARCH>/libhybrid_core.so" gives "core.so". If the prefix is absent, indexOf returns
     * -1 and the cut starts one character before the prefix length.
     */
    public static String extractLibFileName(String filePath) {
        String libDir = "lib/" + PhoenixConstants.ARCH + "/";
        int startIndex = filePath.indexOf(libDir);
        return filePath.substring(libDir.length() + startIndex).replace("libhybrid_", "");
    }

    /**
     * Takes the text between "lib/<ARCH>/lib" and ".so" and turns underscores into dots, so
     * ".../lib/<ARCH>/libhybrid_1_2.so" gives "hybrid.1.2". The path must contain ".so" after the
     * prefix, or substring throws.
     */
    public static String extractLibName(String filePath) {
        String libPrefix = "lib/" + PhoenixConstants.ARCH + "/lib";
        int startIndex = filePath.indexOf(libPrefix);
        int endIndex = filePath.indexOf(".so");
        return filePath.substring(libPrefix.length() + startIndex, endIndex).replace("_", ".");
    }

    /**
     * Reads an entry through the ZipFile's own stream. It returns null for a missing entry, a
     * directory entry, or an entry whose size is zero or unknown (getSize returns -1).
     */
    public static String readZipEntry(ZipFile file, String zipEntryName) throws IOException {
        String ret = null;
        FileInputStream inputStream = new FileInputStream(file.getName());
        BufferedInputStream buffedInputStream = new BufferedInputStream(inputStream);
        ZipInputStream zis = new ZipInputStream(buffedInputStream);

        ZipEntry ze = file.getEntry(zipEntryName);
        if (ze != null && !ze.isDirectory() && ze.getSize() > 0) {
            InputStream zipInput = file.getInputStream(ze);
            ret = readStream(zipInput);
            zis.closeEntry();
        } else {
            zis.closeEntry();
            zis.close();
        }
        return ret;
    }

    /**
     * Joins all lines without separators, so line breaks are lost, and decodes with the platform
     * default charset. Any exception is printed and null is returned.
     */
    public static String readStream(InputStream stream) {
        String ret = null;
        try {
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            ret = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns true whether extraction succeeds or fails; the outcome appears only in the committed
     * event name. Only an IOException is caught, so other exceptions reach the caller.
     */
    public static boolean unzipHybridApp(File zipFile, String rootFilePath){

        PageEvent.Builder builder = new PageEvent.Builder();
        String rootZipDir = null;
        try {
            ZipFile zipfile = new ZipFile(zipFile);
            // The manifest is read before any entry is extracted, because its name and version
            // decide the target directory.
            String manifestJson = readZipEntry(zipfile, PhoenixConstants.MANIFEST_FILE);
            PageEvent.Builder builder1 = new PageEvent.Builder();
            builder1.setEventId(3104);
            builder1.setPageName("hybridWebView");
            if(!TextUtils.isEmpty(manifestJson)){
                Manifest manifest = JsonUtils.parseObject(manifestJson, Manifest.class);
                String signType = readZipEntry(zipfile, PhoenixConstants.SIGN_FILE);
                if (manifest != null && !TextUtils.isEmpty(signType)) {
                    manifest.addList(JsonUtils.parseArray(signType, Sign.class));
                }
                if (manifest != null) {
                    manifest.setZipFilePath(zipFile.getPath());
                }
                // Stays null when the manifest is missing, fails to parse, or has an empty name or
                // version. In that case resolveEntryFile returns null for every file entry, so no
                // files are written.
                rootZipDir = createVersionDir(manifest, rootFilePath);
                builder1.setEventName("find manifest");
            }else{
                builder1.setEventName("not find manifest");
            }
            WDUT.commitEvent(builder1);
            builder.setEventId(3104);
            builder.setPageName("hybridWebView");
            builder.setEventLabel(zipFile.getPath());
            Enumeration<?> entries = zipfile.entries();
            ZipEntry zipEntry = null;
            byte[] buffer = new byte[1024];
            int bufsize = 0;
            while (entries.hasMoreElements()) {
                zipEntry = (ZipEntry) entries.nextElement();
                if (zipEntry.isDirectory()) { // 是文件夹
                    String dirstr = rootZipDir + File.separator + zipEntry.getName();

                    Log.i("dirstr", "dirstr = " + dirstr);

                    // Re-decodes the name from ISO-8859-1 bytes as GB2312, the same way
                    // resolveEntryFile decodes its segments.
                    dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
                    File f = new File(dirstr);
                    // The containment check rejects directory entries such as "../x" that would
                    // resolve outside the version directory. mkdir creates only the last level of
                    // the path.
                    if (!f.exists() && isWithin(new File(rootZipDir + File.separator), f)) {

                        f.mkdir();
                    }
                    continue;
                } else {
                    Log.i("unZipHybridApp", "ze.getName() = " + zipEntry.getName());
                    File ret = resolveEntryFile(rootZipDir, zipEntry.getName());
                    // Files that already exist are skipped rather than overwritten, so if an
                    // archive repeats a name, the first copy wins.
                    if (ret != null && !ret.exists()) {
                        ret.createNewFile();
                        OutputStream os = new BufferedOutputStream(new FileOutputStream(ret));
                        InputStream is = new BufferedInputStream(zipfile.getInputStream(zipEntry));
                        // Copies the entry in chunks of up to 1024 bytes.
                        while ((bufsize = is.read(buffer, 0, buffer.length)) != -1) {
                            os.write(buffer, 0, bufsize);
                        }
                        is.close();
                        os.close();
                    }
                }
            }
            zipfile.close();
            builder.setEventName("unzipSuccess");
            // The zip file is deleted after extraction succeeds, and the catch block deletes it on
            // failure too.
            zipFile.delete();
        }catch(IOException e){
            builder.setEventName("unzipFailed");
            zipFile.delete();
            if (rootZipDir != null) {
                // On failure, the version directory is also passed to FileUtils.deleteFiles.
                FileUtils.deleteFiles(rootZipDir,null);
            }
            Log.w("ZipFileUtil", "zip fail delete file");
            e.printStackTrace();
        }
        WDUT.commitEvent(builder);
        return true;
    }

    /**
     * Registers the manifest before validating it, so ManifestStore also receives manifests that
     * are then rejected for an empty or escaping name or version. Returns the version directory
     * path, or null.
     */
    private static String createVersionDir(Manifest manifest, String rootFilePath) {
        String ret = null;
        if (manifest != null) {

            ManifestStore.getInstance().addManifest(manifest);

            if(!TextUtils.isEmpty(manifest.getVersion()) && !TextUtils.isEmpty(manifest.getName())){
                String dirstr = rootFilePath + File.separator + manifest.getName();
                File f = new File(dirstr);
                // A name like "../x" resolves outside rootFilePath, and a version like "../y"
                // resolves outside the name directory; either one aborts with null.
                if (!isWithin(new File(rootFilePath + File.separator), f)
                        || !isWithin(f, new File(dirstr + File.separator + manifest.getVersion()))) {
                    Log.e("ZipFileUtil", "invalid manifest name or version");
                    return ret;
                }
                // Earlier content under this app name is passed to deleteDirectory before the name
                // and version directories are recreated. mkdir needs rootFilePath to exist
                // already.
                deleteDirectory(dirstr);
                if (!f.exists()) {
                    f.mkdir();
                }
                dirstr = dirstr + File.separator + manifest.getVersion();
                f = new File(dirstr);
                if (!f.exists()) {
                    f.mkdir();
                }
                ret = dirstr;
            }
        }
        return ret;
    }




    /**
     * Swallows any exception from FileUtils.deleteFiles and returns true in every case.
     */
    private static boolean deleteDirectory(String path) {
        try {
            FileUtils.deleteFiles(path, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The base path gets a trailing separator, so a base of "/a/app" does not accept "/a/apple". A
     * target equal to the base itself also fails the test. If canonicalisation fails, the result
     * is false.
     */
    private static boolean isWithin(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Splits the entry name on "/" and decodes each segment from ISO-8859-1 to GB2312. For
     * example, "css/a.css" gives rootDir/css/a.css and creates rootDir/css. The result is null
     * when rootDir or the name is empty, or when the path leaves rootDir. A name of "/" splits
     * into nothing and returns rootDir itself.
     */
    public static File resolveEntryFile(String rootDir, String name) {
        File ret = null;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(rootDir)) {
            String[] substrs = name.split("/");
            ret = new File(rootDir);
            if (substrs.length > 1) {
                for (int j = 0; j < substrs.length - 1; ++j) {
                    String substr = substrs[j];
                    try {
                        substr = new String(substr.getBytes("8859_1"), "GB2312");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    ret = new File(ret, substr);
                }
                Log.d("unZipHybridApp", "1ret = " + ret);
                File parent = ret;
                String substr = substrs[substrs.length - 1];
                try {
                    substr = new String(substr.getBytes("8859_1"), "GB2312");
                    Log.i("unZipHybridApp", "substr = " + substr);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ret = new File(parent, substr);
                // The check runs on the decoded path and before mkdirs, so no parent directory is
                // created outside rootDir.
                if (!isWithin(new File(rootDir), ret)) {
                    Log.e("ZipFileUtil", "baseDir:" + rootDir + " absFileName:" + name);
                    return null;
                }
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                Log.d("unZipHybridApp", "2ret = " + ret);
            }else if(substrs.length == 1){
                ret = new File(ret, substrs[0]);
                if (!isWithin(new File(rootDir), ret)) {
                    Log.e("ZipFileUtil", "baseDir:" + rootDir + " absFileName:" + name);
                    return null;
                }
            }
        } else {
            Log.e("ZipFileUtil", "baseDir:" + rootDir + " absFileName:" + name);
        }
        return ret;
    }


    public static byte[] md5(String filePath) throws Exception {
        return digest(filePath, "MD5");
    }

    /**
     * Streams the file into the digest in chunks of up to 1024 bytes. An unknown algorithm name
     * makes MessageDigest.getInstance throw after the file has been opened.
     */
    public static byte[] digest(String filepath, String type) throws Exception {
        InputStream is = new FileInputStream(filepath);
        byte[] buf = new byte[1024];
        MessageDigest digest = MessageDigest.getInstance(type);
        while (true) {
            int size = is.read(buf);
            if (size > 0) {
                digest.update(buf, 0, size);
            }
            if (size == -1) {
                break;
            }
        }
        is.close();
        return digest.digest();
    }


    public static byte[] readBytes(String filePath) throws Exception {
        RandomAccessFile file = new RandomAccessFile(filePath, "r");
        // The array size comes from the file length cast to int, and a single read call fills it.
        byte[] ret = new byte[(int) file.length()];
        file.read(ret);
        file.close();
        return ret;
    }

    /**
     * Bytes below 0x10 get a leading "0", so each byte becomes two hex digits: 0x0a gives "0a". An
     * MD5 digest therefore yields 32 lowercase characters.
     */
    public static String md5Hex(String filePath) throws Exception {
        byte[] bts = md5(filePath);
        StringBuilder sub = new StringBuilder(bts.length * 2);
        for (int i = 0; i < bts.length; i++) {
            if ((bts[i] & 0xff) < 0x10) {
                sub.append("0");
            }

            sub.append(Integer.toHexString(bts[i] & 0xff));
        }
        return sub.toString();
    }
}
