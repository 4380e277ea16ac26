/*
 * A rich-text editor that keeps its styling as StyleSpec spans on a SpannableStringBuilder. When a
 * style is applied, overlapping spans of the same class are merged or split. applyStyleInRange
 * absorbs an equal span into the new one and trims or drops differing spans of that class.
 * removeStyle trims or drops spans over the range. When the effective range is empty, the style is
 * stored as a pending StyleRange in spanRecords, which RichEditTextWatcher applies to the next
 * text typed at that offset. On each selection, focus or text change, convertLegacySpans clears
 * those records and normalizes span flags.
 */
package com.jalnelix.tuwen.ui.view.richedit;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.math.MathUtils;
import android.support.v7.widget.AppCompatEditText;
import android.text.NoCopySpan;
import android.text.SpanWatcher;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ParagraphStyle;
import android.text.style.QuoteSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import com.jalnelix.tuwen.ui.view.richedit.style.StyleRange;
import com.jalnelix.tuwen.ui.view.richedit.style.StyleSpec;
import com.jalnelix.tuwen.ui.view.richedit.style.span.BoldSpan;
import com.jalnelix.tuwen.ui.view.richedit.style.span.ColorSpan;
import com.jalnelix.tuwen.ui.view.richedit.style.span.DeleteSpan;
import com.jalnelix.tuwen.ui.view.richedit.style.span.ItalicSpan;
import com.jalnelix.tuwen.ui.view.richedit.style.span.SizeSpan;
import com.jalnelix.tuwen.ui.view.richedit.style.span.UnderLineSpan;
import com.jalnelix.tuwen.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RichEditText extends AppCompatEditText {

    /**
     * Package-private so the watchers can reach it; each listener gets onBeforeTextChange and
     * onAfterTextChange around styling changes and, through RichEditTextWatcher, around every text
     * edit.
     */
    List<RichEditListener> listeners = new ArrayList<RichEditListener>();
    /**
     * Holds pending styles for an empty range, each with equal start and end, to be applied to
     * text inserted at that offset. convertLegacySpans clears the list, so a record lasts only
     * until the next selection change, focus change or edit.
     */
    List<StyleRange> spanRecords = new ArrayList<StyleRange>();
    /**
     * While true, convertLegacySpans rebuilds the first non-StyleSpec span it meets as the
     * matching StyleSpec and then resets the flag to false.
     */
    private boolean spanConversionPending = false;
    /**
     * A re-entrancy counter. RichEditTextWatcher raises it during onTextChanged and
     * RichEditSpanWatcher raises it during its callbacks. The span watcher ignores events while it
     * is above zero.
     */
    int notifyDepth = 0;
    /**
     * Registered in every constructor through registerWatchers.
     */
    protected TextWatcher textWatcher = new RichEditTextWatcher(this);
    protected SpanWatcher spanWatcher = new RichEditSpanWatcher(this);


    /**
     * Sorts the longest ranges first; ranges of equal length are ordered by the smaller end first.
     * Example: 0..5 comes before 2..4 (length 5 against 2), and 0..2 comes before 1..3 (same
     * length, end 2 before end 3).
     */
    private Comparator<StyleRange> spanOrder = (o1, o2) -> {
        int sort = 1;
        int len1 = o1.getEnd() - o1.getStart();
        int len2 = o2.getEnd() - o2.getStart();
        if (len1 < len2) {
            sort = 1;
        } else if (len1 > len2) {
            sort = -1;
        } else if (o1.getEnd() > o2.getEnd()) {
            sort = 1;
        } else if (o1.getEnd() < o2.getEnd()) {
            sort = -1;
        } else {
            sort = 0;
        }
        return sort;
    };
    /**
     * Bit 0x1, set by setFlagEnabled(true), makes getEffectiveRange cover the whole text and makes
     * getEffectiveFlags return 18.
     */
    private int styleFlags;

    public RichEditText(Context context) {
        super(context);
        registerWatchers();
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerWatchers();
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerWatchers();
    }

    public void addListener(RichEditListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RichEditListener listener) {
        listeners.remove(listener);
    }

    /**
     * While bit 1 is set, every apply or remove acts on the whole text, whatever range is passed
     * in.
     */
    public void setFlagEnabled(boolean enabled) {
        if (enabled) {
            enableFlags(1);
        } else {
            disableFlags(1);
        }
    }


    @Override
    public boolean onTextContextMenuItem(int id) {
        // Swapping the id makes TextView take its plain-text paste path, so clipboard styling is
        // not pasted whenever DeviceUtils.shouldPasteAsPlainText returns true.
        if (id == android.R.id.paste && DeviceUtils.shouldPasteAsPlainText()) {
            id = android.R.id.pasteAsPlainText;
        }
        return super.onTextContextMenuItem(id);
    }

    public <T extends StyleSpec> List<StyleRange> getSpansInSelection(Class<T> spanClass) {
        return getSpansInRange(getSelectionStart(), getSelectionEnd(), spanClass);
    }

    /**
     * Returns two kinds of entries. The first is pending records of spanClass whose start and end
     * match the range exactly. The second is spans of spanClass on the text that overlap the range
     * or extend into it at a boundary. The list is sorted with spanOrder only when the text holds
     * such spans.
     */
    public <T extends StyleSpec> List<StyleRange> getSpansInRange(int start, int end, Class<T> spanClass) {
        List<StyleRange> spanList = new ArrayList<>();

        for (StyleRange record : spanRecords) {
            if (record.getStart() == start && record.getEnd() == end && spanClass.isAssignableFrom(record.getStyle().getClass())) {
                spanList.add(record);
            }
        }
        StyleSpec[] spans = getSpannableText().getSpans(start, end, spanClass);
        if (spans.length != 0) {
            SpannableStringBuilder spanText = getSpannableText();
            for (StyleSpec span : spans) {
                int spanStart = spanText.getSpanStart(span);
                int spanEnd = spanText.getSpanEnd(span);
                int flags = spanText.getSpanFlags(span);
                // Flag bits follow Spanned: the low four bits are the end flag and the next four
                // the start flag. A span that ends at start with end flag 1 (exclusive end), or
                // starts at end with start flag 2 (exclusive start), only touches the range, so it
                // is skipped.
                if ((spanEnd == start && (flags & 0x0000000F) == 0x00000001) || (spanStart == end && (flags & 0x000000F0) >> 4 == 0x00000002)) {
                    continue;
                }
                // The StyleRange wraps the live span object; its offsets and flags are a snapshot
                // taken at this moment.
                StyleRange spanRecord = new StyleRange(span, spanStart, spanEnd, flags);
                spanList.add(spanRecord);
            }
            Collections.sort(spanList, spanOrder);
        }
        return spanList;
    }


    public void removeStyleInSelection(Class<? extends StyleSpec> spanClass) {
        removeStyle(spanClass, getSelectionStart(), getSelectionEnd());
    }

    /**
     * Works on the effective range, so ParagraphStyle classes cover whole paragraphs and the
     * whole-text flag covers everything. It drops pending records of exactly this class and range,
     * deletes spans lying inside the range and trims spans that stick out on either side.
     */
    public void removeStyle(Class<? extends StyleSpec> spanClass, int selStart, int selEnd) {
        if (spanClass != null) {
            int[] range = getEffectiveRange(spanClass, selStart, selEnd);
            int rangeMin = range[0];
            int rangeMax = range[1];
            notifyBeforeChange();
            removeSpanRecords(spanClass, rangeMin, rangeMax);
            SpannableStringBuilder spanText = getSpannableText();
            StyleSpec[] spans = spanText.getSpans(rangeMin, rangeMax, spanClass);
            if (spans != null && spans.length > 0) {
                StyleSpec[] arrayOfSpan = spans;
                int i = spans.length;
                for (int j = 0; j < i; j++) {
                    StyleSpec span = arrayOfSpan[j];
                    int spanStart = spanText.getSpanStart(span);
                    int spanEnd = spanText.getSpanEnd(span);
                    int flags = spanText.getSpanFlags(span);
                    boolean newSpanCreated = false;
                    // Zero-length spans are removed wherever they sit in the range.
                    if (spanStart == spanEnd) {
                        spanText.removeSpan(span);
                    } else if (spanStart >= rangeMin && spanEnd <= rangeMax) {
                        spanText.removeSpan(span);
                    } else {
                        // The left remainder keeps its start flag but gets end flag 1, so text
                        // typed at the cut is not styled. Flags of 51 (Spanned.SPAN_PARAGRAPH) are
                        // kept as they are.
                        if (spanStart < rangeMin) {
                            int newStartFlags = flags;
                            if (flags != 51) {
                                newStartFlags = (flags & 0xF0) | 0x00000001;
                            }
                            spanText.setSpan(span, spanStart, rangeMin, newStartFlags);
                            newSpanCreated = true;
                        }
                        // Example: a bold span over 0..10 and a removal over 3..6 leave the span
                        // on 0..3 and a copy on 6..10 with start flag 2.
                        if (spanEnd > rangeMax) {
                            int newEndFlags = flags;
                            if (flags != 51) {
                                newEndFlags = (flags & 0x0000000F) | 0x00000020;
                            }
                            // A span object can be attached to the text only once, so when the
                            // left piece already reuses it the right piece needs a copy.
                            StyleSpec newSpan = newSpanCreated ? span.copy() : span;
                            spanText.setSpan(newSpan, rangeMax, spanEnd, newEndFlags);
                        }
                    }
                }
            }
            setSelection(getSelectionStart(), getSelectionEnd());
            notifyAfterChange();
        }
    }

    public void applyStyleToSelection(StyleSpec span) {
        if (span != null) {
            applyStyleInRange(span, getSelectionStart(), getSelectionEnd());
        }
    }

    /**
     * The span supplies its own flags for the range through getChangeFlags, and listeners are
     * notified of the change.
     */
    public void applyStyleInRange(StyleSpec span, int selStart, int selEnd) {
        if (span != null) {
            applyStyleWithFlags(span, selStart, selEnd, span.getChangeFlags(selStart, selEnd), true);
        }
    }

    /**
     * record only controls whether listeners are notified; internal callers pass false, and the
     * text watcher reports those edits itself.
     */
    protected void applyStyleWithFlags(StyleSpec span, int selStart, int selEnd, int flags, boolean record) {
        SpannableStringBuilder spanText = getSpannableText();
        int[] range = getEffectiveRange(span.getClass(), selStart, selEnd);
        int newFlags = getEffectiveFlags(span.getClass(), selStart, selEnd, flags);
        boolean newSpanCreated = false;
        // rangeMax holds the start of the effective range and rangeMin its end; both move outward
        // as equal spans are merged below.
        int rangeMax = range[0];
        int rangeMin = range[1];
        StyleSpec[] spans = spanText.getSpans(rangeMax, rangeMin, span.getClass());
        if (record) {
            notifyBeforeChange();
        }
        // An empty range cannot hold a span. The style becomes a pending record instead, replacing
        // any record of the same class at this offset, and it is applied to the next text inserted
        // there.
        if (rangeMax == rangeMin) {
            removeSpanRecords(span.getClass(), rangeMax, rangeMin);
            flags = span.getChangeFlags(rangeMax, rangeMin);
            StyleRange spanRecord = new StyleRange(span, rangeMax, rangeMin, flags);
            spanRecords.add(spanRecord);
        } else {
            if (spans != null && spans.length != 0) {
                // newFlags is split into its start and end nibbles. These become the final span's
                // flags, except where an absorbed span reaches further out and supplies its own.
                int newStartFlags = (newFlags & 0x000000F0) >> 4;
                int newEndFlags = newFlags & 0x0000000F;
                StyleSpec[] arrayOfSpan = spans;
                int i = spans.length;
                for (int j = 0; j < i; j++) {
                    StyleSpec existingSpan = arrayOfSpan[j];
                    int spanStart = spanText.getSpanStart(existingSpan);
                    int spanEnd = spanText.getSpanEnd(existingSpan);
                    flags = spanText.getSpanFlags(existingSpan);
                    int startFlags = (flags & 0x000000F0) >> 4;
                    int endFlags = flags & 0x0000000F;
                    // A span equal to the new one is absorbed: the range grows to its outer edges
                    // and its edge flags are kept there. Example: an existing bold 0..3 and a new
                    // bold 2..5 give one bold span over 0..5, with the old start flag and the new
                    // end flag.
                    if ((existingSpan.equals(span))) {
                        if (spanStart >= rangeMax) {
                            startFlags = newStartFlags;
                            spanStart = rangeMax;
                        }
                        if (spanEnd <= rangeMin) {
                            endFlags = newEndFlags;
                            spanEnd = rangeMin;
                        }
                        spanText.removeSpan(existingSpan);
                        rangeMin = spanEnd;
                        newEndFlags = endFlags;
                    } else if (spanStart >= rangeMax && spanEnd <= rangeMin) {
                        startFlags = newStartFlags;
                        spanStart = rangeMax;
                        spanText.removeSpan(existingSpan);
                    } else {
                        // A differing span that sticks out is split around the range. Its left
                        // piece gets end flag 1 when the new span has start flag 1. Its right
                        // piece gets start flag 2 when the new span has end flag 2. Text typed at
                        // such a boundary then takes only the new style.
                        newSpanCreated = false;
                        if (spanStart < rangeMax) {
                            int newStartFlagsFull = 0;
                            if (newStartFlags == 1) {
                                newStartFlagsFull = (startFlags << 4) | 0x00000001;
                            } else {
                                newStartFlagsFull = flags;
                            }
                            spanText.setSpan(existingSpan, spanStart, rangeMax, newStartFlagsFull);
                            newSpanCreated = true;
                        }
                        if (spanEnd > rangeMin) {
                            int newEndFlagsFull = 0;
                            if (newEndFlags == 2) {
                                newEndFlagsFull = endFlags | 0x00000020;
                            } else {
                                newEndFlagsFull = flags;
                            }
                            StyleSpec newSpan = newSpanCreated ? existingSpan.copy() : existingSpan;
                            spanText.setSpan(newSpan, rangeMin, spanEnd, newEndFlagsFull);
                        }
                        startFlags = newStartFlags;
                        spanStart = rangeMax;
                    }
                    // Carries the possibly widened start offset and start flag forward, so later
                    // spans and the final setSpan see the merged range.
                    newStartFlags = startFlags;
                    rangeMax = spanStart;
                }
                // The new span is attached once over the merged range, with the start and end
                // flags gathered in the loop.
                spanText.setSpan(span, rangeMax, rangeMin, (newStartFlags << 4) | newEndFlags);
            } else {
                // No span of this class overlaps, so the span is attached as given with newFlags.
                spanText.setSpan(span, rangeMax, rangeMin, newFlags);
            }
            setSelection(getSelectionStart(), getSelectionEnd());
            if (record) {
                notifyAfterChange();
            }
        }
    }

    /**
     * Casts getText(); a ClassCastException follows if the Editable is not a
     * SpannableStringBuilder.
     */
    public SpannableStringBuilder getSpannableText() {
        return (SpannableStringBuilder) getText();
    }


    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // This pass also clears spanRecords, so a pending style from an empty selection is dropped
        // as soon as the selection changes.
        convertLegacySpans(StyleSpec.class, 0, getSpannableText().length());
        if (listeners != null) {
            for (RichEditListener listener : listeners) {
                listener.onSelectionChanged(selStart, selEnd);
            }
        }
    }

    /**
     * Focus changes run the same clean-up pass over the whole text as selection changes.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        convertLegacySpans(StyleSpec.class, 0, getSpannableText().length());
    }


    private void registerWatchers() {
        addTextChangedListener(textWatcher);
    }

    protected void notifyBeforeChange() {
        for (RichEditListener listener : listeners) {
            listener.onBeforeTextChange(getSpannableText());
        }
    }

    protected void notifyAfterChange() {
        for (RichEditListener listener : listeners) {
            listener.onAfterTextChange(getSpannableText());
        }
    }

    /**
     * Matches the class exactly, not subclasses, and only records with this exact start and end.
     * After a removal, i and size are stepped back so the entry that shifts into slot i is not
     * skipped.
     */
    private void removeSpanRecords(Class<? extends StyleSpec> type, int start, int end) {
        int size = spanRecords.size();
        for (int i = 0; i < size; i++) {
            StyleRange record = spanRecords.get(i);
            if (record != null && record.getStart() == start && record.getEnd() == end && record.getStyle().getClass().equals(type)) {
                spanRecords.remove(i);
                i--;
                size--;
            }
        }
    }

    /**
     * Always clears spanRecords first. In the range, zero-length StyleSpec spans are removed and
     * the others are re-set with the flags their getChangeFlags reports, when those differ. Spans
     * of other types are handled only while spanConversionPending is true.
     */
    protected void convertLegacySpans(Class<?> type, int selStart, int selEnd) {
        if (spanRecords != null) {
            spanRecords.clear();
        }
        SpannableStringBuilder spanText = getSpannableText();
        if (spanText != null) {
            Object[] spans = spanText.getSpans(selStart, selEnd, type);
            for (Object span : spans) {
                int spanStart = spanText.getSpanStart(span);
                int spanEnd = spanText.getSpanEnd(span);
                int flags = spanText.getSpanFlags(span);
                if (span instanceof StyleSpec) {
                    StyleSpec styleSpan = (StyleSpec) span;
                    if (spanStart == spanEnd) {
                        spanText.removeSpan(styleSpan);
                    } else {
                        int changeFlags = styleSpan.getChangeFlags(spanStart, spanEnd);
                        if (flags != changeFlags) {
                            spanText.setSpan(styleSpan, spanStart, spanEnd, changeFlags);
                        }
                    }
                } else if (spanConversionPending) {
                    spanConversionPending = false;
                    if (span instanceof StyleSpan) {
                        StyleSpan legacySpan = (StyleSpan) span;
                        int legacyStyle = legacySpan.getStyle();
                        // A StyleSpan with Typeface.BOLD_ITALIC has both bits set and yields two
                        // spans, a BoldSpan and an ItalicSpan.
                        if ((legacyStyle & Typeface.BOLD) == Typeface.BOLD) {
                            BoldSpan boldSpan = new BoldSpan();
                            int newFlags = boldSpan.getChangeFlags(spanStart, spanEnd);
                            applyStyleWithFlags(boldSpan, spanStart, spanEnd, newFlags, false);
                        }
                        if ((legacyStyle & Typeface.ITALIC) == Typeface.ITALIC) {
                            ItalicSpan italicSpan = new ItalicSpan();
                            int newFlags = italicSpan.getChangeFlags(spanStart, spanEnd);
                            applyStyleWithFlags(italicSpan, spanStart, spanEnd, newFlags, false);
                        }
                    } else if (span instanceof StrikethroughSpan) {
                        DeleteSpan deleteSpan = new DeleteSpan();
                        int newFlags = deleteSpan.getChangeFlags(spanStart, spanEnd);
                        applyStyleWithFlags(deleteSpan, spanStart, spanEnd, newFlags, false);
                    } else if (span instanceof UnderlineSpan) {
                        UnderLineSpan underLineSpan = new UnderLineSpan();
                        int newFlags = underLineSpan.getChangeFlags(spanStart, spanEnd);
                        applyStyleWithFlags(underLineSpan, spanStart, spanEnd, newFlags, false);
                    } else if (span instanceof ForegroundColorSpan) {
                        ColorSpan colorSpan = new ColorSpan(((ForegroundColorSpan) span).getForegroundColor());
                        int newFlags = colorSpan.getChangeFlags(spanStart, spanEnd);
                        applyStyleWithFlags(colorSpan, spanStart, spanEnd, newFlags, false);
                    } else if (span instanceof AlignmentSpan) {
                        com.jalnelix.tuwen.ui.view.richedit.style.span.AlignmentSpan alignmentSpan = new com.jalnelix.tuwen.ui.view.richedit.style.span.AlignmentSpan(((AlignmentSpan) span).getAlignment());
                        int newFlags = alignmentSpan.getChangeFlags(spanStart, spanEnd);
                        applyStyleWithFlags(alignmentSpan, spanStart, spanEnd, newFlags, false);
                    } else if (span instanceof AbsoluteSizeSpan) {
                        SizeSpan sizeSpan = new SizeSpan(((AbsoluteSizeSpan) span).getSize());
                        int newFlags = sizeSpan.getChangeFlags(spanStart, spanEnd);
                        applyStyleWithFlags(sizeSpan, spanStart, spanEnd, newFlags, false);
                    } else if (span instanceof QuoteSpan) {
                        com.jalnelix.tuwen.ui.view.richedit.style.span.QuoteSpan quoteSpan = new com.jalnelix.tuwen.ui.view.richedit.style.span.QuoteSpan();
                        int newFlags = quoteSpan.getChangeFlags(spanStart, spanEnd);
                        applyStyleWithFlags(quoteSpan, spanStart, spanEnd, newFlags, false);
                    }
                    // NoCopySpan markers stay on the text. Any other converted span is removed
                    // afterwards, including one with no StyleSpec equivalent.
                    if (!(span instanceof NoCopySpan)) {
                        spanText.removeSpan(span);
                    }
                }
            }
        }
    }

    /**
     * Returns {start, end}. With bit 1 of styleFlags set it covers the whole text. Otherwise
     * ParagraphStyle classes widen to paragraph bounds, both ends are clamped to the text, and a
     * start past the end is lowered to the end. Example: in "ab\ncd", a ParagraphStyle at 4..4
     * gives 3..5.
     */
    protected int[] getEffectiveRange(Class<? extends StyleSpec> spanClass, int start, int end) {
        int[] range = new int[2];
        int max = getSpannableText().length();
        if ((styleFlags & 0x00000001) == 1) {
            range[0] = 0;
            range[1] = max;
        } else {
            range[0] = start;
            range[1] = end;
            if (ParagraphStyle.class.isAssignableFrom(spanClass)) {
                range[0] = getParagraphStart(start);
                range[1] = getParagraphEnd(end);
            }
            range[0] = MathUtils.clamp(range[0], 0, max);
            range[1] = MathUtils.clamp(range[1], 0, max);
            range[0] = range[0] > range[1] ? range[1] : range[0];
        }
        return range;
    }

    /**
     * 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE and pairs with the whole-text range, so text added at
     * either edge takes the style; otherwise the caller's flags pass through.
     */
    protected int getEffectiveFlags(Class<? extends StyleSpec> spanClass, int start, int end, int flags) {
        if ((styleFlags & 0x00000001) == 1) {
            return 18;
        } else {
            return flags;
        }
    }

    /**
     * Clamps start to the text length, then scans back from the character before it to the nearest
     * newline and returns the offset just after it, or 0 if there is none.
     */
    protected int getParagraphStart(int start) {
        SpannableStringBuilder spanText = getSpannableText();
        int max = spanText.length();
        start = start > max ? max : start;
        for (int i = start - 1; i >= 0; i--) {
            if (spanText.charAt(i) == '\n') {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Scans forward from end for a newline and returns the offset after it, so the paragraph
     * includes its newline. Example: in "ab\ncd", end 1 gives 3; with no newline the text length
     * is returned.
     */
    protected int getParagraphEnd(int end) {
        SpannableStringBuilder spanText = getSpannableText();
        int max = spanText.length();
        end = end > max ? max : end;
        for (int i = end; i < max; i++) {
            if (spanText.charAt(i) == '\n') {
                return i + 1;
            }
        }
        return max;
    }

    // 临时设置并移除一个span，促使换行符两侧的行重新布局
    protected void refreshNewlineBoundary(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Returns early when the changed region reaches the last character or start is negative,
        // so both charAt calls stay in range; nothing is refreshed at the very end of the text.
        if (start + lengthAfter >= text.length() || start < 0) {
            return;
        }
        // A newline at start gets a span that reaches one character back, so the line before it is
        // laid out again too.
        if (text.charAt(start) == '\n' && start > 0) {
            BoldSpan span = new BoldSpan();
            getSpannableText().setSpan(span, start - 1, start + lengthAfter + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSpannableText().removeSpan(span);
        }
        // A newline just after the changed region gets a span from start through that newline.
        if (lengthAfter > 0 && text.charAt(start + lengthAfter) == '\n') {
            BoldSpan span = new BoldSpan();
            getSpannableText().setSpan(span, start, start + lengthAfter + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSpannableText().removeSpan(span);
        }
    }

    protected void enableFlags(int flags) {
        styleFlags |= flags;
    }

    protected void disableFlags(int flags) {
        // flags ^ -1 equals ~flags, so only the given bits are cleared.
        styleFlags &= (flags ^ -1);
    }
}
