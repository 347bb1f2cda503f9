package com.teltatra.game.entity;

import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

/**
 * Stores a reference to another scene node, looked up by name.
 */
public class LinkedTarget extends Entity {
    // The name of the target to track.
    public String targetName;

    public Scaled target;

    /**
     * The lookup happens lazily and its result is cached. A node that is missing or fails
     * isKindOf(9) leaves target null, so the lookup is tried again on the next call.
     */
    public final Scaled getTarget() {
        if (!Strings.equalsNullSafe(targetName, null)
                && target == null) {
            SceneNode node = getRoot().findByName(targetName);
            // The cast to Scaled relies on isKindOf(9) having passed.
            if (node != null && node.isKindOf(9)) {
                target = (Scaled)node;
            }
        }
        return target;
    }

    public final LinkedTarget initLinkedTarget() {
        // Reset inherited fields
        init();

        // Initialize fields
        targetName = null;

        return this;
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        super.attachTo(scene, parent);
    }

    @Override
    public int getClassId() {
        return 0x29;
    }

    @Override
    public boolean isKindOf(int index) {
        return index == 0x29 ? true : super.isKindOf(index);
    }

    @Override
    public void readField(Reader reader, short field) {
        switch (field) {
            case 6555: {
                targetName = reader.readString();
                break;
            }

            default: super.readField(reader, field);
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(-517738994);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);

        // A null name is treated as unset, so it is neither written nor counted.
        if (!Strings.equalsNullSafe(targetName, null)) {
            writer.writeTag((short) 6555);
            writer.writeString(targetName);
        }
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        // This condition has to stay identical to the one in writeFields, because the header count
        // is written before the fields.
        if (!Strings.equalsNullSafe(targetName, null)) {
            ++count;
        }
        return count;
    }

    public static LinkedTarget newLinkedTarget() {
        return new LinkedTarget().initLinkedTarget();
    }
}
