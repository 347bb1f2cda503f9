/*
 * An Action with no fields of its own that, when applied, asks the bound scene's manager to
 * refresh its tree. visit stores the scene that apply uses, so apply needs a visited host.
 * Serialization passes through to the base class: readField forwards every tag, and writeHeader
 * writes its own fixed int, followed by the base count and the base fields.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class RefreshAction extends Action {
    public GameScene host;

    public static RefreshAction createRefreshAction() {
        return new RefreshAction().resetRefreshAction();
    }

    public final RefreshAction resetRefreshAction() {
        reset();
        return this;
    }

    @Override
    public void apply(Animation2 sender, Object userInfo) {
        host.getManager().refreshTree();
    }

    @Override
    public void visit(GameScene newHost) {
        host = newHost;
        super.visit(newHost);
    }

    @Override
    public boolean isClass(int fieldId) {
        switch (fieldId) {
            case 74: return true;
            default: return false;
        }
    }

    @Override
    public boolean isKindOf(int fieldId) {
        switch (fieldId) {
            case 74: return true;
            default: return super.isKindOf(fieldId);
        }
    }

    @Override
    public void readField(Reader stream, short fieldId) {
        switch (fieldId) {
            default:
                super.readField(stream, fieldId);
                break;
        }
    }

    @Override
    public void writeHeader(Writer stream) {
        stream.writeInt(1034938416);
        stream.writeInt(fieldCount());
        writeFields(stream);
    }

    @Override
    public void writeFields(Writer stream) {
        super.writeFields(stream);

    }

    @Override
    public int fieldCount() {
        // Equals the base count because writeFields adds nothing.
        return super.fieldCount();
    }
}
