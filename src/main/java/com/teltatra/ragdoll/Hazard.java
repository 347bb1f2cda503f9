/*
 * Animates a chain of sticks over a set of bones by blending between stored poses. init needs
 * poses set. It builds a working skeleton the size of pose 0 and one dirty flag per bone. If no
 * sticks were loaded it builds them, links each stick back to this object with its index, then
 * snaps the skeleton to the given pose. stepBetween blends pose a toward pose b into the skeleton
 * and flags bones that differ between the two poses. updateSticks uses those flags to enable only
 * the sticks touching changed bones, then refreshes each stick in the grid. Serialization writes
 * sticks, poses, closed and constraint only when they are not defaults.
 */
package com.teltatra.ragdoll;

import com.teltatra.animation.core.Animation2;
import com.teltatra.geom.Segment;
import com.teltatra.geom.Vec2;
import com.teltatra.group.Listener;
import com.teltatra.game.entity.query.SpatialGrid;
import com.teltatra.game.scene.GameScene;
import com.teltatra.scene.actor.Camera;
import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.QuadRenderer;

public class Hazard extends Message {

    // Allocations

    public static Hazard create() {
        return new Hazard().reset();
    }

    // Private Member Variables

    public SlotEntry        skeleton;

    /**
     * Guards init so it runs once; stepBetween and drawDebug do nothing until it is set.
     */
    public boolean          initialized;
    /**
     * One flag per skeleton bone, set by stepBetween and read by updateSticks.
     */
    public boolean[]        dirty;

    /**
     * A single segment reused by transformAt, so each call overwrites what the previous call
     * returned.
     */
    public Segment          region = Segment.newSegment();

    // Public Member Variables

    public boolean          closed;
    public Listener         constraint;
    public SlotEntry[]      poses;
    public Stick[]          sticks;

    public final void init(int poseIndex) {
        if(!initialized) {
            // stepBetween reads every pose by the skeleton's bone indices, so each pose must hold
            // at least as many bones as pose 0.
            skeleton    = SlotEntry.create(poses[0].getBoneCount());
            dirty       = new boolean[poses[0].getBoneCount()];
            // Sticks read from data are kept as they are; they are built only when none were
            // loaded.
            if(sticks == null){
                buildSticks();
            }
            // Sticks reach bone positions and their neighbours through these back-links, so this
            // loop must run before any stick geometry is used.
            for (int i = 0; i < sticks.length; i++) {
                sticks[i].ragdoll = this;
                sticks[i].index = i;
            }
            // Must be set before stepBetween, which does nothing while this flag is false.
            initialized = true;
            stepBetween(poseIndex, poseIndex, 0);
        }
    }

    public final void buildSticks(){
        // With 5 bones an open chain gets 4 sticks (0-1, 1-2, 2-3, 3-4). A closed chain gets 5,
        // and the last one joins bone 4 back to bone 0.
        final int stickCount = (poses[0]).getBoneCount() - (closed ? 0 : 1);
        sticks = new Stick[stickCount];
        for(int i = 0; i < stickCount; i++) {
            if(!closed || i < stickCount - 1) {
                sticks[i] = Stick.create(i, i + 1);
            } else {

                // Final stick always goes back to the first node
                sticks[i] = Stick.create(i, 0);
            }
        }
    }

    public final void stepBetween(int a, int b, float taper) {
        if(initialized) {
            for(int i = 0; i < skeleton.getBoneCount(); i++) {
                Bone bone0 = poses[a].getBone(i);
                Bone bone1 = poses[b].getBone(i);
                // Compares the two source poses, not the skeleton's previous state, so a bone is
                // dirty whenever poses a and b differ at it, whatever the taper.
                dirty[i] = !bone0.samePosition(bone1);
                skeleton.getBone(i).interpolateFrom(bone0, bone1, taper);
            }
        }
    }

    public final boolean          checkConstraint(Animation2 token) {
        // Returns false when there is no constraint.
        return  constraint != null ? constraint.apply(token, null) : false;
    }

    public final void             setConstraintActive(boolean active) {
        if(constraint != null) {
            constraint.setVisible(active);
        }
    }


    public  final   void    render(GameScene scene) {
        if(constraint != null) {
            constraint.visit(scene);
        }
    }

    public final void drawDebug(Camera camera) {
        if(initialized) {
            // Colour and alpha are set once, then every stick is drawn between its bones'
            // camera-transformed positions.
            QuadRenderer.setColor(0xFF00ff);
            QuadRenderer.setAlpha(1);
            for(int j = 0; j < sticks.length ; j++) {
                Vec2 b0 = camera.transformed(getBone(sticks[j].startNode).position);
                Vec2 b1 = camera.transformed(getBone(sticks[j].endNode ).position);
                QuadRenderer.drawHighlight(b0.x, b0.y, b1.x, b1.y);
            }
        }
    }

    public final void updateSticks(SpatialGrid grid, boolean initial) {
        for(int i = 0; i < sticks.length; i++ ) {
            if(initial) {
                sticks[i].enabled = true;
            } else {
                // For example, stick 2-3 is enabled when bone 2 or bone 3 changed. Uses the values
                // from the last stepBetween, so init must have run.
                sticks[i].enabled = dirty   [sticks[i].startNode] |
                        dirty   [sticks[i].endNode  ];
            }
            // Every stick is refreshed, including disabled ones.
            sticks[i].refresh(grid, true);
        }
    }

    @Override
    public void readField(Reader reader, short tag) {
        switch (tag) {
            case -30953:
                closed = reader.readBool();
                break;
            case 1272:
                {
                    // A count of -1 means a null array. writeFields never writes -1; it leaves out
                    // the tag when the array is null.
                    int count = reader.readInt();
                    if (count == -1) {
                        sticks = null;
                        break;
                    }
                    sticks = new Stick[count];
                    for (int i = 0; i < count; i++) {
                        sticks[i] = (Stick) reader.readObject();
                    }
                    break;
                }
            case 18575:
                constraint = (Listener) reader.readObject();
                break;
            case 27385:
                {
                    int count = reader.readInt();
                    if (count == -1) {
                        poses = null;
                        break;
                    }
                    poses = new SlotEntry[count];
                    for (int i = 0; i < count; i++) {
                        poses[i] = (SlotEntry) reader.readObject();
                    }
                    break;
                }
            default:
                super.readField(reader, tag);
                break;
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        // The header is a type identifier, then the field count, then the fields.
        writer.writeInt(1954761589);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        // Fields may be written in any order because readField dispatches on each tag.
        if (sticks != null) {
            writer.writeTag((short) 1272);
            writer.writeInt(sticks.length);
            for (int i = 0; i < sticks.length; i++) {
                writer.writeObject(sticks[i]);
            }
        }
        if (poses != null) {
            writer.writeTag((short) 27385);
            writer.writeInt(poses.length);
            for (int i = 0; i < poses.length; i++) {
                writer.writeObject(poses[i]);
            }
        }
        if (closed) {
            writer.writeTag((short) -30953);
            writer.writeBool(closed);
        }
        if (constraint != null) {
            writer.writeTag((short) 18575);
            writer.writeObject(constraint);
        }
    }

    // Number of fields that writeFields emits
    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (sticks != null) {
            count++;
        }
        if (poses != null) {
            count++;
        }
        if (closed) {
            count++;
        }
        // Counts the same conditions as writeFields, so the header count stays consistent.
        return constraint != null ? count + 1 : count;
    }

    public final Segment  transformAt(int index) {
        // Returns null for an out-of-range index or no sticks; otherwise it returns the shared
        // region filled with the stick's current bone positions.
        if(sticks != null && region != null && index >= 0 && index < sticks.length) {
            sticks[index].applyEndpoints(region);
            return region;
        }
        return null;
    }

    public final Segment  sampleAt(int index, float taper) {
        if (sticks != null && index >= 0 && index < sticks.length) {
            // A positive taper gives the stick's arc shape; zero or less gives a new straight
            // segment between its bones.
            if(taper > 0){
                return sticks[index].arcTransform(taper);
            }
            else{
                return sticks[index].toTransform();
            }
        }
        return null;
    }
    public final Bone getBone(int index) {
        // The skeleton exists only after init.
        return  skeleton.getBone(index);
    }

    public final int   getStickCount() {
        return sticks == null ? 0 : sticks.length;
    }

    // Init / Restore ----------------------------------------------------------------------------

    public final Hazard reset() {
        // Clears only the serialized fields.
        initBase();
                sticks            = null;
                poses             = null;
                closed            = false;
                constraint        = null;
        return  this;
    }


}
