/*
 * Declares the album-list call named in its @Api annotation; a paging request goes in and an
 * RxJava Observable emits the CloudAlbumData page.
 */
package com.jalnelix.tuwen.cloudimg.api;

import com.jalnelix.tuwen.cloudimg.model.reponse.CloudAlbumData;
import com.jalnelix.tuwen.cloudimg.model.request.GetCloudAlbumRequest;
import com.jalnelix.vap.android.Api;

import io.reactivex.Observable;

public interface AlbumListApi {

    @Api(name = "together.getCloudAlbumList", version = "1.0", scope = "lucille")
    Observable<CloudAlbumData> getAlbumList(GetCloudAlbumRequest request);
}
