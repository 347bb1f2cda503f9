/*
 * Script step that may apply a game-state block, depending on its first argument, and then always
 * returns to the previous menu screen.
 */
package com.teltatra.app.core.game.menus.script;

import com.teltatra.scene.sprite.Widget;
import com.teltatra.gui.menus.MenuScreens;
import com.teltatra.stream.codec.GameState;
import com.teltatra.rfnative.rflib.FloatFormat;

public class ResetStep extends ScriptStep {

    public static ResetStep create(String arg0, String arg1, String arg2) {
        return new ResetStep().init(arg0, arg1, arg2);
    }

    public final ResetStep init(String arg0, String arg1, String arg2) {
        super.setArgs(arg0, arg1, arg2);
        return this;
    }

    @Override
	public void apply(Widget w) {
        boolean slotActive = false;

        // An empty first argument, which is what setArgs stores for null, leaves slotActive false
        // so only back() runs. A non-empty one goes to parseBoolean untrimmed.
        if (this.args.values[0].length() > 0) {
            slotActive = FloatFormat.parseBoolean(this.args.values[0]);
        }

        if (slotActive) {
            // The block is applied before back(), so the state change happens before leaving the
            // screen.
            GameState.applyBlock(null, false);
        }

        MenuScreens.back();
    }

}
