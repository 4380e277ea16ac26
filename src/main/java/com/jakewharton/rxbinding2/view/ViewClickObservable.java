/*
 * Turns a view's clicks into an Observable: each subscription installs a click listener that emits
 * the shared Notification.INSTANCE value on every click until disposed, and disposal clears the
 * view's listener. Subscribing must happen on the main thread.
 */
package com.jakewharton.rxbinding2.view;

import android.view.View;

import com.jakewharton.rxbinding2.internal.Notification;
import com.jakewharton.rxbinding2.internal.Preconditions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

final class ViewClickObservable extends Observable<Object> {
  private final View view;

  ViewClickObservable(View view) {
    this.view = view;
  }

  @Override protected void subscribeActual(Observer<? super Object> observer) {
    // When the main-thread check fails, no listener is attached.
    if (!Preconditions.checkMainThread(observer)) {
      return;
    }
    ClickDisposable listener = new ClickDisposable(view, observer);
    // onSubscribe comes before the listener is installed so the observer holds the disposable
    // before any click can arrive.
    observer.onSubscribe(listener);
    // Replaces any click listener already set on the view.
    view.setOnClickListener(listener);
  }

  static final class ClickDisposable extends MainThreadDisposable implements View.OnClickListener {
    private final View view;
    private final Observer<? super Object> observer;

    ClickDisposable(View view, Observer<? super Object> observer) {
      this.view = view;
      this.observer = observer;
    }

    @Override public void onClick(View v) {
      // Clicks that arrive after disposal are ignored.
      if (!isDisposed()) {
        observer.onNext(Notification.INSTANCE);
      }
    }

    /**
     * MainThreadDisposable runs this on the main thread, where changing a view's listener is
     * allowed.
     */
    @Override protected void onDispose() {
      view.setOnClickListener(null);
    }
  }
}
