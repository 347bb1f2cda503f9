package com.teltatra.game.entity;

import com.teltatra.animation.core.Timing;
import com.teltatra.geom.Vec2;
import com.teltatra.render.sprite.SpriteQuad;
import com.teltatra.game.scene.ActorState;
import com.teltatra.game.scene.GameScene;
import com.teltatra.engine.game.world.scene.aim.AimResolver;
import com.teltatra.engine.game.world.scene.view.Camera;
import com.teltatra.pool.Reader;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;

/**
 * Cycle that draws a sprite quad whose flips are driven by a looping phase, and that fades in or
 * out with the actor's timeline marks.
 */
public class PulseEffect extends Cycle
{
    public int paletteIndex;
    public float speed;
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
    public void update(final Timing timing) {
        phase += timing.getEffectiveDelta() * speed;
        // Keep only the fractional part of the phase
        if (phase >= 1.0f) {
            // Subtracts the whole part, so 2.3 becomes 0.3. Negative phases from a negative speed
            // are left unchanged.
            phase -= (int) phase;
        }
        super.update(timing);
    }

    @Override
    public void attachTo(final GameScene scene, final SceneNode parent) {
        // Retains the sprite before reading its size. setActive(true) releases it again.
        SpriteRenderer.retainById(paletteIndex);
        float h = SpriteRenderer.getWidth(paletteIndex);
        float s = SpriteRenderer.getHeight(paletteIndex);
        // Dividing by 0.5 doubles the diagonal. For a 3 by 4 sprite, the radius is 10.
        radius = (MathUtil.sqrt((h * h) + (s * s))) / 0.5f;
        colorPalette = SpriteQuad.create(paletteIndex);

        animator = AimResolver.resolve(this);
        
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
    public void draw(final Camera camera) {
        float alpha = 1;

        ActorState state = getRoot().getActor().getTimeline();


        // With an end mark set, the effect draws only while that mark is incoming, or outgoing
        // during a transition.
        if (endMark != -1 && endMark != state.getIncomingMark()
                && (endMark != state.getOutgoingMark() || !state.isTransitioning())) {
            return;
        }

        if (endMark >= 0 ) {
            if (endMark == state.getIncomingMark()) { //Enter
                // Fades in with progress while entering and fades out while leaving.
                alpha = state.getProgress();
            } else if (endMark == state.getOutgoingMark()) { // Exit
                alpha = 1.0f-state.getProgress();
            }

        }

        // A palette index of 0 means no sprite, so nothing is drawn.
        if (paletteIndex != 0 && alpha > 0.0f) {
            camera.project(getLocalTransform().getTranslation(), position);

            // The pulse of the phase, scaled by the period, picks the flip frame.
            colorPalette.applyFlips(colorIndex, MathUtil.pulse(phase) * period, reverse, pingPong);
            colorPalette.setTransform(position, localTransform.rotation, camera.getScale(), alpha);
        }
    }

    @Override
    public void writeFields(final Writer writer) {
        super.writeFields(writer);
        // Defaults are 0, 1, 16, 0, false and false. A field is written only when it differs from
        // its default, and fieldCount uses the same tests.
        if (paletteIndex != 0)
        {
            writer.writeShort((short) -455);
            writer.writeInt(paletteIndex);
        }
        if (speed != 1)
        {
            writer.writeShort((short) -25026);
            writer.writeFloat(speed);
        }
        if (period != 16)
        {
            writer.writeShort((short) -3090);
            writer.writeFloat(period);
        }
        if (colorIndex != 0)
        {
            writer.writeShort((short) 14136);
            writer.writeInt(colorIndex);
        }
        if (reverse)
        {
            writer.writeShort((short) -7220);
            writer.writeBoolean(reverse);
        }
        if (pingPong)
        {
            writer.writeShort((short) 9376);
            writer.writeBoolean(pingPong);
        }
    }


    @Override
    public boolean isZero(final int typeID) {
        return typeID == 86 ? true : super.isZero(typeID);
    }

    @Override
    public int getDelay() {
        return 86;
    }

    @Override
    public void disable () {
        // Bounds are a circle of the precomputed radius around the local translation. The base
        // disable is not called.
        getBounds().setCircle(localTransform.getTranslation(), radius);
    }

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
                reverse = reader.readBoolean();
                break;
            case 9376:
                pingPong = reader.readBoolean();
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
