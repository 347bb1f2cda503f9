package com.teltatra.start;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game's texts by string id, per language, for the language tables that {@link MakeData}
 * writes.
 */
final class Strings {
	private Strings() {
	}

	/** The countdown after the trial's last level (config/Game.update). */
	static final int TRIAL_OVER = 1018330455;

	static Map<Integer, String> forLanguage(String language) {
		Map<Integer, String> s = new LinkedHashMap<Integer, String>();
		switch (language) {
			case "de":
				s.put(TRIAL_OVER, "Die Testversion ist zu Ende");
				break;
			case "fr":
				s.put(TRIAL_OVER, "La version d'essai est finie");
				break;
			default:
				s.put(TRIAL_OVER, "The trial is over");
				break;
		}
		return s;
	}
}
