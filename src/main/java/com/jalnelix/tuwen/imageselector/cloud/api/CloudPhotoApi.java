/*
 * Declares two remote reads of a cloud album page, returned as RxJava Observables. Both take the
 * same GetCloudPhotoRequest but return differently shaped responses.
 */
package com.jalnelix.tuwen.imageselector.cloud.api;

import com.jalnelix.tuwen.imageselector.cloud.model.request.GetCloudPhotoRequest;
import com.jalnelix.tuwen.imageselector.cloud.model.response.GetCloudPhotoByPeopleResp;
import com.jalnelix.tuwen.imageselector.cloud.model.response.GetCloudPhotoByTimeResp;
import com.jalnelix.vap.android.Api;

import io.reactivex.Observable;

/**
 * 云相册相关接口
 */

public interface CloudPhotoApi {
    /**
     * Returns a page of photos as a flat list, GetCloudPhotoByTimeResp.
     */
    @Api(name = "together.getCloudPhotoList", version = "1.0", scope = "lucille")
    Observable<GetCloudPhotoByTimeResp> getCloudPhotoList(GetCloudPhotoRequest request);


    /**
     * Takes the same request as the call above but returns the photos grouped per user,
     * GetCloudPhotoByPeopleResp.
     */
    @Api(name = "together.getCloudUserPhotoList", version = "1.0", scope = "lucille")
    Observable<GetCloudPhotoByPeopleResp> getCloudUserPhotoList(GetCloudPhotoRequest request);


}
