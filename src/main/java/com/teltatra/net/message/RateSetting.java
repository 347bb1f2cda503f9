/*
 * An Action that, when applied, sets the override rate of the timeline of the GameScene last
 * passed to visit to level. level is a float serialized under tag -20213 and written only when it
 * is not 0.0f, the reset default. fieldCount counts it under the same condition, so the count in
 * writeHeader matches the fields written.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class RateSetting extends Action {
    public float level;

    public GameScene target;

    public static RateSetting createRateSetting() {
        return new RateSetting().resetRateSetting();
    }

    public final RateSetting resetRateSetting() {
        reset();
        level = 0.0f;
        return this;
    }

    @Override
    public void apply(Animation2 sender, Object userInfo) {
        if (target != null)
            target.getTimeline().setOverrideRate(level);

        super.apply(sender, userInfo);
    }

    @Override
    public void visit(GameScene newHost) {
        target = newHost;
        super.visit(newHost);
    }

    @Override
    public boolean isClass(int fieldId) {
        switch (fieldId) {
            case 63: return true;
            default: return false;
        }
    }

    @Override
    public boolean isKindOf(int fieldId) {
        switch (fieldId) {
            case 63: return true;
            default: return super.isKindOf(fieldId);
        }
    }

    @Override
    public void readField(Reader stream, short fieldId) {
        switch (fieldId) {
            case -20213:
                level = stream.readFloat();
                break;
            default:
                super.readField(stream, fieldId);
                break;
        }
    }

    @Override
    public void writeHeader(Writer stream) {
        stream.writeInt(-1343889855);
        stream.writeInt(fieldCount());
        writeFields(stream);
    }

    @Override
    public void writeFields(Writer stream) {
        super.writeFields(stream);

        // In Java, -0.0f != 0.0f is false, so both zeros are left out and the receiver keeps +0.0f
        // from reset. A level of 0.0001f is written, and so is NaN.
        if (level != 0.0f) {
            stream.writeTag((short)-20213);
            stream.writeFloat(level);
        }
    }

    @Override
    public int fieldCount() {
        int c = super.fieldCount();

        if (level != 0.0f)
            c++;

        return c;
    }
}
