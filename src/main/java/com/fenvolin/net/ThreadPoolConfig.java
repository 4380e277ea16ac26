/*
 * Derives thread-pool settings from the CPU count for two workloads, IO_BUSY and COMPUTE_BUSY.
 * These settings are a core size, a maximum size, a bounded priority wait queue sized from the
 * maximum, and a factory for non-daemon background-priority threads. computeMaxPoolSize builds on
 * computePoolSize, and createQueue on computeMaxPoolSize, so changing the core formula shifts all
 * three. Queue entries are ordered by TaskPriorityComparator: higher request priority first and,
 * on equal priority, lower sequence first.
 */
package com.fenvolin.net;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 *         线程池配置
 */
class ThreadPoolConfig {

    /**
     * 线程池类型
     */
	enum ThreadPoolType {
        /**
         * IO 密集型
         */
        IO_BUSY,
        /**
         * CPU 计算型
         */
        COMPUTE_BUSY
    }

    /**
     * @param type
     * @return 核心线程数
     */
    public static int computePoolSize(final ThreadPoolType type) {
        int poolSize = 0;
        int cpuCount = Runtime.getRuntime().availableProcessors();
        // Counts of 0 or 1 are raised to 2, so IO gets at least 6 core threads and compute at
        // least 3.
        cpuCount = cpuCount <= 1 ? 2 : cpuCount;
        switch (type) {
            case IO_BUSY:
                // e.g. with 4 CPUs the IO core size is 12 and the compute core size is 5.
                poolSize = 3 * cpuCount;
                break;
            case COMPUTE_BUSY:
                poolSize = 1 + cpuCount;
                break;
            default:
                break;
        }
        return poolSize;
    }

    /**
     * @param type
     * @return 最大线程数
     */
    public static int computeMaxPoolSize(final ThreadPoolType type) {
        int maxPoolSize = 0;
        // The threshold below uses the raw CPU count, not the value raised to 2 inside
        // computePoolSize.
        final int cpuCount = Runtime.getRuntime().availableProcessors();
        final int corePoolSize = computePoolSize(type);
        switch (type) {
            case IO_BUSY:
                // e.g. 1 CPU: core 6, max 18; 2 CPUs: core 6, max 18; 4 CPUs: core 12, max 24. The
                // compute maximum equals its core size, e.g. 5 on 4 CPUs.
                if (cpuCount <= 2) {
                    maxPoolSize = corePoolSize * 3;
                } else {
                    maxPoolSize = corePoolSize * 2;
                }
                break;
            case COMPUTE_BUSY:
                maxPoolSize = corePoolSize;
                break;
            default:
                break;
        }
        return maxPoolSize;
    }

    /**
     * @param type
     * @return 线程池等待队列
     */
	@SuppressWarnings("rawtypes")
	public static <E> BlockingQueue<E> createQueue(final ThreadPoolType type) {
        int queueSize = computeMaxPoolSize(type);
        int cap = 0;

        switch (type) {
            case IO_BUSY:
                // Integer division by 6: 4 CPUs give 24 / 6 = 4 slots and 2 CPUs give 18 / 6 = 3.
                // The compute queue is given Integer.MAX_VALUE instead.
                cap = queueSize / 6;
                break;
            case COMPUTE_BUSY:
                cap = Integer.MAX_VALUE;
                break;
            default:
                break;
        }

		@SuppressWarnings("unchecked")
		BlockingQueue<E> queue = (BlockingQueue<E>) new BoundPriorityQueue(cap,
				new TaskPriorityComparator());
		return queue;
    }

    /**
     * @return 创建线程工厂
     */
    public static ThreadFactory createThreadFactory() {
        return new BusinessThreadFactory();
    }


    /**
     *
     *         线程工厂 设置自定义线程名
     */
    private static class BusinessThreadFactory implements ThreadFactory {
        /**
         * Starting at 1 yields names business_thread1, business_thread2 and so on; getAndIncrement
         * keeps them unique under concurrent calls.
         */
        private final AtomicInteger threadCounter = new AtomicInteger(1);
        private final String threadName = "business_thread";
        private final ThreadGroup threadGroup;

        private BusinessThreadFactory() {
            // Captures the group of the thread that builds the factory, and every thread it
            // creates joins that group.
            threadGroup = Thread.currentThread().getThreadGroup();
        }

        public Thread newThread(final Runnable r) {
            final Thread result = new PriorityThread(threadGroup, r, threadName + threadCounter.getAndIncrement());
            // A new Thread inherits daemon status from its creating thread, so this forces worker
            // threads to be non-daemon.
            if (result.isDaemon()) {
                result.setDaemon(false);
            }
            return result;
        }

        /**
         *
         *         后台优先级线程
         */
        private static class PriorityThread extends Thread {
            public PriorityThread(final ThreadGroup group, final Runnable target, final String name) {
                super(group, target, name);
            }

            public void run() {
                // Process.setThreadPriority acts on the calling thread, so calling it inside run
                // lowers the worker's own priority to background before the task starts.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                super.run();
            }
        }
    }

    /**
     *
     *         Task 优先级比较
     */
    public static class TaskPriorityComparator<T> implements Comparator<T> {
        @Override
		public int compare(T lhs, T rhs) {
			int result = 0;
			// Task entries sort before non-Task entries, and two non-Task entries compare equal.
			if (lhs instanceof Task || rhs instanceof Task) {
				if (lhs instanceof Task && !(rhs instanceof Task))
					result = -1;
				else if (rhs instanceof Task && !(lhs instanceof Task))
					result = 1;
				else if (lhs instanceof Task && rhs instanceof Task) {
					Task lt = (Task) lhs;
					Task rt = (Task) rhs;
					// Higher priority comes first: lhs priority 5 and rhs 3 give 3 - 5 = -2, so
					// lhs sorts ahead; on a tie the smaller sequence sorts ahead.
					result = rt.getRequest().getPriority()
							- lt.getRequest().getPriority();
					if (result == 0 && lt.getRequest() != null
							&& rt.getRequest() != null) {
						result = lt.getRequest().getSequence()
								- rt.getRequest().getSequence();
					}
				}
			}
			return result;
        }
    }
}
