/*
 * Base for the text packets: an action holding a text string that, once the packet is visited,
 * names a handler to look up in the scene's manager. apply binds this packet to that handler when
 * one was found, and setVisible drops the handler. The text is written under tag -9520 only when
 * it is not empty, and fieldCount counts it under the same test.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.game.scene.GameScene;
import com.teltatra.engine.view.sprite.TriggerBase;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class TextPacket
	extends Action {

	public String text;

	public TriggerBase handler;

	public static TextPacket create() {
		return new TextPacket().initText();
	}

	public final TextPacket initText() {
		reset();

		text = "";

		return this;
	}

	@Override
	public void apply(Animation2 session, Object attr) {
		if(this.handler != null) {
			this.handler.bindListener(this, session);
		}
	}

	@Override
	public void visit(GameScene session) {
		super.visit(session);

		// The lookup runs only for text that passes the null-safe check and has at least one
		// character; for empty text, handler is left unchanged.
		if(!Strings.equalsNullSafe(text, null)) {
			if(text.length() > 0) {
				handler = session.getManager().findTypeByName(text);
			}
		}
	}

	@Override
	public void readField(Reader r, short fid) {
		switch (fid) {
		case -9520:
			text = r.readString();
			break;

		default:
			super.readField(r, fid);
		}
	}

	@Override
	public void writeHeader(Writer w) {
		w.writeInt(-1914718123);
		w.writeInt(fieldCount());
		writeFields(w);
	}

	@Override
	public void setVisible(boolean bTranslate) {
		super.setVisible(bTranslate);

		// The handler is cleared after the inherited call, so apply does nothing until a later
		// visit resolves it again.
		handler = null;
	}

	@Override
	public void writeFields(Writer w) {
		super.writeFields(w);

		// Text that is empty after initText is not sent; fieldCount below uses the same comparison
		// so the header count stays in step.
		if(!Strings.equalsNullSafe(text, "")) {
			w.writeTag((short) -9520);
			w.writeString(text);
		}
	}

	@Override
	public boolean isClass(int mid) {
		return mid == 5;
	}

	@Override
	public boolean isKindOf(int pflag) {
		return pflag == 5 ? true : super.isKindOf(pflag);
	}

	@Override
	public int fieldCount() {
		int fields = super.fieldCount();

		if(!Strings.equalsNullSafe(text, "")) {
			fields++;
		}

		return fields;
	}

}
