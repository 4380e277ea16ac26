/*
 * A SpanWatcher that asks its RichEditText to relayout the lines next to newlines whenever a span
 * implementing UpdateLayout is added, removed or moved. It shares the editor's notifyDepth
 * counter. Each callback does nothing while that count is above zero, and raises it during its own
 * work. This keeps the temporary span set by refreshNewlineBoundary from starting a nested
 * refresh.
 */
package com.jalnelix.tuwen.ui.view.richedit;

import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.style.UpdateLayout;

class RichEditSpanWatcher implements SpanWatcher {

    final RichEditText editor;

    RichEditSpanWatcher(RichEditText editor){
        this.editor = editor;
    }

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {
        if(editor.notifyDepth <= 0){
            editor.notifyDepth++;
            if(what instanceof UpdateLayout){
                editor.refreshNewlineBoundary(text,start,end - start,end - start);
            }
            editor.notifyDepth--;
        }
    }

    @Override
    public void onSpanRemoved(Spannable text, Object what, int start, int end) {
        if(editor.notifyDepth <= 0){
            editor.notifyDepth++;
            if(what instanceof UpdateLayout){
                editor.refreshNewlineBoundary(text, start, end - start, end - start);
            }
            editor.notifyDepth--;
        }
    }

    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
        if(editor.notifyDepth <= 0){
            editor.notifyDepth++;
            if(what instanceof UpdateLayout){
                // For a moved span both the old and the new ranges are refreshed, and each range
                // length is passed as both the before and the after length.
                editor.refreshNewlineBoundary(text,ostart,oend - ostart,oend - ostart);
                editor.refreshNewlineBoundary(text,nstart,nend - nstart,nend - nstart);
            }
            editor.notifyDepth--;
        }
    }
}
