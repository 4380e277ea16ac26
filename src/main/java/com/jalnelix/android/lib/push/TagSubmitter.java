/*
 * onInitComplete requests push tags from the server and returns them to the library's callback
 * through a new TagResultHandler.
 */
package com.jalnelix.android.lib.push;

import com.fenvolin.lib.push.PushInitListener;
import com.fenvolin.lib.push.TagCallback;
import com.jalnelix.android.lib.push.vap.api.PushApi;
import com.qualator.network.vap.core.VapCore;

final class TagSubmitter implements PushInitListener {

    @Override
    public void onInitComplete(final TagCallback callback) {
        VapCore.getInstance().createService(PushApi.class).getPushTags(new TagResultHandler(this, callback));
    }
}
