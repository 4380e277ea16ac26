/*
 * Parcelable.Creator that serves as UserPhoneUserInfo.CREATOR. LoginResponse reaches it through
 * readParcelable with this class's loader, and it rebuilds the code and phone pair through the
 * protected Parcel constructor in the same package.
 */
package com.jalnelix.login.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnelix.login.model.response.LoginResponse.UserPhoneUserInfo;

final class UserPhoneUserInfoCreator implements Parcelable.Creator<UserPhoneUserInfo> {


    @Override
    public UserPhoneUserInfo createFromParcel(Parcel source) {
        // Delegates to readUserPhoneUserInfo, which reads code before phone, matching
        // writeToParcel.
        return readUserPhoneUserInfo(source);
    }

    @Override
    public UserPhoneUserInfo[] newArray(int size) {
        return newUserPhoneUserInfoArray(size);
    }

    public UserPhoneUserInfo readUserPhoneUserInfo(Parcel source) {
        return new UserPhoneUserInfo(source);
    }

    /**
     * Returns an array of nulls of the requested size for Parcel to fill.
     */
    public UserPhoneUserInfo[] newUserPhoneUserInfoArray(int size) {
        return new UserPhoneUserInfo[size];
    }
}
