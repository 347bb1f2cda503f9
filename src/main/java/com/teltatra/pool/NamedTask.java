/*
 * Task carrying a message, a slot and an optional name prefix; running it passes the task to
 * SlotStorage.saveSlotAsync. buildName names it from the inherited otherResult rather than an
 * index, so prefix "slot" gives "slot_" followed by otherResult as text.
 */
package com.teltatra.pool;

import com.teltatra.tasks.ChainTask;
import com.teltatra.tasks.DualTask;
import com.teltatra.tasks.ValueTask;
import com.teltatra.rfnative.rflib.FloatFormat;
import com.teltatra.rfnative.rflib.SlotStorage;
import com.teltatra.rfnative.rflib.util.Strings;

// ===========================================================================
// NamedTask -- message task whose name is an optional prefix plus its slot.
// ===========================================================================
public class NamedTask extends DualTask {
    public String prefix;

    public static NamedTask create(String prefix, ChainTask chainTask, ValueTask valueTask, Message msg, int slot) {
        NamedTask task = new NamedTask();
        return task.init(prefix, chainTask, valueTask, msg, slot);
    }

    /**
     * bindAll stores the chain task, value task, message and slot in the base class before the
     * prefix is set; TaskFactory passes null for both tasks.
     */
    public final NamedTask init(String prefix, ChainTask chainTask, ValueTask valueTask, Message msg, int slot) {
        super.bindAll(chainTask, valueTask, msg, slot);
        this.prefix = prefix;
        return this;
    }

    @Override
    public void doWork() {
        SlotStorage.saveSlotAsync(this);
    }

    public final String buildName() {
        if (Strings.equalsNullSafe(prefix, null)) {
            return FloatFormat.intToString(otherResult);
        }
        return Strings.concatNullSafe(Strings.concatNullSafe(prefix, "_"), FloatFormat.intToString(otherResult));
    }
}
