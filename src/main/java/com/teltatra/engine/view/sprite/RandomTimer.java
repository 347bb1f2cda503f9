/*
 * Makes each Timer cycle last the base duration plus a random share of randomRange. The share is
 * drawn again whenever Timer asks for a cycle duration, on start and on every cycle.
 */
package com.teltatra.engine.view.sprite;

import com.teltatra.pool.LaggedFibonacciRandom;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class RandomTimer extends Timer {

	/**
	 * Randomness added to the timer duration. Default 10
	 */
	public float randomRange;

	@Override
	public float getCycleDuration() {
		// For example, a draw of 0.5 with duration 10 and range 10 gives 15.
		return duration + (LaggedFibonacciRandom.randomFloat() * randomRange);
	}

	public final RandomTimer resetRandom() {
		resetTimer();

		randomRange = 10.0f;

		return this;
	}

	@Override
	public void readField(Reader reader, short rawtype) {
		switch (rawtype) {
			case -26515:
				randomRange = reader.readFloat();
				break;
			default:
				super.readField(reader, rawtype);
				break;
		}
	}

	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(425245414);
		writer.writeInt(fieldCount());

		writeFields(writer);
	}

	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		// Compared against the reset value 10 so that only a changed range is saved; fieldCount
		// uses the same test.
		if (randomRange != 10) {
			writer.writeTag((short) -26515);
			{
				writer.writeFloat(randomRange);
			}
			;
		}
	}

	@Override
	public boolean isKindOf(int rawtype) {
		if (rawtype == 93)
			return true;
		return super.isKindOf(rawtype);
	}

	@Override
	public int getClassId() {
		return 93;
	}

	@Override
	public int fieldCount() {
		int superReturn = super.fieldCount();
		if (randomRange != 10)
			superReturn += 1;
		return superReturn;
	}

	public static RandomTimer createRandom() {
		return new RandomTimer().resetRandom();
	}

}
