package com.teltatra.game.entity;

import com.teltatra.animation.core.Timing;
import com.teltatra.stream.gate.Binder;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

/**
 * Stores a pointer to another particle system and hands the range of its active particles to trackRange.
 * Subclasses can override the trackRange function to handle different kinds of behavior.
 */
public class TargetTracker extends SceneNode {
    public String targetName;

    public ParticleSystem target;

    public final TargetTracker initTargetTracker() {
        // Call superclass
        clearNode();

        // Initialize fields
        targetName = null;

        return this;
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        // The target is resolved once at attach time. If the name does not match a node that
        // passes isKindOf(0x34), the target and animator both stay unset.
        SceneNode node = scene.getManager().findByName(targetName);
        if (node != null && node.isKindOf(0x34)) {
            target = (ParticleSystem)node;
            animator = Binder.create(this);
        }
        super.attachTo(scene, parent);
    }

    @Override
    public void bindTiming(Timing timing) {
        // trackRange is called only while persistent and with at least one active particle.
        if (isPersistent()
                && target != null
                && target.getCollision().getActiveCount() > 0) {
            trackRange(
                    target.getCollision().getFirstActive(),
                    target.getCollision().getLastActive()
            );
        }
        super.bindTiming(timing);
    }

    /**
     * This is empty here; subclasses supply the behaviour for the inclusive range from first to
     * last.
     */
    public void trackRange(int first, int last) {

    }

    @Override
    public int getClassId() {
        return 0x41;
    }

    @Override
    public boolean isKindOf(int index) {
        return index == 0x41 ? true : super.isKindOf(index);
    }

    @Override
    public void readField(Reader reader, short field) {
        switch (field) {
            case 7828: {
                targetName = reader.readString();
                break;
            }

            default: super.readField(reader, field);
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(-289261283);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);

        if (!Strings.equalsNullSafe(targetName, null)) {
            writer.writeTag((short) 7828);
            writer.writeString(targetName);
        }
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (!Strings.equalsNullSafe(targetName, null)) {
            ++count;
        }
        return count;
    }

    public static TargetTracker newTargetTracker() {
        return new TargetTracker().initTargetTracker();
    }
}
