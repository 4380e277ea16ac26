/*
 * Singleton registry built on first getInstance call; addListener accepts Listener instances but
 * neither stores nor calls them.
 */
package com.jalnelix.callback;

/**
 * 监听器注册入口，目前为空实现
 */
public class ListenerRegistry {

    public static ListenerRegistry getInstance() {
        return InstanceHolder.instance;
    }

    public void addListener(Listener listener) {

    }

    public interface Listener {

    }

    private static class InstanceHolder {
        private static ListenerRegistry instance = new ListenerRegistry();
    }
}
