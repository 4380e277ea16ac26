/*
 * Sets a typeface on a text view only when it differs from the current one, treating null as
 * Typeface.DEFAULT.
 */
package com.jalnelix.tuwen.font;

import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.TextView;

public class TypefaceUtils {

    public static void applyTypeface(TextView textView, Typeface typeface) {
        // The check is repeated after null becomes DEFAULT, so a view already using DEFAULT is
        // left alone.
        if (textView.getTypeface() != typeface) {
            if (typeface == null) {
                typeface = Typeface.DEFAULT;
            }
            if (textView.getTypeface() !=typeface) {
                // For an EditText, the selection is read before the text is reset and restored
                // afterwards, since setText would otherwise move it.
                if (textView instanceof EditText) {
                    int selectionStart = textView.getSelectionStart();
                    int selectionEnd = textView.getSelectionEnd();
                    textView.setText(textView.getText());
                    ((EditText) textView).setSelection(selectionStart, selectionEnd);
                }
                textView.setTypeface(typeface);
            }
        }
    }
}
