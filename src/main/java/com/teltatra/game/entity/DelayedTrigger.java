/*
 * Holds a listener plus two delay values and fires that listener on request, forwarding scene
 * attachment, activation and name prefixing to the listener before the base node handles them.
 * Fields are stored in a tagged stream: writeFields emits only values that differ from the
 * defaults set in init, fieldCount counts the same cases, and readField maps each tag back to its
 * field.
 */
package com.teltatra.game.entity;

import com.teltatra.group.Listener;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class DelayedTrigger extends SceneNode
{
    /**
     * -1 marks the value as unset, and with that value writeFields and fieldCount both skip it.
     */
    public int delayFrames;
    public float delay;
    public Listener trigger;

	public static DelayedTrigger create() {
		return new DelayedTrigger().init();
	}

    @Override
    public boolean isUpdatable () {
        return false;
    }

    /**
     * Passes this node and a null second argument to the listener, and does nothing when no
     * listener is set.
     */
    public final void fire()
    {
        if (trigger != null) {
            trigger.apply(this, null);
        }
    }

	public final DelayedTrigger init() {
		clearNode();
		delayFrames = -1;
		delay = 0.0f;
		trigger = null;
		return this;
	}
	/**
	 * The listener is visited with the scene before the base attach runs.
	 */
	@Override
	public void attachTo(final GameScene scene, final SceneNode parent) {
		if (trigger != null) {
            trigger.visit(scene);
        }
        
        super.attachTo(scene, parent);
    }

    @Override
    public void setActive(GameScene scene, boolean active)
    {
        if (trigger != null) {
            trigger.setVisible(active);
        }
        super.setActive(scene, active);
    }

	@Override
    public void writeFields(final Writer writer) {
        super.writeFields(writer);
        if (delayFrames != -1)
        {
            writer.writeTag((short) -894);
            writer.writeInt(delayFrames);
        }
        if (delay != 0)
        {
            writer.writeTag((short) 30722);
            writer.writeFloat(delay);
        }
        if (trigger != null)
        {
            writer.writeTag((short) 28290);
            writer.writeObject(trigger);
        }
    }

    @Override
    public void prefixName(final String prefix) {
        if (trigger != null) {
            trigger.setTag(prefix);
        }

        super.prefixName(prefix);
    }


    @Override
    public boolean isKindOf(final int typeID) {
        return typeID == 48 ? true : super.isKindOf(typeID);
    }

    @Override
    public int getClassId() {
        return 48;
    }

    /**
     * Must test the same conditions as writeFields so the count written by writeHeader equals the
     * number of tagged fields that follow; for example delayFrames 5 with delay 0 and no trigger
     * adds exactly one.
     */
    @Override
    public int fieldCount() {
        int fields = super.fieldCount();
        if (delayFrames != -1) {
            fields ++;
        }
        if (delay != 0.0f) {
            fields ++;
        }
        if (trigger != null) {
            fields ++;
        }

        return fields;
    }

    @Override
    public void readField(final Reader reader, final short fieldID) {
        switch (fieldID) {
            case -894:
                delayFrames = reader.readInt();
                break;
            case 30722:
                delay = reader.readFloat();
                break;
            case 28290:
                trigger = (Listener) reader.readObject();
                break;
            default:
                super.readField(reader, fieldID);
                break;
        }
    }

	/**
	 * Writes a fixed class marker, then the field count, then the fields themselves.
	 */
	@Override
	public void writeHeader(final Writer writer) {
		writer.writeInt(-1814643320);
        writer.writeInt(this.fieldCount());
        writeFields(writer);
	}
}
