package com.jalnelix.tuwen.imgeditor.model.event;

/**
 * Asks the image editor to show or hide its loading state.
 */
public class ShowLoadingEvent {
    /**
     * True asks for the loading state to show, false for it to hide.
     */
    private final boolean show;

    public ShowLoadingEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
