/*
 * Carries one string key and, when applied, asks the scene it was last visited with to remove the
 * actor under that key. visit stores the owner scene, and apply does nothing while owner is null,
 * so visit has to run first. Serialization writes the type number, then fieldCount(), then the
 * tagged fields.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.game.scene.GameScene;
import com.teltatra.group.Action;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class BindMessage extends Action {
	
	public GameScene owner;
	public String key;
	
	public static BindMessage createBindMessage() {
		return new BindMessage().initBind();
	}
	
	/**
	 * Resets the inherited Action state and clears key, so calling it again on a used instance
	 * leaves nothing of its own to write.
	 */
	public final BindMessage initBind() {
		reset();
		this.key = null;
		return this;
	}
	
	@Override
	public void apply(Animation2 animation, Object actor) {
		if (null != this.owner) {
			this.owner.removeActor(this.key);
		}
	}
	
	@Override
	public void visit(GameScene owner) {
		this.owner = owner;
		super.visit(owner);
	}
	
	@Override
	public void readField(Reader reader, short tag) {
		switch (tag) {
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
		writer.writeInt(992463127);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		// key is skipped when Strings.equalsNullSafe reports it equal to null, the value initBind
		// sets, and fieldCount uses the same test.
		if (!Strings.equalsNullSafe(this.key, null)) {
			// (short)0xDAD0 is -9520, the same tag readField matches for key.
			writer.writeTag((short)0xDAD0);
			writer.writeString(this.key);
		}
	}
	
	@Override
	public boolean isClass(int id) {
		return 73 == id;
	}
	
	@Override
	public boolean isKindOf(int id) {
		return 73 == id ? true : super.isKindOf(id);
	}

	@Override
	public int fieldCount() {
		int count = super.fieldCount();
		if (!Strings.equalsNullSafe(this.key, null)) {
			++count;
		}
		return count;
	}
}
