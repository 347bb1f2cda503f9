/*
 * Hands this node's transform to an EffectResolver on each timing step while the node is
 * persistent, and keeps an index that touch-down and touch-up calls shift. attachTo must run
 * first, as it creates the animator and the effect that bindTiming uses. A propagateAlpha value
 * other than trackedIndex sets a suppressed flag that makes isPersistent return false until
 * refreshTree clears it. startValue and count default to -1 and 0 and are serialized only when
 * they differ.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Timing;
import com.teltatra.stream.gate.Binder;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.skill.effects.EffectResolver;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

/**
 * Applies an effect on every timing step while persistent.
 */
public class Emitter extends Entity {
    // Starting value of the tracked index.
    public int startValue;

    /**
     * Created from the scene timeline in attachTo and null before that call.
     */
    public EffectResolver effect;

    public int count;

    public boolean suppressed;

    public int trackedIndex;

    public int baseIndex;

    /**
     * Distance saved by onTouchDown and added to bind again in onTouchUp.
     */
    public int offset;

    public final Emitter initEmitter() {
        // Reset inherited fields
        init();

        // Initialize fields
        startValue = -1;
        count = 0;

        return this;
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        animator = Binder.create(this);
        effect = EffectResolver.createFor(scene.getTimeline());
        super.attachTo(scene, parent);
    }

    @Override
    public void bindTiming(Timing timing) {
        if (isPersistent()) {
            effect.collect(
                    getRoot().startMarker, localTransform.getMatrix(),
                    localTransform.getMatrix(), 1.0f, 0x51, this
            );
        }
        // Both indices return to startValue on every step, after the effect call, so shifts made
        // by touch calls last only until the next step.
        baseIndex = startValue;
        trackedIndex = startValue;
        super.bindTiming(timing);
    }

    public int getTrackedIndex() {
        return trackedIndex;
    }

    @Override
    public void refreshTree() {
        suppressed = false;
        super.refreshTree();
    }

    @Override
    public void propagateAlpha(int alpha) {
        if (trackedIndex != alpha) {
            suppressed = true;
        }
        super.propagateAlpha(alpha);
    }

    @Override
    public boolean isPersistent() {
        return suppressed ? false : super.isPersistent();
    }

    @Override
    public void onTouchDown(int index, int bind) {
        // A baseIndex of -1 turns tracking off. If the touched index is the tracked one it becomes
        // -1; otherwise, with index below bind, it moves to bind plus the old distance: tracked 5,
        // index 3 and bind 7 give offset 2 and tracked 9.
        if (baseIndex != -1) {
            offset = trackedIndex - index;
            if (trackedIndex == index) {
                trackedIndex = -1;
            } else if (index < bind) {
                trackedIndex = bind + offset;
            }
        }
        super.onTouchDown(index, bind);
    }

    @Override
    public void onTouchUp(int index, int bind) {
        if (baseIndex != -1) {
            // A -1 left by onTouchDown takes bind directly, so tracked 5 touched down at 5 and
            // released with bind 8 ends as 8; otherwise, with index above bind, the saved offset
            // is added to bind.
            if (trackedIndex == -1) {
                trackedIndex = bind;
            } else if (index > bind) {
                trackedIndex = bind + offset;
            }
        }
        super.onTouchUp(index, bind);
    }

    @Override
    public int getClassId() {
        return 0x28;
    }

    @Override
    public boolean isKindOf(int index) {
        return index == 0x28 ? true : super.isKindOf(index);
    }

    @Override
    public void readField(Reader reader, short field) {
        switch (field) {
            case 13599: {
                startValue = reader.readInt();
                break;
            }

            case 6438: {
                count = reader.readInt();
                break;
            }

            default: super.readField(reader, field);
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(2017629310);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);

        if (startValue != -1) {
            writer.writeTag((short) 13599);
            writer.writeInt(startValue);
        }

        if (count != 0) {
            writer.writeTag((short) 6438);
            writer.writeInt(count);
        }
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (startValue != -1) {
            ++count;
        }
        // this.count names the field, because the local count shadows it here.
        if (this.count != 0) {
            ++count;
        }
        return count;
    }

    public static Emitter newEmitter() {
        return new Emitter().initEmitter();
    }
}
