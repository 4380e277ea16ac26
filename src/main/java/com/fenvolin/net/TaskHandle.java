package com.fenvolin.net;

/**
 * Given to callbacks to tell whether their task was cancelled.
 */
public class TaskHandle {
    private final Task task;

    TaskHandle(Task task) {
        this.task = task;
    }

    /** True once the thread running the task has been interrupted. */
    public boolean isCancelled() {
        // Reads the interrupt flag without clearing it.
        return task.isInterrupted();
    }
}
