/*
 * Serializable user profile model with identity, display fields, default-value flags and a nested
 * Profile that carries phone and label.
 */
package com.jalnelix.tuwen.account.model.response;

import java.io.Serializable;

public class UserProfile implements Serializable {

    public static final int MALE = 1;
    public static final int FEMALE = 2;

    public String userId;// 用户ID
    public String friendCode;// 好友码
    public String headImg;
    public int gender;
    public String nickName;
    public String intro;
    public Profile profile;

    public boolean isDefaultHead;
    public boolean isDefaultNick;
    public boolean antDefault;
    public boolean allDefault;

    public String userBgImg;

    /**
     * Nested block with its own gender field, separate from the top-level gender above.
     */
    public static class Profile implements Serializable {

        public int gender;
        public String phone;
        public String userLabel;
    }

}
