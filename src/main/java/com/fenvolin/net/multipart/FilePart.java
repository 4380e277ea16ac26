/*
 * Stream part that reads a file. It takes the file's name as the filename and takes its length
 * from the file itself rather than from the stream.
 */
package com.fenvolin.net.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 基于文件表单数据片段（基于文件方式）
 */
public class FilePart extends StreamPart {


    public File file;


    public FilePart(String name, File file) {
        this(name, file, null);
    }

    public FilePart(String name, File file, String mimeType) {
        super(name, openFileStream(file), file.getName(), mimeType);
        this.file = file;
    }

    public static InputStream openFileStream(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // A missing file is only logged; the part is still built, holding a null stream.
            LOG.error("file not found", e);
        }
        return in;
    }

    @Override
    public long getContentLength() {
        return this.getHeaderLength() + this.file.length() + CRLF.length;
    }

}
