/*
 * Base task carrying a Message; spawn wraps it in a ResultTask that reports to a callback.
 */
package com.teltatra.tasks;

import com.teltatra.pool.Message;

public abstract class ChainTask extends Task {
  public Message data;

  public final ChainTask setup() {
    self();
    return this;
  }

  public final ResultTask spawn(ResultCallback done, String tag) {
    return ResultTask.create(this, done, tag);
  }
}
