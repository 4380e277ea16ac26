package com.jalnelix.handler.core;

/**
 * Holds the handler that takes the events no specific handler claims.
 */
public class HandlerManager {

    /** A handler the manager can fall back to. */
    public interface Handler {
    }

    private static final HandlerManager INSTANCE = new HandlerManager();

    /**
     * Volatile: a handler set on one thread is seen by every other thread without a lock.
     */
    private volatile Handler defaultHandler;

    private HandlerManager() {
    }

    public static HandlerManager getInstance() {
        return INSTANCE;
    }

    public void setDefaultHandler(Handler handler) {
        this.defaultHandler = handler;
    }
}
