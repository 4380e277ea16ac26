/*
 * Commits a Page_UT event with id 1001 when the directory root/.info/cid does not exist, and then
 * creates that directory.
 */
package com.jalnelix.android.lib.ut;

import com.jalnelix.android.lib.ut.bean.PageEvent;

import java.io.File;

class InfoDirTask implements Runnable {

    final DiagnosticsManager owner;
    final String rootPath;
    final String dirName;

    InfoDirTask(DiagnosticsManager owner, String rootPath, String dirName) {
        this.owner = owner;
        this.rootPath = rootPath;
        this.dirName = dirName;
    }

    @Override public void run() {
        String path = rootPath + File.separator + ".info" + File.separator + dirName;
        File file = new File(path);
        // Because the directory is created after the event, later runs with the same cid skip the
        // event while the directory exists; if mkdirs fails, the next run sends the event again.
        if (!file.exists()) {
            PageEvent.Builder builder = new PageEvent.Builder()
                    .setPageName("Page_UT")
                    .setEventName("0")
                    .setEventId(1001);
            WDUT.commitEvent(builder);
            file.mkdirs();
        }
    }
}
