/*
 * Supplies the player with bytes from a local file through random access. The file is opened
 * read-only and its length is cached at construction. Reads seek only when the requested position
 * differs from the current file pointer, and close releases the handle.
 */
package com.jalnelix.android.lib.vdplayer.datasource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class FileMediaDataSource implements IMediaDataSource {

    private RandomAccessFile file;
    private long length;

    public FileMediaDataSource(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
        this.length = this.file.length();
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        if (file.getFilePointer() != position) {
            file.seek(position);
        }
        // A size of 0 returns 0 without touching the file. Otherwise the count from read is
        // returned, which is -1 at end of file.
        return size != 0 ? file.read(buffer, 0, size) : 0;
    }

    @Override
    public long getSize() throws IOException {
        return length;
    }

    @Override
    public void close() throws IOException {
        // The null check and reset let close be called more than once without error.
        length = 0;
        if (file != null) {
            file.close();
            file = null;
        }
    }
}
