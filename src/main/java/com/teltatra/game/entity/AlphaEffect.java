/*
 * Moves each rope target point between startIndex and endIndex along the effect's direction ray,
 * by alpha times the frame time on each applyTo call. With fadeIn the shift is tapered near
 * whichever ends are pinned; otherwise all those points get the same shift. Only alpha and fadeIn
 * values that differ from the initAlpha defaults are serialized, after the EffectBase fields.
 */
package com.teltatra.game.entity;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class AlphaEffect extends EffectBase {

    public static AlphaEffect create() { return new AlphaEffect().initAlpha(); }

    /**
     * Sets the defaults that writeFields and fieldCount treat as unwritten, so it must run before
     * readField fills a fresh object or a missing tag would leave the wrong value.
     */
    public final AlphaEffect initAlpha() {
        init();
        alpha = 1.0f;
        fadeIn = true;
        return this;
    }

    public float alpha;       // scales the applied offset

    public boolean fadeIn;    // taper the offset towards both ends of the rope

    @Override public void applyTo(Rope animator, float dt) {

        if (!isActive()) return;

        // The direction from getContext is a unit vector, so for example alpha 2.0 and dt 0.016
        // move a point by 0.032.
        float delta = alpha * dt;
        if (!fadeIn) {
            float opacity = delta;
            for (int i = animator.startIndex(); i < animator.endIndex(); i++) {
                animator.getTargetPoints()[i].addScaled(getContext().getDirection(), opacity);
            }
        }
        else {
            if (animator.segmentCount > 0) {
                // Example with 8 segments: step 0.25, so the first point is scaled by 0.25 when
                // the root is pinned. From opacity 1.0 on, a pinned tip scales by 2 - opacity, for
                // example 0.25 at 1.75. Unpinned ends always get the full delta.
                float step = 2.0f / animator.segmentCount;
                // Starting at step rather than zero means the first point is never left unmoved,
                // and a value of exactly 1.0 falls into the end branch with factor 1.0.
                float opacity = step;
                for (int i = animator.startIndex(); i < animator.endIndex(); i++, opacity += step) {
                    if (opacity < 1.0f) {
                        // begin portion of curve
                        if (animator.rootPinned) animator.getTargetPoints()[i].addScaled(getContext().getDirection(), delta * opacity);
                        else animator.getTargetPoints()[i].addScaled(getContext().getDirection(), delta);
                    }
                    else {
                        // end portion of curve
                        if (animator.tipPinned) animator.getTargetPoints()[i].addScaled(getContext().getDirection(), delta * (2.0f - opacity));
                        else animator.getTargetPoints()[i].addScaled(getContext().getDirection(), delta);
                    }
                }
            }
        }
    }

    @Override public int getClassId() { return 0x55; }

    @Override public boolean isKindOf(int id) {
        return (id == 0x55) ? true : super.isKindOf(id);
    }

    @Override public void writeHeader(Writer w) { w.writeInt(-1500157230); w.writeInt(fieldCount()); writeFields(w); }
    @Override public void writeFields(Writer w) {
        super.writeFields(w);
        // Exact float comparison: any alpha other than 1.0f, however close, is written.
        if (alpha != 1.0f) { w.writeTag( (short) -23484 );      w.writeFloat(alpha); }
        if (fadeIn != true) { w.writeTag( (short) -23939 );      w.writeBool(fadeIn); }
    }
    /**
     * Must count exactly the tags writeFields emits, because writeHeader writes this count before
     * the fields themselves.
     */
    @Override public int fieldCount() {  int c = super.fieldCount();
        if (alpha != 1.0f) c++;
        if (fadeIn != true) c++;
        return c;
    }
    @Override public void readField(Reader r, short tag) {
        switch (tag) {
            case -23939: fadeIn = r.readBool();
                break;
            case -23484: alpha = r.readFloat();
                break;
            default:
                super.readField(r, tag);
                break;
        }
    }

}
