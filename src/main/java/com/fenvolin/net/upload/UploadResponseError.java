package com.fenvolin.net.upload;

import com.fenvolin.net.excepiton.RequestError;

/**
 * An upload the server answered with an error.
 */
class UploadResponseError extends RequestError {
    UploadResponseError(String message) {
        super(message);
    }
}
