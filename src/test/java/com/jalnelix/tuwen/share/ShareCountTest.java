package com.jalnelix.tuwen.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.article.Screens;
import com.jalnelix.tuwen.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * From the article page's 更多, each channel loads the share image and reaches its SDK's answer; a share
 * WeChat reports done is counted (channel.addShareNum), a cancelled one not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareCountTest {

    @Test
    public void eachChannelAnswersAndOnlyASuccessfulShareIsCounted() throws Exception {
        Activity top = Screens.startSignedIn("13800000026");
        String articleId = Screens.publish("湖边", "傍晚很安静。");
        // The article just published is opened by its deep link.
        Activity page = Screens.open(top, "vdianruyu://luc/article_detail?aid=" + articleId);
        Screens.awaitText(page, "更多");

        // No WeChat or Weibo app exists here, so each of these channels ends in its not-installed
        // toast.
        assertEquals(List.of("你还没有安装微信，安装后再来分享吧！"), shareTo(page, "微信"));
        assertEquals(List.of("你还没有安装微信，安装后再来分享吧！"), shareTo(page, "朋友圈"));
        assertEquals(List.of("你还没有安装微博，安装后再来分享吧！"), shareTo(page, "微博"));
        // QQ's SDK answers "not installed" to the share page, which closes without a word
        assertTrue(shareTo(page, "QQ").isEmpty());
        assertTrue(shareTo(page, "QQ空间").isEmpty());

        // A cancelled share first: nothing signals that no count was made, so a second of real
        // time passes before the check.
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        long sent = System.currentTimeMillis();
        Backend.await(() -> System.currentTimeMillis() > sent + 1000);
        assertEquals(0, AppRun.standIn.sharesOf(articleId));

        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        // ERR_OK counts the share exactly once.
        Backend.await(() -> AppRun.standIn.sharesOf(articleId) == 1);
    }

    /** Taps 更多 and the channel, follows the share page; answers the texts of its toast (none when it closed without one). */
    private static List<String> shareTo(Activity page, String channel) throws Exception {
        // Reset so the toast read belongs to this channel.
        ShadowToast.reset();
        Screens.tap(page, "更多");
        Screens.tap(page, channel);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Backend.await(() -> app.peekNextStartedActivity() != null);
        Intent start = app.getNextStartedActivity();
        // The started share page is built from its intent's class name, since starting an activity
        // only queues the intent.
        Activity share = Robolectric.buildActivity(Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start)
                .setup().get();
        // Either a toast or the page closing ends the wait; a close leaves no toast and the list
        // is empty.
        Backend.await(() -> share.isFinishing() || ShadowToast.getLatestToast() != null);
        return Screens.toast();
    }

    /** WeChat returns to the app's entry activity with the share's result. */
    private static void wechatAnswers(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        // Each answer goes through a newly built entry activity.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
    }
}
