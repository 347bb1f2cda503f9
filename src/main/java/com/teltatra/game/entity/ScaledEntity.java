/*
 * Solid, static entity whose scale field serves as a plain radius and which owns an optional
 * effect listener. fireEffect applies that listener with this entity, and ContactTrigger,
 * CounterEntity, ProximityTrigger, TimerTrigger and TouchTrigger call it from their callbacks.
 * attachTo, setActive and prefixName pass the scene, visibility flag and name to the listener
 * before the superclass runs. scale defaults to 100 and is serialized only when changed; effect is
 * serialized only when set.
 */
package com.teltatra.game.entity;

import com.teltatra.draw.Impulses;
import com.teltatra.group.Listener;
import com.teltatra.game.scene.GameScene;
import com.teltatra.scene.actor.Camera;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.QuadRenderer;

public class ScaledEntity extends Cycle {
    public static ScaledEntity createScaledEntity( )
    { return new ScaledEntity( ).initScaledEntity( ); }

    /**
     * Used directly as a radius in onDetach and disable; the local transform's scale is not
     * applied.
     */
    public float scale;
    public Listener effect;

    @Override
    public boolean isSolid() {
        return true;
    }

    public void fireEffect() {
        // A missing effect makes firing a no-op.
        if (effect != null)
            effect.apply(this, null);
    }

    public final ScaledEntity initScaledEntity() {
        initCycle();
        this.scale = 100.0f;
        this.effect = null;
        return this;
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        if (effect != null)
            effect.visit(scene);
        super.attachTo(scene, parent);
    }

    @Override
    public void setActive(GameScene w, boolean flag) {
        if (effect != null)
            effect.setVisible(flag);
        super.setActive(w, flag);
    }

    @Override
    public void onDetach(Camera camera) {
        // The superclass draws first, then a circle of radius scale × camera draw scale is drawn
        // on top, e.g. 100 × 0.5 = 50.
        super.onDetach(camera);

        QuadRenderer.setAlpha(1.0f);
        QuadRenderer.setColor(28416);

        Impulses.drawCircle(camera.transformed(localTransform.getMatrix()), scale * camera.getDrawScale());
    }

    @Override
    public void readField(Reader pr, short fieldId) {
        switch ( fieldId ) {
            case SCALE:
                scale = pr.readFloat( );
                return;
            case EFFECT:
                effect = (Listener)pr.readObject( );
                return;
            default:
                super.readField( pr, fieldId );
                return;
        }
    }

    private static final short pool_id = 76;
    private static final short SCALE = 22460;
    private static final short EFFECT = -26778;

    @Override
    public void writeHeader( Writer pw ) {
        pw.writeInt(-277439438);
        pw.writeInt(fieldCount( ));
        writeFields( pw );
    }

    @Override
    public void writeFields( Writer pw ) {
        super.writeFields( pw );

        // Compared with the default 100 from initScaledEntity; fieldCount must use the same tests.
        if (scale != 100)
        {
            pw.writeTag( SCALE );
            pw.writeFloat( scale );
        }
        if (effect != null)
        {
            pw.writeTag( EFFECT );
            pw.writeObject( effect );
        }
    }
    @Override
    public void prefixName(String name) {
        if (effect != null)
            effect.setTag(name);
        super.prefixName(name);
    }

    @Override
    public boolean isKindOf(int poolId) {
        if ( poolId == pool_id ) return true;
        return super.isKindOf(poolId);
    }

    @Override
    public int getClassId() {
        return pool_id;
    }

    @Override
    public boolean isStatic() {
        return true;
    }

    @Override
    public void disable() {
        // The bounds radius is scale with no camera or transform factor, so the default gives a
        // radius of 100.
        getBounds().setAroundPoint(localTransform.getMatrix(), scale);
    }

    @Override
    public int fieldCount() {
        int _base = super.fieldCount( );
        if (scale != 100) _base++;
        if (effect != null) _base++;
        return _base;
    }
}
