/*
 * Queries MediaStore for external JPEG and PNG images, plus GIF when asked, larger than 30 KB,
 * newest first. It groups them into one ImageFolder per parent directory. Folders come out in the
 * order their first image appears. Since rows arrive sorted by DATE_ADDED descending, each
 * folder's cover is its most recently added image. If the query returns no cursor, the result is
 * an empty list.
 */
package com.jalnelix.tuwen.imageselector;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalnelix.tuwen.imageselector.data.ImageFolder;
import com.jalnelix.tuwen.imageselector.data.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ImageFolderScanner {

    /**
     * Includes GIFs by default.
     */
    public static List<ImageFolder> queryFolders(Context context) {
        return queryFolders(context, true);
    }

    public static List<ImageFolder> queryFolders(Context context, boolean includeGif) {
        List<ImageFolder> folders = new ArrayList<>();
        Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        String where;
        String[] selectArgs;
        // The selection placeholders bind to selectArgs in order; the last argument is the size
        // threshold 30*1024 = 30720 bytes. The SQL comparison is strict, so a file of exactly
        // 30720 bytes is not returned.
        if (includeGif) {
            where = String.format(Locale.getDefault(), "(%s=? OR %s=? OR %s=?) AND %s>?",
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.SIZE);
            selectArgs = new String[]{"image/jpeg", "image/png", "image/gif", String.valueOf(30 * 1024)};
        } else {
            where = String.format(Locale.getDefault(), "(%s =? OR %s =?) AND %s>?",
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.SIZE);
            selectArgs = new String[]{"image/jpeg", "image/png", String.valueOf(30 * 1024)};
        }
        // A null projection returns all columns, which the getColumnIndex lookups below rely on.
        Cursor cursor = contentResolver.query(imgUri,
                null,
                where,
                selectArgs,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            Map<String, ImageFolder> folderMap = new HashMap<>();
            while (cursor.moveToNext()) {
                // skip images smaller than 30 KB
                if (cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) >= 30 * 1024) {
                    ImageInfo imageInfo = new ImageInfo();

                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    imageInfo.setDateAdded(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
                    imageInfo.setDateModified(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)));
                    imageInfo.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)));

                    File f = new File(path);
                    ImageFolder folder;
                    File pFile = f.getParentFile();
                    // A path with no parent directory cannot be grouped, so that row is dropped.
                    if (pFile == null) {
                        continue;
                    }
                    String dirPath = pFile.getAbsolutePath();
                    // The map removes duplicate directories by absolute path, while the list keeps
                    // first-seen order for the return value.
                    if (folderMap.containsKey(dirPath)) {
                        folder = folderMap.get(dirPath);
                    } else {
                        folder = new ImageFolder();
                        folder.setDirPath(dirPath);
                        // The first row seen for a directory is its newest image, so that image
                        // becomes the cover.
                        folder.setCoverPath(path);
                        folderMap.put(dirPath, folder);
                        folders.add(folder);
                    }
                    imageInfo.setFileName(f.getName());
                    folder.addImage(imageInfo);
                }
            }
            // The cursor is closed only after the whole loop has read from it.
            cursor.close();

        }
        return folders;
    }


}
