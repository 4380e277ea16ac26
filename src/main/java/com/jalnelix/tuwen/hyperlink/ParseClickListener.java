/*
 * Sends a debounced click on the parse button to the activity's parseText. The binding reference
 * is kept but not read here.
 */
package com.jalnelix.tuwen.hyperlink;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ParseClickListener extends DebouncingOnClickListener {
    final HyperlinkTransformActivity_ViewBinding binding;
    final HyperlinkTransformActivity activity;

    ParseClickListener(HyperlinkTransformActivity_ViewBinding binding, HyperlinkTransformActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.parseText();
    }
}
