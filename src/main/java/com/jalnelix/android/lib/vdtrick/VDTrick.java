/*
 * Singleton that wires the trick system into the app: init registers the VDTrick JS bridge plugin
 * and an activity lifecycle callback, then installs the delegate. Before registering, the same
 * callback object is unregistered, so repeated init calls register it only once. On each
 * AppCompatActivity creation the delegate attaches a TrickFrameLayout that is stored per activity;
 * on each resume the delegate reapplies the trick config to it; on destroy the delegate detaches
 * it and the entry is dropped. Fragments find their layout through their host activity. Before
 * init, getDelegate throws and the other delegate users do nothing.
 */
package com.jalnelix.android.lib.vdtrick;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.fenvolin.jsbridge.JsBridgeManager;
import com.jalnelix.android.lib.vdtrick.delegate.TrickDelegate;
import com.jalnelix.android.lib.vdtrick.delegate.config.VDTrickConfigDelegate;
import com.jalnelix.android.lib.vdtrick.view.TrickFrameLayout;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 任务
 */
public enum VDTrick {
    INSTANCE;
    TrickDelegate delegate;
    /**
     * WeakHashMap keys and WeakReference values mean this map keeps neither the activity nor its
     * layout alive.
     */
    private Map<AppCompatActivity, WeakReference<TrickFrameLayout>> trickFrameLayoutMap = new WeakHashMap<>();

    /**
     * 初始化任务
     *
     * @param context 上下文
     */
    public void init(Context context) {
        init(context, new VDTrickConfigDelegate(context));
    }

    public void init(Context context, @NonNull TrickDelegate delegate) {
        // An Activity is swapped for its application context; any other context must itself be the
        // Application, so for example a Service instance throws here.
        Context appContext = context instanceof Activity ? context.getApplicationContext() : context;
        if (!(appContext instanceof Application)) {
            throw new IllegalArgumentException("the context must be application");
        }
        //注册VD-Trick JS 插件
        JsBridgeManager.getInstance().registerPlugin(VDTrickJsPlugin.PLUGIN_CLASS_NAME, VDTrickJsPlugin.class);
        //设置全局生命周期监听
        ((Application) appContext).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        ((Application) appContext).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // Replacing a delegate calls onDetach on the old one before onAttach on the new one.
        setDelegate(delegate);
    }

    @NonNull
    public TrickDelegate getDelegate() {
        if (delegate == null) {
            // Thrown before init, since only init sets the delegate.
            throw new RuntimeException("Must init VDTrick first");
        }
        return delegate;
    }

    @Nullable
    public TrickFrameLayout getTrickFrameLayout(TrickKeyProvider trickKeyProvider) {
        if (trickKeyProvider instanceof AppCompatActivity) {
            return getTrickFrameLayout((AppCompatActivity) trickKeyProvider);
        } else if (trickKeyProvider instanceof Fragment) {
            // A fragment resolves through its host context, so it gets null when it is not
            // attached or its host is not an AppCompatActivity.
            Context context = ((Fragment) trickKeyProvider).getContext();
            if (context instanceof AppCompatActivity)
                return getTrickFrameLayout((AppCompatActivity) context);
        }
        return null;
    }

    @Nullable
    public TrickFrameLayout getTrickFrameLayout(AppCompatActivity activity) {
        WeakReference<TrickFrameLayout> reference = trickFrameLayoutMap.get(activity);
        // Null when the activity has no entry or the layout has already been collected.
        return reference == null ? null : reference.get();
    }

    public TrickFrameLayout putTrickFrameLayout(AppCompatActivity activity, TrickFrameLayout trickFrameLayout) {
        trickFrameLayoutMap.put(activity, new WeakReference<>(trickFrameLayout));
        return trickFrameLayout;
    }

    public void clearTrickFrameLayout(AppCompatActivity activity) {
        trickFrameLayoutMap.remove(activity);
    }

    public Map<AppCompatActivity, WeakReference<TrickFrameLayout>> getTrickFrameLayoutMap() {
        return trickFrameLayoutMap;
    }

    public void updateTrickViewByConfig(TrickFrameLayout trickFrameLayout) {
        // Silently does nothing before init.
        if (delegate != null) {
            delegate.applyTrickConfig(trickFrameLayout);
        }
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof AppCompatActivity && delegate != null) {
                TrickFrameLayout trickFrameLayout = delegate.attachTrickFrameLayout((AppCompatActivity) activity);
                // A delegate that returns null leaves the activity without an entry, so later
                // lookups for it return null.
                if (trickFrameLayout != null) {
                    VDTrick.INSTANCE.putTrickFrameLayout((AppCompatActivity) activity, trickFrameLayout);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity instanceof AppCompatActivity && delegate != null) {
                // Reapplying on every resume lets config changes made while the activity was in
                // the background take effect when it returns.
                TrickFrameLayout trickFrameLayout = VDTrick.INSTANCE.getTrickFrameLayout((AppCompatActivity) activity);
                if (trickFrameLayout != null) {
                    delegate.applyTrickConfig(trickFrameLayout);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity instanceof AppCompatActivity && delegate != null) {
                // The delegate detaches the layout before the map entry is removed.
                delegate.detachTrickFrameLayout((AppCompatActivity) activity);
                VDTrick.INSTANCE.clearTrickFrameLayout((AppCompatActivity) activity);
            }
        }
    };

    private void setDelegate(TrickDelegate delegate) {
        if (this.delegate != null) {
            this.delegate.onDetach(this);
        }
        this.delegate = delegate;
        if (this.delegate != null) {
            this.delegate.onAttach(this);
        }
    }
}
