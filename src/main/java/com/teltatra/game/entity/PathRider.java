/*
 * PathRider is a follower that is confined to a path child, with its place kept as a fractional
 * node index. On each step it projects the target onto the local path direction, and only an
 * offset beyond turnThreshold pushes velocity, clamped to plus or minus maxSpeed. Position then
 * advances, stops at the first node whose copyOnWrite is false, clamps to the path ends and loses
 * velocity to friction. lastPosition eases toward position, and the world matrix and scales are
 * sampled there. detach records the current place and caches per-node scales that later steps
 * read.
 */
package com.teltatra.game.entity;

import com.teltatra.game.scene.GameScene;
import com.teltatra.animation.core.Timing;
import com.teltatra.geom.Ray;
import com.teltatra.geom.Vec2;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;

public class PathRider extends Follower {
    /**
     * Set in attachTo to the first child answering isKindOf(42). bindTiming does nothing while it
     * is null.
     */
    public PathEntity path;
    /**
     * Scales the overshoot past turnThreshold into acceleration.
     */
    public float stiffness;
    public float maxSpeed;
    /**
     * Half-width of the dead zone around the path direction inside which velocity is not pushed.
     */
    public float turnThreshold;
    public float friction;
    /**
     * position is the simulated place, and lastPosition is the eased place that is drawn.
     */
    public float position;
    public float lastPosition;
    public float velocity;
    public Ray sweep;
    /**
     * Filled by detach from the path nodes. When null, lastScaleX and lastScaleY keep their attach
     * values.
     */
    public float[] scaleXs, scaleYs;

    public static PathRider createPathRider() {
        return new PathRider().initPathRider();
    }

    @Override
    public void syncToTarget() {
        SceneNode t = getTarget();
        if (t != null) {
            // Setting both values to the same place removes any easing slide after the sync.
            lastPosition = path.distanceAlongPath(t.getLocalTransform().getMatrix());
            position = lastPosition;
        }
    }

    public final PathRider initPathRider() {
        initFollower();
        stiffness = 0.5f;
        maxSpeed = 10;
        turnThreshold = 40;
        friction = 20;
        return this;
    }

    @Override
    public void bindTiming(Timing timing) {
        SceneNode t = getTarget();
        if (path != null && t != null) {
            Vec2 location = t.isKindOf(11)
                ? ((Character)t).getRiderPosition()
                : t.getLocalTransform().getMatrix();
            // Samples no later than 0.1 before the last node, so pos + 0.1 stays on the path; e.g.
            // 5 nodes gives at most 3.9.
            float pos = path.getNodes().length - 1 - 0.1f;
            // A position past the cap samples at the cap instead.
            if (!(position > pos)) {
                pos = position;
            }
            Vec2 vec1 = path.positionAlongPath(pos);
            Vec2 vec2 = path.positionAlongPath(pos + 0.1f);

            // The ray starts at vec1 and points along the path toward vec2.
            sweep.setPoints(vec1.x, vec1.y, vec2.x - vec1.x, vec2.y - vec1.y);
            // Signed projection of the target location on that ray.
            float sign = sweep.projectLength(location);
            if (MathUtil.absFloat(sign) > turnThreshold) {
                // Only the part past the dead zone counts, e.g. 50 with threshold 40 adds 10 * 0.5
                // * delta, and -50 adds -10 times the same factor.
                velocity += (sign < 0 ? sign + turnThreshold : sign - turnThreshold) *
                        stiffness *
                        timing.getDelta();
                if (velocity > maxSpeed) velocity = maxSpeed;
                if (velocity < -maxSpeed) velocity = -maxSpeed;
            }
            // A change in integer part means one or more node indices were crossed during this
            // step.
            int pos1 = (int)position;
            position += timing.getDelta() * velocity;
            int pos2 = (int)position;
            // Stop at the first impassable node crossed during this step.
            if (pos1 != pos2) {
                if (pos1 > pos2) {
                    // Moving back from 3 to 1 checks nodes 3 then 2, and stops on the first
                    // blocking one.
                    for (int i = pos1; i > pos2; i--) {
                        WaterEffectSettings point = (WaterEffectSettings)
                            path.getNodes()[i];
                        if (!point.copyOnWrite) {
                            position = i;
                            break;
                        }
                    }
                } else {
                    for (int i = pos1 + 1; i <= pos2; i++) {
                        WaterEffectSettings point = (WaterEffectSettings)
                            path.getNodes()[i];
                        if (!point.copyOnWrite) {
                            // Stopping just short keeps the integer part at i - 1, so the next
                            // step that moves forward crosses node i again and is stopped again.
                            position = i - 0.00001f;
                            break;
                        }
                    }
                }
            }
            // At either end velocity is zeroed so the next step does not push further out.
            if (position < 0) {
                position = 0;
                velocity = 0;
            }
            if (position > path.getNodes().length - 1) {
                position = path.getNodes().length - 1;
                velocity = 0;
            }
            // Velocity is multiplied by 1 - friction * delta, e.g. 20 * 0.016 leaves 68%.
            velocity -= velocity * friction * timing.getDelta();
            float advance = timing.getDelta() * speed;
            if (advance > 1) {
                advance = 1;
            }
            // Same easing as Follower, applied to the index along the path rather than to a point.
            lastPosition += advance * (position - lastPosition);
            worldTransform.getMatrix().copyFrom(path.positionAlongPath(lastPosition));
            if (scaleYs != null) {
                lastScaleY = path.getPathInterpolator().interpolateFloat(scaleYs, lastPosition);
                // Sampled scales are floored at 1 for Y and at 0.1 for X.
                if (lastScaleY < 1) {
                    lastScaleY = 1;
                }
            }
            if (scaleXs != null) {
                lastScaleX = path.getPathInterpolator().interpolateFloat(scaleXs, lastPosition);
                if (lastScaleX < 0.1f) {
                    lastScaleX = 0.1f;
                }
            }
            markDirty(true);
        }
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        super.attachTo(scene, parent);
        // A new Ray is made per attach; path is the first child answering isKindOf(42).
        sweep = Ray.create();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (children[i].isKindOf(42)) {
                    path = (PathEntity) children[i];
                    break;
                }
            }
        }
    }

    @Override
    public void readField(Reader data, short tag) {
        switch(tag) {
            case 3268:
                stiffness = data.readFloat();
                break;
            case -3192:
                maxSpeed = data.readFloat();
                break;
            case 21143:
                turnThreshold = data.readFloat();
                break;
            case -12510:
                friction = data.readFloat();
                break;
            default:
                super.readField(data, tag);
        }
    }

    @Override
    public void writeHeader(Writer data) {
        // Writes the class constant, then the count, then Follower's fields followed by these.
        data.writeInt(-1414884754);
        data.writeInt(fieldCount());
        writeFields(data);
    }

    @Override
    public void detach(GameScene scene, SceneNode parent) {
        if (path != null) {
            // Uses this node's own local position, not the target's.
            lastPosition = path.distanceAlongPath(getLocalTransform().getMatrix());
            position = lastPosition;
            // Scales are cached only when every node shares node type 39. Each node's rippleScale
            // feeds X and its rippleDecay feeds Y.
            if (path.getNodes() != null && path.isUniformNodeType()
                    && path.getNodeType() == 39) {
                scaleXs = new float[path.getNodes().length];
                scaleYs = new float[path.getNodes().length];
                for (int i = 0; i < path.getNodes().length; i++) {
                    WaterEffectSettings pp = (WaterEffectSettings) path.getNodes()[i];
                    scaleXs[i] = pp.rippleScale;
                    scaleYs[i] = pp.rippleDecay;
                }
            }
        }
        super.detach(scene, parent);
    }

    @Override
    public void writeFields(Writer data) {
        super.writeFields(data);
        // Each value equal to its initPathRider default is left out, matching fieldCount.
        if (stiffness != 0.5f) {
            data.writeTag((short) 3268);
            data.writeFloat(stiffness);
        }
        if (maxSpeed != 10) {
            data.writeTag((short) -3192);
            data.writeFloat(maxSpeed);
        }
        if (turnThreshold != 40) {
            data.writeTag((short) 21143);
            data.writeFloat(turnThreshold);
        }
        if (friction != 20) {
            data.writeTag((short) -12510);
            data.writeFloat(friction);
        }
    }

    @Override
    public boolean isKindOf(int typeLookup) {
        if (typeLookup == 37) return true;
        return super.isKindOf(typeLookup);
    }

    @Override
    public int getClassId() {
        return 37;
    }

    @Override
    public int fieldCount() {
        int fields = super.fieldCount();
        if (stiffness != 0.5f) fields++;
        if (maxSpeed != 10) fields++;
        if (turnThreshold != 40) fields++;
        if (friction != 20) fields++;
        return fields;
    }

}
