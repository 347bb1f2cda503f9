/*
 * An Action that finds a scene node by name and, if isKindOf(5) holds for it, makes it the host
 * scene's tooltip. visit stores the host that apply reads from, so visit must come first.
 * lookupName is serialized as a string under tag 24990. It is written only when
 * Strings.equalsNullSafe says it differs from null, and fieldCount uses the same test.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class NamedLookup extends Action {
    public String lookupName;

    public GameScene host;

    public static NamedLookup createNamedLookup() {
        return new NamedLookup().resetNamedLookup();
    }

    public final NamedLookup resetNamedLookup() {
        reset();
        lookupName = null;
        return this;
    }

    @Override
    public void apply(Animation2 sender, Object userInfo) {
        SceneNode n = host.getManager().findByName(lookupName);
        if (n != null && n.isKindOf(5))
            host.tooltip = n;
    }

    @Override
    public void visit(GameScene newHost) {
        host = newHost;
        super.visit(newHost);
    }


    @Override
    public boolean isClass(int fieldId) {
        switch (fieldId) {
            case 18: return true;
            default: return false;
        }
    }

    @Override
    public boolean isKindOf(int fieldId) {
        switch (fieldId) {
            case 18: return true;
            default: return super.isKindOf(fieldId);
        }
    }

    @Override
    public void readField(Reader stream, short fieldId) {
        switch (fieldId) {
            case 24990:
                lookupName = stream.readString();
                break;
            default:
                super.readField(stream, fieldId);
                break;
        }
    }

    @Override
    public void writeHeader(Writer stream) {
        stream.writeInt(-921270723);
        stream.writeInt(fieldCount());
        writeFields(stream);
    }

    @Override
    public void writeFields(Writer stream) {
        super.writeFields(stream);

        // Null is the reset default and is skipped, so a receiver that never sees tag 24990 keeps
        // null.
        if (!Strings.equalsNullSafe(lookupName, null)) {
            stream.writeTag((short)24990);
            stream.writeString(lookupName);
        }
    }

    @Override
    public int fieldCount() {
        int c = super.fieldCount();

        if (!Strings.equalsNullSafe(lookupName, null))
            c++;

        return c;
    }
}
