/*
 * Relays an expand controller's callbacks to an ExpandLinearLayout. Each event is first forwarded
 * to the layout's own listeners in reverse order, then the layout's background alpha is recomputed
 * from the host's expand params. When the host reaches CLOSED or EXPAND, the layout also drops it
 * as its anchor view.
 */
package com.jalnelix.tuwen.article.edit.view.expand;

import android.view.View;

class ExpandLinearListener implements ExpandListener {

    final ExpandLinearLayout owner;

    ExpandLinearListener(ExpandLinearLayout expandLayout) {
        owner = expandLayout;
    }

    @Override
    public void onStateChanged(View hostView, ExpandState state) {
        for (int i = owner.listeners.size() - 1; i >= 0; --i) {
            owner.listeners.get(i).onStateChanged(hostView, state);
        }
        switch (state) {
            case CLOSED:
            case EXPAND:
                // The anchor is cleared only if it is this same host, so other hosts' transitions
                // leave it in place.
                if (hostView == owner.anchorView) {
                    owner.anchorView = null;
                }
                break;
            default:
                break;
        }
        owner.updateBackgroundAlpha(hostView, owner.getExpandParams(hostView));
    }

    @Override
    public void onHostChanged(View hostView, ExpandHost expandHost) {
        for (int i = owner.listeners.size() - 1; i >= 0; --i) {
            owner.listeners.get(i).onHostChanged(hostView, expandHost);
        }
        owner.updateBackgroundAlpha(hostView, owner.getExpandParams(hostView));
    }

}
