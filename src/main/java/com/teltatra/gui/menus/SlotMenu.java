/*
 * Builds the save-slot page. Four slot labels are listed first. When a storage cache exists, each
 * entry of its flags sets a slot label's text from indexes and gives that slot save, select-slot
 * and fade-out steps. Flagged slots fade out with "FadeOutRestoreGameState", others with plain
 * "FadeOut". Back is added last with a ResetStep.
 */
package com.teltatra.gui.menus;

import com.teltatra.game.entity.widget.EffectLayer;
import com.teltatra.game.entity.widget.TextLabel;
import com.teltatra.app.core.game.menus.script.ActionStep;
import com.teltatra.app.core.game.menus.script.ResetStep;
import com.teltatra.app.core.game.menus.script.SaveSlotStep;
import com.teltatra.app.core.game.menus.script.SelectSlotStep;
import com.teltatra.stream.codec.GameState;
import com.teltatra.stream.codec.GameStorageInfo;
import com.teltatra.rfnative.rflib.FloatFormat;
import com.teltatra.rfnative.rflib.util.Strings;

public class SlotMenu extends MenuPage {
	public SlotMenu() {
		
	}
	
	public static SlotMenu create(EffectLayer screen) {
		return new SlotMenu().init(screen);
	}
	
	public final SlotMenu init(EffectLayer screen) {
		super.enter(screen);
		return this;
	}
	
	@Override
	public void populate(EffectLayer screen) {
		items.add(screen.findChild("Slot1", 0));
		items.add(screen.findChild("Slot2", 0));
		items.add(screen.findChild("Slot3", 0));
		items.add(screen.findChild("Slot4", 0));
		// Without a cache the slots keep their text and get no steps, so only Back does anything.
		GameStorageInfo info = GameState.getCache();
		if (info != null && info.flags != null) {
			// Entry i maps to "Slot" + (i + 1): i = 2 gives Slot3 with SelectSlotStep "2". Only
			// Slot1 to Slot4 exist in items, so flags is assumed to have at most four entries.
			for (int i = 0; i < info.flags.length; i++) {
				// The two branches differ only in the action name passed to ActionStep.
				if (info.flags[i]) {
					String name = Strings.concatNullSafe("Slot", FloatFormat.intToString(i + 1));
					if ((findItem(name)).isKindOf(7)) {
						((TextLabel) findItem(name)).setTextId(info.indexes[i]);
					}
					findItem(name).addStep(SaveSlotStep.create(null, null, null));
					findItem(name)
							.addStep(SelectSlotStep.create(FloatFormat.intToString(i), null, null));
					findItem(name).addStep(
							ActionStep.create("FadeOutRestoreGameState", FloatFormat.booleanToString(true), null));
				} else {
					String name = Strings.concatNullSafe("Slot", FloatFormat.intToString(i + 1));
					if ((findItem(name)).isKindOf(7)) {
						((TextLabel) findItem(name)).setTextId(info.indexes[i]);
					}
					findItem(name).addStep(SaveSlotStep.create(null, null, null));
					findItem(name)
							.addStep(SelectSlotStep.create(FloatFormat.intToString(i), null, null));
					findItem(name).addStep(ActionStep.create("FadeOut", FloatFormat.booleanToString(true), null));
				}
				
			}
		}
		// Back comes last, so it is the final stop in up/down navigation.
		items.add(screen.findChild("Back", 0));
		findItem("Back").addStep(ResetStep.create(null, null, null));
		
	}
	
	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		
		if (state != stateIdle) {
			
		}
	}
}
