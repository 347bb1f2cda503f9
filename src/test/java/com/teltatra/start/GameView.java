/*
 * Builds text reports of the running game by reflection. describe joins the surface view's run
 * state, the ViewState listener, the open menu screen and the pending level into one line. items
 * and itemCentre walk the open page's item list, one to list the items and one to find the point
 * to tap. Each read goes through staticField or field, which give null rather than throwing when a
 * class or field cannot be read. Before the game has loaded, the reports therefore fall back to
 * "-", "none" or an empty string.
 */
package com.teltatra.start;

import com.teltatra.game.entity.SceneNode;
import com.teltatra.rfnative.GameSurfaceView;
import com.teltatra.rfnative.MainActivity;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * Reads what the game shows, from the state it keeps: the view's run state, the current state
 * object, the menu screen that is open (gui/menus/MenuScreens) and the level on show
 * (config/Game.pendingLevel). Read only; a part that isn't there yet reads "-".
 */
final class GameView {
	private GameView() {
	}

	/**
	 * Indexed by the view's mState. describe uses it only for 0..4 and prints any other value as
	 * it is.
	 */
	static final String[] VIEW_STATES = { "loading-wait", "loading", "running", "paused", "exiting" };

	static String describe(GameSurfaceView view, MainActivity activity) {
		StringBuilder s = new StringBuilder();
		Object state = field(view, "mState");
		s.append("view ").append(state instanceof Integer && (Integer) state >= 0 && (Integer) state < 5 ? VIEW_STATES[(Integer) state] : state);
		s.append(activity.isLoadingViewShown() ? " +spinner" : "");
		// When the view isn't drawing, the reasons it can see are added: window visibility, focus,
		// and the view's own paused flag.
		if (!view.isVisibleAndFocused()) {
			s.append(" (not drawing: window ").append(view.getWindowVisibility() == android.view.View.VISIBLE ? "visible" : "hidden")
					.append(activity.hasWindowFocus() ? ", focused" : ", unfocused")
					.append(Boolean.TRUE.equals(field(view, "paused")) ? ", paused" : "").append(')');
		}
		Object listener = staticField("com.teltatra.pool.ViewState", "listener");
		s.append(" | state ").append(listener == null ? "-" : listener.getClass().getSimpleName());
		// " (loading)" is shown unless initialized is exactly Boolean.TRUE, so a field that can't
		// be read also counts as loading.
		if (!Boolean.TRUE.equals(staticField("com.teltatra.pool.ViewState", "initialized"))) {
			s.append(" (loading)");
		}
		s.append(" | screen ").append(screen());
		s.append(" | level ").append(level());
		return s.toString();
	}

	static String screen() {
		Object screens = staticField("com.teltatra.gui.menus.MenuScreens", "screens");
		Object active = staticField("com.teltatra.gui.menus.MenuScreens", "activeIndex");
		Object pending = staticField("com.teltatra.gui.menus.MenuScreens", "pendingIndex");
		// Before the menus exist, or while activeIndex isn't an Integer, the screen reads "-".
		if (screens == null || !(active instanceof Integer)) {
			return "-";
		}
		String name = pageName(screens, (Integer) active);
		// A pending switch is shown as "active -> pending", for example "2:Name -> 3:Other". A
		// negative pending index, or one equal to the active index, is left out.
		if (pending instanceof Integer && !pending.equals(active) && (Integer) pending >= 0) {
			name += " -> " + pageName(screens, (Integer) pending);
		}
		return name;
	}

	/** The open screen's items, each with its name and its rectangle in surface pixels. */
	static String items() {
		Object screens = staticField("com.teltatra.gui.menus.MenuScreens", "screens");
		Object active = staticField("com.teltatra.gui.menus.MenuScreens", "activeIndex");
		// A negative active index means no page is open, and the result is an empty string rather
		// than "-".
		if (screens == null || !(active instanceof Integer) || (Integer) active < 0) {
			return "";
		}
		Object page = Array.get(screens, (Integer) active);
		Object items = page == null ? null : field(page, "items");
		if (items == null) {
			return "";
		}
		StringBuilder s = new StringBuilder();
		try {
			// The list is read through its getSize and get methods, looked up by reflection, so
			// any list type that has those two methods can be read.
			int n = (Integer) items.getClass().getMethod("getSize").invoke(items);
			for (int i = 0; i < n; i++) {
				Object w = items.getClass().getMethod("get", int.class).invoke(items, i);
				// Empty slots in the list are skipped.
				if (w == null) {
					continue;
				}
				float left = (Float) w.getClass().getMethod("getLeft").invoke(w);
				float top = (Float) w.getClass().getMethod("getTop").invoke(w);
				Object size = field(w, "hitSize");
				// An item with no hitSize prints as 0x0, and its tap point is then its top-left
				// corner.
				float width = size == null ? 0 : (Float) field(size, "x");
				float height = size == null ? 0 : (Float) field(size, "y");
				Object text = field(w, "text");
				// The tap point is the centre of the hit rectangle: left 100, top 40 and size
				// 80x20 give tap 140 50.
				s.append(String.format("%n    %-18s at %4.0f,%4.0f size %3.0fx%-3.0f tap %4.0f %4.0f%s%s", field(w, "name"), left, top, width, height,
						left + width / 2, top + height / 2, text == null || "".equals(text) ? "" : " \"" + text + "\"",
						Boolean.TRUE.equals(field(w, "focused")) ? " (focused)" : ""));
			}
		} catch (ReflectiveOperationException | RuntimeException e) {
			// A reflection or cast failure keeps the lines already built and adds the reason at
			// the end.
			s.append(" (items unreadable: ").append(e).append(')');
		}
		return s.toString();
	}

	/** The centre of the open screen's item of that name, in surface pixels, or null. */
	static float[] itemCentre(String name) {
		Object screens = staticField("com.teltatra.gui.menus.MenuScreens", "screens");
		Object active = staticField("com.teltatra.gui.menus.MenuScreens", "activeIndex");
		if (screens == null || !(active instanceof Integer) || (Integer) active < 0) {
			return null;
		}
		Object page = Array.get(screens, (Integer) active);
		Object items = page == null ? null : field(page, "items");
		try {
			// With no item list, n is 0 and the method returns null.
			int n = items == null ? 0 : (Integer) items.getClass().getMethod("getSize").invoke(items);
			for (int i = 0; i < n; i++) {
				Object w = items.getClass().getMethod("get", int.class).invoke(items, i);
				// The first item with that name wins, and later items with the same name are not
				// looked at.
				if (w != null && name.equals(field(w, "name"))) {
					float left = (Float) w.getClass().getMethod("getLeft").invoke(w);
					float top = (Float) w.getClass().getMethod("getTop").invoke(w);
					Object size = field(w, "hitSize");
					// If hitSize is missing, field is called on null and throws a
					// NullPointerException, which is caught below, so such an item yields null.
					return new float[] { left + (Float) field(size, "x") / 2, top + (Float) field(size, "y") / 2 };
				}
			}
		} catch (ReflectiveOperationException | RuntimeException e) {
			return null;
		}
		return null;
	}

	static String pageName(Object screens, int index) {
		// An index outside the array reads "none". Otherwise the result is "index:ClassName", or
		// "index:none" for an empty slot.
		if (index < 0 || index >= Array.getLength(screens)) {
			return "none";
		}
		Object page = Array.get(screens, index);
		return index + ":" + (page == null ? "none" : page.getClass().getSimpleName());
	}

	static String level() {
		Object level = staticField("com.teltatra.config.Game", "pendingLevel");
		// No level pending yet.
		if (level == null) {
			return "-";
		}
		StringBuilder s = new StringBuilder().append(field(level, "variant"));
		Object character = field(level, "characterName");
		if (character != null) {
			s.append(" as ").append(character);
		}
		// The active character's place, and whether the level's clock runs (GameScene.tryPause stops it).
		Object active = field(level, "character");
		// Only a character that is a SceneNode gives a place, and its x and y are read as fields
		// of the matrix.
		Object place = active instanceof SceneNode ? ((SceneNode) active).getLocalTransform().getMatrix() : null;
		if (place != null) {
			s.append(String.format(" at %.0f,%.0f", (Float) field(place, "x"), (Float) field(place, "y")));
		}
		Object clock = field(level, "clock");
		if (clock != null) {
			// A true reversed flag on the clock is reported as stopped.
			s.append(Boolean.TRUE.equals(field(clock, "reversed")) ? ", clock stopped" : ", clock runs");
		}
		if (Boolean.TRUE.equals(field(level, "paused"))) {
			s.append(" paused");
		}
		return s.toString();
	}

	static Object staticField(String className, String name) {
		try {
			// A class that fails to load shows up as a LinkageError and is caught with the
			// reflection errors, so such a field reads as null.
			Field f = Class.forName(className, false, GameView.class.getClassLoader()).getDeclaredField(name);
			f.setAccessible(true);
			return f.get(null);
		} catch (ReflectiveOperationException | LinkageError e) {
			return null;
		}
	}

	static Object field(Object o, String name) {
		// Walks up the superclass chain, because getDeclaredField only sees fields declared on one
		// class. The first match, from the most derived class, wins.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (ReflectiveOperationException e) {
				// Any reflection failure other than a missing field ends the search with null,
				// without trying further up the chain.
				return null;
			}
		}
		// No class in the chain declares the field.
		return null;
	}
}
