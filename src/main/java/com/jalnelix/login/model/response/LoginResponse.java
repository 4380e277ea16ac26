/*
 * Holds a login result: token and id strings, the info payload as raw text and as parsed objects,
 * nested phone data and a cookie list. fastjson fills fields through JSONField names, so the raw
 * text and the parsed UserInfo come from different JSON keys. Instances can also be written to and
 * rebuilt from an Android Parcel. Each writeToParcel writes fields in a fixed order, and the
 * matching protected Parcel constructor reads them back in that same order. The static CREATOR
 * objects, from separate creator classes in this package, call those constructors. UserCookies can
 * also render itself as a cookie header string.
 */
package com.jalnelix.login.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class LoginResponse implements Parcelable, Serializable {

    /**
     * Android looks up this public static field by the name CREATOR when rebuilding a
     * LoginResponse from a Parcel, so renaming it breaks unparceling.
     */
    public static final Creator<LoginResponse> CREATOR = new UserResponseCreator();
    public String refreshToken;
    public String sellerId;
    public String token;
    public String userId;
    public String session;
    public String uss;

    /**
     * The JSON key "info" fills this string, while the key "infoClass" fills the typed UserInfo
     * below, so one payload can supply both.
     */
    @JSONField(name = "info")
    public String rawInfo;

    @JSONField(name = "infoClass")
    public UserInfo info;

    /**
     * Filled from the JSON key "infoMap". Neither this map nor info is written to a Parcel.
     */
    @JSONField(name = "infoMap")
    public HashMap<String,String> infoMap;

    public UserPhoneUserInfo user;

    public ArrayList<UserCookies> cookie;

    /**
     * The no-arg constructor lets fastjson create an empty instance before setting fields by
     * reflection.
     */
    public LoginResponse() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: rawInfo, refreshToken, sellerId, token,
     * user, userId, cookie. Changing the order on one side only shifts values into the wrong
     * fields. session, uss, info and infoMap are not carried, so they stay null after unparceling.
     */
    protected LoginResponse(Parcel in) {
        rawInfo = in.readString();
        refreshToken = in.readString();
        sellerId = in.readString();
        token = in.readString();
        // The class loader of UserPhoneUserInfo lets the Parcel find that class and its CREATOR. A
        // null user that was written reads back as null.
        user = in.readParcelable(UserPhoneUserInfo.class.getClassLoader());
        userId = in.readString();
        // Builds each element with UserCookies.CREATOR. A null list passed to writeTypedList comes
        // back as null, not as an empty list.
        cookie = in.createTypedArrayList(UserCookies.CREATOR);
    }

    @Override
    public int describeContents() {
        // Zero means none of the parcelled content is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format the Parcel constructor expects, so a new field needs a
        // line at the same position in both places.
        dest.writeString(rawInfo);
        dest.writeString(refreshToken);
        dest.writeString(sellerId);
        dest.writeString(token);
        dest.writeParcelable(user, flags);
        dest.writeString(userId);
        dest.writeTypedList(cookie);
    }


    @Override
    public String toString() {
        // Prints the parsed info object rather than rawInfo, and leaves out session and infoMap.
        return "LoginResponse{" +
                "info=" + info +
                ", refreshToken='" + refreshToken + '\'' +
                ", sellerId='" + sellerId + '\'' +
                ", token='" + token + '\'' +
                ", user=" + user +
                ", userId='" + userId + '\'' +
                ", uss='" + uss + '\'' +
                ", cookie=" + cookie +
                '}';
    }

    /**
     * Nested pair of code and phone strings, parcelled as code then phone and read back in that
     * same order.
     */
    public static class UserPhoneUserInfo implements Parcelable, Serializable {

        public static final Parcelable.Creator<UserPhoneUserInfo> CREATOR = new UserPhoneUserInfoCreator();
        public String code;
        public String phone;

        public UserPhoneUserInfo() {

        }

        protected UserPhoneUserInfo(Parcel in) {
            code = in.readString();
            phone = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(phone);
        }


    }

    /**
     * Nested record of thirteen strings, parcelled in declaration order and read back in the same
     * order. A new field must be added at the matching position in both the constructor and
     * writeToParcel.
     */
    public static class UserInfo implements Parcelable, Serializable {

        public static final Parcelable.Creator<UserInfo> CREATOR = new UserInfoCreator();
        public String gender;
        public String headImgUrl;
        public String nickName;
        public String birthday;
        public String introduction;
        public String qqHeadImgUrl;
        public String qqNickName;
        public String sellerId;
        public String shopLogo;
        public String shopName;
        public String userId;
        public String wxHeadImgUrl;
        public String wxNickName;

        public UserInfo() {

        }

        protected UserInfo(Parcel in) {
            gender = in.readString();
            headImgUrl = in.readString();
            nickName = in.readString();
            birthday = in.readString();
            introduction = in.readString();
            qqHeadImgUrl = in.readString();
            qqNickName = in.readString();
            sellerId = in.readString();
            shopLogo = in.readString();
            shopName = in.readString();
            userId = in.readString();
            wxHeadImgUrl = in.readString();
            wxNickName = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(gender);
            dest.writeString(headImgUrl);
            dest.writeString(nickName);
            dest.writeString(birthday);
            dest.writeString(introduction);
            dest.writeString(qqHeadImgUrl);
            dest.writeString(qqNickName);
            dest.writeString(sellerId);
            dest.writeString(shopLogo);
            dest.writeString(shopName);
            dest.writeString(userId);
            dest.writeString(wxHeadImgUrl);
            dest.writeString(wxNickName);
        }


    }

    /**
     * Nested cookie record that parcels its two booleans as single bytes and can format itself as
     * a cookie header string.
     */
    public static class UserCookies implements Parcelable, Serializable {

        public static final Creator<UserCookies> CREATOR = new UserCookiesCreator();

        public String domain;
        public boolean httpOnly;
        public int maxAge;
        public String name;
        public String path;
        public boolean secure;
        public String value;
        public int version;


        public UserCookies() {

        }

        protected UserCookies(Parcel in) {
            domain = in.readString();
            // Booleans travel through the Parcel as one byte, 1 for true and 0 for false, and any
            // nonzero byte reads back as true.
            httpOnly = in.readByte() != 0;
            maxAge = in.readInt();
            name = in.readString();
            path = in.readString();
            secure = in.readByte() != 0;
            value = in.readString();
            version = in.readInt();
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(domain);
            dest.writeByte((byte) (httpOnly ? 1 : 0));
            dest.writeInt(maxAge);
            dest.writeString(name);
            dest.writeString(path);
            dest.writeByte((byte) (secure ? 1 : 0));
            dest.writeString(value);
            dest.writeInt(version);
        }


        /**
         * @param type true writes an Expires attribute, false a Max-Age attribute
         */
        public String getCookie(boolean type) {

            // Starts with name=value, Domain and Path, then adds either Max-Age or Expires, then
            // optional Secure and HttpOnly, then Version. Example: name sid, value abc, domain
            // .x.com, path /, maxAge 3600, type false, secure true, httpOnly false, version 0
            // gives "sid=abc; Domain=.x.com; Path=/; Max-Age=3600; Secure; Version=0".
            String cookie = name + "=" + value + "; Domain=" + domain + "; Path=" + path;
            // On the Expires branch the date comes from getExpires(-1), which is the moment one
            // second before the current time.
            if (!type)
                cookie = cookie + "; Max-Age=" + String.valueOf(maxAge);
            else
                cookie = cookie + "; Expires=" + getExpires(-1);
            if (secure)
                cookie = cookie + "; Secure";
            if (httpOnly)
                cookie = cookie + "; HttpOnly";
            if (!TextUtils.isEmpty(String.valueOf(version)))
                cookie = cookie + "; Version=" + version;
            return cookie;
        }

        /**
         * Adds seconds times 1000 milliseconds to the current clock and formats the result as day
         * name, date, time and zone. Locale.US keeps day and month names in English whatever the
         * device language, and zzz prints the default time zone's short name. For example, seconds
         * of 60 gives the moment one minute from now.
         */
        public String getExpires(int seconds) {
            DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            long timeMillis = System.currentTimeMillis() + seconds * 1000;
            return format.format(new Date(timeMillis));
        }

        @Override
        public String toString() {
            return "UserCookies{" +
                    "domain='" + domain + '\'' +
                    ", httpOnly=" + httpOnly +
                    ", maxAge=" + maxAge +
                    ", name='" + name + '\'' +
                    ", path='" + path + '\'' +
                    ", secure=" + secure +
                    ", value='" + value + '\'' +
                    ", version=" + version +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

}
