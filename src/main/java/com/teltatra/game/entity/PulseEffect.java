/*
 * Draws a sprite quad whose flip offset pulses with a phase that advances each timing tick, and
 * fades it in or out against a scene timeline blend. attachTo retains the sprite by paletteIndex,
 * derives a bound radius from its size and builds the quad; bindTiming moves the phase; onDetach
 * projects the position through the camera and sets the quad's flips and transform; disable sizes
 * bounds from the radius. Fields that differ from the defaults set in init are written as tagged
 * values, and fieldCount and readField follow the same tags.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Timing;
import com.teltatra.geom.Vec2;
import com.teltatra.render.sprite.SpriteQuad;
import com.teltatra.game.scene.ActorState;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.AimResolver;
import com.teltatra.scene.actor.Camera;
import com.teltatra.pool.Reader;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;

public class PulseEffect extends Cycle
{
    public int paletteIndex;
    public float speed;
    /**
     * Wrapped by bindTiming, so it stays below 1 while speed is not negative.
     */
    public float phase;
    public float period;
    public int colorIndex;
    public boolean reverse;
    public boolean pingPong;
    public SpriteQuad colorPalette;
    public Vec2 position = Vec2.zero();
    public float radius; // Render bounds

	public static PulseEffect create() {
		return new PulseEffect().init();
	}

    @Override
    public boolean isBlocking () {
        return visible;
    }

    public final PulseEffect init() {
		initCycle();
		paletteIndex = 0;
		speed = 1;
		period = 16;
		colorIndex = 0;
		reverse = false;
		pingPong = false;

		return this;
	}

    @Override
    public void bindTiming(final Timing timing) {
        // Advances by delta times speed: phase 0.2 with delta 0.5 at speed 3 becomes 1.7, and the
        // step below turns it into 0.7; a value below zero is not wrapped.
        phase += timing.getEffectiveDelta() * speed;
        // Keep only the fractional part of the phase
        if (phase >= 1.0f) {
            phase -= (int) phase;
        }
        super.bindTiming(timing);
    }

    @Override
    public void attachTo(final GameScene scene, final SceneNode parent) {
        SpriteRenderer.retainById(paletteIndex);
        float h = SpriteRenderer.getWidth(paletteIndex);
        float s = SpriteRenderer.getHeight(paletteIndex);
        // Dividing by 0.5 doubles the sprite's diagonal: a 3 by 4 sprite has diagonal 5 and gets
        // radius 10, which disable later uses for the bounds.
        radius = (MathUtil.sqrtFloat((h * h) + (s * s))) / 0.5f;
        colorPalette = SpriteQuad.create(paletteIndex);

        animator = AimResolver.create(this);
        
        super.attachTo(scene, parent);
    }


    @Override
    public void setActive(GameScene scene, boolean active)
    {
        if (active) {
            SpriteRenderer.releaseById(paletteIndex);
        }

        super.setActive(scene, active);
    }

    @Override
    public void detach(final GameScene scene, final SceneNode parent) {
        super.detach(scene, parent);
    }

    @Override
    public void onDetach(final Camera camera) {
        float alpha = 1;

        ActorState state = getRoot().getScene().getTimeline();


        // An endMark of -1 skips the timeline test and draws at full alpha; any other mark draws
        // only while it is the current timeline index, or the previous one during a blend.
        if (endMark != -1 && endMark != state.getCurrentIndex()
                && (endMark != state.getPreviousIndex() || !state.isBlending())) {
            return;
        }

        // Alpha follows the blend weight: with weight 0.25 an entering mark draws at 0.25 and an
        // exiting mark at 0.75.
        if (endMark >= 0 ) {
            if (endMark == state.getCurrentIndex()) { //Enter
                alpha = state.getWeight();
            } else if (endMark == state.getPreviousIndex()) { // Exit
                alpha = 1.0f-state.getWeight();
            }

        }

        // A paletteIndex of 0, the default, draws nothing, and a fully faded frame is skipped as
        // well.
        if (paletteIndex != 0 && alpha > 0.0f) {
            camera.transformInto(getLocalTransform().getMatrix(), position);

            // The flip offset is the MathUtil.sinTurns value of the phase scaled by period, with
            // the colour index and both direction flags passed through.
            colorPalette.applyFlips(colorIndex, MathUtil.sinTurns(phase) * period, reverse, pingPong);
            colorPalette.setTransform(position, localTransform.rotation, camera.getDrawScale(), alpha);
        }
    }

    @Override
    public void writeFields(final Writer writer) {
        super.writeFields(writer);
        if (paletteIndex != 0)
        {
            writer.writeTag((short) -455);
            writer.writeInt(paletteIndex);
        }
        if (speed != 1)
        {
            writer.writeTag((short) -25026);
            writer.writeFloat(speed);
        }
        if (period != 16)
        {
            writer.writeTag((short) -3090);
            writer.writeFloat(period);
        }
        if (colorIndex != 0)
        {
            writer.writeTag((short) 14136);
            writer.writeInt(colorIndex);
        }
        if (reverse)
        {
            writer.writeTag((short) -7220);
            writer.writeBool(reverse);
        }
        if (pingPong)
        {
            writer.writeTag((short) 9376);
            writer.writeBool(pingPong);
        }
    }


    @Override
    public boolean isKindOf(final int typeID) {
        return typeID == 86 ? true : super.isKindOf(typeID);
    }

    @Override
    public int getClassId() {
        return 86;
    }

    /**
     * Replaces the base behaviour entirely: bounds are set around the local transform using the
     * radius from attachTo, so they only match the sprite after attach.
     */
    @Override
    public void disable () {
        getBounds().setAroundPoint(localTransform.getMatrix(), radius);
    }

    /**
     * Applies the same six default checks as writeFields so the header count matches the tags
     * written.
     */
    @Override
    public int fieldCount() {
        int fields = super.fieldCount();
        if (paletteIndex != 0) {
            fields ++;
        }
        if (speed != 1.0f) {
            fields ++;
        }
        if (period != 16.0f) {
            fields ++;
        }
        if (colorIndex != 0) {
            fields ++;
        }
        if (reverse) {
            fields ++;
        }
        if (pingPong) {
            fields ++;
        }

        return fields;
    }

    @Override
    public void readField(final Reader reader, final short fieldID) {
        switch (fieldID) {
            case -455:
                paletteIndex = reader.readInt();
                break;
            case -25026:
                speed = reader.readFloat();
                break;
            case -3090:
                period = reader.readFloat();
                break;
            case 14136:
                colorIndex = reader.readInt();
                break;
            case -7220:
                reverse = reader.readBool();
                break;
            case 9376:
                pingPong = reader.readBool();
                break;
            default:
                super.readField(reader, fieldID);
                break;
        }
    }

	@Override
	public void writeHeader(final Writer writer) {
		writer.writeInt(-1161687584);
        writer.writeInt(this.fieldCount());
        writeFields(writer);
	}
}
