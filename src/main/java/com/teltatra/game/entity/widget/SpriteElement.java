/*
 * A widget holding a sprite sheet and frame index plus rotation, spacing, margin and alpha values,
 * with no drawing of its own here. initDefaults sets the default for each value, and the tagged
 * stream writes only values that differ from those defaults. readField restores them tag by tag.
 */
package com.teltatra.game.entity.widget;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.scene.sprite.Widget;

public class SpriteElement extends Widget
{
	public int sheetIndex;
	public int frameIndex;
	public float rotation;
	public float spacing;
	public float margin;
	public float alpha;

	public SpriteElement() {
		super();
	}

	public static SpriteElement create() {
		return new SpriteElement().initDefaults();
	}

	public final SpriteElement initDefaults() {
		this.reset();
		// -1 marks an unset index and is never written out. A missing tag leaves the index at -1
		// only if initDefaults ran before reading; a plain constructor leaves it at 0.
		this.frameIndex = -1;
		this.sheetIndex = -1;
		this.rotation = 0.0f;
		this.spacing = 8.0f;
		this.margin = 4.0f;
		this.alpha = 0.5f;
		return this;
	}

	@Override
	public void readField(final Reader reader, final short tag) {
		switch (tag) {
		case 1789: {
			this.frameIndex = reader.readInt();
			break;
		}
		case 28369: {
			this.sheetIndex = reader.readInt();
			break;
		}
		case 22460: {
			this.rotation = reader.readFloat();
			break;
		}
		case 22000: {
			this.spacing = reader.readFloat();
			break;
		}
		case 4709: {
			this.margin = reader.readFloat();
			break;
		}
		case -27103: {
			this.alpha = reader.readFloat();
			break;
		}
		default: {
			super.readField(reader, tag);
			break;
		}
		}
	}

	@Override
	public void writeHeader(final Writer writer) {
		writer.writeInt(-1177202044);
		writer.writeInt(this.countFields());
		this.writeFields(writer);
	}

	@Override
	public void writeFields(final Writer writer) {
		super.writeFields(writer);
		// Each check compares with the initDefaults value and must match the one in countFields,
		// or the count written by writeHeader will not equal the tags that follow.
		if (this.frameIndex != -1) {
			writer.writeTag((short)1789);
			writer.writeInt(this.frameIndex);
		}
		if (this.sheetIndex != -1) {
			writer.writeTag((short)28369);
			writer.writeInt(this.sheetIndex);
		}
		if (this.rotation != 0.0f) {
			writer.writeTag((short)22460);
			writer.writeFloat(this.rotation);
		}
		if (this.spacing != 8.0f) {
			writer.writeTag((short)22000);
			writer.writeFloat(this.spacing);
		}
		if (this.margin != 4.0f) {
			writer.writeTag((short)4709);
			writer.writeFloat(this.margin);
		}
		if (this.alpha != 0.5f) {
			writer.writeTag((short)-27103);
			writer.writeFloat(this.alpha);
		}
	}

	@Override
	public int countFields() {
		int count = super.countFields();
		if (this.frameIndex != -1) {
			++count;
		}
		if (this.sheetIndex != -1) {
			++count;
		}
		if (this.rotation != 0.0f) {
			++count;
		}
		if (this.spacing != 8.0f) {
			++count;
		}
		if (this.margin != 4.0f) {
			++count;
		}
		if (this.alpha != 0.5f) {
			++count;
		}
		return count;
	}
}
