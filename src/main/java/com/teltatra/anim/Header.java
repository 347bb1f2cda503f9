/*
 * Holds an int order, an int level and a string label, serialized as tag-value pairs through the
 * pool Reader and Writer. writeHeader writes a class constant, then fieldCount, then writeFields,
 * so both methods must skip the same default values.
 */
package com.teltatra.anim;

import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class Header extends Message {
	public int order; // optional
	public String label; // optional
	public int level; // optional
	
	public static Header create() {
		return new Header().reset();
	}
	
	public final Header reset() {
		initBase();
		
		order = 0;
		// The label resets to "". writeFields and fieldCount treat that value as absent.
		label = "";
		level = 0;
		
		return this;
	}
	
	@Override
	public void readField(Reader reader, short fieldId) {
		switch(fieldId) {
		case 26959: // order
			order = reader.readInt();
			break;
		case -18483: // label
			label = reader.readString();
			break;
		case 12073: // level
			level = reader.readInt();
			break;
		default:
			super.readField(reader, fieldId);
			break;
		}
	}
	
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(568088515);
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
		// The label is written only when it differs from "", the same test fieldCount applies. An
		// omitted label therefore reads back as the reset default.
		if (!Strings.equalsNullSafe(label, "")) {
			writer.writeTag((short) -18483);
			writer.writeString(label);
		}
		if (level != 0) {
			writer.writeTag((short) 12073);
			writer.writeInt(level);
		}
	}
	
	@Override
	public int fieldCount() {
		int count=super.fieldCount();
		
		if (order != 0) {
			count++;
		}
		if (!Strings.equalsNullSafe(label, "")) {
			count++;
		}
		if (level != 0) {
			count++;
		}
		return count;
	}
}
