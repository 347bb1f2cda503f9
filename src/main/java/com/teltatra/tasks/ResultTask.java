/*
 * ReturnTask that calls a ResultCallback when it ends, before notifying its own parent.
 */
package com.teltatra.tasks;

public class ResultTask extends ReturnTask {
  public ResultCallback callback;

  public static ResultTask create(ChainTask main, ResultCallback done, String tag) {
    return new ResultTask().init(main, done, tag);
  }

  public final ResultTask init(ChainTask main, ResultCallback done, String tag) {
    chainTo(main);
    callback = done;
    this.tag = tag;

    return this;
  }

  @Override
  public void notifyParent() {
    // Runs for both outcomes, and the callback sees the copied data and failure fields.
    callback.onResult(this);
    super.notifyParent();
  }
}
