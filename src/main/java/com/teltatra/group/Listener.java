/*
 * Forwards visit, setVisible, setTag and apply to an array of Action children, in array order. The
 * array is serialized under one tag as a length followed by each child object, and a null array is
 * left out of the stream entirely.
 */
package com.teltatra.group;

import com.teltatra.game.scene.GameScene;
import com.teltatra.animation.core.Animation2;
import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class Listener extends Message {
    /**
     * May be null, meaning no children; when it is non-null, every entry must be non-null, because
     * the forwarding loops call each entry directly.
     */
    public Action[] children;
    public final void visit(GameScene gameScene) {
        if(children != null){
            for(int i = 0;i < children.length;i++) {
                children[i].visit(gameScene);
            }
        }
    }
    public final void setVisible(boolean value_) {
        if(children != null){
            for(int i = 0;i < children.length;i++) {
                children[i].setVisible(value_);
            }
        }
    }
    /**
     * Returns true whenever there is at least one child, whatever the children do with the call; a
     * null or empty array gives false.
     */
    public final boolean apply(Animation2 anim, Object value) {
        boolean result = false;
        if(children != null && children.length > 0) {
            for(int i=0;i < children.length;i++){
                children[i].apply(anim, value);
            }
            result = true;
        }
        return result;
    }
    public final void setTag(String key) {
        if(children != null){
            for(int i = 0;i < children.length;i++) {
                children[i].setTag(key);
            }
        }
    }

    public static Listener create() {
        return new Listener().reset();
    }

    public final Listener reset() {
        this.initBase();
        this.children = null;
        return this;
    }

    @Override
    public void readField(Reader reader, short tag) {
        switch(tag) {
            case 646 : {
                // A count of -1 restores null; any other count allocates the array and reads that
                // many objects, and each one must be an Action or the cast throws.
                int count = reader.readInt();
                if(count == -1) {
                    this.children = null;
                } else {
                    this.children = new Action[count];
                    for(int i=0;i < count;i++){
                        this.children[i] = (Action)reader.readObject();
                    }
                }
            } break;
            
            default: super.readField(reader, tag);
        }
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        // A null array writes no tag and no count, and reset leaves children null, so a null array
        // stays null after a write and a read.
        if(children != null) {
            writer.writeTag((short)646);
            writer.writeInt(children.length);
            for(int i=0;i < children.length;i++){
                writer.writeObject(children[i]);
            }
        }
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        // Adds one field for the children tag under the same condition as writeFields, since
        // writeHeader writes this count before the fields.
        if(this.children != null) { count = count + 1; }
        return count;
    }

    // type id, field count, then the fields
    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(-1518197852);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

}
