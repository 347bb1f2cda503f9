/*
 * An Action that, when applied, resumes the bound scene's clock if toggleOn is true and tries to
 * pause it otherwise. visit binds the scene that apply acts on. If no scene is bound, apply runs
 * only the base behavior. toggleOn defaults to true in reset, so it is serialized under tag 20884
 * only when false, and fieldCount counts it under the same condition.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class ToggleAction extends Action {
    public boolean toggleOn;

    public GameScene target;

    public static ToggleAction createToggleAction() {
        return new ToggleAction().resetToggleAction();
    }

    public final ToggleAction resetToggleAction() {
        reset();
        toggleOn = true;
        return this;
    }

    @Override
    public void apply(Animation2 sender, Object userInfo) {
        if (target != null) {
            // True resumes through resumeClock; false calls tryPause, and whether the pause
            // happens is up to the scene.
            if (toggleOn) {
                target.resumeClock();
            }
            else {
                target.tryPause();
            }
        }

        super.apply(sender, userInfo);
    }

    @Override
    public void visit(GameScene newHost) {
        // Replaces any earlier binding before delegating to the base visit.
        target = newHost;
        super.visit(newHost);
    }

    @Override
    public boolean isClass(int fieldId) {
        switch (fieldId) {
            case 62: return true;
            default: return false;
        }
    }

    @Override
    public boolean isKindOf(int fieldId) {
        switch (fieldId) {
            case 62: return true;
            default: return super.isKindOf(fieldId);
        }
    }

    @Override
    public void readField(Reader stream, short fieldId) {
        switch (fieldId) {
            case 20884:
                toggleOn = stream.readBool();
                break;
            default:
                super.readField(stream, fieldId);
                break;
        }
    }

    @Override
    public void writeHeader(Writer stream) {
        stream.writeInt(803508997);
        stream.writeInt(fieldCount());
        writeFields(stream);
    }

    @Override
    public void writeFields(Writer stream) {
        super.writeFields(stream);

        // A receiver that never sees tag 20884 keeps the reset value of true, so leaving out true
        // loses nothing.
        if (!toggleOn) {
            stream.writeTag((short)20884);
            stream.writeBool(toggleOn);
        }
    }

    @Override
    public int fieldCount() {
        int c = super.fieldCount();

        if (!toggleOn)
            c++;

        return c;
    }
}
