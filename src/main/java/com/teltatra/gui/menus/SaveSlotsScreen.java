/*
 * Builds the four-slot save menu. Each Slot1..Slot4 button is labelled from the cached storage
 * indexes. A flagged slot gets a select step followed by a step that opens the screen at
 * MenuScreens.SLOT_BUTTON_INDEX. An unflagged slot gets a save step, a select step and a "FadeOut"
 * action. Back gets a reset step.
 */
package com.teltatra.gui.menus;

import com.teltatra.app.core.game.menus.script.ActionStep;
import com.teltatra.app.core.game.menus.script.OpenScreenStep;
import com.teltatra.app.core.game.menus.script.ResetStep;
import com.teltatra.app.core.game.menus.script.SaveSlotStep;
import com.teltatra.app.core.game.menus.script.SelectSlotStep;
import com.teltatra.rfnative.rflib.FloatFormat;
import com.teltatra.rfnative.rflib.util.Strings;
import com.teltatra.stream.codec.GameState;
import com.teltatra.stream.codec.GameStorageInfo;

public class SaveSlotsScreen extends MenuPage {

    public static SaveSlotsScreen create(com.teltatra.game.entity.widget.EffectLayer constructor) {
        return new SaveSlotsScreen().setup(constructor);
    }

    @Override
    public void populate(com.teltatra.game.entity.widget.EffectLayer constructs) {

        items.add(constructs.findChild("Slot1", 0));
        items.add(constructs.findChild("Slot2", 0));
        items.add(constructs.findChild("Slot3", 0));
        items.add(constructs.findChild("Slot4", 0));

        GameStorageInfo storageInfo = GameState.getCache();
        if (storageInfo != null && storageInfo.flags != null) {
            // The loop runs over flags.length, not over the four buttons, and each entry i is
            // matched to the button named by i + 1. With no cache or no flags, no slot is labelled
            // or given steps.
            for (int i = 0; i < storageInfo.flags.length; i++) {
                // A flagged slot gets select, then OpenScreenStep with SLOT_BUTTON_INDEX (7), added
                // in that order.
                if (storageInfo.flags[i]) {
                    // Example: i = 0 gives "Slot1". The slot index passed to SelectSlotStep stays
                    // zero-based ("0").
                    String btnName = Strings.concatNullSafe("Slot", FloatFormat.intToString(i + 1));
                    // Both branches set the label from indexes[i], so the flag changes only the
                    // steps.
                    if (findItem(btnName).isKindOf(7)) {
                        ((com.teltatra.game.entity.widget.TextLabel) findItem(btnName)).setTextId(storageInfo.indexes[i]);
                    }
                    findItem(btnName).addStep(SelectSlotStep.create(FloatFormat.intToString(i), null
                    , null));
                    findItem(btnName).addStep(OpenScreenStep.create(FloatFormat.intToString(MenuScreens.SLOT_BUTTON_INDEX),null,null));
                } else {
                    String btnName = Strings.concatNullSafe("Slot", FloatFormat.intToString(i + 1));
                    if (findItem(btnName).isKindOf(7)) {
                        ((com.teltatra.game.entity.widget.TextLabel) findItem(btnName)).setTextId(storageInfo.indexes[i]);
                    }
                    // An unflagged slot runs save, then select, then a "FadeOut" action with
                    // argument "true", in that order.
                    findItem(btnName).addStep(SaveSlotStep.create(null
                    , null, null));
                    findItem(btnName).addStep(SelectSlotStep.create(FloatFormat.intToString(i), null
                            , null));
                    findItem(btnName).addStep(ActionStep.create("FadeOut", FloatFormat.booleanToString(true)
                            , null));
                }
            }
        }
        // Back is added after the slot loop, so it always sits after the four slots in items.
        items.add(constructs.findChild("Back", 0));
        findItem("Back").addStep(ResetStep.create(null, null, null));
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        if (state == stateIdle) {
            return;
        }
    }

    public final SaveSlotsScreen setup(com.teltatra.game.entity.widget.EffectLayer constructor) {
        super.enter(constructor);
        return this;
    }

}
