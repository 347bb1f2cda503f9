/*
 * Task that runs up to two dependencies in order, first a ChainTask source and then a ValueTask
 * other, before doing its own work.
 */
package com.teltatra.tasks;

import com.teltatra.pool.Message;

public abstract class DualTask extends DataTask {
  public ValueTask other;
  public int otherResult;

  @Override
  public void execute() {
    if (source != null) {
      source.continueWith(this);
    } else if (other != null) {
      other.continueWith(this);
    } else {
      doWork();
    }
  }

  @Override
  public void onDependencyDone(Task dependency) {
    if (!dependency.isSuccessful()) {
      forward(dependency);
    } else if (dependency == source) {
      data = source.data;
      if (other != null) {
        other.continueWith(this);
      } else {
        doWork();
      }
    } else if (dependency ==  other) {
      // otherResult takes other's value; without other it keeps the number given to bindAll. A
      // successful dependency that is neither source nor other is ignored.
      otherResult = other.value;
      doWork();
    }
  }

  public final DualTask bindAll(ChainTask main, ValueTask data,
                                    Message bag, int otherBag) {
    super.bind(main, bag);

    otherResult = otherBag;
    other = data;
    return this;
  }
}
