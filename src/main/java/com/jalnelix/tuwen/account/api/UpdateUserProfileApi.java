/*
 * Declares the user.updateProfile call in the lucille scope in two forms over the same
 * UpdateUserProfileParam: callback style with no result body, and as an RxJava Observable. Both
 * annotations name one endpoint and version, so change them together.
 */
package com.jalnelix.tuwen.account.api;

import com.jalnelix.tuwen.account.model.request.UpdateUserProfileParam;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

import io.reactivex.Observable;

public interface UpdateUserProfileApi {

    /**
     * 更新用户资料
     *
     * @param param    更新用户资料请求参数
     * @param callback 回调
     */
    @Api(name = "user.updateProfile", scope = "lucille", version = "1.0")
    void updateUserProfile(UpdateUserProfileParam param, ApiCallback<Void> callback);
    /**
     * 更新用户资料
     * @param param 更新用户资料请求参数
     */
    @Api(name = "user.updateProfile", scope = "lucille", version = "1.0")
    Observable<Object> updateUserProfileObservable(UpdateUserProfileParam param);

}
