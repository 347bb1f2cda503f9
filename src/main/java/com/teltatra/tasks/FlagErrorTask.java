/*
 * Task whose execute succeeds or fails at once by asking isOk, with no dependency. isOk must fill
 * failureCode and failureMessage when it returns false, since fail uses them.
 */
package com.teltatra.tasks;

public abstract class FlagErrorTask extends BoolTask {
  public abstract boolean isOk();

  public final FlagErrorTask setup2() {
    setup();

    return this;
  }

  @Override
  public void execute() {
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
