/*
 * Adapter row for a MusicItem that shows the album art, the song name, the formatted length and
 * the artist, along with a play/stop button. The play button flips the item's played flag, redraws
 * the row and posts MusicPlayClickEvent. The edit text posts MusicEditEvent.
 * ArticleMusicItemPluginImpl handles both events. The nested factory is what the plugin registers
 * for view type 4.
 */
package com.jalnelix.tuwen.article.edit.plugin.music;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.musicplayerlib.util.MusicUtils;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.widget.BaseTalkViewHolder;
import com.jalnelix.tuwen.article.edit.widget.EditAnalytics;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;
import com.jalnelix.tuwen.ui.view.ResizeDraweeView;
import com.jalnelix.tuwen.utils.CommonUtils;
import com.jalnelix.tuwen.utils.TrackUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class MusicViewHolder extends BaseTalkViewHolder<MusicItem> {

    @BindView(R.id.music_info_layout)
    RelativeLayout layoutMusicInfo;
    @BindView(R.id.music_album_logo)
    ResizeDraweeView imgAlbumLogo;
    @BindView(R.id.music_name_txt)
    TextView txtMusicName;
    @BindView(R.id.music_length_txt)
    TextView txtMusicLength;
    @BindView(R.id.music_info_txt)
    TextView txtMusicInfo;
    @BindView(R.id.music_play_btn)
    ImageView imgPlayBtn;

    public MusicViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_layout, parent, false));
        ButterKnife.bind(this, itemView);

        // Play button clicks, throttled to one per second
        com.jakewharton.rxbinding2.view.RxView.clicks(imgPlayBtn).throttleFirst(1L, TimeUnit.SECONDS).subscribe(o -> {
            // The flag is flipped and the row rebound before the event is posted. This shows the
            // new icon at once and lets the plugin read the requested state from isPlayed.
            if (data != null) {
                data.setPlayed(!data.isPlayed());
                bind(data);
                EventBus.getDefault().post(new MusicPlayClickEvent(data, getAdapterPosition()));

                HashMap<String, String> params = new HashMap<>();
                params.put("music_url", data.getMusicUrl());
                TrackUtils.trackClickWithParams("play_music", params);
            }

        });
    }

    /**
     * Both return true, so music rows can be dragged to reorder and swiped.
     */
    @Override
    public boolean canDrag() {
        return true;
    }

    @Override
    public boolean canSwipe() {
        return true;
    }

    @OnClick(R.id.txt_edit)
    public void onTxtEditClick() {
        if (data != null) {
            EditAnalytics.report(new String[]{"edit_music"});
            EventBus.getDefault().post(new MusicEditEvent(data));
        }
    }


    @Override
    public void bind(MusicItem item) {
        imgAlbumLogo.setImageUrl(item.getMusicAlbumLogo());
        if (!TextUtils.isEmpty(item.getMusicName())) {
            txtMusicName.setText(CommonUtils.ellipsize(itemView.getContext(), item.getMusicName(), 160));
        } else {
            txtMusicName.setText("");
        }
        txtMusicLength.setText(MusicUtils.formatTime(
                TextUtils.isEmpty(item.getMusicLength()) ? "0" : item.getMusicLength()));
        txtMusicInfo.setText(item.getMusicArtist());

        if (item.isPlayed()) {
            imgPlayBtn.setImageResource(R.drawable.icon_music_btn_stop);
        } else {
            imgPlayBtn.setImageResource(R.drawable.icon_music_btn_play);
        }
    }

    /**
     * Registered under view type 4 by ArticleMusicItemPluginImpl. newMusicViewHolder is the single
     * construction point, and subclasses can override it.
     */
    public static class MusicViewHolderFactory extends MultiTypeAdapter.ViewHolderFactory {

        @Override
        protected BindableViewHolder create(@NonNull ViewGroup parent) {
            return newMusicViewHolder(parent);
        }

        protected MusicViewHolder newMusicViewHolder(@NonNull ViewGroup parent) {
            return new MusicViewHolder(parent);
        }
    }
}
