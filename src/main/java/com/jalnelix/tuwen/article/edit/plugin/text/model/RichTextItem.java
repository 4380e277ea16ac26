/*
 * Holds one rich-text block of an article being edited: a styled SpannableStringBuilder, a hint, a
 * font id and a quote flag. Going out to preview or draft, the text is flattened to a plain string
 * and the styling travels separately in a JSON extra built from RichTextExtraData. Restoring runs
 * the other way. A scratch RichEditText gets the plain text, and spans are rebuilt either from the
 * legacy whole-block TextExtraData (type 0) or from per-paragraph RichTextExtraData (type 10 from
 * the server, 11 in drafts). The editor's resulting spannable then becomes the item's text.
 */
package com.jalnelix.tuwen.article.edit.plugin.text.model;

import android.content.Intent;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.helper.richtext.data.RichTextExtraData;
import com.jalnelix.tuwen.article.edit.item.ExpandItem;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;
import com.jalnelix.tuwen.ui.view.richedit.RichEditText;
import com.jalnelix.tuwen.ui.view.richedit.style.span.AlignmentSpan;
import com.jalnelix.tuwen.ui.view.richedit.style.span.BoldSpan;
import com.jalnelix.tuwen.ui.view.richedit.style.span.ItalicSpan;
import com.jalnelix.tuwen.ui.view.richedit.style.span.SizeSpan;
import com.jalnelix.tuwen.ui.view.richedit.style.span.UnderLineSpan;
import com.jalnelix.tuwen.utils.JsonUtils;

import java.io.Serializable;

public class RichTextItem extends ExpandItem implements Serializable {

    private SpannableStringBuilder text;
    private String hint;
    private String fontTypeId;
    private boolean showQuote;

    /**
     * Copies text, hint and font id from another item but leaves showQuote as it was; the text
     * builder reference is shared, not copied, and this is returned for chaining.
     */
    public RichTextItem update(RichTextItem item) {
        this.text = item.text;
        this.hint = item.hint;
        this.fontTypeId = item.fontTypeId;
        return this;
    }


    @Override
    public int getViewType() {
        return 11;
    }

    @Override
    public PreviewArticleRequest.ArticleItem convertToArticleItem() {
        // Spans are lost in toString, so they are carried in extra, merged into whatever extra the
        // base class already produced; type 10 is the same code restoreFromDetailContent reads
        // back as RichTextExtraData.
        PreviewArticleRequest.ArticleItem item = super.convertToArticleItem();
        item.text = (text == null ? null : text.toString());
        item.type = 10;
        item.extra = mergeExtra(item.extra, getExtraData());
        return item;
    }

    @Override
    public DraftArticleItem convertToDraftArticleItem() {
        DraftArticleItem draftArticleItem = super.convertToDraftArticleItem();
        draftArticleItem.setText(text == null ? null : text.toString());
        draftArticleItem.setExtra(mergeExtra(draftArticleItem.getExtra(), getExtraData()));
        return draftArticleItem;
    }

    @Override
    public void restoreFromDetailContent(GetArticleDetailResponse.Contents content) {
        super.restoreFromDetailContent(content);
        // The editor is only a scratch surface for applying spans on the application context; only
        // its spannable text is kept at the end.
        RichEditText editText = new RichEditText(TuWenApp.getInstance());
        editText.setText(content.text);
        // Type 0 is the legacy format with one style for the whole block; empty text skips all
        // styling and the item ends up with plain empty text.
        if (content.type == 0 && !TextUtils.isEmpty(content.text)) {
            TextExtraData extraData = JsonUtils.parseJson(content.extra, TextExtraData.class);
            restoreDataFromOldExtra(editText, extraData);
        } else if (content.type == 10 && !TextUtils.isEmpty(content.text)) {
            RichTextExtraData extra = JsonUtils.parseJsonOrNew(content.extra, RichTextExtraData.class);
            // The font id from fontInfo replaces whatever the extra carried, before
            // restoreDataFromRichExtra copies it into fontTypeId.
            extra.setFontId(content.fontInfo == null ? null : content.fontInfo.fontId);
            // When the extra has no paragraph styles, they are parsed instead from the separate
            // richTextAttr JSON array of the content.
            if (extra.getParagraphStyleList() == null || extra.getParagraphStyleList().isEmpty()) {
                extra.setParagraphStyleList(JSON.parseArray(content.richTextAttr, RichTextExtraData.ParagraphStyle.class));
            }
            restoreDataFromRichExtra(editText, extra);
        }
        this.text = editText.getSpannableText();
        // Assigned last, so for every content type the font id ends up as fontInfo's, or null when
        // fontInfo is absent.
        this.fontTypeId = content.fontInfo == null ? null : content.fontInfo.fontId;
    }

    @Override
    public void restoreFromDraftArticleItem(DraftArticleItem item) {
        super.restoreFromDraftArticleItem(item);
        RichEditText editText = new RichEditText(TuWenApp.getInstance());
        editText.setText(item.getText());
        // Draft type 0 is the legacy format, whose numeric fontId becomes the string font id, e.g.
        // 7 becomes "7"; with no fontId the existing fontTypeId is kept.
        if (item.getLocalItemType() == 0 && !TextUtils.isEmpty(item.getText())) {
            TextExtraData extra = JsonUtils.parseJson(item.getExtra(), TextExtraData.class);
            restoreDataFromOldExtra(editText, extra);
            if (extra != null && extra.fontId != null) {
                fontTypeId = String.valueOf(extra.fontId);
            }
        } else if (item.getLocalItemType() == 11 && !TextUtils.isEmpty(item.getText())) {
            // If the draft extra fails to parse to an object, restoreDataFromRichExtra does
            // nothing and the text stays unstyled.
            restoreDataFromRichExtra(editText, JsonUtils.parseJson(item.getExtra(), RichTextExtraData.class));
        }
        this.text = editText.getSpannableText();
    }

    @Override
    public int getTxtContentLength() {
        if (text == null) {
            return 0;
        }
        return text.length();
    }

    @Override
    protected void onReceiveActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Applies the legacy block style across the whole range 0 to length. Unknown size or alignment
     * codes add no span; e.g. size flag 2 gives a SizeSpan of 19 and alignment 1 centres the text.
     * Bold, italic and underline are applied only when their flag is exactly 1, and showQuote is
     * touched only when txtStyle is present.
     */
    private void restoreDataFromOldExtra(RichEditText editText, TextExtraData extra) {
        // Read after the caller's setText, so the spans cover the full block.
        int textLength = editText.getText().length();
        if (extra != null && extra.txtStyle != null) {
            SizeSpan sizeSpan = null;
            switch (extra.txtStyle.size) {
                case TextSizeFlag.SMALL_FLAG:
                    sizeSpan = new SizeSpan(TextSizeFlag.SMALL_SIZE);
                    break;
                case TextSizeFlag.LARGE_FLAG:
                    sizeSpan = new SizeSpan(TextSizeFlag.LARGE_SIZE);
                    break;
                case TextSizeFlag.NORMAL_FLAG:
                    sizeSpan = new SizeSpan(TextSizeFlag.NORMAL_SIZE);
                    break;
            }
            if (sizeSpan != null) {
                editText.applyStyleInRange(sizeSpan, 0, textLength);
            }
            AlignmentSpan alignmentSpan = null;
            switch (extra.txtStyle.alignment) {
                case TextAlignmentFlag.LEFT:
                    alignmentSpan = new AlignmentSpan(Layout.Alignment.ALIGN_NORMAL);
                    break;
                case TextAlignmentFlag.CENTER:
                    alignmentSpan = new AlignmentSpan(Layout.Alignment.ALIGN_CENTER);
                    break;
                case TextAlignmentFlag.RIGHT:
                    // ALIGN_OPPOSITE is the end edge, which is the right side in left-to-right
                    // text.
                    alignmentSpan = new AlignmentSpan(Layout.Alignment.ALIGN_OPPOSITE);
                    break;
            }
            if (alignmentSpan != null) {
                editText.applyStyleInRange(alignmentSpan, 0, textLength);
            }
            if (extra.txtStyle.bold == 1) {
                editText.applyStyleInRange(new BoldSpan(), 0, textLength);
            }
            if (extra.txtStyle.italic == 1) {
                editText.applyStyleInRange(new ItalicSpan(), 0, textLength);
            }
            if (extra.txtStyle.underLine == 1) {
                editText.applyStyleInRange(new UnderLineSpan(), 0, textLength);
            }
            if (extra.txtStyle.quote == 1) {
                showQuote = true;
            } else {
                showQuote = false;
            }
        }
    }

    /**
     * A null extra leaves everything unchanged. Otherwise fontTypeId is overwritten even with
     * null, and showQuote is false unless txtStyle says quote is 1. Spans are built on the
     * editor's current spannable and set back into the editor, so the caller's later
     * getSpannableText sees them.
     */
    private void restoreDataFromRichExtra(RichEditText editText, RichTextExtraData extra) {
        if (extra != null) {
            this.fontTypeId = extra.getFontId();
            showQuote = extra.getTxtStyle() != null && extra.getTxtStyle().getQuote() == 1;
            if (editText != null) {
                editText.setText(RichTextExtraData.getSpannableStringFromExtraData(editText.getSpannableText(), extra));
            }
        }
    }

    private JSONObject getExtraData() {
        // Captures the current text, font id and quote flag, then converts them to a fastjson
        // JSONObject so they can be merged into the outgoing extra.
        RichTextExtraData extra = new RichTextExtraData(getText(), getFontTypeId(), isShowQuote());
        return (JSONObject) JSONObject.toJSON(extra);
    }

    public SpannableStringBuilder getText() {
        return text;
    }

    public void setText(SpannableStringBuilder text) {
        this.text = text;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getFontTypeId() {
        return fontTypeId;
    }

    public void setFontTypeId(String fontTypeId) {
        this.fontTypeId = fontTypeId;
    }

    public boolean isShowQuote() {
        return showQuote;
    }

    public void setShowQuote(boolean showQuote) {
        this.showQuote = showQuote;
    }

    @Override
    public String getUploadDesc() {
        return "正在处理文本...";
    }

}
