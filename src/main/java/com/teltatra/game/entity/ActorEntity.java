/*
 * Scene node that holds three optional listeners (enter, exit, hit), a spawn count and a
 * spawn-once flag, and moves itself to a ray-cast position when it is detached. The fire methods
 * apply the matching listener to this node. attachTo, setActive and prefixName pass the scene, the
 * visibility flag and the name to every listener that is set. Fields are read back by short tag in
 * readField. writeFields writes a field only when it differs from the value initActorEntity sets,
 * and fieldCount applies the same tests, so the count in the header matches the tags that follow.
 * attachTo stores the scene that bindListener later uses.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.geom.Vec2;
import com.teltatra.physics.sweep.shape.PathCursor;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.scene.Transform;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class ActorEntity extends SceneNode {
    public static ActorEntity createActorEntity( )
    { return new ActorEntity( ).initActorEntity( ); }

    public Listener onEnter;
    public Listener onExit;
    public int spawnCount;
    public boolean spawnOnce;
    public Listener onHit;
    public PathCursor pendingSpawn;
    public GameScene world;
    /**
     * Set by bindListener; null when the node named "Inventor" is missing or fails the
     * isKindOf(13) test.
     */
    public Scaled inventor;

    public void fireEnter() {
        if (onEnter != null)
            onEnter.apply(this, null);
    }

    /**
     * When a pending cursor exists and has a path, it is refreshed and its position is copied into
     * the local transform; otherwise the local transform is returned as it is.
     */
    public final Transform spawnActor() {
        if (pendingSpawn != null && pendingSpawn.hasPath())
        {
            pendingSpawn.refresh();
            getLocalTransform().getMatrix().copyFrom(pendingSpawn.getPosition());
        }

        return getLocalTransform();
    }

    public final Scaled getInventor() {
        return inventor;
    }

    public void fireExit() {
        if (onExit != null)
            onExit.apply(this, null);
    }

    public void fireHit() {
        if (onHit != null)
            onHit.apply(this, null);
    }

    /**
     * Resets the node and sets the defaults that writeFields and fieldCount treat as unset: -1 for
     * spawnCount and true for spawnOnce. pendingSpawn, world and inventor are not touched here.
     */
    public final ActorEntity initActorEntity() {
        clearNode();
        this.onEnter = null;
        this.onExit = null;
        this.spawnCount = -1;
        this.spawnOnce = true;
        this.onHit = null;
        return this;
    }

    @Override
    public void bindListener(Action action, Animation2 animation) {
        // Only this action class runs the layer and inventor lookup; every other action goes to
        // the superclass. world is assigned in attachTo, so this branch depends on attachTo having
        // run first.
        if (action.isClass(22))
        {
            world.setLayer(this);
            // take the target of the control node named "Inventor", if there is one
            SceneNode node = getRoot().findByName("Inventor");
            if (node != null && node.isKindOf(13))
                inventor = ((ControlNode)node).faction;
            else
                inventor = null;
        }
        else
            super.bindListener(action, animation);
    }

    @Override
    public void attachTo(GameScene w, SceneNode parent) {
        // The scene is stored before the superclass attaches, so later calls such as bindListener
        // can reach it.
        world = w;

        if (onEnter != null)
            onEnter.visit( w );
        if (onExit != null)
            onExit.visit( w );
        if (onHit != null)
            onHit.visit( w );
        super.attachTo(w, parent);
    }

    @Override
    public void setActive(GameScene w, boolean flag) {
        // Listener visibility follows the flag before the superclass handles the node itself.
        if (onEnter != null)
            onEnter.setVisible(flag);
        if (onExit != null)
            onExit.setVisible(flag);
        if (onHit != null)
            onHit.setVisible(flag);
        super.setActive(w, flag);
    }

    @Override
    public void readField(Reader pr, short fieldId) {
        switch ( fieldId ) {
            case ON_ENTER:
                onEnter = (Listener)pr.readObject( );
                return;
            case ON_EXIT:
                onExit = (Listener)pr.readObject( );
                return;
            case SPAWNCOUNT:
                spawnCount = pr.readInt( );
                return;
            case SPAWNONCE:
                spawnOnce = pr.readBool( );
                return;
            case ON_HIT:
                onHit = (Listener)pr.readObject( );
                return;
            default:
                super.readField( pr, fieldId );
                return;
        }
    }

    private static final short pool_id = 67;
    private static final short ON_ENTER = -16657;
    private static final short ON_EXIT = -5431;
    private static final short SPAWNCOUNT = 20846;
    private static final short SPAWNONCE = 3683;
    private static final short ON_HIT = -13013;

    @Override
    public void writeHeader( Writer pw ) {
        // The header is a fixed integer for this class, then the field count, then the tagged
        // fields; the count must agree with what writeFields emits.
        pw.writeInt(-175114867);
        pw.writeInt(fieldCount( ));
        writeFields( pw );
    }

    @Override
    public void detach(GameScene w, SceneNode parent) {
        // Only spawn-once actors cast a ray on detach; the resulting cursor stays in pendingSpawn
        // for spawnActor to use later.
        if (spawnOnce)
        {
            pendingSpawn = castRay(0.0f, localTransform, true);
            if (pendingSpawn != null)
            {
                // The position is copied because the next line writes the transformed point back
                // into the same vector, which leaves the cursor's own position untouched.
                Vec2 position = Vec2.copyOf(pendingSpawn.getPosition());
                // The hit point is taken through the inverse of the parent's local matrix and
                // stored as this node's world matrix, and markDirty flags the change.
                parent.getLocalTransform().getInverseMatrix().transformPointInto(position, position);
                getWorldTransform().getMatrix().copyFrom(position);
                markDirty(true);
            }
        }
        super.detach(w, parent);
    }

    @Override
    public void writeFields( Writer pw ) {
        // Superclass fields come first. A skipped field keeps the value initActorEntity gives a
        // newly created node on reading, so each skip test must equal that default and match
        // fieldCount.
        super.writeFields( pw );

        if (onEnter != null)
        {
            pw.writeTag( ON_ENTER );
            pw.writeObject( onEnter );
        }
        if (onExit != null)
        {
            pw.writeTag( ON_EXIT );
            pw.writeObject( onExit );
        }
        if (spawnCount != -1)
        {
            pw.writeTag( SPAWNCOUNT );
            pw.writeInt( spawnCount );
        }
        if (!spawnOnce)
        {
            pw.writeTag( SPAWNONCE );
            pw.writeBool( spawnOnce );
        }
        if (onHit != null)
        {
            pw.writeTag( ON_HIT );
            pw.writeObject( onHit );
        }
    }

    @Override
    public void prefixName(String name) {
        if (onEnter != null)
            onEnter.setTag(name);
        if (onExit != null)
            onExit.setTag(name);
        if (onHit != null)
            onHit.setTag(name);
        super.prefixName(name);
    }

    @Override
    public boolean isKindOf(int poolId) {
        // True for this class's own id; any other id is answered by the superclass chain.
        if ( poolId == pool_id ) return true;
        return super.isKindOf(poolId);
    }

    @Override
    public int getClassId() {
        return pool_id;
    }

    @Override
    public int fieldCount( ) {
        // Adds one for each field that writeFields will emit, using the same default tests.
        int _base = super.fieldCount( );
        if (onEnter != null) _base++;
        if (onExit != null) _base++;
        if (spawnCount != -1) _base++;
        if (!spawnOnce) _base++;
        if (onHit != null) _base++;
        return _base;
    }
}
