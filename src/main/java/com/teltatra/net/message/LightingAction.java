package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.scene.Pose;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class LightingAction extends Action {

    public int lightIndex;
    public float offsetX;
    public float scaleX;
    public float offsetY;
    public float scaleY;
    public float skewX;
    public float skewY;
    public float alpha;
    public float delay;

    public GameScene scene;

    public LightingAction() {
    }


    public static LightingAction create() {
        return new LightingAction().initDefaults();
    }

    /**
     * scaleX defaults to 2.0, not 1.0 like scaleY. writeFields and fieldCount compare against
     * these same values, so all three places must change together.
     */
    public final LightingAction initDefaults() {
        reset();
        lightIndex = 0;
        scaleX = 2.0f;
        offsetX = 0.0f;
        scaleY = 1.0f;
        offsetY = 0.0f;
        skewX = 0.0f;
        skewY = 0.0f;
        alpha = 1.0f;
        delay = 0.0f;
        return this;
    }

    @Override
    public boolean isLocked(int index) {
        return index == 77;
    }

    @Override
    public boolean isHidden(int index) {
        if (index == 77) {
            return true;
        } else {
            return super.isHidden(index);
        }
    }

    @Override
    public void readField(Reader r, short tag) {
        switch (tag) {
        case -22766:
            lightIndex = r.readInt();
            break;
        case -22982:
            scaleX = r.readFloat();
            break;
        case 9354:
            offsetX = r.readFloat();
            break;
        case 218:
            scaleY = r.readFloat();
            break;
        case 3069:
            offsetY = r.readFloat();
            break;
        case -27554:
            skewX = r.readFloat();
            break;
        case -28560:
            skewY = r.readFloat();
            break;
        case -10382:
            alpha = r.readFloat();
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
        // A fresh Pose is built on every apply. lightIndex and delay are not copied into it; they
        // are passed to applyPose as arguments.
        Pose pose = Pose.create();
        pose.component0 = scaleX;
        pose.component1 = offsetX;
        pose.component2 = scaleY;
        pose.component3 = offsetY;
        pose.component4 = skewX;
        pose.component5 = skewY;
        pose.component6 = alpha;
        // scene comes from visit, so visit must run first.
        scene.getLighting().setKey(lightIndex, pose, delay);
        // The base action runs only after the pose has been handed to the lighting.
        super.apply(animation, target);
    }

    @Override
    public void visit(GameScene g) {
        scene = g;
        super.visit(g);
    }

    @Override
    public void writeHeader(Writer w) {
        w.writeInt(1641555262);
        w.writeInt(fieldCount());
        writeFields(w);
    }

    @Override
    public void writeFields(Writer w) {
        super.writeFields(w);
        // Each value is written only when it differs from its default. Example: scaleX 2.0 and
        // alpha 0.5, with everything else at default, writes just the alpha tag, and fieldCount
        // adds 1. A NaN never equals its default, so it is always written.
        if (lightIndex != 0) {
            w.writeTag((short) -22766);
            w.writeInt(lightIndex);
        }
        if (scaleX != 2.0f) {
            w.writeTag((short) -22982);
            w.writeFloat(scaleX);
        }
        if (offsetX != 0.0f) {
            w.writeTag((short) 9354);
            w.writeFloat(offsetX);
        }
        if (scaleY != 1.0f) {
            w.writeTag((short) 218);
            w.writeFloat(scaleY);
        }
        if (offsetY != 0.0f) {
            w.writeTag((short) 3069);
            w.writeFloat(offsetY);
        }
        if (skewX != 0.0f) {
            w.writeTag((short) -27554);
            w.writeFloat(skewX);
        }
        if (skewY != 0.0f) {
            w.writeTag((short) -28560);
            w.writeFloat(skewY);
        }
        if (alpha != 1.0f) {
            w.writeTag((short) -10382);
            w.writeFloat(alpha);
        }
        if (delay != 0.0f) {
            w.writeTag((short) -21467);
            w.writeFloat(delay);
        }
    }

    @Override
    public int fieldCount() {
        int n = super.fieldCount();
        if (lightIndex != 0) {
            ++n;
        }
        if (scaleX != 2.0f) {
            ++n;
        }
        if (offsetX != 0.0f) {
            ++n;
        }
        if (scaleY != 1.0f) {
            ++n;
        }
        if (offsetY != 0.0f) {
            ++n;
        }
        if (skewX != 0.0f) {
            ++n;
        }
        if (skewY != 0.0f) {
            ++n;
        }
        if (alpha != 1.0f) {
            ++n;
        }
        if (delay != 0.0f) {
            ++n;
        }
        return n;
    }
}
