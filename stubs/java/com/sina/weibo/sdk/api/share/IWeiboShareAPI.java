// Stand-in for Weibo SDK 3.x: com.sina.weibo.sdk.api.share.IWeiboShareAPI.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/**
 * ProGuard names as called where the callers use no real one.
 */
public interface IWeiboShareAPI {
    /** isWeiboAppInstalled */
    boolean a();

    /** isWeiboAppSupportAPI */
    boolean b();

    /** getWeiboAppSupportAPI: the installed Weibo's version, -1 without one. */
    int c();

    /** registerApp */
    boolean d();

    boolean sendRequest(Activity activity, BaseRequest request);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
