/*
 * Adds a priority int and an autoRefresh flag to BaseMessage, with defaults of -1 and true set by
 * initLevel. Each field is written and counted only when it differs from that default. writeFields
 * emits priority before autoRefresh, the reverse of readField's case order, and readField still
 * finds each field because it switches on each tag by itself.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class LevelMessage extends BaseMessage {
	
	public int priority;
	public boolean autoRefresh;
	
	public static LevelMessage createLevelMessage() {
		return new LevelMessage().initLevel();
	}
	
	public final LevelMessage initLevel() {
		initNamed();
		this.priority = -1;
		this.autoRefresh = true;
		return this;
	}
	
	@Override
	public void readField(Reader reader, short tag) {
		switch (tag) {
		case -8523: {
			this.autoRefresh = reader.readBool();
			break;
		}
		case 0x7AFD: {
			this.priority = reader.readInt();
			break;
		}
		default: {
			super.readField(reader, tag);
		}
		}
	}
	
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(-1230848791);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		// -1 is the unset value, so priority 0 is still written; a priority of 3 produces tag
		// 0x7AFD followed by the int 3, and fieldCount adds one.
		if (-1 != this.priority) {
			writer.writeTag((short)0x7AFD);
			writer.writeInt(this.priority);
		}
		if (!this.autoRefresh) {
			writer.writeTag((short)-8523);
			writer.writeBool(this.autoRefresh);
		}
	}
	
	@Override
	public boolean isClass(int id) {
		return 48 == id;
	}
	
	@Override
	public boolean isKindOf(int id) {
		return 48 == id ? true : super.isKindOf(id);
	}

	@Override
	public int fieldCount() {
		int count = super.fieldCount();
		if (-1 != this.priority) {
			++count;
		}
		if (!this.autoRefresh) {
			++count;
		}
		return count;
	}
}
