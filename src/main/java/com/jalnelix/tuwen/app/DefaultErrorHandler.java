/*
 * Holds the single shared HandlerManager.Handler that AppInitializer installs as the default
 * handler.
 */
package com.jalnelix.tuwen.app;

import com.jalnelix.handler.core.HandlerManager;

final class DefaultErrorHandler implements HandlerManager.Handler {

    final static HandlerManager.Handler INSTANCE = new DefaultErrorHandler();

    private DefaultErrorHandler() {
    }
}
