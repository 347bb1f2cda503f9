/*
 * Action that pushes a set of lighting parameters to the scene. visit stores the GameScene. apply
 * copies the seven float settings into a Pose and passes it, with lightIndex and delay, to the
 * scene lighting's setKey, then runs the parent's apply. Each field has its own tag, and
 * writeFields and fieldCount send only values that differ from initDefaults.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.scene.Pose;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class LightingAction extends Action {

    /**
     * Passed to setKey as the key to set rather than stored in the Pose.
     */
    public int lightIndex;
    public float threshold;
    public float blurScale;
    public float bloomFactor;
    public float falloff;
    public float brightness;
    public float contrast;
    public float colorWeight;
    /**
     * Given to setKey alongside the pose rather than copied into it.
     */
    public float delay;

    /**
     * Set by visit; apply dereferences it, so visit must run before apply.
     */
    public GameScene scene;

    public LightingAction() {
    }


    public static LightingAction create() {
        return new LightingAction().initDefaults();
    }

    /**
     * blurScale defaults to 2.0, not 1.0 like falloff. writeFields and fieldCount compare against
     * these same values, so all three places must change together.
     */
    public final LightingAction initDefaults() {
        reset();
        lightIndex = 0;
        blurScale = 2.0f;
        threshold = 0.0f;
        falloff = 1.0f;
        bloomFactor = 0.0f;
        brightness = 0.0f;
        contrast = 0.0f;
        colorWeight = 1.0f;
        delay = 0.0f;
        return this;
    }

    @Override
    public boolean isClass(int index) {
        return index == 77;
    }

    @Override
    public boolean isKindOf(int index) {
        if (index == 77) {
            return true;
        } else {
            return super.isKindOf(index);
        }
    }

    @Override
    public void readField(Reader r, short tag) {
        // Tags not listed here go to Action.readField. A field whose tag is absent keeps the value
        // it held before reading, which is its default after create().
        switch (tag) {
        case -22766:
            lightIndex = r.readInt();
            break;
        case -22982:
            blurScale = r.readFloat();
            break;
        case 9354:
            threshold = r.readFloat();
            break;
        case 218:
            falloff = r.readFloat();
            break;
        case 3069:
            bloomFactor = r.readFloat();
            break;
        case -27554:
            brightness = r.readFloat();
            break;
        case -28560:
            contrast = r.readFloat();
            break;
        case -10382:
            colorWeight = r.readFloat();
            break;
        case -21467:
            delay = r.readFloat();
            break;
        default:
            super.readField(r, tag);
            break;
        }
    }

    @Override
    public void apply(Animation2 animation, Object target) {
        // Only the seven pose fields are set here; anything else in the pose is passed on as
        // Pose.create() left it.
        Pose pose = Pose.create();
        pose.blurScale = blurScale;
        pose.threshold = threshold;
        pose.falloff = falloff;
        pose.bloomFactor = bloomFactor;
        pose.brightness = brightness;
        pose.contrast = contrast;
        pose.colorWeight = colorWeight;
        scene.getLighting().setKey(lightIndex, pose, delay);
        // The parent's apply runs after setKey, so the key is already in place when it executes.
        super.apply(animation, target);
    }

    @Override
    public void visit(GameScene g) {
        scene = g;
        super.visit(g);
    }

    @Override
    public void writeHeader(Writer w) {
        // The header is the class int, then fieldCount, then the fields, so fieldCount must test
        // the same defaults in the same way as writeFields.
        w.writeInt(1641555262);
        w.writeInt(fieldCount());
        writeFields(w);
    }

    @Override
    public void writeFields(Writer w) {
        super.writeFields(w);
        // Each value is written only when it differs from its default. Example: blurScale 2.0 and
        // colorWeight 0.5, with everything else at default, writes just the colorWeight tag, and fieldCount
        // adds 1. A NaN never equals its default, so it is always written.
        if (lightIndex != 0) {
            w.writeTag((short) -22766);
            w.writeInt(lightIndex);
        }
        if (blurScale != 2.0f) {
            w.writeTag((short) -22982);
            w.writeFloat(blurScale);
        }
        if (threshold != 0.0f) {
            w.writeTag((short) 9354);
            w.writeFloat(threshold);
        }
        if (falloff != 1.0f) {
            w.writeTag((short) 218);
            w.writeFloat(falloff);
        }
        if (bloomFactor != 0.0f) {
            w.writeTag((short) 3069);
            w.writeFloat(bloomFactor);
        }
        if (brightness != 0.0f) {
            w.writeTag((short) -27554);
            w.writeFloat(brightness);
        }
        if (contrast != 0.0f) {
            w.writeTag((short) -28560);
            w.writeFloat(contrast);
        }
        if (colorWeight != 1.0f) {
            w.writeTag((short) -10382);
            w.writeFloat(colorWeight);
        }
        if (delay != 0.0f) {
            w.writeTag((short) -21467);
            w.writeFloat(delay);
        }
    }

    @Override
    public int fieldCount() {
        // Example: lightIndex 3 and delay 0.5, with the rest at default, give the parent's count
        // plus 2.
        int n = super.fieldCount();
        if (lightIndex != 0) {
            ++n;
        }
        if (blurScale != 2.0f) {
            ++n;
        }
        if (threshold != 0.0f) {
            ++n;
        }
        if (falloff != 1.0f) {
            ++n;
        }
        if (bloomFactor != 0.0f) {
            ++n;
        }
        if (brightness != 0.0f) {
            ++n;
        }
        if (contrast != 0.0f) {
            ++n;
        }
        if (colorWeight != 1.0f) {
            ++n;
        }
        if (delay != 0.0f) {
            ++n;
        }
        return n;
    }
}
