/*
 * Shows one ImageItem in the editor list: the image view, a rich-text editor for the description,
 * and a text view that shows the description when it is collapsed. The base ExpandEditViewHolder
 * drives binding and collapsing through the overridden hooks, which read and write the item's two
 * separate expand states. Edits flow back through onTextChanged into saveDescription, which stores
 * the spannable text on the item and mirrors it into the text view. Fonts are resolved from the
 * item's font id through FontManager. If a font is not yet loaded, it is loaded in the background
 * and refresh runs when it arrives.
 */
package com.jalnelix.tuwen.article.edit.plugin.img;

import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.helper.richtext.RichTextHolder;
import com.jalnelix.tuwen.article.edit.helper.richtext.data.ColorDefaults;
import com.jalnelix.tuwen.article.edit.helper.richtext.data.TextStyleDefaults;
import com.jalnelix.tuwen.article.edit.item.ExpandItem;
import com.jalnelix.tuwen.article.edit.model.event.OnEditTextFocusChangeEvent;
import com.jalnelix.tuwen.article.edit.plugin.img.a.ImageItemHolder;
import com.jalnelix.tuwen.article.edit.view.EditImageView;
import com.jalnelix.tuwen.article.edit.view.ExpandEditViewHolder;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandLayoutHost;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandLinearLayout;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandState;
import com.jalnelix.tuwen.font.FontManager;
import com.jalnelix.tuwen.font.model.data.BaseFontBean;
import com.jalnelix.tuwen.font.TypefaceUtils;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;
import com.jalnelix.tuwen.ui.view.richedit.RichEditListener;
import com.jalnelix.tuwen.ui.view.richedit.RichEditText;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ImageViewHolder extends ExpandEditViewHolder implements RichTextHolder {
    @BindView(R.id.img_edit)
    EditImageView imgEdit;
    @BindView(R.id.edt_img_desc)
    RichEditText edtImgDesc;
    @BindView(R.id.fra_expand_img)
    FrameLayout fraExpandImg;
    @BindView(R.id.fra_expand_txt)
    FrameLayout fraExpandTxt;
    @BindView(R.id.txt_close)
    TextView txtView;

    /**
     * This listener is detached and reattached around every bind in bindItem.
     */
    private RichEditListener textWatcher2 = new RichEditCallbackAdapter(this);

    public static class ImageViewHolderFactory extends MultiTypeAdapter.ViewHolderFactory {
        @Override
        protected BindableViewHolder create(@NonNull ViewGroup parent) {
            return createViewHolder(parent);
        }

        protected ImageViewHolder createViewHolder(@NonNull ViewGroup parent) {
            return new ImageViewHolder(parent);
        }
    }

    ExpandLinearLayout expandLayout;

    /**
     * These are fixed style defaults for this row's description, handed to the rich-text helper
     * through getRichConfig.
     */
    @NonNull
    TextStyleDefaults richTextData;


    public ImageViewHolder(ViewGroup parent) {
        //itemView就是ExpandLinearLayout
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_edit_img, parent, false));

        //图片描述的默认样式
        richTextData = new TextStyleDefaults();
        // Default style for image descriptions. The style index starts with all bits set and then has
        // three of them cleared, which disables those style options in this editor.
        richTextData.index = 3;
        richTextData.style = new ColorDefaults();
        // The description colour comes from the app resources rather than from the item.
        richTextData.style.color = parent.getResources().getColor(R.color.txt_edit_item_img_desc);
        richTextData.style.index = -1;
        richTextData.style.index &= ~0x20;
        richTextData.style.index &= ~0x80;
        // Clearing 0x20, 0x80 and 1 from -1 leaves 0xFFFFFF5E, which is -162.
        richTextData.style.index &= ~1;

        // getExpandLayout and getExpandLinearLayout both return this same view.
        expandLayout = (ExpandLinearLayout) itemView;

        // Views are injected before bindListeners is called.
        ButterKnife.bind(this, itemView);
        bindListeners();
    }

    @Override
    protected void onBindData(ExpandItem data) {
        bindItem((ImageItem) data);
    }

    /**
     * 获取当期绑定的数据
     *
     * @return Model层MultiTypeAdapter.ItemType的子类
     */
    @Override
    public MultiTypeAdapter.ItemType getItem() {
        return (MultiTypeAdapter.ItemType) super.getData();
    }

    @NonNull
    @Override
    public RichEditText getEditText() {
        return edtImgDesc;
    }

    @Override
    public void setFormattable(boolean formattable) {

    }

    @Override
    public void refresh() {
        // Refreshing only re-applies the font, and the font-load callback in updateFontTypeface
        // relies on exactly that.
        updateFontTypeface();
    }

    @Override
    public String getFontName() {
        // Both accessors do nothing safely when no item is bound: the getter returns null and the
        // setter is skipped.
        return data == null ? null : ((ImageItem) data).getFontTypeId();
    }

    @Override
    public void setFontName(String fontName) {
        if (data != null) {
            ((ImageItem) data).setFontTypeId(fontName);
        }
    }

    @NonNull
    @Override
    public TextStyleDefaults getRichConfig() {
        return richTextData;
    }


    @Override
    public boolean isSelectionLocked() {
        return false;
    }

    @OnClick(R.id.img_edit)
    protected void onEditImgClick() {
        // Tapping the image posts the bound item, wrapped in an ImageItemHolder, for a subscriber
        // to act on.
        EventBus.getDefault().post(new ImageItemHolder((ImageItem) data));
    }

    @Override
    public ExpandLayoutHost getExpandLayout() {
        return expandLayout;
    }


    //-------------------关键的拓展类接口↟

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
        return ((ImageItem) data).getDesc();
    }

    /**
     * The header hooks use the description's subExpandState, while the content hooks below use the
     * item's own expandState.
     */
    @Override
    protected void onExpandStateChanged(ExpandState expandState) {
        ((ImageItem) data).setSubExpandState(expandState);
    }

    @Override
    protected ExpandState getHeaderState() {
        return ((ImageItem) data).getSubExpandState();
    }

    @Override
    protected void onContentStateChanged(ExpandState state) {
        ((ImageItem) data).setExpandState(state);
    }

    @Override
    protected ExpandState getContentState() {
        return ((ImageItem) data).getExpandState();
    }

    @Override
    protected void onInputFocusChanged(EditText editText, boolean hasFocus) {
        // The focus event is tagged with 1 and carries this holder, the edit text and the focus
        // flag.
        OnEditTextFocusChangeEvent event = new OnEditTextFocusChangeEvent(1, this);
        event.editText = editText;
        event.hasFocus = hasFocus;
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every text change writes the whole description back to the item, not just the changed
        // range.
        if (data != null) saveDescription();
    }

    //--------------------关键的拓展类接口↡


    protected void bindItem(ImageItem data) {
        // The listener is detached while the new text is set, so filling the views does not fire
        // its callbacks, and it is reattached once binding ends.
        edtImgDesc.removeListener(textWatcher2);
        //更新UI
        imgEdit.setAspectRatio(0.0f);
        // The aspect ratio is reset before the new image is set, and a null URI clears the image.
        imgEdit.setImageUri(data.getUri() == null ? null : Uri.parse(data.getUri()));

        edtImgDesc.setText(data.getDesc());
        txtView.setText(data.getDesc());

        refresh();

        edtImgDesc.addListener(textWatcher2);
    }


    private void updateFontTypeface() {
        if (data != null) {
            // When no font matches the id, both views fall back to the default typeface.
            BaseFontBean font = FontManager.INSTANCE.findFontBean(((ImageItem) getData()).getFontTypeId());
            if (font == null) {
                TypefaceUtils.applyTypeface(edtImgDesc, null);
                TypefaceUtils.applyTypeface(txtView, null);
            } else {
                FontManager.FontState state = FontManager.INSTANCE.getFontState(font);
                // Only a font already downloaded or cached is looked up; in any other state the
                // views show Typeface.DEFAULT for now.
                Typeface typeface = (state == FontManager.FontState.DOWNLOADED
                        || state == FontManager.FontState.CACHED ? null : Typeface.DEFAULT);
                if (typeface == null) {
                    typeface = FontManager.INSTANCE.getTypeface(font);
                    if (typeface == null) {
                        // If the font is not yet loaded in memory, both views get null for now,
                        // and the load is observed on the main thread. refresh runs again only
                        // while the holder still has an adapter position, and it picks up the
                        // loaded typeface through getTypeface.
                        FontManager.INSTANCE.getOrLoadTypeface(font)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(typeface1 -> {
                                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                                        refresh();
                                    }
                                }, throwable -> {
                                    // The default typeface stays when the font cannot be loaded.
                                });
                    }
                }
                TypefaceUtils.applyTypeface(edtImgDesc, typeface);
                TypefaceUtils.applyTypeface(txtView, typeface);
            }
        }
    }

    /**
     * The editor's spannable text is stored on the item, and the same object is shown in the
     * collapsed text view.
     */
    protected void saveDescription() {
        if (data != null) {
            ((ImageItem) data).setDesc(edtImgDesc.getSpannableText());
            txtView.setText(((ImageItem) data).getDesc());
        }
    }
}
