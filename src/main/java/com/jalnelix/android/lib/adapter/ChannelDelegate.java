/*
 * Supplies the channel by passing the context straight to
 * com.jalnelix.channel.ChannelReader.getChannel and returning its result unchanged.
 */
package com.jalnelix.android.lib.adapter;

import android.content.Context;

import com.jalnelix.android.lib.adaptee.ChannelAdaptee;

/**
 * <p>
 * 渠道信息adapter
 * </p>
 */
public final class ChannelDelegate implements ChannelAdaptee {

	@Override
	public String getChannel(Context context) {
		return com.jalnelix.channel.ChannelReader.getChannel(context);
	}

}
