/*
 * Declares the remote call that fetches one page of channels; the annotation names the endpoint,
 * version and scope, and the result arrives as an Observable.
 */
package com.jalnelix.tuwen.discover.channel;

import com.jalnelix.tuwen.discover.channel.model.GetChannelListRequest;
import com.jalnelix.tuwen.discover.channel.model.GetChannelListResponse;
import com.jalnelix.vap.android.Api;

import io.reactivex.Observable;

public interface ChannelApi {
    @Api(name = "index.channels", version = "1.0", scope = "lucille")
    Observable<GetChannelListResponse> fetchChannelList(GetChannelListRequest getChannelListRequest);
}
