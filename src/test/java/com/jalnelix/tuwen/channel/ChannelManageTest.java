/*
 * Two users post to channel "3", the first poster signs back in and opens the channel detail by
 * route once both members are listed. An empty description sent from the intro page must be
 * refused with a toast; a non-empty one must close the page and be read back into the detail
 * header.
 */
package com.jalnelix.tuwen.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.channel.intro.ChannelIntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The channel's admin sees its members and changes its description, which the member list reads back. */
@RunWith(RobolectricTestRunner.class)
public class ChannelManageTest {

    @Test
    public void theAdminChangesTheDescriptionAndSeesItReadBack() throws Exception {
        Activity main = AppRun.start(null);
        Steps.signIn("13800000051");
        Steps.publish("第一篇", "频道里的第一篇。", "3");
        Steps.signIn("13800000052");
        Steps.publish("第二篇", "频道里的第二篇。", "3");
        // Signs back in as the channel's first poster, its admin, before the detail page opens.
        Steps.signIn("13800000051");

        Activity manager = Steps.open(main, "vdianruyu://luc/channel_detail?tagId=3");
        // Waits for the member list to count both posters.
        Backend.await(() -> Steps.texts(manager).contains("频道成员(2人)"));
        manager.findViewById(R.id.channel_detail_header_desc_container).performClick();
        Activity intro = AppRun.follow(null);
        assertTrue(intro instanceof ChannelIntroActivity);
        // an empty description is refused in words the admin reads
        ((EditText) intro.findViewById(R.id.channel_change_intro)).setText("");
        // The toolbar's function button sends the edited description.
        intro.findViewById(R.id.tool_bar_func).performClick();
        Backend.await(() -> "简介不能为空".equals(Steps.toast()));
        ((EditText) intro.findViewById(R.id.channel_change_intro)).setText("只聊吃的");
        intro.findViewById(R.id.tool_bar_func).performClick();
        // The intro page finishes only once the change is accepted.
        Backend.await(intro::isFinishing);
        // The detail page still open underneath reads the new description back.
        Backend.await(() -> Steps.texts(manager).contains("只聊吃的"));
        assertEquals("只聊吃的", ((android.widget.TextView) manager.findViewById(R.id.channel_detail_header_desc)).getText().toString());
    }
}
