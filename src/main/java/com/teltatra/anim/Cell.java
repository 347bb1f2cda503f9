/*
 * Stores six int fields and converts them to and from tagged binary form through the pool Reader
 * and Writer. writeHeader writes a fixed class constant, then the value from fieldCount, then
 * writeFields. For that reason writeFields and fieldCount must test the same nonzero conditions.
 * readField sets whichever field a tag names and passes any other tag to Message.
 */
package com.teltatra.anim;

import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class Cell extends Message {
	public int order; // optional
	public int row; // optional
	public int column; // optional
	public int tileId; // optional
	public int depth; // optional
	public int flags; // optional
	
	public static Cell create() {
		return new Cell().reset();
	}
	
	/**
	 * initBase runs before the fields are zeroed, and this is returned. Both create() and reuse
	 * therefore start with every field at 0.
	 */
	public final Cell reset() {
		initBase();
		
		order = 0;
		row = 0;
		column = 0;
		depth = 0;
		flags = 0;
		tileId = 0;
		
		return this;
	}
	
	@Override
	public void readField(Reader reader, short fieldId) {
		switch(fieldId) {
		case 26959: // order
			order = reader.readInt();
			break;
		case 7096: // row
			row = reader.readInt();
			break;
		case 24468: // column
			column = reader.readInt();
			break;
		case -20883: // depth
			depth = reader.readInt();
			break;
		case 24411: // flags
			flags = reader.readInt();
			break;
		case -30623: // tileId
			tileId = reader.readInt();
			break;
		default:
			super.readField(reader, fieldId);
			break;
		}
	}
	
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(677273965);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer) {
		// Base-class fields are written first. A field equal to 0 is skipped, so when it is read
		// back it keeps its reset value of 0.
		super.writeFields(writer);
		if (order != 0) {
			writer.writeTag((short) 26959);
			writer.writeInt(order);
		}
		if (row != 0) {
			writer.writeTag((short) 7096);
			writer.writeInt(row);
		}
		if (column != 0) {
			writer.writeTag((short) 24468);
			writer.writeInt(column);
		}
		if (depth != 0) {
			writer.writeTag((short) -20883);
			writer.writeInt(depth);
		}
		if (flags != 0) {
			writer.writeTag((short) 24411);
			writer.writeInt(flags);
		}
		if (tileId != 0) {
			writer.writeTag((short) -30623);
			writer.writeInt(tileId);
		}
	}
	
	@Override
	public int fieldCount() {
		// Starts from the base count. For example, with row 3, flags 1 and every other field 0,
		// this returns the base count plus 2.
		int count=super.fieldCount();
		
		if (order != 0) {
			count++;
		}
		if (row != 0) {
			count++;
		}
		if (column != 0) {
			count++;
		}
		if (depth != 0) {
			count++;
		}
		if (flags != 0) {
			count++;
		}
		if (tileId != 0) {
			count++;
		}
		return count;
	}
}
