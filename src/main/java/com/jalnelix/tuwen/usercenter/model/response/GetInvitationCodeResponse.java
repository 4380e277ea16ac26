/*
 * Serializable response of getInvitationCode, pairing the code string with the ShareInfo used when
 * sharing it.
 */
package com.jalnelix.tuwen.usercenter.model.response;

import com.jalnelix.tuwen.share.ShareInfo;

import java.io.Serializable;

public class GetInvitationCodeResponse implements Serializable{
    //好友邀请码
    public String friendCode;
    //好友分享内容
    public ShareInfo share;
}
