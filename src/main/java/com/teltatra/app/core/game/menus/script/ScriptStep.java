package com.teltatra.app.core.game.menus.script;

import com.teltatra.scene.sprite.Widget;
import com.teltatra.rfnative.rflib.util.Strings;

/**
 * Base class for scripted steps built from up to three string arguments.
 */
public class ScriptStep {

    public StepArgs args;

    public void apply(Widget w) {
    }

    /**
     * Always allocates exactly three slots, so subclasses may index values[0..2] without a bounds
     * check.
     */
    public final ScriptStep setArgs(String arg0, String arg1, String arg2) {
        this.args = StepArgs.create();
        this.args.values = new String[3];

        // Initialize with empty strings so indices are always valid
        for (int i = 0; i < this.args.values.length; i++) {
            this.args.values[i] = "";
        }

        // A null argument leaves its slot as the empty string, so length() checks on the slot
        // never see null.
        if (!Strings.equalsNullSafe(arg0, null)) {
            this.args.values[0] = arg0;
        }

        if (!Strings.equalsNullSafe(arg1, null)) {
            this.args.values[1] = arg1;
        }

        if (!Strings.equalsNullSafe(arg2, null)) {
            this.args.values[2] = arg2;
        }

        return this;
    }

}
