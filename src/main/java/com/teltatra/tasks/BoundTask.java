/*
 * FieldTask whose work is a check: after its ChannelTask source succeeds, isOk chooses between
 * retry and fail, using the failure fields that isOk sets.
 */
package com.teltatra.tasks;

import com.teltatra.pool.FontPack;

public abstract class BoundTask extends FieldTask {
  public abstract boolean isOk();

  public final BoundTask bindTo(ChannelTask main, FontPack bag) {
    super.bind(main, bag);
    return this;
  }

  @Override
  public void execute() {
    super.execute();
  }

  @Override
  public void doWork() {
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
