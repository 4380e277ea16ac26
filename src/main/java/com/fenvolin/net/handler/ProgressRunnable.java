/*
 * Carries one progress value to a Callback and calls that Callback's onProgressUpdate when run.
 */
package com.fenvolin.net.handler;

class ProgressRunnable implements Runnable {
    final Callback handler;
    final int progress;

    ProgressRunnable(Callback handler,int progress){
        this.handler = handler;
        this.progress = progress;
    }
    

    @Override
    public void run() {
        handler.onProgressUpdate(progress);
    }
}
