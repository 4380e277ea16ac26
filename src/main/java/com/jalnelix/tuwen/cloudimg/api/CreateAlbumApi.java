/*
 * Declares the album-creation call named in its @Api annotation, which takes a title and picture
 * limit and reports a CreateAlbumResponse to a callback.
 */
package com.jalnelix.tuwen.cloudimg.api;

import com.jalnelix.tuwen.cloudimg.model.reponse.CreateAlbumResponse;
import com.jalnelix.tuwen.cloudimg.model.request.CreateAlbumRequest;
import com.jalnelix.vap.android.Api;
import com.qualator.network.vap.core.SimpleCallback;

public interface CreateAlbumApi {

    @Api(name = "together.addCloudAlbum", version = "1.0", scope = "lucille")
    void createAlbum(CreateAlbumRequest createAlbumRequest, SimpleCallback<CreateAlbumResponse> callback);
}
