/*
 * Clears the touch handler's pending messages of kinds 0 and 1 when the view detaches from its
 * window; attaching does nothing.
 */
package com.jalnelix.ui.view.extend.salon;

import android.view.View;

class AttachListener implements View.OnAttachStateChangeListener
{
    final SalonView.TouchHandler handler;
    final SalonView view;

    AttachListener(SalonView.TouchHandler handler, SalonView view)
    {
        this.handler = handler;
        this.view = view;
    }

    @Override
    public void onViewAttachedToWindow(View v)
    {
    }

    @Override
    public void onViewDetachedFromWindow(View v)
    {
        handler.removeMessages(0); handler.removeMessages(1);
    }
}
