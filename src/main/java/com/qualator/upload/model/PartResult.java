package com.qualator.upload.model;

import java.io.Serializable;

/**
 * The answer to one uploaded part.
 */
public class PartResult implements Serializable {
    /**
     * Fields are public and set directly; partId names the part within the upload uploadId.
     */
    public String uploadId;
    public int partId;
}
