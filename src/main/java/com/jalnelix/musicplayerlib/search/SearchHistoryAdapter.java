/*
 * Shows the search suggestions as three row kinds: an optional row of hot-word chips, a header
 * with a clear-all button, and one row per history word in reverse queue order. getItemCount and
 * getItemViewType derive the layout from hotWords and the historyWords queue, and onBindViewHolder
 * maps positions back into the queue with the same offset. Listener classes route taps back here,
 * where the adapter asks the SearchActivity to search, logs clicks, edits the queue and reports
 * removed rows.
 */
package com.jalnelix.musicplayerlib.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.jalnelix.musicplayerlib.R;
import com.jalnelix.musicplayerlib.util.CircularFifoQueue;
import com.jalnelix.musicplayerlib.util.ClickTracker;
import com.jalnelix.musicplayerlib.util.MusicUtils;

import java.util.HashMap;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only ever set to the SearchActivity from the constructor, which is why the click handlers
     * can cast it back.
     */
    private Context context;
    private List<String> hotWords;
    /**
     * The same object the caller passed, so clear and remove here change the caller's queue too.
     */
    private CircularFifoQueue<String> historyWords;

    public SearchHistoryAdapter(SearchActivity context, List<String> hotWords, CircularFifoQueue<String> historyWords) {
        this.context = context;
        this.hotWords = hotWords;
        this.historyWords = historyWords;
    }

    /**
     * The type codes match getItemViewType: 100 is the hot-word row, 101 the header and 102 a
     * history word; any other type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 100) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_music_hot_item_layout, parent, false);
            viewHolder = new HotWordsViewHolder(view);
        } else if (viewType == 101) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_music_his_search_header, parent, false);
            viewHolder = new ClearHistoryViewHolder(view);
        } else if (viewType == 102) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_music_his_search_word_layout, parent, false);
            viewHolder = new HistoryWordViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 100) {
            HotWordsViewHolder hotWordsViewHolder = (HotWordsViewHolder) holder;

            // Builds one chip per non-empty hot word; old chips are cleared first, so rebinding the
            // same holder does not add a duplicate set.
            hotWordsViewHolder.hotKeywordsLayout.removeAllViews();
            for (String hotWord : hotWords) {
                if (!TextUtils.isEmpty(hotWord)) {
                    FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int margin = Math.round(MusicUtils.dipToPx(5, context));
                    int paddingH = Math.round(MusicUtils.dipToPx(10, context));
                    lp.setMargins(margin, margin, margin, margin);
                    TextView tv = new TextView(context);
                    tv.setText(hotWord);
                    tv.setBackgroundResource(R.drawable.lib_music_search_hot_words_bg);
                    tv.setPadding(paddingH, margin, paddingH, margin);
                    tv.setTextColor(context.getResources().getColor(R.color.colorMusicLibFontBlack));
                    tv.setTextSize(14.0F);
                    tv.setMaxLines(1);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tv.setLayoutParams(lp);
                    tv.setOnClickListener(HotWordClickListener.create(this, hotWord));
                    hotWordsViewHolder.hotKeywordsLayout.addView(tv);
                }
            }
        } else if (holder.getItemViewType() == 101) {
            ClearHistoryViewHolder clearHistoryViewHolder = (ClearHistoryViewHolder) holder;
            clearHistoryViewHolder.clearButton.setOnClickListener(ClearAllHistoryClickListener.create(this, holder));
        } else if (holder.getItemViewType() == 102) {
            // The offset counts the rows before the first history word. For example, with hot
            // words and three history words, position 2 reads index 3 - 0 - 1 = 2, the last queue
            // entry, and position 4 reads index 0.
            int offset;
            if (hotWords != null && hotWords.size() > 0) {
                offset = 2;
            } else {
                offset = 1;
            }
            // If the position is past the queue's end or the word is empty, the holder keeps its
            // old text and listeners.
            if (historyWords.size() > position - offset) {
                String itemWord = historyWords.get(historyWords.size() - (position - offset) - 1);
                if (!TextUtils.isEmpty(itemWord)) {
                    HistoryWordViewHolder hisViewHolder = (HistoryWordViewHolder) holder;
                    hisViewHolder.hisWordLayout.setOnClickListener(HistoryWordClickListener.create(this, itemWord));
                    hisViewHolder.wordText.setText(itemWord);
                    hisViewHolder.clearBtnLayout.setOnClickListener(HistoryWordRemoveClickListener.create(this, itemWord, holder));
                }
            }
        }
    }


    /**
     * The cast relies on context being the SearchActivity; the word is logged under the hot_word
     * key.
     */
    final void searchHotWord(String itemWord, View view) {
        ((SearchActivity)context).searchKeyword(itemWord);
        HashMap<String, String> map = new HashMap<>();
        map.put("hot_word",itemWord);
        ClickTracker.trackClick("hot_word_search", map);
    }

    /**
     * Removes the header and every history row in one notification, counting the history size plus
     * one. The size is read before clear, which would make it 0. For example, with hot words and 4
     * history words the header sits at 1, so rows 1 to 5 go.
     */
    void clearAllHistory(RecyclerView.ViewHolder holder, View view) {
        int clearCount = historyWords.size();
        historyWords.clear();
        ClickTracker.trackClick("clear_all_history");
        notifyItemRangeRemoved(holder.getAdapterPosition(), clearCount + 1);
    }

    void searchHistoryWord(String itemWord, View view) {
        ((SearchActivity)context).searchKeyword(itemWord);
        HashMap<String, String> map = new HashMap<>();
        map.put("history_word",itemWord);
        ClickTracker.trackClick("history_word_search", map);
    }

    /**
     * When the queue becomes empty, the header just above this row is removed as well, so two rows
     * starting one earlier go. Otherwise only this row goes.
     */
    final void removeHistoryWord(String itemWord, RecyclerView.ViewHolder holder, View view) {
        historyWords.remove(itemWord);
        ClickTracker.trackClick("clear_history");
        if (historyWords.size() == 0) {
            notifyItemRangeRemoved(holder.getAdapterPosition() - 1, 2);
        } else {
            notifyItemRemoved(holder.getAdapterPosition());
        }
    }

    /**
     * Example: 3 hot words and 2 history words give 1 + 2 + 1 = 4 rows. With no history, the
     * header is not counted.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        if (hotWords != null && hotWords.size() > 0) {
            size++;
        }
        if (historyWords != null && historyWords.size() > 0) {
            size += historyWords.size() + 1;
        }
        return size;
    }

    /**
     * Position 0 is the hot row if hot words exist, otherwise the header. Position 1 is the header
     * after a hot row, otherwise the first history word.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        if (position == 0) {
            if (hotWords != null && hotWords.size() > 0) {
                type = 100;
            } else {
                type = 101;
            }
        } else if (position == 1) {
            if (hotWords != null && hotWords.size() > 0) {
                type = 101;
            } else {
                type = 102;
            }
        } else {
            type = 102;
        }
        return type;
    }

    public static class HotWordsViewHolder extends RecyclerView.ViewHolder {
        private FlexboxLayout hotKeywordsLayout;

        public HotWordsViewHolder(View itemView) {
            super(itemView);
            hotKeywordsLayout = (FlexboxLayout) itemView.findViewById(R.id.hot_keywords_layout);
        }
    }

    public static class ClearHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView clearButton;

        public ClearHistoryViewHolder(View itemView) {
            super(itemView);
            clearButton = (TextView) itemView.findViewById(R.id.clear_his_btn);
        }
    }

    public static class HistoryWordViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout hisWordLayout;
        private FrameLayout clearBtnLayout;
        private TextView wordText;

        public HistoryWordViewHolder(View itemView) {
            super(itemView);
            hisWordLayout = (RelativeLayout) itemView.findViewById(R.id.his_word_layout);
            clearBtnLayout = (FrameLayout) itemView.findViewById(R.id.clear_his_btn_layout);
            wordText = (TextView) itemView.findViewById(R.id.word_his_txt);
        }
    }

}
