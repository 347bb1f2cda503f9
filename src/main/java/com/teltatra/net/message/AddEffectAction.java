/*
 * Action that spawns a particle effect into a bound scene. visit stores the scene and resolves the
 * resource for tabId through the scene's manager, so it must run before apply. apply then builds
 * an Effect from that resource with the stored scale and alpha, but only while the timeline slot
 * is active. Each of the four numeric fields is serialized by tag only when it differs from the
 * default set in initDefaults.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.fade.Effect;
import com.teltatra.game.scene.GameScene;
import com.teltatra.scene.actor.ResourceRef;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class AddEffectAction extends Action {
	public GameScene session;

	public int tabId;
	public float scale;
	public float alpha;
	public int slot;

	public ResourceRef resource;

	public static AddEffectAction create() {
		return new AddEffectAction().initDefaults();
	}

	public final AddEffectAction initDefaults() {
		reset();

		tabId = 0;
		scale = 0.5f;
		alpha = 1.0f;
		slot = -1;

		return this;
	}

	@Override
	public void apply(final Animation2 session, Object attr) {
		if(this.session == null
		|| this.resource == null
		|| !this.session.getTimeline().isActive(slot)) {
			return;
		}
		Effect effect =
			Effect.create(this.resource, this.scale, this.alpha);
		this.session.addEffect(effect);
	}

	@Override
	public void visit(GameScene session) {
		this.session = session;
		if(session != null) {
			// The resource is looked up once here and cached, so a later change to tabId has no
			// effect until visit runs again.
			this.resource = session.getManager().findParticleSet(this.tabId);
		}

		super.visit(session);
	}

	@Override
	public void readField(Reader r, short fid) {
		switch(fid) {
		case 30418:
			tabId = r.readInt();
			break;
		case 1871:
			scale = r.readFloat();
			break;
		case 3329:
			alpha = r.readFloat();
			break;
		case 13599:
			slot = r.readInt();
			break;
		default:
			super.readField(r, fid);
		}
	}

	@Override
	public void writeHeader(Writer w) {
		w.writeInt(-527829970);
		w.writeInt(fieldCount());
		writeFields(w);
	}

	@Override
	public void writeFields(Writer w) {
		super.writeFields(w);

		if (this.tabId != 0) {
			w.writeTag((short) 30418);
			w.writeInt(this.tabId);
		}
		// Example: scale 0.5, alpha 0.8, slot 3 and tabId 0 write only the alpha and slot tags,
		// and fieldCount adds exactly 2 to the inherited count.
		if(this.scale != 0.5f) {
			w.writeTag((short) 1871);
			w.writeFloat(this.scale);
		}
		if(this.alpha != 1.0f) {
			w.writeTag((short) 3329);
			w.writeFloat(this.alpha);
		}
		if(this.slot != -1) {
			w.writeTag((short) 13599);
			w.writeInt(this.slot);
		}
	}

	@Override
	public boolean isClass(int mid) {
		return mid == 68;
	}

	@Override
	public boolean isKindOf(int pflag) {
		return pflag == 68 ? true : super.isKindOf(pflag);
	}

	@Override
	public int fieldCount() {
		int fields = super.fieldCount();

		if (this.tabId != 0) {
			fields++;
		}
		if(this.scale != 0.5f) {
			fields++;
		}
		if(this.alpha != 1.0f) {
			fields++;
		}
		if(this.slot != -1) {
			fields++;
		}

		return fields;
	}

}
