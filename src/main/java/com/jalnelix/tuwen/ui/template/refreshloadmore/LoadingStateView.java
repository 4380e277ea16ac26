package com.jalnelix.tuwen.ui.template.refreshloadmore;

import android.view.View;

/**
 * loading状态界面，进度，空，错误
 *
 */
public interface LoadingStateView {

    /**
     * 展示当前view
     */
    void show();

    /**
     * 隐藏当前view
     */
    void hide();

    /**
     * 错误时，提示消息
     * @param text CharSequence
     */
    void setMessage(CharSequence text);

    /**
     * 错误时重新加载监听
     * @param listener LoadMoreStatusListener
     */
    void setRetryListener(LoadMoreStatusListener listener);

    /**
     * 获取view
     * @return View
     */
    View getView();

    /**
     * 重新加载监听器
     *
     */
    interface LoadMoreStatusListener {

        /**
         * 重新加载
         */
        void onRetry();
    }
}
