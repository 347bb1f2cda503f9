/*
 * Runs posted handler and payload pairs one at a time on a single background runner. The first
 * post starts the runner with this dispatcher as its handler. Later posts only append to the two
 * queues and signal the waiting loop. The two queues are always appended and polled together, so
 * each handler gets the payload posted with it.
 */
package com.teltatra.tasks;

import com.teltatra.pool.NodeQueue;
import com.teltatra.pool.ObjectQueue;
import com.teltatra.rfnative.rflib.threading.ConditionLock;
import com.teltatra.rfnative.rflib.threading.BackgroundRunner;

public class Dispatcher implements PayloadHandler {
  public ConditionLock monitor;

  public NodeQueue handlers;
  public ObjectQueue payloads;
  public boolean stopped;
  public boolean started;

  public static Dispatcher create() {
    return new Dispatcher().init();
  }

  public final Dispatcher init() {
    monitor = ConditionLock.create();
    handlers = NodeQueue.create();
    payloads = ObjectQueue.create();
    stopped = false;

    return this;
  }

  public final void post(PayloadHandler handler, Object payload) {
    monitor.lock();

    if (!started) {
      started = true;
      BackgroundRunner.start(this, null);
    }

    handlers.add(handler);
    payloads.add(payload);

    monitor.signal();
    monitor.unlock();
  }

  @Override
  public void handle(Object nothing) { // runner
    PayloadHandler handler;
    Object payload;

    while (!stopped) {
      monitor.lock();

      // Waits while nothing is queued, and checks stopped again after each wake.
      while (!stopped && handlers.getSize() == 0) {
        monitor.await();
      }

      if (!stopped) {
        handler = handlers.poll();
        payload = payloads.poll();
      } else {
        handler = null;
        payload = null;
      }
      monitor.signal();
      monitor.unlock();

      // The handler runs after the monitor is released, so post can take the monitor while a
      // handler is still running.
      if (handler != null) {
        handler.handle(payload);
      } else if (stopped) {
        break;
      }
    }
  }
}
