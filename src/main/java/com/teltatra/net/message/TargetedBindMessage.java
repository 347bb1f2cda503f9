/*
 * Binds a key to a Character that is found by name. visit records the owner scene and resolves
 * valueName to a Character, and apply later registers that Character under key with the owner.
 * apply does nothing until a visit has set owner and found a matching node, so visit must come
 * first. key and valueName both start null and are written and counted only when set. key uses the
 * same tag as in BindMessage, which removes the actor under a key instead.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.game.entity.Character;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.game.scene.GameScene;
import com.teltatra.group.Action;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class TargetedBindMessage extends Action {
	
	public GameScene owner;
	public String key;
	public Character value;
	public String valueName;
	
	public static TargetedBindMessage createTargetedBindMessage() {
		return new TargetedBindMessage().initTargetedBind();
	}
	
	public final TargetedBindMessage initTargetedBind() {
		reset();
		this.key = null;
		this.valueName = null;
		return this;
	}
	
	@Override
	public void apply(Animation2 animation, Object actor) {
		// key itself is not checked, so if valueName resolved, a null key is passed to
		// registerActor.
		if (null != this.owner && null != this.value) {
			this.owner.registerActor(this.key, this.value);
		}
	}
	
	@Override
	public void visit(GameScene owner) {
		// owner is stored before the lookup, so it is set even when no matching node is found.
		this.owner = owner;
		SceneNode node = owner.getManager().findByName(this.valueName);
		// The cast is guarded by isKindOf(11). A node that is missing or fails that check leaves
		// value as it was.
		if (null != node && node.isKindOf(11)) {
			this.value = (Character)node;
		}
		super.visit(owner);
	}
	
	@Override
	public void readField(Reader reader, short tag) {
		switch (tag) {
		case 23840: {
			this.valueName = reader.readString();
			break;
		}
		case -9520: {
			this.key = reader.readString();
			break;
		}
		default: {
			super.readField(reader, tag);
		}
		}
	}
	
	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(1110394147);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		if (!Strings.equalsNullSafe(this.key, null)) {
			// (short)0xDAD0 equals -9520, the tag readField matches for key.
			writer.writeTag((short)0xDAD0);
			writer.writeString(this.key);
		}
		if (!Strings.equalsNullSafe(this.valueName, null)) {
			writer.writeTag((short)23840);
			writer.writeString(this.valueName);
		}
	}
	
	@Override
	public boolean isClass(int id) {
		return 72 == id;
	}
	
	@Override
	public boolean isKindOf(int id) {
		return 72 == id ? true : super.isKindOf(id);
	}

	@Override
	public int fieldCount() {
		int count = super.fieldCount();
		if (!Strings.equalsNullSafe(this.key, null)) {
			++count;
		}
		if (!Strings.equalsNullSafe(this.valueName, null)) {
			++count;
		}
		return count;
	}
}
