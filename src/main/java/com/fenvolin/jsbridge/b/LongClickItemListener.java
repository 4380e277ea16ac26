/*
 * Click handler for the dialog's option list. It takes the tapped label from the dialog's adapter,
 * passes it to onItemSelected, and only then dismisses the dialog.
 */
package com.fenvolin.jsbridge.b;

import android.view.View;
import android.widget.AdapterView;

class LongClickItemListener implements AdapterView.OnItemClickListener {
    final WebViewLongClickDialog dialog;

    LongClickItemListener(WebViewLongClickDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.onItemSelected(dialog.adapter.getItem(position));
        dialog.dismiss();
    }
}
