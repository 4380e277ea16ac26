/*
 * Movement method that makes ClickableSpans in a TextView react to touch. A press on a span
 * selects its text range, a release on a span fires its onClick, and a press or release elsewhere
 * clears the selection. getInstance hands out one shared instance, created lazily on first call.
 */
package com.jalnelix.tuwen.ui.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends BaseMovementMethod {

    private static LinkTouchMovementMethod instance;

    public static LinkTouchMovementMethod getInstance() {
            if (instance == null)
            instance = new LinkTouchMovementMethod();
            return instance;
            }

    @Override
    public boolean onTouchEvent(TextView view, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();


        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point from view coordinates to layout coordinates by subtracting
            // padding and adding scroll. For example, y=50 in a view with 10 px top padding,
            // scrolled by 100, maps to layout y=140.
            x -= view.getTotalPaddingLeft();
            y -= view.getTotalPaddingTop();

            x += view.getScrollX();
            y += view.getScrollY();

            Layout layout = view.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // The zero-width range at off finds the spans covering that character. When several
            // overlap, only the first one returned is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(view);
                } else  {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                // Returning true consumes the event. Touches away from any span, and actions other
                // than down and up, fall through to return false.
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }


        return false;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        // Clears any selection left from before, so newly attached text starts unselected.
        Selection.removeSelection(text);
    }
}
