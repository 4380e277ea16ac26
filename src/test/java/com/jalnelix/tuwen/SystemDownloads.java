package com.jalnelix.tuwen;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's download service (robolectric.properties), which Robolectric's DownloadManager lacks: a second
 * after it is enqueued, a file that is still wanted is fetched to its destination, marked successful and its
 * completion broadcast, as a device's system does.
 */
@Implements(DownloadManager.class)
public class SystemDownloads extends ShadowDownloadManager {
    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        // Completion comes 1000 ms later on the main looper's clock, so it runs only once that
        // clock is advanced.
        new Handler(Looper.getMainLooper()).postDelayed(() -> complete(id), 1000);
        return id;
    }

    private void complete(long id) {
        DownloadManager.Request request = getRequest(id);
        // A request removed before then has no entry: nothing is fetched and nothing is broadcast.
        if (request == null) {
            return;
        }
        ShadowRequest shadow = shadowOf(request);
        try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
            // An earlier file at the destination is overwritten. The bytes copied serve as both
            // the total and the amount so far.
            long size = Files.copy(in, Paths.get(shadow.getDestination().getPath()), StandardCopyOption.REPLACE_EXISTING);
            shadow.setTotalSize(size);
            shadow.setBytesSoFar(size);
            shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        } catch (Exception e) {
            // Any failure marks the download failed, but the completion is still broadcast, so the
            // app hears either way.
            shadow.setStatus(DownloadManager.STATUS_FAILED);
        }
        Context app = RuntimeEnvironment.getApplication();
        // The id lets a receiver match the broadcast to the id enqueue answered.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }
}
