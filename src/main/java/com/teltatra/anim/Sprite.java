/*
 * Holds an int order, an int frame, a string name and eight floats, serialized as tag-value pairs
 * through the pool Reader and Writer. writeFields writes the base fields first, then each field
 * that differs from its reset default. fieldCount applies the same eleven tests, so the count in
 * writeHeader matches the pairs written. readField sets the field a tag names and passes any other
 * tag to Message.
 */
package com.teltatra.anim;

import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

/**
 * A new field needs four matching changes: a reset value, a readField case, a writeFields block
 * and a fieldCount test. If the fieldCount test is left out, the count written in the header
 * disagrees with the pairs that follow it.
 */
public class Sprite extends Message {
	public int order; // optional
	public String spriteName; // optional
	public int frame; // optional
	public float x; // optional
	public float y; // optional
	public float offsetX; // optional
	public float offsetY; // optional
	public float originX; // optional
	public float rotation; // optional
	public float alpha; // optional
	public float originY; // optional
	
	public static Sprite create() {
		return new Sprite().reset();
	}
	
	/**
	 * alpha resets to 0 like the other floats. An alpha of 0 is therefore never written, while any
	 * other value, such as 1, is written.
	 */
	public final Sprite reset() {
		initBase();
		
		order = 0;
		spriteName = "";
		frame = 0;
		x = 0;
		y = 0;
		offsetX = 0;
		offsetY = 0;
		originX = 0;
		rotation = 0;
		alpha = 0;
		originY = 0;
		
		return this;
	}
	
	@Override
	public void readField(Reader reader, short fieldId) {
		switch(fieldId) {
		case 26959: // order
			order = reader.readInt();
			break;
		case -11013: // spriteName
			spriteName = reader.readString();
			break;
		case 12199: // frame
			frame = reader.readInt();
			break;
		case -32263: // x
			x = reader.readFloat();
			break;
		case -14744: // y
			y = reader.readFloat();
			break;
		case -24493: // offsetX
			offsetX = reader.readFloat();
			break;
		case -6206: // offsetY
			offsetY = reader.readFloat();
			break;
		case -21683: // originX
			originX = reader.readFloat();
			break;
		case 26694: // rotation
			rotation = reader.readFloat();
			break;
		case 12247: // alpha
			alpha = reader.readFloat();
			break;
		case 19794: // originY
			originY = reader.readFloat();
			break;
		default:
			super.readField(reader, fieldId);
			break;
		}
	}
	
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(1974203709);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		if (order != 0) {
			writer.writeTag((short) 26959);
			writer.writeInt(order);
		}
		// A name equal to "" is skipped, matching the test in fieldCount.
		if (!Strings.equalsNullSafe(spriteName, "")) {
			writer.writeTag((short) -11013);
			writer.writeString(spriteName);
		}
		if (frame != 0) {
			writer.writeTag((short) 12199);
			writer.writeInt(frame);
		}
		if (x != 0) {
			writer.writeTag((short) -32263);
			writer.writeFloat(x);
		}
		if (y != 0) {
			writer.writeTag((short) -14744);
			writer.writeFloat(y);
		}
		if (offsetX != 0) {
			writer.writeTag((short) -24493);
			writer.writeFloat(offsetX);
		}
		if (offsetY != 0) {
			writer.writeTag((short) -6206);
			writer.writeFloat(offsetY);
		}
		if (originX != 0) {
			writer.writeTag((short) -21683);
			writer.writeFloat(originX);
		}
		if (rotation != 0) {
			writer.writeTag((short) 26694);
			writer.writeFloat(rotation);
		}
		if (alpha != 0) {
			writer.writeTag((short) 12247);
			writer.writeFloat(alpha);
		}
		if (originY != 0) {
			writer.writeTag((short) 19794);
			writer.writeFloat(originY);
		}
	}
	
	@Override
	public int fieldCount() {
		// Example: with x at 2.5, alpha at 1 and every other field at its default, this returns
		// the base count plus 2, and writeFields emits exactly those two pairs.
		int count=super.fieldCount();
		
		if (order != 0) {
			count++;
		}
		if (!Strings.equalsNullSafe(spriteName, "")) {
			count++;
		}
		if (frame != 0) {
			count++;
		}
		if (x != 0) {
			count++;
		}
		if (y != 0) {
			count++;
		}
		if (offsetX != 0) {
			count++;
		}
		if (offsetY != 0) {
			count++;
		}
		if (originX != 0) {
			count++;
		}
		if (rotation != 0) {
			count++;
		}
		if (alpha != 0) {
			count++;
		}
		if (originY != 0) {
			count++;
		}
		return count;
	}
}
