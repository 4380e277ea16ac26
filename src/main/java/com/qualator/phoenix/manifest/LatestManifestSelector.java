/*
 * Picks the manifest whose version string ranks highest, returning null when the list is null or
 * empty. select hands the list to Collections.max with VersionComparator. That comparator splits
 * each version on dots and compares the parts pair by pair. Parts made only of digits compare by
 * numeric value, and other parts compare as text.
 */
package com.qualator.phoenix.manifest;

import com.qualator.phoenix.model.Manifest;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p>描述: 组件集合中选择最新版本的web app .<p/>
 */
public class LatestManifestSelector implements ManifestSelector {

    @Override
    public Manifest select(List<Manifest> manifests) {
        Manifest manifest = null;
        if (manifests != null && manifests.size() > 0) {
            // The size check matters because Collections.max throws on an empty collection. When
            // several manifests tie for the highest version, the first of them in the list is
            // kept.
            manifest = Collections.max(manifests, new VersionComparator());
        }
        return manifest;
    }

    /**
     * Orders manifests by comparing their version strings segment by segment, numerically where
     * both segments are digits, so "10.0" sorts above "9.0".
     */
    private static final class VersionComparator implements Comparator {

        @Override
        public int compare(Object first, Object second) {
            return compareVersions((Manifest) first, (Manifest) second);
        }

        public int compareVersions(Manifest first, Manifest second) {
            int result = 0;
            // If either manifest is null, the pair compares as equal.
            if (first != null && second != null) {
                result = compareVersionStrings(first.getVersion(), second.getVersion());
            }
            return result;
        }

        /**
         * Both versions must be non-null, because split is called on them directly.
         */
        private static int compareVersionStrings(String first, String second) {
            String[] a = first.split("\\.");
            String[] b = second.split("\\.");
            for (int i = 0; i < Math.min(a.length, b.length); i++) {
                int c;
                // Leading zeros are stripped and the shorter digit string is smaller, so the
                // segments compare by value without parsing. For example, "10" against "9" gives
                // lengths 2 and 1, so 10 wins, and "007" against "7" gives a tie.
                if (a[i].matches("\\d+") && b[i].matches("\\d+")) {
                    String x = a[i].replaceFirst("^0+", "");
                    String y = b[i].replaceFirst("^0+", "");
                    c = x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
                } else {
                    // A part that is not all digits compares by char code, so "rc" ranks above
                    // "10" because 'r' comes after '1'.
                    c = a[i].compareTo(b[i]);
                }
                if (c != 0) {
                    return c;
                }
            }
            // When all the shared parts match, the version with more parts wins, so "1.2.0" ranks
            // above "1.2".
            return a.length - b.length;
        }
    }
}
