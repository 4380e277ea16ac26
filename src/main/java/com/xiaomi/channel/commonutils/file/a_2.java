/*
 * Static I/O helpers: close methods that accept null and ignore IOException, a recursive
 * directory-to-zip writer, in-memory gzip compression, and reading a whole stream into a byte
 * array. The File-to-File overload opens the archive and passes the source to the recursive
 * writer. The recursive writer closes each input file it opens through the InputStream helper,
 * while the archive is flushed and closed by the OutputStream helper in the caller's finally.
 */
package com.xiaomi.channel.commonutils.file;

import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Date;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class a_2 {
    /**
     * Lowercase extensions, written without a leading dot.
     */
    public static final String[] a = new String[]{"jpg", "png", "bmp", "gif", "webp"};

    public static void a(ParcelFileDescriptor descriptor) {
        if(descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException e) {
            }
        }

    }

    /**
     * The first argument is the archive that gets written, truncated rather than appended; the
     * second is the file or directory placed in it. A missing output location is silently ignored.
     */
    public static void a(File path, File zipFile) {
        ZipOutputStream zipOut = null;

        try {
            FileOutputStream fos = new FileOutputStream(path, false);
            zipOut = new ZipOutputStream(fos);
            a(zipOut, zipFile, null, null);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            com.xiaomi.channel.commonutils.logger.MyLog.a("zip file failure + " + e.getMessage());
        } finally {
            // Closing the ZipOutputStream here also finishes the archive; the helper tolerates
            // null when opening the stream failed.
            a(zipOut);
        }

    }

    public static void a(InputStream input) {
        if(input != null) {
            try {
                input.close();
            } catch (IOException e) {
            }
        }

    }

    public static void a(OutputStream output) {
        if(output != null) {
            try {
                // Flush and close are guarded separately, so a failed flush still attempts the
                // close.
                output.flush();
            } catch (IOException e) {
            }

            try {
                output.close();
            } catch (IOException e) {
            }
        }

    }

    public static void a(Reader reader) {
        if(reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }

    }

    public static void a(Writer writer) {
        if(writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
            }
        }

    }

    /**
     * Entry names build up from tempPath; null is treated as empty. Example: zipping a top-level
     * directory holding x.log and a subdirectory sub with y gives entries "/", "x.log", "sub/" and
     * "sub/y" on a "/" separator. An IOException is caught at this level, so a failing child stops
     * only its own branch and the parent carries on.
     */
    public static void a(ZipOutputStream zipOut, File filespath, String tempPath, FileFilter filter) {
        byte[] data = new byte[1024];
        FileInputStream inStream = null;

        try {
            if(tempPath == null) {
                tempPath = "";
            }

            if(filespath.isDirectory()) {
                File[] files = null;
                if(filter != null) {
                    files = filespath.listFiles(filter);
                } else {
                    files = filespath.listFiles();
                }

                // At the top level tempPath is empty, so the directory entry name is just the
                // separator.
                ZipEntry entry = new ZipEntry(tempPath + File.separator);
                zipOut.putNextEntry(entry);
                String path;
                if(TextUtils.isEmpty(tempPath)) {
                    path = "";
                } else {
                    path = tempPath + File.separator;
                }

                // The null check covers listFiles returning null on an I/O error. Files found here
                // get a null filter, since they have no children to filter.
                for(int i = 0; files != null && i < files.length; ++i) {
                    if(!files[i].isDirectory()) {
                        a(zipOut, files[i], path + files[i].getName(), null);
                    }
                }

                // Subdirectories are walked through a second listing, which passes the filter on.
                File[] subdirectories = filespath.listFiles(new b());
                if(subdirectories != null) {
                    for(File zipDir : subdirectories) {
                        a(zipOut, zipDir, path + zipDir.getName(), filter);
                    }
                }
            } else {
                ZipEntry dirName;
                if(!TextUtils.isEmpty(tempPath)) {
                    // No closeEntry is called; the next putNextEntry closes the previous entry.
                    dirName = new ZipEntry(tempPath);
                    zipOut.putNextEntry(dirName);
                } else {
                    Date now = new Date();
                    // A file zipped without a name prefix gets an entry named by the current time
                    // in milliseconds plus ".txt".
                    dirName = new ZipEntry(String.valueOf(now.getTime()) + ".txt");
                    zipOut.putNextEntry(dirName);
                }

                inStream = new FileInputStream(filespath);

                int readByte;
                // Copies in 1024-byte chunks until read returns -1.
                while((readByte = inStream.read(data)) != -1) {
                    zipOut.write(data, 0, readByte);
                }
            }
        } catch (IOException e) {
            com.xiaomi.channel.commonutils.logger.MyLog.d("zipFiction failed with exception:" + e.toString());
        } finally {
            a(inStream);
        }

    }

    public static byte[] a(byte[] data) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(data);
            // finish writes the gzip trailer before the buffer is read, so the bytes form a
            // complete gzip stream.
            gzip.finish();
            gzip.close();
            byte[] compressed = bos.toByteArray();
            bos.close();
            data = compressed;
        } catch (Exception e) {
        }

        // on failure the input is returned unchanged
        return data;
    }

    /**
     * Returns null on any exception. The input is always closed, so the caller must not reuse it.
     * The loop also stops on a zero-length read. Example: 20000 bytes arrive as reads of 8192,
     * 8192 and 3616.
     */
    public static byte[] b(InputStream input) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];

        int n;
        try {
            while((n = input.read(buffer, 0, buffer.length)) > 0) {
                output.write(buffer, 0, n);
            }

            return output.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            a(input);
            a(output);
        }

        return null;
    }
}
