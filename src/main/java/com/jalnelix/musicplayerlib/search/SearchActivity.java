/*
 * Builds a search screen in code that starts on a page of hot words and up to ten past searches,
 * loaded from a preference holding a JSON array. A search trims the keyword, moves it to the
 * newest history slot, saves the history and queries the music API. Results replace the start page
 * through showSearchResult, which falls back to showNoData for an empty list. Result rows preview
 * tracks through the bound PlayService, and playback is stopped when the query is cleared or the
 * screen is destroyed.
 */
package com.jalnelix.musicplayerlib.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalnelix.musicplayerlib.service.PlayService;
import com.jalnelix.musicplayerlib.util.CircularFifoQueue;
import com.jalnelix.musicplayerlib.util.MusicUtils;
import com.jalnelix.musicplayerlib.util.PreferenceUtils;
import com.jalnelix.musicplayerlib.vap.MusicApi;
import com.jalnelix.musicplayerlib.vap.QueryMusicListReqDTO;
import com.qualator.network.vap.core.VapCore;

import java.util.ArrayList;
import java.util.List;

/**
 * Music search: hot words and the last searches first, then the results of a keyword. Picking a
 * track finishes with RESULT_OK and the {@link MusicDO} as extra "MusicDo".
 */
public class SearchActivity extends Activity {

    private static final String HISTORY_KEY = "lib_music_search_history";
    private static final int HISTORY_SIZE = 10;

    /**
     * Package-visible so SearchResultAdapter can check bound and reach the player before
     * previewing a track.
     */
    PlayService playService;
    boolean bound;

    private final SearchServiceConnection connection = new SearchServiceConnection(this);
    /**
     * Holds at most HISTORY_SIZE words; adding to a full queue drops the oldest.
     */
    private final CircularFifoQueue<String> history = new CircularFifoQueue<>(HISTORY_SIZE);
    /**
     * Replaced whole by showHotKeywords; each start page adapter gets the list current when it is
     * built.
     */
    private List<String> hotWords = new ArrayList<>();
    private MusicApi api;
    private EditText keywordInput;
    private RecyclerView recyclerView;
    private TextView noDataText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = Math.round(MusicUtils.dipToPx(8, this));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(SearchBackClickListener.create(this));
        bar.addView(back);
        keywordInput = new EditText(this);
        keywordInput.setSingleLine(true);
        keywordInput.setHint("搜索音乐");
        keywordInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        keywordInput.setOnEditorActionListener(SearchEditorActionListener.create(this));
        bar.addView(keywordInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button clear = new Button(this);
        clear.setText("清除");
        clear.setOnClickListener(SearchCancelClickListener.create(this));
        bar.addView(clear);
        Button search = new Button(this);
        search.setText("搜索");
        search.setOnClickListener(SearchButtonClickListener.create(this));
        bar.addView(search);
        root.addView(bar);
        noDataText = new TextView(this);
        noDataText.setText("没有找到相关音乐");
        noDataText.setGravity(Gravity.CENTER);
        noDataText.setPadding(pad, pad * 4, pad, pad * 4);
        noDataText.setVisibility(View.GONE);
        root.addView(noDataText);
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        root.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // History loads before showStartPage so the first page already lists saved searches.
        loadHistory();
        showStartPage();
        bindService(new Intent(this, PlayService.class), connection, Context.BIND_AUTO_CREATE);
        api = VapCore.getInstance().createService(MusicApi.class);
        // Hot words arrive asynchronously; until then the start page has an empty hot-word list.
        api.fetchHotWords(new SearchHotWordsCallback(this));
    }

    @Override
    protected void onDestroy() {
        // Stops and unbinds only while bound is set, then clears it.
        if (bound) {
            stopPlayback();
            unbindService(connection);
            bound = false;
        }
        super.onDestroy();
    }

    private void loadHistory() {
        String saved = PreferenceUtils.getPreference(this, HISTORY_KEY);
        if (!TextUtils.isEmpty(saved)) {
            try {
                // addAll goes through add, so a longer saved array keeps only its last ten words;
                // unparsable text is ignored.
                history.addAll(JSON.parseArray(saved, String.class));
            } catch (Exception ignore) {
            }
        }
    }

    private void showStartPage() {
        noDataText.setVisibility(View.GONE);
        // A new adapter each time, so it sees the current hotWords list and history queue.
        recyclerView.setAdapter(new SearchHistoryAdapter(this, hotWords, history));
    }

    /** Searches the keyword and remembers it as the newest history word. */
    void searchKeyword(String keyword) {
        // Blank input such as "   " adds no history and sends no request.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        keyword = keyword.trim();
        // Writes the trimmed word back only when it differs, e.g. "  jazz " becomes "jazz" with
        // the cursor at its end.
        if (!keyword.equals(keywordInput.getText().toString())) {
            keywordInput.setText(keyword);
            keywordInput.setSelection(keyword.length());
        }
        // Removing first moves a repeated word to the newest end instead of storing it twice.
        history.remove(keyword);
        history.add(keyword);
        PreferenceUtils.setPreference(this, HISTORY_KEY, JSON.toJSONString(new ArrayList<>(history)));
        MusicUtils.hideSoftInput(this);
        QueryMusicListReqDTO request = new QueryMusicListReqDTO();
        request.keyWord = keyword;
        api.searchMusic(request, new SearchMusicListCallback(this));
    }

    void showHotKeywords(List<String> words) {
        hotWords = words;
        // Redraws only while the start page is shown, so late hot words don't replace search
        // results.
        if (recyclerView.getAdapter() instanceof SearchHistoryAdapter) {
            showStartPage();
        }
    }

    void showSearchResult(List<MusicDO> musics) {
        // musics must be non-null; an empty list shows the no-data text instead of an empty
        // adapter.
        if (musics.isEmpty()) {
            showNoData();
            return;
        }
        noDataText.setVisibility(View.GONE);
        recyclerView.setAdapter(new SearchResultAdapter(this, musics));
    }

    void showNoData() {
        recyclerView.setAdapter(null);
        noDataText.setVisibility(View.VISIBLE);
    }

    void selectMusic(MusicDO music) {
        // Clears the preview flag before the track goes into the result intent.
        music.isPlaying = false;
        setResult(RESULT_OK, new Intent().putExtra("MusicDo", music));
        finish();
    }

    private void stopPlayback() {
        try {
            // stop throws IllegalStateException when nothing was loaded, which is ignored.
            playService.stop();
        } catch (IllegalStateException ignore) {
            // nothing was loaded in the player
        }
    }

    void onBackClicked(View view) {
        finish();
    }

    void onClearClicked(View view) {
        keywordInput.setText("");
        // Stops any preview before returning to the start page.
        if (bound) {
            stopPlayback();
        }
        showStartPage();
    }

    void onSearchClicked(View view) {
        searchKeyword(keywordInput.getText().toString());
    }

    boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Accepts the IME search action or an Enter key-down; false lets other editor actions
        // through.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            searchKeyword(textView.getText().toString());
            return true;
        }
        return false;
    }
}
