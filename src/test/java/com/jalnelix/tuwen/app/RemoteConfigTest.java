package com.jalnelix.tuwen.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.Screens;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The config the start takes from the configuration service shows the editor's lab entries and the My tab's group album. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void theStartsConfigShowsTheLabsAndTheGroupAlbum() throws Exception {
        Activity main = Screens.startSignedIn("13800000111");
        main.findViewById(R.id.main_tab_my).performClick();
        // The group album entry comes from the config, so wait for it to show.
        Screens.awaitText(main, "群相册");

        Activity editor = Screens.open(main, "vdianruyu://luc/post");
        // All five lab entries are on the editor once it opens.
        assertTrue(Screens.texts(editor.getWindow().getDecorView()).containsAll(Arrays.asList("音乐", "位置", "分割线", "投票", "超链接")));
    }
}
