/*
 * Base of a task tree. Each start or continueWith runs a task once, and it ends in retry for
 * success or in a fail call, then reports to the parent that launched it. When a child finishes,
 * notifyParent calls parent.onDependencyDone, which is how subclasses chain their work. execute
 * and notifyParent run directly on the main thread and are otherwise queued on
 * ViewState.taskQueue.
 */
package com.teltatra.tasks;

import com.teltatra.pool.ViewState;
import com.teltatra.rfnative.rflib.threading.ConditionLock;
import com.teltatra.rfnative.rflib.threading.BackgroundRunner;

public abstract class Task {
  public ConditionLock monitor;
  // 1 while running, 2 once done
  public int state;

  public Task root;
  public boolean retrying;
  public boolean marked;
  public Task parent;

  public String tag;
  public int failureCode;
  public String failureMessage;

  public Task() {
    monitor = ConditionLock.create();
  }

  public final boolean isRunning() {
    return state == 1;
  }

  public final boolean isDone() {
    return state == 2;
  }

  public final boolean isSuccessful() {
    // Success needs both the marked flag and state 2, so a task that is running or has failed
    // reports false.
    return marked && isDone();
  }

  public abstract void execute();

  public void onDependencyDone(Task task) {
    // Default empty
  }

  public void notifyParent() {
    if (parent != null) {
      parent.onDependencyDone(this);
      // Clearing parent after the call makes any second notify do nothing.
      parent = null;
    }
  }

  public final void reset() {
    setMarked(false);
    retrying = false;
    root = null;
    failureCode = 0;
    failureMessage = "";
    // reset leaves state at 2; start and continueWith then set it to 1 under the same lock.
    state = 2;
  }

  public final Task self() {
    return this;
  }

  public final void dispatch() {
    if (!BackgroundRunner.isMainThread()) {
      ViewState.taskQueue.enqueue(this, 0);
    } else {
      execute();
    }
  }

  public final void finish() {
    if (!BackgroundRunner.isMainThread()) {
      ViewState.taskQueue.enqueue(this, 1);
    } else {
      notifyParent();
    }
  }

  public final boolean setMarked(boolean value) {
    marked = value;
    return value;
  }

  public final void retry() {
    monitor.lock();
    // Counts as success only while retrying is false; reset clears retrying at each start.
    setMarked(!retrying);
    state = 2;
    monitor.signal();
    monitor.unlock();
    finish();
  }

  public final void failWith(Task task) {
    monitor.lock();
    setMarked(false);
    state = 2;

    root = task;
    failureCode = task.failureCode;
    failureMessage = task.failureMessage;

    monitor.signal();
    monitor.unlock();
    finish();
  }

  public final void fail(int eCode, String eMessage) {
    monitor.lock();
    setMarked(false);
    state = 2;

    failureCode = eCode;
    failureMessage = eMessage;
    // Keeps a root that is already set; reset clears root at each start.
    if (root == null) {
      root = self();
    }

    monitor.signal();
    monitor.unlock();
    finish();
  }

  public final Task start() {
    monitor.lock();

    reset();
    state = 1;

    monitor.unlock();
    dispatch();

    return self();
  }

  public final Task continueWith(Task parent) {
    monitor.lock();

    reset();
    state = 1;
    this.parent = parent;

    monitor.unlock();
    dispatch();

    return self();
  }

  public final CallbackTask withCallback(Callback callback, Object tag) {
    // tag must be a String or null, otherwise the cast throws ClassCastException.
    return CallbackTask.create(this, callback, (String) tag);
  }

  public static boolean isActive(Task task) {
    return task != null && task.isRunning();
  }

  public static Task chain(Task main, Task cont) {
    return PairTask.create(main, cont);
  }
}
