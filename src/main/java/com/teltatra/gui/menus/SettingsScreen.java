/*
 * Builds the settings list. AudioSettings and Language open their screens, SubTitlesOnOff
 * registers a toggle, ControlsRightLeft is shown only on a special level, and Back resets. Rows
 * that stay unused (FullscreenOnOff, ScreenGroup, Restore, Help, and ControlsRightLeft outside a
 * special level) are hidden, and each row below a hidden one is raised by rowSpacing. update
 * switches the list between an expanded pause layout and the normal layout while the screen is
 * opening or closing.
 */
package com.teltatra.gui.menus;

import com.teltatra.config.Game;
import com.teltatra.config.ControlLayouts;
import com.teltatra.app.core.game.menus.script.OpenScreenStep;
import com.teltatra.app.core.game.menus.script.ResetStep;
import com.teltatra.app.core.game.menus.script.SoundStep;
import com.teltatra.app.core.game.menus.script.ToggleStep;
import com.teltatra.rfnative.rflib.FloatFormat;
import com.teltatra.subtitles.Sound;

public class SettingsScreen extends MenuPage {

    /**
     * Holds 60 only until populate sets it to 80, so every shift in populate uses 80.
     */
    public int rowSpacing = 60;

    public static SettingsScreen create(com.teltatra.game.entity.widget.EffectLayer constructor) {
        return new SettingsScreen().setup(constructor);
    }

    public static void noop(){

    }

    public final SettingsScreen setup(com.teltatra.game.entity.widget.EffectLayer constructor) {
        super.enter(constructor);
        return this;
    }

    @Override
    public void populate(com.teltatra.game.entity.widget.EffectLayer constructs) {

        rowSpacing = 80;

        // Clearing first keeps a repeated populate from adding the same buttons twice.
        items.clear();

        items.add(constructs.findChild("AudioSettings", 0));
        findItem("AudioSettings").addStep(OpenScreenStep.create(FloatFormat.intToString(MenuScreens.SCREEN_AUDIO), null, null));

        items.add(constructs.findChild("Language", 0));
        findItem("Language").addStep(OpenScreenStep.create(FloatFormat.intToString(MenuScreens.SCREEN_LANGUAGE), null, null));

        items.add(constructs.findChild("SubTitlesOnOff", 0));
        findItem("SubTitlesOnOff").register(ToggleStep.create(null, null, null));

        constructs.findChild("FullscreenOnOff", 0).visible = false;
        constructs.findChild("FullscreenOnOff", 0).setFadeIn(false, true);
        constructs.findChild("FullscreenOnOff", 0).setHiding(true, true);
        constructs.findChild("ScreenGroup", 0).visible = false;
        constructs.findChild("ScreenGroup", 0).setFadeIn(false, true);
        constructs.findChild("ScreenGroup", 0).setHiding(true, true);
        // The two hidden rows above (FullscreenOnOff and ScreenGroup) raise each lower row by 2 ×
        // 80 = 160.
        constructs.findChild("ControlsRightLeft", 0).baseSize.y = constructs.findChild
                ("ControlsRightLeft", 0).baseSize.y - rowSpacing * 2;
        constructs.findChild("Help", 0).baseSize.y = constructs.findChild
                ("Help", 0).baseSize.y - rowSpacing * 2;
        constructs.findChild("Restore", 0).baseSize.y = constructs.findChild
                ("Restore", 0).baseSize.y - rowSpacing * 2;
        constructs.findChild("Back", 0).baseSize.y = constructs.findChild
                ("Back", 0).baseSize.y - rowSpacing * 2;
        // relayout needs the screen, so before it exists only the sizes are changed.
        if (screen != null) {
            relayout();
        }

        // On a special level the controls row stays, labelled with the current layout's text id.
        // Otherwise it is hidden and Help, Restore and Back move up one more row.
        if (Game.isSpecialLevel) {
            items.add(constructs.findChild("ControlsRightLeft", 0));
            findItem("ControlsRightLeft").register(SoundStep.create(null, null, null));
            if (findItem("ControlsRightLeft").isKindOf(7)) {
                ((com.teltatra.game.entity.widget.TextLabel) findItem
                        ("ControlsRightLeft")).setTextId(ControlLayouts.currentLabelTextId());
            }
        } else {
            constructs.findChild("ControlsRightLeft", 0).visible = false;
            constructs.findChild("ControlsRightLeft", 0).setFadeIn(false, true);
            constructs.findChild("ControlsRightLeft", 0).setHiding(true, true);
            constructs.findChild("Help", 0).baseSize.y = constructs.findChild
                    ("Help", 0).baseSize.y - rowSpacing;
            constructs.findChild("Restore", 0).baseSize.y = constructs.findChild
                    ("Restore", 0).baseSize.y - rowSpacing;
            constructs.findChild("Back", 0).baseSize.y = constructs.findChild
                    ("Back", 0).baseSize.y - rowSpacing;
            if (screen != null) {
                relayout();
            }
        }
        // Restore is always hidden, so Back moves up another row. Back's total shift is 160 + 80 +
        // 80 = 320 on a special level and 400 otherwise.
        constructs.findChild("Restore", 0).visible = false;
        constructs.findChild("Restore", 0).setFadeIn(false, true);
        constructs.findChild("Restore", 0).setHiding(true, true);
        constructs.findChild("Back", 0).baseSize.y = constructs.findChild
                ("Back", 0).baseSize.y - rowSpacing;
        if (screen != null) {
            relayout();
        }
        // The subtitle label text id is picked from Sound.isEnabled().
        int subtitlesOnOff = Sound.isEnabled() ? 1423808535 : 1032714679;
        if (findItem("SubTitlesOnOff").isKindOf(7)) {
            ((com.teltatra.game.entity.widget.TextLabel)
                    findItem("SubTitlesOnOff")).setTextId(subtitlesOnOff);
        }

        // Help is hidden after the subtitle label is set. Restore and Back then move up one more
        // row each.
        constructs.findChild("Help", 0).visible = false;
        constructs.findChild("Help", 0).setFadeIn(false, true);
        constructs.findChild("Help", 0).setHiding(true, true);

        constructs.findChild("Restore", 0).baseSize.y = constructs.findChild
                ("Restore", 0).baseSize.y - rowSpacing;
        constructs.findChild("Back", 0).baseSize.y = constructs.findChild
                ("Back", 0).baseSize.y - rowSpacing;

        items.add(constructs.findChild("Back", 0));
        // Back resets with argument "true", unlike the null argument the other screens' Back
        // buttons pass.
        findItem("Back").addStep(ResetStep.create("true",null, null));
    }

    @Override
    public void update(float dt) {
        super.update(dt);

        // The layout switch runs only while the page is opening or closing, not when it is idle.
        if (state == stateIdle) {
            return;
        }
        // When MenuScreens reports the pause screen at the head of its transition history, the
        // root is expanded. openOffset becomes half the screen's baseScale, for example 1.0 for a
        // baseScale of 2.0.
        if (MenuScreens.isPauseScreenActive()) {
            rootItem.expanded = true;
            openOffset = screen.baseScale / 2.0f;
            for (int i = 0; i < items.getSize(); i++) {
                if (items.get(i) == null) {
                    continue;
                }
                if (items.get(i).isKindOf(7)) {
                    ((com.teltatra.game.entity.widget.TextLabel)
                            items.get(i)).align = 1;
                    // Only text labels are centred with align 1 and disabled. Other items keep
                    // their enabled state.
                    items.get(i).enabled = false;
                }
            }
        } else {
            // Restores the original offset and align 0, and re-enables every item, undoing the
            // pause layout.
            rootItem.expanded = false;
            openOffset = originalOffset;
            for (int i = 0; i < items.getSize(); i++) {
                if (items.get(i) != null && items.get(i).isKindOf(7)) {
                    ((com.teltatra.game.entity.widget.TextLabel)
                            items.get(i)).align = 0;
                }
                items.get(i).enabled = true;
            }
        }
    }

}
