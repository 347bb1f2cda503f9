package com.teltatra.net.message;

import com.teltatra.engine.game.animation.Animator;
import com.teltatra.engine.game.animation.action.Action;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

/**
 * Action with no fields of its own that refreshes the host's manager when fired. attach must run
 * before onAction, or host is null.
 */
public class RefreshAction extends Action {
    public GameScene host;

    public static RefreshAction createRefreshAction() {
        return new RefreshAction().resetRefreshAction();
    }

    public final RefreshAction resetRefreshAction() {
        resetAction();
        return this;
    }

    @Override
    public void onAction(Animator sender, Object userInfo) {
        host.getManager().refresh();
    }

    @Override
    public void attach(GameScene newHost) {
        host = newHost;
        super.attach(newHost);
    }

    @Override
    public boolean isTypeId(int fieldId) {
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
        // Every id goes to the superclass because this class declares no fields.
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
        // Nothing is added here, so the header count is exactly super.fieldCount().
        super.writeFields(stream);

    }

    @Override
    public int fieldCount() {
        int c = super.fieldCount();

        return c;
    }
}
