/*
 * Shared MIME support for matchers: an extension table that getMimeType scans by suffix, and the
 * set of text types that DefaultResourceMatcher requires to be signed.
 */
package com.qualator.phoenix.matcher;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;

abstract class MimeTypeMatcher implements ResourceMatcher {
    private static ArrayMap<String, String> mimeTypes = new ArrayMap<>();
    private static SparseArray<String> mimeTypesById  = new SparseArray<>();

    static {
        mimeTypes.put(".html" , "text/html");
        mimeTypes.put(".js"   , "application/javascript");
        mimeTypes.put(".jsx"  , "application/javascript");
        mimeTypes.put(".json" , "application/json");
        mimeTypes.put(".css"  , "text/css");
        mimeTypes.put(".jpg"  , "image/jpeg");
        mimeTypes.put(".jpeg" , "image/jpeg");
        mimeTypes.put(".webp" , "image/webp");

        mimeTypesById.put(0, "text/html");
        mimeTypesById.put(1, "application/javascript");
        mimeTypesById.put(2, "text/css");
        mimeTypesById.put(3, "application/json");
    }

    /**
     * Scans in ArrayMap index order, which follows key hashes rather than insertion; no listed
     * suffix ends another, since "a.jsx" and "a.json" do not end with ".js". Unlisted extensions
     * such as .png or .svg fall back to text/html.
     */
    protected String getMimeType(String localPath) {
        for (int i = 0; i < mimeTypes.size(); i++) {
            String key = mimeTypes.keyAt(i);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(localPath)
                    && localPath.endsWith(key)) {
                return mimeTypes.get(key);
            }
        }
        return "text/html";
    }

    public boolean isKnownMimeType(String mimeType){
        // SparseArray.indexOfValue compares by reference; getMimeType's results still match
        // because equal string literals are interned and shared by both tables.
        return mimeTypesById.indexOfValue(mimeType) >= 0;
    }
}
