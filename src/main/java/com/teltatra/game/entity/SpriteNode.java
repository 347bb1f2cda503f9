/*
 * Serializes a sized, scaled, rotated node with a frame id on top of SceneNode, under class id 63.
 * initSpriteNode sets the defaults, and writeFields and fieldCount compare against them to leave
 * unchanged values out. readField reads the tags it knows and passes the rest to SceneNode.
 */
package com.teltatra.game.entity;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class SpriteNode extends SceneNode {

    public float width;

    public float height;

    public float scaleX;

    public float scaleY;

    public float rotation;

    public int frameId;

    public static SpriteNode create() {
        return new SpriteNode().initSpriteNode();
    }

    public final SpriteNode initSpriteNode() {
        // SceneNode state is cleared first; the defaults below must match the comparisons in
        // writeFields and fieldCount.
        clearNode();

        width = 64;
        height = 64;

        scaleX = 1;
        scaleY = 1;
        rotation = 0;

        // -1 is the default and is not written; any other id, including 0, is written as an int.
        frameId = -1;

        return this;
    }

    @Override
    public void readField(Reader r, short tag) {
        switch (tag) {
            // Tags 1871, 9991 and 10925 are the same numbers EffectNode uses for its scaleX,
            // scaleY and rotation fields.
            case 10224:
                width = r.readFloat();
                break;
            case 4824:
                height = r.readFloat();
                break;

            case 1871:
                scaleX = r.readFloat();
                break;
            case 9991:
                scaleY = r.readFloat();
                break;
            case 10925:
                rotation = r.readFloat();
                break;

            case -15710:
                frameId = r.readInt();
                break;

            default:
                super.readField(r, tag);
                break;
        }
    }

    @Override
    public void writeHeader(Writer w) {
        w.writeInt(-530295766);
        w.writeInt(fieldCount());
        writeFields(w);
    }

    // only values that differ from their defaults are written, each after its tag
    @Override
    public void writeFields(Writer w) {
        super.writeFields(w);

        if (width != 64) {
            w.writeTag((short) 10224);
            w.writeFloat(width);
        }

        if (height != 64) {
            w.writeTag((short) 4824);
            w.writeFloat(height);
        }

        if (scaleX != 1) {
            w.writeTag((short) 1871);
            w.writeFloat(scaleX);
        }

        if (rotation != 0) {
            w.writeTag((short) 10925);
            w.writeFloat(rotation);
        }

        if (scaleY != 1) {
            w.writeTag((short) 9991);
            w.writeFloat(scaleY);
        }

        if (frameId != -1) {
            w.writeTag((short) -15710);
            w.writeInt(frameId);
        }
    }

    @Override
    public int getClassId() {
        return 63;
    }

    @Override
    public boolean isKindOf(int delay) {
        // Matches 63 here, otherwise asks SceneNode, so the check also succeeds for any id
        // SceneNode.isKindOf accepts.
        if (delay == 63)
            return true;

        return super.isKindOf(delay);
    }

    @Override
    public int fieldCount() {
        // Same conditions as writeFields; for example, width 128 and frameId 3 give
        // super.fieldCount() + 2.
        int count = super.fieldCount();
        if (width != 64) {
            count++;
        }

        if (height != 64) {
            count++;
        }

        if (scaleX != 1) {
            count++;
        }

        if (rotation != 0) {
            count++;
        }

        if (scaleY != 1) {
            count++;
        }

        if (frameId != -1) {
            count++;
        }

        return count;
    }
}
