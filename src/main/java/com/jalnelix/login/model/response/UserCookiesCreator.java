/*
 * Parcelable.Creator that serves as UserCookies.CREATOR. LoginResponse hands it to
 * createTypedArrayList to rebuild each cookie through the protected Parcel constructor, which is
 * reachable because both classes share this package.
 */
package com.jalnelix.login.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnelix.login.model.response.LoginResponse.UserCookies;

final class UserCookiesCreator implements Parcelable.Creator<UserCookies> {


    @Override
    public UserCookies createFromParcel(Parcel source) {
        // Delegates to readUserCookies, which reads fields in the order writeToParcel wrote them.
        return readUserCookies(source);
    }

    @Override
    public UserCookies[] newArray(int size) {
        return newUserCookiesArray(size);
    }

    public UserCookies readUserCookies(Parcel source) {
        return new UserCookies(source);
    }

    /**
     * Returns an array of nulls of the requested size, for Parcel to fill.
     */
    public UserCookies[] newUserCookiesArray(int size) {
        return new UserCookies[size];
    }
}
