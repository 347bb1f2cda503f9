/*
 * Holds a Header, a string name, a float scale, a boolean flag, and arrays of Layer and Region
 * objects, serialized as tagged fields through the pool Reader and Writer. Each field is written
 * only when it differs from its reset value. fieldCount repeats those same tests, so the count
 * that writeHeader writes matches the tags that follow. readField restores each array from a
 * length prefix, treats -1 as null, and passes unknown tags to Message.
 */
package com.teltatra.anim;

import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class Scene extends Message {
	public Header header; // optional
	public String name; // optional
	public float scale; // optional
	public boolean enabled; // optional
	public Layer[] layers; // optional
	public Region[] regions; // optional
	
	public static Scene create() {
		return new Scene().reset();
	}
	
	public final Scene reset() {
		initBase();
		
		header = null;
		// These are the values writeFields skips, so any omitted field reads back with the value
		// set here.
		name = "";
		scale = 0;
		enabled = false;
		layers = null;
		regions = null;
		
		return this;
	}
	
	@Override
	public void readField(Reader reader, short fieldId) {
		int count;
		switch(fieldId) {
		case 26959: // header
			header = (Header) reader.readObject();
			break;
		case 12073: // name
			name = reader.readString();
			break;
		case -25259: // scale
			scale = reader.readFloat();
			break;
		case -30953: // enabled
			enabled = reader.readBool();
			break;
		case -16498: // layers
			// A count of -1 gives null, other negative counts throw through checkCount, and 0
			// gives an empty array. The regions case below handles counts the same way.
			count = reader.readInt();
			if (count == -1) {
				layers = null;
			} else {
				checkCount(count);
				List<Layer> items = new ArrayList<Layer>();
				for(int i=0; i<count; ++i) {
					items.add((Layer) reader.readObject());
				}
				layers = items.toArray(new Layer[items.size()]);
			}
			break;
		case 7096: // regions
			count = reader.readInt();
			if (count == -1) {
				regions = null;
			} else {
				checkCount(count);
				List<Region> items = new ArrayList<Region>();
				for(int i=0; i<count; ++i) {
					items.add((Region) reader.readObject());
				}
				regions = items.toArray(new Region[items.size()]);
			}
			break;
		default:
			super.readField(reader, fieldId);
			break;
		}
	}
	
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(-1637078380);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer) {
		int i;
		
		super.writeFields(writer);
		if (header != null) {
			writer.writeTag((short) 26959);
			writer.writeObject(header);
		}
		if (!Strings.equalsNullSafe(name, "")) {
			writer.writeTag((short) 12073);
			writer.writeString(name);
		}
		// Example of the float test: 0.5f is written. -0.0f compares equal to 0, so it is skipped
		// and reads back as 0. NaN compares unequal to 0, so it is written.
		if (scale != 0) {
			writer.writeTag((short) -25259);
			writer.writeFloat(scale);
		}
		// Since false is the skipped default, this only ever writes true.
		if (enabled != false) {
			writer.writeTag((short) -30953);
			writer.writeBool(enabled);
		}
		if (layers != null) {
			writer.writeTag((short) -16498);
			writer.writeInt(layers.length);
			for(i=0; i<layers.length; ++i)
				writer.writeObject(layers[i]);
		}
		// Regions are written after layers, each as one nested object preceded by the array
		// length.
		if (regions != null) {
			writer.writeTag((short) 7096);
			writer.writeInt(regions.length);
			for(int region=0; region<regions.length; ++region)
				writer.writeObject(regions[region]);
		}
	}
	
	@Override
	public int fieldCount() {
		int count=super.fieldCount();
		
		if (header != null) {
			count++;
		}
		if (!Strings.equalsNullSafe(name, "")) {
			count++;
		}
		if (scale != 0) {
			count++;
		}
		if (enabled != false) {
			count++;
		}
		if (layers != null) {
			count++;
		}
		if (regions != null) {
			count++;
		}
		return count;
	}
	
	/**
	 * Used by both array cases in readField, after the -1 case has already been handled.
	 */
	private static void checkCount(int count) {
		if (count < 0) {
			throw new IllegalArgumentException("Invalid array length: " + count);
		}
	}
}
