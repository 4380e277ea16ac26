/*
 * Runs each submitted command right away on the calling thread, so callbacks execute wherever the
 * data source delivers them.
 */
package com.qualator.wdimage.imagelib.widget.datasource;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

class DirectExecutor implements Executor {
    final DataSourceInputStream owner;

    DirectExecutor(DataSourceInputStream owner) {
        this.owner = owner;
    }

    @Override
    public void execute(@NonNull Runnable command) {
        command.run();
    }
}
