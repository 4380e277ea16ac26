package com.jalnelix.tuwen.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.channel.api.UpdateDescApi;
import com.jalnelix.tuwen.channel.main.dynamic.ChannelUserService;
import com.jalnelix.tuwen.channel.model.request.AddUserToChannelRequest;
import com.jalnelix.tuwen.channel.model.request.ChangeChannelDescRequest;
import com.jalnelix.tuwen.ui.view.UiKitRefreshWrapperLayout;
import com.jalnelix.tuwen.vap.widget.VapManager;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A channel's page lists the articles posted to it; a reader who joins it becomes a member, posts to it and is
 * told of what others post there.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    @Test
    public void aChannelListsItsArticlesAndJoiningMakesAMember() throws Exception {
        Activity main = AppRun.start(null);
        Steps.signIn("13800000041");
        Steps.publish("湖边散步", "傍晚的湖边很安静。", "1");
        // Posted to channel 2, this article must not show on channel 1's page.
        Steps.publish("别处的文章", "不在这个频道。", "2");
        // The second user has not joined channel 1, so its join button reads "加入".
        Steps.signIn("13800000042");

        Activity channel = Steps.open(main, "vdianruyu://luc/channel?tagId=1");
        Backend.await(() -> Steps.texts(channel).contains("湖边散步"));
        // Checked only after channel 1's articles have loaded, so the absence isn't just a list
        // still loading.
        assertTrue(!Steps.texts(channel).contains("别处的文章"));
        TextView join = channel.findViewById(R.id.txt_join_channel);
        assertEquals("加入", join.getText().toString());

        join.performClick();
        Steps.press(DialogInterface.BUTTON_POSITIVE);
        // The label changes once the join succeeds; the status call below confirms membership with
        // the backend.
        Backend.await(() -> !"加入".contentEquals(join.getText()));
        AddUserToChannelRequest request = new AddUserToChannelRequest();
        request.tagId = 1;
        assertTrue(Steps.call(VapManager.INSTANCE.getService(ChannelUserService.class).checkUserStatus(request)).joined);

        // a member's "post" opens the editor preset to this channel, as the editor reads it; with the
        // music album lab on, through the create menu's article entry
        channel.findViewById(R.id.btn_publish_article).performClick();
        // Running the main looper lets the click build the create menu before the latest dialog is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.main_edit_menu_article).performClick();
        // Only the editor's intent is checked; the editor itself is not followed.
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("/post", post.getData().getPath());
        assertEquals("1", post.getStringExtra("front_tagId"));

        // the home feed's channel card tells the member what others posted since the channel was last read
        Steps.signIn("13800000041");
        Steps.publish("湖边的夜", "夜里也很安静。", "1");
        Steps.signIn("13800000042");
        ((UiKitRefreshWrapperLayout) main.findViewById(R.id.main_refresh_container)).setRefreshing(true);
        // "1条新动态" counts the one post made since the member last read channel 1.
        Backend.await(() -> Steps.texts(main).contains("1条新动态"));
    }

    /** Native graphics, as a device lays text out: the legacy shadows put any text on one line. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongDescriptionGoesOnWhereItsFirstLineEnds() throws Exception {
        Activity main = AppRun.start(null);
        Steps.signIn("13800000045");
        Steps.publish("早餐", "一碗热粥。", "3");
        // the first to post in a channel is its admin, who changes the description as the intro page does
        String desc = "记录日常的点滴：一日三餐，晨昏四季，走过的街道和遇见的人，都在这里慢慢写下来，留给以后的自己";
        ChangeChannelDescRequest change = new ChangeChannelDescRequest();
        change.tagId = 3;
        change.desc = desc;
        // Holds "ok" on success or the Status on error; it stays null until either callback runs.
        Object[] answer = new Object[1];
        VapManager.INSTANCE.getService(UpdateDescApi.class).updateDesc(change, new SimpleCallback<Void>() {
            @Override
            public void handleSuccess(Void data) {
                answer[0] = "ok";
            }

            @Override
            public void handleError(Status status) {
                answer[0] = status;
            }
        });
        Backend.await(() -> answer[0] != null);
        // Comparing with "ok" makes a failure show the Status that came back.
        assertEquals("ok", answer[0]);

        // the intro's second line goes on where its first line ends, repeating none of it
        Activity channel = Steps.open(main, "vdianruyu://luc/channel?tagId=3");
        // The second intro line is only shown when the description runs past the first, so waiting
        // for it also proves the text wrapped.
        Backend.await(() -> channel.findViewById(R.id.txt_channel_intro_two) != null
                && channel.findViewById(R.id.txt_channel_intro_two).isShown());
        String one = ((TextView) channel.findViewById(R.id.txt_channel_intro_one)).getText().toString();
        String two = ((TextView) channel.findViewById(R.id.txt_channel_intro_two)).getText().toString();
        // Only a literal trailing "..." is stripped. For example, "记录日常的点滴：" on line one and
        // "一日三餐，..." on line two must join to a prefix of desc; a repeated or skipped piece fails.
        assertTrue(one + " | " + two, desc.startsWith(one + two.replaceAll("\\.\\.\\.$", "")));
    }
}
