/*
 * Declares the user.profile call at version 1.1 in the lucille scope, returning the user's info as
 * an RxJava Observable of GetUserInfoResponse.
 */
package com.jalnelix.tuwen.account.api;

import com.jalnelix.tuwen.column.my.GetUserInfoResponse;
import com.jalnelix.vap.android.Api;

import io.reactivex.Observable;

public interface UserProfileApi {

    /**
     * 获取用户信息
     */
    @Api(name = "user.profile", scope = "lucille", version = "1.1")
    Observable<GetUserInfoResponse> getUserProfile();
}
