/*
 * Bridges download status callbacks back into the font registry. Each callback finds the registry
 * entry whose stored download id matches, updates it, and tells the registered update listeners.
 * Success, failure and removal all reset the id to -1, so the entry stops reading as downloading,
 * and they schedule a save. Progress only updates the byte counts and notifies. Callbacks for ids
 * that no entry holds are ignored.
 */
package com.jalnelix.tuwen.font;

import com.jalnelix.tuwen.app.widget.download.LucDownloadManager;
import com.jalnelix.tuwen.font.model.data.BaseFontBean;

class FontDownloadListener implements LucDownloadManager.DownloadStatusListener {
    final FontManager fontManager;

    FontDownloadListener(FontManager fontManager) {
        this.fontManager = fontManager;
    }

    @Override
    public void onStarted(long id) {

    }

    @Override
    public void onSucceeded(long id, String fontLocalUriString) {
        BaseFontBean fontBean = fontManager.findFontByDownloadId(id);
        if (fontBean != null) {
            fontBean.setDownloadId(-1);
            fontBean.setFontLocalUri(fontLocalUriString);
            fontManager.setSaveFontList();
            fontManager.notifyFontStateUpdateListener(fontBean);
        }
    }

    @Override
    public void onFailed(long id, int status) {
        BaseFontBean fontBean = fontManager.findFontByDownloadId(id);
        if (fontBean != null) {
            fontBean.setDownloadId(-1);
            fontManager.setSaveFontList();
            fontManager.notifyFontStateUpdateListener(fontBean);
        }
    }

    @Override
    public void onPaused(long id, int status) {

    }

    @Override
    public void onProgress(long id, int currentBytes, int totalBytes) {
        BaseFontBean fontBean = fontManager.findFontByDownloadId(id);
        if (fontBean != null) {
            fontBean.setDownloadByteCount(currentBytes);
            fontBean.setFontByteCount(totalBytes);
            fontManager.notifyFontStateUpdateListener(fontBean);
        }
    }

    @Override
    public void onRemoved(long id) {
        BaseFontBean fontBean = fontManager.findFontByDownloadId(id);
        if (fontBean != null) {
            fontBean.setDownloadId(-1);
            fontManager.setSaveFontList();
            fontManager.notifyFontStateUpdateListener(fontBean);
        }
    }
}
