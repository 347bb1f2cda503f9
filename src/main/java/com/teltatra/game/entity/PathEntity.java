/*
 * Scene node that treats its children of kind 38 as the ordered nodes of a path. attachTo collects
 * those children into nodes, records whether they share one class id, and builds a Catmull-Rom
 * interpolator whose tension is the speed field; detach then captures each node's position into
 * nodePositions. distanceAlongPath maps a point to a segment index plus a fraction, using straight
 * segments between the nodes. positionAlongPath turns a parameter into a point through the
 * interpolator, so it relies on state from both attachTo and detach. speed is the only field it
 * serializes itself.
 */
package com.teltatra.game.entity;

import com.teltatra.geom.Segment;
import com.teltatra.geom.Vec2;
import com.teltatra.animation.CatmullRomSpline;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;

public class PathEntity extends SceneNode {
    public static PathEntity createPathEntity( )
    { return new PathEntity( ).initPathEntity( ); }

    public float speed;
    public int nodeType;
    public boolean uniformNodeType;
    public Entity[] nodes;
    public Vec2[] nodePositions;
    public CatmullRomSpline pathInterpolator;

    // Returns ID of closest node, fractional param between this and the next node
    public final float distanceAlongPath(Vec2 point) {
        // Null or empty nodes give 0.
        float toReturn = 0.0f;
        if (nodes != null && nodes.length > 0) {
            //find segment that we're nearest to
            Segment seg = Segment.newSegment();
            int segA = -1;
            float minDist = 0.0f;
            // Each pair of neighbouring nodes is checked, and the strict comparison keeps the
            // earlier segment on ties. A path with one node has no pair, so segA stays -1 and the
            // result is 0.
            for (int i = 0; i < nodes.length - 1; ++i) {
                seg.setEndpoints(nodes[i + 0].getLocalTransform().getMatrix(), nodes[i + 1].getLocalTransform().getMatrix());
                float dist = MathUtil.absFloat(seg.signedDistance(point, null, null));
                if (segA < 0 || dist < minDist) {
                    segA = i;
                    minDist = dist;
                }
            }

            if (segA >= 0)
            {
                // The endpoints are set again because seg still holds the last pair from the loop.
                // Example: if the nearest pair is nodes 2 and 3 and the projection parameter is
                // 0.25, the result is 2.25.
                seg.setEndpoints(nodes[segA].getLocalTransform().getMatrix(), nodes[segA + 1].getLocalTransform().getMatrix());
                toReturn = (float)segA + seg.projectParam(point);
            }
        }
        return toReturn;
    }

    public final Vec2 positionAlongPath(float distNormalized)
    {
        // Stays at (0, 0) when no interpolator has been built.
        Vec2 toReturn = Vec2.of(0.0f, 0.0f);
        if (pathInterpolator != null)
            pathInterpolator.interpolateVector(nodePositions, distNormalized, toReturn);
        return toReturn;
    }

    public final Entity[] getNodes() {
        return nodes;
    }

    public final CatmullRomSpline getPathInterpolator() {
        return pathInterpolator;
    }

    public final boolean isUniformNodeType() {
        return uniformNodeType;
    }

    public final int getNodeType() {
        return nodeType;
    }

    public final PathEntity initPathEntity() {
        clearNode();
        this.speed = 0.0f;
        return this;
    }

    @Override
    public void attachTo(GameScene w, SceneNode parent) {
        if (children != null) {
            // count the children of node type 38, which make up the path
            int cNumNodes = 0;
            for (int i = 0; i < children.length; ++i)
                if (children[i].isKindOf(38))
                    ++cNumNodes;
            // When no child matches, nodes keeps its earlier value and the loop below adds
            // nothing.
            if (cNumNodes > 0)
                nodes = new Entity[cNumNodes];
            //construct array
            uniformNodeType = true;
            nodeType = 0;
            int cAddIdx = 0;
            for (int i = 0; i < children.length; ++i)
                if (children[i].isKindOf(38)) {
                    nodes[cAddIdx] = (Entity)children[i];
                    // nodeType takes the class id of the first path node; any later node with a
                    // different id clears uniformNodeType.
                    if (nodeType == 0)
                        nodeType = nodes[cAddIdx].getClassId();
                    if (nodes[cAddIdx].getClassId() != nodeType)
                        uniformNodeType = false;
                    ++cAddIdx;
                }

            // Speed is passed as the spline tension, and the interpolator is rebuilt on every
            // attach that has children.
            pathInterpolator = CatmullRomSpline.createWithTension(speed);
        }
        super.attachTo(w, parent);
    }

    @Override
    public void readField(Reader pr, short fieldId) {
        switch ( fieldId ) {
            case PATHSPEED:
                speed = pr.readFloat( );
                return;
            default:
                super.readField( pr, fieldId );
                return;
        }
    }

    private static final short pool_id = 42;
    private static final short PATHSPEED = -3989;

    @Override
    public void writeHeader( Writer pw ) {
        pw.writeInt(1711726187);
        pw.writeInt(fieldCount( ));
        writeFields( pw );
    }

    @Override
    public void detach(GameScene w, SceneNode parent) {
        if (nodes != null)
        {
            // Reallocated on each detach so that its length matches the current nodes array.
            nodePositions = new Vec2[nodes.length];
            for (int i = 0; i < nodes.length; ++i)
                nodePositions[i] = nodes[i].getLocalTransform().getMatrix();
        }
        super.detach(w, parent);
    }

    @Override
    public void writeFields( Writer pw ) {
        super.writeFields( pw );

        // Written only when non-zero, which matches the 0 set in initPathEntity and the test in
        // fieldCount.
        if (speed != 0)
        {
            pw.writeTag( PATHSPEED );
            pw.writeFloat( speed );
        }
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
    public int fieldCount() {
        int _base = super.fieldCount( );
        if (speed != 0) _base++;
        return _base;
    }
}
