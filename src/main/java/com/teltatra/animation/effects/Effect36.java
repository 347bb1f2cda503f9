/*
 * Declares only a static apply method whose body is empty.
 */
package com.teltatra.animation.effects;

public class Effect36 {

	public static void apply() {
	}
}
