/*
 * Closes the reply dialog on cancel. It hides the soft keyboard first, while the edit field is
 * still attached to the dialog's window.
 */
package com.jalnelix.tuwen.article.comment;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ReplyCommentDialog dialog;

    CancelClickListener(ReplyCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.hideKeyboard();
        dialog.dismiss();
    }
}
