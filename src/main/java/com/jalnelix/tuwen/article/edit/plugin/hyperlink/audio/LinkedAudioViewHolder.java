/*
 * Shows a linked-audio item as poster, title, source logo and author, with a play button that
 * toggles the item's playing flag. A play click flips the flag, rebinds to swap the play or pause
 * icon, posts an AudioItemPosition with the adapter position and logs a tracking event. The edit
 * button opens the hyperlink edit page with link type 3. An AudioAttachStateListener posts an
 * AudioHolderFlag on attach and detach, and the nested factory creates holders for the multi-type
 * adapter.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.audio;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.widget.BaseTalkViewHolder;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.utils.TrackUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class LinkedAudioViewHolder extends BaseTalkViewHolder<LinkedAudioItem> {

    @BindView(R.id.linked_audio_logo)
    LucImageView imgLogo;
    @BindView(R.id.linked_audio_music_come_from)
    LucImageView imgAudioComefrom;
    @BindView(R.id.audio_name_txt)
    TextView txtAudioName;
    @BindView(R.id.linked_audio_des)
    TextView txtAudioDes;
    @BindView(R.id.audio_play_btn)
    ImageView imgPlayBtn;

    public LinkedAudioViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_linked_audio, parent, false));
        ButterKnife.bind(this, itemView);
        // play button clicks, throttled to one per second
        com.jakewharton.rxbinding2.view.RxView.clicks(imgPlayBtn).throttleFirst(1L, TimeUnit.SECONDS).subscribe(
                click -> {
                    // Clicks before an item is bound are ignored; the flag is flipped before bind,
                    // so the icon shows the new state and the posted item already carries it.
                    if (data != null) {
                        data.setPlayed(!data.isPlayed());
                        bind(data);
                        EventBus.getDefault().post(new AudioItemPosition(data, getAdapterPosition()));
                        HashMap<String,String> map = new HashMap<>();
                        map.put("hyperlink_music_url", data.getLinkUrl());
                        TrackUtils.trackClickWithParams("play_hyperlink_music",map);
                    }
                }
        );
        // Registered once per holder in the constructor, so it keeps posting for whichever item is
        // bound later.
        itemView.addOnAttachStateChangeListener(new AudioAttachStateListener(this));
    }

    @OnClick(R.id.audio_edit)
    void onEditClick() {
        // Poster is passed as null for audio; type 3 and createRequestCode(1) match the checks in
        // LinkedAudioItem.onReceiveActivityResult.
        if (data != null) {
            PageRouter.openHyperlinkEdit(
                    itemView.getContext(),
                    3,
                    data.getLinkDesc(),
                    data.getLinkUrl(),
                    null,
                    data.getAudioInfo(),
                    data.createRequestCode(1));
        }
    }

    @Override
    public void bind(LinkedAudioItem data) {
        // All text and images come from audioInfo, so the name shown is its title rather than the
        // item's audioName; with no info every view is cleared and the author line hidden.
        if (data.getAudioInfo() != null) {
            imgLogo.setImageUrl(data.getAudioInfo().audioPoster);
            txtAudioName.setText(data.getAudioInfo().title);
            imgAudioComefrom.setImageUrl(data.getAudioInfo().logo);
            // The author line is GONE when the author is null or empty.
            if (!TextUtils.isEmpty(data.getAudioInfo().author)) {
                txtAudioDes.setVisibility(View.VISIBLE);
                txtAudioDes.setText(data.getAudioInfo().author);
            } else {
                txtAudioDes.setVisibility(View.GONE);
            }
        } else {
            imgLogo.setImageUrl((String) null);
            txtAudioName.setText((String) null);
            imgAudioComefrom.setImageUrl((String) null);
            txtAudioDes.setVisibility(View.GONE);
        }
        // Playing shows the pause icon and not playing the play icon; e.g. after one play click on
        // a fresh item isPlayed is true and the pause icon is set.
        if (data.isPlayed()) {
            imgPlayBtn.setBackgroundResource(R.drawable.ic_linked_audio_pause);
        } else {
            imgPlayBtn.setBackgroundResource(R.drawable.ic_linked_audio_play);
        }
    }

    @Override
    public boolean canDrag() {
        return true;
    }

    @Override
    public boolean canSwipe() {
        return true;
    }

    public static class LinkedAudioViewHolderFactory extends MultiTypeAdapter.ViewHolderFactory {
        @Override
        protected BindableViewHolder create(@NonNull ViewGroup parent) {
            return createHolder(parent);
        }

        protected LinkedAudioViewHolder createHolder(@NonNull ViewGroup parent) {
            return new LinkedAudioViewHolder(parent);
        }

    }
}
