/*
 * Script step that queues a pause or a resume action, depending on its first argument, then
 * applies a game-state block and opens screen -1. The queued action runs only when ActionQueue is
 * next drained, not during this method.
 */
package com.teltatra.app.core.game.menus.script;

import com.teltatra.stream.codec.GameState;
import com.teltatra.scene.sprite.Widget;
import com.teltatra.gui.menus.MenuScreens;
import com.teltatra.a.b.d.b.action.ActionQueue;
import com.teltatra.a.b.d.b.action.PauseAction;
import com.teltatra.a.b.d.b.action.ResumeAction;
import com.teltatra.rfnative.rflib.FloatFormat;
import com.teltatra.rfnative.rflib.util.Strings;

public class SaveSlotStep extends ScriptStep {

    public static SaveSlotStep create(String arg0, String arg1, String arg2) {
        return new SaveSlotStep().init(arg0, arg1, arg2);
    }

    public final SaveSlotStep init(String arg0, String arg1, String arg2) {
        super.setArgs(arg0, arg1, arg2);
        return this;
    }

    @Override
	public void apply(Widget w) {
        boolean slotActive = false;

        // Each guard covers a separate case: a null args, an empty array and an empty string. Only
        // a non-empty value is trimmed and parsed.
        if (this.args != null && this.args.values.length > 0 && this.args.values[0].length() > 0) {
            slotActive = FloatFormat.parseBoolean(Strings.trim(this.args.values[0]));
        }

        // A missing, empty or false argument queues a pause. Only a value that parses as true
        // queues a resume.
        if (!slotActive) {
            ActionQueue.enqueue(PauseAction.create());
        } else {
            ActionQueue.enqueue(ResumeAction.create());
        }

        GameState.applyBlock(null, false);
        MenuScreens.openScreen(-1, true);
    }

}
