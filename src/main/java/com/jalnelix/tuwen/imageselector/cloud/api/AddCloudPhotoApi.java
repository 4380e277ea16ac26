/*
 * Declares the remote call that adds image URLs to a cloud album. The caller supplies an
 * AddCloudPhotoRequest and receives an AddCloudPhotoResponse through the callback.
 */
package com.jalnelix.tuwen.imageselector.cloud.api;

import com.jalnelix.tuwen.imageselector.cloud.model.request.AddCloudPhotoRequest;
import com.jalnelix.tuwen.imageselector.cloud.model.response.AddCloudPhotoResponse;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

/**
 * 向云相册提交图片
 */

public interface AddCloudPhotoApi {
    /**
     * The name, version and scope in this annotation identify the remote method this call is sent
     * to.
     */
    @Api(name = "together.addCloudPhoto", version = "1.0", scope = "lucille")
    void addCloudPhoto(AddCloudPhotoRequest request, ApiCallback<AddCloudPhotoResponse> callback);
}
