/*
 * ChainTask that runs another ChainTask and mirrors that task's outcome and data.
 */
package com.teltatra.tasks;

public abstract class ReturnTask extends ChainTask {
  public ChainTask next;

  @Override
  public void execute() {
    next.continueWith(this);
  }

  public final ReturnTask chainTo(ChainTask twin) {
    setup();

    next = twin;
    return this;
  }

  @Override
  public void onDependencyDone(Task dependency) {
    // Data is copied before the success check, so it is carried over even on failure.
    data = ((ChainTask)dependency).data;

    if (dependency.isSuccessful()) {
      retry();
    } else {
      failWith(dependency);
    }
  }
}
