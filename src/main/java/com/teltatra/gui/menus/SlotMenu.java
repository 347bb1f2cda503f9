package com.teltatra.gui.menus;

import com.teltatra.game.entity.widget.EffectLayer;
import com.teltatra.game.entity.widget.TextLabel;
import com.teltatra.app.core.game.menus.script.ActionStep;
import com.teltatra.app.core.game.menus.script.ResetStep;
import com.teltatra.app.core.game.menus.script.SaveSlotStep;
import com.teltatra.app.core.game.menus.script.SelectSlotStep;
import com.teltatra.game.ui.screens.storage.GameState;
import com.teltatra.game.ui.screens.storage.GameStorageInfo;
import com.teltatra.rfnative.rflib.FloatFormat;
import com.teltatra.rfnative.rflib.text.Strings;

/**
 * Shows four save slots and Back, and attaches the slot actions from the stored game info.
 */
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
		items.add(screen.getWidget("Slot1", 0));
		items.add(screen.getWidget("Slot2", 0));
		items.add(screen.getWidget("Slot3", 0));
		items.add(screen.getWidget("Slot4", 0));
		GameStorageInfo info = GameState.getInfo();
		if (info != null && info.slotUsed != null) {
			// Used and empty slots get the same steps except the last one: a used slot fades out
			// restoring the saved state, an empty one just fades out.
			for (int i = 0; i < info.slotUsed.length; i++) {
				if (info.slotUsed[i]) {
					// Slot names are numbered from 1 while slot indices are numbered from 0, so
					// index 0 maps to Slot1.
					String name = Strings.concat("Slot", FloatFormat.fromInt(i + 1));
					if ((findItem(name)).hasFeature(7)) {
						((TextLabel) findItem(name)).setTextId(info.slotTextIds[i]);
					}
					findItem(name).addStep(SaveSlotStep.create(null, null, null));
					findItem(name)
							.addStep(SelectSlotStep.create(FloatFormat.fromInt(i), null, null));
					findItem(name).addStep(
							ActionStep.create("FadeOutRestoreGameState", FloatFormat.fromBoolean(true), null));
				} else {
					String name = Strings.concat("Slot", FloatFormat.fromInt(i + 1));
					if ((findItem(name)).hasFeature(7)) {
						((TextLabel) findItem(name)).setTextId(info.slotTextIds[i]);
					}
					findItem(name).addStep(SaveSlotStep.create(null, null, null));
					findItem(name)
							.addStep(SelectSlotStep.create(FloatFormat.fromInt(i), null, null));
					findItem(name).addStep(ActionStep.create("FadeOut", FloatFormat.fromBoolean(true), null));
				}
				
			}
		}
		items.add(screen.getWidget("Back", 0));
		findItem("Back").addStep(ResetStep.create(null, null, null));
		
	}
	
	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		
		if (state != stateIdle) {
			
		}
	}
}
