package com.jalnelix.vap.android.interceptor;

import java.util.Map;

/**
 * Changes the headers of a call in place.
 */
public interface HeaderMutator {
    /**
     * Edits go straight into the map passed in. Nothing is returned.
     */
    void mutate(Map<String, String> headers);
}
