package com.fenvolin.net.upload;

import com.fenvolin.net.excepiton.RequestError;

/**
 * An upload that could not be sent.
 */
class UploadRequestError extends RequestError {
    UploadRequestError(String message) {
        super(message);
    }
}
