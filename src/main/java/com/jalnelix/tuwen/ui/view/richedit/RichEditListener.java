/*
 * Callbacks a RichEditText sends when its selection moves and before and after its text or styling
 * changes.
 */
package com.jalnelix.tuwen.ui.view.richedit;

import android.text.SpannableStringBuilder;

public interface RichEditListener {

    void onSelectionChanged(int selStart, int selEnd);

    void onBeforeTextChange(SpannableStringBuilder text);

    void onAfterTextChange(SpannableStringBuilder text);
}
