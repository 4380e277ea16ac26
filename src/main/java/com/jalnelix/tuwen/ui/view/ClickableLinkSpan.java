/*
 * Span that draws its text in a fixed colour and, when tapped, passes its url to
 * PageRouter.openColumn with the stored context.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jalnelix.tuwen.router.PageRouter;

public class ClickableLinkSpan extends ClickableSpan {

    private String text;
    private String url;
    private Context context;

    public ClickableLinkSpan(String text, Context context, String url) {
        this.text = text;
        this.context = context;
        this.url = url;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the colour is set; super.updateDrawState is not called, so ClickableSpan's default
        // underline is not applied.
        ds.setColor(Color.parseColor("#00CCCD"));
    }

    @Override
    public void onClick(View widget) {
        PageRouter.openColumn(context, url);
    }
}
