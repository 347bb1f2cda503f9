/*
 * Adds three settings to Entity (a ripple scale, a decay value and a copy-on-write flag) and
 * serializes each only when it differs from its initSettings default of 1, 2 and true. A bound
 * action of class 52 overrides the flag with that packet's ready value before the parent handles
 * the binding.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.net.message.ReadyFlagPacket;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class WaterEffectSettings extends Entity {

	public static WaterEffectSettings createSettings() {
		return new WaterEffectSettings().initSettings();
	}

	private static final int FIELD_RIPPLE_SCALE = -16045;
	private static final int FIELD_RIPPLE_DAMPING = -3628;
	private static final int FIELD_COPY_ON_WRITE = -3748;

	public float rippleScale;
	public float rippleDecay;
	public boolean copyOnWrite;

	public final WaterEffectSettings initSettings() {
		init();
		rippleScale = 1.0f;
		rippleDecay = 2.0f;
		copyOnWrite = true;
		return this;
	}

	@Override
	public void bindListener(Action in, Animation2 extra) {
		// The check and the cast stay paired: only actions reporting class 52 are treated as
		// ReadyFlagPacket.
		if (in.isClass(52)) {
			copyOnWrite = ((ReadyFlagPacket) in).ready;
		}
		super.bindListener(in, extra);
	}

	@Override
	public void readField(Reader in, short fieldId) {
		// Tags not matched here are passed to the parent's readField.
		switch (fieldId) {
		case FIELD_RIPPLE_SCALE:
			rippleScale = in.readFloat();
			return;
		case FIELD_RIPPLE_DAMPING:
			rippleDecay = in.readFloat();
			return;
		case FIELD_COPY_ON_WRITE:
			copyOnWrite = in.readBool();
			return;
		}

		super.readField(in, fieldId);
	}

	@Override
	public void writeHeader(Writer out) {
		out.writeInt(-473039247);
		out.writeInt(fieldCount());
		writeFields(out);
	}

	/**
	 * Parent fields are written first, then only the settings that differ from initSettings;
	 * fieldCount adds one for exactly these cases, so the count writeHeader puts before the fields
	 * stays correct.
	 */
	@Override
	public void writeFields(Writer out) {
		super.writeFields(out);
		if (rippleScale != 1.0f) {
			out.writeTag((short) FIELD_RIPPLE_SCALE);
			out.writeFloat(rippleScale);
		}
		if (rippleDecay != 2.0f) {
			out.writeTag((short) FIELD_RIPPLE_DAMPING);
			out.writeFloat(rippleDecay);
		}
		if (!copyOnWrite) {
			out.writeTag((short) FIELD_COPY_ON_WRITE);
			out.writeBool(copyOnWrite);
		}
	}

	@Override
	public boolean isKindOf(int typeId) {
		return typeId == 39 || super.isKindOf(typeId);
	}

	@Override
	public int getClassId() {
		return 39;
	}

	@Override
	public int fieldCount() {
		int count = super.fieldCount();
		if (rippleScale != 1.0f) {
			count++;
		}
		if (rippleDecay != 2.0f) {
			count++;
		}
		if (!copyOnWrite) {
			count++;
		}
		return count;
	}
}
