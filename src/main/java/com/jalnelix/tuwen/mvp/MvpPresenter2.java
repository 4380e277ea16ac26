package com.jalnelix.tuwen.mvp;

/**
 * A presenter as the Mvp hosts see it: attached to its view on create, detached on destroy.
 */
public interface MvpPresenter2<V extends MvpView> {
    void attachView(V view);

    /**
     * Called from the hosts' onDestroy. The presenter object itself stays with the host.
     */
    void detachView();
}
