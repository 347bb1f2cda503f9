/*
 * Action that makes a named node the scene's current platform, or hands the node to another
 * character as its faction. visit stores the scene; apply looks up targetName and acts only when
 * the node is of kind 9. Three fields travel under their own tags: targetName, delay and autoPlay.
 * Each is sent only when it differs from the initDefaults value.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.game.entity.query.GridItem;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.entity.Character;
import com.teltatra.game.entity.Follower;
import com.teltatra.game.entity.Scaled;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class SetTargetAction extends Action {

    public String targetName;
    public float delay;
    /**
     * Defaults to true, so only a false value is written and read back.
     */
    public boolean autoPlay;

    public GameScene scene;

    public SetTargetAction() {
    }


    public static SetTargetAction create() {
        return new SetTargetAction().initDefaults();
    }

    public final SetTargetAction initDefaults() {
        reset();
        targetName = "";
        delay = 0.0f;
        autoPlay = true;
        return this;
    }

    @Override
    public boolean isClass(int index) {
        return index == 16;
    }

    @Override
    public boolean isKindOf(int index) {
        if (index ==16) {
            return true;
        } else {
            return super.isKindOf(index);
        }
    }

    @Override
    public void readField(Reader r, short tag) {
        switch (tag) {
        case 6555:
            targetName = r.readString();
            break;
        case -30041:
            delay = r.readFloat();
            break;
        case 3943:
            autoPlay = r.readBool();
            break;
        default:
            super.readField(r, tag);
            break;
        }
    }

    @Override
    public void apply(Animation2 animation, Object target) {
        SceneNode t = scene.getManager().findByName(targetName);
        // A missing node, or one not of kind 9, leaves the scene untouched.
        if (t != null && t.isKindOf(9)) {
            boolean updateTarget = true;
            // another character driven by this animation gets the target linked instead of the scene switching to it
            if (animation.isKindOf(33) && target != null) {
                GridItem source = (GridItem) target;
                if (source.isKindOf(11)) {
                    // Only a character other than the active one is redirected; when the target is
                    // the active character, the platform change below still happens.
                    if (source != scene.getActiveCharacter()) {
                        ((Character) source).faction = (Scaled) t;
                        updateTarget = false;
                    }
                }
            }
            // If t is already the current platform nothing happens, so a repeated apply does not
            // restart the transition or resync.
            if (updateTarget && scene.getCurrentPlatform() != t) {
                scene.setCurrentPlatform((Scaled) t);
                // The transition starts only after the platform is set, and it uses this action's
                // delay.
                scene.startTransition(delay);
                // Example: autoPlay true with t of kind 36 calls syncToTarget after the switch,
                // while autoPlay false leaves the follower as it was.
                if (autoPlay && t.isKindOf(36)) {
                    ((Follower)t).syncToTarget();
                }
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
        w.writeInt(588577121);
        w.writeInt(fieldCount());
        writeFields(w);
    }

    @Override
    public void writeFields(Writer w) {
        super.writeFields(w);
        if (!Strings.equalsNullSafe(targetName, "")) {
            w.writeTag((short) 6555);
            w.writeString(targetName);
        }
        if (delay != 0.0f) {
            w.writeTag((short) -30041);
            w.writeFloat(delay);
        }
        if (!autoPlay) {
            w.writeTag((short) 3943);
            w.writeBool(autoPlay);
        }
    }

    @Override
    public int fieldCount() {
        int n = super.fieldCount();
        if (!Strings.equalsNullSafe(targetName, "")) {
            ++n;
        }
        if (delay != 0.0f) {
            ++n;
        }
        // Uses the same three conditions as writeFields, so the header count matches the tags
        // written.
        if (!autoPlay) {
            ++n;
        }

        return n;
    }
}
