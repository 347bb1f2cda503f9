/*
 * Runs two tasks one after the other and succeeds only if both do.
 */
package com.teltatra.tasks;

public class PairTask extends Task {
  public Task first;
  public Task second;

  public static PairTask create(Task main, Task cont) {
    return new PairTask().init(main, cont);
  }

  public final PairTask init(Task main, Task cont) {
    self();

    first = main;
    second = cont;
    return this;
  }

  @Override
  public void execute() {
    first.continueWith(this);
  }

  @Override
  public void onDependencyDone(Task dependency) {
    // For example, first succeeds, so second runs with this task as parent; when second succeeds
    // it reaches the else branch and retry marks the pair successful.
    if (!dependency.isSuccessful()) {
      failWith(dependency);
    } else if (dependency == first) {
      second.continueWith(this);
    } else {
      retry();
    }
  }
}
