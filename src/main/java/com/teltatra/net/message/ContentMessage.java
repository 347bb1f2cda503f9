/*
 * Carries seven flags and a target name, and resolves that name to a scene node when visited.
 * visit looks the name up through the owner scene's manager and stores the result in target before
 * passing control to BaseMessage, so getTarget reflects the most recent visit. Reading maps each
 * tag to one field. Writing emits a field only when it differs from the value initContent gives
 * it, and fieldCount applies the same tests, so the count written in the header matches the tags
 * that follow.
 */
package com.teltatra.net.message;

import com.teltatra.game.entity.SceneNode;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class ContentMessage extends BaseMessage {
	
	public boolean active;
	public boolean enabled;
	public boolean locked;
	public String targetName;
	public boolean pinned;
	public boolean marked;
	public SceneNode target;
	public boolean visible;
	
	public static ContentMessage createContentMessage() {
		return new ContentMessage().initContent();
	}
	
	public final SceneNode getTarget() {
		return target;
	}
	
	/**
	 * Every flag starts false except enabled, which starts true, which is why writeFields and
	 * fieldCount test !enabled rather than enabled.
	 */
	public final ContentMessage initContent() {
		initNamed();
		this.pinned = false;
		this.marked = false;
		this.locked = false;
		this.visible = false;
		this.active = false;
		this.targetName = null;
		this.enabled = true;
		return this;
	}
	
	@Override
	public void visit(GameScene owner) {
		// The lookup result is stored with no type check and no null check, replacing any earlier
		// target on every visit.
		this.target = owner.getManager().findByName(this.targetName);
		super.visit(owner);
	}
	
	@Override
	public void readField(Reader reader, short tag) {
		switch (tag) {
		case 662: {
			this.pinned = reader.readBool();
			break;
		}
		case 0x15C7: {
			this.marked = reader.readBool();
			break;
		}
		case -25016: {
			this.locked = reader.readBool();
			break;
		}
		case 277: {
			this.visible = reader.readBool();
			break;
		}
		case -32365: {
			this.active = reader.readBool();
			break;
		}
		case -6427: {
			this.targetName = reader.readString();
			break;
		}
		case -26772: {
			this.enabled = reader.readBool();
			break;
		}
		default: {
			super.readField(reader, tag);
		}
		}
	}
	
	@Override
	public void writeHeader(Writer writer) {
		// fieldCount() is written before writeFields emits anything, so both must agree on which
		// fields are present.
		writer.writeInt(-550760939);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		if (this.pinned) {
			writer.writeTag((short)662);
			writer.writeBool(this.pinned);
		}
		if (this.marked) {
			writer.writeTag((short)0x15C7);
			writer.writeBool(this.marked);
		}
		if (this.locked) {
			writer.writeTag((short)-25016);
			writer.writeBool(this.locked);
		}
		if (this.visible) {
			writer.writeTag((short)277);
			writer.writeBool(this.visible);
		}
		if (this.active) {
			writer.writeTag((short)-32365);
			writer.writeBool(this.active);
		}
		if (!Strings.equalsNullSafe(this.targetName, null)) {
			writer.writeTag((short)-6427);
			writer.writeString(this.targetName);
		}
		// enabled is written only when false, so a reader that starts from initContent's defaults
		// and sees no such tag keeps true.
		if (!this.enabled) {
			writer.writeTag((short)-26772);
			writer.writeBool(this.enabled);
		}
	}
	
	@Override
	public boolean isClass(int id) {
		return 46 == id;
	}
	
	@Override
	public boolean isKindOf(int id) {
		return 46 == id ? true : super.isKindOf(id);
	}

	@Override
	public int fieldCount() {
		int count = super.fieldCount();
		if (this.pinned) {
			++count;
		}
		if (this.marked) {
			++count;
		}
		if (this.locked) {
			++count;
		}
		if (this.visible) {
			++count;
		}
		if (this.active) {
			++count;
		}
		if (!Strings.equalsNullSafe(this.targetName, null)) {
			++count;
		}
		if (!this.enabled) {
			++count;
		}
		return count;
	}
}
