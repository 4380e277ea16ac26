/*
 * Runs LongImageView tile decodes on a thread pool and keeps the owner's pendingTasks map in step
 * with it. Each task is registered by key when submitted and removed after it runs, so loadTile
 * can skip keys already queued or running.
 */
package com.qualator.wdimage.imagelib.view;

import com.qualator.wdimage.imagelib.util.ImageLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class DecodeExecutor extends ThreadPoolExecutor {

    final LongImageView owner;

    DecodeExecutor(LongImageView owner, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        this.owner = owner;
    }

    @Override
    public void execute(Runnable command) {
        // Every command must be a LongImageView.DecodeTask, because the key is read through a
        // cast.
        ImageLog.info("add decode: " + ((LongImageView.DecodeTask) command).key);
        owner.pendingTasks.put(((LongImageView.DecodeTask) command).key, command);
        super.execute(command);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        ImageLog.info("after decode: " + ((LongImageView.DecodeTask) r).key);
        super.afterExecute(r, t);
        // Removal happens after the task has run, so a key stays marked while its decode is in
        // progress.
        owner.pendingTasks.remove(((LongImageView.DecodeTask) r).getKey());
    }
}
