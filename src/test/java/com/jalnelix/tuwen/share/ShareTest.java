package com.jalnelix.tuwen.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;
import com.qualator.share.activity.ShareActivity;
import com.qualator.share.activity.SinaEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Sharing a page: copy link, and the WeChat, QQ and Weibo channels when their apps are not installed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * https here; the copied form below is http.
     */
    private static final String LINK = "https://h5.example.com/article.html?aid=7";

    @Test
    public void eachChannelAnswersTheUser() throws Exception {
        Activity main = AppRun.start(null);
        String image = AppRun.standIn.getBaseUrl() + "/assets/cover.png";

        // Type 7 copies the link.
        share(main, 7, image);
        Backend.await(() -> ShadowToast.getLatestToast() != null);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://h5.example.com/article.html?aid=7&wfr=copyURL", clipboard.getText().toString());
        assertEquals("成功复制链接", toast());

        // WeChat: the share page loads the image, then tells the user WeChat is missing
        assertEquals("你还没有安装微信，安装后再来分享吧！", shareThroughHost(main, 1, image, ShareActivity.class));
        // Weibo the same
        assertEquals("你还没有安装微博，安装后再来分享吧！", shareThroughHost(main, 5, image, SinaEntryActivity.class));
        // QQ: the SDK's "not installed" answer closes the share page
        share(main, 3, image);
        // QQ (type 3) also starts ShareActivity, built directly from the queued intent; it must
        // close on its own.
        ShareActivity qq = Robolectric.buildActivity(ShareActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Backend.await(qq::isFinishing);
    }

    @Test
    public void aLinkEndingInAHashIsSharedAgain() throws Exception {
        Activity main = AppRun.start(null);
        // the second share of a session appends the channel's wfr parameter before the fragment
        for (int i = 0; i < 2; i++) {
            // Two shares of type 1 in one session; only the second's jump_url is checked.
            ShareLauncher.Builder.create(main).setTitle("湖边 散步").setLinkUrl(LINK + "#").setShareType(1).build().share();
        }
        Intent second = null;
        // Drains the queue and keeps the last started intent, the second share's.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            second = started;
        }
        // wfr goes before the fragment: LINK + "#" becomes LINK + "&wfr=wxShare#".
        assertEquals(LINK + "&wfr=wxShare#", second.getStringExtra("jump_url"));
    }

    private static void share(Activity from, int type, String image) {
        // Reset so the toast read belongs to this share.
        ShadowToast.reset();
        ShareLauncher.Builder.create(from).setTitle("湖边 散步").setDescription("傍晚的湖边很安静").setImageUrl(image)
                .setLinkUrl(LINK).setShareType(type).build().share();
    }

    /** Shares to the channel and answers the text of the toast the channel's page shows. */
    private static String shareThroughHost(Activity from, int type, String image, Class<? extends Activity> host) throws Exception {
        share(from, type, image);
        // The queued intent must target the channel's own page (ShareActivity for 1,
        // SinaEntryActivity for 5) before it is followed.
        assertEquals(host.getName(), shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
        AppRun.follow(null);
        Backend.await(() -> ShadowToast.getLatestToast() != null);
        return toast();
    }

    /** The text of the latest toast, shown in its own view. */
    private static String toast() {
        android.view.View view = ShadowToast.getLatestToast().getView();
        // App toasts use lucille_toast_txt; the share library's use wording.
        TextView text = view.findViewById(R.id.lucille_toast_txt) != null ? view.findViewById(R.id.lucille_toast_txt)
                : view.findViewById(com.qualator.share.R.id.wording);
        return text.getText().toString();
    }
}
