package com.jalnelix.android.lib.lifecycle.app;

import android.support.v4.app.Fragment;

/**
 * A fragment that names itself for page statistics.
 */
public abstract class SPMFragment extends Fragment {

    public abstract String getPageName();

    /** The page id reported for this fragment. */
    public String getSpm() {
        // Defaults to the page name; override when the page id differs.
        return getPageName();
    }
}
