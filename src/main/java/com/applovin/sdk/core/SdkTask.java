package com.applovin.sdk.core;

import android.content.Context;
import com.applovin.api.SdkLogger;

/**
 * This class represents a task which runs against an {@link SdkCore}.
 */
abstract class SdkTask implements Runnable {
    protected final SdkCore sdk;
    final String name;
    final SdkLogger logger;
    final Context context;

    /**
     * Creates this task.
     *
     * @param taskName name of the task; the class name is used when null
     * @param sdk associated instance of SDK running this task
     */
    SdkTask(final String taskName, final SdkCore sdk) {
        // A task always needs an SDK, because its logger and application context are read from it.
        if (sdk == null) throw new IllegalArgumentException("No sdk specified");

        this.sdk = sdk;
        // A null name falls back to the simple class name, which is empty for anonymous
        // subclasses.
        this.name = taskName != null ? taskName : getClass().getSimpleName();
        this.logger = sdk.getLogger();
        this.context = sdk.getApplicationContext();
    }

    String getName() {
        return name;
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    void execute() {

    }

    SdkHelper createHelper() {
        return new SdkHelper(sdk);
    }
}
