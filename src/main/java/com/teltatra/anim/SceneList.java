/*
 * Wraps a Header and an array of Scene objects and serializes them through the pool Reader and
 * Writer. writeHeader writes a class constant, then fieldCount, then writeFields, which emits the
 * header before the scenes. readField dispatches on each tag separately, so it handles the two
 * tags in either order.
 */
package com.teltatra.anim;

import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

import java.util.ArrayList;
import java.util.List;

public class SceneList extends Message {
	public Header header; // optional
	public Scene[] scenes; // optional
	
	public static SceneList create() {
		return new SceneList().reset();
	}
	
	public final SceneList reset() {
		initBase();
		
		header = null;
		scenes = null;
		
		return this;
	}
	
	@Override
	public void readField(Reader reader, short fieldId) {
		int count;
		switch(fieldId) {
		case -9445: // scenes
			// A count of -1 gives null, and other negative counts throw IllegalArgumentException.
			// For example, a count of 2 reads two objects, each cast to Scene.
			count = reader.readInt();
			if (count == -1) {
				scenes = null;
			} else {
				if (count < 0) {
					throw new IllegalArgumentException("Invalid array length: " + count);
				}
				List<Scene> items = new ArrayList<Scene>();
				for(int i=0; i<count; ++i) {
					items.add((Scene) reader.readObject());
				}
				scenes = items.toArray(new Scene[items.size()]);
			}
			break;
		case 26959: // header
			header = (Header) reader.readObject();
			break;
		default:
			super.readField(reader, fieldId);
			break;
		}
	}
	
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(-751953223);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer) {
		int i;
		
		super.writeFields(writer);
		// A null header or null array is omitted, and fieldCount skips it in the same way.
		if (header != null) {
			writer.writeTag((short) 26959);
			writer.writeObject(header);
		}
		if (scenes != null) {
			writer.writeTag((short) -9445);
			writer.writeInt(scenes.length);
			for(i=0; i<scenes.length; ++i)
				writer.writeObject(scenes[i]);
		}
	}
	
	@Override
	public int fieldCount() {
		int count=super.fieldCount();
		
		if (header != null) {
			count++;
		}
		if (scenes != null) {
			count++;
		}
		return count;
	}
}
