/*
 * A TextWatcher registered by RichEditText that reports every edit to the editor's listeners. On
 * each edit it applies pending styles and refreshes newline boundaries, then normalizes spans over
 * the new text. notifyDepth is raised meanwhile, so RichEditSpanWatcher ignores the span changes
 * this causes.
 */
package com.jalnelix.tuwen.ui.view.richedit;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalnelix.tuwen.ui.view.richedit.style.StyleRange;

class RichEditTextWatcher implements TextWatcher {

    final RichEditText editor;

    RichEditTextWatcher(RichEditText editor) {
        this.editor = editor;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        for(RichEditListener listener :editor.listeners){
            listener.onBeforeTextChange(editor.getSpannableText());
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        editor.notifyDepth++;
        // Only a pure insertion applies records whose offset equals the insertion point to the
        // inserted text; every record is then dropped, matched or not. Example: a pending bold at
        // 4 and "ab" typed at 4 give bold over 4..6.
        if(editor.spanRecords != null && before == 0 && count > 0){
            for(StyleRange record : editor.spanRecords){
                if(record != null && record.getStart() == start){
                    int end = start + count;
                    int flags = record.getStyle().getChangeFlags(start,end);
                    editor.applyStyleWithFlags(record.getStyle(),start,end,flags,false);
                }
            }
            editor.spanRecords.clear();
        }
        editor.refreshNewlineBoundary(s,start,before,count);
        // Object.class makes the pass check spans of any type over the inserted text, not only
        // StyleSpec spans.
        editor.convertLegacySpans(Object.class,start,start+count);
        editor.notifyDepth--;
    }

    @Override
    public void afterTextChanged(Editable s) {
        for(RichEditListener listener :editor.listeners){
            listener.onAfterTextChange(editor.getSpannableText());
        }
    }

}
