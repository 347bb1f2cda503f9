/*
 * Holds a list of texture ids and an array of SceneList frames, and converts them to and from the
 * pooled message format one tagged field at a time. readField picks the field by its short tag.
 * writeFields writes a tag and its data only for non-null fields. fieldCount counts those same
 * non-null fields, so the count written by writeHeader matches what follows.
 */
package com.teltatra.anim;

import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class AnimationData extends Message {

    public int[] textureIds;
    public SceneList[] frames;

    /**
     * reinit runs after construction so every new instance starts from the base state with both
     * fields null.
     */
    public static AnimationData create() {
        return new AnimationData().reinit();
    }

    public final AnimationData reinit() {
        initBase();
        textureIds = null;
        frames = null;

        return this;
    }

    @Override
    public void readField(Reader reader, short code) {
        switch (code) {
            case 28582:
                this.textureIds = reader.readInts();
                break;
            case -20695:
                // A length of -1 reads back as a null array; any other value reads that many
                // objects in order. writeFields leaves out a null array entirely, so it never
                // writes -1 itself.
                int __length = reader.readInt();
                if (__length == -1) {
                    this.frames = null;
                } else {
                    this.frames = new SceneList[__length];
                    for (int __i = 0; __i < __length; __i++) {
                        this.frames[__i] = (SceneList) reader.readObject();
                    }
                }
                break;
            default:
                super.readField(reader, code);
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        // The fixed constant comes first, then the field count, then the fields; fieldCount must
        // agree with writeFields or a reader will misparse.
        writer.writeInt(-1027318824);
        writer.writeInt(this.fieldCount());
        this.writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        // Base fields are written before this class's two fields, matching readField, which passes
        // unknown tags to the base.
        super.writeFields(writer);
        if (this.textureIds != null) {
            writer.writeTag((short)28582);
            writer.writeInts(this.textureIds);
        }
        if (this.frames != null) {
            writer.writeTag((short)-20695);
            writer.writeInt(this.frames.length);
            for (int _i = 0; _i < this.frames.length; _i++) {
                writer.writeObject(this.frames[_i]);
            }
        }
    }

    @Override
    public int fieldCount() {
        int __fields = super.fieldCount();
        if (this.textureIds != null) {
            __fields++;
        }
        if (this.frames != null) {
            __fields++;
        }
        return __fields;
    }
}
