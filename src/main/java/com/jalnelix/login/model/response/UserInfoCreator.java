/*
 * Parcelable.Creator that serves as UserInfo.CREATOR. It rebuilds a UserInfo through its protected
 * Parcel constructor, which reads the thirteen strings in written order, and allocates typed
 * arrays.
 */
package com.jalnelix.login.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnelix.login.model.response.LoginResponse.UserInfo;

final class UserInfoCreator implements Parcelable.Creator<UserInfo> {


    @Override
    public UserInfo createFromParcel(Parcel source) {
        return readUserInfo(source);
    }

    @Override
    public UserInfo[] newArray(int size) {
        return newUserInfoArray(size);
    }

    public UserInfo readUserInfo(Parcel source) {
        return new UserInfo(source);
    }

    /**
     * Returns an array of nulls of the requested size for Parcel to fill.
     */
    public UserInfo[] newUserInfoArray(int size) {
        return new UserInfo[size];
    }
}
