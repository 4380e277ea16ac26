/*
 * Deduplicates and dispatches tasks. submit keys each task by its request key in a static pending
 * map shared by every TaskQueue instance. It runs a task on this queue's executor when its key is
 * new or the stored task is done, and otherwise merges it into the stored task. remove drops a key
 * and clears the context tracking once nothing is pending. attachContext gives requests whose
 * context name starts with "context_" a generation number that counts up whenever that name
 * changes.
 */
package com.fenvolin.net;

import android.text.TextUtils;

import com.fenvolin.lib.log.TagLogger;
import com.fenvolin.net.request.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * TaskQueue
 */
class TaskQueue {
    private static TagLogger log = LogProvider.getLogger();
    /**
     * Shared by all queues and also the lock that guards lastContext; because it is keyed by
     * Request.getKey, duplicates are found even across different executors.
     */
    private static final Map<String, Task> pending = new HashMap<String, Task>();

    /**
     * Holds the latest context name and its generation; remove sets it to null once pending
     * empties, so counting restarts at 0.
     */
    private static TaskContext lastContext = null;

    private Executor executor;

    private static class TaskContext {
        /** generation number of this context */
        public int generation = 0;
        public String contextName;
    }

    public TaskQueue(Executor executor) {
        this.executor = executor;
    }

    public static void remove(Task task) {
        synchronized (pending) {
            // Removal goes by key, so it removes whichever task is stored under that key.
            Task removedTask = pending.remove(task.getRequest().getKey());
            if (pending.size() == 0) {
                lastContext = null;
            }
            if (removedTask != null) {
                log.verbose("had removed a task，prior：" + task.getRequest().getPriority() + " total task size：" + pending.size());
            }
        }
    }

    /**
     * This reads and replaces lastContext while holding the pending lock.
     */
    private static void attachContext(Task task) {
        Request req = task.getRequest();
        if (req == null) {
            return;
        }

        String context = req.getContextName();

        if (TextUtils.isEmpty(context) || !context.startsWith("context_")) {
            return;
        }

        // Example: context_a, context_a, context_b arrive after an empty map. The first creates an
        // unnamed context at generation 0. The second differs from that null name, so it moves to
        // generation 1 named context_a and gets 1. The third differs again and gets 2.
        synchronized (pending) {
            if (lastContext == null) {
                lastContext = new TaskContext();
            } else {
                if (!context.equals(lastContext.contextName)) {
                    int nextGeneration = lastContext.generation + 1;
                    lastContext = new TaskContext();
                    lastContext.generation = nextGeneration;
                    lastContext.contextName = context;
                }
                req.setGeneration(lastContext.generation);
            }
        }
    }

    /**
     * submit a request to TaskQueue
     */
    public void submit(Task task) {
        Request request = task.getRequest();
        if (request == null) {
            return;
        }

        Task exist = null;
        // Lookup and insert share one lock, so two concurrent submits of the same key cannot both
        // insert.
        synchronized (pending) {
            String key = request.getKey();
            exist = pending.get(key);
            if (exist == null) {
                pending.put(key, task);
            }
        }

        // A task that is already done cannot absorb a merge, so the new task runs on its own.
        if (exist == null || exist.isDone()) {
            attachContext(task);
            executor.execute(task);
            log.verbose("had added a task to perform，prior：" + request.getPriority() + " total task size：" + pending.size());

        } else { // merge repetitive tasks
            exist.merge(task);
            log.debug("there are repetitive tasks");
        }
    }
}
