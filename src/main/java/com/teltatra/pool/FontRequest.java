package com.teltatra.pool;

import com.teltatra.tasks.ChannelTask;
import com.teltatra.rfnative.rflib.NativeTasks;

/**
 * Task that hands itself to the native task queue when executed.
 */
public class FontRequest extends ChannelTask
{
  public static FontRequest create()
  {
    return new FontRequest().reset();
  }

  @Override public void execute()
  {
    NativeTasks.submit(this);
  }

  /**
   * Returns this so create can chain construction and setup.
   */
  public final FontRequest reset()
  {
    setup();
    return this;
  }
}
