/*
 * Describes each supported push channel by three values: a single-bit id, a display name and
 * whether the channel delivers to the notification bar or passes the payload through.
 */
package com.fenvolin.lib.push;

import com.qualator.framework.annotation.Export;

@Export
public class PushConstants {
	
	@Export
	public static enum PushType {
		GETUI(1, "GETUI", IPushChannel.NotifyType.TYPE_PAYLOAD),
		/**
		 * The ids are distinct single bits: GETUI 1, XINGE 2, XIAOMI 4, HW 8, MZ 16. Declaration
		 * order does not follow bit order.
		 */
		XIAOMI(1<<2, "XIAOMI", IPushChannel.NotifyType.TYPE_NOTIFICATION),
		HW(1<<3, "HW", IPushChannel.NotifyType.TYPE_PAYLOAD),
		XINGE(1<<1, "XINGE", IPushChannel.NotifyType.TYPE_PAYLOAD),
		MZ(1<<4, "MZ", IPushChannel.NotifyType.TYPE_NOTIFICATION);

		private int mPushType;
		private String mPushChannelName;
		private IPushChannel.NotifyType mNotifyType;
		PushType(int pushType, String channelName, IPushChannel.NotifyType notifyType){
			mPushType = pushType;
			mPushChannelName = channelName;
			mNotifyType = notifyType;
		}

		public int getPushType(){
			return mPushType;
		}

		public String getPushName(){
			return mPushChannelName;
		}
		
		/**
		 * Only XIAOMI and MZ return true, since they are the only types declared with
		 * TYPE_NOTIFICATION.
		 */
		public boolean isNotifyChannel(){
			return mNotifyType == IPushChannel.NotifyType.TYPE_NOTIFICATION;
		}

		@Override
		public String toString() {
			// Every display name equals its constant name, so PushTokenStore can turn stored names
			// back into types with valueOf.
			return getPushName();
		}
	}
}
