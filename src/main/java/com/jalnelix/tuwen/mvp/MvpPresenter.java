/*
 * Keeps the attached view in a WeakReference. getView falls back to a Proxy of getViewClass() that
 * answers each call with its return type's zero value. Presenter code can then call view methods
 * after detachView without null checks, as long as a subclass returns an interface.
 */
package com.jalnelix.tuwen.mvp;

import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;

/**
 * Holds its view weakly. While no view is attached, getView returns a do-nothing view of
 * getViewClass(), so callbacks that arrive late are dropped.
 */
public class MvpPresenter<V extends MvpView> implements MvpPresenter2<V> {
    /**
     * Weak, so the presenter does not keep a destroyed screen in memory.
     */
    private WeakReference<V> viewRef;
    private V nullView;

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    public V getView() {
        V view = viewRef == null ? null : viewRef.get();
        if (view != null) {
            return view;
        }
        // A proxy is built only for an interface and then reused; with the base getViewClass
        // returning null, getView returns null whenever no view is attached.
        if (nullView == null && getViewClass() != null && getViewClass().isInterface()) {
            nullView = (V) Proxy.newProxyInstance(getViewClass().getClassLoader(), new Class[]{getViewClass()},
                    (proxy, method, args) -> defaultValue(method.getReturnType()));
        }
        return nullView;
    }

    /**
     * The view interface; null gives no do-nothing view.
     */
    @NonNull
    protected Class getViewClass() {
        return null;
    }

    /**
     * Returns false for boolean, zero for other primitives, and null for void and object types.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == char.class) {
            return (char) 0;
        } else if (type == void.class || !type.isPrimitive()) {
            return null;
        }
        // (Object) 0 boxes an Integer for int; the proxy unboxes each value to the method's return
        // type.
        return type == long.class ? 0L : type == float.class ? 0f : type == double.class ? 0d
                : type == byte.class ? (byte) 0 : type == short.class ? (short) 0 : (Object) 0;
    }
}
