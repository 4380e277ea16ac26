package com.jalnelix.tuwen;

import android.app.Application;
import android.content.res.ApkAssets;
import android.content.res.StringBlock;
import android.util.SparseArray;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.BindException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's port forwarding for the app's settings. A setting that points the app at this machine is a
 * string resource naming a default authority (http://127.0.0.1:8080..., ws://127.0.0.1:8081...); when the
 * server answering it had to take another port, {@link #follow} makes every string of the app's resource
 * table that names that authority name the port the server took, as a device's host forwards the port the
 * app was built for to its server's. Call it (or {@link #serve}, which starts the server) before the app's setup
 * reads its settings.
 */
public final class Loopback {
    private static final Pattern AUTHORITY = Pattern.compile("//(127\\.0\\.0\\.1:\\d+)(?!\\d)");
    /** Default authority: the authority of the server answering it in this run. */
    private static final Map<String, String> taken = new HashMap<>();
    /** The app's resource strings as built that name a default authority, by string pool and index. */
    private static final Map<StringBlock, Map<Integer, String>> built = new WeakHashMap<>();

    private Loopback() {
    }

    /** Starts a server on a port; {@code start(0)} takes a free one. */
    public interface Server<S> {
        S start(int port) throws IOException;
    }

    /**
     * Starts the server answering the default authority (127.0.0.1:8080) on its port, or on the port it took before
     * in this run, or else on a free port, and points the settings naming that authority at it.
     */
    public static <S> S serve(Application app, String defaultAuthority, Server<S> server, ToIntFunction<S> port) throws Exception {
        // A port taken by an earlier serve in this run is tried first, so a restarted server keeps
        // the port the rewritten strings already name.
        String authority = taken.getOrDefault(defaultAuthority, defaultAuthority);
        S started;
        try {
            started = server.start(Integer.parseInt(authority.substring(authority.indexOf(':') + 1)));
        } catch (BindException busy) {
            // Only a busy port falls back; start(0) takes any free one.
            started = server.start(0);
        }
        follow(app, defaultAuthority, port.applyAsInt(started));
        return started;
    }

    /** From now on every setting naming the default authority (127.0.0.1:8080) names 127.0.0.1:port instead. */
    public static void follow(Application app, String defaultAuthority, int port) throws ReflectiveOperationException {
        // Recorded before rewriting, so point substitutes the new port.
        taken.put(defaultAuthority, "127.0.0.1:" + port);
        Field pool = ApkAssets.class.getDeclaredField("mStringBlock");
        Field flags = ApkAssets.class.getDeclaredField("mFlags");
        pool.setAccessible(true);
        flags.setAccessible(true);
        for (ApkAssets apk : app.getAssets().getApkAssets()) {
            // Framework packages are skipped; only the app's own tables are rewritten.
            if ((flags.getInt(apk) & ApkAssets.PROPERTY_SYSTEM) == 0) {
                point((StringBlock) pool.get(apk));
            }
        }
    }

    /** Rewrites, in the pool's cache that every resource read goes through, each string naming a followed authority. */
    private static void point(StringBlock block) throws ReflectiveOperationException {
        // Each pool's original strings are scanned once and kept, so a later follow rewrites from
        // the built text, never from an earlier rewrite.
        Map<Integer, String> strings = built.get(block);
        if (strings == null) {
            strings = new HashMap<>();
            Field nativePtr = StringBlock.class.getDeclaredField("mNative");
            Method size = StringBlock.class.getDeclaredMethod("nativeGetSize", long.class);
            nativePtr.setAccessible(true);
            size.setAccessible(true);
            // Visits every index of the native pool. Only plain Strings are taken, so styled
            // strings are left as they are.
            for (int i = (int) size.invoke(null, nativePtr.get(block)) - 1; i >= 0; i--) {
                CharSequence value = block.getSequence(i);
                if (value instanceof String && AUTHORITY.matcher(value).find()) {
                    strings.put(i, (String) value);
                }
            }
            built.put(block, strings);
        }
        Field array = StringBlock.class.getDeclaredField("mStrings");
        Field sparse = StringBlock.class.getDeclaredField("mSparseStrings");
        array.setAccessible(true);
        sparse.setAccessible(true);
        // Uses the block's own lock, as its cache reads do.
        synchronized (block) {
            for (Map.Entry<Integer, String> e : strings.entrySet()) {
                Matcher m = AUTHORITY.matcher(e.getValue());
                StringBuffer value = new StringBuffer();
                while (m.find()) {
                    m.appendReplacement(value, "//" + taken.getOrDefault(m.group(1), m.group(1)));
                }
                m.appendTail(value);
                // Whichever cache the block uses, array or sparse, gets the value, so the next
                // read returns it without going to the native pool.
                if (array.get(block) != null) {
                    ((CharSequence[]) array.get(block))[e.getKey()] = value.toString();
                } else {
                    @SuppressWarnings("unchecked") SparseArray<CharSequence> cache = (SparseArray<CharSequence>) sparse.get(block);
                    cache.put(e.getKey(), value.toString());
                }
            }
        }
    }
}
