/*
 * Task bound through bind() to an IntArrayTask and an int array; doWork passes the bound task to
 * FileLoader.loadObjects. create() performs the binding, so build it through create rather than
 * the bare constructor.
 */
package com.teltatra.pool;

import com.teltatra.tasks.ArrayBindTask;
import com.teltatra.tasks.IntArrayTask;
import com.teltatra.rfnative.rflib.FileLoader;

public class IntArrayFontRequest extends ArrayBindTask
{
  public static IntArrayFontRequest create(IntArrayTask r, int [] values)
  {
    return new IntArrayFontRequest().init(r, values);
  }

  @Override public void doWork()
  {
    FileLoader.loadObjects(this);
  }

  public final IntArrayFontRequest init(IntArrayTask r, int [] values)
  {
    super.bind(r, values);
    return this;
  }
}
