/*
 * Shows one downloadable font row: a preview image, a size or progress label, a progress bar and
 * an action icon, all drawn from the state FontManager reports. bind hands the item to FontManager
 * and draws it; after that, FontUpdateHandler redraws it whenever FontManager reports a change for
 * the same fontId, but only while FontAttachListener keeps the handler registered. Taps on the
 * icon turn into download, cancel or delete requests posted on the default EventBus.
 */
package com.jalnelix.tuwen.font.view;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.font.FontManager;
import com.jalnelix.tuwen.font.model.data.FontTypeBean;
import com.jalnelix.tuwen.font.model.event.RequestCancelDownloadFontEvent;
import com.jalnelix.tuwen.font.model.event.RequestDeleteFontEvent;
import com.jalnelix.tuwen.font.model.event.RequestDownloadFontEvent;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;
import com.jalnelix.tuwen.ui.view.ItemListDialog;
import com.jalnelix.tuwen.ui.view.LucImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FontViewHolder extends BindableViewHolder<FontTypeBean> {

    @BindView(R.id.img_font_preview)
    LucImageView imgFontPreview;

    @BindView(R.id.txt_font_label)
    TextView txtFontLabel;

    @BindView(R.id.img_download)
    ImageView imgDownload;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Created once per holder and shared: FontAttachListener adds and removes this same instance,
     * which lets removal find it.
     */
    FontManager.FontUpdateListener updateListener;

    public FontViewHolder(ViewGroup viewGroup) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rec_item_font, viewGroup, false));
        updateListener = new FontUpdateHandler(this);
        ButterKnife.bind(this, itemView);
        imgFontPreview.setBlurEnabled(false);
        imgFontPreview.setPlaceholder(null);
        itemView.addOnAttachStateChangeListener(new FontAttachListener(this));
    }

    /**
     * Passes the item to FontManager before updateLabel, which then asks FontManager for the
     * item's state.
     */
    @Override
    public void bind(FontTypeBean item) {
        imgFontPreview.setImageUrl(item.getFontImgUri());
        FontManager.INSTANCE.updateFontBean(item);
        updateLabel(item);
    }

    /**
     * Package-visible so that FontUpdateHandler can redraw after a state change.
     */
    final void updateLabel(final FontTypeBean item) {
        switch (FontManager.INSTANCE.getFontState(item)) {
            // A font that is on the device shows only the more icon, which opens the delete
            // dialog.
            case DOWNLOADED:
            case CACHED:
                txtFontLabel.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                imgDownload.setVisibility(View.VISIBLE);
                imgDownload.setImageResource(R.drawable.ic_more_circle_15dp_a6a4b3);
                break;
            // Example: 1,572,864 of 3,145,728 bytes gives progress 50 and the label "正在下载
            // 1.5M/3M".
            case DOWNLOADING:
                txtFontLabel.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Uses long arithmetic so bytes times 100 cannot overflow int; a zero fontByteCount
                // shows no progress.
                progressBar.setProgress(item.getFontByteCount() == 0 ? 0
                        : (int) (item.getDownloadByteCount() * 100L / item.getFontByteCount()));
                txtFontLabel.setTextColor(txtFontLabel.getResources().getColor(R.color.colorPrimary));
                txtFontLabel.setText(
                        String.format(Locale.getDefault(), "正在下载 %s/%s"
                                , formatSize(item.getDownloadByteCount())
                                , formatSize(item.getFontByteCount())));
                imgDownload.setVisibility(View.VISIBLE);
                imgDownload.setImageResource(R.drawable.ic_cancel_circle_15dp_a6a4b3);
                break;
            // A font that is listed but not downloaded shows its size and a download icon.
            case ADDED:
                txtFontLabel.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                txtFontLabel.setTextColor(txtFontLabel.getResources().getColor(R.color.txt_font_manager_label));
                txtFontLabel.setText(formatSize(item.getFontByteCount()));
                imgDownload.setVisibility(View.VISIBLE);
                imgDownload.setImageResource(R.drawable.ic_download_circle_15dp_a6a4b3);
                break;
            // With no state the row hides every control except the preview, and onOptClick posts
            // nothing.
            case NONE:
                txtFontLabel.setVisibility(View.INVISIBLE);
                imgDownload.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Reads the state again at tap time, so the action follows the current state rather than the
     * icon that was last drawn.
     */
    @OnClick(R.id.img_download)
    protected void onOptClick() {
        switch (FontManager.INSTANCE.getFontState(getData())) {
            case DOWNLOADED:
            case CACHED:
                showDeleteDialog();
                break;
            case DOWNLOADING:
                org.greenrobot.eventbus.EventBus.getDefault().post(new RequestCancelDownloadFontEvent(getData()));
                break;
            case ADDED:
                org.greenrobot.eventbus.EventBus.getDefault().post(new RequestDownloadFontEvent(getData()));
                break;
        }
    }

    // Size in megabytes with one decimal, decimal dropped when zero
    private String formatSize(int fontByteCount) {
        // Truncates rather than rounds: 1,100,000 bytes is about 1.049 MB, giving value 10 and
        // "1M", and anything under 104,858 bytes gives "0M".
        int value = (int) (fontByteCount / 1024f / 1024f * 10);
        if (value % 10 == 0) {
            return (value / 10) + "M";
        } else {
            return (value / 10) + "." + (value % 10) + "M";
        }
    }

    /**
     * The dialog has a single entry with id 1, and the listener ignores which item was chosen; any
     * selection posts a delete request for the font the holder is showing when the selection is
     * made.
     */
    private void showDeleteDialog() {
        List<ItemListDialog.Item> data = new ArrayList<>();
        data.add(new ItemListDialog.Item(1, "删除字体缓存包"));
        ItemListDialog dialog = new ItemListDialog(itemView.getContext(), data);
        dialog.setOnItemSelectedListener(item -> org.greenrobot.eventbus.EventBus.getDefault().post(new RequestDeleteFontEvent(getData())));
        dialog.show();
    }

    /**
     * create delegates to createViewHolder, which is protected and returns the concrete type, so a
     * subclass factory can override it and return a FontViewHolder subclass.
     */
    public static class FontViewHolderFactory extends MultiTypeAdapter.ViewHolderFactory {

        @Override
        protected BindableViewHolder create(@NonNull ViewGroup viewGroup) {
            return createViewHolder(viewGroup);
        }

        protected FontViewHolder createViewHolder(@NonNull ViewGroup viewGroup) {
            return new FontViewHolder(viewGroup);
        }
    }
}
