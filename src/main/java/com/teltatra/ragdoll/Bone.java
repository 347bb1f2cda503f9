/*
 * A serializable bone that holds a position, an active flag and a label. clearFields sets the
 * defaults: null position, active true and null label. writeFields writes a tagged field only when
 * it differs from its default, and fieldCount tests the same conditions, so the count in the
 * header matches the fields that follow. readField restores fields by tag and passes unknown tags
 * to the base class. Hazard uses interpolateFrom and samePosition to blend pose bones into its
 * working skeleton.
 */
package com.teltatra.ragdoll;

import com.teltatra.geom.Vec2;
import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class Bone extends Message {

    // Allocations

    public static Bone      create() {
        // Starts from clearFields, so a bone built here and then read has default values for any
        // tag that is absent from the stream.
        return new Bone().clearFields();
    }

    // Public Member Variables

    public Vec2       position;
    public boolean    active;
    public String     label;

    public final     Bone  clearFields(){
        initBase();
                position    =   null;
                // Defaults to true, which is why writeFields emits this flag only when it is
                // false.
                active      =   true;
                label       =   null;
        return this;
    }

    @Override
    public void readField(Reader reader, short tag) {
        switch (tag) {
            case 12073:
                label = reader.readString();
                break;
            case 14841:
                position = (Vec2) reader.readObject();
                break;
            case 24458:
                active = reader.readBool();
                break;
            default:
                super.readField(reader, tag);
                break;
        }
    }

    @Override
    public void writeHeader(Writer stream) {
        // The header is a type identifier, then the field count, then the fields, so fieldCount
        // must agree with writeFields.
        stream.writeInt(1332282715);
        stream.writeInt(fieldCount());
        writeFields(stream);
    }

    @Override
    public void writeFields(Writer stream)
    {
        super.writeFields(stream);
        if(position  != null) { stream.writeTag((short) 14841); stream.writeObject(position ); }
        // Written only when false; a bone that starts from clearFields reads a missing tag back as
        // true.
        if(!active          ) { stream.writeTag((short) 24458); stream.writeBool  (active   ); }
        if(!Strings.equalsNullSafe(label, null)) { stream.writeTag((short) 12073); stream.writeString(label    ); }
    }

    // Number of fields that writeFields emits
    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (position != null) {
            count++;
        }
        if (!active) {
            count++;
        }
        // Tests the same conditions as writeFields. For example, a set position, active false and
        // a null label give the base count plus 2.
        return !Strings.equalsNullSafe(label, null) ? count + 1 : count;
    }

    public final void interpolateFrom(Bone a, Bone b, float taper) {
        // Only the position is blended; active and label are untouched. This bone's own position
        // object is passed as the destination, which SlotEntry.fillBones creates for skeleton
        // bones.
        Vec2.lerpInto(a.position, b.position, this.position, taper);
    }

    /**
     * Compares the POSITION of this bone to another bones
     * @return bool True if the same, otherwise false
     */

    public final boolean samePosition(Bone bone2) {
        // Uses exact float equality with no tolerance, and dereferences both positions, so neither
        // bone may have a null position.
        return (bone2.position.x == this.position.x &&
                bone2.position.y == this.position.y );
    }

}
