package com.jalnelix.android.lib.vdtrick.delegate;

import android.support.v7.app.AppCompatActivity;

import com.jalnelix.android.lib.vdtrick.TrickKeyProvider;
import com.jalnelix.android.lib.vdtrick.VDTrick;
import com.jalnelix.android.lib.vdtrick.view.TrickFrameLayout;

/**
 * 任务分发代理
 */
public interface TrickDelegate {
    /**
     * 根据当前的Activity创建一个 {@link TrickFrameLayout}
     *
     * @param activity 创建{@link TrickFrameLayout}的Activity
     * @return 返回一个{@link TrickFrameLayout},失败则返回null
     */
    TrickFrameLayout attachTrickFrameLayout(AppCompatActivity activity);

    /**
     * 销毁给定Activity的任务容器
     *
     * @param activity 销毁{@link TrickFrameLayout}的Activity
     */
    void detachTrickFrameLayout(AppCompatActivity activity);

    /**
     * 根据任务配置更新给定容器中的任务
     *
     * @param trickLayout 任务容器
     */
    void applyTrickConfig(TrickFrameLayout trickLayout);

    /**
     * 更新一个给定提供Trick Key的Provider的任务
     *
     * @param trickKeyProvider 能够提供Trick Key的 Provider
     * @param trickId          任务ID
     */
    void updateTrick(TrickKeyProvider trickKeyProvider, String trickId);

    /**
     * 当该代理被 VDTrick 替换下来时回调，你可以移除监听等操作
     *
     * @param trick 持有该代理的 VDTrick
     */
    void onDetach(VDTrick trick);

    /**
     * 当该代理被设置到 VDTrick 时回调
     *
     * @param trick 持有该代理的 VDTrick
     */
    void onAttach(VDTrick trick);
}
