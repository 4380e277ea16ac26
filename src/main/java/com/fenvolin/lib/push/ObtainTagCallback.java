/*
 * Receives the result of a tag request started by ObtainTagTask, using that task's context for the
 * manager and prefs.
 */
package com.fenvolin.lib.push;

import java.util.List;

class ObtainTagCallback implements TagCallback {

    final ObtainTagTask task;

    ObtainTagCallback(ObtainTagTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(List<String> tagList) {
        // A null or empty list changes nothing and leaves the timestamp alone, so the next
        // ObtainTagTask asks again; a nonempty list is applied and stamps key_lost_get_tag, which
        // restarts that task's wait.
        if (tagList != null && tagList.size() != 0) {
            PushManager pushManager = PushManager.getInstance(task.context);
            pushManager.setTags(tagList);
            PushRouter.logger.debug("obtain push tag success" + "-[" + tagList.toString() + "]");
            PushPrefs.putLong(task.context, "key_lost_get_tag", System.currentTimeMillis());
        }
    }

    @Override
    public void onError(String errorMsg) {
        List<String> tagList = PushTagStore.getLastTags(task.context);
        PushManager pushManager = PushManager.getInstance(task.context);
        PushManager.InitCallback initCallback = pushManager.getInitCallback();
        // The init callback fires on error only when no tags were saved before; with saved tags
        // the error is silent.
        if ((tagList == null || tagList.size() == 0) && initCallback != null) {
            initCallback.onInitialized();
        }
    }
}
