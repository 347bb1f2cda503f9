/*
 * Action that fires the exit of a TextElement trigger chosen by handlerName. visit stores the
 * scene and scans the manager's particleTypes for elements of class id 0x60. It picks one whose
 * text equals handlerName or, failing that, the last one with no text. apply calls fireExit on it
 * only while the scene reports handlerName's sprite as active. handlerName uses tag -6751 and is
 * omitted when empty.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.game.scene.GameScene;
import com.teltatra.engine.view.sprite.TextElement;
import com.teltatra.engine.view.sprite.TriggerBase;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class HandlerAction extends Action {

    public GameScene scene;
    /**
     * Not cleared at the start of visit, so if no element qualifies it keeps any earlier value.
     */
    public TextElement handler;

    public String handlerName;

    public HandlerAction() {
    }


    public static HandlerAction create() {
        return new HandlerAction().initDefaults();
    }

    public final HandlerAction initDefaults() {
        reset();
        handlerName = "";
        return this;
    }

    @Override
    public boolean isClass(int index) {
        return index == 39;
    }

    @Override
    public boolean isKindOf(int index) {
        if (index ==39) {
            return true;
        } else {
            return super.isKindOf(index);
        }
    }

    @Override
    public void readField(Reader r, short tag) {
        switch (tag) {
        case -6751:
            handlerName = r.readString();
            break;
        default:
            super.readField(r, tag);
            break;
        }
    }

    @Override
    public void apply(Animation2 animation, Object target) {
        // Both checks must pass: the name must be active in the scene and visit must have found a
        // handler.
        if (scene.isSpriteActive(handlerName) && handler != null) {
            handler.fireExit(animation);
        }
    }

    @Override
    public void visit(GameScene g) {
        scene = g;
        if (scene.getManager().particleTypes != null) {
            // Example: elements with text "", "door", "" and handlerName "door" select the second
            // element and stop; with handlerName "gate" the loop runs to the end and the third
            // element is kept.
            for (int i = 0; i < scene.getManager().particleTypes.length; i++) {
                TriggerBase t = scene.getManager().particleTypes[i];
                // The cast below relies on every trigger with getClassId() of 0x60 being a
                // TextElement.
                if (t.getClassId() == 0x60) {
                    TextElement e = (TextElement) t;
                    // an element without text is a fallback; a matching name ends the search
                    if (Strings.equalsNullSafe(e.text, null) || Strings.equalsNullSafe(e.text, "")) {
                        handler = e;
                    } else if (!Strings.equalsNullSafe(e.text, null) && Strings.compare(e.text, handlerName) == 0) {
                        handler = e;
                        break;
                    }
                }
            }
        }
        super.visit(g);
    }

    @Override
    public void writeHeader(Writer w) {
        w.writeInt(-28943225);
        w.writeInt(fieldCount());
        writeFields(w);
    }

    @Override
    public void writeFields(Writer w) {
        super.writeFields(w);
        if (!Strings.equalsNullSafe(handlerName, "")) {
            w.writeTag((short) -6751);
            w.writeString(handlerName);
        }
    }

    @Override
    public int fieldCount() {
        int n = super.fieldCount();
        // Uses the same condition as writeFields, so the header count equals the tags written.
        if (!Strings.equalsNullSafe(handlerName, "")) {
            ++n;
        }
        return n;
    }

}
