package com.teltatra.runtime;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltatra.pool.InputState;

import org.junit.Before;
import org.junit.Test;

/**
 * Key masks: a bit is pressed on the first frame it is held, held while set, and released on the
 * first frame after it is cleared.
 */
public class InputStateTest {

	@Before
	public void setUp() {
		// InputState is static, so masks left by an earlier test are cleared here.
		InputState.reset();
	}

	@Test
	public void keyMaskHeldAndReleased() {
		InputState.advance(0x2, 0);
		assertTrue(InputState.isPressed(0x2));
		assertTrue(InputState.isHeld(0x2));
		assertFalse(InputState.isReleased(0x2));
		// The high bit 0x8000 is tracked like the low bits.
		assertFalse(InputState.isHeld(0x8000));

		InputState.advance(0x2 | 0x8000, 0);
		assertFalse(InputState.isPressed(0x2));
		assertTrue(InputState.isHeld(0x2));
		assertTrue(InputState.isPressed(0x8000));

		InputState.advance(0x8000, 0);
		assertTrue(InputState.isReleased(0x2));
		assertFalse(InputState.isHeld(0x2));
		assertTrue(InputState.isHeld(0x8000));

		InputState.advance(0, 0);
		assertFalse(InputState.isReleased(0x2));
		assertTrue(InputState.isReleased(0x8000));
	}

	@Test
	public void pendingKeysCountForOneFrame() {
		// Pending keys take part in the next advance only, then count as released.
		InputState.pendingKeys = 0x4;
		InputState.advance(0, 0);
		assertTrue(InputState.isPressed(0x4));
		InputState.advance(0, 0);
		assertTrue(InputState.isReleased(0x4));
	}
}
