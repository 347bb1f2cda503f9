/*
 * Scene node with no fields of its own: it serializes its parent's fields under its own header int
 * and answers to class id 38 in type checks.
 */
package com.teltatra.game.entity;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

/**
 * A {@link SceneNode} that adds no fields of its own.
 */
public class Entity extends SceneNode {

	public static Entity create() {
		return new Entity().init();
	}

	public final Entity init() {
		clearNode();
		return this;
	}

	@Override
	public void readField(Reader in, short fieldId) {
		super.readField(in, fieldId);
	}

	@Override
	public void writeFields(Writer out) {
		super.writeFields(out);
	}

	@Override
	public void writeHeader(Writer out) {
		// The count written before the fields comes from fieldCount, so it must match the number
		// of fields writeFields emits.
		out.writeInt(-198938579);
		out.writeInt(fieldCount());
		writeFields(out);
	}

	@Override
	public int fieldCount() {
		return super.fieldCount();
	}

	@Override
	public boolean isKindOf(int typeId) {
		return typeId == 38 || super.isKindOf(typeId);
	}

	@Override
	public int getClassId() {
		return 38;
	}
}
