/*
 * Builds the main menu and keeps its purchase entry current. populate adds Play, Settings,
 * Credits, then BuyPartII only while PurchaseManager reports id −561637305 as not sent, and
 * finally Exit; each item gets script steps that run when it is activated. Play saves, selects
 * slot 0, then chooses a StartLevelStep target from slot 0's cached state. update re-checks the
 * purchase every frame and restyles the BuyPartII widget once it is sent.
 */
package com.teltatra.gui.menus;

import com.teltatra.bootstrap.store.PurchaseManager;
import com.teltatra.game.entity.widget.EffectLayer;
import com.teltatra.game.entity.widget.TextLabel;
import com.teltatra.app.core.game.menus.script.StartLevelStep;
import com.teltatra.app.core.game.menus.script.OpenScreenStep;
import com.teltatra.app.core.game.menus.script.SaveSlotStep;
import com.teltatra.app.core.game.menus.script.SelectSlotStep;
import com.teltatra.stream.codec.GameState;
import com.teltatra.stream.codec.GameStorageInfo;
import com.teltatra.rfnative.rflib.FloatFormat;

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
		items.add(screen.findChild("Play", 0));
		findItem("Play").addStep(SaveSlotStep.create(null, null, null));
		findItem("Play").addStep(SelectSlotStep.create(FloatFormat.intToString(0), null, null));
		
		// With no cache, or a cache without flags, Play only saves and selects slot 0 and gets no
		// StartLevelStep.
		GameStorageInfo info = GameState.getCache();
		if (info != null && info.flags != null) {
			int index = 0;
			// Index 0 matches the slot chosen by the SelectSlotStep above. Non-null flags are
			// assumed to come with at least one count.
			int progress = info.counts[index];
			
			// The first target is used only when slot 0 is flagged and its count is positive. A
			// flagged slot with count 0 takes the second target.
			if (info.flags[index] && progress > 0) {
				findItem("Play").addStep(
						StartLevelStep.create(FloatFormat.intToString(719495726), null, null));
			} else {
				findItem("Play").addStep(
						StartLevelStep.create(FloatFormat.intToString(407199759), null, null));
			}
		}
		items.add(screen.findChild("Settings", 0));
		findItem("Settings").addStep(OpenScreenStep.create(
				FloatFormat.intToString(MenuScreens.SCREEN_SETTINGS), null, null));
		items.add(screen.findChild("Credits", 0));
		findItem("Credits").addStep(StartLevelStep.create(FloatFormat.intToString(944958388), null, null));
		
		// Item order sets up/down navigation order, so Exit is the fourth item when BuyPartII is
		// left out and the fifth otherwise.
		if (!PurchaseManager.getInstance().isSent(-561637305)) {
			items.add(screen.findChild("BuyPartII", 0));
			findItem("BuyPartII").addStep(OpenScreenStep.create(
					FloatFormat.intToString(MenuScreens.SCREEN_BUY_PART_II), null, null));
		}
		
		items.add(screen.findChild("Exit", 0));
		findItem("Exit").addStep(OpenScreenStep.create(
				FloatFormat.intToString(MenuScreens.SCREEN_CONFIRM_EXIT), null, null));
	}
	
	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		
		// The widget is looked up on the screen, not in items, so it is restyled even when
		// populate left it out of the list.
		TextLabel partDiscount = (TextLabel) screen.findChild("BuyPartII", 0);
		if (PurchaseManager.getInstance().isSent(-561637305)) {
			partDiscount.setTextId(1614755917);
			partDiscount.highlighted = true;
			// Clearing selected stops MenuPage.update from firing this widget's handlers or giving
			// it focus.
			partDiscount.selected = false;
		}
		if (state != stateIdle) {
			
		}
	}
}
