/*
 * A pose: an array of bones, serialized as a count followed by each bone. create(n) fills it with
 * n new bones at zero positions, which Hazard uses as the working skeleton it blends into.
 * createEmpty leaves bones null, for readField to fill.
 */
package com.teltatra.ragdoll;

import com.teltatra.geom.Vec2;
import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class SlotEntry extends Message {

    // Allocations

    public static  SlotEntry  create(int v) {
        // Each bone gets its own position vector, so interpolateFrom has a destination to write
        // into.
        return new SlotEntry().fillBones(v);
    }
    public static  SlotEntry  createEmpty() {
        return new SlotEntry().clearBones();
    }

    // Public Member Variables

    public Bone[] bones;

    @Override
    public void readField(Reader reader, short tag) {
        switch (tag) {
            case -2556:
                {
                    // A count of -1 restores a null array, although writeFields leaves out the tag
                    // for null instead of writing -1.
                    int count = reader.readInt();
                    if (count == -1) {
                        bones = null;
                        break;
                    }
                    bones = new Bone[count];
                    for (int i = 0; i < count; i++) {
                        bones[i] = (Bone) reader.readObject();
                    }
                    break;
                }
            default:
                super.readField(reader, tag);
                break;
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        // The header is a type identifier, then the field count, then the fields.
        writer.writeInt(-453261748);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        if (bones != null) {
            writer.writeTag((short) -2556);
            writer.writeInt(bones.length);
            for (int i = 0; i < bones.length; i++) {
                writer.writeObject(bones[i]);
            }
        }
    }

    public final Bone  getBone     (int index) {
        // Does no range or null check, so an index outside the array, or a null array, throws.
        return bones[index];
    }

    public final int   getBoneCount(){
        // Returns 0 when bones is null, so callers can size arrays from it without a null check.
        return bones == null ? 0 : bones.length;
    }

    // Init / Restore ----------------------------------------------------------------------------

    public final SlotEntry  clearBones(){
        initBase();
            bones = null;
        return this;
    }

    public final SlotEntry  fillBones(int size){
        initBase();
            bones = new Bone[size];
            for(int i = 0; i < size; i++ ) {
                bones[i] = Bone.create();
                bones[i].position = Vec2.zero();
            }
        return this;
    }

    // Number of fields that writeFields emits
    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        // Adds one for the bones field only when writeFields emits it.
        return bones != null ? count + 1 : count;
    }
}
