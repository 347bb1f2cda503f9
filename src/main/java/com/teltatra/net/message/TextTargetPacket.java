package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.engine.game.core.action.Action;
import com.teltatra.engine.game.core.entity.hazard.Hazard;
import com.teltatra.engine.game.core.entity.hazard.SlotEntry;
import com.teltatra.config.Game;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

/**
 * Action that, when fired, sets visibleFlag on every trigger in the scene whose label equals text.
 */
public class TextTargetPacket
	extends Action {
	public GameScene session;

	public String text;
	public boolean visibleFlag;

	public static TextTargetPacket create() {
		return new TextTargetPacket().initDefaults();
	}
	public final TextTargetPacket initDefaults() {
		initAction();

		text = "";
		visibleFlag = true;

		return this;
	}

	@Override
	public void bindListener(Animation2 session, Object attr)
	{
		// Does nothing until bindTiming has supplied a scene.
		if(this.session != null)
		{
			// sets the flag on every trigger whose label matches the text
			for(Hazard hazard : this.session.getManager().hazards) {
				if(hazard == null) {
					continue;
				}
				// Null hazards and null slots are skipped, but each slot's triggers array and its
				// entries are used without a null check.
				for(int i = 0; i < hazard.slots.length; ++i) {
					SlotEntry slot = hazard.slots[i];
					if(slot == null) {
						continue;
					}
					for(int j = 0; j < slot.triggers.length; ++j)
					{
						// Triggers with a null label never match, so an empty text only affects
						// triggers labelled with the empty string.
						if(!Strings.areEqual(slot.triggers[j].label, null)
						&& Strings.compare(slot.triggers[j].label, this.text) == 0)
						{
							slot.triggers[j].visibleFlag = visibleFlag;
						}
					}
				}
			}
		}
	}

	@Override
	public void bindTiming(GameScene session)
	{
		this.session = session;
		super.bindTiming(session);
	}

	@Override
	public void readField(Reader r, short fid) {
		switch (fid) {
		case 24458:
			this.visibleFlag = r.readBoolean();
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
	public void onDetach(boolean bTranslate) {
		// if detached, forget instance
		Game.instance = null;

		// Dropped so a detached packet cannot change triggers in the old scene.
		session = null;

		super.onDetach(bTranslate);
	}

	@Override
	public void writeFields(Writer w) {
		super.writeFields(w);

		if(!Strings.areEqual(this.text, ""))
		{
			w.writeShort((short) -9520);
			w.writeString(this.text);
		}

		// True is the default, so only false is sent.
		if(!visibleFlag) {
			w.writeShort((short) 24458);
			w.writeBoolean(visibleFlag);
		}
	}

	@Override
	public boolean isType(int mid) {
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

		if(!Strings.areEqual(this.text, ""))
			fields++;

		if(!visibleFlag) {
			fields++;
		}

		return fields;
	}


}
