/*
 * Raises the soft keyboard for the reply dialog's edit field. ReplyCommentDialog posts it to that
 * field at creation, so it runs only after the view is attached. It asks the input method manager
 * both to show input for the field and to toggle the soft input.
 */
package com.jalnelix.tuwen.article.comment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final ReplyCommentDialog dialog;

    ShowKeyboardRunnable(ReplyCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) dialog.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(dialog.editText, InputMethodManager.RESULT_SHOWN);
        imm.toggleSoftInput(InputMethodManager.RESULT_SHOWN,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
