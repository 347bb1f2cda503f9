/*
 * Task holding an optional name prefix; running it passes the task to SlotStorage.loadSlotAsync.
 * buildName joins the prefix, an underscore and the inherited index as text, so prefix "slot"
 * gives "slot_" plus the index, while a null prefix yields the index text alone.
 */
package com.teltatra.pool;

import com.teltatra.tasks.IndexedTask;
import com.teltatra.tasks.ValueTask;
import com.teltatra.rfnative.rflib.FloatFormat;
import com.teltatra.rfnative.rflib.SlotStorage;
import com.teltatra.rfnative.rflib.util.Strings;

// ===========================================================================
// NamedJob -- indexed task whose name is an optional prefix plus its index.
// ===========================================================================
public class NamedJob extends IndexedTask {
    public String prefix;

    public static NamedJob create(String prefix, ValueTask valueTask, int slot) {
        NamedJob job = new NamedJob();
        return job.init(prefix, valueTask, slot);
    }

    public final NamedJob init(String prefix, ValueTask valueTask, int slot) {
        super.bind(valueTask, slot);
        this.prefix = prefix;
        return this;
    }

    @Override
    public void doWork() {
        SlotStorage.loadSlotAsync(this);
    }

    /**
     * The comparison with null selects the no-prefix case; concatNullSafe is applied twice, first
     * to add the underscore and then the index.
     */
    public final String buildName() {
        if (Strings.equalsNullSafe(prefix, null)) {
            return FloatFormat.intToString(index);
        }
        return Strings.concatNullSafe(Strings.concatNullSafe(prefix, "_"), FloatFormat.intToString(index));
    }
}
