/*
 * Holds the user's status for a channel, as returned by ChannelUserService.checkUserStatus.
 */
package com.jalnelix.tuwen.channel.main.dynamic;

import java.io.Serializable;

public class CheckUserResponse implements Serializable
{
	public boolean isAdmin;  //当前用户是否是管理员
	public boolean joined;  //是否加入该频道,false是游客,ture是圈子成员
	public boolean shielded;  //该用户是否被屏蔽
}
