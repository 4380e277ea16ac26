/*
 * Shows and edits the article title in a RichEditText and implements RichTextHolder so the shared
 * text menu can drive it. Focus changes on the field are posted as OnEditTextFocusChangeEvent and
 * open or close the soft keyboard. bind sets the text with the watcher detached, then applies the
 * item's font. An unknown font clears the stored name and resets the typeface, and a font that is
 * not downloaded shows the default typeface. A downloaded font that is not yet in memory is loaded
 * asynchronously and re-applied through refresh when it is ready.
 */
package com.jalnelix.tuwen.article.edit.helper.head;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.helper.richtext.RichTextHolder;
import com.jalnelix.tuwen.article.edit.helper.richtext.data.TextStyleDefaults;
import com.jalnelix.tuwen.article.edit.model.event.OnEditTextFocusChangeEvent;
import com.jalnelix.tuwen.font.FontManager;
import com.jalnelix.tuwen.font.TypefaceUtils;
import com.jalnelix.tuwen.font.model.data.BaseFontBean;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;
import com.jalnelix.tuwen.ui.view.richedit.RichEditText;
import com.jalnelix.tuwen.utils.KeyboardUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

public class HeadViewHolder extends BindableViewHolder<HeadItem> implements RichTextHolder {

    @BindView(R.id.edt_title)
    RichEditText edtTitle;
    /**
     * Kept in a field so bind can remove this same instance before it sets new text.
     */
    private TextWatcher textWatcher = new AddressTextWatcher(this);
    private TextStyleDefaults config;

    @Override
    public MultiTypeAdapter.ItemType getItem() {
        return super.getData();
    }

    public HeadViewHolder(final ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_edit_title, parent, false));
        ButterKnife.bind(this, itemView);
        edtTitle.setOnFocusChangeListener((v, hasFocus) -> {
            // Carries the title's view type and this holder; HeadTitleHelper uses the holder's
            // class to decide whether to attach it to the menu.
            OnEditTextFocusChangeEvent e = new OnEditTextFocusChangeEvent(HeadItem.viewType, HeadViewHolder.this);
            e.editText = edtTitle;
            e.hasFocus = hasFocus;
            EventBus.getDefault().post(e);
            if (hasFocus) {
                KeyboardUtils.showKeyboard(edtTitle);
            } else {
                KeyboardUtils.hideKeyboard(edtTitle);
            }
        });
        config = new TextStyleDefaults();
        // Menu bitmask read by TextMenuHelper.MenuView: with 2, only the font button shows, and
        // the style (1) and insert-image (4) buttons stay hidden.
        config.index = 2;
    }

    public void bind(HeadItem data) {
        // The watcher is removed first so that text set from the model is not reported as a user
        // edit, then re-added once the font is applied.
        edtTitle.removeTextChangedListener(textWatcher);
        edtTitle.setText(data.getTitle());
        refresh();
        edtTitle.addTextChangedListener(textWatcher);
    }

    @NonNull
    @Override
    public RichEditText getEditText() {
        return edtTitle;
    }

    @Override
    public void refresh() {
        applyFont();
    }

    @Override
    public boolean isSelectionLocked() {
        return false;
    }

    @Override
    public void setFormattable(boolean formattable) {
        // Title is not formattable
    }

    @Override
    public String getFontName() {
        // data is null before the first bind, so there is no font name yet.
        return data == null ? null : data.getFontName();
    }

    @Override
    public void setFontName(String fontName) {
        if (data != null) {
            data.setFontName(fontName);
        }
    }

    @NonNull
    @Override
    public TextStyleDefaults getRichConfig() {
        return config;
    }

    private void applyFont() {
        if (data == null) {
            return;
        }
        // The stored name may be null or unknown; both give a null bean.
        BaseFontBean fontBean = FontManager.INSTANCE.findFontBean(getData().getFontName());
        if (fontBean == null) {
            // The unknown name is cleared from the item so later reads report no font.
            getData().setFontName(null);
            TypefaceUtils.applyTypeface(edtTitle, null);
        } else {
            FontManager.FontState fontState = FontManager.INSTANCE.getFontState(fontBean);
            Typeface typeface;
            if (fontState == FontManager.FontState.DOWNLOADED || fontState == FontManager.FontState.CACHED) {
                // Only a downloaded or cached font is looked up; this returns null if its typeface
                // is not loaded into memory yet.
                typeface = FontManager.INSTANCE.getTypeface(fontBean);
                // In that case the field gets a null typeface for now, and the load below triggers
                // another pass through applyFont.
                if (typeface == null) {
                    // Font 已经下载，但是还没被加载，之后 Notify 刷新
                    FontManager.INSTANCE.getOrLoadTypeface(fontBean)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(loadedTypeface -> {
                                // The holder may have left the adapter while the font loaded; only
                                // a holder still in place re-applies the font.
                                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                                    refresh();
                                }
                            }, throwable -> {
                                // The default typeface stays when the font cannot be loaded.
                            });
                }
            } else {
                // Font 还没下载
                typeface = Typeface.DEFAULT;
            }
            // Reached on both branches, so the field always receives the typeface chosen above,
            // even if it is null or the default.
            TypefaceUtils.applyTypeface(edtTitle, typeface);
        }
    }
}
