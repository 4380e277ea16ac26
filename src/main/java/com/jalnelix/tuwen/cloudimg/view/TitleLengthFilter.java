/*
 * Caps the album title through the inherited LengthFilter and shows a "title limit reached" toast
 * when an edit would pass the limit.
 */
package com.jalnelix.tuwen.cloudimg.view;

import android.text.InputFilter;
import android.text.Spanned;

import com.jalnelix.tuwen.utils.ToastUtils;

class TitleLengthFilter extends InputFilter.LengthFilter {
    final CreateAlbumDialog dialog;
    final int maxLength;

    /**
     * Constructor.
     *
     * @param max             The maximum length that input string can reach.
     */
    TitleLengthFilter(CreateAlbumDialog dialog, int max, int albumNameLength) {
        super(max);
        this.dialog = dialog;
        // CreateAlbumDialog passes nameLimit for both arguments, so the toast threshold equals the
        // truncation limit.
        maxLength = albumNameLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Max length check.
        if (dest.length() + end > maxLength) {
            // With a limit of 10 and 10 characters present, typing one more gives 10 + 1 > 10, so
            // the toast shows and the inherited filter drops the input.
            ToastUtils.showToast(dialog.getContext(), "标题字数已达上限");
        }
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
