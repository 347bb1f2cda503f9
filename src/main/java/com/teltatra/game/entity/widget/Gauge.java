/*
 * A slider widget keeps its knob position in one entry, chosen by index, of the shared GameState
 * cache weights. update copies that weight into pixel offsets on first run. A drag with button 0,
 * or the increment and decrement flags, then changes the fraction, writes it back into the weights
 * and signals the change through notifyEvent. drawHighlight draws the bar, in the horizontal case
 * only, and the knob at the current offset. index, vertical and extraState are serialised only
 * when they differ from their defaults.
 */
package com.teltatra.game.entity.widget;

import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.codec.GameState;
import com.teltatra.animation.Gfx;
import com.teltatra.pool.EffectManager;
import com.teltatra.pool.Reader;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.QuadRenderer;

public class Gauge extends AnimatedElement {
	public int extraState;
	public boolean vertical;
	public boolean incrementPending;
	public boolean decrementPending;
	public int index;
	public float offsetX;
	public float offsetY;
	public float fractionX;
	public float fractionY;
	
	public boolean highlighted;

	public boolean needsRefresh = true;
	
	public Gauge() {
		
	}
	
	public static Gauge create() {
		return new Gauge().initGauge();
	}
	
	public final Gauge initGauge() {
		initAnimated();
		this.extraState = 0;
		this.vertical = false;
		this.index = 0;
		return this;
	}
	
	@Override
	public void drawHighlight() {
		super.drawHighlight();
		// drawFade is 0.5 when disabled and 1 when enabled, and it is the last alpha given to
		// QuadRenderer before drawing.
		float mult = 0.5f;
		if (enabled) mult += 0.5f;
		float drawFade = mult;
		float alpha = 0.8f;
		if (!selected) {
			alpha = (hoveredButtons != 0 && focused)?0.8f:0.5f;
		}
		QuadRenderer.setAlpha(alpha*drawFade);
		QuadRenderer.setColor(0x000000);
		boolean color = false;
		
		// Green when neither hovered nor pressed, or when disabled; otherwise yellow if selected
		// and magenta if not. The same choice selects drawFuelBar's sprite set.
		if (hoveredButtons == 0 && !isPressed() || !enabled) {
			QuadRenderer.setColor(0x00FF00);
			highlighted = false;
		} else {
			QuadRenderer.setColor((selected)?0xffff00:0xff00ff);
			color = true;
			highlighted = true;
		}
		QuadRenderer.setAlpha(drawFade);

		if (!vertical) drawFuelBar(
			getLeft(), getTop() - 0.5f*hitSize.y,
			hitSize.x, hitSize.y, 1f, color);
		
		if (!vertical) SpriteRenderer.draw(-1297070750, offsetX + getLeft(), getAnchoredY(), false, 0, 1f, 2f * scale, 2f * scale);
		else SpriteRenderer.draw(-1297070750, getAnchoredX(), offsetY + getTop(), false, 0, 1f, 2f * scale, 2f * scale);
	}
	
	/**
	 * Converts the stored weight to pixels on both axes, so weight 0.25 on a 200-wide box gives
	 * offsetX 50.
	 */
	public final void syncOffsets() {
		offsetX = GameState.getCache().weights[index] * hitSize.x;
		offsetY = GameState.getCache().weights[index] * hitSize.y;
		fractionX = offsetX / hitSize.x;
		fractionY = offsetY / hitSize.y;
	}
	
	/**
	 * Draws a left cap at x, a right cap at x + width only when width exceeds the first sprite's
	 * width, and a fill sprite stretched by width over its own width. A width of 300 over a fill
	 * width of 10 gives a scale of 30.
	 */
	public final void drawFuelBar(float x, float y, float width, float height, float alpha, boolean highlighted) {
		int sty1 = (highlighted) ? 1477985570 : 103062562;
		int sty2 = (highlighted) ? 1455522840 : 582983393;
		int sty3 = (highlighted) ? -288792874 : -1917740964;
		float hgt = SpriteRenderer.getWidth(sty1);
		float spW = SpriteRenderer.getWidth(sty2);
		float feW = SpriteRenderer.getWidth(sty3);
		SpriteRenderer.draw(sty1, x, y + height, false, 0f, alpha, 1f, 1f);
		if (width > hgt) SpriteRenderer.draw(sty2, x + width, y + height, false, 0f, alpha, 1f, 1f);
		float c = width/feW;
		SpriteRenderer.draw(sty3, x, y + height, false, 0f, alpha, c, 1f);
	}
	
	@Override
	public void update(float dt, GameScene level) {
		super.update(dt, level);
		if (needsRefresh) {
			syncOffsets();
			needsRefresh = false;
		}
		
		// The fraction is reloaded from the cache before the touch is applied, and a touch left of
		// or above the box keeps that offset.
		if (isButtonPressed(0) && isHovered(0)) {
			if (!vertical) {
				fractionX = GameState.getCache().weights[index];
				offsetX = fractionX * hitSize.x;
			} else {
				fractionY = GameState.getCache().weights[index];
				offsetY = fractionY * hitSize.y;
			}
			
			float dx = touchX - getLeft();
			offsetX = (dx < 0) ? offsetX : dx;
			float dy = touchY - getTop();
			offsetY = (dy < 0) ? offsetY : dy;
			
			// With a 200-wide box, a touch 197 px in gives 0.985, which the snap below turns into
			// 1.
			fractionX = offsetX / hitSize.x;
			fractionY = offsetY / hitSize.y;
			
			// snap to the ends
			if (fractionX < 0.02f) {
				fractionX = 0;
			}
			if (fractionX >= 0.98f) {
				fractionX = 1;
			}
			
			if (!vertical) GameState.getCache().weights[index] = fractionX;
			else GameState.getCache().weights[index] = fractionY;
			// Sounds for indices 0 and 1 play only when not already active, so a held drag does
			// not stack copies.
			if (index == 0) {
				if (!EffectManager.isActiveFor(664769319)) {
					Gfx.playSound(664769319, index, 1f, 0, 1f);
				}
			}
			else if (index == 1) {
				if (!EffectManager.isActiveFor(143163230)) {
					Gfx.playSound(143163230, index, 1f, 0, 1f);	
				}
			}
			Gfx.notifyEvent(index);
		}
		// Each flag moves the fraction by 20 pixels' worth, which is 0.1 on a 200-wide box, and
		// the two flags together cancel out. The result is clamped to 0..1 and stored, then
		// syncOffsets derives the offsets from it again.
		if (incrementPending || decrementPending) {
			if (incrementPending) {
				incrementPending = false;
				if (!vertical) {
					fractionX += 20f / hitSize.x;
				} else {
					fractionY += 20f / hitSize.y;
				}
			}
			if (decrementPending) {
				decrementPending = false;
				if (!vertical) {
					fractionX -= 20f / hitSize.x;
				} else {
					fractionY -= 20f / hitSize.y;
				}
			}
			
			if (fractionX < 0) fractionX = 0;
			if (fractionX > 1) fractionX = 1;
			
			if (fractionY < 0) fractionY = 0;
			if (fractionY > 1) fractionY = 1;
			
			if (!vertical) GameState.getCache().weights[index] = fractionX;
			else GameState.getCache().weights[index] = fractionY;
			Gfx.notifyEvent(index);
			if (index == 0) {
				if (!EffectManager.isActiveFor(664769319)) {
					Gfx.playSound(664769319, index, 1f, 0, 1f);
				}
			}
			else if (index == 1) {
				if (!EffectManager.isActiveFor(143163230)) {
					Gfx.playSound(143163230, index, 1f, 0, 1f);
				}
			}
			Gfx.notifyEvent(index);
			syncOffsets();
		}

	}
	
	@Override
	public void readField(Reader reader, short fn) {
		switch(fn) {
		case -17608:
			index = reader.readInt();
			break;
		case 18378:
			vertical = reader.readBool();
			break;
		case -9060:
			extraState = reader.readInt();
			break;
		default:
			super.readField(reader, fn);
			break;
		}
	}

	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(-1188503449);
		writer.writeInt(countFields());
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer) {
		// countFields applies the same default tests, so the count in writeHeader matches the tags
		// written here.
		super.writeFields(writer);
		if (extraState != 0) {
			writer.writeTag((short) -9060);
			writer.writeInt(extraState);
		}
		if (vertical) {
			writer.writeTag((short) 18378);
			writer.writeBool(vertical);
		}
		if (index != 0) {
			writer.writeTag((short) -17608);
			writer.writeInt(index);
		}
	}
	
	@Override
	public boolean isKindOf(int typeId) {
		if (typeId == 10) {
			return true;
		}
		return super.isKindOf(typeId);
	}
	
	@Override
	public void setScale(float scalar) {
		syncOffsets();
		super.setScale(scalar);
	}
	
	@Override
	public int getTypeId() {
		return 10;
	}
	
	@Override
	public int countFields() {
		int count = super.countFields();
		if (extraState != 0) count++;
		if (vertical) count++;
		if (index != 0) count++;
		return count;
	}
	
	
}
