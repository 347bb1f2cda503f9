/*
 * Names a persistable resource and wraps the ValueIndexedTask that loads it by id. Until load is
 * called, getData returns null and both status checks return false.
 */
package com.teltatra.loading;

import com.teltatra.pool.Message;
import com.teltatra.pool.ResourceRegistry;
import com.teltatra.tasks.ValueIndexedTask;

public class PersistableEntry
{
    public String name;
    public int id;
    public ValueIndexedTask resource;

    public final PersistableEntry init(String name, int id)
    {
        this.name = name;
        this.id = id;

        return this;
    }

    public static PersistableEntry create(String name, int id)
    {
        return new PersistableEntry().init(name, id);
    }

    public final String getName()
    {
        return name;
    }

    public final Message getData()
    {
        return resource == null ? null : resource.data;
    }

    public final boolean isFinished()
    {
        return resource == null ? false : resource.isDone();
    }

    public final boolean isSucceeded()
    {
        return resource == null ? false : resource.isSuccessful();
    }

    /**
     * Each call asks ResourceRegistry for a new task for the id and starts it, replacing any
     * earlier task.
     */
    public final void load()
    {
        resource= ResourceRegistry.makeEntity(id);
        resource.start();
    }
}
