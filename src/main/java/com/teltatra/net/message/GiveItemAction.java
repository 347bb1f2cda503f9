/*
 * Action that sets or clears the item carried by the scene's inventory node. visit stores the
 * scene and looks up the node named "Inventor", keeping it only when it is of kind 13. apply then
 * looks up itemName and hands the result to setCarried. itemName travels under tag 7088 and is
 * omitted when empty.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.entity.ControlNode;
import com.teltatra.game.entity.LinkedTarget;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class GiveItemAction extends Action {

    public String itemName;

    public GameScene scene;

    /**
     * Stays null when no matching inventory node was found, which makes apply do nothing.
     */
    public ControlNode inventory;

    public GiveItemAction() {

    }

    public static GiveItemAction create() {
        return new GiveItemAction().initDefaults();
    }

    public final GiveItemAction initDefaults() {
        reset();
        // An empty name is the value that writeFields and fieldCount compare against, so it is
        // never sent.
        itemName = "";
        return this;
    }

    @Override
    public boolean isClass(int index) {
        return index == 76;
    }

    @Override
    public boolean isKindOf(int index) {
        if (index ==76) {
            return true;
        } else {
            return super.isKindOf(index);
        }
    }

    @Override
    public void readField(Reader r, short tag) {
        switch (tag) {
        case 7088:
            itemName = r.readString();
            break;
        default:
            super.readField(r, tag);
            break;
        }
    }

    @Override
    public void apply(Animation2 animation, Object target) {
        SceneNode item = null;
        if (inventory != null) {
            // A name that finds no node, or finds a node not of kind 41, clears the carried item
            // instead of leaving it unchanged.
            if ((item = scene.getManager().findByName(itemName)) != null && item.isKindOf(41)) {
                inventory.setCarried((LinkedTarget) item);
            } else {
                inventory.setCarried(null);
            }
        }
    }

    @Override
    public void visit(GameScene g) {
        // The scene is stored before the lookup because apply later uses it to resolve itemName.
        scene = g;
        SceneNode inv = scene.getManager().findByName("Inventor");
        if (inv != null && inv.isKindOf(13)) {
            inventory = (ControlNode) inv;
        }
        super.visit(g);
    }

    @Override
    public void writeHeader(Writer w) {
        w.writeInt(-1708764970);
        w.writeInt(fieldCount());
        writeFields(w);
    }

    @Override
    public void writeFields(Writer w) {
        super.writeFields(w);
        if (!Strings.equalsNullSafe(itemName, "")) {
            w.writeTag((short) 7088);
            w.writeString(itemName);
        }
    }

    @Override
    public int fieldCount() {
        int n = super.fieldCount();
        if (!Strings.equalsNullSafe(itemName, "")) {
            ++n;
        }
        return n;
    }

}
