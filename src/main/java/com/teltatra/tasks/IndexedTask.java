/*
 * ChainTask that may first run a ValueTask source and then works on an integer index.
 */
package com.teltatra.tasks;

public abstract class IndexedTask extends ChainTask {
  public ValueTask source;
  public int index;

  @Override
  public void execute() {
    // With a source, the source runs with this task as parent and doWork waits for its report;
    // with none, doWork uses the index given to bind.
    if (source != null) {
      source.continueWith(this);
    } else {
      doWork();
    }
  }

  public abstract void doWork();

  public final IndexedTask bind(ValueTask main, int idx) {
    setup();

    index = idx;
    source = main;
    return this;
  }

  @Override
  public void onDependencyDone(Task dependency) {
    if (!dependency.isSuccessful()) {
      forward(dependency);
    } else {
      // On success index is replaced by the source's value.
      index = source.value;
      doWork();
    }
  }

  public void forward(Task main) {
    failWith(main);
  }
}
