package com.jalnelix.tuwen.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.article.Screens;
import com.jalnelix.tuwen.article.detail.ArticleDetailActivity;
import com.jalnelix.tuwen.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J25: an article shared to WeChat is counted (channel.addShareNum) once WeChat reports success, not when the user cancels. */
@RunWith(RobolectricTestRunner.class)
public class ShareCountTest {

    @Test
    public void onlyASuccessfulShareIsCounted() throws Exception {
        Activity top = Screens.startSignedIn("13800000026");
        String articleId = Screens.publish("湖边", "傍晚很安静。");
        ArticleDetailActivity page = (ArticleDetailActivity) Screens.open(top, "vdianruyu://luc/article_detail?aid=" + articleId);
        Screens.awaitText(page, "更多");
        page.getPresenter().showShareDialog(1);

        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        long sent = System.currentTimeMillis();
        Backend.await(() -> System.currentTimeMillis() > sent + 1000);
        assertEquals(0, AppRun.standIn.sharesOf(articleId));

        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        Backend.await(() -> AppRun.standIn.sharesOf(articleId) == 1);
    }

    /** WeChat returns to the app's entry activity with the share's result. */
    private static void wechatAnswers(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
    }
}
