/*
 * Holds one text item in the editor list. It shows a RichEditText while the item is expanded and a
 * plain TextView while it is collapsed, and it implements RichTextHolder so the text menu can read
 * and change the item's quote flag and font. Focus changes of the editor are posted as
 * OnEditTextFocusChangeEvent with type 0 and show or hide the keyboard. Editor changes flow back
 * into the item through TextEditListener, and expand state changes arrive through
 * TextExpandStateListener.
 */
package com.jalnelix.tuwen.article.edit.plugin.text;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.ArticleAdapter;
import com.jalnelix.tuwen.article.edit.helper.richtext.RichTextHolder;
import com.jalnelix.tuwen.article.edit.helper.richtext.data.TextStyleDefaults;
import com.jalnelix.tuwen.article.edit.model.event.OnEditTextFocusChangeEvent;
import com.jalnelix.tuwen.article.edit.plugin.text.model.RichTextItem;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandFrameLayout;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandLayoutHost;
import com.jalnelix.tuwen.article.edit.widget.ExpandBindViewHolder;
import com.jalnelix.tuwen.font.FontManager;
import com.jalnelix.tuwen.font.TypefaceUtils;
import com.jalnelix.tuwen.font.model.data.BaseFontBean;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;
import com.jalnelix.tuwen.ui.view.richedit.RichEditListener;
import com.jalnelix.tuwen.ui.view.richedit.RichEditText;
import com.jalnelix.tuwen.utils.KeyboardUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

public class TextViewHolder extends ExpandBindViewHolder<RichTextItem> implements RichTextHolder {
    @BindView(R.id.edit_content)
    RichEditText edtContent;

    // 收齐之后代替richEditText显示
    @BindView(R.id.txt_close)
    TextView txtView;

    @BindView(R.id.view_quote)
    View quoteView;

    private TextWatcher textWatcher = new TextChangeWatcher(this);

    /**
     * Copies editor text into the item after each change; it is detached while bindData loads
     * text.
     */
    private RichEditListener editListener = new TextEditListener(this);

    /**
     * Always the default style set; it is returned to the menu through getRichConfig.
     */
    TextStyleDefaults richTextStore;

    ExpandFrameLayout expandLayout;

    /**
     * Hint read from the layout once, or an empty string when none is set; it is used for the
     * collapsed view.
     */
    String hintText;

    public TextViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_edit_text, parent, false));
        ButterKnife.bind(this, itemView);
        richTextStore = TextStyleDefaults.DEFAULT;
        hintText = edtContent.getHint() == null ? "" : edtContent.getHint().toString();

        // A click on the collapsed text expands the item; it does nothing while the item is
        // already expanded.
        txtView.setOnClickListener(v -> {
            if (!expandLayout.isExpanded()) {
                toggleExpand(OperateType.CLICK, true, null);
            }
        });

        // New holders start in the collapsed look until bindData applies the item's state.
        edtContent.setVisibility(View.INVISIBLE);
        txtView.setVisibility(View.VISIBLE);

        // The inflated root must be an ExpandFrameLayout, or this cast throws.
        expandLayout = (ExpandFrameLayout) itemView;
        expandLayout.addListener(new TextExpandStateListener(this));

        edtContent.setOnFocusChangeListener((v, hasFocus) -> {
            OnEditTextFocusChangeEvent event = new OnEditTextFocusChangeEvent(0, this);
            event.editText = edtContent;
            event.hasFocus = hasFocus;
            EventBus.getDefault().post(event);
            if (!hasFocus) {
                KeyboardUtils.hideKeyboard(edtContent);
            } else {
                KeyboardUtils.showKeyboard(edtContent);
            }
        });
    }

    @Override
    public MultiTypeAdapter.ItemType getItem() {
        return super.getData();
    }

    @Override
    public void bindData(RichTextItem item) {

        // The listeners are removed before setText, so loading the item's own text does not run
        // them, and they are added back afterwards.
        edtContent.removeTextChangedListener(textWatcher);
        edtContent.removeListener(editListener);

        edtContent.setText(item.getText());

        refresh();

        expandLayout.setExpanded(item.isExpand());

        updateExpandUi();

        edtContent.addTextChangedListener(textWatcher);
        edtContent.addListener(editListener);

    }

    @Override
    public void onAdapterChanged(ArticleAdapter articleAdapter, int position) {
        super.onAdapterChanged(articleAdapter, position);
        // Only the first item gets the starting hint in its editor; every other item has its hint
        // cleared.
        if (articleAdapter.toItemIndex(position) == 0) {
            data.setHint("开始创作");
        } else {
            data.setHint(null);
        }
        updateHint();
    }

    @Override
    public void setFormattable(boolean formattable) {
        // Turning formatting on shows the quote bar and turning it off hides it; nothing happens
        // while no item is bound.
        if (data != null) {
            data.setShowQuote(formattable);
            quoteView.setVisibility(data.isShowQuote() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public String getFontName() {
        return data == null ? null : data.getFontTypeId();
    }

    @Override
    public void setFontName(String fontName) {
        if (data != null) {
            data.setFontTypeId(fontName);
        }
    }

    @Override
    public TextStyleDefaults getRichConfig() {
        return richTextStore;
    }

    @Override
    public RichEditText getEditText() {
        return edtContent;
    }

    @Override
    public void refresh() {
        quoteView.setVisibility(data.isShowQuote() ? View.VISIBLE : View.GONE);
        applyFont();
    }

    @Override
    public boolean isSelectionLocked() {
        // While the quote bar is shown the selection counts as locked.
        return data != null && data.isShowQuote();
    }

    @Override
    public ExpandLayoutHost getExpandLayout() {
        return expandLayout;
    }

    @Override
    public boolean canDrag() {
        // Only collapsed items can be dragged.
        return !data.isExpand();
    }

    @Override
    public boolean canSwipe() {
        return true;
    }

    /**
     * The editor shows the item's hint, which may be null, while the collapsed view always shows
     * the layout hint.
     */
    protected void updateHint() {
        edtContent.setHint(data.getHint());
        txtView.setHint(hintText);
    }

    protected void syncTextToItem() {
        if (data != null) {
            // The collapsed view gets the same text, so it matches the editor when the item
            // closes.
            data.setText(edtContent.getSpannableText());
            txtView.setText(data.getText());
        }
    }

    protected void updateExpandUi() {
        if (data != null) {
            // A collapsed item's editor loses focus and is disabled, so it cannot take input
            // behind the collapsed view.
            if (!data.isExpand()) {
                edtContent.clearFocus();
                edtContent.setEnabled(false);
            } else {
                edtContent.setEnabled(true);
            }

            txtView.setText(data.getText());
            // 初始化
            edtContent.setAlpha(1f);
            // Alphas are reset to 1 because onHostChanged may have left partial values after an
            // animation.
            txtView.setAlpha(1f);

            edtContent.setVisibility(data.isExpand() ? View.VISIBLE : View.INVISIBLE);
            txtView.setVisibility(data.isExpand() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void applyFont() {
        if (data != null) {
            // An unknown font id is cleared from the item and the default typeface is applied. A
            // known font uses Typeface.DEFAULT unless it is downloaded or cached and already
            // loaded. When it is not loaded yet, it is loaded and refresh runs again if the holder
            // is still attached, which picks up the loaded typeface.
            BaseFontBean fontBean = FontManager.INSTANCE.findFontBean(getData().getFontTypeId());
            if (fontBean == null) {
                getData().setFontTypeId(null);
                TypefaceUtils.applyTypeface(edtContent, null);
                TypefaceUtils.applyTypeface(txtView, null);
            } else {
                Typeface typeface = Typeface.DEFAULT;
                FontManager.FontState state = FontManager.INSTANCE.getFontState(fontBean);
                if (state == FontManager.FontState.DOWNLOADED || state == FontManager.FontState.CACHED) {
                    typeface = FontManager.INSTANCE.getTypeface(fontBean);
                    if (typeface == null) {
                        FontManager.INSTANCE.getOrLoadTypeface(fontBean)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                                        refresh();
                                    }
                                }, error -> {
                                    // The typeface could not be loaded; the default one stays.
                                });
                    }
                }
                TypefaceUtils.applyTypeface(edtContent, typeface);
                TypefaceUtils.applyTypeface(txtView, typeface);
            }
        }
    }

    public static class Factory extends MultiTypeAdapter.ViewHolderFactory {

        @Override
        protected BindableViewHolder create(@NonNull ViewGroup parent) {
            return createHolder(parent);
        }

        /**
         * Separate hook so that a subclass factory can return another TextViewHolder.
         */
        protected TextViewHolder createHolder(@NonNull ViewGroup parent) {
            return new TextViewHolder(parent);
        }

    }
}
