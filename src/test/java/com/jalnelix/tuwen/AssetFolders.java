package com.jalnelix.tuwen;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * The host's asset listing as a device gives it: AssetManager.list(folder) answers the folder's entries
 * ("mono" for filters/mono/mono.xml), where Robolectric answers every file below it by its path ("mono/mono.xml").
 * Installed for every run by robolectric.properties.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class AssetFolders extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] listed = ShadowArscAssetManager10.nativeList(ptr, path);
        if (listed == null) {
            // A missing folder stays null, as the framework answers it.
            return null;
        }
        Set<String> entries = new LinkedHashSet<>();
        for (String name : listed) {
            // Keeps only the first path segment. The LinkedHashSet folds the files of one folder
            // into one entry and keeps the listing order.
            entries.add(name.contains("/") ? name.substring(0, name.indexOf('/')) : name);
        }
        return entries.toArray(new String[0]);
    }
}
