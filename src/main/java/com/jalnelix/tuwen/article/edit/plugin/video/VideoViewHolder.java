/*
 * Shows a VideoItem as an expandable editor row: a cover image with play and replace buttons, a
 * rich-text description field and a text view that mirrors the description. Binding loads the
 * cover, text and font from the item. Typing flows back through onTextChanged into
 * syncDescFromEdit, which writes the item and updates the mirror. Header and content expand states
 * are stored on the item, the header in its sub-expand state and the content in its base expand
 * state, so they survive rebinding. Replace requests and focus changes are posted on EventBus, and
 * the font is resolved from the item's font id through FontManager.
 */
package com.jalnelix.tuwen.article.edit.plugin.video;

import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.helper.richtext.data.ColorDefaults;
import com.jalnelix.tuwen.article.edit.helper.richtext.data.TextStyleDefaults;
import com.jalnelix.tuwen.article.edit.helper.richtext.RichTextHolder;
import com.jalnelix.tuwen.article.edit.item.ExpandItem;
import com.jalnelix.tuwen.article.edit.model.event.OnEditTextFocusChangeEvent;
import com.jalnelix.tuwen.article.edit.view.EditImageView;
import com.jalnelix.tuwen.article.edit.view.ExpandEditViewHolder;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandLayoutHost;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandLinearLayout;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandState;
import com.jalnelix.tuwen.font.FontManager;
import com.jalnelix.tuwen.font.TypefaceUtils;
import com.jalnelix.tuwen.font.model.data.BaseFontBean;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;
import com.jalnelix.tuwen.ui.view.richedit.RichEditListener;
import com.jalnelix.tuwen.ui.view.richedit.RichEditText;
import com.jalnelix.tuwen.article.edit.widget.EditAnalytics;
import com.jalnelix.tuwen.router.PageRouter;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 编辑-视频节点
 */

public class VideoViewHolder extends ExpandEditViewHolder implements RichTextHolder {

    @BindView(R.id.fra_expand_img)
    FrameLayout fraExpandImg;
    @BindView(R.id.fra_expand_txt)
    FrameLayout fraExpandTxt;
    @BindView(R.id.txt_close)
    TextView txtView;
    @BindView(R.id.img_edit)
    EditImageView imgEdit;
    @BindView(R.id.img_play)
    ImageView imgPlay;
    @BindView(R.id.edt_img_desc)
    RichEditText edtImgDesc;

    /**
     * This listener is detached and reattached around each bind in bindVideoItem.
     */
    private RichEditListener richEditListener = new RichEditPlayListener(this);
    ExpandLinearLayout expandLayout;
    @NonNull
    TextStyleDefaults extraData = new TextStyleDefaults();

    @Override
    protected void onBindData(ExpandItem data) {
        // The holder expects only VideoItem data; any other ExpandItem fails the cast with
        // ClassCastException.
        bindVideoItem((VideoItem) data);
    }

    @Override
    public MultiTypeAdapter.ItemType getItem() {
        return ((MultiTypeAdapter.ItemType) super.getData());
    }

    public VideoViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_edit_video, parent, false));
        expandLayout = (ExpandLinearLayout) itemView;
        // A style index of -1 has every bit set; clearing 0x20, 0x80 and 1 leaves 0xFFFFFF5E,
        // which is -162.
        extraData.index = 3;
        extraData.style = new ColorDefaults();
        extraData.style.color = parent.getResources().getColor(R.color.txt_edit_item_img_desc);
        extraData.style.index = -1;
        extraData.style.index &= ~0x20;
        extraData.style.index &= ~0x80;
        extraData.style.index &= ~1;
        // ButterKnife fills the @BindView fields and wires the @OnClick handlers here; before this
        // call those view fields are null.
        ButterKnife.bind(this, itemView);
        bindListeners();
        expandLayout.addListener(new ExpandAnimationListener(this));
    }

    @OnClick(R.id.img_play)
    public void onPlayClick() {
        EditAnalytics.report(new String[]{"edit_video_play"});
        // Opens the player on the item's original uri, not on the compressed or CDN one.
        PageRouter.openVideo(itemView.getContext(), ((VideoItem) data).getUri());
    }

    @OnClick(R.id.txt_replace)
    protected void onEditImgClick() {
        // The holder does not replace the video itself; it posts the bound item for a subscriber
        // to handle.
        EventBus.getDefault().post(new EditVideoEvent((VideoItem) data));
    }

    @Override
    public ExpandLayoutHost getExpandLayout() {
        return expandLayout;
    }

    @NonNull
    @Override
    public RichEditText getEditText() {
        return edtImgDesc;
    }

    @Override
    public void refresh() {
        applyFont();
    }

    @Override
    public boolean isSelectionLocked() {
        // Selection is never locked for this holder, and setFormattable below ignores its
        // argument.
        return false;
    }

    @Override
    public void setFormattable(boolean formattable) {

    }

    @Override
    public String getFontName() {
        // Returns null when nothing is bound; setFontName likewise does nothing without data.
        return data == null ? null : ((VideoItem) data).getFontTypeId();
    }

    @Override
    public void setFontName(String name) {
        if (data != null) {
            ((VideoItem) data).setFontTypeId(name);
        }
    }

    @NonNull
    @Override
    public TextStyleDefaults getRichConfig() {
        return extraData;
    }

    @Override
    protected void onInputFocusChanged(EditText editText, boolean hasFocus) {
        // 9 matches VideoItem's view type, so subscribers can tell which kind of row changed
        // focus.
        OnEditTextFocusChangeEvent event = new OnEditTextFocusChangeEvent(9, this);
        event.hasFocus = hasFocus;
        event.editText = editText;
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int before, int count) {
        syncDescFromEdit();
    }

    protected void bindVideoItem(VideoItem item) {
        // The listener is off while the item's text is loaded, so these setText calls are not
        // reported to it.
        edtImgDesc.removeListener(richEditListener);
        imgEdit.setAspectRatio(0f);
        // A null cover clears the image.
        imgEdit.setImageUri(item.getCoverUri() == null ? null : Uri.parse(item.getCoverUri()));
        edtImgDesc.setText(item.getDesc());
        txtView.setText(item.getDesc());
        // Applies the item's font after the texts are set.
        refresh();
        edtImgDesc.addListener(richEditListener);
    }

    @Override
    protected ExpandLinearLayout getExpandLinearLayout() {
        return expandLayout;
    }

    @Override
    protected ViewGroup getContentContainer() {
        return fraExpandImg;
    }

    @Override
    protected ViewGroup getHeaderContainer() {
        return fraExpandTxt;
    }

    @Override
    protected EditImageView getImageView() {
        return imgEdit;
    }

    @Override
    protected EditText getDescEditText() {
        return edtImgDesc;
    }

    @Override
    protected TextView getTitleView() {
        return txtView;
    }

    @Override
    protected CharSequence getTextContent() {
        return ((VideoItem) data).getDesc();
    }

    /**
     * Header state goes to the item's sub-expand state and content state to its base expand state;
     * getHeaderState and getContentState read them back.
     */
    @Override
    protected void onExpandStateChanged(ExpandState state) {
        ((VideoItem) data).setSubExpandState(state);
    }

    @Override
    protected ExpandState getHeaderState() {
        return ((VideoItem) data).getSubExpandState();
    }

    @Override
    protected void onContentStateChanged(ExpandState state) {
        ((VideoItem) data).setExpandState(state);
    }

    @Override
    protected ExpandState getContentState() {
        return ((VideoItem) data).getExpandState();
    }

    private void applyFont() {
        // Nothing to style when unbound.
        if (data == null) {
            return;
        }
        BaseFontBean fontBean = FontManager.INSTANCE.findFontBean(((VideoItem) getData()).getFontTypeId());
        // An unknown font id is cleared on the item, so getFontName later returns null, and both
        // views get a null typeface.
        if (fontBean == null) {
            ((VideoItem) getData()).setFontTypeId(null);
            TypefaceUtils.applyTypeface(edtImgDesc, null);
            TypefaceUtils.applyTypeface(txtView, null);
            return;
        }
        Typeface typeface;
        FontManager.FontState fontState = FontManager.INSTANCE.getFontState(fontBean);
        // A downloaded or cached font may still need loading into memory; until then the views get
        // a null typeface, and refresh reruns this method once it loads unless the holder has left
        // the adapter (NO_POSITION).
        if (fontState == FontManager.FontState.DOWNLOADED ||
                fontState == FontManager.FontState.CACHED) {
            typeface = FontManager.INSTANCE.getTypeface(fontBean);
            if (typeface == null) {
                FontManager.INSTANCE.getOrLoadTypeface(fontBean)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(typeface1 -> {
                            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            refresh();
                        }, throwable -> {
                            // The default typeface stays when the font cannot be loaded.
                        });
            }
        } else {
            // Fonts in any other state show the default typeface.
            typeface = Typeface.DEFAULT;
        }
        TypefaceUtils.applyTypeface(edtImgDesc, typeface);
        TypefaceUtils.applyTypeface(txtView, typeface);
    }

    protected void syncDescFromEdit() {
        // Copies the spannable text into the item and mirrors it in the title view; does nothing
        // when unbound.
        if (data != null) {
            ((VideoItem) data).setDesc(edtImgDesc.getSpannableText());
            txtView.setText(((VideoItem) data).getDesc());
        }
    }

    public static class ViewHolderFactory extends MultiTypeAdapter.ViewHolderFactory {

        @Override
        protected BindableViewHolder create(@NonNull ViewGroup parent) {
            // create delegates to createViewHolder, which a subclass can override to return its
            // own holder.
            return createViewHolder(parent);
        }

        protected VideoViewHolder createViewHolder(@NonNull ViewGroup parent) {
            return new VideoViewHolder(parent);
        }

    }

}
