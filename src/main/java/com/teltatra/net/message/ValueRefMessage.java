/*
 * Names a scene node plus an int position, like ObjectRefMessage, but stores whatever node the
 * lookup returns with no type check. visit resolves elementName through the owner scene's manager
 * on each call and replaces element every time. Both fields start at empty values, null and 0, and
 * each is written and counted only when it differs from that.
 */
package com.teltatra.net.message;

import com.teltatra.game.entity.SceneNode;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class ValueRefMessage extends BaseMessage {
	
	public SceneNode element;
	public String elementName;
	public int position;
	
	public static ValueRefMessage createValueRefMessage() {
		return new ValueRefMessage().initValueRef();
	}
	
	public final SceneNode getElement() {
		return this.element;
	}
	
	public final ValueRefMessage initValueRef() {
		initNamed();
		this.elementName = null;
		this.position = 0;
		return this;
	}
	
	@Override
	public void visit(GameScene owner) {
		// Because the assignment is unconditional, every visit overwrites any previously found
		// element with findByName's current result.
		this.element = owner.getManager().findByName(this.elementName);
		super.visit(owner);
	}
	
	@Override
	public void readField(Reader reader, short tag) {
		switch (tag) {
		case -25398: {
			this.position = reader.readInt();
			break;
		}
		case 0x653B: {
			this.elementName = reader.readString();
			break;
		}
		default: {
			super.readField(reader, tag);
		}
		}
	}
	
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(23573886);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		// elementName is written before position even though readField checks position first; each
		// tag is matched by itself, so the order does not matter when reading.
		if (!Strings.equalsNullSafe(this.elementName, null)) {
			writer.writeTag((short)0x653B);
			writer.writeString(this.elementName);
		}
		if (0 != this.position) {
			writer.writeTag((short)-25398);
			writer.writeInt(this.position);
		}
	}
	
	@Override
	public boolean isClass(int id) {
		return 50 == id;
	}
	
	@Override
	public boolean isKindOf(int id) {
		return 50 == id ? true : super.isKindOf(id);
	}

	@Override
	public int fieldCount() {
		int count = super.fieldCount();
		if (!Strings.equalsNullSafe(this.elementName, null)) {
			++count;
		}
		if (0 != this.position) {
			++count;
		}
		return count;
	}
}
