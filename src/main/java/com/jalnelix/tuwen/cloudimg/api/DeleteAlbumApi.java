/*
 * Declares the call that deletes the album named by the request's albumId; its callback carries no
 * result body.
 */
package com.jalnelix.tuwen.cloudimg.api;

import com.jalnelix.tuwen.cloudimg.model.request.DeleteAlbumRequest;
import com.jalnelix.vap.android.Api;
import com.qualator.network.vap.core.SimpleCallback;

public interface DeleteAlbumApi {

    @Api(name = "together.deleteCloudAlbum", version = "1.0", scope = "lucille")
    void deleteAlbum(DeleteAlbumRequest deleteAlbumRequest, SimpleCallback<Void> callback);
}
