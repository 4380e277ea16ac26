/*
 * Binds a FolderSummary to one list row and reports taps on the whole row through an
 * AlbumClickListener. bind and setListener can be called in any order, and a tap that comes before
 * both have been called is ignored.
 */
package com.jalnelix.tuwen.imageselector.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.tuwen.imageselector.data.FolderSummary;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.utils.UriHelper;

import butterknife.ButterKnife;

/**
 * One album in the album picker: its cover, name and picture count; a tap reports the album.
 */
public class AlbumViewHolder extends RecyclerView.ViewHolder {

    public interface AlbumClickListener {
        void onAlbumClick(FolderSummary folderSummary);
    }

    LucImageView dvFirst;
    TextView tvAlbumName;
    private AlbumClickListener listener;
    /**
     * Set by bind, so a recycled row reports the album it shows now.
     */
    private FolderSummary summary;

    public AlbumViewHolder(View itemView) {
        super(itemView);
        // Fills dvFirst and tvAlbumName from the layout; this must happen before bind uses them.
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(v -> {
            if (listener != null && summary != null) {
                listener.onAlbumClick(summary);
            }
        });
    }

    public void setListener(AlbumClickListener listener) {
        this.listener = listener;
    }

    public void bind(FolderSummary summary) {
        this.summary = summary;
        // For a title of Camera and a count of 42, the label reads Camera (42).
        tvAlbumName.setText(summary.title + " (" + summary.count + ")");
        // A missing cover passes null to setImageUrl instead of building a file URI.
        dvFirst.setImageUrl(summary.cover == null ? null : UriHelper.toFileUri(summary.cover).toString());
    }
}
