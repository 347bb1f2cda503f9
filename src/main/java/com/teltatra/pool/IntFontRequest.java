/*
 * Task bound to an IntTask and one int index; doWork passes it to FileLoader.loadObject. create()
 * does the binding before returning.
 */
package com.teltatra.pool;

import com.teltatra.tasks.PayloadHandler;
import com.teltatra.tasks.IntTask;
import com.teltatra.tasks.ValueIndexedTask;
import com.teltatra.rfnative.rflib.FileLoader;

public class IntFontRequest extends ValueIndexedTask implements PayloadHandler
{
  public static IntFontRequest create(IntTask r, int i)
  {
    return new IntFontRequest().init(r, i);
  }

  /**
   * Ignores any payload it receives.
   */
  @Override public void handle(Object r)
  {
  }

  @Override public void doWork()
  {
    FileLoader.loadObject(this);
  }

  public final IntFontRequest init(IntTask r, int i)
  {
    super.bind(r, i);
    return this;
  }
}
