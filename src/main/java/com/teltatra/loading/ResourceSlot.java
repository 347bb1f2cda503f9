/*
 * Holds an id and the task that loads it. getData returns data only once the task is done and
 * successful. isFinished and isSucceeded read the task directly, so load must be called before
 * either one.
 */
package com.teltatra.loading;

import com.teltatra.pool.Message;
import com.teltatra.pool.ResourceRegistry;
import com.teltatra.tasks.ValueIndexedTask;

public class ResourceSlot
{
  public int id;
  public ValueIndexedTask resource;

  public static ResourceSlot forId(int id)
  {
    return new ResourceSlot().setId(id);
  }

  public final int getId()
  {
    return id;
  }

  public final Message getData()
  {
    if (resource != null && resource.isDone() && resource.isSuccessful()) {
      return resource.data;
    }
    else {
      return null;
    }
  }

  public final boolean isFinished()
  {
    return resource.isDone();
  }

  public final boolean isSucceeded()
  {
    return resource.isSuccessful();
  }

  public final void load()
  {
    // Each call replaces any earlier task with a new one from ResourceRegistry and starts it.
    resource = ResourceRegistry.makeEntity(id);
    resource.start();
  }

  /**
   * Returns this, so forId can create and set up a slot in one expression.
   */
  public final ResourceSlot setId(int id)
  {
    this.id = id;
    return this;
  }
}
