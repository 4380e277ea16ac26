/*
 * Serializable request payload passed to BuildFriendApi.buildFriend, with one public string field.
 */
package com.jalnelix.tuwen.usercenter.model.request;

import java.io.Serializable;

public class BuildFriendRequest implements Serializable{
    //朋友邀请码
    public String friendCode;
}
