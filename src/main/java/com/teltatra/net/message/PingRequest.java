package com.teltatra.net.message;

import com.teltatra.group.Action;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

/**
 * Adds no fields. Reading, writing and counting all defer to Action, so on the wire it differs
 * from Action only in its type id and the id 6 that its isClass and isKindOf answer for.
 */
public class PingRequest extends Action {
	
	public static PingRequest createPingRequest() {
		return new PingRequest().initialize();
	}
	
	public final PingRequest initialize() {
		reset();
		return this;
	}
	
	@Override
	public void readField(Reader reader, short tag) {
		super.readField(reader, tag);
	}
	
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(558608679);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
	}
	
	@Override
	public boolean isClass(int id) {
		return 6 == id;
	}
	
	@Override
	public boolean isKindOf(int id) {
		return 6 == id ? true : super.isKindOf(id);
	}

	@Override
	public int fieldCount() {
		return super.fieldCount();
	}
}
