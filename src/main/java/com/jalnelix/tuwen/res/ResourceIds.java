/*
 * Groups drawable and view resource ids into two static arrays for code that needs them as lists.
 */
package com.jalnelix.tuwen.res;

import com.jalnelix.tuwen.R;

public class ResourceIds {
    /*************************    Icon   **************************/
    public final static int[] iconIds = new int[]{
            R.drawable.activity_tag_selected,
    };
    /**
     * ************************    View   **************************
     */
    public final static int[] viewIds = new int[]{
            R.id.attend_activity_view,
    };
}
