package com.teltatra.gui.menus;

import com.teltatra.bootstrap.StringTables;
import com.teltatra.pool.GameConfig;
import com.teltatra.game.entity.widget.EffectLayer;
import com.teltatra.game.entity.widget.TextLabel;
import com.teltatra.app.core.game.menus.script.ResetStep;
import com.teltatra.app.core.game.menus.script.SlotSelectStep;
import com.teltatra.rfnative.rflib.FloatFormat;
import com.teltatra.rfnative.rflib.text.Strings;

/**
 * Lists only the languages present in StringTables.values, in table order, followed by Back.
 */
public class LanguageMenu extends MenuPage {
	public static boolean refreshPending;
	
	public LanguageMenu() {
		
	}
	
	public static void clearRefreshPending() {
		refreshPending = false;
	}
	
	public static LanguageMenu create(EffectLayer screen) {
		return new LanguageMenu().init(screen);
	}
	
	@Override
	public void populate(EffectLayer screen) {
		// Every language widget starts inactive, so only the codes found below get switched on.
		screen.getWidget("English", 0).active = false;
		screen.getWidget("German", 0).active = false;
		screen.getWidget("French", 0).active = false;
		screen.getWidget("Italian", 0).active = false;
		screen.getWidget("Russian", 0).active = false;
		screen.getWidget("Spanish", 0).active = false;
		screen.getWidget("Portoguese", 0).active = false;
		screen.getWidget("Danish", 0).active = false;
		screen.getWidget("Japanese", 0).active = false;
		
		// A code that appears twice in the table adds its widget twice.
		for (int i = 0; i < StringTables.values.length; i++) {
			if (Strings.areEqual(StringTables.values[i], "en")) {
				screen.getWidget("English", 0).active = true;
				items.add(screen.getWidget("English", 0));
			}
			if (Strings.areEqual(StringTables.values[i], "de")) {
				screen.getWidget("German", 0).active = true;
				items.add(screen.getWidget("German", 0));
			}
			if (Strings.areEqual(StringTables.values[i], "fr")) {
				screen.getWidget("French", 0).active = true;
				items.add(screen.getWidget("French", 0));
			}
			if (Strings.areEqual(StringTables.values[i], "it")) {
				screen.getWidget("Italian", 0).active = true;
				items.add(screen.getWidget("Italian", 0));
			}
			if (Strings.areEqual(StringTables.values[i], "ru")) {
				screen.getWidget("Russian", 0).active = true;
				items.add(screen.getWidget("Russian", 0));
			}
			if (Strings.areEqual(StringTables.values[i], "es")) {
				screen.getWidget("Spanish", 0).active = true;
				items.add(screen.getWidget("Spanish", 0));
			}
			if (Strings.areEqual(StringTables.values[i], "pt")) {
				screen.getWidget("Portoguese", 0).active = true;
				items.add(screen.getWidget("Portoguese", 0));
			}
			if (Strings.areEqual(StringTables.values[i], "da")) {
				screen.getWidget("Danish", 0).active = true;
				items.add(screen.getWidget("Danish", 0));
			}
			if (Strings.areEqual(StringTables.values[i], "ja")) {
				screen.getWidget("Japanese", 0).active = true;
				items.add(screen.getWidget("Japanese", 0));
			}
		}
		for (int i = 0; i < items.size(); i++) {
			// Each label gets a slot step carrying its position in the list, so the order of the
			// table decides which index each language gets.
			if (items.get(i) != null && items.get(i).hasFeature(7)) {
				((TextLabel) items.get(i)).attachStep(SlotSelectStep.create(FloatFormat.fromInt(i), null, null));
			}
			// This check does not guard against null, unlike the one above.
			if (items.get(i).hasFeature(7)) {
				((TextLabel) items.get(i)).scale2 = 0.8f;
			}
		}
		items.add(screen.getWidget("Back", 0));
		findItem("Back").addStep(ResetStep.create(null, null, null));
		// shift the back button up for every language that is not available
		if (StringTables.values.length != 9) {
			for (int i = 0; i < (9 - StringTables.values.length); i++) {
				screen.getWidget("Back", 0).bounds.x -= 60;
			}
			if (screen != null) {
				screen.fitScale();
			}
		}
		
	}
	
	public final LanguageMenu init(EffectLayer screen) {
		super.enter(screen);
		return this;
	}
	
	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		// While the page slides, the layout is reapplied every frame and a highlight refresh is
		// requested.
		if (state != stateIdle) {
			if (SettingKeys.isCompactLayout()) {
				rootItem.expanded = true;
				openOffset = screen.baseScale / 2;
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i) != null && items.get(i).hasFeature(7)) {
						((TextLabel) items.get(i)).align = 1;
						items.get(i).behavior.enabled = false;
					}
				}
			} else {
				rootItem.expanded = false;
				openOffset = originalOffset;
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i) != null && items.get(i).hasFeature(7)) {
						((TextLabel) items.get(i)).align = 0;
					}
					items.get(i).behavior.enabled = true;
				}
			}
			refreshPending = true;
		}
		
		if (refreshPending) {
			for (int i = 0; i < items.size(); i++) {
				items.get(i).highlighted = false;
				// The highlight follows list position, so GameConfig.currentIndex must match the
				// order built in populate.
				if (items.get(i) != null && i == GameConfig.currentIndex) {
					items.get(i).highlighted = true;
				}
			}
			if (screen != null) {
				screen.fitScale();
			}
			refreshPending = false;
		}
		
		if (state != stateIdle) {
			
		}
	}
}
