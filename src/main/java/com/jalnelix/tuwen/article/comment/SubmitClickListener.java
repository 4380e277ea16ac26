/*
 * The submit handler for the reply dialog. It hides the keyboard, shows loading and sends the
 * reply only when the input passes validation and a parent comment is set. Invalid input gets only
 * validateInput's toast, and a missing item does nothing visible.
 */
package com.jalnelix.tuwen.article.comment;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final ReplyCommentDialog dialog;

    SubmitClickListener(ReplyCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.validateInput() && dialog.item != null) {
            dialog.hideKeyboard();
            dialog.showLoading();
            dialog.submitComment();
        }
    }
}
