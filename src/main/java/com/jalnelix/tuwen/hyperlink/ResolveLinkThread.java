/*
 * Runs the presenter's cover upload off the calling thread and stores the returned remote URL, or
 * null, in the activity's coverUrl.
 */
package com.jalnelix.tuwen.hyperlink;

class ResolveLinkThread extends Thread {
    final HyperlinkTransformActivity activity;
    final String url;

    ResolveLinkThread(HyperlinkTransformActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        super.run();
        this.activity.coverUrl = ((HyperlinkTransformPresenter) this.activity.getPresenter()).uploadCoverImage(this.url);
    }
}
