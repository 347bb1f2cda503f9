/*
 * Task that may first run a BoolTask source and then works on a boolean.
 */
package com.teltatra.tasks;

public abstract class FlagTask extends Task {
  public BoolTask source;
  public boolean flagValue;

  @Override
  public void execute() {
    // With a source, the source runs with this task as parent and the work waits; with none,
    // doWork uses the flag given to bind.
    if (source != null) {
      source.continueWith(this);
    } else {
      doWork();
    }
  }

  public abstract void doWork();

  public final FlagTask bind(BoolTask main, boolean flag) {
    self();

    flagValue = flag;
    source = main;
    return this;
  }

  @Override
  public void onDependencyDone(Task dependency) {
    if (!dependency.isSuccessful()) {
      forward(dependency);
    } else {
      // On success flagValue is replaced by the source's flag; on failure forward fails this task.
      flagValue = source.flag;
      doWork();
    }
  }

  public void forward(Task main) {
    failWith(main);
  }
}
