/*
 * Runs purchase tasks one at a time through a shared static queue. execute fails with code 0 until
 * PurchaseManager.instance exists; otherwise it enqueues and calls process only when the queue was
 * empty. notifyParent removes the head and processes the next waiting task, so the finishing task
 * must be at the head.
 */
package com.teltatra.purchase;

import com.teltatra.pool.TaskQueue;
import com.teltatra.tasks.Task;
import com.teltatra.bootstrap.store.PurchaseManager;

public abstract class PendingPurchaseTask extends Task {

    public static TaskQueue queue;

    public final PendingPurchaseTask initQueued() {
        self();
        return this;
    }

    public abstract void process();

    public static void resetStatics() {

    }

    /**
     * Returns the head without removing it, or null when empty.
     */
    public static PendingPurchaseTask next() {
        return queue.getSize() == 0? null : queue.peek();
    }

    @Override
    public void execute() {
        if (PurchaseManager.instance == null) {
            fail(0, "A purchase was attempted before IAPStore initialize finished.");
        } else {
            if (queue == null) {
                queue = TaskQueue.create();
            }

            queue.add(this);

            if (queue.getSize() == 1) {
                process();
            }
        }
    }

    @Override
    public void notifyParent() {
        super.notifyParent();

        // Pull ourselves off of the front of the queue...
        queue.poll();

        // ...and if purchases are waiting, start the next one.
        if (queue.getSize() > 0) {
            queue.peek().process();
        }
    }

}
