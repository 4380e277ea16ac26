package com.jalnelix.tuwen.article.edit.helper.richtext.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;
import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.ui.view.richedit.RichEditText;
import com.jalnelix.tuwen.ui.view.richedit.style.StyleSpec;
import com.jalnelix.tuwen.ui.view.richedit.style.span.AlignmentSpan;
import com.jalnelix.tuwen.ui.view.richedit.style.span.BoldSpan;
import com.jalnelix.tuwen.ui.view.richedit.style.span.ColorSpan;
import com.jalnelix.tuwen.ui.view.richedit.style.span.DeleteSpan;
import com.jalnelix.tuwen.ui.view.richedit.style.span.ItalicSpan;
import com.jalnelix.tuwen.ui.view.richedit.style.span.SizeSpan;
import com.jalnelix.tuwen.ui.view.richedit.style.span.UnderLineSpan;
import com.jalnelix.tuwen.utils.ColorUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A data structure used for simple rich text manipulation. Should be serialized together with
 * the content string if you need to restore the rich text pieces later.
 *
 * @see #update(SpannableStringBuilder, String, boolean)
 * @see #getSpannableStringFromExtraData(SpannableStringBuilder, RichTextExtraData)
 *
 */
public class RichTextExtraData implements Serializable {
    public static class TextStyle implements Serializable {
        private int quote = 0;

        @JSONField
        public int getQuote() {
            return quote;
        }

        @JSONField
        public void setQuote(int quote) {
            this.quote = quote;
        }
    }

    /**
     * A class represents the style of a piece of text
     */
    public static class Attribute implements Serializable {
        private int index; // start index of this style bit
        private int length; // length of this style

        private int style = 0; // bit set of STYLE_* values

        private @Nullable Integer size; // font size level
        private @Nullable String textColor; // text color

        public static final int STYLE_BOLD = 0x01;
        public static final int STYLE_ITALIC = 0x02;
        public static final int STYLE_UNDERLINE = 0x04;
        public static final int STYLE_LINE_THROUGH = 0x08;

        /**
         * Get the style bits. You can use bitwise arithmetics to test whether a piece of text
         * possesses a certain style or not. STYLE_BOLD is the lowest bit and STYLE_LINE_THROUGH
         * the highest one. Note that if a certain style is absent, the bit is a 0.
         *
         * @return the style bits
         */
        @JSONField(deserialize = false, serialize = false)
        public int getStyle() {
            return style;
        }

        @JSONField(deserialize = false, serialize = false)
        public boolean hasStyle(int whichStyle) {
            // True only when every bit of whichStyle is set, so a combined mask needs all its
            // bits.
            return (style & whichStyle) == whichStyle;
        }

        @JSONField(name = "sty")
        public void setStyle(int style) {
            this.style = style;
        }

        /**
         * Returns null for an empty bit set so an unstyled attribute writes no "sty" key.
         */
        @JSONField(name = "sty")
        public @Nullable Integer getJsonStyle() {
            return this.style == 0 ? null : this.style;
        }

        // get the font size level
        @JSONField(name = "sz")
        public @Nullable Integer getSize() {
            return size;
        }

        @JSONField(name = "sz")
        public void setSize(@Nullable Integer size) {
            this.size = size;
        }

        @JSONField(name = "i")
        public int getIndex() {
            return index;
        }

        @JSONField(name = "i")
        public void setIndex(int index) {
            this.index = index;
        }

        @JSONField(name = "l")
        public int getLength() {
            return length;
        }

        @JSONField(name = "l")
        public void setLength(int length) {
            this.length = length;
        }

        @JSONField(name = "c")
        public @Nullable String getTextColor() {
            return textColor;
        }

        @JSONField(name = "c")
        public void setTextColor(@Nullable String textColor) {
            this.textColor = textColor;
        }

        @JSONField(name = "lineThrough")
        public void setLineThrough(int interested) {
            // Legacy per-flag setters: zero clears the bit, any other value sets it, so the order
            // they are applied in does not matter.
            if (interested == 0) {
                style = style & ~STYLE_LINE_THROUGH;
            } else {
                style |= STYLE_LINE_THROUGH;
            }
        }

        @JSONField(name = "bold")
        public void setBold(int interested) {
            if (interested == 0) {
                style = style & ~STYLE_BOLD;
            } else {
                style |= STYLE_BOLD;
            }
        }

        @JSONField(name = "italic")
        public void setItalic(int interested) {
            if (interested == 0) {
                style = style & ~STYLE_ITALIC;
            } else {
                style |= STYLE_ITALIC;

            }
        }

        @JSONField(name = "underline")
        public void setUnderline(int interested) {
            if (interested == 0) {
                style = style & ~STYLE_UNDERLINE;
            } else {
                style |= STYLE_UNDERLINE;
            }
        }

        /////////////////////////////////////////////////////////////////////
        // @Deprecated JSON serialization methods
        // Old versions of the spec of json- we can still deserialize them, but we no
        // longer serialize them back.
        /////////////////////////////////////////////////////////////////////

        @JSONField(name = "size")
        @Deprecated
        public void setOldSize(int size) {
            this.size = size;
        }

        @JSONField(name = "textColor")
        @Deprecated
        public void setOldColor(String color) {
            this.textColor = color;
        }

        @JSONField(name = "index")
        @Deprecated
        public void setOldIndex(int index) {
            this.index = index;
        }

        @JSONField(name = "length")
        @Deprecated
        public void setOldLength(int length) {
            this.length = length;
        }
    }

    public static class ParagraphStyle implements Serializable {
        private int index;
        private int length;

        /**
         * Only 1 and 2 produce a span on restore; null, 0 or any other value leave normal
         * alignment.
         */
        private @Nullable Integer alignment; // null or 0 for normal, 1 for center, 2 for opposite

        private @Nullable List<Attribute> attributes; // style on text pieces

        @JSONField(name = "i")
        public int getIndex() {
            return index;
        }

        @JSONField(name = "i")
        public void setIndex(int index) {
            this.index = index;
        }

        @JSONField(name = "l")
        public int getLength() {
            return length;
        }

        @JSONField(name = "l")
        public void setLength(int length) {
            this.length = length;
        }

        @JSONField(name = "a")
        public @Nullable Integer getAlignment() {
            return alignment;
        }

        @JSONField(name = "a")
        public void setAlignment(@Nullable Integer alignment) {
            this.alignment = alignment;
        }

        @JSONField(name = "att")
        public @Nullable List<Attribute> getAttributes() {
            return attributes;
        }

        @JSONField(name = "att")
        public void setAttributes(@Nullable List<Attribute> attributes) {
            this.attributes = attributes;
        }

        /////////////////////////////////////////////////////////////////////
        // @Deprecated JSON serialization methods
        // Old versions of the spec of json- we can still deserialize them, but we no
        // longer serialize them back.
        /////////////////////////////////////////////////////////////////////

        @JSONField(name = "index")
        @Deprecated
        public void setOldIndex(int index) {
            this.index = index;
        }

        @JSONField(name = "length")
        @Deprecated
        public void setOldLength(int length) {
            this.length = length;
        }

        @JSONField(name = "attributes")
        @Deprecated
        public void setOldAttributes(List<Attribute> attr) {
            this.attributes = attr;
        }
        @JSONField(name = "alignment")
        @Deprecated
        public void setOldAlignment(int alignment) {
            this.alignment = alignment;
        }
    }


    /**
     * Wraps a plain string and delegates; a null content gives null rather than an empty builder.
     */
    public static SpannableStringBuilder getSpannableStringFromExtraData(String content,
                                                                         RichTextExtraData data) {
        if (content == null) {
            return null;
        }
        return getSpannableStringFromExtraData(new SpannableStringBuilder(content), data);
    }

    /**
     * Generate a SpannableStringBuilder object from it's corresponding RichTextExtraData instance.
     * Without data the content is returned as it is.
     */
    public static SpannableStringBuilder getSpannableStringFromExtraData(SpannableStringBuilder content,
                                                                         RichTextExtraData data) {
        if (content == null) {
            return null;
        }
        if (data == null) {
            return content;
        }
        // Spans are applied through a throwaway RichEditText built on the application context, so
        // this needs the app instance to exist.
        RichEditText editText = new RichEditText(TuWenApp.getInstance());
        editText.setText(content);
        if (data.getParagraphStyleList() != null) {
            for (ParagraphStyle style : data.getParagraphStyleList()) {
                // Null entries and zero-length paragraphs are skipped, so empty lines carry no
                // alignment.
                if (style == null || style.getLength() == 0) {
                    continue;
                }
                int startIndex = style.getIndex();
                int endIndex = startIndex + style.getLength();
                // set alignment
                int alignStyle = style.getAlignment() == null ? 0 : style.getAlignment();
                if (alignStyle == 1) {
                    AlignmentSpan span = new AlignmentSpan(Layout.Alignment.ALIGN_CENTER);
                    editText.applyStyleInRange(span, startIndex, endIndex);
                } else if (alignStyle == 2) {
                    AlignmentSpan span = new AlignmentSpan(Layout.Alignment.ALIGN_OPPOSITE);
                    editText.applyStyleInRange(span, startIndex, endIndex);
                }
                // set text pieces style
                if (style.getAttributes() != null) {
                    for (Attribute attr : style.getAttributes()) {
                        int start = attr.getIndex();
                        int end = start + attr.getLength();
                        // Attribute indexes are absolute positions in the whole content, not
                        // offsets within the paragraph.
                        if (start == end) { // skip empty segment
                            continue;
                        }

                        // font size
                        if (attr.getSize() != null) {
                            // Only size levels 0 and 2 are restored, as sizes 14 and 19; level 1
                            // and any other value add no span.
                            if (attr.getSize() == 0) {
                                SizeSpan span = new SizeSpan(14);
                                editText.applyStyleInRange(span, start, end);
                            } else if (attr.getSize() == 2) {
                                SizeSpan span = new SizeSpan(19);
                                editText.applyStyleInRange(span, start, end);
                            }
                        }
                        // underline
                        if (attr.hasStyle(Attribute.STYLE_UNDERLINE)) {
                            UnderLineSpan span = new UnderLineSpan();
                            editText.applyStyleInRange(span, start, end);
                        }
                        // italic
                        if (attr.hasStyle(Attribute.STYLE_ITALIC)) {
                            ItalicSpan span = new ItalicSpan();
                            editText.applyStyleInRange(span, start, end);
                        }
                        // bold
                        if (attr.hasStyle(Attribute.STYLE_BOLD)) {
                            BoldSpan span = new BoldSpan();
                            editText.applyStyleInRange(span, start, end);
                        }
                        // strike through
                        if (attr.hasStyle(Attribute.STYLE_LINE_THROUGH)) {
                            DeleteSpan span = new DeleteSpan();
                            editText.applyStyleInRange(span, start, end);
                        }
                        // text color
                        if (!TextUtils.isEmpty(attr.getTextColor())) {
                            // A color that fails to parse gives 0, and no span is added; an
                            // explicit black parsed as 0 is dropped too.
                            int color = ColorUtils.parseColor(attr.getTextColor(), 0);
                            if (0 != color) {
                                ColorSpan span = new ColorSpan(color);
                                editText.applyStyleInRange(span, start, end);
                            }
                        }
                    }
                }
            }
        }
        return editText.getSpannableText();
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////

    private @Nullable List<ParagraphStyle> paragraphStyleList;

    private String fontId;

    /**
     * Convenience method to check if this rich text instance is empty or not. Empty means
     * there's no font data, no text style and no paragraph style data.
     */
    @JSONField(deserialize = false, serialize = false)
    public boolean isEmpty() {
        // A fontId alone, a quote marker alone or any paragraph entry makes the instance
        // non-empty.
        return TextUtils.isEmpty(fontId) // no font
                && txtStyle == null // no quotation marks
                && (paragraphStyleList == null || paragraphStyleList.isEmpty()); // no other styles
    }

    private TextStyle txtStyle;

    public RichTextExtraData() {} // NOP

    /**
     * Constructor that assigns initial value
     */
    public RichTextExtraData(SpannableStringBuilder content, String fontId, boolean isQuote) {
        update(content, fontId, isQuote);
    }

    @JSONField(name = "txt_style")
    public TextStyle getTxtStyle() {
        return txtStyle;
    }

    @JSONField(name = "txt_style")
    public void setTxtStyle(TextStyle txtStyle) {
        this.txtStyle = txtStyle;
    }

    @JSONField(name = "rta")
    public List<ParagraphStyle> getParagraphStyleList() {
        return paragraphStyleList;
    }

    @JSONField(name = "rta")
    public void setParagraphStyleList(List<ParagraphStyle> paragraphStyleList1) {
        this.paragraphStyleList = paragraphStyleList1;
    }

    public String getFontId() {
        return fontId;
    }

    public void setFontId(String fontId) {
        this.fontId = fontId;
    }

    /**
     * Accepts the legacy "richTextAttr" key on read and fills the same list as "rta".
     */
    @JSONField(name = "richTextAttr")
    @Deprecated
    // ignore on serialization; but don't ignore on deserialization! This is an legacy property.
    public void setOldParagraphStyleList(List<ParagraphStyle> paragraphStyleList) {
        this.paragraphStyleList = paragraphStyleList;
    }

    @JSONField(name = "richTextAttr")
    @Deprecated
    @Nullable
    public JSONArray getOldParagraphStyleList() {
        // hmm ... this method is called by fastjson when serializing.
        return null;
    }

    /**
     * Fill this instance from a rich text string. The result data can be used
     * together with the <i>content</i> string to restore the rich text later.
     *
     * @return this instance
     */
    public RichTextExtraData update(SpannableStringBuilder content, String fontId, boolean isQuote) {
        // Fields are only ever added to: a second call appends more paragraph entries and keeps an
        // earlier quote style even when isQuote is false.
        if (content == null) { // okay, fine no effect
            return this;
        }

        this.fontId = fontId;

        if (isQuote) {
            this.txtStyle = new TextStyle();
            txtStyle.quote = 1;
        }

        List<ParagraphSplit> split = splitParagraph(content);
        for (ParagraphSplit sp : split) {
            if (this.paragraphStyleList == null) {
                this.paragraphStyleList = new ArrayList<>();
            }
            ParagraphStyle s = new ParagraphStyle();
            // Every paragraph gets an entry, even an empty or unstyled one, so restore relies on
            // the indexes rather than list order.
            this.paragraphStyleList.add(s);

            s.index = sp.start;
            s.length = sp.end - sp.start;

            // paragraph styles, find first
            for (StyleSpec span : sp.spans) {
                // Style type 7 is alignment; if several alignment spans cover the paragraph, the
                // last one seen wins.
                switch (span.getStyleType()) {
                    case 7: // alignment
                        AlignmentSpan alignSpan = (AlignmentSpan) span;
                        if (alignSpan.getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                            s.alignment = 1;
                        } else if (alignSpan.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
                            s.alignment = 2;
                        } else {
                            s.alignment = 0;
                        }
                        break;
                    default:
                        break;
                }
            }

            // skip if there are no other spans
            if (sp.markers.size() == 0) {
                continue;
            }

            s.attributes = new ArrayList<>();

            List<SpanMarker> markers = sp.markers;
            // sort markers: by position (asc), then start markers before end markers
            Collections.sort(markers, (lhs, rhs) -> {
                if (lhs.position < rhs.position) {
                    return -1;
                } else if (lhs.position > rhs.position) {
                    return 1;
                }
                if (lhs.type < rhs.type) {
                    return -1;
                } else if (lhs.type > rhs.type) {
                    return 1;
                }
                return 0;
            });
            // generate style
            int current = 0;
            List<StyleSpec> activeSpans = new ArrayList<>();
            int markerCount = markers.size();
            SpanMarker m = markers.get(current);

            // build styles. style is not easy due to partially overlapping spans
            // keys: pay attention to boundary conditions like zero-length style sections
            int lastPosition = 0;    // last position after last handled span, a pointer/cursor
            while (current < markerCount) {
                // process all markers at the current position, so that activeSpans holds
                // the spans of the following segment
                while (m.position == lastPosition && current < markerCount) { // process all markers this time
                    if (m.type == SpanMarker.TYPE_START) {
                        activeSpans.add(m.span);
                    } else {
                        activeSpans.remove(m.span);
                    }
                    if (++current >= markerCount) {
                        break;
                    }
                    m = markers.get(current); // get next marker
                }

                // The final markers are all end markers, so nothing is emitted after them.
                if (current >= markerCount) {
                    break;
                }

                // now, handle style between last position and current position. Any concurrent spans
                // on this segment are recorded by activeSpans
                int pos = m.position;
                // Example: bold over 0..5 and italic over 3..8 give markers 0S,3S,5E,8E and
                // segments 0..3 bold, 3..5 bold+italic, 5..8 italic.
                Attribute a = generateAttribute(lastPosition, pos, activeSpans);
                if (a != null) {
                    s.attributes.add(a);
                }
                lastPosition = pos;
            } // handle next portion
        } // end for para segments
        return this;
    }

    /**
     * Generate one style object, if the style starts at <i>startIndex</i>, ends at <i>endIndex</i>,
     * and contains all the given styles
     *
     * @return an Attribute object to represent the style, or null for an empty segment
     */
    private @Nullable Attribute generateAttribute(int startIndex, int endIndex, List<StyleSpec> styles) {
        // Zero-length segments and gaps with no active span produce no attribute.
        if (startIndex == endIndex || styles.isEmpty()) {
            return null;
        }

        Attribute attr = new Attribute();
        attr.index = startIndex;
        attr.length = endIndex - startIndex;
        for (StyleSpec span : styles) {
            switch (span.getStyleType()) {
                case 1:
                    attr.style |= Attribute.STYLE_BOLD;
                    break;

                case 2:
                    attr.style |= Attribute.STYLE_ITALIC;
                    break;

                case 3:
                    attr.style |= Attribute.STYLE_LINE_THROUGH;
                    break;

                case 4:
                    attr.style |= Attribute.STYLE_UNDERLINE;
                    break;

                case 5: // color
                    // Keeps the last six hex digits, dropping alpha: 0xFF112233 becomes "112233".
                    // Shorter strings make substring throw and are kept whole.
                    attr.textColor = Integer.toHexString(((ColorSpan) span).getForegroundColor());
                    int length = attr.textColor.length();
                    try {
                        attr.textColor = attr.textColor.substring(length - 6, length);
                    } catch (Exception e) {
                        // no op
                    }
                    break;

                case 6: // size
                    int size = ((SizeSpan) span).getSize();
                    // Sizes 17 and above give level 2, so the 30 branch is never reached; anything
                    // below 17 gives level 0.
                    if (size >= 17) {
                        attr.size = 2;
                    } else if (size >= 30) {
                        attr.size = 1;
                    } else {
                        attr.size = 0;
                    }
                    break;

                default:
                    break;
            }
        }

        return attr;
    }

    /**
     * A paragraph segment with its style spans and boundaries
     */
    private static class ParagraphSplit {
        int start;
        int end;
        @NonNull List<StyleSpec> spans = new ArrayList<>();
        @NonNull List<SpanMarker> markers = new ArrayList<>();
    }

    private static class SpanMarker {
        static final int TYPE_START = 1;
        static final int TYPE_END = 2;
        int type;
        int position;
        StyleSpec span;
    }

    /**
     * Splits on '\n'; the newline itself belongs to no paragraph, and each paragraph's end is
     * exclusive.
     */
    private List<ParagraphSplit> splitParagraph(SpannableStringBuilder content) {
        List<ParagraphSplit> splits = new ArrayList<>();
        if (content == null || content.length() == 0) {
            return splits;
        }

        String text = content.toString();

        int start = 0;
        int end = 0;

        // A trailing '\n' adds no final empty paragraph, since start then equals the length; a run
        // of "\n\n" gives an empty one between.
        while (start < text.length()) {
            end = text.indexOf('\n', start);
            if (end < 0) {
                // no more \n. the current segment is the last one
                end = text.length();
            }

            ParagraphSplit sp = new ParagraphSplit();
            sp.start = start;
            sp.end = end;

            if (start < end) {
                // getSpans also returns spans that only touch the range boundary, which is why the
                // ends are clamped below.
                StyleSpec[] spans = content.getSpans(start, end, StyleSpec.class);
                for (StyleSpec span : spans) {
                    if (isParagraphStyleable(span)) { // paragraph-wide style
                        sp.spans.add(span);
                    } else { // non paragraph-wide style
                        int sstart = content.getSpanStart(span);
                        int send = content.getSpanEnd(span);
                        // Spans with no width inside the content are dropped before any marker is
                        // created.
                        if (send <= sstart) {
                            continue; // skip empty spans
                        }
                        if (sstart < start) { // clamp to this paragraph
                            sstart = start;
                        }
                        if (send > end) {
                            send = end;
                        }

                        SpanMarker m = new SpanMarker();
                        m.position = sstart;
                        m.type = SpanMarker.TYPE_START;
                        m.span = span;
                        sp.markers.add(m);

                        m = new SpanMarker();
                        m.position = send;
                        m.type = SpanMarker.TYPE_END;
                        m.span = span;
                        sp.markers.add(m);
                    }
                }
            }

            splits.add(sp);

            // Steps past the newline; when end is the text length this ends the loop.
            start = end + 1; // the \n character is skipped
        }
        return splits;
    }

    private boolean isParagraphStyleable(StyleSpec span) {
        // Types 7 and 8 cover whole paragraphs and are kept apart from character spans; only 7 is
        // read back in update.
        return span.getStyleType() == 7
                || span.getStyleType() == 8;
    }
}
