package com.jalnelix.tuwen.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Channel rules: only the admin edits the description, bans members (never an admin) and features or deletes dynamics; an unknown channel shows the error. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {

    @Test
    public void onlyTheAdminManagesAndUnknownChannelsFail() throws Exception {
        Activity main = AppRun.start(null);
        // The first poster (…053) is the admin, and …054 becomes a member by posting, so the admin
        // is row 0 and the member row 1.
        Steps.signIn("13800000053");
        Steps.publish("管理员的文章", "频道由我开始。", "3");
        Steps.signIn("13800000054");
        Steps.publish("成员的文章", "我后来加入。", "3");

        // a member: the description is shown, not edited; banning the admin is refused before any request
        Activity asMember = Steps.open(main, "vdianruyu://luc/channel_detail?tagId=3");
        Backend.await(() -> Steps.texts(asMember).contains("频道成员(2人)"));
        asMember.findViewById(R.id.channel_detail_header_desc_container).performClick();
        // No activity is started: a member's tap shows the description in a dialog instead of
        // opening the intro editor.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("记录日常的点滴", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // Row 0 is the admin, so this ban must be refused.
        row(asMember, 0).performLongClick();
        Steps.press(DialogInterface.BUTTON_POSITIVE);
        Backend.await(() -> "无法禁言管理员哦~".equals(Steps.toast()));

        // the admin bans the member, and the list read again shows the ban
        Steps.signIn("13800000053");
        // The screen is opened again after the user switch so it loads with the admin's rights.
        Activity asAdmin = Steps.open(asMember, "vdianruyu://luc/channel_detail?tagId=3");
        Backend.await(() -> Steps.texts(asAdmin).contains("频道成员(2人)"));
        row(asAdmin, 1).performLongClick();
        Steps.press(DialogInterface.BUTTON_POSITIVE);
        Backend.await(() -> "操作成功!".equals(Steps.toast()));
        // A fresh screen reads the list again, so the ban mark comes from the backend and not from
        // the earlier screen's state.
        Activity again = Steps.open(asAdmin, "vdianruyu://luc/channel_detail?tagId=3");
        Backend.await(() -> Steps.texts(again).contains("频道成员(2人)"));
        assertEquals(View.VISIBLE, row(again, 1).findViewById(R.id.channel_detail_user_forbidden).getVisibility());
        // The admin's own row stays unmarked.
        assertEquals(View.GONE, row(again, 0).findViewById(R.id.channel_detail_user_forbidden).getVisibility());

        // the admin features a member's post, then deletes its dynamic from the channel
        Activity channel = Steps.open(again, "vdianruyu://luc/channel?tagId=3");
        RecyclerView dynamics = channel.findViewById(R.id.rec_list);
        Backend.await(() -> dynamic(dynamics, "成员的文章") != null);
        dynamic(dynamics, "成员的文章").performLongClick();
        // On a dynamic's long-press dialog the positive button features it; below, the negative
        // button deletes it.
        Steps.press(DialogInterface.BUTTON_POSITIVE);
        Backend.await(() -> "精选文章成功!".equals(Steps.toast()));
        dynamic(dynamics, "成员的文章").performLongClick();
        Steps.press(DialogInterface.BUTTON_NEGATIVE);
        Backend.await(() -> "删除动态成功!".equals(Steps.toast()));
        // The deleted dynamic leaves the list that was already showing, without the channel being
        // reopened.
        Backend.await(() -> dynamic(dynamics, "成员的文章") == null);

        Activity unknown = Steps.open(channel, "vdianruyu://luc/channel?tagId=99");
        // The refresh button may not exist until the error layout appears, hence the null check
        // before isShown.
        Backend.await(() -> unknown.findViewById(R.id.btn_error_refresh) != null && unknown.findViewById(R.id.btn_error_refresh).isShown());
    }

    private static View dynamic(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Steps.texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The member row at index i (after the header and the member count). */
    private static View row(Activity manager, int i) {
        // Children 0 and 1 are the header and the member count. Only laid-out rows are children,
        // so i must fall within the rows on screen.
        return ((RecyclerView) manager.findViewById(R.id.channel_detail_list)).getChildAt(2 + i);
    }
}
