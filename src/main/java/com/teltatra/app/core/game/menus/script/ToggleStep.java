/*
 * Script step that flips the global sound setting and picks one of two label text ids by reading
 * the setting back.
 */
package com.teltatra.app.core.game.menus.script;

import com.teltatra.subtitles.Sound;
import com.teltatra.scene.sprite.Widget;
import com.teltatra.game.entity.widget.TextLabel;

/**
 * Toggles the sound setting and updates the label text to match.
 */
public class ToggleStep extends ScriptStep {

    public static ToggleStep create(String arg0, String arg1, String arg2) {
        return new ToggleStep().init(arg0, arg1, arg2);
    }

    public final ToggleStep init(String arg0, String arg1, String arg2) {
        super.setArgs(arg0, arg1, arg2);
        return this;
    }

    @Override
	public void apply(Widget w) {
        Sound.setEnabled(Sound.isEnabled() ? false : true);
        // The setting is read again after the flip, so the chosen text id reflects the new state.
        int textId = Sound.isEnabled() ? 1423808535 : 1032714679;

        // Widgets not of kind 7 still get the sound toggled; only the label update is skipped.
        if (w.isKindOf(7)) {
            ((TextLabel) w).setTextId(textId);
        }
    }

}
