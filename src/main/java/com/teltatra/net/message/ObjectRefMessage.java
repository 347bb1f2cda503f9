/*
 * Names a scene node plus an int position, and on visit resolves the name to a Turret2 through the
 * owner scene's manager. Both fields start empty, elementName as null and position as 0, and each
 * is written and counted only when it differs from that. initObjectRef does not touch element, so
 * getElement returns whatever the last matching visit stored, or null on a fresh instance.
 */
package com.teltatra.net.message;

import com.teltatra.game.entity.SceneNode;
import com.teltatra.game.entity.Turret2;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class ObjectRefMessage extends BaseMessage {
	
	public Turret2 element;
	public String elementName;
	public int position;
	
	public static ObjectRefMessage createObjectRefMessage() {
		return new ObjectRefMessage().initObjectRef();
	}
	
	public final Turret2 getElement() {
		return this.element;
	}
	
	public final ObjectRefMessage initObjectRef() {
		initNamed();
		this.elementName = null;
		this.position = 0;
		return this;
	}
	
	@Override
	public void visit(GameScene owner) {
		SceneNode node = owner.getManager().findByName(this.elementName);
		// The cast to Turret2 runs only when the node exists and isKindOf(29) holds. Otherwise
		// element keeps its previous value.
		if (null != node && node.isKindOf(29)) {
			this.element = (Turret2)node;
		}
		super.visit(owner);
	}
	
	@Override
	public void readField(Reader reader, short tag) {
		switch (tag) {
		// The position tag, -25398, is the same one ValueRefMessage reads for its position field.
		case 0x662: {
			this.elementName = reader.readString();
			break;
		}
		case -25398: {
			this.position = reader.readInt();
			break;
		}
		default: {
			super.readField(reader, tag);
		}
		}
	}
	
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(1403803563);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		if (!Strings.equalsNullSafe(this.elementName, null)) {
			writer.writeTag((short)0x662);
			writer.writeString(this.elementName);
		}
		// A position of 0 is omitted; for position 5, writeFields emits tag -25398 and then 5, and
		// fieldCount adds one to match.
		if (0 != this.position) {
			writer.writeTag((short)-25398);
			writer.writeInt(this.position);
		}
	}
	
	@Override
	public boolean isClass(int id) {
		return 49 == id;
	}
	
	@Override
	public boolean isKindOf(int id) {
		return 49 == id ? true : super.isKindOf(id);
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
