/*
 * A BoundErrorTask that builds a UniformSetBuilder from its data and stores it in the static
 * secondaryBatch, then reports success. create allocates the task and binds parent, handler, data
 * and source through initWith.
 */
package com.teltatra.loader;

import com.teltatra.pool.Message;
import com.teltatra.pool.ZoneListMessage;
import com.teltatra.tasks.BoundErrorTask;
import com.teltatra.tasks.ChainTask;
import com.teltatra.tasks.ValueTask;

public class SecondaryTextureLoader extends BoundErrorTask {

    public static SecondaryTextureLoader create(ChainTask parent, ValueTask handler, Message data, int source) {
        return  new SecondaryTextureLoader().initWith(parent, handler, data, source);
    }

    @Override
    public boolean isOk() {
        // The cast throws ClassCastException if data is not a ZoneListMessage.
        UniformSetBuilder.secondaryBatch = UniformSetBuilder.create((ZoneListMessage) data);
        return true;
    }

    public final SecondaryTextureLoader initWith(ChainTask parent, ValueTask handler, Message data, int source) {
        super.bind(parent, handler, data, source);
        return this;
    }
}
