/*
 * Wraps a GPUImageView so that its capture() runs only when call() is invoked, which lets
 * applyFilter move the capture onto the scheduler chosen by subscribeOn.
 */
package com.jalnelix.tuwen.imgeditor.plugin.filter;

import com.jalnelix.tuwen.ui.gpuimage.GPUImageView;

import java.util.concurrent.Callable;

final class ViewSnapshotCallable implements Callable {

    private final GPUImageView view;

    private ViewSnapshotCallable(GPUImageView view) {
        this.view = view;
    }

    static Callable forView(GPUImageView view) {
        return new ViewSnapshotCallable(view);
    }

    @Override
    public Object call() throws InterruptedException {
        return view.capture();
    }
}
