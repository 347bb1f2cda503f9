/*
 * Script step that advances the control-layout index and shows the matching label text on its
 * widget.
 */
package com.teltatra.app.core.game.menus.script;

import com.teltatra.scene.sprite.Widget;
import com.teltatra.game.entity.widget.TextLabel;
import com.teltatra.config.ControlLayouts;

public class SoundStep extends ScriptStep {

    public static SoundStep create(String arg0, String arg1, String arg2) {
        return new SoundStep().init(arg0, arg1, arg2);
    }

    public final SoundStep init(String arg0, String arg1, String arg2) {
        super.setArgs(arg0, arg1, arg2);
        return this;
    }

    @Override
	public void apply(Widget w) {
        // The index advances first, so the label gets the text for the new index. Widgets not of
        // kind 7 are left unchanged, but the index still moves.
        ControlLayouts.advanceIndex();

        if (w.isKindOf(7)) {
            ((TextLabel) w).setTextId(ControlLayouts.currentLabelTextId());
        }
    }

}
