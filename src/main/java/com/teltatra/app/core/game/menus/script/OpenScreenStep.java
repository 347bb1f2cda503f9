/*
 * Script step that opens the menu screen whose number comes from its first argument, parsed as an
 * integer.
 */
package com.teltatra.app.core.game.menus.script;

import com.teltatra.scene.sprite.Widget;
import com.teltatra.gui.menus.MenuScreens;
import com.teltatra.rfnative.rflib.FloatFormat;

public class OpenScreenStep extends ScriptStep {

    public static OpenScreenStep create(String arg0, String arg1, String arg2) {
        return new OpenScreenStep().init(arg0, arg1, arg2);
    }

    public final OpenScreenStep init(String arg0, String arg1, String arg2) {
        super.setArgs(arg0, arg1, arg2);
        return this;
    }

    @Override
	public void apply(Widget w) {
        // Unlike ActionStep, the argument is not trimmed before parsing. The true flag is passed
        // to openScreen unchanged.
        MenuScreens.openScreen(FloatFormat.parseInteger(this.args.values[0]), true);
    }

}
