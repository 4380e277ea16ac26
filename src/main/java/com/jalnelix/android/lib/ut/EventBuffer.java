/*
 * Batches encoded log records for UtManager. Records wait in a priority queue ordered by
 * SortedItem until a batch of getUploadBatchSize is ready, then leave as newline-terminated lines
 * in one string. A separate StringBuffer collects the lines handed back through onLocalCommit,
 * skipping duplicates, until drainBuffer empties it.
 */
package com.jalnelix.android.lib.ut;

import android.content.Context;
import android.text.TextUtils;

import com.jalnelix.android.lib.ut.bean.LogRecord;
import com.jalnelix.android.lib.ut.bean.SortedItem;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class EventBuffer {

    final PriorityBlockingQueue<SortedItem<LogRecord>> queue = new PriorityBlockingQueue<>();
    final Context context;
    private Lock lock = new ReentrantLock();
    StringBuffer buffer = null;

    EventBuffer(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns null until a batch is ready. With batch size 8, the eighth offer makes the size 8
     * and qSize 9, so all 8 records are drained. A batch size of 1 skips the queue and lock and
     * returns the record alone.
     */
    String offerAndDrain(LogRecord item) {
        int maxSize = UtConfig.getInstance().getUploadBatchSize(context);
        if (maxSize == 1) {
            return item.encode();
        }
        String data = null;
        lock.lock();
        try {
            queue.offer(new SortedItem<LogRecord>(item));

            int qSize = queue.size() + 1;
            if (qSize > maxSize) {
                data = drainQueue(queue, maxSize);
            }
        } catch (Exception e) {
           //ignore
        } finally {
            lock.unlock();
        }
        return data;
    }

    void appendLine(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        } else if (!TextUtils.isEmpty(buffer) && !buffer.toString().contains(content)) {
            // A line already contained in the buffer, even as part of a longer line, is not added
            // again.
            buffer.append("\n").append(content);
        } else if (TextUtils.isEmpty(buffer)) {
            buffer = new StringBuffer(content);
        }
    }

    String drainBuffer() {
        String content = null;
        if (!TextUtils.isEmpty(buffer)) {
            content = buffer.toString();
            // Resetting the length to zero keeps the object, so appendLine sees an empty buffer
            // and starts a new one.
            buffer.setLength(0);
        }
        return content;
    }

    private String drainQueue(PriorityBlockingQueue<SortedItem<LogRecord>> queue, int maxSize) {
        if (null == queue) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        SortedItem<LogRecord> element;
        // 只在仍有名额时取出元素，避免多取一个而丢失
        while (maxSize > 0 && (element = queue.poll()) != null) {
            LogRecord record = element.getValue();
            builder.append(record.encode()).append("\n");
            maxSize--;
        }
        return builder.toString();
    }

    String drainAll() {
        // Takes at most one batch, so records beyond the batch size stay queued.
        return drainQueue(queue, UtConfig.getInstance().getUploadBatchSize(context));
    }

}
