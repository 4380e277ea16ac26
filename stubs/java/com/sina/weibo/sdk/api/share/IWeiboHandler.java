// Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk.api.share.IWeiboHandler).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
