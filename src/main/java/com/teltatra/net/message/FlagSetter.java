/*
 * An Action that, when applied, copies flagValue into the paused flag of the GameScene it was last
 * visited with. visit must run before apply to bind the target; without a bound target, apply only
 * runs the base behavior. flagValue travels in the tagged stream under tag 1233 and is written
 * only when true, and fieldCount counts it under the same condition.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class FlagSetter extends Action {
    public boolean flagValue;

    public GameScene target;

    public static FlagSetter createFlagSetter() {
        return new FlagSetter().resetFlagSetter();
    }

    public final FlagSetter resetFlagSetter() {
        reset();
        flagValue = false;
        return this;
    }

    @Override
    public void apply(Animation2 sender, Object userInfo) {
        if (target != null)
            target.paused = flagValue;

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
            case 59: return true;
            default: return false;
        }
    }

    @Override
    public boolean isKindOf(int fieldId) {
        switch (fieldId) {
            case 59: return true;
            default: return super.isKindOf(fieldId);
        }
    }

    @Override
    public void readField(Reader stream, short fieldId) {
        switch (fieldId) {
            case 1233:
                flagValue = stream.readBool();
                break;
            default:
                super.readField(stream, fieldId);
                break;
        }
    }

    @Override
    public void writeHeader(Writer stream) {
        stream.writeInt(-1593400458);
        stream.writeInt(fieldCount());
        writeFields(stream);
    }

    @Override
    public void writeFields(Writer stream) {
        super.writeFields(stream);

        // False is the reset default, so it is left out; a reader that never sees tag 1233 keeps
        // false.
        if (flagValue) {
            stream.writeTag((short)1233);
            stream.writeBool(flagValue);
        }
    }

    @Override
    public int fieldCount() {
        int c = super.fieldCount();

        if (flagValue)
            c++;

        return c;
    }
}
