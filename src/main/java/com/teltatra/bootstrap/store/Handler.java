/*
 * Abstract request receiver: subclasses implement handle; onRequest, unless overridden, returns a
 * new ErrorTask built from fixed arguments.
 */
package com.teltatra.bootstrap.store;

import com.teltatra.tasks.BoolTask;
import com.teltatra.tasks.ErrorTask;

public abstract class Handler {

    public final Handler self() {
        return this;
    }

    public abstract void handle(Route route, Request request);

    public BoolTask onRequest(Request request) {
        return ErrorTask.create(true, true, 0, "");
    }
}
