/*
 * Maps a numeric channel type to a new sharer: types 1, 6 and 8 give a WeChat session sharer,
 * types 2, 7 and 9 a WeChat timeline sharer, 3 a QQ sharer, 4 a QZone sharer and 5 a Weibo sharer.
 */
package com.qualator.share;

import com.qualator.share.channel.ShareChannel;

/**
 * 根据场景值创建对应的分享器实例。
 */
public class ShareChannelFactory {

    public ShareChannel createChannel(int channelType) {
        AbsSharer sharer = null;
        switch (channelType) {
            case 1:
            case 6:
            case 8: {
                sharer = new WeChatSessionChannel();
                break;
            }
            case 2:
            case 7:
            case 9: {
                sharer = new WeChatTimelineChannel();
                break;
            }
            case 3: {
                sharer = new QqSharer();
                break;
            }
            case 4: {
                sharer = new QZoneSharer();
                break;
            }
            case 5: {
                sharer = new WeiboShareChannel();
                break;
            }
        }
        // Any other type leaves sharer null and returns it, so callers must check for null.
        return sharer;
    }

}
