/*
 * Drives the music search screen under Robolectric: it opens the screen from the current activity,
 * types a word, presses the search button and reads back the texts on screen. Helpers walk the
 * view tree for visible views of a type. The test searches, picks the only result and checks the
 * returned MusicDO, then reopens the screen to check history and the no-result message.
 */
package com.jalnelix.musicplayerlib.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnelix.musicplayerlib.PlayerManager;
import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Background music is searched by keyword (music.query), with hot words (music.hotwords) and history. */
@RunWith(RobolectricTestRunner.class)
public class MusicSearchTest {

    /**
     * A depth-first walk that adds each visible view of the type, parents before children; the
     * children of a hidden group are still visited.
     */
    private static <V extends View> List<V> views(View view, Class<V> type, List<V> found) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static List<String> texts(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // Measures and lays out the whole window at 1080 by 1920, so that views created only
        // during layout, such as RecyclerView rows, exist before their text is read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (TextView text : views(root, TextView.class, new ArrayList<>())) {
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private static void search(Activity screen, String word) {
        views(screen.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(0).setText(word);
        for (TextView button : views(screen.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            // Every visible text view labelled 搜索 is clicked, not only the first one.
            if (button.getText().toString().equals("搜索")) {
                button.performClick();
            }
        }
    }

    private static SearchActivity open() throws Exception {
        Activity top = AppRun.follow(null);
        PlayerManager.getInstance().openSearch(top, 7);
        // The second follow is expected to return the screen just opened, as the cast requires.
        SearchActivity screen = (SearchActivity) AppRun.follow(null);
        // Waits until the first load has put its expected text on the screen before the screen is
        // returned.
        Backend.await(() -> texts(screen).contains("Mira"));
        return screen;
    }

    @Test
    public void aSearchedSongIsPickedAndTheWordKeptInHistory() throws Exception {
        AppRun.start(null);
        SearchActivity screen = open();
        // The word has spaces around it; the history check below expects it back trimmed.
        search(screen, " 海风 ");
        Backend.await(() -> texts(screen).contains("阿远"));
        RecyclerView list = views(screen.getWindow().getDecorView(), RecyclerView.class, new ArrayList<>()).get(0);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
        MusicDO picked = (MusicDO) shadowOf(screen).getResultIntent().getSerializableExtra("MusicDo");
        assertEquals("海风", picked.musicName);
        // The picked song's url must be built on the base url of the server the test runs against.
        assertEquals(AppRun.standIn.getBaseUrl() + "/assets/music/sea.wav", picked.musicUrl);

        SearchActivity again = open();
        assertTrue(texts(again).contains("海风"));
        search(again, "没有这首歌");
        Backend.await(() -> texts(again).contains("没有找到相关音乐"));
    }
}
