/*
 * Exercises menu pages, screens, a slider and merged input without drawing. setUp fills the static
 * pools, touch state, counters, the game-state cache and Gfx. Each test then places widgets on an
 * EffectLayer and steps it frame by frame. It reads the outcome from MenuScreens' static fields,
 * CountStep run counts, the cached volume weights or a CompositeInputState.
 */
package com.teltatra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltatra.a.b.d.component.SceneConfig;
import com.teltatra.animation.Gfx;
import com.teltatra.app.core.game.menus.script.ScriptStep;
import com.teltatra.game.entity.widget.EffectLayer;
import com.teltatra.game.entity.widget.Gauge;
import com.teltatra.game.entity.widget.HighlightElement;
import com.teltatra.geom.Vec2;
import com.teltatra.gui.menus.MenuScreens;
import com.teltatra.gui.menus.IntStack;
import com.teltatra.gui.menus.MenuPage;
import com.teltatra.input.state.CompositeInputState;
import com.teltatra.input.state.ConfiguredInputState;
import com.teltatra.input.state.KeyboardInputState;
import com.teltatra.pool.Counters;
import com.teltatra.pool.InputStateList;
import com.teltatra.pool.ScriptStepList;
import com.teltatra.pool.TouchInput;
import com.teltatra.pool.WidgetList;
import com.teltatra.scene.sprite.Anchor;
import com.teltatra.scene.sprite.Widget;
import com.teltatra.stream.codec.GameState;
import com.teltatra.stream.codec.GameStorageInfo;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the menus rest on: screens open and go Back through a history, a page's items answer
 * a touch only where it is pressed and released, a volume slider follows a drag and snaps at its
 * ends, and keys and HUD buttons merge into one input.
 */
public class MenuWidgetsTest {

	/** A page whose items are the named children of its layer. */
	static class Page extends MenuPage {
		/**
		 * Item names, in the order populate adds them to the page's items.
		 */
		final String[] names;

		Page(String... names) {
			this.names = names;
		}

		@Override
		public void populate(EffectLayer screen) {
			for (String name : names) {
				items.add(screen.findChild(name, 0));
			}
		}
	}

	static class CountStep extends ScriptStep {
		/**
		 * Incremented once per apply, so each test compares it with the number of taps.
		 */
		int runs;

		@Override
		public void apply(Widget w) {
			runs++;
		}
	}

	@Before
	public void setUp() {
		// Bootstrap makes these before any widget or list exists.
		ScriptStepList.initPool();
		WidgetList.initPool();
		InputStateList.initPool();
		EffectLayer.initManager();
		com.teltatra.pool.InputState.reset();
		TouchInput.initPointers();
		Counters.pendingCount = 1024;
		Counters.pendingLimit = 768;
		MenuPage.initConstants();
		MenuScreens.initConstants();
		// The slider writes its level into this cache, which the test reads back as
		// GameState.getCache().weights.
		GameState.cache = GameStorageInfo.create();
		GameState.initCache(GameState.cache);
		Gfx.initialize(SceneConfig.createScene());
	}

	static <T extends Widget> T place(T widget, String name, float x, float y, float width, float height) {
		widget.name = name;
		widget.selected = true;
		// baseSize carries the position and fullSize the size, in the order callers pass x, y,
		// width, height.
		widget.baseSize = Vec2.of(x, y);
		widget.fullSize = Vec2.of(width, height);
		widget.anchor = Anchor.create();
		widget.anchor.anchorLeft = true;
		widget.anchor.anchorTop = true;
		return widget;
	}

	static EffectLayer layer(Widget... children) {
		EffectLayer layer = EffectLayer.create();
		// Children are set after init and before layout, so layout sees the placed widgets.
		layer.init();
		layer.children = children;
		layer.layout(null);
		return layer;
	}

	static void frame(EffectLayer layer, MenuPage page) {
		// Every frame runs touch input, then the layer, then the page, each with 0.016 s, about
		// one frame at 60 Hz.
		TouchInput.update();
		layer.update(0.016f, null);
		// Null for the slider test, which has no page.
		if (page != null) {
			page.update(0.016f);
		}
	}

	static MenuPage openPage(String name) {
		Page page = new Page(name);
		// A single item of the same name, 100 by 40 at (10,10), is enough for the screen test.
		page.enter(layer(place(HighlightElement.create(), name, 10f, 10f, 100f, 40f)));
		return page;
	}

	static void settle() {
		// 300 updates of 0.05 s give 15 s of menu time before the asserts run.
		for (int i = 0; i < 300; i++) {
			MenuScreens.update(0.05f);
		}
	}

	@Test
	public void screensOpenAndBackGoesThroughTheHistory() {
		// These fields are static and outlive a test, so the test sets each one before opening a
		// screen.
		MenuScreens.screens = new MenuPage[MenuScreens.SCREEN_COUNT];
		MenuScreens.screens[MenuScreens.SCREEN_MAIN] = openPage("Play");
		MenuScreens.screens[MenuScreens.SCREEN_SETTINGS] = openPage("Language");
		MenuScreens.screens[MenuScreens.SCREEN_AUDIO] = openPage("Back");
		MenuScreens.transition = IntStack.create(6);
		MenuScreens.state = MenuScreens.STATE_IDLE;
		MenuScreens.activeIndex = -1;
		MenuScreens.pendingIndex = -1;

		MenuScreens.openScreen(MenuScreens.SCREEN_MAIN, true);
		settle();
		assertEquals(MenuScreens.SCREEN_MAIN, MenuScreens.activeIndex);
		assertTrue(MenuScreens.screens[MenuScreens.SCREEN_MAIN].isRootSelected());

		MenuScreens.openScreen(MenuScreens.SCREEN_SETTINGS, true);
		settle();
		MenuScreens.openScreen(MenuScreens.SCREEN_AUDIO, true);
		settle();
		assertEquals(MenuScreens.SCREEN_AUDIO, MenuScreens.activeIndex);
		assertFalse(MenuScreens.screens[MenuScreens.SCREEN_MAIN].isRootSelected());
		assertFalse(MenuScreens.screens[MenuScreens.SCREEN_SETTINGS].isRootSelected());

		// Back goes through the history: AUDIO to SETTINGS here, then SETTINGS to MAIN below.
		MenuScreens.back();
		settle();
		assertEquals(MenuScreens.SCREEN_SETTINGS, MenuScreens.activeIndex);
		assertTrue(MenuScreens.screens[MenuScreens.SCREEN_SETTINGS].isRootSelected());
		assertFalse(MenuScreens.screens[MenuScreens.SCREEN_AUDIO].isRootSelected());

		MenuScreens.back();
		settle();
		assertEquals(MenuScreens.SCREEN_MAIN, MenuScreens.activeIndex);
		assertTrue(MenuScreens.hasSelection());

		// Closing every screen empties the history.
		MenuScreens.openScreen(-1, true);
		settle();
		assertEquals(-1, MenuScreens.activeIndex);
		assertFalse(MenuScreens.hasSelection());
	}

	@Test
	public void itemsAnswerPressAndReleaseOnlyWhereTheyHappen() {
		HighlightElement yes = place(HighlightElement.create(), "Yes", 100f, 100f, 200f, 50f);
		HighlightElement no = place(HighlightElement.create(), "No", 100f, 300f, 200f, 50f);
		EffectLayer layer = layer(yes, no);
		Page page = new Page("Yes", "No");
		page.enter(layer);
		CountStep onYes = new CountStep();
		CountStep onNo = new CountStep();
		yes.addStep(onYes);
		no.addStep(onNo);
		page.setRootSelected(true);
		page.setState(MenuPage.stateOpening);
		// Frames run until the page leaves its opening state, up to 100 of them; the assert below
		// fails if the page never reaches idle.
		for (int i = 0; i < 100 && page.getState() != MenuPage.stateIdle; i++) {
			frame(layer, page);
		}
		assertEquals(MenuPage.stateIdle, page.getState());

		// Touch points are taken from the anchored positions, and containsPoint confirms that the
		// Yes point lies on Yes and not on No.
		float yesX = yes.getAnchoredX();
		float yesY = yes.getAnchoredY();
		float noX = no.getAnchoredX();
		float noY = no.getAnchoredY();
		assertTrue(yes.containsPoint(yesX, yesY));
		assertFalse(no.containsPoint(yesX, yesY));

		// A tap on Yes runs Yes's step once and leaves No alone.
		TouchInput.press(0, yesX, yesY);
		// Two frames follow each press, move and release in this test, so the layer and the page
		// both run after every change.
		frame(layer, page);
		frame(layer, page);
		TouchInput.release(0, yesX, yesY);
		frame(layer, page);
		frame(layer, page);
		assertEquals(1, onYes.runs);
		assertEquals(0, onNo.runs);

		// Pressed on Yes but slid to No and released there: only No answers.
		TouchInput.press(1, yesX, yesY);
		frame(layer, page);
		frame(layer, page);
		TouchInput.move(1, noX, noY);
		frame(layer, page);
		frame(layer, page);
		TouchInput.release(1, noX, noY);
		frame(layer, page);
		frame(layer, page);
		assertEquals(1, onYes.runs);
		assertEquals(1, onNo.runs);

		// Released outside every item: nothing runs.
		TouchInput.press(2, noX, noY);
		frame(layer, page);
		frame(layer, page);
		// (900,700) lies well outside both items, which are 200 wide starting at x 100.
		TouchInput.move(2, 900f, 700f);
		frame(layer, page);
		TouchInput.release(2, 900f, 700f);
		frame(layer, page);
		frame(layer, page);
		assertEquals(1, onYes.runs);
		assertEquals(1, onNo.runs);
	}

	@Test
	public void volumeSliderFollowsADragAndSnapsAtItsEnds() {
		// Slider 2 (speech) plays no sample of its own while it moves.
		Gauge slider = place(Gauge.create(), "SpeakSlider", 100f, 100f, 200f, 40f);
		// Index 2 is the slot of weights that this slider writes.
		slider.index = 2;
		EffectLayer layer = layer(slider);
		// One frame runs first, so getLeft and getAnchoredY read values after the slider's first
		// update.
		frame(layer, null);
		float left = slider.getLeft();
		float y = slider.getAnchoredY();

		// The slider is 200 wide, so left + 100 is halfway (0.5) and left + 150 is 0.75. Later,
		// left + 197 gives 0.985 and left + 3 gives 0.015, each within 2% of an end.
		TouchInput.press(0, left + 100f, y);
		frame(layer, null);
		frame(layer, null);
		assertEquals(0.5f, GameState.getCache().weights[2], 0.001f);

		TouchInput.move(0, left + 150f, y);
		frame(layer, null);
		assertEquals(0.75f, GameState.getCache().weights[2], 0.001f);

		// Within 2% of the far end the level snaps to full.
		TouchInput.move(0, left + 197f, y);
		frame(layer, null);
		assertEquals(1f, GameState.getCache().weights[2], 0f);

		// Within 2% of the near end it snaps to empty.
		TouchInput.move(0, left + 3f, y);
		frame(layer, null);
		assertEquals(0f, GameState.getCache().weights[2], 0f);

		TouchInput.release(0, left + 3f, y);
		frame(layer, null);
		frame(layer, null);

		// Key steps move 20 units each and stop at the ends.
		slider.decrementPending = true;
		// The level is already 0, so a step down stays there.
		frame(layer, null);
		assertEquals(0f, GameState.getCache().weights[2], 0f);
		slider.incrementPending = true;
		frame(layer, null);
		assertEquals(0.1f, GameState.getCache().weights[2], 0.001f);
		// Twenty steps of 0.1 from 0.1 would reach 2.1; the level stops at 1.
		for (int i = 0; i < 20; i++) {
			slider.incrementPending = true;
			frame(layer, null);
		}
		assertEquals(1f, GameState.getCache().weights[2], 0f);
	}

	@Test
	public void keysAndHudButtonsMergeIntoOneInput() {
		HighlightElement jump = place(HighlightElement.create(), "Jump", 10f, 10f, 50f, 50f);
		HighlightElement left = place(HighlightElement.create(), "Left", 10f, 100f, 50f, 50f);
		EffectLayer hud = layer(jump, left);
		// The keyboard state comes first, then the HUD state built from the layer's buttons; the
		// asserts read only the merged result.
		CompositeInputState input = CompositeInputState.createComposite();
		input.addChild(KeyboardInputState.createKeyboard());
		input.addChild(ConfiguredInputState.create(hud));

		// advance is called before every read, so each read sees the inputs set just before it.
		input.advance();
		assertFalse(input.isPressed(0));
		assertEquals(0f, input.getMagnitude(), 0f);

		// The HUD's Jump button alone presses button 0.
		jump.onPressed(0);
		input.advance();
		assertTrue(input.isPressed(0));

		// The HUD's Left button steers left.
		left.onPressed(1);
		input.advance();
		assertEquals(-1f, input.getDirection().x, 0f);
		assertEquals(1f, input.getMagnitude(), 0f);

		// With both released, the keyboard's jump key (1) and right key (16) take over.
		jump.onReleased(0);
		left.onReleased(1);
		com.teltatra.pool.InputState.advance(1 | 16, 0);
		input.advance();
		assertTrue(input.isPressed(0));
		assertEquals(1f, input.getDirection().x, 0f);

		// With no key bits set, button 0 is no longer pressed and the magnitude returns to 0.
		com.teltatra.pool.InputState.advance(0, 0);
		input.advance();
		assertFalse(input.isPressed(0));
		assertEquals(0f, input.getMagnitude(), 0f);
	}
}
