package com.fenvolin.nav;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens a URL (vdianruyu://luc/&lt;path&gt;, http links, ...) on the app's own activity whose
 * manifest intent filter matches it (the highest filter priority wins), with the extras, flags,
 * request code and animations set on this request. Preprocessors and interceptors see the intent
 * first; either can stop it.
 */
public class Nav {
    /**
     * Static, so a registration applies to every Nav. Copy-on-write lets registration happen on
     * another thread while toUri iterates over a snapshot.
     */
    private static final List<NavPreprocessor> preprocessors = new CopyOnWriteArrayList<>();
    private static final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();

    private final Context context;
    private final Bundle extras = new Bundle();
    private int flags;
    /**
     * -1 means no result is wanted. Any negative request code also falls back to startActivity.
     */
    private int requestCode = -1;
    private int enterAnim;
    private int exitAnim;

    private Nav(Context context) {
        this.context = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    /**
     * Runs before the target is looked up; returning false means it handled the navigation.
     */
    public interface NavPreprocessor {
        boolean beforeNavTo(Intent intent);
    }

    /**
     * May change the intent; returning false stops the navigation.
     */
    public interface Interceptor {
        boolean handleIntent(Intent intent);
    }

    public static void registerPreprocessor(NavPreprocessor preprocessor) {
        preprocessors.add(preprocessor);
    }

    public static void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    public Nav addFlags(int flags) {
        // Flags only accumulate, by OR; nothing here clears them.
        this.flags |= flags;
        return this;
    }

    public Nav putExtras(Bundle bundle) {
        extras.putAll(bundle);
        return this;
    }

    public Nav forResult(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Nav setEnterAnim(int anim) {
        this.enterAnim = anim;
        return this;
    }

    public Nav setExitAnim(int anim) {
        this.exitAnim = anim;
        return this;
    }

    /**
     * An animation resource given by name, used as the enter animation.
     */
    public Nav setAnimation(String animName) {
        int id = context.getResources().getIdentifier(animName, "anim", context.getPackageName());
        // getIdentifier returns 0 for an unknown name, which leaves the current enter animation in
        // place.
        if (id != 0) {
            enterAnim = id;
        }
        return this;
    }

    /**
     * The explicit intent that would open url, or null when no activity of the app takes it.
     */
    public Intent resolveIntent(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Intent intent = buildIntent(url);
        // resolve sets the package and component on this same intent, so the returned intent is
        // explicit.
        return resolve(intent) ? intent : null;
    }

    /**
     * Opens url; false when nothing in the app takes it, or when it is a web link the current
     * screen itself would show.
     */
    public boolean toUri(String url) {
        if (TextUtils.isEmpty(url) || context == null) {
            return false;
        }
        Intent intent = buildIntent(url);
        // Preprocessors run before interceptors, and both run before resolve, so neither sees a
        // package or component yet.
        for (NavPreprocessor preprocessor : preprocessors) {
            if (!preprocessor.beforeNavTo(intent)) {
                // A preprocessor that returns false has handled the navigation, so this counts as
                // success even though no activity is started.
                return true;
            }
        }
        for (Interceptor interceptor : interceptors) {
            if (!interceptor.handleIntent(intent)) {
                return true;
            }
        }
        if (!resolve(intent)) {
            return false;
        }
        // getData is non-null because buildIntent always sets a parsed Uri.
        String scheme = intent.getData().getScheme();
        // A web link that resolves to the current activity's own class is refused, so that screen
        // is not stacked again.
        if (("http".equals(scheme) || "https".equals(scheme))
                && context.getClass().getName().equals(intent.getComponent().getClassName())) {
            return false;
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The request code is honoured only when the context is an Activity.
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        // The transition must be set right after the start call to apply to it.
        if ((enterAnim != 0 || exitAnim != 0) && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
        }
        return true;
    }

    private Intent buildIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtras(extras);
        if (flags != 0) {
            intent.addFlags(flags);
        }
        return intent;
    }

    private boolean resolve(Intent intent) {
        // Restricting to the app's own package keeps the match to activities inside the app.
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (infos == null || infos.isEmpty()) {
            return false;
        }
        ResolveInfo best = infos.get(0);
        for (ResolveInfo candidate : infos) {
            // Strictly greater, so among equal priorities the first in the query order wins.
            if (candidate.priority > best.priority) {
                best = candidate;
            }
        }
        ActivityInfo info = best.activityInfo;
        intent.setComponent(new ComponentName(info.packageName, info.name));
        return true;
    }
}
