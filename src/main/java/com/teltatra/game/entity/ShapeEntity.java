/*
 * Entity that owns an optional shape listener used as a point test, a visible flag, and an active
 * flag that isStatic reports. relayChildren saves active and clears it before passing on, and
 * relayChildrenBack restores the saved value, so isStatic returns false between the two calls. The
 * shape listener receives the scene on attach, the visibility flag on setActive and the name on
 * prefixName. writeFields writes only a set shape and a false visible2, matching the defaults from
 * initShapeEntity.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Listener;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class ShapeEntity extends Cycle {
    public static ShapeEntity createShapeEntity( )
    { return new ShapeEntity( ).initShapeEntity( ); }

    public Listener shape;
    public boolean visible2;
    /**
     * Starts true from its initializer; initShapeEntity resets neither it nor wasActive.
     */
    public boolean active = true;
    /**
     * Holds active across a relayChildren and relayChildrenBack pair. A second relayChildren
     * before the restore would save false, and the earlier value would be lost.
     */
    public boolean wasActive;

    public final ShapeEntity initShapeEntity() {
        initCycle();
        this.shape = null;
        this.visible2 = true;
        return this;
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        if (shape != null)
            shape.visit( scene );
        super.attachTo(scene, parent);
    }

    @Override
    public void setActive(GameScene w, boolean flag) {
        if (shape != null)
            shape.setVisible(flag);
        super.setActive(w, flag);
    }

    @Override
    public void readField(Reader pr, short fieldId) {
        switch ( fieldId ) {
            case SHAPE:
                shape = (Listener)pr.readObject( );
                return;
            case VISIBLE:
                visible2 = pr.readBool( );
                return;
            default:
                super.readField( pr, fieldId );
                return;
        }
    }

    private static final short pool_id = 16;
    private static final short SHAPE = 18575;
    private static final short VISIBLE = -19300;

    @Override
    public void writeHeader( Writer pw ) {
        pw.writeInt(685006250);
        pw.writeInt(fieldCount( ));
        writeFields( pw );
    }

    /**
     * Returns the shape listener's result for the given argument, or false when no shape is set.
     */
    public final boolean containsPoint(Animation2 ind) {
        if ( shape != null ) {
            return shape.apply( ind, null );
        }
        return false;
    }
    @Override
    public void writeFields( Writer pw ) {
        super.writeFields( pw );

        if (shape != null)
        {
            pw.writeTag( SHAPE );
            pw.writeObject( shape );
        }
        // Only a false value is written, because true is the default set by initShapeEntity.
        if (!visible2)
        {
            pw.writeTag( VISIBLE );
            pw.writeBool( visible2 );
        }
    }

    @Override
    public void relayChildren(SceneNode w, boolean flag) {
        wasActive = active;
        // Cleared before the superclass call, so isStatic already returns false while that call
        // runs.
        active = false;
        super.relayChildren(w, flag);
    }

    @Override
    public void relayChildrenBack(SceneNode w, boolean flag) {
        active = wasActive;
        super.relayChildrenBack(w, flag);
    }

    @Override
    public void prefixName(String name) {
        if (shape != null)
            shape.setTag( name );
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
        return active;
    }

    @Override
    public int fieldCount() {
        int _base = super.fieldCount( );
        if (shape != null) _base++;
        if (!visible2) _base++;
        return _base;
    }
}
