/*
 * Script step that stores a slot id from its first argument in the game-state header. It then
 * starts the template task for that id and registers itself as the callback. When the task
 * finishes successfully, onDone sets the language menu's refresh flag; a failed task leaves the
 * flag alone.
 */
package com.teltatra.app.core.game.menus.script;

import com.teltatra.scene.sprite.Widget;
import com.teltatra.gui.menus.LanguageMenu;
import com.teltatra.stream.codec.GameState;
import com.teltatra.pool.GameConfig;
import com.teltatra.tasks.Callback;
import com.teltatra.tasks.CallbackTask;
import com.teltatra.rfnative.rflib.FloatFormat;

public class SlotSelectStep extends ScriptStep implements Callback {

    public static SlotSelectStep create(String arg0, String arg1, String arg2) {
        return new SlotSelectStep().init(arg0, arg1, arg2);
    }

    public final SlotSelectStep init(String arg0, String arg1, String arg2) {
        super.setArgs(arg0, arg1, arg2);
        return this;
    }

    @Override
	public void onDone(CallbackTask task) {
        // Only success marks the menu for refresh. No other part of the task result is read.
        if (task.isSuccessful()) {
            LanguageMenu.refreshPending = true;
        }
    }

    @Override
	public void apply(Widget w) {
        int value = FloatFormat.parseInteger(this.args.values[0]);

        // A negative value skips both the header write and the task start.
        if (value >= 0) {
            int slotId = FloatFormat.parseInteger(this.args.values[0]);
            GameState.getHeader().count = slotId;
            GameConfig.getTemplate(slotId).withCallback(this, null).start();
        }
    }

}
