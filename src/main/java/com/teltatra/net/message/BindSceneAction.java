/*
 * Describes an action that switches the scene's character to the node named by targetName. visit
 * runs first and keeps the GameScene only when that node exists and is of kind 11. apply then
 * copies the node's world transform into its local transform and calls switchCharacter. readField,
 * writeFields and fieldCount share tag 10026 for targetName, and writeHeader emits a class int,
 * the field count, then the fields.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class BindSceneAction extends Action {

    /**
     * Null until visit accepts the target, and apply does nothing while it stays null.
     */
    public GameScene scene;

    public String targetName;

    public BindSceneAction() {
    }


    public static BindSceneAction create() {
        return new BindSceneAction().initDefaults();
    }

    public final BindSceneAction initDefaults() {
        reset();
        // Null is the value that writeFields and fieldCount compare against when deciding whether
        // to write tag 10026.
        targetName = null;
        return this;
    }

    @Override
    public boolean isClass(int index) {
        return index == 71;
    }

    @Override
    public boolean isKindOf(int index) {
        if (index ==71) {
            return true;
        } else {
            return super.isKindOf(index);
        }
    }

    @Override
    public void readField(Reader r, short tag) {
        switch (tag) {
        case 10026:
            targetName = r.readString();
            break;
        default:
            super.readField(r, tag);
            break;
        }
    }

    @Override
    public void apply(Animation2 animation, Object target) {
        if (scene != null) {
            // The transform is aligned at switch time, so it reflects where the node is now.
            SceneNode t = scene.getManager().findByName(targetName);
            if (t != null) {
                t.getLocalTransform().copyFrom(t.getWorldTransform());
            }
            // The switch happens even if the lookup found no node; only the transform copy depends
            // on the lookup.
            scene.switchCharacter(targetName);
        }
    }

    @Override
    public void visit(GameScene g) {
        // the scene is only kept when the named node exists and has the expected kind
        if (!Strings.equalsNullSafe(targetName, null)) {
            SceneNode t = g.getManager().findByName(targetName);
            if (t != null && t.isKindOf(11)) {
                // The transform is aligned later, when apply switches to this character.
                scene = g;
            }
        }
        super.visit(g);
    }

    @Override
    public void writeHeader(Writer w) {
        w.writeInt(-1621712558);
        // fieldCount applies the same condition as writeFields, so the count written here matches
        // the tags that follow.
        w.writeInt(fieldCount());
        writeFields(w);
    }

    @Override
    public void writeFields(Writer w) {
        super.writeFields(w);
        if (!Strings.equalsNullSafe(targetName, null)) {
            w.writeTag((short) 10026);
            w.writeString(targetName);
        }
    }

    @Override
    public int fieldCount() {
        int n = super.fieldCount();
        if (!Strings.equalsNullSafe(targetName, null)) {
            ++n;
        }
        return n;
    }

}
