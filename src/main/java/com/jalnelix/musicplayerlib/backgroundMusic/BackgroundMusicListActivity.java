/*
 * Builds a screen in code with a done button, a status text and a single-choice list, binds to
 * PlayService and fetches the background tracks from the music API. When they arrive, showMusics
 * fills the musics list and the adapter side by side and checks the row whose id equals
 * selectedId. A tap updates selectedId and plays the track's URL once the service is bound;
 * destroying the screen stops playback and unbinds.
 */
package com.jalnelix.musicplayerlib.backgroundMusic;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnelix.musicplayerlib.service.PlayService;
import com.jalnelix.musicplayerlib.vap.MusicApi;
import com.jalnelix.musicplayerlib.vap.QueryBackgroundMusicListRespDTO;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;
import com.qualator.network.vap.core.VapCore;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the background tracks ("bg_music_id" marks the current one). Tapping a track selects and
 * plays it; done finishes with RESULT_OK and the chosen id as "bg_music_id".
 */
public class BackgroundMusicListActivity extends Activity {

    /**
     * Index-aligned with the adapter's names, so a clicked position maps straight to its track.
     */
    private final List<BackgroundMusicDO> musics = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private TextView emptyText;
    /**
     * Starts as the id passed in and may be null; done returns it, so finishing without a tap
     * returns the original id.
     */
    private String selectedId;
    /**
     * Null until the bind completes and after a disconnect; select and onDestroy check it before
     * use.
     */
    private PlayService playService;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playService = ((PlayService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedId = getIntent().getStringExtra("bg_music_id");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("bg_music_id", selectedId));
            finish();
        });
        root.addView(done);
        emptyText = new TextView(this);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setText("加载中");
        root.addView(emptyText);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> select(position));
        // Height 0 with weight 1 gives the list all space left under the button and the text.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // Binding is asynchronous, so taps before onServiceConnected select a row without playing
        // it.
        bindService(new Intent(this, PlayService.class), connection, Context.BIND_AUTO_CREATE);
        VapCore.getInstance().createService(MusicApi.class).fetchBackgroundMusic(
                new SimpleCallback<QueryBackgroundMusicListRespDTO>() {
                    @Override
                    public void handleSuccess(QueryBackgroundMusicListRespDTO response) {
                        // A null response or null musicList is shown as an empty list.
                        showMusics(response == null ? null : response.musicList);
                    }

                    @Override
                    public void handleError(Status status) {
                        emptyText.setText("加载失败");
                    }
                });
    }

    private void showMusics(List<BackgroundMusicDO> list) {
        // Both are cleared together so positions stay aligned if this runs again.
        musics.clear();
        adapter.clear();
        if (list != null) {
            for (BackgroundMusicDO music : list) {
                // Null entries are skipped in both lists, keeping positions aligned.
                if (music != null) {
                    musics.add(music);
                    adapter.add(music.musicName);
                }
            }
        }
        // An empty string blanks the status once rows exist; otherwise it reports there are no
        // tracks.
        emptyText.setText(musics.isEmpty() ? "暂无背景音乐" : "");
        for (int i = 0; i < musics.size(); i++) {
            // TextUtils.equals matches two nulls, so with a null selectedId only tracks without an
            // id get checked.
            if (TextUtils.equals(musics.get(i).id, selectedId)) {
                listView.setItemChecked(i, true);
            }
        }
    }

    private void select(int position) {
        BackgroundMusicDO music = musics.get(position);
        selectedId = music.id;
        listView.setItemChecked(position, true);
        if (playService != null) {
            playService.play(music.musicUrl);
        }
    }

    @Override
    protected void onDestroy() {
        if (playService != null) {
            // stop throws IllegalStateException when nothing was played, which is ignored.
            try {
                playService.stop();
            } catch (IllegalStateException ignore) {
                // nothing was loaded in the player
            }
        }
        // Unbinds every time, matching the bindService call onCreate always makes.
        unbindService(connection);
        super.onDestroy();
    }
}
