/*
 * Wraps a task so that a Callback hears when it ends, then reports on to its own parent.
 */
package com.teltatra.tasks;

public class CallbackTask extends ForwardTask {
  public Callback callback;

  public static CallbackTask create(Task main, Callback callback, String tag) {
    return new CallbackTask().init(main, callback, tag);
  }

  public final CallbackTask init(Task main, Callback callback, String tag) {
    forwardTo(main);
    this.callback = callback;
    this.tag = tag;

    return this;
  }

  @Override
  public void notifyParent() {
    // The callback runs before the parent is told, and it runs for both success and failure.
    callback.onDone(this);
    super.notifyParent();
  }
}
