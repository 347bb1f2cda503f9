/*
 * Defines a Message subclass with no fields of its own: create builds an instance and runs start,
 * and writeHeader emits a fixed type id, the inherited field count and the inherited fields.
 */
package com.teltatra.animation.core;

import com.teltatra.group.Action;
import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class Animation2 extends Message {

	public Animation2() { }

	public static Animation2 create() {
		return new Animation2().start();
	}

	public void bindTiming(
			Timing timing) { }

	public void bindListener(
			Action action,
			Animation2 buddy) { }

	public int getDuration() {
		return 0;
	}

	public int getClassId() {
		return 0;
	}

	public boolean isKindOf(
			int value) {
		// Matches only 0, the value getClassId returns.
		return value == 0;
	}

	public void onStart() { }

	public void onStop() { }

	public final Animation2 start() {
		// Returns this so create can build and initialize in one expression.
		initBase();
		return this;
	}

	@Override
	public void readField(
			Reader reader,
			short fieldId) {
		super.readField(reader, fieldId);
	}

	@Override
	public void writeHeader(
			Writer writer) {
		// type id, then the field count, then the fields
		writer.writeInt(194276767);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}

	@Override
	public void writeFields(
			Writer writer) {
		super.writeFields(writer);
	}

	@Override
	public int fieldCount() {
		return super.fieldCount();
	}

}
