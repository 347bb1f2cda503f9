/*
 * SceneNode is a tagged message with a name, a kind and two optional FloatArrayRecord children.
 * The children are written with writeObject, which puts a presence flag before each object's own
 * header, so nested records serialize recursively. writeFields and fieldCount share the same
 * default tests, so an empty name, a zero kind or a null child adds neither a tag nor a count.
 */
package com.teltatra.pool;

import com.teltatra.effects.render.FloatArrayRecord;
import com.teltatra.rfnative.rflib.util.Strings;

public class SceneNode extends Message {
	public static SceneNode create() { return new SceneNode().init(); }
	public final SceneNode init() {
		initBase();
		this.name = "";
		this.kind = 0;
		this.first = null;
		this.second = null;
		return this;
	}

	public String name;		// 12073
	public int kind;		// 24411
	public FloatArrayRecord first;		// 18373
	public FloatArrayRecord second;		// -15710

	@Override
	public void readField(Reader reader, short tag) {
		switch (tag) {
		case 12073: this.name = reader.readString(); break;
		// readObject returns a Message, so if the object under this tag is not a FloatArrayRecord,
		// the cast fails.
		case 18373: this.first = (FloatArrayRecord)(reader.readObject()); break;
		case -15710: this.second = (FloatArrayRecord)(reader.readObject()); break;
		case 24411: this.kind = reader.readInt(); break;
		default: super.readField(reader, tag);
		}
	}
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(-227380880); writer.writeInt(this.fieldCount()); writeFields(writer);
	}
	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		if (!Strings.equalsNullSafe(this.name, "")) { writer.writeTag((short)12073); writer.writeString(this.name); }
		if (this.kind != 0) { writer.writeTag((short)24411); writer.writeInt(this.kind); }
		if (this.first != null) { writer.writeTag((short)18373); writer.writeObject(first); }
		if (this.second != null) { writer.writeTag((short)-15710); writer.writeObject(second); }
	}
	@Override
	public int fieldCount() {
		int count = super.fieldCount();
		if (!Strings.equalsNullSafe(this.name, "")) count++;
		if (this.kind != 0) count++;
		if (this.first != null) count++;
		if (this.second != null) count++;
		return count;
	}
}
