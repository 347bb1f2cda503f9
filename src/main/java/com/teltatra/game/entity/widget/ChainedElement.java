/*
 * Adds a third sprite, the chain frame, drawn over the animated element with its own alpha that
 * fades out before the frame changes and fades back in after. The next chain frame comes from
 * setChainFrame or setPendingOverride. update compares it with the current frame, then runs the
 * parent update, whose fade here eases only while a chain frame is shown.
 */
package com.teltatra.game.entity.widget;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.game.scene.ui.sprite.SpriteRenderer;
import com.teltatra.game.scene.GameScene;

public class ChainedElement extends AnimatedElement
{
	public int chainFrame;
	public int pendingFrame;
	public int pendingOverride;
	public float chainAlpha;

	public ChainedElement() {
		super();
	}

	public static ChainedElement createChained() {
		return new ChainedElement().initChained();
	}

	@Override
	public void updateFade(final float delta) {
		// Unlike the parent, fade needs a nonzero chainFrame to rise and moves at 1 per unit of
		// delta, so from 0 it takes a full unit to reach 1.
		if (this.enabled && this.chainFrame != 0) {
			if (this.fade < 1.0f) {
				this.fade += delta;
				if (this.fade > 1.0f) {
					this.fade = 1.0f;
				}
			}
		}
		else if (this.fade > 0.0f) {
			this.fade -= delta;
			if (this.fade < 0.0f) {
				this.fade = 0.0f;
			}
		}
	}

	@Override
	public void drawHighlight() {
		super.drawHighlight();
		if (this.chainFrame != 0) {
			final float centerX = this.getLeft() + this.hitSize.x * 0.5f;
			final float centerY = this.getTop() + this.hitSize.y * 0.5f;
			// Chain alpha ignores transition and glowMax, using only chainAlpha, fade and opacity.
			SpriteRenderer.drawEntry(this.chainFrame, centerX, centerY, false, 0.0f, this.chainAlpha * this.fade * this.opacity, this.scale, this.scale, true);
		}
	}

	public final ChainedElement initChained() {
		this.initAnimated();
		return this;
	}

	@Override
	public void update(final float delta, final GameScene gameScene) {
		// The override frame, when set, takes precedence over the pending frame
		final int nextFrame = (this.pendingOverride == 0) ? this.pendingFrame : this.pendingOverride;
		// On a change chainAlpha falls at 4 per unit and the frame swaps when it hits 0; with
		// delta 0.1 from 1 it goes 0.6, 0.2, then swaps. It swaps at once when nothing is visible,
		// with chainFrame 0 or fade 0.
		if (nextFrame == this.chainFrame && this.enabled) {
			if (this.chainAlpha < 1.0f) {
				this.chainAlpha += delta * 4.0f;
				if (this.chainAlpha > 1.0f) {
					this.chainAlpha = 1.0f;
				}
			}
		}
		else {
			this.chainAlpha -= delta * 4.0f;
			if (this.chainAlpha <= 0.0f || this.chainFrame == 0 || this.fade == 0.0f) {
				this.chainAlpha = 0.0f;
				this.chainFrame = nextFrame;
			}
		}
		// The parent update runs afterwards, so the check above reads the fade left by the
		// previous call.
		super.update(delta, gameScene);
	}

	@Override
	public void readField(final Reader reader, final short tag) {
		switch (tag) {
		default: {
			super.readField(reader, tag);
			break;
		}
		}
	}

	@Override
	public void writeHeader(final Writer writer) {
		writer.writeInt(807840076);
		writer.writeInt(this.countFields());
		this.writeFields(writer);
	}

	@Override
	public void writeFields(final Writer writer) {
		super.writeFields(writer);
	}

	@Override
	public boolean isKindOf(final int feature) {
		switch (feature) {
		case 8: {
			return true;
		}
		default: {
			return super.isKindOf(feature);
		}
		}
	}

	public final int setChainFrame(final int pendingFrame) {
		// Only stores the request; the visible chainFrame changes in update after the fade-out.
		this.pendingFrame = pendingFrame;
		return pendingFrame;
	}

	public final int setPendingOverride(final int pendingOverride) {
		// A nonzero override also sets hovering, which makes the parent update oscillate glow.
		if (pendingOverride != 0) {
			this.hovering = true;
		}
		else {
			this.hovering = false;
		}
		return this.pendingOverride = pendingOverride;
	}

	@Override
	public int getTypeId() {
		return 8;
	}

	@Override
	public int countFields() {
		return super.countFields();
	}
}
