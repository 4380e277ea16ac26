/*
 * Loads a whole file into memory and hands it out as numbered parts for a multipart upload, one
 * part per prepareNextPart call. The constructor takes the part size from the current chunk size
 * and derives the part count and the final part's size from it. Each prepareNextPart call then
 * removes the next slice from the buffer. Parts can therefore only be read forward, and a retry
 * must reuse the bytes already prepared.
 */
package com.qualator.upload.model;

import android.util.Log;

import com.qualator.upload.dispatch.UploadUtils2;

import java.io.File;
import java.io.Serializable;

import okio.Buffer;
import okio.Okio;
import okio.Source;

public class Part implements Serializable {

    public static final int MAX_PART_ERROR = 1;

    /**
     * Holds the unread rest of the file; each prepared part is removed from it.
     */
    private Buffer buffer;

    private String uploadId;

    private long totalSize;

    private long crc32;

    private int partCount;

    private int partSize;

    private int lastPartSize;

    /**
     * Starts at 0, so prepareNextPart must be called before the first part is read.
     */
    private int currentPartIndex = 0;

    private long currentPartSize;

    private byte[] currentPartBytes = null;

    private boolean isLastPart = false;

    private int currentPartError = 0;

    public Part(File file, String uploadId) {
        try {

            this.uploadId = uploadId;

            Source source = Okio.source(file);

            buffer = new Buffer();
            try {
                buffer.writeAll(source);
            } finally {
                source.close();
            }
            this.totalSize = buffer.size();

            this.partSize = UploadUtils2.getChunkSize();
            // For example, 307200 bytes at 131072 per part gives 3 parts, the last of 45056 bytes;
            // an empty file gives 0 parts.
            this.partCount = UploadUtils2.ceilDivide(totalSize, getPartSize());
            this.currentPartSize = partSize;
            this.currentPartError = 0;
            this.lastPartSize = UploadUtils2.remainder(totalSize, getPartSize());
            // Reads the file a second time for its checksum, which is -1 if that read fails.
            this.crc32 = UploadUtils2.computeFileCrc32(file);

            Log.d("Part", "partSize:" + partSize);
            Log.d("Part", "partCount:" + partCount);
            Log.d("Part", "totalSize:" + totalSize);
            Log.d("Part", "lastPartSize:" + lastPartSize);
            Log.d("Part", "uploadId:" + uploadId);
            Log.d("Part", "crc32:" + crc32);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUploadId() {
        return uploadId;
    }

    public long getCrc32() {
        return crc32;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getPartCount() {
        return partCount;
    }

    public int getPartSize() {
        return partSize;
    }

    public int getLastPartSize() {
        return lastPartSize;
    }

    public boolean prepareNextPart() {
        boolean isNextPrepared = false;
        try {
            // Each new part starts with a cleared error count.
            currentPartError = 0;
            currentPartIndex++;
            currentPartSize = getPartSize();
            if (currentPartIndex == partCount) {
                // A remainder of 0 means the total divides evenly, so the last part keeps the full
                // size.
                if (lastPartSize != 0) {
                    currentPartSize = lastPartSize;
                }
                isLastPart = true;
            }
            // Throws when fewer bytes remain, so a call past the last part, or on an empty file,
            // returns false.
            currentPartBytes = buffer.readByteArray(currentPartSize);
            isNextPrepared = true;
            Log.d("Part", "currentPartIndex:" + currentPartIndex);
            Log.d("Part", "currentPartSize:" + currentPartSize);
            Log.d("Part", "isLastPart:" + isLastPart);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNextPrepared;
    }

    public boolean isLastPart() {
        return isLastPart;
    }

    public int getCurrentPartIndex() {
        return currentPartIndex;
    }

    public long getCurrentPartSize() {
        return currentPartSize;
    }

    public byte[] getCurrentPartBytes() {
        return currentPartBytes;
    }

    public int getCurrentPartError() {
        return currentPartError;
    }

    public void increasePartError() {
        currentPartError++;
    }

    public void resetPartError() {
        currentPartError = 0;
    }

}
