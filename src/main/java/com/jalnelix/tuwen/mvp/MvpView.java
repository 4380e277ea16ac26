package com.jalnelix.tuwen.mvp;

/**
 * Marker for the views a presenter drives.
 */
public interface MvpView {
}
