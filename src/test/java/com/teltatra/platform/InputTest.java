package com.teltatra.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.teltatra.platform.support.StoreDevice;
import com.teltatra.pool.InputState;
import com.teltatra.pool.TextState;
import com.teltatra.pool.TouchInput;
import com.teltatra.rfnative.GameSurfaceView;
import com.teltatra.rfnative.TeltaTraGame;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Touches and keys on the game's view reach the game's input state. The view passes them on only
 * while it runs the game; its GL thread gets there once the game has loaded its data (the start
 * test's path), so here the view is put in that state with a new game. The screen is 1920x1080,
 * so the game's one screen profile (at most 1280 wide) draws on a surface scaled by 2/3.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class InputTest {
	GameSurfaceView view;

	@Before
	public void setUp() throws Exception {
		// Each test gets the view of a freshly started game.
		view = StoreDevice.startGame(RuntimeEnvironment.getApplication()).gameView;
		// What ViewState.initialize and Bootstrap.initAll do for input.
		TouchInput.initPointers();
		InputState.reset();
		InputState.extraFlags = 0;
		TextState.ready = false; // no text field open: keys are keys, not text
		// A new game here starts with a key mask of 0.
		view.game = new TeltaTraGame();
	}

	void running() throws Exception {
		// The view's run state is private, so reflection sets it.
		field(view, "mState").setInt(view, 2); // STATE_RUNNING
	}

	static Field field(Object o, String name) throws NoSuchFieldException {
		// getDeclaredField sees only the object's own class; setAccessible lets it read private
		// fields.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** The game's key mask, which each frame hands to InputState.advance (TeltaTraGame.onDraw). */
	int keyMask() throws Exception {
		return field(view.game, "keyState").getInt(view.game);
	}

	static MotionEvent touch(int action, float... xy) {
		// Coordinates come in x,y pairs; an odd last value is dropped (3 values give 1 pointer).
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			// Pointer ids equal their index, so finger i has id i.
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		// Times, meta and button state, device, edge flags, source and flags are 0; precision is
		// 1.
		return MotionEvent.obtain(0, 0, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesReachTouchInputAtTheNextFrameInSurfacePixels() throws Exception {
		running();
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 75));
		// A touch shows only after the next snapshot, not at the moment of the event.
		assertEquals(TouchInput.STATE_NONE, TouchInput.getState(0));
		TouchInput.update(); // the frame's input snapshot (ViewState.dispose)
		assertEquals(TouchInput.STATE_DOWN, TouchInput.getState(0));
		// 150 × 2/3 = 100 and 75 × 2/3 = 50.
		assertEquals(100f, TouchInput.getX(0), 0.01f);
		assertEquals(50f, TouchInput.getY(0), 0.01f);
		// A touch leaves extraFlags at 2; the key test expects 1 after keys.
		assertEquals(2, InputState.extraFlags);

		// A second finger: its index rides in the action's upper bits.
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 75, 450, 300));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 165, 75, 480, 315));
		TouchInput.update();
		assertEquals(2, TouchInput.activeCount);
		assertEquals(TouchInput.STATE_HOLD, TouchInput.getState(0));
		// The first finger moved 15 screen pixels, and 15 × 2/3 = 10.
		assertEquals(10f, TouchInput.getDeltaX(0), 0.01f);
		assertEquals(1, TouchInput.getPointerId(1));
		assertEquals(TouchInput.STATE_DOWN, TouchInput.getState(1));
		// The snapshot takes the latest position: 480 × 2/3 = 320, 315 × 2/3 = 210.
		assertEquals(320f, TouchInput.getX(1), 0.01f);
		assertEquals(210f, TouchInput.getY(1), 0.01f);

		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 165, 75, 480, 315));
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, 165, 75));
		TouchInput.update();
		// Both fingers read UP after one snapshot, though the last event carries only one pointer.
		assertEquals(TouchInput.STATE_UP, TouchInput.getState(0));
		assertEquals(TouchInput.STATE_UP, TouchInput.getState(1));
	}

	@Test
	public void keysSetAndClearTheirOwnBitsOfTheFramesKeyMask() throws Exception {
		running();
		// The game reads bit 8 as left (KeyboardInputState) and bit 1 as confirm (menus).
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
		// Left and A together give 0x0009.
		assertEquals(0x0008 | 0x0001, keyMask());
		assertEquals(1, InputState.extraFlags);

		assertTrue(view.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT)));
		assertEquals(0x0001, keyMask());
		// A key with no mask is not the game's: Android goes on with it.
		assertFalse(view.onKeyDown(KeyEvent.KEYCODE_Q, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q)));
		assertEquals(0x0001, keyMask());
	}

	@Test
	public void whileTheGameLoadsTheViewKeepsInputFromIt() throws Exception {
		assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 75)));
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
		TouchInput.update();
		// The view returned true above but passed nothing on: no pointer, no key bit, no flags.
		assertEquals(0, TouchInput.activeCount);
		assertEquals(0, keyMask());
		assertEquals(0, InputState.extraFlags);
	}

	@Test
	public void pausingBeforeTheLoadingFrameMadeTheGameIsKept() throws Exception {
		// With no game yet, a low-memory call and a pause still move the view to paused.
		field(view, "mState").setInt(view, 1); // STATE_LOADING: the next frame makes the game
		view.game = null;
		view.onLowMemory();
		view.onPause();
		assertEquals(3, field(view, "mState").getInt(view)); // STATE_PAUSED
	}
}
