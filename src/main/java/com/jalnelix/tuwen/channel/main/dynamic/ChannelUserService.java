package com.jalnelix.tuwen.channel.main.dynamic;

import com.jalnelix.tuwen.channel.model.request.AddUserToChannelRequest;
import com.jalnelix.vap.android.Api;

import io.reactivex.Observable;

/**
 * 频道用户相关的服务操作
 */
public interface ChannelUserService
{
	/**
	 * 检查用户最新状态,包括,是否加入频道
	 */
	@Api(name = "channel.checkUserStatus", scope = "lucille", version = "1.0")
	Observable<CheckUserResponse> checkUserStatus(AddUserToChannelRequest requestInfo);
}
