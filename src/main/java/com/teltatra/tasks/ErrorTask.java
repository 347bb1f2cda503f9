/*
 * Task that finishes at once with a preset outcome: the inherited execute succeeds when succeeded
 * is true, and otherwise fails with the stored code and message.
 */
package com.teltatra.tasks;

public class ErrorTask extends FlagErrorTask {
  public boolean succeeded;
  public String message;
  public int errorCode;

  public static ErrorTask create(boolean flag, boolean done,
                                 int eCode, String eMsg) {
    return new ErrorTask().init(flag, done, eCode, eMsg);
  }

  public final ErrorTask init(boolean flag, boolean done, int eCode, String eMsg) {
    setup2();

    succeeded = done;
    errorCode = eCode;
    message = eMsg;
    this.flag = flag;
    return this;
  }

  @Override
  public boolean isOk() {
    // Copies the stored error into the failure fields, which FlagErrorTask.execute then passes to
    // fail.
    if (!succeeded) {
      failureMessage = message;
      failureCode = errorCode;
    }

    return succeeded;
  }
}
