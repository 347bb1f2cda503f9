package com.teltatra.pool;

import com.teltatra.tasks.ChainTask;
import com.teltatra.tasks.DualTask;
import com.teltatra.tasks.ValueTask;
import com.teltatra.rfnative.rflib.Convert;
import com.teltatra.rfnative.rflib.TaskRunner;
import com.teltatra.rfnative.rflib.text.Strings;

// ===========================================================================
// NamedTask -- message task whose name is an optional prefix plus its slot.
// ===========================================================================
public class NamedTask extends DualTask {
    /**
     * A null prefix makes buildName return just the number.
     */
    public String prefix;

    public static NamedTask create(String prefix, ChainTask chainTask, ValueTask valueTask, Message msg, int slot) {
        NamedTask task = new NamedTask();
        return task.init(prefix, chainTask, valueTask, msg, slot);
    }

    public final NamedTask init(String prefix, ChainTask chainTask, ValueTask valueTask, Message msg, int slot) {
        super.bindAll(chainTask, valueTask, msg, slot);
        this.prefix = prefix;
        return this;
    }

    @Override
    public void doWork() {
        TaskRunner.runTask(this);
    }

    /**
     * Names use otherResult from DualTask, not the slot passed to create; "t" with otherResult 7
     * gives "t_7".
     */
    public final String buildName() {
        if (Strings.areEqual(prefix, null)) {
            return Convert.intToString(otherResult);
        }
        return Strings.concat(Strings.concat(prefix, "_"), Convert.intToString(otherResult));
    }
}
