package com.qualator.phoenix.util;

import java.io.File;

/**
 * <p>描述: 文件工具类.<p/>
 */
public final class FileUtils {

    /**
     * Recursively deletes a file or directory tree, skipping any file or directory whose name ends
     * with an ignore suffix.
     */
    public static void deleteFiles(String path, String[] ignoreFiles) {
        File file = new File(path);
        // 不存在
        if (file == null || ! file.exists()) {
            return;
        }

        //不删除文件
        if (ignoreFiles != null && ignoreFiles.length > 0) {
            String fileName = file.getName();
            for (String ignoreFile : ignoreFiles) {
                // A matching directory is kept along with everything inside it.
                if (fileName.endsWith(ignoreFile)) {
                    return;
                }
            }
        }

        if (file.isDirectory()) {
            // listFiles returns null on an I/O error, which falls through to a plain delete.
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        // Recursive calls share the same ignore list.
                        deleteFiles(f.getPath(), ignoreFiles);
                    } else {
                        File to = new File(f + "_temp");
                        file.renameTo(to);
                        to.delete();
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                }
                // The directory delete only succeeds when every child was removed, so an ignored
                // child leaves the directory in place.
                file.delete();
            } else {
                file.delete();
            }
        } else {
            file.delete();
        }
    }

}
