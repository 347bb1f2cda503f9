package com.teltatra.pool;

import com.teltatra.tasks.DualTask;
import com.teltatra.tasks.IndexedTask;

/** Creates tasks named by a prefix and a slot. */
public class TaskFactory {
    /**
     * The chain and value tasks are always null here.
     */
    public static DualTask createTask(Message msg, int slot, String prefix) {
        return NamedTask.create(prefix, null, null, msg, slot);
    }

    /**
     * The value task is always null here.
     */
    public static IndexedTask createJob(int slot, String prefix) {
        return NamedJob.create(prefix, null, slot);
    }
}
