/*
 * Task that passes itself to FileLoader.loadHeader when executed; create() runs setup() through
 * init() first.
 */
package com.teltatra.pool;

import com.teltatra.tasks.ChannelTask;
import com.teltatra.rfnative.rflib.FileLoader;

public class FontRequest extends ChannelTask
{
  public static FontRequest create()
  {
    return new FontRequest().init();
  }

  @Override public void execute()
  {
    FileLoader.loadHeader(this);
  }

  public final FontRequest init()
  {
    setup();
    return this;
  }
}
