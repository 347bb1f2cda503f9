/*
 * DualTask whose work is a check: once its source and other dependencies succeed, isOk chooses
 * between retry and fail. The remaining overrides only delegate to the superclass.
 */
package com.teltatra.tasks;

import com.teltatra.pool.Message;

public abstract class BoundErrorTask extends DualTask {
  public abstract boolean isOk();

  public final BoundErrorTask bind(ChainTask main, ValueTask data,
                                       Message bag, int otherBag) {
    super.bindAll(main, data, bag, otherBag);
    return this;
  }

  @Override
  public void execute() {
    super.execute();
  }

  @Override
  public void doWork() {
    // isOk has to set failureCode and failureMessage before returning false, because fail passes
    // those fields on.
    if (isOk()) {
      retry();
    } else {
      fail(failureCode, failureMessage);
    }
  }

  @Override
  public void notifyParent() {
    super.notifyParent();
  }

  @Override
  public void onDependencyDone(Task dependency) {
    super.onDependencyDone(dependency);
  }
}
