/*
 * Query parameters for a paged channel article fetch, ten items per page by default, with
 * channelId serialized as frontTagId.
 */
package com.jalnelix.tuwen.channel.main.weekhot;

import com.alibaba.fastjson.annotation.JSONField;
import com.jalnelix.tuwen.channel.model.request.GetChannelArticleRequest;

public class GetWeekHotArticlesParam extends GetChannelArticleRequest{
	public int pageSize = 10;
	public int pageNumber;
	public int order = 6; //6、周最热

	@JSONField(name = "frontTagId")
	public int channelId;
}
