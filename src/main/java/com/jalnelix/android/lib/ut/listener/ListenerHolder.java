/*
 * Holds listeners in a copy-on-write list that can be read while other threads modify it.
 */
package com.jalnelix.android.lib.ut.listener;

import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerHolder {

    CopyOnWriteArrayList<Object> listeners;

    public ListenerHolder() {
        listeners = new CopyOnWriteArrayList<>();
    }
}
