/*
 * A BoundErrorTask that builds a UniformSetBuilder from its data and stores it in the static
 * primaryBatch, then reports success. create allocates the task and binds parent, handler, data
 * and source through initWith.
 */
package com.teltatra.loader;

import com.teltatra.pool.Message;
import com.teltatra.pool.ZoneListMessage;
import com.teltatra.tasks.BoundErrorTask;
import com.teltatra.tasks.ChainTask;
import com.teltatra.tasks.ValueTask;

public class PrimaryTextureLoader extends BoundErrorTask {

    public static PrimaryTextureLoader create(ChainTask parent, ValueTask handler, Message data, int source) {
        return  new PrimaryTextureLoader().initWith(parent, handler, data, source);
    }

    @Override
    public boolean isOk() {
        // The cast throws ClassCastException if data is not a ZoneListMessage.
        UniformSetBuilder.primaryBatch = UniformSetBuilder.create((ZoneListMessage) data);
        return true;
    }

    public final PrimaryTextureLoader initWith(ChainTask parent, ValueTask handler, Message data, int source) {
        super.bind(parent, handler, data, source);
        return this;
    }
}
