/*
 * Background job that starts a part-by-part upload: it builds a Part from the file and upload id
 * and asks the uploader to send the first part.
 */
package com.qualator.upload;

import com.qualator.upload.model.Part;

import java.io.File;

class PictureUploadTask implements Runnable {
    final UploadCallback callback;
    final File file;
    final String uploadId;
    final FileUploader uploader;

    PictureUploadTask(FileUploader fileUploader, File file, String uploadId, UploadCallback uploadCallback) {
        this.uploader = fileUploader;
        this.file = file;
        this.uploadId = uploadId;
        this.callback = uploadCallback;
    }

    @Override
    public void run() {
        // nextPart is true, so the new Part prepares its first part before it is sent.
        this.uploader.uploadPart(new Part(this.file, this.uploadId), this.callback, true);
    }
}
