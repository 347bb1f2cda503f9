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

	/**
	 * Writes the type marker, the field count, then the fields. Entity adds none of its own, so
	 * both the count and the fields come from SceneNode.
	 */
	@Override
	public void writeTo(Writer out) {
		out.writeInt(-198938579);
		out.writeInt(getFieldCount());
		writeFields(out);
	}

	@Override
	public int getFieldCount() {
		return super.getFieldCount();
	}

	@Override
	public boolean hasType(int typeId) {
		// Matches 38 as well as every type the parent matches.
		return typeId == 38 || super.hasType(typeId);
	}

	@Override
	public int getTypeId() {
		return 38;
	}
}
