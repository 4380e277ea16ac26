/*
 * Declares the call that fetches the new-photo count, reusing CreateAlbumRequest as its input and
 * reporting a FetchNewCloudPhotoNumResp to a callback.
 */
package com.jalnelix.tuwen.cloudimg.api;

import com.jalnelix.tuwen.cloudimg.model.reponse.FetchNewCloudPhotoNumResp;
import com.jalnelix.tuwen.cloudimg.model.request.CreateAlbumRequest;
import com.jalnelix.vap.android.Api;
import com.qualator.network.vap.core.SimpleCallback;

public interface NewPhotoNumApi {

    @Api(name = "together.getCloudPhotoNewNum", version = "1.0", scope = "lucille")
    void getNewPhotoNum(CreateAlbumRequest createAlbumRequest,
                        SimpleCallback<FetchNewCloudPhotoNumResp> callback);
}
