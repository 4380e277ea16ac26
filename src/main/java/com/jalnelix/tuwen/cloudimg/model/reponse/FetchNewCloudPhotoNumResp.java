/*
 * Result of the new-photo query: a count and a flag.
 */
package com.jalnelix.tuwen.cloudimg.model.reponse;

import java.io.Serializable;

public class FetchNewCloudPhotoNumResp implements Serializable {

    public int num;

    public boolean isNew;
}
