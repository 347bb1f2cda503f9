/*
 * Script step that schedules a level. It records the scene index from its first argument in the
 * pending-level state, sets the reset, pause and resume flags, queues a pause action and opens
 * screen -1.
 */
package com.teltatra.app.core.game.menus.script;

import com.teltatra.scene.sprite.Widget;
import com.teltatra.config.Game;
import com.teltatra.gui.menus.MenuScreens;
import com.teltatra.a.b.d.b.action.ActionQueue;
import com.teltatra.a.b.d.b.action.PauseAction;
import com.teltatra.rfnative.rflib.FloatFormat;

public class StartLevelStep extends ScriptStep {

    public static StartLevelStep create(String arg0, String arg1, String arg2) {
        return new StartLevelStep().init(arg0, arg1, arg2);
    }

    public final StartLevelStep init(String arg0, String arg1, String arg2) {
        super.setArgs(arg0, arg1, arg2);
        return this;
    }

    @Override
	public void apply(Widget w) {
        // The index and flags are only recorded here; this step does not start the level itself.
        Game.pendingLevel.sceneIndex = FloatFormat.parseInteger(this.args.values[0]);
        Game.pendingLevel.pendingReset = true;
        Game.pendingLevel.pendingPause = true;
        Game.pendingLevel.pendingResume = true;
        ActionQueue.enqueue(PauseAction.create());
        MenuScreens.openScreen(-1, true);
    }

}
