package com.teltatra.start;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game's texts by string id, per language, for the language tables that {@link MakeData}
 * writes. Ids the code names are used as they are; the menu items' texts get ids made from their
 * names.
 */
final class Strings {
	private Strings() {
	}

	/** The countdown after the trial's last level (config/Game.update). */
	static final int TRIAL_OVER = 1018330455;
	/** The confirm page's title (gui/menus/TitleScreen). */
	static final int EXIT_QUESTION = 1983665717;
	/** The controls option's two labels (config/ControlLayouts.labelTextIds). */
	static final int CONTROLS_RIGHT_LEFT = 0x5c0a0001, CONTROLS_LEFT_RIGHT = 0x5c0a0002;

	/** The labels next to key pictures (game/scene/ui/sprite/SpriteRenderer's second table). */
	static final int[] KEY_LABELS = { -1025205422, -1396672373, -140904001, -1542921648, -1781702771, -211359483,
			-394922040, -623897515, -987049609, 1090216553, 1289223404, 1482248816, 2095246495, 382847973, 682864222,
			834367062, 902375729 };

	/** English texts of the menu items, by item name. */
	static final String[][] ITEMS = {
			{ "Play", "Play" }, { "Settings", "Settings" }, { "Credits", "Credits" }, { "BuyPartII", "Buy Part II" },
			{ "Exit", "Exit" }, { "AudioSettings", "Audio settings" }, { "Language", "Language" },
			{ "ControlsRightLeft", "Controls" }, { "SubTitlesOnOff", "Subtitles" }, { "FullscreenOnOff", "Fullscreen" },
			{ "ScreenGroup", "Screen" }, { "Restore", "Restore purchases" }, { "Help", "Help" }, { "Back", "Back" },
			{ "Slot1", "Slot 1" }, { "Slot2", "Slot 2" }, { "Slot3", "Slot 3" }, { "Slot4", "Slot 4" },
			{ "English", "English" }, { "German", "Deutsch" }, { "French", "Fran\u00e7ais" }, { "Italian", "Italiano" },
			{ "Russian", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439" }, { "Spanish", "Espa\u00f1ol" },
			{ "Portoguese", "Portugu\u00eas" }, { "Danish", "Dansk" }, { "Japanese", "\u65e5\u672c\u8a9e" },
			{ "Continue", "Continue" }, { "ExitToMenu", "Exit to menu" }, { "MusicVolume", "Music" },
			{ "SfxVolume", "Effects" }, { "SpeakVolume", "Voices" }, { "TitleText", "Really exit?" }, { "Yes", "Yes" },
			{ "No", "No" }, { "Chapter1", "Chapter 1" }, { "Chapter2", "Chapter 2" }, { "Chapter3", "Chapter 3" },
			{ "Chapter4", "Chapter 4" }, { "Chapter5", "Chapter 5" }, { "Chapter6", "Chapter 6" },
			{ "Chapter7", "Chapter 7" }, { "Chapter8", "Chapter 8" }, { "Inventor", "The Inventor" }, { "Snail", "The Snail" },
			{ "BuyNormal", "Buy" },
	};

	/** German texts of some items; the others stay English. */
	static final String[][] GERMAN = {
			{ "Play", "Spielen" }, { "Settings", "Einstellungen" }, { "Exit", "Beenden" }, { "Back", "Zur\u00fcck" },
			{ "Language", "Sprache" }, { "Continue", "Weiter" }, { "Yes", "Ja" }, { "No", "Nein" },
			{ "TitleText", "Wirklich beenden?" },
	};

	/** French texts of some items; the others stay English. */
	static final String[][] FRENCH = {
			{ "Play", "Jouer" }, { "Settings", "Options" }, { "Exit", "Quitter" }, { "Back", "Retour" },
			{ "Language", "Langue" }, { "Continue", "Continuer" }, { "Yes", "Oui" }, { "No", "Non" },
	};

	/** The string id of a menu item's text. */
	static int id(String item) {
		// The confirm page's title keeps the id the code names instead of a made one.
		if (item.equals("TitleText")) {
			return EXIT_QUESTION;
		}
		// 0x3e in the top byte and the low 24 bits of the name's hashCode: a hash of 0x12345678
		// gives 0x3e345678. Names that agree in those bits share an id, and the later put wins.
		return 0x3e000000 | (item.hashCode() & 0xffffff);
	}

	static Map<Integer, String> forLanguage(String language) {
		// Keeps insertion order: English first, then the overrides in place.
		Map<Integer, String> s = new LinkedHashMap<Integer, String>();
		for (String[] item : ITEMS) {
			s.put(id(item[0]), item[1]);
		}
		s.put(CONTROLS_RIGHT_LEFT, "Controls: right-handed");
		s.put(CONTROLS_LEFT_RIGHT, "Controls: left-handed");
		s.put(TRIAL_OVER, "The trial is over");
		// Key labels get the texts Key 1 to Key 17 by position.
		for (int i = 0; i < KEY_LABELS.length; i++) {
			s.put(KEY_LABELS[i], "Key " + (i + 1));
		}
		// "de" and "fr" overwrite some texts; every other code, and every item they leave out,
		// stays English.
		switch (language) {
			case "de":
				for (String[] item : GERMAN) {
					s.put(id(item[0]), item[1]);
				}
				s.put(TRIAL_OVER, "Die Testversion ist zu Ende");
				break;
			case "fr":
				for (String[] item : FRENCH) {
					s.put(id(item[0]), item[1]);
				}
				s.put(TRIAL_OVER, "La version d'essai est finie");
				break;
			default:
				break;
		}
		return s;
	}
}
