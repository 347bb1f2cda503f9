package com.teltatra.gui.menus;

import com.teltatra.game.purchase.PurchaseManager;
import com.teltatra.game.entity.widget.EffectLayer;
import com.teltatra.game.entity.widget.TextLabel;
import com.teltatra.app.core.game.menus.script.ConfigStep;
import com.teltatra.app.core.game.menus.script.LoadLevelStep;
import com.teltatra.app.core.game.menus.script.SaveSlotStep;
import com.teltatra.app.core.game.menus.script.SelectSlotStep;
import com.teltatra.game.ui.screens.storage.GameState;
import com.teltatra.game.ui.screens.storage.GameStorageInfo;
import com.teltatra.rfnative.rflib.FloatFormat;

/**
 * The entries are Play, Settings, Credits, an optional BuyPartII, and Exit, in that order.
 */
public class MainMenu extends MenuPage {
	public MainMenu() {
		
	}
	
	public static MainMenu create(EffectLayer screen) {
		return new MainMenu().init(screen);
	}
	
	public final MainMenu init(EffectLayer screen) {
		super.enter(screen);
		return this;
	}
	
	@Override
	public void populate(EffectLayer screen) {
		items.add(screen.getWidget("Play", 0));
		findItem("Play").addStep(SaveSlotStep.create(null, null, null));
		// Play always works on slot 0.
		findItem("Play").addStep(SelectSlotStep.create(FloatFormat.fromInt(0), null, null));
		
		GameStorageInfo info = GameState.getInfo();
		if (info != null && info.slotUsed != null) {
			int index = 0;
			// Only slot 0 is examined. Its progress decides which config step Play gets, and a
			// slot with no progress is treated as empty.
			int progress = info.progress[index];
			
			if (info.slotUsed[index] && progress > 0) {
				findItem("Play").addStep(
						ConfigStep.create(FloatFormat.fromInt(719495726), null, null));
			} else {
				findItem("Play").addStep(
						ConfigStep.create(FloatFormat.fromInt(407199759), null, null));
			}
		}
		items.add(screen.getWidget("Settings", 0));
		findItem("Settings").addStep(LoadLevelStep.create(
				FloatFormat.fromInt(SettingKeys.settingsKey), null, null));
		items.add(screen.getWidget("Credits", 0));
		findItem("Credits").addStep(ConfigStep.create(FloatFormat.fromInt(944958388), null, null));
		
		// BuyPartII is only offered while the purchase is locked.
		if (!PurchaseManager.getInstance().isUnlocked(-561637305)) {
			items.add(screen.getWidget("BuyPartII", 0));
			findItem("BuyPartII").addStep(LoadLevelStep.create(
					FloatFormat.fromInt(SettingKeys.buyPartIIKey), null, null));
		}
		
		items.add(screen.getWidget("Exit", 0));
		findItem("Exit").addStep(LoadLevelStep.create(
				FloatFormat.fromInt(SettingKeys.exitKey), null, null));
	}
	
	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		
		// This looks the widget up on the screen directly, so it works even when BuyPartII was
		// left out of items.
		TextLabel partDiscount = (TextLabel) screen.getWidget("BuyPartII", 0);
		if (PurchaseManager.getInstance().isUnlocked(-561637305)) {
			partDiscount.setTextId(1614755917);
			partDiscount.highlighted = true;
			partDiscount.selected = false;
		}
		if (state != stateIdle) {
			
		}
	}
}
