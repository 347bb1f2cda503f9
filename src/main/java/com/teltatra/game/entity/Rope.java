/*
 * A rope is simulated as a chain of points that step at a fixed rate. attachTo turns the settings
 * into per-step constants, allocates the point buffers and builds the mesh. bindTiming then runs
 * simulateStep once per whole timeStep of elapsed time, and each step moves the points by their
 * last motion plus gravity, wind and child effects. Each step then pulls neighbours back toward
 * segmentLength and pushes points out of colliders. Two point arrays swap roles each step, so
 * drawing can blend the last two states, and onDetach writes the blended points into quad-strip
 * vertices. readField, writeFields and fieldCount persist only settings that differ from
 * resetDefaults.
 */
package com.teltatra.game.entity;

import com.teltatra.bootstrap.buffers.Mesh;
import com.teltatra.animation.core.Animation2;
import com.teltatra.animation.core.Timing;
import com.teltatra.animation.AngleMath;
import com.teltatra.animation.CatmullRomSpline;
import com.teltatra.animation.NoiseTable;
import com.teltatra.draw.Impulses;
import com.teltatra.geom.Box;
import com.teltatra.geom.Vec2;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.game.skill.effects.EffectResolver;
import com.teltatra.net.message.ConditionalRecord;
import com.teltatra.game.scene.ActorState;
import com.teltatra.game.scene.GameScene;
import com.teltatra.scene.actor.Camera;
import com.teltatra.stream.gate.AimResolver;
import com.teltatra.pool.ObjectList;
import com.teltatra.engine.pool.EffectList;
import com.teltatra.pool.IntArrayPool;
import com.teltatra.pool.LaggedFibonacciRandom;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Sprite;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;
import com.teltatra.rfnative.rflib.util.Strings;

/**
 * Rope physics actor using Verlet integration with position-based constraints.
 * Renders as a subdivided quad chain with selective spline smoothing.
 */
public class Rope extends Cycle {

    // Configuration
    public int segmentCount;
    /**
     * When true, point 0 is not moved by the solver and is copied from this node's local position
     * in bindTiming; when false, point 0 is simulated and the node follows it.
     */
    public boolean rootPinned;
    public boolean tipPinned;
    /**
     * Total rest length; attachTo divides it evenly over segmentCount - 1 gaps, so segmentCount
     * must be at least 2.
     */
    public float length;
    /**
     * Stiffness used when a gap is longer than segmentLength; lowStiffness is used when it is at
     * or below it. attachTo halves both, because each correction is applied to both ends of a gap.
     */
    public float highStiffness;
    public float lowStiffness;
    public int textureId;
    public boolean collisionEnabled;
    public float collisionRadius;
    public float gravityScale;
    public boolean windEnabled;
    /**
     * Fraction of velocity lost per second of simulated time; attachTo turns it into the per-step
     * factor freeDamping.
     */
    public float damping;
    public int constraintIterations;
    /**
     * Simulation steps per second; timeStep, gravityStep, windStrength and both damping factors
     * are all derived from it in attachTo.
     */
    public float frequency;

    public float width;
    public float groundFriction;
    public float windFactor;

    // Settle detection
    public Listener settleListener;
    /**
     * simulateStep calls notifySettled whenever averageMotion is at or above this value.
     */
    public float settleThreshold;

    // Auto bounds
    public float collisionMargin;
    /**
     * When true, onStart lays the points out toward the attached bone and recomputes bounds
     * through disable().
     */
    public boolean autoBounds;
    public boolean forceUpdate;

    // Subdivisions
    public boolean subdivided;
    /**
     * Number of spline samples per subdivided segment, counting the segment's own point; each
     * subdivided segment adds subdivisions - 1 samples.
     */
    public int subdivisions;
    /**
     * Subdivided segments are those with index in [subdivideStart, subdivideEnd); the end is
     * exclusive, so equal values subdivide nothing.
     */
    public int subdivideStart;
    public int subdivideEnd;

    // Scratch vectors
    public Vec2 scratchA = Vec2.zero();
    /**
     * Second scratch vector shared by several methods; it is reused for the motion sum, the
     * bounding-box maximum, the velocity in collision, and the previous screen point in onAttach.
     */
    public Vec2 accumulator = Vec2.zero();
    public Vec2 windVector = Vec2.zero();

    // Runtime state
    public Mesh mesh;
    /**
     * Collision helpers exist only when collisionEnabled was true at attachTo; simulateStep uses
     * them only under the same flag.
     */
    public EffectResolver collider;
    public IntArrayPool collisionList;
    public Box collisionShape;

    // Double-buffered positions (ping-pong between the two arrays)
    public Vec2[] pointsA;
    /**
     * The two position buffers hold the newest and previous positions; which array is which
     * depends on swapped, so read them through currentPoints and previousPoints.
     */
    public Vec2[] pointsB;
    /**
     * Flipped at the start of every simulateStep. After the flip, the array that held the older
     * positions receives the new ones.
     */
    public boolean swapped;

    // Buffers
    public Vec2[] restPoints;
    /**
     * Per-point displacement for the step being built: damped velocity plus gravity, wind and any
     * effect contributions.
     */
    public Vec2[] targetPoints;
    /**
     * Per-point position corrections gathered over one relaxation pass, applied and zeroed before
     * the next pass.
     */
    public Vec2[] correctionPoints;
    /**
     * Set by collision when a point had at least one valid hit; the next step then damps that
     * point with groundDamping instead of freeDamping.
     */
    public boolean[] contactFlags;

    // Cached between frames
    public float extent;
    /**
     * Length of the per-axis sums of absolute neighbour offsets over all gaps, averaged over the
     * relaxation passes.
     */
    public float averageMotion;
    /**
     * Root and tip angles in turns. The "Prev" value comes from the older positions and the plain
     * value from the newer ones; bindTiming interpolates between them.
     */
    public float rootAngle;
    public float rootAnglePrev;
    public float rootRotation;
    public float tipAngle;
    public float tipAnglePrev;
    public float tipRotation;
    /**
     * Rest distance between neighbouring points and its square, so the solver can compare squared
     * distances without a square root.
     */
    public float segmentLength;
    public float segmentLengthSq;
    /**
     * Unsimulated time left over. It stays below timeStep after bindTiming's loop, and its ratio
     * to timeStep is the blend factor used for drawing.
     */
    public float timeAccumulator;
    public float timeStep;
    public float stiffnessHigh;
    public float stiffnessLow;
    /**
     * Per-step velocity multipliers derived from damping and groundFriction.
     */
    public float freeDamping;
    public float groundDamping;
    public float windStrength;
    /**
     * Downward displacement added to each free point per step, gravityScale / frequency².
     */
    public float gravityStep;

    // Attachment
    public SceneNode attachedBone;
    /**
     * Children that are kind 84, collected in attachTo; every step calls applyTo on each of them
     * with timeStep.
     */
    public EffectList colliderGroup;

    // Subdivision sampling
    public CatmullRomSpline curveSampler;
    /**
     * Spline samples used as the drawn points when subdivided; this array holds sampleCount
     * entries.
     */
    public Vec2[] sampledPoints;
    /**
     * Point count after subdivision. Example: 8 points, start 2, end 5, subdivisions 4 give 8 +
     * 3·3 = 17.
     */
    public int sampleCount;
    public int extraSamples;
    public float sampleSpacing;

    // Rendering cache
    public int vertexCount;
    /**
     * Two triangles per gap between drawn points. Example: 8 points give 16 vertices and 14
     * triangles, which is 42 indices.
     */
    public int triangleCount;

    /**
     * Returns a rope with all settings at their defaults. Serialization relies on this, because
     * writeFields omits default values.
     */
    public static Rope create() {
        return new Rope().resetDefaults();
    }

    @Override
    public boolean isBlocking() {
        return visible;
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    /**
     * First segment index accounting for root pin.
     * Pinned root means index 0 is fixed, so simulation starts at 1.
     */
    public final int startIndex() {
        // Index 0 is skipped when the root is pinned; every per-point loop in simulateStep starts
        // here.
        return rootPinned ? 1 : 0;
    }

    /** Last segment index accounting for tip pin. */
    public final int endIndex() {
        // Exclusive upper bound for per-point loops. With 8 points and both ends pinned, only
        // indices 1 to 6 are simulated.
        return tipPinned ? segmentCount - 1 : segmentCount;
    }

    /**
     * With swapped false, pointsA is current and pointsB previous; with swapped true, the roles
     * are reversed.
     */
    public final Vec2[] currentPoints() {
        return swapped ? pointsB : pointsA;
    }

    public final Vec2[] previousPoints() {
        return swapped ? pointsA : pointsB;
    }

    public final Vec2[] getTargetPoints() {
        return targetPoints;
    }

    /**
     * Allocate all point buffers and optional spline sample arrays.
     */
    public final void allocateBuffers() {
        // Every buffer has one slot per point and each slot gets its own Vec2, so callers can
        // mutate entries in place with copyFrom and addInPlace.
        pointsA = new Vec2[segmentCount];
        pointsB = new Vec2[segmentCount];
        restPoints = new Vec2[segmentCount];
        targetPoints = new Vec2[segmentCount];
        correctionPoints = new Vec2[segmentCount];
        contactFlags = new boolean[segmentCount];

        for (int idx = 0; idx < segmentCount; idx++) {
            pointsA[idx] = Vec2.zero();
            pointsB[idx] = Vec2.zero();
            restPoints[idx] = Vec2.zero();
            targetPoints[idx] = Vec2.zero();
            correctionPoints[idx] = Vec2.zero();
        }

        if (subdivided) {
            // Each subdivided segment replaces its single point with `subdivisions` samples,
            // adding subdivisions - 1. This count must match both the UV loop in buildMesh and the
            // sampling loop in onDetach.
            extraSamples = (subdivideEnd - subdivideStart) * (subdivisions - 1);
            sampleSpacing = (float) (subdivideEnd - subdivideStart) / extraSamples;
            sampleCount = segmentCount + extraSamples;
            curveSampler = CatmullRomSpline.createWithTension(0.0f);
            sampledPoints = new Vec2[sampleCount];
            for (int idx = 0; idx < sampleCount; idx++) {
                sampledPoints[idx] = Vec2.zero();
            }
        }
    }

    /**
     * Build triangle mesh indices and initial UV coordinates.
     */
    public final void buildMesh() {
        // Needs allocateBuffers to have run first when subdivided, since it reads sampleCount.
        // Each drawn point becomes a left and a right vertex.
        int effectiveCount = subdivided ? sampleCount : segmentCount;
        vertexCount = effectiveCount * 2;
        triangleCount = (effectiveCount - 1) * 2;
        mesh = Mesh.create(textureId, vertexCount, triangleCount * 3);

        int indexPos = 0;
        // For drawn point s the vertices are 2s (left), 2s+1 (right), 2s+2 and 2s+3. The two
        // triangles (2s, 2s+1, 2s+2) and (2s+2, 2s+1, 2s+3) cover the quad up to the next point.
        for (int seg = 0; seg < effectiveCount - 1; seg++) {
            int topLeft = seg * 2;
            mesh.indices[indexPos] = topLeft;
            mesh.indices[indexPos + 1] = topLeft + 1;
            mesh.indices[indexPos + 2] = topLeft + 2;
            mesh.indices[indexPos + 3] = topLeft + 2;
            mesh.indices[indexPos + 4] = topLeft + 1;
            mesh.indices[indexPos + 5] = topLeft + 3;
            indexPos += 6;
        }

        // Texture coordinates are the sprite's source rectangle divided by the full texture size,
        // so u spans the sprite's width and v runs along the rope.
        Sprite texSprite = SpriteRenderer.getSprite(textureId);
        float texLeft = (float) texSprite.sourceX / texSprite.getDataWidth();
        float texTop = (float) texSprite.sourceY / texSprite.getDataHeight();
        float texRight = (float) (texSprite.sourceX + texSprite.sourceWidth) / texSprite.getDataWidth();
        float texBottom = (float) (texSprite.sourceY + texSprite.sourceHeight) / texSprite.getDataHeight();

        int vtxPos = 0;
        // Vertices take four floats each: position at offsets 0 and 1, filled per frame in
        // onDetach, and texture coordinates at 2 and 3, filled once here. Example: with 8 points,
        // point 7 has t = 1 and gets texBottom.
        if (!subdivided) {
            for (int seg = 0; seg < segmentCount; seg++) {
                float texV = (float) seg / (segmentCount - 1) * (texBottom - texTop) + texTop;
                mesh.vertices[vtxPos + 2] = texLeft;
                mesh.vertices[vtxPos + 3] = texV;
                vtxPos += 4;
                mesh.vertices[vtxPos + 2] = texRight;
                mesh.vertices[vtxPos + 3] = texV;
                vtxPos += 4;
            }
        } else {
            for (int seg = 0; seg < segmentCount; seg++) {
                float t = (float) seg / (segmentCount - 1);
                float texV = texTop + (texBottom - texTop) * t;
                mesh.vertices[vtxPos + 2] = texLeft;
                mesh.vertices[vtxPos + 3] = texV;
                vtxPos += 4;
                mesh.vertices[vtxPos + 2] = texRight;
                mesh.vertices[vtxPos + 3] = texV;
                vtxPos += 4;

                // Extra samples get v spaced evenly between this point and the next. Example: with
                // subdivisions 4, sub 2 lies halfway. The sample order is the same one onDetach
                // writes positions in.
                if (seg >= subdivideStart && seg < subdivideEnd) {
                    float nextT = (float) (seg + 1) / (segmentCount - 1);
                    float nextV = texTop + (texBottom - texTop) * nextT;
                    for (int sub = 1; sub < subdivisions; sub++) {
                        float subV = texV + (nextV - texV) / subdivisions * sub;
                        mesh.vertices[vtxPos + 2] = texLeft;
                        mesh.vertices[vtxPos + 3] = subV;
                        vtxPos += 4;
                        mesh.vertices[vtxPos + 2] = texRight;
                        mesh.vertices[vtxPos + 3] = subV;
                        vtxPos += 4;
                    }
                }
            }
        }
    }

    /**
     * Advances the rope by one timeStep using position-based (Verlet) integration. The implied
     * velocity is the newest positions minus the previous ones, and the result overwrites the
     * previous array, which then becomes current.
     */
    public final void simulateStep() {
        int si = startIndex();
        int ei = endIndex();
        Vec2[] prev = previousPoints();
        Vec2[] cur = currentPoints();

        // Flipped before any writes. From here on, prev names the array being filled with the new
        // positions, and cur still holds the positions that become "previous".
        swapped = !swapped;

        // Step 1: compute target velocities from position delta
        for (int idx = si; idx < ei; idx++) {
            // Velocity is cur - prev, damped by the contact-dependent factor, with gravity added
            // on y. Example: at defaults, a free point moving 2 units keeps about 1.9895 of it,
            // then gains 0.0025.
            targetPoints[idx]
                .copyFrom(cur[idx])
                .subtractInPlace(prev[idx])
                .scale(contactFlags[idx] ? groundDamping : freeDamping)
                .add(0.0f, gravityStep);
        }

        // Step 2: wind force
        if (windEnabled) {
            // windVector is filled through the root's draw call. Each free point then gets that
            // vector scaled by its own random factor times windStrength.
            getRoot().draw(windVector, 0.5f);
            for (int idx = si; idx < ei; idx++) {
                targetPoints[idx].addScaled(windVector, LaggedFibonacciRandom.randomFloat() * windStrength);
            }
        }

        // Step 3: external force effects
        if (colliderGroup != null) {
            // Effects run after velocity and wind are in targetPoints and before they are applied,
            // so each applyTo sees this rope mid-step.
            for (int idx = 0; idx < colliderGroup.size(); idx++) {
                colliderGroup.get(idx).applyTo(this, timeStep);
            }
        }

        // Step 4: apply displacement
        for (int idx = si; idx < ei; idx++) {
            // Writes the new position into the array that held the older positions. Pinned indices
            // are outside [si, ei) and are left untouched.
            prev[idx].copyFrom(cur[idx]).addInPlace(targetPoints[idx]);
        }

        // Step 5: constraint solving (iterative position relaxation)
        accumulator.setZero();
        // Runs constraintIterations relaxation passes over every gap, including gaps that touch
        // pinned points.
        for (int iter = 0; iter < constraintIterations; iter++) {
            for (int seg = 0; seg < segmentCount - 1; seg++) {
                scratchA.copyFrom(prev[seg + 1]).subtractInPlace(prev[seg]);

                accumulator.x += MathUtil.absFloat(scratchA.x);
                accumulator.y += MathUtil.absFloat(scratchA.y);

                float distSq = scratchA.lengthSquared();
                float stiffnessFactor;
                // A gap is judged stretched by comparing squared lengths. Stretched gaps use
                // stiffnessHigh, and gaps at or below rest length use stiffnessLow; with the
                // default low stiffness of 0, compressed gaps are left alone.
                if (distSq > segmentLengthSq) {
                    stiffnessFactor = stiffnessHigh;
                } else {
                    stiffnessFactor = stiffnessLow;
                }

                if (stiffnessFactor > 0.0f) {
                    // Positive when stretched, negative when compressed; only the positive side is
                    // capped at 5 per pass.
                    float factor = stiffnessFactor * (MathUtil.sqrtFloat(distSq) - segmentLength);
                    if (factor > 5.0f) {
                        factor = 5.0f;
                    }

                    // The direction is divided by segmentLength, not the current distance.
                    // Example: segmentLength 10, a gap of 12 along x and stiffnessHigh 0.5 give
                    // factor 1 and fx = 1.2, so both ends move 1.2 inward and the gap becomes 9.6.
                    float fx = (prev[seg + 1].x - prev[seg].x) / segmentLength * factor;
                    float fy = factor * ((prev[seg + 1].y - prev[seg].y) / segmentLength);

                    // A pinned end gets no correction, so the whole pull falls on its free
                    // neighbour.
                    if (seg >= si) {
                        correctionPoints[seg].x += fx;
                        correctionPoints[seg].y += fy;
                    }
                    if (seg + 1 < ei) {
                        correctionPoints[seg + 1].x -= fx;
                        correctionPoints[seg + 1].y -= fy;
                    }
                }
            }

            // Apply corrections and reset
            for (int idx = 0; idx < correctionPoints.length; idx++) {
                // Corrections are applied only after the whole pass, so every gap in a pass sees
                // the same positions.
                prev[idx].addInPlace(correctionPoints[idx]);
                correctionPoints[idx].setZero();
            }
        }

        // Dividing by constraintIterations assumes it is at least 1.
        accumulator.x /= (float) constraintIterations;
        accumulator.y /= (float) constraintIterations;
        averageMotion = accumulator.length();

        // Step 6: collision detection
        if (collisionEnabled) {
            // Finds the minimum (scratchA) and maximum (accumulator) corner of the free points, so
            // one padded box can gather nearby collider ids into collisionList.
            for (int idx = si; idx < ei; idx++) {
                if (idx == si) {
                    scratchA.copyFrom(prev[idx]);
                    accumulator.copyFrom(prev[idx]);
                } else {
                    if (scratchA.x > prev[idx].x) {
                        scratchA.x = prev[idx].x;
                    }
                    if (scratchA.y > prev[idx].y) {
                        scratchA.y = prev[idx].y;
                    }
                    if (accumulator.x < prev[idx].x) {
                        accumulator.x = prev[idx].x;
                    }
                    if (accumulator.y < prev[idx].y) {
                        accumulator.y = prev[idx].y;
                    }
                }
            }

            // The box is padded by collisionRadius. The collected id list is reused for every
            // point below and cleared at the end of the step.
            collisionShape.setPadded(scratchA, accumulator, collisionRadius);
            getRoot().startMarker.addIds(collisionList, collisionShape);

            // Each free point is tested against the swept motion from its old position (cur) to
            // its new one (prev), inside a box around the new position.
            for (int idx = si; idx < ei; idx++) {
                collisionShape.setAroundPoint(prev[idx], collisionRadius);
                ObjectList hits = collider.collectFrom(
                    prev[idx],
                    cur[idx],
                    collisionRadius,
                    collisionShape,
                    collisionList,
                    null,
                    -1,
                    -1
                );
                collider.dropDuplicates(hits, false);

                int contacts = 0;
                if (hits.getSize() > 0) {
                    scratchA.setZero();
                    for (int h = 0; h < hits.getSize(); h++) {
                        if (hits.get(h).isValid()) {
                            contacts++;
                            scratchA.addInPlace(hits.get(h).getEnd());
                        }
                    }
                    // Valid hits' end vectors are summed, and the push is used only when that sum
                    // is shorter than 20 (400 squared). The averaged push moves the new position.
                    // It moves the old position too only when it points along the motion, which
                    // keeps the velocity unchanged in that case.
                    if (contacts > 0 && scratchA.lengthSquared() < 400.0f) {
                        accumulator.copyFrom(prev[idx]).subtractInPlace(cur[idx]);
                        float dot = accumulator.dot(scratchA);
                        scratchA.scale(1.0f / contacts);
                        prev[idx].addInPlace(scratchA);
                        if (dot > 0.0f) {
                            cur[idx].addInPlace(scratchA);
                        }
                    }
                }
                // A point with no valid hits is marked free; a point whose hits were all ignored
                // by the length check is still marked as in contact.
                contactFlags[idx] = contacts > 0;
            }

            collisionList.clear();
        }

        // Step 7: track endpoint angles for unpinned endpoints
        if (!rootPinned) {
            // Angles of the first and last gaps, from the older positions (Prev) and the newer
            // ones. Both need at least two points.
            scratchA.copyFrom(cur[1]).subtractInPlace(cur[0]);
            rootAnglePrev = MathUtil.atan2Turns(scratchA.y, scratchA.x);

            scratchA.copyFrom(prev[1]).subtractInPlace(prev[0]);
            rootAngle = MathUtil.atan2Turns(scratchA.y, scratchA.x);
        }
        if (!tipPinned) {
            scratchA.copyFrom(cur[segmentCount - 1]).subtractInPlace(cur[segmentCount - 2]);
            tipAnglePrev = MathUtil.atan2Turns(scratchA.y, scratchA.x);

            scratchA.copyFrom(prev[segmentCount - 1]).subtractInPlace(prev[segmentCount - 2]);
            tipAngle = MathUtil.atan2Turns(scratchA.y, scratchA.x);
        }

        // This runs after every step in which averageMotion reaches the threshold, not only once.
        if (averageMotion >= settleThreshold) {
            notifySettled();
        }
    }

    /**
     * Passes this rope to the settle listener, if one is set.
     */
    public final void notifySettled() {
        if (settleListener != null) {
            settleListener.apply(this, null);
        }
    }

    /**
     * Every value here is a default that writeFields and fieldCount compare against. Changing one
     * changes which values get saved.
     */
    public final Rope resetDefaults() {
        initCycle();
        segmentCount = 8;
        rootPinned = true;
        tipPinned = true;
        length = 100.0f;
        highStiffness = 1.0f;
        lowStiffness = 0.0f;
        textureId = 0;
        collisionEnabled = false;
        collisionRadius = 5.0f;
        gravityScale = 1.0f;
        windEnabled = false;
        damping = 0.1f;
        constraintIterations = 2;
        frequency = 20.0f;
        width = 5.0f;
        groundFriction = 0.8f;
        windFactor = 1.0f;
        settleListener = null;
        settleThreshold = 200.0f;
        collisionMargin = 30.0f;
        autoBounds = true;
        forceUpdate = false;
        subdivided = false;
        subdivisions = 4;
        subdivideStart = 0;
        subdivideEnd = 0;
        return this;
    }

    @Override
    public void bindTiming(Timing timing) {
        // The rope updates when forced, when its endMark is active on the scene timeline, or when
        // the attached bone's parent is named "InventorHand".
        boolean updateNeeded = forceUpdate
            || getRoot().getScene().getTimeline().isActive(endMark)
            || (attachedBone != null && Strings.equalsNullSafe(attachedBone.getParent().nodeName, "InventorHand"));

        if (updateNeeded) {
            if (attachedBone != null) {
                // Move the tail toward the attached bone, at most 6 units per update
                if (tipPinned) {
                    // Moves the tip toward the bone's local position by at most 6 units per
                    // update. Example: a 10-unit gap moves the tip 6. Both arrays get the same
                    // value, so the move adds no velocity.
                    scratchA.copyFrom(attachedBone.getLocalTransform().getMatrix());
                    accumulator.copyFrom(scratchA).subtractInPlace(pointsA[segmentCount - 1]);
                    float snapDist = accumulator.length();
                    if (snapDist > 0.0f) {
                        // When the gap is 0, scratchA already equals the tip and is written back
                        // unchanged.
                        float clamped = !(snapDist > 6.0f) ? snapDist : 6.0f;
                        scratchA
                            .copyFrom(pointsA[segmentCount - 1])
                            .addScaled(accumulator, clamped / snapDist);
                    }
                    pointsA[segmentCount - 1].copyFrom(scratchA);
                    pointsB[segmentCount - 1].copyFrom(scratchA);
                }

                // A bone of kind 29 is treated as a Turret2. The rope takes its endMark, and a
                // pending hasMoved shifts the whole rope by the bone's velocity through
                // applyOffset.
                if (attachedBone.isKindOf(29)) {
                    Turret2 bullet = (Turret2) attachedBone;
                    if (endMark != bullet.getEndMark()) {
                        endMark = bullet.getEndMark();
                    }
                    if (bullet.hasMoved) {
                        bullet.hasMoved = false;
                        applyOffset(bullet.getWorldTransform().getMatrix(), bullet.velocity);
                    }
                }
            }

            // A pinned root is reset from this node's local position before stepping, in both
            // arrays, so it never gains velocity.
            if (rootPinned) {
                pointsA[0].copyFrom(getLocalTransform().getMatrix());
                pointsB[0].copyFrom(getLocalTransform().getMatrix());
            }

            // Under "InventorHand" the raw frame delta is used; otherwise the effective delta is
            // used.
            if (attachedBone != null && Strings.equalsNullSafe(attachedBone.getParent().nodeName, "InventorHand")) {
                timeAccumulator += timing.getDelta();
            } else {
                timeAccumulator += timing.getEffectiveDelta();
            }

            // Fixed-step loop. Example: at frequency 20, timeStep is 0.05, so 0.03 carried over
            // plus a 0.12 frame gives 3 steps and leaves about 0.
            while (timeAccumulator >= timeStep) {
                timeAccumulator -= timeStep;
                simulateStep();
            }

            markDirty(true);

            if (!rootPinned || !tipPinned) {
                Vec2[] cur = currentPoints();
                Vec2[] prev = previousPoints();
                // Blend factor between the previous and newest states. Example: 0.02 left over
                // with timeStep 0.05 gives 0.4.
                float alpha = timeAccumulator / timeStep;

                // Position root node on rope
                if (!rootPinned) {
                    // An unpinned root drags this node: its position blends from previous to
                    // newest. The world transform's scale field receives the angle blended along
                    // the shortest turn.
                    getWorldTransform().getMatrix().setLerp(prev[0], cur[0], alpha);
                    float angleDiff = AngleMath.shortestAngleDelta(rootAnglePrev, rootAngle);
                    getWorldTransform().scale = angleDiff * alpha + rootAnglePrev;
                    markDirty(true);
                }

                // Position attached bone on rope
                if (!tipPinned && attachedBone != null) {
                    // With the tip unpinned, the attached bone follows the last point the same way
                    // the root follows the first.
                    attachedBone.getWorldTransform().getMatrix().setLerp(
                        prev[segmentCount - 1], cur[segmentCount - 1], alpha
                    );
                    float angleDiff = AngleMath.shortestAngleDelta(tipAnglePrev, tipAngle);
                    attachedBone.getWorldTransform().scale = angleDiff * alpha + tipAnglePrev;
                    attachedBone.markDirty(true);
                }
            }
        }

        super.bindTiming(timing);
    }

    @Override
    public void bindListener(Action msg, Animation2 key) {
        // A message of class 64 is read as a ConditionalRecord. Linking to a texture sets the
        // bone, optionally lays the points out along the line to it, and pins both ends with
        // force.
        if (msg.isClass(64)) {
            ConditionalRecord move = (ConditionalRecord) msg;
            if (move.linked && move.getTexture() != null) {
                attachedBone = move.getTexture();
                if (move.solid) {
                    alignToAnchor(pointsA);
                    alignToAnchor(pointsB);
                }
                setTipPinned(true, true);
                setRootPinned(true, true);
            }

            // These checks run after the linking block, so a message that links and also sets
            // locked or visible5 ends with that end unpinned.
            if (move.locked) {
                setRootPinned(false, false);
            }

            if (move.visible5) {
                setTipPinned(false, false);
            }

            if (move.blocking) {
                windEnabled = move.flipped;
            }
        }
        super.bindListener(msg, key);
    }

    @Override
    public void attachTo(GameScene listener, SceneNode parent) {
        // Load texture
        SpriteRenderer.retainById(textureId);

        // extent is the length times √2 times 1.1. Example: length 100 gives about 155.6.
        extent = MathUtil.sqrtFloat(length * length * 2.0f) * 1.1f;
        // Example at defaults: 100 / 7 ≈ 14.29. Settings changed after attachTo do not affect
        // these derived values.
        segmentLength = length / (segmentCount - 1);
        segmentLengthSq = segmentLength * segmentLength;
        stiffnessHigh = highStiffness * 0.5f;
        stiffnessLow = lowStiffness * 0.5f;
        // With windFactor 1 and frequency 20 this is 1, scaled per point by a random factor each
        // step.
        windStrength = 20.0f * windFactor / frequency;
        animator = AimResolver.create(this);

        // gravityStep is gravityScale times timeStep². Example: frequency 20 gives 0.05 and
        // 0.0025.
        timeStep = 1.0f / frequency;
        gravityStep = gravityScale / (frequency * frequency);
        // Converts per-second loss into per-step factors. Example: 0.9^0.05 ≈ 0.9947 free and
        // 0.2^0.05 ≈ 0.9227 on the ground.
        freeDamping = MathUtil.powFloat(1.0f - damping, timeStep);
        groundDamping = MathUtil.powFloat(1.0f - groundFriction, timeStep);

        // The accumulator starts at a random multiple of timeStep, so ropes attached together need
        // not step on the same frames.
        timeAccumulator = timeStep * LaggedFibonacciRandom.randomFloat();

        if (settleListener != null) {
            settleListener.visit(listener);
        }

        // Scan children for attachments
        if (children != null) {
            for (int idx = 0; idx < children.length; idx++) {
                // The first child with class 38 becomes the attached bone, unless one is already
                // set. Every child of kind 84 is added as an effect.
                if (children[idx].getClassId() == 38) {
                    if (attachedBone == null) {
                        attachedBone = children[idx];
                    }
                } else if (children[idx].isKindOf(84)) {
                    if (colliderGroup == null) {
                        colliderGroup = EffectList.create();
                    }
                    colliderGroup.add((EffectBase) children[idx]);
                }
            }
        }

        // The buffers must exist before buildMesh, which reads sampleCount and writes into the
        // mesh sized from it.
        allocateBuffers();
        buildMesh();

        // The collision objects exist only if collisionEnabled is set before attach. Enabling it
        // later makes simulateStep use null objects.
        if (collisionEnabled) {
            collisionShape = Box.empty();
            collider = EffectResolver.createFor(listener.getTimeline());
            collisionList = IntArrayPool.create();
        }

        super.attachTo(listener, parent);
    }

    @Override
    public void setActive(GameScene listener, boolean active) {
        // Effects collected in attachTo are dropped here, and the settle listener's visibility
        // follows the active flag.
        if (colliderGroup != null) {
            colliderGroup.clear();
        }
        if (settleListener != null) {
            settleListener.setVisible(active);
        }
        if (active) {
            SpriteRenderer.releaseById(textureId);
        }
        super.setActive(listener, active);
    }

    @Override
    public void onAttach(Camera view) {
        super.onAttach(view);

        // Debug drawing: first the bounds as a rotated-rectangle call with zero angle, then the
        // chain as lines between the screen positions of consecutive points.
        QuadRenderer.setAlpha(1.0f);
        QuadRenderer.setColor(0x7F0000);

        Impulses.drawRotatedRect(
            view.transformed(Vec2.of(getBounds().centerX, getBounds().centerY)),
            getBounds().width * view.getDrawScale(),
            getBounds().height * view.getDrawScale(),
            0.0f
        );

        Vec2.zero();
        Vec2.zero();

        QuadRenderer.setColor(0xFFFFFF);
        QuadRenderer.setAlpha(1.0f);

        Vec2[] cur = currentPoints();
        for (int idx = 0; idx < segmentCount; idx++) {
            view.transformInto(cur[idx], scratchA);
            if (idx > 0) {
                // accumulator holds the previous point's screen position. No line is drawn for
                // point 0 because accumulator is not yet set for this pass.
                QuadRenderer.drawHighlight(scratchA.x, scratchA.y, accumulator.x, accumulator.y);
            }
            accumulator.copyFrom(scratchA);
        }
    }

    /**
     * Each tag sets one setting, and tags not matched here go to the parent class. The tags must
     * match the ones writeFields writes for the same setting.
     */
    @Override
    public void readField(Reader reader, short typeId) {
        switch (typeId) {
            case -32500:
                windEnabled = reader.readBool();
                return;
            case -28377:
                groundFriction = reader.readFloat();
                return;
            case -25987:
                forceUpdate = reader.readBool();
                return;
            case -25259:
                length = reader.readFloat();
                return;
            case -24616:
                settleListener = (Listener) reader.readObject();
                return;
            case -12538:
                windFactor = reader.readFloat();
                return;
            case -12510:
                damping = reader.readFloat();
                return;
            case -11405:
                highStiffness = reader.readFloat();
                return;
            case -8435:
                collisionMargin = reader.readFloat();
                return;
            case -4529:
                subdivideStart = reader.readInt();
                return;
            case -594:
                gravityScale = reader.readFloat();
                return;
            case -455:
                textureId = reader.readInt();
                return;
            case 808:
                frequency = reader.readFloat();
                return;
            case 8239:
                segmentCount = reader.readInt();
                return;
            case 9558:
                subdivisions = reader.readInt();
                return;
            case 10224:
                width = reader.readFloat();
                return;
            case 10468:
                subdivided = reader.readBool();
                return;
            case 11279:
                autoBounds = reader.readBool();
                return;
            case 15759:
                rootPinned = reader.readBool();
                return;
            case 17257:
                constraintIterations = reader.readInt();
                return;
            case 18865:
                settleThreshold = reader.readFloat();
                return;
            case 21353:
                collisionEnabled = reader.readBool();
                return;
            case 25552:
                subdivideEnd = reader.readInt();
                return;
            case 28598:
                collisionRadius = reader.readFloat();
                return;
            case 28790:
                tipPinned = reader.readBool();
                return;
            case 32205:
                lowStiffness = reader.readFloat();
                return;
            default:
                super.readField(reader, typeId);
                return;
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        // Writes a fixed type code, then the count of non-default fields, then the fields.
        // fieldCount must count exactly the tags writeFields emits, or readers lose alignment.
        writer.writeInt(-1069199521);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    @Override
    public void detach(GameScene listener, SceneNode parent) {
        // With a bone attached, children are relayed back to it and to the parent, then the points
        // are laid out toward it and the bounds recomputed.
        if (attachedBone != null) {
            relayChildrenBack(attachedBone, false);
            parent.relayChildren(attachedBone, false);
            alignToAnchor(pointsA);
            alignToAnchor(pointsB);
            disable();
        }
        // Re-applies the current pin modes with force, so any unpinned end records its rotation.
        setRootPinned(rootPinned, true);
        setTipPinned(tipPinned, true);
        super.detach(listener, parent);
    }

    @Override
    public void onDetach(Camera view) {
        float alpha = 1.0f;

        if (!isVisible()) {
            return;
        }

        ActorState timeline = getRoot().getScene().getTimeline();
        // Draws when no endMark is set, when endMark is the current timeline entry, or when it is
        // the previous entry during a blend. The && binds to the last test only.
        if (endMark == -1 || endMark == timeline.getCurrentIndex() || endMark == timeline.getPreviousIndex() && timeline.isBlending()) {
            if (endMark >= 0) {
                if (endMark == timeline.getCurrentIndex()) {
                    // The fade follows the timeline time. Example: at time 0.25 the incoming rope
                    // draws at 0.25 and the outgoing one at 0.75.
                    alpha = timeline.getTime();
                } else if (endMark == timeline.getPreviousIndex()) {
                    alpha = 1.0f - timeline.getTime();
                }
            }

            // Nothing is drawn without a texture or once fully faded.
            if (textureId != 0 && alpha > 0.0f) {
                Vec2[] cur = currentPoints();
                Vec2[] prev = previousPoints();
                float stepAlpha = timeAccumulator / timeStep;

                if (mesh != null) {
                    if (getRoot().getScene().getTimeline().isActive(endMark)) {
                        // The screen position of Vec2.shared goes into mesh.minX and minY, and
                        // mesh.red and mesh.green both get half the view's draw scale.
                        view.transformInto(Vec2.shared, scratchA);
                        mesh.minX = scratchA.x;
                        mesh.minY = scratchA.y;
                        mesh.red = view.getDrawScale() * 0.5f;
                        mesh.green = view.getDrawScale() * 0.5f;
                        mesh.alpha = alpha;

                        // restPoints is reused as the blended state between the last two steps,
                        // using the same fraction bindTiming uses for node positions.
                        for (int idx = 0; idx < restPoints.length; idx++) {
                            restPoints[idx].setLerp(prev[idx], cur[idx], stepAlpha);
                        }

                        // Subdivided segments take `subdivisions` spline samples at fractional
                        // positions, for example 3, 3.25, 3.5 and 3.75. Other points are used as
                        // they are. The output order must match the UV order from buildMesh.
                        if (subdivided) {
                            int writePos = 0;
                            for (int seg = 0; seg < segmentCount; seg++) {
                                if (seg >= subdivideStart && seg < subdivideEnd) {
                                    for (int sub = 0; sub < subdivisions; sub++) {
                                        float subT = seg + (float) sub / subdivisions;
                                        sampledPoints[writePos] = curveSampler.interpolateVector(
                                            restPoints, subT, sampledPoints[writePos]
                                        );
                                        writePos++;
                                    }
                                } else {
                                    sampledPoints[writePos] = restPoints[seg];
                                    writePos++;
                                }
                            }
                        }

                        // Each drawn point gives a left and a right vertex, half the width to
                        // either side.
                        float halfWidth = width * 0.5f;
                        Vec2[] pointArray = subdivided ? sampledPoints : restPoints;
                        int effectiveCount = subdivided ? sampleCount : segmentCount;
                        int vtxPos = 0;

                        // The tangent uses a forward difference at the first point, a backward
                        // difference at the last, and a central difference between.
                        for (int seg = 0; seg < effectiveCount; seg++) {
                            if (seg == 0) {
                                scratchA.copyFrom(pointArray[seg + 1]).subtractInPlace(pointArray[seg]);
                            } else if (seg == effectiveCount - 1) {
                                scratchA.copyFrom(pointArray[seg]).subtractInPlace(pointArray[seg - 1]);
                            } else {
                                scratchA.copyFrom(pointArray[seg + 1]).subtractInPlace(pointArray[seg - 1]);
                            }

                            // Two coincident neighbours give a zero-length tangent here. The
                            // rotated tangent (-y, x) then sets the side offsets.
                            scratchA.normalize().scale(halfWidth);

                            // Example: tangent (0, 2.5) puts the left vertex at (x - 2.5, y) and
                            // the right at (x + 2.5, y). Only offsets 0 and 1 are written, so the
                            // UVs from buildMesh stay in place.
                            mesh.vertices[vtxPos + 0] = pointArray[seg].x - scratchA.y;
                            mesh.vertices[vtxPos + 1] = pointArray[seg].y + scratchA.x;
                            vtxPos += 4;

                            mesh.vertices[vtxPos + 0] = pointArray[seg].x + scratchA.y;
                            mesh.vertices[vtxPos + 1] = pointArray[seg].y - scratchA.x;
                            vtxPos += 4;
                        }
                    }
                    // Upload and release run whenever a mesh exists and the fade check passes,
                    // even if the vertex update above was skipped.
                    mesh.upload(0);
                    mesh.release(0);
                }
            }
        }
    }

    /**
     * Writes only values that differ from resetDefaults. Each condition here must mirror one in
     * fieldCount and one tag in readField.
     */
    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        if (segmentCount != 8) {
            writer.writeTag((short) 8239);
            writer.writeInt(segmentCount);
        }
        if (!rootPinned) {
            writer.writeTag((short) 15759);
            writer.writeBool(rootPinned);
        }
        if (!tipPinned) {
            writer.writeTag((short) 28790);
            writer.writeBool(tipPinned);
        }
        if (length != 100.0f) {
            writer.writeTag((short) -25259);
            writer.writeFloat(length);
        }
        if (highStiffness != 1.0f) {
            writer.writeTag((short) -11405);
            writer.writeFloat(highStiffness);
        }
        if (lowStiffness != 0.0f) {
            writer.writeTag((short) 32205);
            writer.writeFloat(lowStiffness);
        }
        if (textureId != 0) {
            writer.writeTag((short) -455);
            writer.writeInt(textureId);
        }
        if (collisionEnabled) {
            writer.writeTag((short) 21353);
            writer.writeBool(collisionEnabled);
        }
        if (collisionRadius != 5.0f) {
            writer.writeTag((short) 28598);
            writer.writeFloat(collisionRadius);
        }
        if (gravityScale != 1.0f) {
            writer.writeTag((short) -594);
            writer.writeFloat(gravityScale);
        }
        if (windEnabled) {
            writer.writeTag((short) -32500);
            writer.writeBool(windEnabled);
        }
        if (damping != 0.1f) {
            writer.writeTag((short) -12510);
            writer.writeFloat(damping);
        }
        if (constraintIterations != 2) {
            writer.writeTag((short) 17257);
            writer.writeInt(constraintIterations);
        }
        if (frequency != 20.0f) {
            writer.writeTag((short) 808);
            writer.writeFloat(frequency);
        }
        if (width != 5.0f) {
            writer.writeTag((short) 10224);
            writer.writeFloat(width);
        }
        if (groundFriction != 0.8f) {
            writer.writeTag((short) -28377);
            writer.writeFloat(groundFriction);
        }
        if (windFactor != 1.0f) {
            writer.writeTag((short) -12538);
            writer.writeFloat(windFactor);
        }
        if (settleListener != null) {
            writer.writeTag((short) -24616);
            writer.writeObject(settleListener);
        }
        if (settleThreshold != 200.0f) {
            writer.writeTag((short) 18865);
            writer.writeFloat(settleThreshold);
        }
        if (collisionMargin != 30.0f) {
            writer.writeTag((short) -8435);
            writer.writeFloat(collisionMargin);
        }
        if (!autoBounds) {
            writer.writeTag((short) 11279);
            writer.writeBool(autoBounds);
        }
        if (forceUpdate) {
            writer.writeTag((short) -25987);
            writer.writeBool(forceUpdate);
        }
        if (subdivided) {
            writer.writeTag((short) 10468);
            writer.writeBool(subdivided);
        }
        if (subdivisions != 4) {
            writer.writeTag((short) 9558);
            writer.writeInt(subdivisions);
        }
        if (subdivideStart != 0) {
            writer.writeTag((short) -4529);
            writer.writeInt(subdivideStart);
        }
        if (subdivideEnd != 0) {
            writer.writeTag((short) 25552);
            writer.writeInt(subdivideEnd);
        }
    }

    /**
     * Position all rope segments along the line between current node and attached bone,
     * then copy the positions of {@code pointsA} into the given array.
     */
    public final void alignToAnchor(Vec2[] points) {
        // Lays points along the straight line from this node's local position to the bone's.
        // Example: with 8 points, point 3 sits at 3/7 of the way.
        if (attachedBone != null) {
            Vec2 segDir = Vec2
                .copyOf(attachedBone.getLocalTransform().getMatrix())
                .subtractInPlace(getLocalTransform().getMatrix());
            for (int idx = 0; idx < segmentCount; idx++) {
                float t = (float) idx / (segmentCount - 1);
                points[idx].copyFrom(getLocalTransform().getMatrix()).addScaled(segDir, t);
                // Every entry is then overwritten with pointsA's entry. Aligning pointsA leaves it
                // on the line, and aligning another array afterwards copies pointsA, which is why
                // callers do pointsA first.
                points[idx].copyFrom(pointsA[idx]);
            }
        }
    }

    @Override
    public void prefixName(String name) {
        if (settleListener != null) {
            settleListener.setTag(name);
        }
        super.prefixName(name);
    }

    @Override
    public boolean isKindOf(int typeCode) {
        // Adds kind 83, matching getClassId, on top of the parent's kinds.
        return typeCode == 83 ? true : super.isKindOf(typeCode);
    }

    /**
     * Set root anchor mode.
     * Pinned: root stays at its scene position.
     * Unpinned: root records its current rotation and will be positioned by simulation.
     */
    public final void setRootPinned(boolean pinned, boolean force) {
        // Stores the node's current transform scale in rootRotation when unpinning. With force
        // set, this happens even if the mode is unchanged.
        if (pinned != rootPinned || force) {
            rootPinned = pinned;
            if (!pinned) {
                rootRotation = getLocalTransform().scale;
            }
        }
    }

    /**
     * Set tip anchor mode.
     * Pinned: tip stays at its scene position.
     * Unpinned: tip node records its current rotation and will be positioned by simulation.
     */
    public final void setTipPinned(boolean pinned, boolean force) {
        if (pinned != tipPinned || force) {
            tipPinned = pinned;
            if (attachedBone != null && !pinned) {
                tipRotation = attachedBone.getLocalTransform().scale;
            }
        }
    }

    /**
     * Offset all rope points by the given delta when the root is not pinned.
     */
    @Override
    public void applyOffset(Vec2 position, Vec2 delta) {
        // Shifts both arrays by the same delta, so the rope moves without gaining velocity. This
        // happens only when the root is unpinned.
        if (delta != null && !rootPinned) {
            for (int idx = 0; idx < pointsA.length; idx++) {
                pointsA[idx].addInPlace(delta);
            }
            for (int idx = 0; idx < pointsB.length; idx++) {
                pointsB[idx].addInPlace(delta);
            }
        }
        super.applyOffset(position, delta);
    }

    @Override
    public int getClassId() {
        return 83;
    }

    @Override
    public void disable() {
        // Sets the node bounds to the box around the current points. The box starts from the
        // bone's position when the bone's parent sits at its local origin, and from point 0
        // otherwise.
        Vec2[] cur = currentPoints();

        if (attachedBone != null && attachedBone.getParent() != null
                && attachedBone.getParent().getLocalTransform().getMatrix().isZero()) {
            scratchA.copyFrom(attachedBone.getLocalTransform().getMatrix());
        } else {
            scratchA.copyFrom(cur[0]);
        }
        accumulator.copyFrom(scratchA);

        for (int idx = 0; idx < segmentCount; idx++) {
            if (scratchA.x > cur[idx].x) {
                scratchA.x = cur[idx].x;
            }
            if (scratchA.y > cur[idx].y) {
                scratchA.y = cur[idx].y;
            }
            if (accumulator.x < cur[idx].x) {
                accumulator.x = cur[idx].x;
            }
            if (accumulator.y < cur[idx].y) {
                accumulator.y = cur[idx].y;
            }
        }

        // The padding is collisionRadius plus collisionMargin. Example at defaults: 5 + 30 extends
        // each side by 35.
        getBounds().setPadded(scratchA, accumulator, collisionRadius + collisionMargin);
    }

    @Override
    public void onStart() {
        // Runs before the parent's onStart, so the points and bounds are set first.
        if (autoBounds) {
            alignToAnchor(pointsA);
            alignToAnchor(pointsB);
            disable();
        }
        super.onStart();
    }

    /**
     * Counts the same non-default conditions writeFields checks, in the same order. writeHeader
     * writes this count before the fields.
     */
    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (segmentCount != 8) {
            count++;
        }
        if (!rootPinned) {
            count++;
        }
        if (!tipPinned) {
            count++;
        }
        if (length != 100.0f) {
            count++;
        }
        if (highStiffness != 1.0f) {
            count++;
        }
        if (lowStiffness != 0.0f) {
            count++;
        }
        if (textureId != 0) {
            count++;
        }
        if (collisionEnabled) {
            count++;
        }
        if (collisionRadius != 5.0f) {
            count++;
        }
        if (gravityScale != 1.0f) {
            count++;
        }
        if (windEnabled) {
            count++;
        }
        if (damping != 0.1f) {
            count++;
        }
        if (constraintIterations != 2) {
            count++;
        }
        if (frequency != 20.0f) {
            count++;
        }
        if (width != 5.0f) {
            count++;
        }
        if (groundFriction != 0.8f) {
            count++;
        }
        if (windFactor != 1.0f) {
            count++;
        }
        if (settleListener != null) {
            count++;
        }
        if (settleThreshold != 200.0f) {
            count++;
        }
        if (collisionMargin != 30.0f) {
            count++;
        }
        if (!autoBounds) {
            count++;
        }
        if (forceUpdate) {
            count++;
        }
        if (subdivided) {
            count++;
        }
        if (subdivisions != 4) {
            count++;
        }
        if (subdivideStart != 0) {
            count++;
        }
        return subdivideEnd != 0 ? count + 1 : count;
    }
}
