package com.teltatra.toolkit;

import static org.junit.Assert.assertEquals;

import com.teltatra.animation.Easing;

import org.junit.Test;

/**
 * Each easing curve (picked by type, as modifiers pick it) starts at 0, ends at 1, holds those
 * values outside 0 to 1, and has its own shape in between.
 */
public class EasingTest {

	/**
	 * Every curve gives exactly 0 at t 0 and 1 at t 1, and clamps: t below 0 gives 0 and t above 1
	 * gives 1.
	 */
	private static void assertEnds(Easing e) {
		assertEquals(0f, e.apply(0f), 1e-6f);
		assertEquals(1f, e.apply(1f), 1e-6f);
		assertEquals(0f, e.apply(-3f), 1e-6f);
		assertEquals(1f, e.apply(5f), 1e-6f);
	}

	@Test
	public void linearRunsStraightBetweenItsEnds() {
		Easing linear = Easing.createEasing(0, 0f);
		assertEnds(linear);
		assertEquals(0.25f, linear.apply(0.25f), 1e-6f);
	}

	@Test
	public void quadraticMeetsItsEndsWithTheGivenStartSlope() {
		Easing in = Easing.createEasing(1, 0f);
		assertEnds(in);
		// With start slope 0 the quadratic is t^2, so 0.5 gives 0.25.
		assertEquals(0.25f, in.apply(0.5f), 1e-6f);
		// slope 2 at the start gives 2t - t^2
		Easing out = Easing.createEasing(1, 2f);
		assertEnds(out);
		assertEquals(0.75f, out.apply(0.5f), 1e-6f);
	}

	@Test
	public void cubicMeetsItsEndsWithTheGivenSlopes() {
		// slope 0 at both ends gives 3t^2 - 2t^3
		Easing smooth = Easing.createEasing(2, 0f);
		assertEnds(smooth);
		// 3(0.2)^2 - 2(0.2)^3 = 0.12 - 0.016 = 0.104.
		assertEquals(0.104f, smooth.apply(0.2f), 1e-5f);
		assertEquals(0.5f, smooth.apply(0.5f), 1e-6f);
		// Nonzero end slopes must still meet both ends.
		assertEnds(Easing.createEasing(2, 2f));
	}
}
