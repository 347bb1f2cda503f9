/*
 * Task that may first run an IntArrayTask source and then works on an int array.
 */
package com.teltatra.tasks;

public abstract class ArrayBindTask extends BundleTask {
  public IntArrayTask source;
  public int[] array;

  @Override
  public void execute() {
    // With a source bound, the source runs with this task as parent and the work waits for
    // onDependencyDone; without one, doWork uses the array passed to bind.
    if (source != null) {
      source.continueWith(this);
    } else {
      doWork();
    }
  }

  public abstract void doWork();

  public final ArrayBindTask bind(IntArrayTask main, int[] arr) {
    setup();

    array = arr;
    source = main;
    return this;
  }

  @Override
  public void onDependencyDone(Task dependency) {
    if (!dependency.isSuccessful()) {
      forward(dependency);
    } else {
      // On success the bound array is replaced by the source's values.
      array = source.values;
      doWork();
    }
  }

  public void forward(Task main) {
    failWith(main);
  }
}
