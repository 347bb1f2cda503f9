/*
 * Extends the outlined highlight widget into a sprite button that draws a base frame, an overlay
 * frame and an alternate frame for the disabled state, all centered on its hit box and scaled
 * together. Each update call eases four values: transition cross-fades to frames requested through
 * setTargetFrames, pulse rises while pressed or while hovered and selected, glow oscillates while
 * hovering is set, and fade follows enabled. drawHighlight turns those values into tint and alpha,
 * so the animation only moves if update runs between draws. Serialization writes only fields that
 * differ from the defaults set in initAnimated.
 */
package com.teltatra.game.entity.widget;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.animation.ColorLerp;
import com.teltatra.game.scene.ui.sprite.SpriteRenderer;
import com.teltatra.game.scene.GameScene;
import com.teltatra.rfnative.rflib.Display2;

public class AnimatedElement extends HighlightElement
{
	/**
	 * Cross-fade factor from 0 to 1 that multiplies draw alpha; it falls to 0 while the target
	 * frame differs from the base frame, then climbs back to 1 after the swap.
	 */
	public float transition;
	public float fade;
	public float glow;
	public float pulse;
	public boolean pulseReverse;
	public int baseFrame;
	public int overlayFrame;
	public int pressedFrame;
	public int hoverFrame;
	public float scale;
	public float glowSpeed;
	public float glowMax;
	public int hoverMode;
	public int targetFrame;
	public int targetSheet;
	public boolean hovering;

	public AnimatedElement() {
		super();
	}

	public static AnimatedElement createAnimated() {
		return new AnimatedElement().initAnimated();
	}

	/**
	 * Eases fade toward 1 while enabled and toward 0 otherwise, at 8 per unit of delta and clamped
	 * to 0..1; with delta 0.05 it goes 0, 0.4, 0.8, then clamps to 1.0.
	 */
	public void updateFade(final float delta) {
		if (this.enabled) {
			if (this.fade < 1.0f) {
				this.fade += 8.0f * delta;
				if (this.fade > 1.0f) {
					this.fade = 1.0f;
				}
			}
		}
		else if (this.fade > 0.0f) {
			this.fade -= 8.0f * delta;
			if (this.fade < 0.0f) {
				this.fade = 0.0f;
			}
		}
	}

	@Override
	public void drawHighlight() {
		// A disabled element keeps glowMax of its alpha: with glowMax 0.5, fade 0 gives 1 - 0.5*1
		// = 0.5, fade 0.5 gives 0.75 and fade 1 gives 1, before opacity and transition scale it.
		float drawAlpha = (1.0f - (1.0f - this.glowMax) * (1.0f - this.fade)) * this.opacity * this.transition;
		final float centerX = this.getLeft() + this.hitSize.x * 0.5f;
		final float centerY = this.getTop() + this.hitSize.y * 0.5f;
		// The glow tint applies only when hoverMode is 0 or equals hoverFrame; when glow is zero
		// the base tint set here is already the one restored at the end, which is why that reset
		// checks glow only.
		if (this.glow != 0.0f && (this.hoverMode == this.hoverFrame || this.hoverMode == 0)) {
			Display2.setTint(ColorLerp.lerpColor(16777215, 16719904, this.glow));
		}
		else {
			Display2.setTint(16777215);
		}
		// A disabled element with a nonzero pressedFrame draws that frame alone; otherwise the
		// base frame is drawn and the overlay on top of it, with alpha scaled by pulse.
		if (this.enabled || this.pressedFrame == 0) {
			if (this.baseFrame != 0) {
				SpriteRenderer.drawEntry(this.baseFrame, centerX, centerY, false, 0.0f, drawAlpha, this.scale, this.scale, true);
			}
			if (this.pulse > 0.0f && this.overlayFrame != 0) {
				SpriteRenderer.drawEntry(this.overlayFrame, centerX, centerY, false, 0.0f, drawAlpha * this.pulse, this.scale, this.scale, true);
			}
		}
		else {
			SpriteRenderer.drawEntry(this.pressedFrame, centerX, centerY, false, 0.0f, drawAlpha, this.scale, this.scale, true);
		}
		if (this.glow != 0.0f) {
			Display2.setTint(16777215);
		}
	}

	/**
	 * These are the same values writeFields and countFields treat as defaults, so changing one
	 * here means changing both checks.
	 */
	public final AnimatedElement initAnimated() {
		this.initDefaults();
		this.baseFrame = 0;
		this.overlayFrame = 0;
		this.pressedFrame = 0;
		this.glowSpeed = 4.0f;
		this.glowMax = 0.5f;
		return this;
	}

	/**
	 * Only records the targets; update fades transition to 0 and then copies targetFrame into
	 * baseFrame and targetSheet into overlayFrame.
	 */
	public final void setTargetFrames(final int targetFrame, final int targetSheet) {
		this.targetFrame = targetFrame;
		this.targetSheet = targetSheet;
	}

	@Override
	public void update(final float delta, final GameScene gameScene) {
		super.update(delta, gameScene);
		// Frames swap only once transition reaches 0, falling at 5 per unit: from 1 with delta 0.1
		// it goes 0.8, 0.6, 0.4, 0.2, 0 and swaps, after which the equal-frame branch raises it
		// back to 1.
		if (this.targetFrame != this.baseFrame) {
			if (this.transition >= 0.0f) {
				this.transition -= delta * 5.0f;
				if (this.transition <= 0.0f) {
					this.transition = 0.0f;
					this.baseFrame = this.targetFrame;
					this.overlayFrame = this.targetSheet;
				}
			}
		}
		else if (this.transition < 1.0f) {
			this.transition += delta * 5.0f;
			if (this.transition > 1.0f) {
				this.transition = 1.0f;
			}
		}
		// With the default glowSpeed 4, pulse goes from 0 to 1 in 0.25 units of delta.
		if ((this.isPressed() || (this.hoveredButtons != 0 && this.selected)) && this.enabled) {
			if (this.pulse < 1.0f) {
				this.pulse += this.glowSpeed * delta;
				if (this.pulse > 1.0f) {
					this.pulse = 1.0f;
				}
			}
		}
		else if (this.pulse > 0.0f) {
			this.pulse -= this.glowSpeed * delta;
			if (this.pulse < 0.0f) {
				this.pulse = 0.0f;
			}
		}
		// While hovering, glow bounces between 0 and 1 at 2 per unit, with pulseReverse flipping
		// at each end; once hovering clears, glow decays to 0 and stays there with pulseReverse
		// true, so the next hover starts by rising.
		if (this.hovering && this.pulseReverse) {
			this.glow += delta * 2.0f;
			if (this.glow >= 1.0f) {
				this.pulseReverse = false;
				this.glow = 1.0f;
			}
		}
		else {
			this.glow -= delta * 2.0f;
			if (this.glow <= 0.0f) {
				this.pulseReverse = true;
				this.glow = 0.0f;
			}
		}
		this.updateFade(delta);
	}

	@Override
	public void readField(final Reader reader, final short tag) {
		switch (tag) {
		case 45: {
			this.glowSpeed = reader.readFloat();
			break;
		}
		case -455: {
			this.baseFrame = reader.readInt();
			break;
		}
		case -25517: {
			this.overlayFrame = reader.readInt();
			break;
		}
		case -31178: {
			this.pressedFrame = reader.readInt();
			break;
		}
		case -6504: {
			this.glowMax = reader.readFloat();
			break;
		}
		default: {
			super.readField(reader, tag);
			break;
		}
		}
	}

	@Override
	public void writeHeader(final Writer writer) {
		writer.writeInt(-54830867);
		writer.writeInt(this.countFields());
		this.writeFields(writer);
	}

	@Override
	public void resetState(final boolean value) {
		super.resetState(value);
		// Syncing the targets to the current frames cancels any pending swap, and transition 1
		// with fade matching enabled shows the element at its end state without easing in.
		this.setTargetFrames(this.baseFrame, this.overlayFrame);
		this.transition = 1.0f;
		this.fade = (this.enabled ? 1 : 0);
		this.hoverMode = 0;
		this.hoverFrame = 0;
	}

	@Override
	public void writeFields(final Writer writer) {
		super.writeFields(writer);
		// Each field is written only when it differs from its initAnimated default; countFields
		// uses the same checks, and the count written by writeHeader is only right while the two
		// agree.
		if (this.baseFrame != 0) {
			writer.writeTag((short)(-455));
			writer.writeInt(this.baseFrame);
		}
		if (this.overlayFrame != 0) {
			writer.writeTag((short)(-25517));
			writer.writeInt(this.overlayFrame);
		}
		if (this.pressedFrame != 0) {
			writer.writeTag((short)(-31178));
			writer.writeInt(this.pressedFrame);
		}
		if (this.glowSpeed != 4.0f) {
			writer.writeTag((short)45);
			writer.writeFloat(this.glowSpeed);
		}
		if (this.glowMax != 0.5f) {
			writer.writeTag((short)(-6504));
			writer.writeFloat(this.glowMax);
		}
	}

	@Override
	public boolean isKindOf(final int feature) {
		switch (feature) {
		case 6: {
			return true;
		}
		default: {
			return super.isKindOf(feature);
		}
		}
	}

	public final void setHoverFrame(final int hoverFrame) {
		this.hoverFrame = hoverFrame;
	}

	@Override
	public void setScale(final float newSize) {
		// scale is twice newSize: newSize 0.5 gives 1, newSize 1 gives 2.
		this.scale = newSize / 0.5f;
		// Any fullSize axis still at zero is filled from the base frame's sprite size before the
		// parent call runs.
		if (this.baseFrame != 0) {
			if (this.fullSize.x == 0.0f) {
				this.fullSize.x = com.teltatra.pool.SpriteRenderer.getWidth(this.baseFrame);
			}
			if (this.fullSize.y == 0.0f) {
				this.fullSize.y = com.teltatra.pool.SpriteRenderer.getHeight(this.baseFrame);
			}
		}
		super.setScale(newSize);
	}

	@Override
	public int getTypeId() {
		return 6;
	}

	@Override
	public int countFields() {
		int count = super.countFields();
		if (this.baseFrame != 0) {
			++count;
		}
		if (this.overlayFrame != 0) {
			++count;
		}
		if (this.pressedFrame != 0) {
			++count;
		}
		if (this.glowSpeed != 4.0f) {
			++count;
		}
		if (this.glowMax != 0.5f) {
			++count;
		}
		return count;
	}
}
