/*
 * One segment of a Hazard chain, joining two bone indices of its skeleton and registered as a
 * static item in a spatial grid. Hazard sets ragdoll and index during init. Every geometric method
 * reads live bone positions through that back-link, so init must run first. Neighbour lookups wrap
 * around only when the chain is closed. getNormal caches the direction and normal, and disable
 * clears the normal. arcTransform combines this stick's normal with its neighbours' normals to
 * build a tapered arc.
 */
package com.teltatra.ragdoll;

import com.teltatra.geom.Arc;
import com.teltatra.geom.Segment;
import com.teltatra.geom.Vec2;
import com.teltatra.game.entity.query.GridItem;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;

public class Stick extends GridItem {

    /**
     * A scratch segment shared by all sticks and filled by getNormal, so initIdentity must run
     * before any normal is computed.
     */
    public static Segment identity;

    public Vec2    normal;
    public int     index;
    public Hazard  ragdoll;
    public Vec2    direction;

    /**
     * A value of -1, set by clearNodes, means unset, and that end is left out of serialization.
     */
    public int     startNode;
    public int     endNode;

    public static void initIdentity() {
        identity = Segment.newSegment();
    }

    public static Stick create(int start, int end) {
        return new Stick()
                .setNodes(start, end);
    }

    public static Stick createEmpty() {
        return new Stick()
                .clearNodes();
    }

    public final Stick setNodes(int start, int end) {
        reset();
        this.startNode = start;
        this.endNode   = end;
        return this;
    }

    public final Stick clearNodes() {
        reset();
        startNode = -1;
        endNode   = -1;
        return this;
    }

    @Override public boolean isStatic() {
        return true;
    }

    @Override public int getClassId() {
        // Class id 4, which isKindOf also matches.
        return 4;
    }

    @Override public boolean isKindOf(int kind) {
        return kind == 4 ? true : super.isKindOf(kind);
    }

    @Override public void readField(Reader reader, short tag) {
        switch (tag) {
            case -28630:
                startNode = reader.readInt();
                break;
            case 22681:
                endNode = reader.readInt();
                break;
            default:
                super.readField(reader, tag);
                break;
        }
    }

    @Override public void writeHeader(Writer writer) {
        writer.writeInt(390403649);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    @Override public void writeFields(Writer writer) {
        super.writeFields(writer);
        // Unset (-1) nodes are skipped here and in fieldCount alike.
        if (startNode != -1) {
            writer.writeTag((short) -28630);
            writer.writeInt(startNode);
        }
        if (endNode != -1) {
            writer.writeTag((short) 22681);
            writer.writeInt(endNode);
        }
    }

    // Number of fields that writeFields emits
    @Override public int fieldCount() {
        int count = super.fieldCount();
        if (startNode != -1) {
            count++;
        }
        return endNode != -1 ? count + 1 : count;
    }

    public final Stick getNextStick() {
        int index;
        if(ragdoll != null) {
            index = this.index + 1;
            // If the chain is open - return null, else wrap
            if(index >= ragdoll.getStickCount()) {
                if (!ragdoll.closed) {
                    return null;
                }
                index = 0;
            }
            return ragdoll.sticks[index];
        }
        return null;
    }

    public final Stick getPreviousStick() {
        int index;
        if(ragdoll != null) {
            index = this.index - 1;
            // If the chain is open - return null, else wrap
            if(index < 0) {
                if (!ragdoll.closed) {
                    return null;
                }
                index = ragdoll.getStickCount() - 1;
            }
            return ragdoll.sticks[index];
        }
        return null;
    }

    public final Segment applyEndpoints(Segment segment) {
        segment.setEndpoints(ragdoll.getBone(startNode).position, ragdoll.getBone(endNode).position);
        return segment;
    }


    public  final  Vec2      getStartPoint(){
        return  ragdoll.getBone(startNode).position;
    }

    public final  Segment   toTransform(){
        Segment ret =  Segment.between(ragdoll.getBone(startNode).position, ragdoll.getBone(endNode).position);
        return  ret;
    }

    public final Vec2 getNormal() {
        if(normal == null || direction == null) {
            // The normal is the direction rotated by a quarter turn: direction (1,0) gives normal
            // (0,-1). It stays cached until disable clears it.
            direction = Vec2.copyOf(applyEndpoints(identity).getDirection());
            direction.normalize();
            normal = Vec2.of(direction.y, -direction.x);
        }
        return normal;
    }

    @Override public void disable() {
        Vec2 start = ragdoll.getBone(startNode).position;
        Vec2 end   = ragdoll.getBone(endNode  ).position;
        // Recomputes the bounds from the current endpoints with no padding, and clears the normal
        // so the next getNormal reflects moved bones.
        getBounds().setPadded(start, end, 0);
        normal = null;
    }

    public final int nextIndex(){
        // Returns -1 at the end of an open chain, and 0 (a wrap) when the chain is closed.
        return index < ragdoll.getStickCount()-1 ? index+1 : (ragdoll.closed ? 0 : -1);
    }

    public final Segment arcTransform(float taper) {

        float nx = 0;
        float px = 0;

        // Must come first because it also fills direction, which the end tests below use.
        Vec2 normal = this.getNormal();
        Stick nextS = getNextStick();
        Stick prevS = getPreviousStick();

        // An end with no neighbour, as in an open chain, falls back to this stick's own normal.
        Vec2  nextN =   Vec2.copyOf(nextS != null ? nextS.getNormal() : normal);
        Vec2  prevN =   Vec2.copyOf(prevS != null ? prevS.getNormal() : normal);

        // Average each neighbour's normal with this stick's normal
        nextN.addInPlace(normal).normalize();
        prevN.addInPlace(normal).normalize();
        // The absolute cosine between this normal and the averaged one; a straight continuation
        // gives 1.
        float nd = MathUtil.absFloat(normal.dot(nextN));
        float pd = MathUtil.absFloat(prevN.dot(normal));

        // Each end is either rounded (offset along the normal, with an arc angle)
        // or mitered along the averaged normal
        if(direction.dot(nextN) >= 0) {
            // Clamping keeps nd inside the domain of acos when rounding pushes it slightly past 1.
            if(nd > 1) nd = 1;
            if(nd < -1) nd = -1;
            nextN.copyFrom(normal).scale(taper);
            nx =  MathUtil.acosTurns(nd) * (float) Math.PI * 2 * taper;
        } else {
            // Miter: scaling the averaged normal by taper/nd makes its projection onto the normal
            // equal taper, so nd = 0.5 gives length 2 × taper.
            nextN.scale((1f / nd) * taper);
            nx  =   0;
        }
        // The start end uses the opposite sign test, since the previous stick lies behind the
        // direction.
        if( prevN.dot(direction) <= 0 ) {
            if(pd > 1) pd = 1f;
            if(pd < -1) pd = -1f;
            prevN.copyFrom(normal).scale(taper);
            px = MathUtil.acosTurns(pd) * (float) Math.PI * 2 * taper;
        } else {
            prevN.scale((1f / pd) * taper);
        }

        // Both ends are offset from the live bone positions; px is the arc angle at the start and
        // nx at the end.
        return Arc.newArc(
                prevN.addInPlace(ragdoll.getBone(startNode).position),
                nextN.addInPlace(ragdoll.getBone(endNode  ).position),
                taper,
                px,
                nx
        );
    }

}
