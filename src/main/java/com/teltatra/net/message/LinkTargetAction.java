/*
 * Action that points the scene's current platform at a named node. visit stores the scene. apply
 * acts only when the current platform is of kind 36; it treats the platform as a Follower and
 * gives it the node found for targetName, or null when the name is empty. targetName uses tag
 * -9520 and is left out when empty.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.entity.Follower;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class LinkTargetAction extends Action {

    public String targetName;

    public GameScene scene;

    public LinkTargetAction() {
    }


    public static LinkTargetAction create() {
        return new LinkTargetAction().initDefaults();
    }

    public final LinkTargetAction initDefaults() {
        reset();
        // The empty default lets apply clear the target and keeps the tag off the wire.
        targetName = "";
        return this;
    }

    @Override
    public boolean isClass(int index) {
        return index == 17;
    }

    @Override
    public boolean isKindOf(int index) {
        if (index ==17) {
            return true;
        } else {
            return super.isKindOf(index);
        }
    }

    @Override
    public void readField(Reader r, short tag) {
        switch (tag) {
        case -9520:
            targetName = r.readString();
            break;
        default:
            super.readField(r, tag);
            break;
        }
    }

    @Override
    public void apply(Animation2 animation, Object target) {
        // getCurrentPlatform is called again for the cast, so both calls must return the same
        // object for the kind check to cover it.
        if (scene.getCurrentPlatform() != null && scene.getCurrentPlatform().isKindOf(36)) {
            Follower t = (Follower)scene.getCurrentPlatform();
            if (targetName.length() > 0) {
                // Whatever findByName returns is passed straight to setTarget, with no kind check
                // on the found node.
                t.setTarget(scene.getManager().findByName(targetName));
            } else {
                t.setTarget(null);
            }
        }
    }

    @Override
    public void visit(GameScene g) {
        scene = g;
        super.visit(g);
    }

    @Override
    public void writeHeader(Writer w) {
        w.writeInt(574618728);
        w.writeInt(fieldCount());
        writeFields(w);
    }

    @Override
    public void writeFields(Writer w) {
        super.writeFields(w);
        if (!Strings.equalsNullSafe(targetName, "")) {
            w.writeTag((short) -9520);
            w.writeString(targetName);
        }
    }

    @Override
    public int fieldCount() {
        int n = super.fieldCount();
        if (!Strings.equalsNullSafe(targetName, "")) {
            ++n;
        }
        return n;
    }
}
