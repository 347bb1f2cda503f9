/*
 * Buffers task dispatch and finish requests made off the main thread and replays them in order
 * when drain is called. Each enqueue adds the task and its action code under the monitor, so the
 * two queues stay aligned.
 */
package com.teltatra.tasks;

import com.teltatra.pool.IntQueue;
import com.teltatra.pool.RingQueue;
import com.teltatra.rfnative.rflib.threading.ConditionLock;

public class TaskQueue {
  public RingQueue queue = RingQueue.create();
  public IntQueue actions = IntQueue.create();
  public ConditionLock monitor = ConditionLock.create();

  public static TaskQueue create() {
    return new TaskQueue().init();
  }

  public final TaskQueue init() {
    return this;
  }

  public final void enqueue(Task task, int eType) {
    monitor.lock();
    queue.enqueue(task);
    actions.add(eType);
    monitor.unlock();
  }

  public final void drain() {
    Task task;
    int eType;

    while (queue.getSize() > 0) {
      monitor.lock();
      task = queue.dequeue();
      eType = actions.poll();
      monitor.unlock();

      // Action 0 replays dispatch and 1 replays finish, which run execute or notifyParent directly
      // when drain is called on the main thread; any other code is dropped.
      switch (eType) {
        case 0: // dispatch
          task.dispatch();
          break;
        case 1: // finish
          task.finish();
          break;
      }
    }
  }
}
