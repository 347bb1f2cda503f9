/*
 * Builds the language-selection page and keeps it highlighted. populate hides all nine language
 * labels, then re-shows and appends to items each label whose code appears in StringTables.values.
 * Each text label gets a SlotSelectStep carrying its list index, and Back goes last with a
 * ResetStep. update runs the base slide first, then, while the page is moving, switches label
 * alignment and enabled state on MenuScreens.isPauseScreenActive and sets refreshPending. That
 * flag makes the highlight follow GameConfig.lastStatus by list index.
 */
package com.teltatra.gui.menus;

import com.teltatra.bootstrap.StringTables;
import com.teltatra.pool.GameConfig;
import com.teltatra.game.entity.widget.EffectLayer;
import com.teltatra.game.entity.widget.TextLabel;
import com.teltatra.app.core.game.menus.script.ResetStep;
import com.teltatra.app.core.game.menus.script.SlotSelectStep;
import com.teltatra.rfnative.rflib.FloatFormat;
import com.teltatra.rfnative.rflib.util.Strings;

public class LanguageMenu extends MenuPage {
	/**
	 * Static, so it is shared by every LanguageMenu instance. update sets it each frame the page
	 * moves, and any caller may set it to force one re-highlight. It is cleared once that
	 * re-highlight has run.
	 */
	public static boolean refreshPending;
	
	public LanguageMenu() {
		
	}
	
	public static void clearRefreshPending() {
		refreshPending = false;
	}
	
	/**
	 * init runs MenuPage.enter, which calls populate before the page is returned.
	 */
	public static LanguageMenu create(EffectLayer screen) {
		return new LanguageMenu().init(screen);
	}
	
	@Override
	public void populate(EffectLayer screen) {
		// Every label is hidden first so that languages absent from StringTables.values stay
		// hidden; the loop below turns the present ones back on.
		screen.findChild("English", 0).fadeIn = false;
		screen.findChild("German", 0).fadeIn = false;
		screen.findChild("French", 0).fadeIn = false;
		screen.findChild("Italian", 0).fadeIn = false;
		screen.findChild("Russian", 0).fadeIn = false;
		screen.findChild("Spanish", 0).fadeIn = false;
		screen.findChild("Portoguese", 0).fadeIn = false;
		screen.findChild("Danish", 0).fadeIn = false;
		screen.findChild("Japanese", 0).fadeIn = false;
		
		// The outer loop walks the codes, so items follows the order of StringTables.values, not
		// the order of the checks. For example, {"fr","en"} puts French at index 0 and English at
		// 1. A repeated code adds the same label twice, and codes other than these nine are
		// skipped.
		for (int i = 0; i < StringTables.values.length; i++) {
			if (Strings.equalsNullSafe(StringTables.values[i], "en")) {
				screen.findChild("English", 0).fadeIn = true;
				items.add(screen.findChild("English", 0));
			}
			if (Strings.equalsNullSafe(StringTables.values[i], "de")) {
				screen.findChild("German", 0).fadeIn = true;
				items.add(screen.findChild("German", 0));
			}
			if (Strings.equalsNullSafe(StringTables.values[i], "fr")) {
				screen.findChild("French", 0).fadeIn = true;
				items.add(screen.findChild("French", 0));
			}
			if (Strings.equalsNullSafe(StringTables.values[i], "it")) {
				screen.findChild("Italian", 0).fadeIn = true;
				items.add(screen.findChild("Italian", 0));
			}
			if (Strings.equalsNullSafe(StringTables.values[i], "ru")) {
				screen.findChild("Russian", 0).fadeIn = true;
				items.add(screen.findChild("Russian", 0));
			}
			if (Strings.equalsNullSafe(StringTables.values[i], "es")) {
				screen.findChild("Spanish", 0).fadeIn = true;
				items.add(screen.findChild("Spanish", 0));
			}
			if (Strings.equalsNullSafe(StringTables.values[i], "pt")) {
				screen.findChild("Portoguese", 0).fadeIn = true;
				items.add(screen.findChild("Portoguese", 0));
			}
			if (Strings.equalsNullSafe(StringTables.values[i], "da")) {
				screen.findChild("Danish", 0).fadeIn = true;
				items.add(screen.findChild("Danish", 0));
			}
			if (Strings.equalsNullSafe(StringTables.values[i], "ja")) {
				screen.findChild("Japanese", 0).fadeIn = true;
				items.add(screen.findChild("Japanese", 0));
			}
		}
		// The SlotSelectStep argument is the list index as a string: with {"fr","en"}, French gets
		// "0" and English "1".
		for (int i = 0; i < items.getSize(); i++) {
			if (items.get(i) != null && items.get(i).isKindOf(7)) {
				((TextLabel) items.get(i)).addStep(SlotSelectStep.create(FloatFormat.intToString(i), null, null));
			}
			if (items.get(i).isKindOf(7)) {
				((TextLabel) items.get(i)).textScale = 0.8f;
			}
		}
		// Back is added after the index loop, so it gets no SlotSelectStep and no reduced text
		// scale.
		items.add(screen.findChild("Back", 0));
		findItem("Back").addStep(ResetStep.create(null, null, null));
		// shift the back button up for every language that is not available
		if (StringTables.values.length != 9) {
			for (int i = 0; i < (9 - StringTables.values.length); i++) {
				screen.findChild("Back", 0).baseSize.x -= 60;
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
		if (state != stateIdle) {
			// Base update has already run this frame, so the openOffset chosen here only steers
			// the slide from the next frame on. When paused, text labels are disabled. Otherwise
			// every item, Back included, is re-enabled.
			if (MenuScreens.isPauseScreenActive()) {
				rootItem.expanded = true;
				openOffset = screen.baseScale / 2;
				for (int i = 0; i < items.getSize(); i++) {
					if (items.get(i) != null && items.get(i).isKindOf(7)) {
						((TextLabel) items.get(i)).align = 1;
						items.get(i).enabled = false;
					}
				}
			} else {
				rootItem.expanded = false;
				openOffset = originalOffset;
				for (int i = 0; i < items.getSize(); i++) {
					if (items.get(i) != null && items.get(i).isKindOf(7)) {
						((TextLabel) items.get(i)).align = 0;
					}
					items.get(i).enabled = true;
				}
			}
			refreshPending = true;
		}
		
		if (refreshPending) {
			// Every item is cleared, then only the one at index GameConfig.lastStatus is
			// highlighted. An out-of-range value leaves nothing highlighted.
			for (int i = 0; i < items.getSize(); i++) {
				items.get(i).highlighted = false;
				// The highlight follows list position, so GameConfig.lastStatus must match the
				// order built in populate.
				if (items.get(i) != null && i == GameConfig.lastStatus) {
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
