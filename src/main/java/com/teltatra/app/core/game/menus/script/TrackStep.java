/*
 * Script step whose apply makes a single call, ViewState.setReady, without checking the widget or
 * the arguments.
 */
package com.teltatra.app.core.game.menus.script;

import com.teltatra.scene.sprite.Widget;
import com.teltatra.pool.ViewState;

/**
 * Calls ViewState.setReady, which ends the app; the arguments are ignored.
 */
public class TrackStep extends ScriptStep {

    public static TrackStep create(String arg0, String arg1, String arg2) {
        return new TrackStep().init(arg0, arg1, arg2);
    }

    public final TrackStep init(String arg0, String arg1, String arg2) {
        super.setArgs(arg0, arg1, arg2);
        return this;
    }

    @Override
	public void apply(Widget w) {
        // The widget is never read, so it has no effect on the outcome.
        ViewState.setReady();
    }

}
