/*
 * Runs queued Jobs one at a time from a static queue that initQueue must create before enqueue.
 * startNext starts the head job once and always returns false; update then drives the head until
 * it is ready, removes it, and starts the next. An aborted job clears the whole queue, and started
 * drops to false whenever the queue empties, so later jobs wait for another startNext.
 */
package com.teltatra.animation;

import com.teltatra.pool.ErrorReporter;
import com.teltatra.pool.JobQueue;
import com.teltatra.rfnative.rflib.util.Strings;

public class JobRunner {
    public static JobQueue queue;
    public static boolean started;

    public static void initQueue() {
        queue = JobQueue.create(16);
    }

    public static void clearQueue() {
    }

    public static boolean isRunning() {
        return queue != null && queue.getSize() > 0 && started;
    }

    public static boolean startNext() {
        if (!started && queue != null && queue.getSize() > 0) {
            queue.peek().onStart();
            started = true;
        }
        return false;
    }

    public static Job enqueue(Job job) {
        queue.add(job);
        return job;
    }

    public static void update() {
        if (isRunning()) {
            queue.peek().update();
            if (queue.peek().isReady()) {
                Job completed = queue.poll();
                if (!completed.isFinished()) {
                    if (completed.isAborted()) {
                        started = false;
                        queue.clear();
                    }
                    else {
                        // A job that is neither finished nor aborted only logs a warning, and the
                        // queue moves on.
                        ErrorReporter.logWarning(Strings.concatNullSafe("Job failed to complete: ", completed.getName()), null);
                    }
                }

                if (isRunning()) {
                    Job next = queue.peek();
                    if (next != null) {
                        next.onStart();
                    }
                }
            }

            if (queue.getSize() == 0) {
                started = false;
            }
        }
    }
}
