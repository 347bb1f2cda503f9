/*
 * Collects handler and payload pairs from any thread and runs them all, in order, when drainAll is
 * called. handlers and payloads are appended and polled together, so the nth handler always gets
 * the nth payload.
 */
package com.teltatra.tasks;

import com.teltatra.pool.NodeQueue;
import com.teltatra.pool.ObjectQueue;
import com.teltatra.rfnative.rflib.threading.ConditionLock;

public class HandlerQueue {
  /**
   * The monitor is static and made once by the first init, so all instances share that same
   * monitor.
   */
  public static ConditionLock monitor;

  public NodeQueue handlers;
  public ObjectQueue payloads;

  /**
   * Has an empty body, so the shared monitor is left as it is.
   */
  public static void reset() {
  }

  public static HandlerQueue create() {
    return new HandlerQueue().init();
  }

  public final HandlerQueue init() {
    if (monitor == null) {
      monitor = ConditionLock.create();
    }

    handlers = NodeQueue.create();
    payloads = ObjectQueue.create();
    return this;
  }

  public final void enqueue(PayloadHandler handler, Object payload) {
    monitor.lock();
    handlers.add(handler);
    payloads.add(payload);
    monitor.signal();
    monitor.unlock();
  }

  public final void drainAll() {
    monitor.lock();
    while (handlers.getSize() > 0) {
      // Handlers run while the shared monitor is held, and the loop keeps going until both queues
      // are empty.
      handlers.poll().handle(payloads.poll());
    }
    monitor.signal();
    monitor.unlock();
  }
}
