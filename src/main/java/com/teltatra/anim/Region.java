/*
 * Groups an optional Header with an array of Layer objects and serializes both through the pool
 * Reader and Writer. The header is written as one nested object. The layers are written as a
 * length followed by each element. writeHeader writes a class constant and fieldCount first, and
 * fieldCount counts exactly the non-null fields that writeFields emits.
 */
package com.teltatra.anim;

import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

import java.util.ArrayList;
import java.util.List;

public class Region extends Message {
	public Header header; // optional
	public Layer[] layers; // optional
	
	public static Region create() {
		return new Region().reset();
	}
	
	public final Region reset() {
		initBase();
		
		header = null;
		layers = null;
		
		return this;
	}
	
	@Override
	public void readField(Reader reader, short fieldId) {
		int count;
		switch(fieldId) {
		case 26959: // header
			// The read object is cast to Header; an object of any other type throws
			// ClassCastException.
			header = (Header) reader.readObject();
			break;
		case -146: // layers
			// A count of -1 restores null. Any other negative length throws before reading, and 0
			// gives an empty array.
			count = reader.readInt();
			if (count == -1) {
				layers = null;
			} else {
				if (count < 0) {
					throw new IllegalArgumentException("Invalid array length: " + count);
				}
				List<Layer> items = new ArrayList<Layer>();
				for(int i=0; i<count; ++i) {
					items.add((Layer) reader.readObject());
				}
				layers = items.toArray(new Layer[items.size()]);
			}
			break;
		default:
			super.readField(reader, fieldId);
			break;
		}
	}
	
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(1376687053);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer) {
		int i;
		
		super.writeFields(writer);
		if (header != null) {
			writer.writeTag((short) 26959);
			// The header is passed to writeObject as a single object; its own fields are written
			// by its class.
			writer.writeObject(header);
		}
		if (layers != null) {
			writer.writeTag((short) -146);
			writer.writeInt(layers.length);
			for(i=0; i<layers.length; ++i)
				writer.writeObject(layers[i]);
		}
	}
	
	@Override
	public int fieldCount() {
		int count=super.fieldCount();
		
		if (header != null) {
			count++;
		}
		if (layers != null) {
			count++;
		}
		return count;
	}
}
