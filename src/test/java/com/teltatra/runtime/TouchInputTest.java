/*
 * Feeds raw press, move and release events into the static TouchInput state, then calls update,
 * which turns the events gathered since the last update into one frame's view of each pointer
 * slot. Readings go by slot index, not pointer id, so getPointerId maps a slot back to the id
 * given to press. setUp calls initPointers before each test to reset the shared static state.
 */
package com.teltatra.runtime;

import static org.junit.Assert.assertEquals;

import com.teltatra.pool.TouchInput;

import org.junit.Before;
import org.junit.Test;

/**
 * Touches reported between frames are seen once per frame: a press shows as down for one frame,
 * then as held, a release shows as up for one frame, and moves add up to one delta per frame.
 */
public class TouchInputTest {

	@Before
	public void setUp() {
		TouchInput.initPointers();
	}

	@Test
	public void pressMoveReleaseAreSeenFrameByFrame() {
		TouchInput.press(7, 10f, 20f);
		TouchInput.update();
		assertEquals(1, TouchInput.activeCount);
		assertEquals(TouchInput.STATE_DOWN, TouchInput.getState(0));
		assertEquals(7, TouchInput.getPointerId(0));
		assertEquals(10f, TouchInput.getX(0), 0f);
		assertEquals(20f, TouchInput.getY(0), 0f);

		TouchInput.move(7, 13f, 24f);
		TouchInput.move(7, 15f, 25f);
		TouchInput.update();
		assertEquals(TouchInput.STATE_HOLD, TouchInput.getState(0));
		assertEquals(15f, TouchInput.getX(0), 0f);
		// Moves add up within a frame: x goes 10 to 13 to 15, a delta of 5, and y goes 20 to 24 to
		// 25, also 5.
		assertEquals(5f, TouchInput.getDeltaX(0), 0f);
		assertEquals(5f, TouchInput.getDeltaY(0), 0f);

		TouchInput.update();
		assertEquals(TouchInput.STATE_HOLD, TouchInput.getState(0));
		// With no move since the last update, the delta falls back to 0.
		assertEquals(0f, TouchInput.getDeltaX(0), 0f);

		TouchInput.release(7, 16f, 25f);
		TouchInput.update();
		assertEquals(TouchInput.STATE_UP, TouchInput.getState(0));
		// The release position counts as a move: 16 minus the last x of 15 gives 1.
		assertEquals(1f, TouchInput.getDeltaX(0), 0f);
		// Slot 0 holds the only UP pointer inside the 0..100 box, so that slot is returned.
		assertEquals(0, TouchInput.findPointer(TouchInput.STATE_UP, 0f, 0f, 100f, 100f));

		TouchInput.update();
		assertEquals(0, TouchInput.activeCount);
		assertEquals(TouchInput.STATE_NONE, TouchInput.getState(0));
	}

	@Test
	public void tapWithinOneFrameStillShowsDownThenUp() {
		TouchInput.press(1, 5f, 5f);
		// Press and release come before any update, yet the press is still seen for one frame
		// before the release.
		TouchInput.release(1, 5f, 5f);
		TouchInput.update();
		assertEquals(TouchInput.STATE_DOWN, TouchInput.getState(0));
		TouchInput.update();
		assertEquals(TouchInput.STATE_UP, TouchInput.getState(0));
		TouchInput.update();
		assertEquals(TouchInput.STATE_NONE, TouchInput.getState(0));
	}

	@Test
	public void activePointersAreMovedToTheFront() {
		TouchInput.press(1, 1f, 1f);
		TouchInput.press(2, 50f, 50f);
		TouchInput.update();
		assertEquals(2, TouchInput.activeCount);
		TouchInput.release(1, 1f, 1f);
		TouchInput.update();
		// The first update shows pointer 1 as UP and the second drops it, so pointer 2 moves up to
		// slot 0.
		TouchInput.update();
		assertEquals(1, TouchInput.activeCount);
		assertEquals(2, TouchInput.getPointerId(0));
		assertEquals(TouchInput.STATE_HOLD, TouchInput.getState(0));
	}
}
