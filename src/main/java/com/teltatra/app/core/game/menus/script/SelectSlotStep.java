/*
 * Script step that sets the game state's current storage slot from its first argument and logs the
 * change.
 */
package com.teltatra.app.core.game.menus.script;

import com.teltatra.scene.sprite.Widget;
import com.teltatra.stream.codec.GameState;
import com.teltatra.pool.ErrorReporter;
import com.teltatra.rfnative.rflib.FloatFormat;
import com.teltatra.rfnative.rflib.util.NumberFormat;
import com.teltatra.rfnative.rflib.util.Strings;

public class SelectSlotStep extends ScriptStep {

    public static SelectSlotStep create(String arg0, String arg1, String arg2) {
        return new SelectSlotStep().init(arg0, arg1, arg2);
    }

    public final SelectSlotStep init(String arg0, String arg1, String arg2) {
        super.setArgs(arg0, arg1, arg2);
        return this;
    }

    @Override
	public void apply(Widget w) {
        // -1 means no slot. It stays when the argument is empty, and the check below also drops
        // any parsed negative number.
        int slotIndex = -1;

        if (this.args.values[0].length() > 0) {
            slotIndex = FloatFormat.parseInteger(this.args.values[0]);
        }

        // Zero counts as a valid slot. The argument is not trimmed, so surrounding spaces reach
        // parseInteger as they are.
        if (slotIndex >= 0) {
            ErrorReporter.logInfo(Strings.concatNullSafe("Setting current storage slot to: ", NumberFormat.format(slotIndex)), null);
            GameState.forceIndex(slotIndex);
        }
    }

}
