/*
 * Base trick delegate that keeps a map from trick key to trick entry and turns entries into web
 * views inside a TrickFrameLayout. Attaching adds a full-window TrickFrameLayout to the activity's
 * decor view. Applying the config walks the activity and its fragments: for each key provider that
 * has an entry and passes shouldApplyTrick, it calls applyTrick with the web view the layout
 * returns for that key, then removes web views whose key no longer has an entry. updateTrick does
 * the same for one provider with a given trick id. Subclasses supply the two abstract hooks and
 * fill the map through getEntries.
 */
package com.jalnelix.android.lib.vdtrick.delegate;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.lib.vdtrick.TrickKeyProvider;
import com.jalnelix.android.lib.vdtrick.VDTrick;
import com.jalnelix.android.lib.vdtrick.view.TrickFrameLayout;
import com.jalnelix.android.lib.vdtrick.view.TrickWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个抽象的Trick代理类实现，为可能的任务注册提供了基础实现
 *
 * @param <T> 任务实体
 */
public abstract class AbstractTrickDelegate<T> implements TrickDelegate {
    /**
     * @see TrickDelegate#attachTrickFrameLayout(AppCompatActivity)
     */
    @Override
    public TrickFrameLayout attachTrickFrameLayout(AppCompatActivity activity) {
        TrickFrameLayout trickFrameLayout = null;
        // Returns null when the activity, its window or a ViewGroup decor view is missing, so no
        // layout is created or stored.
        View decorView = activity == null || activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        if (!(decorView instanceof ViewGroup)) {
            return trickFrameLayout;
        }
        trickFrameLayout = createTrickFrameLayout(activity);
        ((ViewGroup) decorView).addView(trickFrameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return trickFrameLayout;
    }

    @Override
    public void detachTrickFrameLayout(AppCompatActivity activity) {
        View decorView = null;
        if (activity != null) {
            decorView = activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        } else {
            return;
        }
        if (!(decorView instanceof ViewGroup)) {
            return;
        }
        ViewGroup decorGroup = (ViewGroup) decorView;
        // Scans from the topmost child down and removes only the first TrickFrameLayout it finds.
        for (int i = decorGroup.getChildCount() - 1; i >= 0; i--) {
            View child = decorGroup.getChildAt(i);
            if (child instanceof TrickFrameLayout) {
                decorGroup.removeView(child);
                return;
            }
        }
    }

    /**
     * @see TrickDelegate#applyTrickConfig(TrickFrameLayout)
     */
    @Override
    public void applyTrickConfig(TrickFrameLayout trickFrameLayout) {
        // The layout must have been built with the AppCompatActivity as its context, as
        // createTrickFrameLayout does; otherwise nothing is applied or removed.
        if (trickFrameLayout.getContext() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) trickFrameLayout.getContext();
            if (activity instanceof TrickKeyProvider) {
                String key = ((TrickKeyProvider) activity).getTrickKey();
                T trick = getEntry(key);
                // Config passes call both hooks with a null trickId; only updateTrick passes a
                // real one.
                if (trick != null && shouldApplyTrick((TrickKeyProvider) activity, trick, null)) {
                    //如果是Activity并且应该显示的话
                    applyTrick((TrickKeyProvider) activity, trickFrameLayout.obtainWebView(key, findTrickParentView((TrickKeyProvider) activity, trickFrameLayout)), trick, null);
                }
            }
            // Only fragments of the activity's own manager are visited, not their child fragments;
            // the list is guarded against null.
            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    //当前Fragment是TrickKeyProvider，View已经被创建并且Key不为空
                    if (fragment instanceof TrickKeyProvider && fragment.getView() != null && !TextUtils.isEmpty(((TrickKeyProvider) fragment).getTrickKey())) {
                        String key = ((TrickKeyProvider) fragment).getTrickKey();
                        @SuppressWarnings("unchecked") T trick = getEntry(key);
                        if (trick != null && shouldApplyTrick((TrickKeyProvider) fragment, trick, null)) {
                            //如果是Fragment并且应该显示的话
                            applyTrick((TrickKeyProvider) fragment, trickFrameLayout.obtainWebView(key, findTrickParentView((TrickKeyProvider) fragment, trickFrameLayout)), trick, null);
                        }
                    }
                }
            }
            // Stale keys are collected first and removed in a second pass, after iteration over
            // getTrickKeys has finished.
            List<String> waittingRemove = new ArrayList<>();
            for (String key : trickFrameLayout.getTrickKeys()) {
                if (getEntry(key) == null) {
                    //不存在了
                    waittingRemove.add(key);
                }
            }
            for (String key : waittingRemove) {
                trickFrameLayout.removeWebView(key);
            }
        }
    }

    @Override
    public void updateTrick(TrickKeyProvider trickKeyProvider, String trickId) {
        String key = trickKeyProvider.getTrickKey();
        // A null or empty key, or a provider with no layout in VDTrick, makes the update a no-op.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        TrickFrameLayout trickFrameLayout = VDTrick.INSTANCE.getTrickFrameLayout(trickKeyProvider);
        if (trickFrameLayout == null) {
            return;
        }
        T trick = getEntry(key);
        if (trick != null && shouldApplyTrick(trickKeyProvider, trick, trickId)) {
            applyTrick(trickKeyProvider, trickFrameLayout.obtainWebView(key, findTrickParentView(trickKeyProvider, trickFrameLayout)), trick, trickId);
        }
    }

    /**
     * A plain HashMap with no synchronization, filled by subclasses through getEntries.
     */
    final private Map<String, T> entries = new HashMap<>();

    /**
     * 是否应该显示任务
     *
     * @param trickKeyProvider 对应Trick的Key的提供者
     * @param t                Trick实体
     * @param trickId          任务Id
     * @return 是否应该显示
     */
    protected abstract boolean shouldApplyTrick(TrickKeyProvider trickKeyProvider, T t, String trickId);

    /**
     * 给一个 {@link TrickKeyProvider} 显示相应的任务
     *
     * @param trickKeyProvider 对应Trick的Key的提供者
     * @param webView          任务对应的 {@link TrickWebView},一个Key唯一确定的
     * @param t                任务
     * @param trickId          任务Id
     */
    protected abstract void applyTrick(TrickKeyProvider trickKeyProvider, TrickWebView webView, T t, String trickId);

    /**
     * 查找任务所附加的父布局，创建{@link TrickWebView}使用
     *
     * @param trickKeyProvider 对应Trick的Key的提供者
     * @param trickFrameLayout {@link TrickFrameLayout}
     * @return 任务附加的父布局
     */
    protected View findTrickParentView(TrickKeyProvider trickKeyProvider, TrickFrameLayout trickFrameLayout) {
        View parent = null;
        // Picks the fragment's view first, then the activity's android.R.id.content view, and
        // falls back to the trick layout itself; for example, a fragment whose view is null gets
        // the layout.
        AppCompatActivity activity = trickKeyProvider instanceof AppCompatActivity ? (AppCompatActivity) trickKeyProvider : null;
        if (activity != null && activity.getWindow() != null) {
            parent = activity.getWindow().findViewById(android.R.id.content);
        }
        Fragment fragment = trickKeyProvider instanceof Fragment ? (Fragment) trickKeyProvider : null;
        if (fragment != null) {
            parent = fragment.getView();
        }
        return parent != null ? parent : trickFrameLayout;
    }

    /**
     * 创建 {@link TrickFrameLayout}
     *
     * @param activity Activity context
     * @return a {@link TrickFrameLayout}
     */
    protected TrickFrameLayout createTrickFrameLayout(AppCompatActivity activity) {
        // Override to supply a TrickFrameLayout subclass; attachTrickFrameLayout adds whatever
        // this returns.
        return new TrickFrameLayout(activity);
    }

    public Map<String, T> getEntries() {
        return entries;
    }

    @SuppressWarnings("unchecked")
    protected T getEntry(String key) {
        // Returns null for a key with no entry.
        T entry = entries.get(key);
        return entry == null ? null : entry;
    }
}
