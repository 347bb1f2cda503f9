/*
 * An Action that drives a scene overlay: when active it sets the overlay color to count and the
 * alpha to ratio; otherwise it sets the color to 0. While active, visit retains a SpriteRenderer
 * entry by count and setVisible(true) releases it, so these two calls form a pair. Three fields
 * are serialized under their own tags, each only when it differs from its reset default of false,
 * 0 or 0.5f. fieldCount counts them with the same tests.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.pool.SpriteRenderer;

public class ScoredCounter extends Action {
    public boolean active;
    public int count;
    public float ratio;

    public GameScene target;

    public static ScoredCounter createScoredCounter() {
        return new ScoredCounter().resetScoredCounter();
    }

    public final ScoredCounter resetScoredCounter() {
        reset();
        active = false;
        count = 0;
        ratio = 0.5f;

        return this;
    }

    @Override
    public void apply(Animation2 sender, Object userInfo) {
        if (active) {
            target.overlayColor = count;
            target.overlayAlpha = ratio;
        }
        else {
            target.overlayColor = 0;
        }
    }

    @Override
    public void visit(GameScene newHost) {
        target = newHost;

        if (active)
            SpriteRenderer.retainById(count);

        super.visit(newHost);
    }

    @Override
    public boolean isClass(int fieldId) {
        switch (fieldId) {
            case 78: return true;
            default: return false;
        }
    }

    @Override
    public boolean isKindOf(int fieldId) {
        switch (fieldId) {
            case 78: return true;
            default: return super.isKindOf(fieldId);
        }
    }

    @Override
    public void readField(Reader stream, short fieldId) {
        switch (fieldId) {
            case 2303:
                active = stream.readBool();
                break;
            case -455:
                count = stream.readInt();
                break;
            case -10054:
                ratio = stream.readFloat();
                break;
            default:
                super.readField(stream, fieldId);
                break;
        }
    }

    @Override
    public void writeHeader(Writer stream) {
        stream.writeInt(-1816717300);
        stream.writeInt(fieldCount());
        writeFields(stream);
    }

    @Override
    public void setVisible(boolean finished) {
        if (finished && active)
            SpriteRenderer.releaseById(count);

        super.setVisible(finished);
    }

    @Override
    public void writeFields(Writer stream) {
        super.writeFields(stream);

        if (active) {
            stream.writeTag((short)2303);
            stream.writeBool(active);
        }

        if (count != 0) {
            stream.writeTag((short)-455);
            stream.writeInt(count);
        }

        // With ratio at 0.5f nothing is written and a receiver keeps its reset value of 0.5f; a
        // ratio of 0.75f adds tag -10054 and adds one to fieldCount.
        if (ratio != 0.5f) {
            stream.writeTag((short)-10054);
            stream.writeFloat(ratio);
        }
    }

    @Override
    public int fieldCount() {
        int c = super.fieldCount();

        if (active)
            c++;

        if (count != 0)
            c++;

        if (ratio != 0.5f)
            c++;

        return c;
    }
}
