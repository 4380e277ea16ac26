package com.jalnelix.tuwen.discover;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.Screens;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStandIn;

/** The discover tab lists the channels; a first load that fails shows the error view, whose retry loads them. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Test
    public void theDiscoverTabListsChannelsAfterARetry() throws Exception {
        Activity main = AppRun.start(null);
        int port = AppRun.standIn.getPort();
        AppRun.standIn.stop();

        main.findViewById(R.id.main_tab_discover).performClick();
        Screens.await(() -> main.findViewById(R.id.discover_channel_list) != null);
        RecyclerView channels = main.findViewById(R.id.discover_channel_list);
        // The error view lies in a different branch from the list, so the retry button is looked
        // up from the list's grandparent.
        View retry = ((View) channels.getParent().getParent()).findViewById(R.id.btn_error_refresh);
        Screens.await(retry::isShown);

        AppRun.standIn = BackendStandIn.start(port);
        retry.performClick();
        Screens.await(() -> Screens.texts(channels).containsAll(Arrays.asList("旅行", "美食")));
        // Scrolling to the last adapter position makes the RecyclerView bind that row, so its text
        // becomes visible to Screens.texts.
        channels.scrollToPosition(channels.getAdapter().getItemCount() - 1);
        Screens.await(() -> Screens.texts(channels).contains("生活"));

        // the newest tab failed the same way; its retry shows the (empty) list's end
        ViewPager pager = main.findViewById(R.id.discover_pager);
        pager.setCurrentItem(1);
        View newest = (View) main.findViewById(R.id.discover_list).getParent().getParent();
        newest.findViewById(R.id.btn_error_refresh).performClick();
        Screens.await(() -> Screens.texts(newest).contains("没有更多了"));
        assertFalse(newest.findViewById(R.id.btn_error_refresh).isShown());
    }
}
