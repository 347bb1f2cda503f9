/*
 * Task that may first run a BundleTask source and then works on a MessageArrayPool.
 */
package com.teltatra.tasks;

import com.teltatra.pool.MessageArrayPool;

public abstract class ArrayFieldTask extends ArrayTask {
  public BundleTask source;
  public MessageArrayPool bundle;

  @Override
  public void execute() {
    // With a source, the source runs with this task as parent and doWork waits for its report;
    // with none, doWork uses the pool given to bind.
    if (source != null) {
      source.continueWith(this);
    } else {
      doWork();
    }
  }

  public abstract void doWork();

  public final ArrayFieldTask bind(BundleTask main, MessageArrayPool bag) {
    setup();

    bundle = bag;
    source = main;
    return this;
  }

  @Override
  public void onDependencyDone(Task dependency) {
    // A failed source goes to forward, which by default fails this task with the source's code and
    // message.
    if (!dependency.isSuccessful()) {
      forward(dependency);
    } else {
      bundle = source.bundle;
      doWork();
    }
  }

  public void forward(Task main) {
    failWith(main);
  }
}
