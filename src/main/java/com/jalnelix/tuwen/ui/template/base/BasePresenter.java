/*
 * Presenter base that numbers requests and supplies RxJava observers that drop the result of any
 * request that is no longer the latest. A caller takes an id from nextRequestId, builds a
 * RequestObserver or TemplateObserver with it, and subscribes. The observer keeps the last onNext
 * value and, at completion, hands it to onSuccess, or hands an error to onFailure, only while its
 * id still matches currentRequestId. TemplateObserver adds loading display and error toasts
 * through the attached BaseView.
 */
package com.jalnelix.tuwen.ui.template.base;

import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;

import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.mvp.MvpPresenter;
import com.jalnelix.tuwen.utils.ErrorUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BasePresenter<V extends BaseView> extends MvpPresenter<V> {
    /**
     * Starts at 0, so the first id handed out is 1, and each new id makes every earlier observer
     * stale.
     */
    private int requestId;

    public int nextRequestId() {
        return ++requestId;
    }

    public int currentRequestId() {
        return requestId;
    }

    public String toErrorMessage(Throwable throwable) {
        // The third argument is a fixed fallback text passed to ErrorUtils along with the
        // application context.
        return ErrorUtils.resolveErrorMessage(TuWenApp.getInstance(),throwable,"系统开小差,请稍后重试");
    }

    /**
     *   可以用来在Activity/Fragment   请求observer的范式
     *   所有的请求都加了处理，尤其是错误的 Toast
     */
    @SuppressWarnings("unused")
    public abstract class TemplateObserver<T> extends RequestObserver<T> {
        private boolean showErrorToast = false;
        private boolean showLoading = true;

        public TemplateObserver(int requestId, boolean showLoading, boolean showErrorToast) {
            super(requestId);
            this.showErrorToast = showErrorToast;
            this.showLoading = showLoading;
        }

        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            // Loading is shown only for the current request, so a stale observer subscribing
            // leaves the view alone.
            if (isCurrent() && showLoading) {
                getView().showLoading();
            }
        }

        @Override
        public void onComplete() {
            // Loading is hidden before super.onComplete, so it is already gone when onSuccess
            // runs.
            if (isCurrent() && showLoading) {
                getView().hideLoading();
            }
            super.onComplete();
        }

        @Override
        public void onFailure(Throwable throwable) {
            // No isCurrent check is needed here because RequestObserver.onError calls onFailure
            // only for the current request.
            if (showLoading) {
                getView().hideLoading();
            }
            if (showErrorToast) {
                getView().showToast(toErrorMessage(throwable));
            }
        }
    }

    public abstract class RequestObserver<T> implements Observer<T> {
        private int requestId;
        private Disposable disposable;
        /**
         * Holds only the most recent onNext value, and stays null if the source completes without
         * emitting.
         */
        private T result;

        public Disposable getDisposable() {
            return disposable;
        }

        public RequestObserver(int requestId) {
            this.requestId = requestId;
        }

        @CallSuper
        @Override
        public void onSubscribe(Disposable d) {
            disposable = d;
        }

        @CallSuper
        @Override
        public void onComplete() {
            // Example: ids 1 and then 2 are issued; if observer 1 completes afterwards, 1 != 2, so
            // its onSuccess is skipped.
            if (isCurrent()) {
                onSuccess(result);
            }
        }

        @CallSuper
        @Override
        public void onError(Throwable e) {
            if (isCurrent()) {
                onFailure(e);
            }
        }

        @CallSuper
        @Override
        public void onNext(T t) {
            result = t;
        }

        @SuppressWarnings("WeakerAccess")
        public boolean isCurrent() {
            return requestId == currentRequestId();
        }

        public abstract void onSuccess(@Nullable T result);

        public abstract void onFailure(Throwable throwable);
    }

}
