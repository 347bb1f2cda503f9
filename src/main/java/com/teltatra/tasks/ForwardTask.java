/*
 * Runs its target task and ends with the same outcome, copying the failure details when the target
 * fails.
 */
package com.teltatra.tasks;

public abstract class ForwardTask extends Task {
  public Task target;

  @Override
  public void execute() {
    target.continueWith(this);
  }

  public final ForwardTask forwardTo(Task bridge) {
    self();

    target = bridge;
    return this;
  }

  @Override
  public void onDependencyDone(Task dependency) {
    if (dependency.isSuccessful()) {
      retry();
    } else {
      failWith(dependency);
    }
  }
}
