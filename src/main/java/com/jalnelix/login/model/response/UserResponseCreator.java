/*
 * Parcelable creator for LoginResponse: it rebuilds each object through its Parcel constructor and
 * allocates arrays for bulk unparceling.
 */
package com.jalnelix.login.model.response;

import android.os.Parcel;
import android.os.Parcelable;

final class UserResponseCreator implements Parcelable.Creator<LoginResponse> {

    @Override
    public LoginResponse createFromParcel(Parcel source) {
        return new LoginResponse(source);
    }

    @Override
    public LoginResponse[] newArray(int size) {
        return new LoginResponse[size];
    }
}
