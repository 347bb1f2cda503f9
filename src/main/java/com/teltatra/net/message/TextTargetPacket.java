/*
 * Action that sets the active state of every bone whose label matches text, across all poses of
 * every track in the bound scene's manager. visit binds the scene and setVisible clears it, so
 * apply has an effect only between those calls. text is written under tag -9520 when it is not
 * empty, and visibleFlag under tag 24458 only when it is false.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.ragdoll.Hazard;
import com.teltatra.ragdoll.SlotEntry;
import com.teltatra.config.Game;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class TextTargetPacket
	extends Action {
	public GameScene session;

	public String text;
	public boolean visibleFlag;

	public static TextTargetPacket create() {
		return new TextTargetPacket().initDefaults();
	}
	public final TextTargetPacket initDefaults() {
		reset();

		text = "";
		visibleFlag = true;

		return this;
	}

	@Override
	public void apply(Animation2 session, Object attr)
	{
		// With no bound scene, apply does nothing; the Animation2 parameter is not used.
		if(this.session != null)
		{
			// sets the flag on every trigger whose label matches the text
			for(Hazard hazard : this.session.getManager().tracks) {
				if(hazard == null) {
					continue;
				}
				for(int i = 0; i < hazard.poses.length; ++i) {
					SlotEntry slot = hazard.poses[i];
					if(slot == null) {
						continue;
					}
					for(int j = 0; j < slot.bones.length; ++j)
					{
						// A label is skipped when it fails the null-safe check; otherwise it must
						// compare equal to text. Example: text "door" with visibleFlag false sets
						// active to false on every bone labelled "door".
						if(!Strings.equalsNullSafe(slot.bones[j].label, null)
						&& Strings.compare(slot.bones[j].label, this.text) == 0)
						{
							slot.bones[j].active = visibleFlag;
						}
					}
				}
			}
		}
	}

	@Override
	public void visit(GameScene session)
	{
		this.session = session;
		super.visit(session);
	}

	@Override
	public void readField(Reader r, short fid) {
		switch (fid) {
		case 24458:
			this.visibleFlag = r.readBool();
			break;
		case -9520:
			this.text = r.readString();
			break;
		default:
			super.readField(r, fid);
		}
	}

	@Override
	public void writeHeader(Writer w) {
		w.writeInt(-239451058);
		w.writeInt(fieldCount());
		writeFields(w);
	}

	@Override
	public void setVisible(boolean bTranslate) {
		// The scene is cleared before the inherited call, so apply is a no-op until visit binds a
		// scene again.
		session = null;

		super.setVisible(bTranslate);
	}

	@Override
	public void writeFields(Writer w) {
		super.writeFields(w);

		if(!Strings.equalsNullSafe(this.text, ""))
		{
			w.writeTag((short) -9520);
			w.writeString(this.text);
		}

		// Example: non-empty text with visibleFlag false writes two tags, and fieldCount adds 2 to
		// the base count.
		if(!visibleFlag) {
			w.writeTag((short) 24458);
			w.writeBool(visibleFlag);
		}
	}

	@Override
	public boolean isClass(int mid) {
		return (mid == 32);
	}

	@Override
	public boolean isKindOf(int pflag) {
		return (pflag == 32) ? true
				: super.isKindOf(pflag);
	}

	@Override
	public int fieldCount() {
		int fields = super.fieldCount();

		if(!Strings.equalsNullSafe(this.text, ""))
			fields++;

		if(!visibleFlag) {
			fields++;
		}

		return fields;
	}


}
