/*
 * Shows search result tracks in rows inflated from a layout and drives track previews through the
 * search page's PlayService. Each MusicDO's isPlaying flag is the only play state: onPlayClicked
 * flips it on the tapped track, clears it on every other one and refreshes those rows, then plays
 * or stops the service. Tapping a row logs a click event and hands the track to SearchActivity.
 */
package com.jalnelix.musicplayerlib.search;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.musicplayerlib.R;
import com.jalnelix.musicplayerlib.util.ClickTracker;
import com.jalnelix.musicplayerlib.util.MusicUtils;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of a music search: tapping a row picks the track, the play icon plays or stops it in the
 * search page's player; one track plays at a time.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder> {

    private final SearchActivity activity;
    /**
     * The list given by SearchActivity; isPlaying flags are written on its elements directly.
     */
    private final List<MusicDO> musics;

    SearchResultAdapter(SearchActivity activity, List<MusicDO> musics) {
        this.activity = activity;
        this.musics = musics;
    }

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout row = new FrameLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // attachToRoot is true, so the inflated layout is added inside the FrameLayout row.
        LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_music_view_layout, row, true);
        return new SearchResultViewHolder(row);
    }

    @Override
    public void onBindViewHolder(SearchResultViewHolder holder, int position) {
        MusicDO music = musics.get(position);
        holder.titleText.setText(music.musicName);
        holder.singerText.setText(music.artistName);
        holder.lengthText.setText(TextUtils.isEmpty(music.musicLength) ? "" : MusicUtils.formatTime(music.musicLength));
        if (!TextUtils.isEmpty(music.albumLogo)) {
            holder.albumCover.setImageUrl(music.albumLogo);
        }
        // The icon follows isPlaying on each bind, so notifyItemChanged on another row resets its
        // icon.
        holder.playIcon.setImageResource(music.isPlaying ? R.drawable.lib_music_icon_stop_new
                : R.drawable.lib_music_icon_play_new);
        holder.itemView.setOnClickListener(MusicItemClickListener.create(this, music));
        // The position is captured at bind time and later reaches stopPlaying as the row to
        // refresh.
        holder.playIcon.setOnClickListener(MusicItemIndexClickListener.create(this, music, position, holder));
    }

    @Override
    public int getItemCount() {
        return musics == null ? 0 : musics.size();
    }

    /** The track is chosen: the search page returns it. */
    void onItemSelected(MusicDO music, View view) {
        HashMap<String, String> map = new HashMap<>();
        map.put("music_name", music.musicName);
        ClickTracker.trackClick("select_music", map);
        activity.selectMusic(music);
    }

    void onPlayClicked(MusicDO music, int index, SearchResultViewHolder holder, View view) {
        // Does nothing until the service is bound, or when the track has no URL.
        if (!activity.bound || activity.playService == null || TextUtils.isEmpty(music.musicUrl)) {
            return;
        }
        // Computed before the loop, which skips the tapped track itself.
        boolean play = !music.isPlaying;
        // For example, with row 2 playing and row 5 tapped, row 2 is cleared and refreshed, then
        // row 5 is set playing.
        for (int i = 0; i < musics.size(); i++) {
            MusicDO other = musics.get(i);
            if (other != music && other.isPlaying) {
                other.isPlaying = false;
                notifyItemChanged(i);
            }
        }
        music.isPlaying = play;
        if (play) {
            // A callback tied to this track and index is set before play starts.
            activity.playService.setCallback(MusicActionCallback.create(this, music, index));
            activity.playService.play(music.musicUrl);
        } else {
            activity.playService.stop();
        }
        // The tapped row's icon is set directly rather than through notifyItemChanged.
        holder.playIcon.setImageResource(play ? R.drawable.lib_music_icon_stop_new
                : R.drawable.lib_music_icon_play_new);
    }

    /** Playback of the track at index has ended. */
    void stopPlaying(MusicDO music, int index) {
        music.isPlaying = false;
        // An out-of-range index only clears the flag, without refreshing a row.
        if (index >= 0 && index < getItemCount()) {
            notifyItemChanged(index);
        }
    }

    public static class SearchResultViewHolder extends RecyclerView.ViewHolder {
        final WdImageView albumCover;
        final ImageView playIcon;
        final TextView titleText;
        final TextView singerText;
        final TextView lengthText;

        SearchResultViewHolder(View itemView) {
            super(itemView);
            albumCover = (WdImageView) itemView.findViewById(R.id.img_music_icon);
            playIcon = (ImageView) itemView.findViewById(R.id.img_play_icon);
            titleText = (TextView) itemView.findViewById(R.id.txt_music_title);
            singerText = (TextView) itemView.findViewById(R.id.txt_music_singer);
            lengthText = (TextView) itemView.findViewById(R.id.txt_music_length);
        }
    }
}
