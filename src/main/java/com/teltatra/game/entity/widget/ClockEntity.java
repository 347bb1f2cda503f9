/*
 * A clock widget draws an animated face and hour and minute hands set from the system time, and
 * ties the face animation to a target scene's timeline. onAttach loads the animation data and
 * onDetach releases it. update relies on the animator from onAttach and on a target given through
 * setTarget. It picks the animation state from the timeline's direction and index, advances the
 * animation and recomputes the hand angles, adding an extra spin while a transition state plays.
 */
package com.teltatra.game.entity.widget;

import com.teltatra.game.scene.GameScene;
import com.teltatra.game.core.world.animation.FrameAnimation;
import com.teltatra.scene.sprite.Widget;

import com.teltatra.pool.Reader;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.system.SystemClock;

public class ClockEntity extends Widget {
	public FrameAnimation animator;
	public GameScene target;
	public int lastPhase;
	public float blend;
	public float scaleFactor;

	public float hourAngle;

	public float minuteAngle;
	
	public static ClockEntity create() {
		return new ClockEntity().initClock();
	}
	
	@Override
	public void draw() {

		if (isVisible()) {
			drawHands();
		}
		super.draw();
	}
	
	public void drawHands() {
		if (animator != null) {
			// Face and hands are centred on the hit box, faded by own opacity times parent
			// opacity.
			float px = getLeft() + hitSize.x*0.5f;
			float py = getTop() + hitSize.y*0.5f;
			float scl = opacity * parentOpacity;
			animator.draw(px, py, scaleFactor, scl, 0.0f, false);
			SpriteRenderer.draw(-1974466925, px, py, false, hourAngle, scl, scaleFactor, scaleFactor);
			SpriteRenderer.draw(324622121, px, py, false, minuteAngle, scl, scaleFactor, scaleFactor);
		}
	}
	
	public final ClockEntity initClock() {
		
		reset();
		return this;
	}
	
	@Override
	public void update(float dt, GameScene level) {
		if (target != null && target.getTimeline() != null) {
			if (target.getClock() != null && !target.paused && !target.getClock().isAtStart()) {
				// blend moves toward 1 by dt while the timeline index equals lastPhase and toward
				// 0 while it differs. lastPhase takes the new index only once blend reaches 0.
				// With dt 0.25 a full fade takes four updates.
				if (target.getTimeline().getCurrentIndex() == lastPhase) {
					if (blend < 1f) {
						blend += dt;
						if (blend > 1f) {
							blend = 1f;
						}
					}
				}
				else {
					if (blend > 0f) {
						blend -= dt;
						if (blend <= 0f) {
							blend = 0f;
							lastPhase = target.getTimeline().getCurrentIndex();
						}	
					}
				}
				// setState is called only when the state would change or the animation has not
				// started, so a running state is not restarted each frame.
				if (target.getTimeline().isBlending()) {
					if (!target.getTimeline().isIncreasing()) {
						if (animator.state != 4) animator.setState(4);
					}
					else {
						if (animator.state != 3) animator.setState(3);
					}
				}
				else {
					if (target.getTimeline().getCurrentIndex() == 0) {
						if (animator.state == 2 || !animator.started) animator.setState(1);
					}
					else {
						if (animator.state == 1 || !animator.started) animator.setState(2);
					}
				}
				if (target.getTimeline().getOverrideRate() > 0) {
					animator.advance(dt * target.getTimeline().getOverrideRate());
				}
				else {
					animator.advance(dt);
				}
				
				// At 3:30:00, minuteAngle is 30/60 = 0.5 and hourAngle is (3 + 0.5)/12 - 0.25 ≈
				// 0.042.
				minuteAngle = (SystemClock.getMinutes() + (SystemClock.getSeconds()/60f)) / 60f;
				hourAngle = (SystemClock.getHours() + minuteAngle)/12f-0.25f;
				
				// f is 1.5 times progress over length, capped at 1, so it reaches 1 two thirds of
				// the way through. In state 3 the extra offset shrinks from 1 (hour) and 3
				// (minute) to zero; in state 4 it grows from zero to those amounts.
				float f = 1.5f * animator.getProgress();
				f = MathUtil.minFloat(1f, f / animator.getLength(-1));
				if (animator.state == 3) {
					hourAngle += (1f-f)*1f;
					minuteAngle += (1f-f)*3f;
				}
				else if (animator.state == 4) {
					hourAngle += 1f * f;
					minuteAngle += f * 3f;
				}
			}
		}
		super.update(dt, level);
	}
	
	@Override
	public void onAttach(GameScene level) {
		animator = FrameAnimation.create(level.getListener().findLoadedData(220649407));
		animator.setState(1);
		updateLayout();
		super.onAttach(level);
	}

	@Override
	public void readField(Reader reader, short fn) {
		super.readField(reader, fn);
	}

	@Override
	public void writeHeader(Writer writer) {
		// Writes the type tag, then the field count, then the fields, so countFields must match
		// what writeFields emits.
		writer.writeInt(-1503552567);
		writer.writeInt(countFields());
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
	}
	
	@Override
	public void onDetach(GameScene level) {
		level.getListener().releaseData(level.getListener().findLoadedData(220649407));
		super.onDetach(level);
	}

	public final void setTarget(GameScene level) {
		target = level;
	}
	
	@Override
	public boolean isKindOf(int typeId) {
		if (typeId == 5) return true;
		return super.isKindOf(typeId);
	}
	
	@Override
	public int getTypeId() {
		return 5;
	}
	
	@Override
	public void setScale(float scl) {
		// Scales strictly between 0.7 and 1.3 snap to 1. scaleFactor is twice the scale, so 1.4
		// gives 2.8, and the hit box is the sprite's size at that factor.
		if (scl > 0.7f && scl < 1.3f) scl = 1f;
		scale = scl;
		scaleFactor = scale / 0.5f;
		if (children != null) {
			scaleChildren(scale);
		}
		hitSize.x = SpriteRenderer.getWidth(673941744) * scaleFactor;
		hitSize.y = SpriteRenderer.getHeight(673941744) * scaleFactor;
		updateLayout();
	}
	
	@Override
	public int countFields() {
		return super.countFields();
	}

}
