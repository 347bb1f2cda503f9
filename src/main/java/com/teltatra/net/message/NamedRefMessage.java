/*
 * Holds the name of a scene node and, on visit, resolves it to a TriggerArea through the owner
 * scene's manager. The name starts as the empty string rather than null, so writeFields and
 * fieldCount skip it when it equals "". setTag rewrites the name through
 * QualifiedNames.qualifyName with the tag before passing the tag on to BaseMessage, so a lookup
 * done after setTag uses the rewritten name.
 */
package com.teltatra.net.message;

import com.teltatra.animation.QualifiedNames;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.game.entity.TriggerArea;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class NamedRefMessage extends BaseMessage {
	
	public TriggerArea target;
	public String targetName;
	
	public static NamedRefMessage createNamedRefMessage() {
		return new NamedRefMessage().initTargetRef();
	}
	
	public final TriggerArea getTarget() {
		return target;
	}
	
	/**
	 * Sets targetName to "" so that the empty-name test in writeFields and fieldCount matches the
	 * starting state.
	 */
	public final NamedRefMessage initTargetRef() {
		initNamed();
		this.targetName = "";
		return this;
	}
	
	@Override
	public void visit(GameScene owner) {
		SceneNode node = owner.getManager().findByName(this.targetName);
		// The cast runs only when the node exists and isKindOf(21) holds. Otherwise target keeps its
		// previous value.
		if (null != node && node.isKindOf(21)) {
			this.target = (TriggerArea)node;
		}
		super.visit(owner);
	}
	
	@Override
	public void readField(Reader reader, short tag) {
		switch (tag) {
		case 0x2E34: {
			this.targetName = reader.readString();
			break;
		}
		default: {
			super.readField(reader, tag);
		}
		}
	}
	
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(-1849911630);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		if (!Strings.equalsNullSafe(this.targetName, "")) {
			writer.writeTag((short)0x2E34);
			writer.writeString(this.targetName);
		}
	}
	
	@Override
	public void setTag(String tag) {
		// Each call qualifies the current targetName again, so calling setTag twice applies
		// qualifyName to a name that has already been qualified once.
		this.targetName = QualifiedNames.qualifyName(this.targetName, tag);
		super.setTag(tag);
	}
	
	@Override
	public boolean isClass(int id) {
		return 53 == id;
	}
	
	@Override
	public boolean isKindOf(int id) {
		return 53 == id ? true : super.isKindOf(id);
	}

	@Override
	public int fieldCount() {
		int count = super.fieldCount();
		if (!Strings.equalsNullSafe(this.targetName, "")) {
			++count;
		}
		return count;
	}
}
