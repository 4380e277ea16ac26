package com.fenvolin.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The two pools requests run on: one sized for waiting on the network, one for cpu work.
 */
class ExecutorPool {
    static final ExecutorService ioExecutor = create(ThreadPoolConfig.ThreadPoolType.IO_BUSY);
    static final ExecutorService computeExecutor = create(ThreadPoolConfig.ThreadPoolType.COMPUTE_BUSY);

    private static ExecutorService create(ThreadPoolConfig.ThreadPoolType type) {
        // Threads above the core size end after 60 idle seconds.
        return new ThreadPoolExecutor(ThreadPoolConfig.computePoolSize(type), ThreadPoolConfig.computeMaxPoolSize(type),
                60, TimeUnit.SECONDS, ThreadPoolConfig.<Runnable>createQueue(type), ThreadPoolConfig.createThreadFactory());
    }
}
