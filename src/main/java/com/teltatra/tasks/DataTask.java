/*
 * Task that may first run a ChainTask source and then works on that source's Message.
 */
package com.teltatra.tasks;

import com.teltatra.pool.Message;

public abstract class DataTask extends Task {
  public ChainTask source;
  public Message data;

  @Override
  public void execute() {
    // With a source, the source runs with this task as parent and the work waits for
    // onDependencyDone; otherwise doWork uses the Message passed to bind.
    if (source != null) {
      source.continueWith(this);
    } else {
      doWork();
    }
  }

  public abstract void doWork();

  public final DataTask bind(ChainTask main, Message bag) {
    self();

    data = bag;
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
      data = source.data;
      doWork();
    }
  }

  public void forward(Task main) {
    failWith(main);
  }
}
