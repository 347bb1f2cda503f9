/*
 * Holds three int fields and two arrays, one of Cell and one of Sprite objects, and serializes
 * them through the pool Reader and Writer. Ints are written only when nonzero. Arrays are written
 * only when non-null, as a length followed by one writeObject per element. readField rebuilds each
 * array from that length. writeHeader relies on fieldCount counting exactly the tags writeFields
 * emits.
 */
package com.teltatra.anim;

import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

import java.util.ArrayList;
import java.util.List;

public class Layer extends Message {
	public int order; // optional
	public Cell[] cells; // optional
	public Sprite[] sprites; // optional
	public int width; // optional
	public int height; // optional
	
	public static Layer create() {
		return new Layer().reset();
	}
	
	/**
	 * The arrays reset to null, not to empty arrays, so a fresh layer writes neither array tag.
	 */
	public final Layer reset() {
		initBase();
		
		order = 0;
		width = 0;
		height = 0;
		cells = null;
		sprites = null;
		
		return this;
	}
	
	@Override
	public void readField(Reader reader, short fieldId) {
		int count;
		switch(fieldId) {
		case 26959: // order
			order = reader.readInt();
			break;
		case 27260: // cells
			// A count of -1 gives null, and a count of 0 gives an empty array. writeFields writes
			// an empty array back as the tag plus length 0. This class's writeFields never writes
			// -1, because a null array skips its tag entirely.
			count = reader.readInt();
			if (count == -1) {
				cells = null;
			} else {
				checkCount(count);
				List<Cell> items = new ArrayList<Cell>();
				for(int i=0; i<count; ++i) {
					// Each element is cast, so an object of another type throws
					// ClassCastException.
					items.add((Cell) reader.readObject());
				}
				cells = items.toArray(new Cell[items.size()]);
			}
			break;
		case -30520: // sprites
			count = reader.readInt();
			if (count == -1) {
				sprites = null;
			} else {
				checkCount(count);
				List<Sprite> items = new ArrayList<Sprite>();
				for(int i=0; i<count; ++i) {
					items.add((Sprite) reader.readObject());
				}
				sprites = items.toArray(new Sprite[items.size()]);
			}
			break;
		case -1827: // width
			width = reader.readInt();
			break;
		case 14729: // height
			height = reader.readInt();
			break;
		default:
			super.readField(reader, fieldId);
			break;
		}
	}
	
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(-201258187);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer) {
		int sprite;
		int i;
		
		super.writeFields(writer);
		if (order != 0) {
			writer.writeTag((short) 26959);
			writer.writeInt(order);
		}
		if (width != 0) {
			writer.writeTag((short) -1827);
			writer.writeInt(width);
		}
		if (height != 0) {
			writer.writeTag((short) 14729);
			writer.writeInt(height);
		}
		// For example, three cells produce the tag, the int 3, then three objects. readField reads
		// them back in that same order.
		if (cells != null) {
			writer.writeTag((short) 27260);
			writer.writeInt(cells.length);
			for(i=0; i<cells.length; ++i)
				writer.writeObject(cells[i]);
		}
		if (sprites != null) {
			writer.writeTag((short) -30520);
			writer.writeInt(sprites.length);
			for(sprite=0; sprite<sprites.length; ++sprite)
				writer.writeObject(sprites[sprite]);
		}
	}
	
	@Override
	public int fieldCount() {
		int count=super.fieldCount();
		
		if (order != 0) {
			count++;
		}
		if (width != 0) {
			count++;
		}
		if (height != 0) {
			count++;
		}
		if (cells != null) {
			count++;
		}
		if (sprites != null) {
			count++;
		}
		return count;
	}
	
	/**
	 * Throws IllegalArgumentException for negative lengths other than the -1 handled by the
	 * caller, such as -2, before any element is read.
	 */
	private static void checkCount(int count) {
		if (count < 0) {
			throw new IllegalArgumentException("Invalid array length: " + count);
		}
	}
}
