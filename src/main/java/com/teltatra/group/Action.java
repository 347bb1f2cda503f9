/*
 * A serializable message with one persisted flag, _visible, which defaults to true; its other
 * methods are empty or return false. Writing emits a type id, a field count and the tagged fields,
 * and reading assigns fields by tag.
 */
package com.teltatra.group;

import com.teltatra.game.scene.GameScene;
import com.teltatra.animation.core.Animation2;
import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class Action extends Message {
    public boolean _visible;
    public void apply(Animation2 anim, Object value) { }
    public void setVisible(boolean value) { }
    public void visit(GameScene gameScene) { }
    public void setTag(String name) { }
    public boolean isClass(int linkedValue) { return false; }
    public boolean isKindOf(int linkedValue) { return false; }

    public static Action create() {
        return new Action().reset();
    }

    public final Action reset() {
        this.initBase();
        this._visible = true;
        return this;
    }

    @Override
    public void readField(Reader reader, short tag) {
        // Unknown tags go to the base reader, so base fields and this one can arrive in any order.
        switch(tag) {
            case 7516 : {
                this._visible = reader.readBool();
            } break;
            
            default: super.readField(reader, tag);
        }
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        // Only false is written, which matches the true default from reset, so a visible Action
        // adds no field of its own.
        if(!this._visible) {
            writer.writeTag((short)7516);
            writer.writeBool(this._visible);
        }
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        // Counts a field exactly when writeFields emits tag 7516; the two must agree because
        // writeHeader writes this count before the fields.
        if(!this._visible) { count = count + 1; }
        return count;
    }

    // type id, field count, then the fields
    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(-564399871);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

}
