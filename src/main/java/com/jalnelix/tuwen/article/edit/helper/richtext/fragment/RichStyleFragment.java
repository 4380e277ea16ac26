/*
 * Style toolbar that applies or removes span styles on the selection of the RichEditText belonging
 * to TextMenuHelper's current holder. A single click listener toggles the tapped style according
 * to the buttons' current state and then calls refreshButtons. refreshButtons resets every button
 * and rebuilds its state from the spans found in the selection. setMenuState uses the bit flags in
 * ColorDefaults.index to show or hide buttons, and that object's color counts as the default text
 * color. EventBus events trigger a refresh while the fragment is started, which is after
 * onViewCreated has found the buttons.
 */
package com.jalnelix.tuwen.article.edit.helper.richtext.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.helper.richtext.RichTextHolder;
import com.jalnelix.tuwen.article.edit.helper.richtext.TextMenuHelper;
import com.jalnelix.tuwen.article.edit.helper.richtext.data.CurrentRichTextHolderEvent;
import com.jalnelix.tuwen.article.edit.helper.richtext.data.ColorDefaults;
import com.jalnelix.tuwen.article.edit.helper.richtext.data.RichMenuState;
import com.jalnelix.tuwen.article.edit.plugin.text.event.PluginPlaceholder;
import com.jalnelix.tuwen.ui.frgament.BaseFragment;
import com.jalnelix.tuwen.ui.view.ViewOutlines;
import com.jalnelix.tuwen.ui.view.richedit.RichEditText;
import com.jalnelix.tuwen.ui.view.richedit.style.StyleRange;
import com.jalnelix.tuwen.ui.view.richedit.style.StyleSpec;
import com.jalnelix.tuwen.ui.view.richedit.style.span.AlignmentSpan;
import com.jalnelix.tuwen.ui.view.richedit.style.span.BoldSpan;
import com.jalnelix.tuwen.ui.view.richedit.style.span.ColorSpan;
import com.jalnelix.tuwen.ui.view.richedit.style.span.DeleteSpan;
import com.jalnelix.tuwen.ui.view.richedit.style.span.ItalicSpan;
import com.jalnelix.tuwen.ui.view.richedit.style.span.SizeSpan;
import com.jalnelix.tuwen.ui.view.richedit.style.span.UnderLineSpan;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.DeviceUtils;
import com.jalnelix.tuwen.utils.ViewUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RichStyleFragment extends BaseFragment {
    private TextMenuHelper menuHelper;
    @NonNull
    private ColorDefaults menuState = ColorDefaults.DEFAULT;

    private ImageView quoteButton;

    private ImageView boldButton;
    private ImageView italicButton;
    private ImageView sizeButton;
    private ImageView underlineButton;
    private ImageView strikeButton;
    private ImageView colorButton;
    private ImageView alignmentButton;
    private ImageView backButton;

    // 0 = small, 1 = normal, 2 = large
    private int sizeLevel = 1;
    private Layout.Alignment alignment;

    private GradientDrawable colorIndicator;

    /**
     * Every handled click ends in refreshButtons, so button states follow the spans that were just
     * changed. When no editor exists, nothing happens.
     */
    private View.OnClickListener clickListener = view -> {
        RichEditText editText = getTextEditor();
        if (editText == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.img_back:
                menuHelper.setMenuState(RichMenuState.Normal, true);
                break;
            case R.id.img_size:
                // Cycles the size. With no SizeSpan the level is 1, so 19 is applied and refresh
                // sees 19 > 17 as level 2. The next tap applies 14, which is 15 or less, so level
                // 0. The next tap removes the span and the level returns to 1.
                if (sizeLevel == 2) {
                    editText.applyStyleToSelection(new SizeSpan(14));
                } else if (sizeLevel == 0) {
                    editText.removeStyleInSelection(SizeSpan.class);
                } else {
                    editText.applyStyleToSelection(new SizeSpan(19));
                }
                break;
            case R.id.img_bold:
                // The selected state set by refreshButtons decides whether this tap removes the
                // style or applies it. The same pattern holds for italic, underline and strike.
                if (boldButton.isSelected()) {
                    editText.removeStyleInSelection(BoldSpan.class);
                } else {
                    editText.applyStyleToSelection(new BoldSpan());
                }
                break;
            case R.id.img_italic:
                if (italicButton.isSelected()) {
                    editText.removeStyleInSelection(ItalicSpan.class);
                } else {
                    editText.applyStyleToSelection(new ItalicSpan());
                }
                break;
            case R.id.img_under:
                if (underlineButton.isSelected()) {
                    editText.removeStyleInSelection(UnderLineSpan.class);
                } else {
                    editText.applyStyleToSelection(new UnderLineSpan());
                }
                break;
            case R.id.img_strike:
                if (strikeButton.isSelected()) {
                    editText.removeStyleInSelection(DeleteSpan.class);
                } else {
                    editText.applyStyleToSelection(new DeleteSpan());
                }
                break;
            case R.id.img_alignment:
                // Cycles the alignment from left to center, then to opposite, then back to left by
                // removing the span.
                if (alignment == Layout.Alignment.ALIGN_CENTER) {
                    editText.applyStyleToSelection(new AlignmentSpan(Layout.Alignment.ALIGN_OPPOSITE));
                } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                    editText.removeStyleInSelection(AlignmentSpan.class);
                } else {
                    editText.applyStyleToSelection(new AlignmentSpan(Layout.Alignment.ALIGN_CENTER));
                }
                break;
            case R.id.img_color:
                // Places the popup above the color button and centered on its left edge. The x
                // offset is half the popup width to the left. The y offset is up by the popup
                // height plus 30dp. At density 2 these are -251px and -170px.
                ColorPickerPopup popup = new ColorPickerPopup(getContext());
                popup.showAsDropDown(colorButton,
                        -popup.getPopupWidth() / 2,
                        -popup.getPopupHeight() - DensityUtils.dp2px(getContext(), 30.0F));

                // Picking the default color removes the ColorSpan rather than adding a redundant
                // one. refreshButtons runs again here because the pick happens after the outer
                // listener has already refreshed.
                popup.setColorSelectListener(color -> {
                    RichEditText edit = getTextEditor();
                    if (edit == null) {
                        return;
                    }

                    if (color == menuState.color) {
                        edit.removeStyleInSelection(ColorSpan.class);
                    } else {
                        edit.applyStyleToSelection(new ColorSpan(color));
                    }

                    refreshButtons();
                });
                break;
            case R.id.img_quote:
                RichTextHolder holder = getEditor();
                if (holder != null && holder.getItem() != null) {
                    // Toggles the holder's formattable flag. The button's selected state comes
                    // from isSelectionLocked in refreshButtons.
                    if (quoteButton.isSelected()) {
                        holder.setFormattable(false);
                    } else {
                        holder.setFormattable(true);
                    }
                }

                break;
            default:
                break;
        }

        refreshButtons();
    };

    public static RichStyleFragment newInstance(TextMenuHelper helper, ColorDefaults defaults) {
        RichStyleFragment fragment = new RichStyleFragment();
        fragment.menuHelper = helper;
        fragment.menuState = defaults;
        return fragment;
    }

    /**
     * Stores the defaults first, so a call made before the view exists is applied later when
     * onViewCreated calls this again. The bits are 1 size, 2 bold, 4 italic, 8 underline, 16
     * strike, 32 alignment, 64 color and 128 quote. For example, index 3 shows only size and bold.
     * The back button is always shown.
     */
    public void setMenuState(ColorDefaults defaults) {
        this.menuState = defaults == null ? ColorDefaults.DEFAULT : defaults;

        if (getView() == null || backButton == null) {
            return;
        }

        if (hasFlag(32)) {
            alignmentButton.setVisibility(View.VISIBLE);
        } else {
            alignmentButton.setVisibility(View.GONE);
        }

        if (hasFlag(2)) {
            boldButton.setVisibility(View.VISIBLE);
        } else {
            boldButton.setVisibility(View.GONE);
        }

        if (hasFlag(64)) {
            colorButton.setVisibility(View.VISIBLE);
        } else {
            colorButton.setVisibility(View.GONE);
        }

        if (hasFlag(16)) {
            strikeButton.setVisibility(View.VISIBLE);
        } else {
            strikeButton.setVisibility(View.GONE);
        }

        if (hasFlag(4)) {
            italicButton.setVisibility(View.VISIBLE);
        } else {
            italicButton.setVisibility(View.GONE);
        }

        if (hasFlag(128)) {
            quoteButton.setVisibility(View.VISIBLE);
        } else {
            quoteButton.setVisibility(View.GONE);
        }

        if (hasFlag(1)) {
            sizeButton.setVisibility(View.VISIBLE);
        } else {
            sizeButton.setVisibility(View.GONE);
        }

        if (hasFlag(8)) {
            underlineButton.setVisibility(View.VISIBLE);
        } else {
            underlineButton.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onRequestUpdateRichMenuStateEvent(PluginPlaceholder placeholder) {
        refreshButtons();
    }

    @Subscribe
    public void onBindTextViewHolderUpdateEvent(CurrentRichTextHolderEvent event) {
        refreshButtons();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_rich_text_style, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boldButton = (ImageView) view.findViewById(R.id.img_bold);
        alignmentButton = (ImageView) view.findViewById(R.id.img_alignment);
        italicButton = (ImageView) view.findViewById(R.id.img_italic);
        colorButton = (ImageView) view.findViewById(R.id.img_color);
        sizeButton = (ImageView) view.findViewById(R.id.img_size);
        underlineButton = (ImageView) view.findViewById(R.id.img_under);
        strikeButton = (ImageView) view.findViewById(R.id.img_strike);
        quoteButton = (ImageView) view.findViewById(R.id.img_quote);
        backButton = (ImageView) view.findViewById(R.id.img_back);

        boldButton.setOnClickListener(clickListener);
        alignmentButton.setOnClickListener(clickListener);
        italicButton.setOnClickListener(clickListener);
        colorButton.setOnClickListener(clickListener);
        sizeButton.setOnClickListener(clickListener);
        underlineButton.setOnClickListener(clickListener);
        quoteButton.setOnClickListener(clickListener);
        strikeButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        // Outline providers exist only from Lollipop onward.
        if (DeviceUtils.isLollipopOrLater()) {
            backButton.setOutlineProvider(new ViewOutlines.RectOutlineProvider(0.8f));
        }

        // The touch area of each style button grows by 10dp on every side. The back button keeps
        // its normal touch area.
        int expandThreshold = DensityUtils.dp2px(getContext(), 10.0F);
        ViewUtils.expandTouchAreaAll(boldButton, expandThreshold);
        ViewUtils.expandTouchAreaAll(sizeButton, expandThreshold);
        ViewUtils.expandTouchAreaAll(alignmentButton, expandThreshold);
        ViewUtils.expandTouchAreaAll(italicButton, expandThreshold);
        ViewUtils.expandTouchAreaAll(colorButton, expandThreshold);
        ViewUtils.expandTouchAreaAll(underlineButton, expandThreshold);
        ViewUtils.expandTouchAreaAll(quoteButton, expandThreshold);
        ViewUtils.expandTouchAreaAll(strikeButton, expandThreshold);

        // The indicator is sized like a menu item, so it takes the same space as the icon it
        // replaces.
        colorIndicator = new GradientDrawable();
        int itemSize = getResources().getDimensionPixelSize(R.dimen.edit_rich_menu_item_size);
        colorIndicator.setSize(itemSize, itemSize);

        refreshButtons();
        setMenuState(menuState);
    }

    /**
     * Resets every button first, so any style missing from the selection shows as off. When there
     * is no holder or item, the buttons stay reset. The type codes 1 to 7 mean bold, italic,
     * strike, underline, color, size and alignment, and other codes are ignored. When several
     * spans share a type, the last one in the list decides color, size and alignment.
     */
    private void refreshButtons() {
        alignmentButton.setImageResource(R.drawable.ic_svg_edit_rich_menu_aligment_left);
        underlineButton.setSelected(false);
        italicButton.setSelected(false);
        boldButton.setSelected(false);
        quoteButton.setSelected(false);
        strikeButton.setSelected(false);
        sizeButton.setImageResource(R.drawable.ic_svg_edit_rich_menu_size_normal);
        colorButton.setImageResource(R.drawable.ic_svg_edit_rich_menu_color);
        alignment = Layout.Alignment.ALIGN_NORMAL;
        sizeLevel = 1;

        RichTextHolder holder = getEditor();
        if (holder == null || holder.getItem() == null) {
            return;
        }
        // The quote state is taken from the holder even when it has no edit text.
        quoteButton.setSelected(holder.isSelectionLocked());

        RichEditText editText = getTextEditor();
        if (editText == null) {
            return;
        }

        List<StyleRange> specs = editText.getSpansInSelection(StyleSpec.class);
        for (StyleRange spec : specs) {
            switch (spec.getStyle().getStyleType()) {
                case 1:
                    boldButton.setSelected(true);
                    break;
                case 2:
                    italicButton.setSelected(true);
                    break;
                case 3:
                    strikeButton.setSelected(true);
                    break;
                case 4:
                    underlineButton.setSelected(true);
                    break;
                case 5:
                    ColorSpan colorSpan = (ColorSpan) spec.getStyle();
                    colorIndicator.setColor(colorSpan.getForegroundColor());
                    colorButton.setImageDrawable(colorIndicator);
                    break;
                case 6:
                    SizeSpan sizeSpan = (SizeSpan) spec.getStyle();
                    // Sizes of 15 or less count as small, 16 to 17 as normal, and 18 or more as
                    // large. For example, 14 is small and 19 is large.
                    if (sizeSpan.getSize() <= 15) {
                        sizeLevel = 0;
                        sizeButton.setImageResource(R.drawable.ic_svg_edit_rich_menu_size_small);
                    } else if (sizeSpan.getSize() <= 17) {
                        sizeLevel = 1;
                        sizeButton.setImageResource(R.drawable.ic_svg_edit_rich_menu_size_normal);
                    } else {
                        sizeLevel = 2;
                        sizeButton.setImageResource(R.drawable.ic_svg_edit_rich_menu_size_large);
                    }
                    break;
                case 7:
                    AlignmentSpan alignmentSpan = (AlignmentSpan) spec.getStyle();
                    if (alignmentSpan.getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                        alignmentButton.setImageResource(R.drawable.ic_svg_edit_rich_menu_aligment_center);
                    } else if (alignmentSpan.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
                        alignmentButton.setImageResource(R.drawable.ic_svg_edit_rich_menu_aligment_right);
                    }
                    // An ALIGN_NORMAL span keeps the left icon but still sets alignment, so the
                    // next tap applies center.
                    alignment = alignmentSpan.getAlignment();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns null when there is no holder. In that case, as in getEditor, removeSelf is called.
     */
    @Nullable
    private RichEditText getTextEditor() {
        RichTextHolder holder = getEditor();
        if (holder == null) {
            removeSelf();
            return null;
        }

        return holder.getEditText();
    }

    @Nullable
    private RichTextHolder getEditor() {
        if (menuHelper == null) {
            removeSelf();
            return null;
        }

        return menuHelper.getCurrentHolder();
    }

    /**
     * True only when every bit of flag is set in index. For example, index 6 gives true for flag 2
     * and false for flag 1.
     */
    private boolean hasFlag(int flag) {
        return (menuState.index & flag) == flag;
    }
}
