/*
 * Simulates a hanging cloth as a grid of rows × columns particles whose top row follows the
 * actor's edge, then draws it as a textured triangle mesh. attachTo derives the step constants,
 * sizes the arrays, builds the springs and builds the mesh, so it must run before bindTiming or
 * onDetach touch them. bindTiming runs simulate() at a fixed step: Verlet integration, spring
 * relaxation and an optional collision push. Two position arrays take turns via the swapped flag.
 * onDetach blends the last two steps into the mesh vertices, and readField, writeFields and
 * fieldCount serialize only the settings that differ from withDefaults.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.NoiseTable;
import com.teltatra.animation.core.Timing;
import com.teltatra.bootstrap.buffers.Mesh;
import com.teltatra.draw.Impulses;
import com.teltatra.game.scene.ActorState;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.skill.effects.EffectResolver;
import com.teltatra.geom.Box;
import com.teltatra.geom.Vec2;
import com.teltatra.pool.IntArrayPool;
import com.teltatra.pool.LaggedFibonacciRandom;
import com.teltatra.pool.ObjectList;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Sprite;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;
import com.teltatra.scene.actor.Camera;
import com.teltatra.stream.gate.AimResolver;

/**
 * Particle i sits at row i / columns and column i % columns, so indices 0 to columns - 1 form the
 * top row.
 */
public class ClothSimulation extends Cycle {
    /**
     * Global switch read only inside initSprings, so it must be set before a cloth is attached;
     * cloths already built keep their spring layout.
     */
    public static boolean diagonals = false;

    public static void enableDiagonals() {
        diagonals = true;
    }

    /**
     * withDefaults runs initCycle and sets every tunable field, so a cloth from here serializes
     * with zero extra fields.
     */
    public static ClothSimulation create() {
        return new ClothSimulation().withDefaults();
    }

    public float width;
    public float height;
    public float mass;
    /**
     * Double buffer with positions; which array is newest depends on swapped, so code reads them
     * through the current/previous choice and not by name.
     */
    public Vec2[] prevPositions;
    public Vec2[] positions;
    public Vec2[] velocities;
    public Vec2[] corrections;
    /**
     * True for a particle that touched something in the last collision pass; simulate then damps
     * it with secondaryDampingStep instead of dampingStep.
     */
    public boolean[] pinned;
    public float spacingX;
    public float spacingY;
    public float stiffness;
    public float damping;
    public float dampingStep;
    public float secondaryDamping;
    public float secondaryDampingStep;
    public int rows;
    public int columns;
    public float windStrength;
    public float windScale;
    public float frequency;
    public float timeStep;
    public float forceScale;
    public boolean windEnabled;
    /**
     * Scratch per spring, refilled on each relaxation iteration; 0 marks a spring that is not
     * stretched past its rest length.
     */
    public float[] springLengths;
    /**
     * Pairs of particle indices, two entries per spring, in the same order as restLengths and
     * springLengths.
     */
    public int[] springEndpoints;
    public float[] restLengths;
    /**
     * Lets simulate find stretched springs by comparing squared distances, taking a square root
     * only for those.
     */
    public float[] restLengthsSquared;
    public int iterations;
    public int particleCount;
    public int triangleCount;
    /**
     * Flipped at the start of each simulate call; when true, positions holds the newest step.
     */
    public boolean swapped;
    public float collisionRadius;
    public float boundRadius;
    public float diagonalLength;
    public Mesh mesh;
    public Box sphere;
    /**
     * Scratch vector: it sums contact offsets in simulate and holds the camera-space origin in
     * onDetach.
     */
    public Vec2 contactNormal = Vec2.zero();
    public Vec2 windDirection = Vec2.zero();
    public EffectResolver collider;
    /**
     * Ids gathered around the whole cloth once per step and shared by every particle's collision
     * query, then cleared.
     */
    public IntArrayPool collisionSet;
    public boolean flipU;
    public int textureIndex;
    public boolean collisionEnabled;
    /**
     * Time not yet consumed by whole steps, always below timeStep after bindTiming; onDetach
     * divides it by timeStep to blend the last two steps.
     */
    public float timeAccumulator;
    public boolean alwaysUpdate;
    public float stretchScale;

    @Override
    public boolean isBlocking() {
        return visible;
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    /**
     * Needs particleCount, rows, columns, width and height set first (attachTo does this), and
     * rows and columns of at least 2, since spacing divides by columns - 1 and rows - 1.
     */
    public final void initSprings() {
        this.prevPositions = new Vec2[particleCount];
        this.positions = new Vec2[particleCount];
        this.velocities = new Vec2[particleCount];
        this.corrections = new Vec2[particleCount];
        this.pinned = new boolean[particleCount];
        for (int i = 0; i < particleCount; i++) {
            prevPositions[i] = Vec2.zero();
            this.positions[i] = Vec2.zero();
            this.velocities[i] = Vec2.zero();
            this.corrections[i] = Vec2.zero();
        }
        // Defaults give 64 / 3 ≈ 21.33 in both directions and a diagonal of about 30.17.
        this.spacingX = this.width / (columns - 1);
        this.spacingY = this.height / (rows - 1);
        this.diagonalLength = MathUtil.sqrtFloat(spacingX * spacingX +
                spacingY * spacingY);
        // Middle rows, then the top and bottom rows, plus the last vertical spring of the top row
        final int springCount =
                ((2 + (diagonals ? 2 : 0)) * (columns - 1) + 1) *
                        (rows - 2) +
                        (1 + (diagonals ? 1 : 0)) * (columns - 1) * 2 + 1;
        // The top row has no horizontal springs, because simulate places those particles directly;
        // a 4 × 4 grid thus has 21 springs without diagonals and 39 with them.
        this.springEndpoints = new int[springCount * 2];
        this.springLengths = new float[springCount];
        this.restLengths = new float[springCount];
        this.restLengthsSquared = new float[springCount];
        int lengthIter = 0;
        int pointIter = 0;
        int pointIndex = 0;
        // Top row: a vertical spring down from each particle and, with diagonals, one down-right;
        // the last column's vertical spring follows the loop.
        for (int i = 0; i < columns - 1; i++) {
            this.springEndpoints[pointIter++] = pointIndex + 0;
            this.springEndpoints[pointIter++] = pointIndex + columns;
            restLengths[lengthIter++] = spacingY;
            if (diagonals) {
                this.springEndpoints[pointIter++] = pointIndex + 0;
                this.springEndpoints[pointIter++] = pointIndex + columns + 1;
                restLengths[lengthIter++] = diagonalLength;
            }
            pointIndex++;
        }
        this.springEndpoints[pointIter++] = pointIndex + 0;
        this.springEndpoints[pointIter++] = pointIndex + columns;
        restLengths[lengthIter++] = spacingY;
        pointIndex++;
        // Each middle row adds an up-right diagonal, a horizontal spring, a vertical spring and a
        // down-right diagonal per column except the last, which gets only its vertical spring.
        // Together with the row above, each cell gets both diagonals.
        for (int i = 0; i < rows - 2; i++) {
            for (int j = 0; j < columns - 1; j++) {
                if (diagonals) {
                    springEndpoints[pointIter++] = pointIndex + 0;
                    springEndpoints[pointIter++] = pointIndex - columns + 1;
                    restLengths[lengthIter++] = diagonalLength;
                }
                springEndpoints[pointIter++] = pointIndex + 0;
                springEndpoints[pointIter++] = pointIndex + 1;
                restLengths[lengthIter++] = spacingX;
                springEndpoints[pointIter++] = pointIndex + 0;
                springEndpoints[pointIter++] = pointIndex + columns;
                restLengths[lengthIter++] = spacingY;
                if (diagonals) {
                    springEndpoints[pointIter++] = pointIndex + 0;
                    springEndpoints[pointIter++] = pointIndex + columns + 1;
                    restLengths[lengthIter++] = diagonalLength;
                }
                pointIndex++;
            }
            springEndpoints[pointIter++] = pointIndex + 0;
            springEndpoints[pointIter++] = pointIndex + columns;
            restLengths[lengthIter++] = spacingY;
            pointIndex++;
        }
        // Bottom row: only up-right diagonals and horizontal springs, since nothing lies below it.
        for (int i = 0; i < columns - 1; i++) {
            if (diagonals) {
                springEndpoints[pointIter++] = pointIndex + 0;
                springEndpoints[pointIter++] = pointIndex - columns + 1;
                restLengths[lengthIter++] = diagonalLength;
            }
            springEndpoints[pointIter++] = pointIndex + 0;
            springEndpoints[pointIter++] = pointIndex + 1;
            restLengths[lengthIter++] = spacingX;
            pointIndex++;
        }
        for (int i = 0; i < restLengths.length; i++) {
            restLengthsSquared[i] = restLengths[i] * restLengths[i];
        }
    }

    /**
     * Each vertex takes four floats: x and y, written by onDetach, and u and v, written here once.
     * The mesh is created with room for particleCount vertices and triangleCount * 3 indices.
     */
    public final void buildMesh() {
        this.mesh = Mesh.create(textureIndex, particleCount, triangleCount * 3);
        int index = 0;
        // Two triangles per cell, (a, a + columns, a + 1) and (a + 1, a + columns, a + columns +
        // 1), six indices per cell, matching triangleCount * 3.
        for (int j = 0; j < rows - 1; j++) {
            int a = j * columns;
            for (int i = 0; i < columns - 1; i++) {
                mesh.indices[index++] = a + i + 0;
                mesh.indices[index++] = a + i + columns;
                mesh.indices[index++] = a + i + 1;
                mesh.indices[index++] = a + i + 1;
                mesh.indices[index++] = a + i + columns;
                mesh.indices[index++] = a + i + columns + 1;
            }
        }
        // u, v, bw and bh map the sprite's source rectangle into 0–1 texture space, so the cloth
        // samples only that sprite's region of its texture.
        Sprite sprite = SpriteRenderer.getSprite(textureIndex);
        float u = (float) sprite.sourceX / (float) sprite.getDataWidth();
        float v = (float) sprite.sourceY / (float) sprite.getDataHeight();
        float bw = (float) (sprite.sourceX + sprite.width) / (float) sprite.getDataWidth();
        float bh = (float) (sprite.sourceY + sprite.height) / (float) sprite.getDataHeight();
        index = 0;
        for (int j = 0; j < rows; j++) {
            float sv = v + (float) j / (float) (rows - 1) * (bh - v);
            for (int i = 0; i < columns; i++) {
                float su = (float) i / (float) (columns - 1);
                // su runs from 0 at the left column to 1 at the right; flipU mirrors it before it
                // is scaled into the sprite's u range.
                mesh.vertices[index + 2] = (flipU ? 1f - su : su) * (bw - u) + u;
                mesh.vertices[index + 3] = sv;
                index += 4;
            }
        }
    }

    /**
     * One fixed step. Order matters: pin the top row, build velocities, add wind, integrate, relax
     * springs, then push out of collisions.
     */
    public final void simulate() {
        // After the flip, current still holds the positions from two steps ago and previous the
        // latest, so previous - current is the last step's displacement and current can be
        // overwritten with the new step.
        swapped = !swapped;
        Vec2[] current = swapped ? positions : prevPositions;
        Vec2[] previous = swapped ? prevPositions : positions;
        float cos = MathUtil.cosTurns(localTransform.rotation);
        float sin = MathUtil.sinTurns(localTransform.rotation);
        // The top row is pinned to the actor's edge
        for (int i = 0; i < columns; i++) {
            // localTransform.rotation is the angle in turns. Row 0 is centered on the actor
            // along (cos, sin); with 4 columns and width 64 the offsets are -32, -10.67, 10.67 and
            // 32.
            float f = ((float) i / (float) (columns - 1) - 0.5f);
            current[i].set(localTransform.getMatrix().x + cos * f * width,
                    localTransform.getMatrix().y + sin * f * width);
        }
        // Verlet velocity: last displacement times the damping factor, plus stiffness added to y
        // each step. The top row is skipped, since it was just placed.
        for (int i = columns; i < particleCount; i++) {
            velocities[i]
                    .copyFrom(previous[i])
                    .subtractInPlace(current[i])
                    .scale(pinned[i] ? secondaryDampingStep : dampingStep)
                    .add(0f, stiffness);
        }
        // windDirection goes to the root's draw call first. Each non-top particle then gets it
        // scaled by its own noise sample times windScale, which is 1.0 with defaults (20 × 1 /
        // 20).
        if (windEnabled) {
            int index = columns;
            getRoot().draw(windDirection, 0.75f);
            for (int j = 1; j < rows; j++) {
                for (int i = 0; i < columns; i++) {
                    velocities[index++].addScaled(windDirection, NoiseTable.nextNoise() * windScale);
                }
            }
        }
        // New position = latest position + velocity; this overwrites the two-step-old values now
        // that velocities hold them.
        for (int i = columns; i < particleCount; i++)
            current[i].copyFrom(previous[i]).addInPlace(velocities[i]);
        // Lengths are all measured before any correction is applied, so every spring in one
        // iteration sees the same positions and the spring order does not bias the result.
        for (int iter = 0; iter < iterations; iter++) {
            int i = 0;
            int j = 0;
            // Only stretched springs pull; compressed ones get length 0 and are skipped
            for (; i < springEndpoints.length; i += 2, j++) {
                int aIndex = springEndpoints[i + 0];
                int bIndex = springEndpoints[i + 1];
                float sumDistanceSq = Vec2.distanceSquared(current[aIndex], current[bIndex]);
                springLengths[j] = sumDistanceSq > restLengthsSquared[j] ?
                        MathUtil.sqrtFloat(sumDistanceSq) :
                        0f;
            }
            i = 0;
            j = 0;
            while (i < springEndpoints.length) {
                if (springLengths[j] > 0f) {
                    int aIndex = springEndpoints[i + 0];
                    int bIndex = springEndpoints[i + 1];
                    // With forceScale 0.5, each end moves half the excess. With rest 21.33 and
                    // length 25.33, fc is 2 and both ends move 2 toward each other, restoring
                    // 21.33; the cap of 20 limits one spring's pull per iteration.
                    float fc = (springLengths[j] - restLengths[j]) * forceScale;
                    fc = Math.min(20f, fc);
                    float rcx = fc * ((current[bIndex].x - current[aIndex].x) / springLengths[j]);
                    float rcy = fc * ((current[bIndex].y - current[aIndex].y) / springLengths[j]);
                    // Top-row particles are never moved by springs, so the other end takes only
                    // its own half.
                    if (aIndex >= columns) {
                        corrections[aIndex].x += rcx;
                        corrections[aIndex].y += rcy;
                    }
                    if (bIndex >= columns) {
                        corrections[bIndex].x -= rcx;
                        corrections[bIndex].y -= rcy;
                    }
                }
                i += 2;
                j++;
            }
            // The top row's corrections stay zero, so adding them is harmless; zeroing here
            // readies the accumulators for the next iteration.
            for (int c = 0; c < corrections.length; c++) {
                current[c].addInPlace(corrections[c]);
                corrections[c].setZero();
            }
        }
        // Only set up when collisionEnabled was true at attach. The first query box uses
        // boundRadius around the actor so one id gather serves all particles.
        if (collider != null) {
            sphere.setAroundPoint(this.getLocalTransform().getMatrix(), boundRadius);
            this.getRoot().startMarker.addIds(collisionSet, sphere);
            for (int c = columns; c < particleCount; c++) {
                sphere.setAroundPoint(current[c], collisionRadius);
                ObjectList contacts = collider.collectFrom(
                        current[c],
                        previous[c],
                        collisionRadius,
                        sphere, collisionSet,
                        null, -1, -1);
                // Particles with no valid contact keep actual at 0, so they end the step unpinned.
                collider.dropDuplicates(contacts, false);
                int actual = 0;
                if (contacts.getSize() > 0) {
                    contactNormal.setZero();
                    for (int i = 0; i < contacts.getSize(); i++) {
                        if (contacts.get(i).isValid()) {
                            actual++;
                            contactNormal.addInPlace(contacts.get(i).getEnd());
                        }
                    }
                    // Moves the particle by the mean contact offset, but only when the summed
                    // offset is shorter than 20 (squared 400); larger sums are ignored.
                    if (actual > 0 && contactNormal.lengthSquared() < 400f)
                        current[c].addScaled(contactNormal, 1f / (float) actual);
                }
                pinned[c] = actual > 0;
            }
            // Cleared so the next step gathers ids afresh around the actor's new position.
            collisionSet.clear();
        }
    }

    /**
     * The values here must match the defaults compared in writeFields and fieldCount, or saved
     * cloths will load with different settings.
     */
    public final ClothSimulation withDefaults() {
        this.initCycle();
        this.width = 64f;
        this.height = 64f;
        this.mass = 1f;
        this.columns = 4;
        this.rows = 4;
        this.flipU = false;
        this.textureIndex = 0;
        this.collisionEnabled = false;
        this.iterations = 2;
        this.damping = 0.1f;
        this.collisionRadius = 12f;
        this.windEnabled = false;
        this.frequency = 20f;
        this.secondaryDamping = 0.8f;
        this.windStrength = 1f;
        this.alwaysUpdate = false;
        this.stretchScale = 1f;
        return this;
    }

    @Override
    public void bindTiming(Timing timing) {
        // Runs zero or more whole steps per frame. With timeStep 0.05, accumulator 0.01 and delta
        // 0.12, the sum of 0.13 runs two steps and leaves 0.03. Nothing advances unless
        // alwaysUpdate is set or the timeline has endMark active.
        if (alwaysUpdate || getRoot().getScene().getTimeline().isActive(endMark)) {
            timeAccumulator += timing.getEffectiveDelta();
            while (timeAccumulator >= timeStep) {
                timeAccumulator -= timeStep;
                simulate();
            }
        }
        super.bindTiming(timing);
    }

    /**
     * Order matters: counts come before initSprings and buildMesh, and timeStep comes before the
     * damping factors that use it as an exponent.
     */
    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        SpriteRenderer.retainById(textureIndex);
        // Defaults give sqrt(64² + 64²) × 1.1 ≈ 99.56, enough to contain the cloth's rest pose
        // from the actor's position.
        this.boundRadius = MathUtil.sqrtFloat(width * width + height * height) * 1.1f;
        particleCount = columns * rows;
        triangleCount = (columns - 1) * (rows - 1) * 2;
        forceScale = 0.5f * stretchScale;
        windScale = 20f * windStrength / frequency;
        animator = AimResolver.create(this);
        timeStep = 1f / frequency;
        // The per-step y increment; defaults give 1 / 400 = 0.0025.
        stiffness = mass / (frequency * frequency);
        // Turns the per-second damping into a per-step factor, powFloat(0.9, 0.05) with defaults,
        // so a change in frequency keeps the same decay per second.
        dampingStep = MathUtil.powFloat(1f - damping, timeStep);
        secondaryDampingStep = MathUtil.powFloat(1f - secondaryDamping, timeStep);
        // A random phase within one step, so cloths attached together do not all step on the same
        // frames.
        timeAccumulator = timeStep * LaggedFibonacciRandom.randomFloat();
        initSprings();
        buildMesh();
        if (collisionEnabled) {
            sphere = Box.empty();
            collider = EffectResolver.createFor(scene.getTimeline());
            collisionSet = IntArrayPool.create();
        }
        super.attachTo(scene, parent);
    }

    @Override
    public void setActive(GameScene scene, boolean alive) {
        if (alive)
            SpriteRenderer.releaseById(textureIndex);
        super.setActive(scene, alive);
    }

    /**
     * Debug overlay: a dark red rotated rectangle and the bound circle around the actor, then each
     * spring drawn as a white line between its two particles' current positions.
     */
    @Override
    public void onAttach(Camera camera) {
        super.onAttach(camera);
        QuadRenderer.setAlpha(1f);
        QuadRenderer.setColor(0x7F0000);
        Vec2 position = camera.transformed(localTransform.getMatrix());
        Impulses.drawRotatedRect(position, width * camera.getDrawScale(), height * camera.getDrawScale(), localTransform.rotation);
        Impulses.drawCircle(position, boundRadius);
        Vec2[] current = swapped ? positions : prevPositions;
        Vec2 a = Vec2.zero();
        Vec2 b = Vec2.zero();
        QuadRenderer.setColor(0xFFFFFF);
        camera.transformInto(current[0], b);
        for (int i = 0; i < springEndpoints.length; i += 2) {
            camera.transformInto(current[springEndpoints[i + 0]], a);
            camera.transformInto(current[springEndpoints[i + 1]], b);
            QuadRenderer.drawHighlight(a.x, a.y, b.x, b.y);
        }
    }

    /**
     * Each tag maps to one setting; unknown tags fall through to the base class. Tags must stay
     * equal to those written in writeFields.
     */
    @Override
    public void readField(Reader reader, short type) {
        switch (type) {
            case 10224:
                this.width = reader.readFloat();
                break;
            case 4824:
                this.height = reader.readFloat();
                break;
            case -594:
                this.mass = reader.readFloat();
                break;
            case 2762:
                this.columns = reader.readInt();
                break;
            case -30918:
                this.rows = reader.readInt();
                break;
            case -14955:
                this.flipU = reader.readBool();
                break;
            case -455:
                this.textureIndex = reader.readInt();
                break;
            case 21353:
                this.collisionEnabled = reader.readBool();
                break;
            case 17257:
                this.iterations = reader.readInt();
                break;
            case -12510:
                this.damping = reader.readFloat();
                break;
            case 28598:
                this.collisionRadius = reader.readFloat();
                break;
            case -32500:
                this.windEnabled = reader.readBool();
                break;
            case 808:
                this.frequency = reader.readFloat();
                break;
            case -28377:
                this.secondaryDamping = reader.readFloat();
                break;
            case -12538:
                this.windStrength = reader.readFloat();
                break;
            case -25987:
                this.alwaysUpdate = reader.readBool();
                break;
            case -11405:
                this.stretchScale = reader.readFloat();
                break;
            default:
                super.readField(reader, type);
                break;
        }
    }

    /**
     * The count written here must equal the number of tagged fields writeFields emits, which is
     * why fieldCount mirrors its conditions exactly.
     */
    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(0x61E9D94C);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    /**
     * Lays the rest pose: row j hangs j × height / (rows - 1) along (-sin, cos) from the top row,
     * which matches the row simulate pins. With 4 rows and height 64, the offsets are 0, 21.33,
     * 42.67 and 64.
     */
    public final void resetPositions(Vec2[] points) {
        float cos = MathUtil.cosTurns(localTransform.rotation);
        float sin = MathUtil.sinTurns(localTransform.rotation);
        int index = 0;
        for (int j = 0; j < rows; j++) {
            float startY = (float) j * height / (float) (rows - 1);
            float verticalOffsetX = sin * -startY;
            float verticalOffsetY = -cos * -startY;
            for (int i = 0; i < columns; i++) {
                float f = ((float) i / (float) (columns - 1) - 0.5f);
                points[index].set(localTransform.getMatrix().x + verticalOffsetX + cos * f * width,
                        localTransform.getMatrix().y + verticalOffsetY + sin * f * width);
                index++;
            }
        }
    }

    /**
     * Both buffers get the same pose, so the next simulate sees zero displacement and the cloth
     * starts at rest.
     */
    @Override
    public void detach(GameScene scene, SceneNode oldParent) {
        resetPositions(prevPositions);
        resetPositions(positions);
        super.detach(scene, oldParent);
    }

    /**
     * Draws the cloth. It renders when endMark is -1, when endMark is the current timeline index,
     * or when endMark is the previous index while blending; otherwise it returns.
     */
    @Override
    public void onDetach(Camera camera) {
        ActorState state = getRoot().getScene().getTimeline();
        if (endMark != -1 &&
                endMark != state.getCurrentIndex() &&
                (endMark != state.getPreviousIndex() || !state.isBlending())) {
            return;
        }
        // Fades in or out across a blend. At time 0.25, a current endMark gives alpha 0.25 and a
        // previous one gives 0.75; a negative endMark gives 1.
        float alpha = endMark >= 0 ?
                endMark == state.getCurrentIndex() ?
                        state.getTime() :
                        endMark == state.getPreviousIndex() ?
                                1f - state.getTime() :
                                1f :
                1f;
        // The !(alpha > 0f) form also skips a NaN alpha; texture index 0 draws nothing.
        if (textureIndex == 0 || !(alpha > 0f))
            return;
        camera.transformInto(Vec2.shared, contactNormal);
        mesh.minX = contactNormal.x;
        mesh.minY = contactNormal.y;
        mesh.red = camera.getDrawScale() * 0.5f;
        mesh.green = camera.getDrawScale() * 0.5f;
        mesh.alpha = alpha;
        // Vertex positions are refreshed only while markIndex is active; otherwise the mesh is
        // drawn with the positions it last held.
        if (getRoot().getScene().getTimeline().isActive(markIndex)) {
            Vec2[] current = swapped ? positions : prevPositions;
            Vec2[] previous = swapped ? prevPositions : positions;
            int index = 0;
            // Interpolate between the last two simulation steps
            float t = timeAccumulator / timeStep;
            for (int i = 0; i < particleCount; i++) {
                mesh.vertices[index + 0] = t * current[i].x + (1f - t) * previous[i].x;
                mesh.vertices[index + 1] = t * current[i].y + (1f - t) * previous[i].y;
                index += 4;
            }
        }
        mesh.upload(0);
        mesh.release(0);
    }

    /**
     * Writes a tag and value only for settings that differ from withDefaults; fieldCount must
     * apply the same tests.
     */
    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        if (width != 64f) {
            writer.writeTag((short) 10224);
            writer.writeFloat(width);
        }
        if (height != 64f) {
            writer.writeTag((short) 4824);
            writer.writeFloat(height);
        }
        if (mass != 1f) {
            writer.writeTag((short) -594);
            writer.writeFloat(mass);
        }
        if (columns != 4) {
            writer.writeTag((short) 2762);
            writer.writeInt(columns);
        }
        if (rows != 4) {
            writer.writeTag((short) -30918);
            writer.writeInt(rows);
        }
        if (flipU) {
            writer.writeTag((short) -14955);
            writer.writeBool(flipU);
        }
        if (textureIndex != 0) {
            writer.writeTag((short) -455);
            writer.writeInt(textureIndex);
        }
        if (collisionEnabled) {
            writer.writeTag((short) 21353);
            writer.writeBool(collisionEnabled);
        }
        if (iterations != 2) {
            writer.writeTag((short) 17257);
            writer.writeInt(iterations);
        }
        if (damping != 0.1f) {
            writer.writeTag((short) -12510);
            writer.writeFloat(damping);
        }
        if (collisionRadius != 12f) {
            writer.writeTag((short) 28598);
            writer.writeFloat(collisionRadius);
        }
        if (windEnabled) {
            writer.writeTag((short) -32500);
            writer.writeBool(windEnabled);
        }
        if (frequency != 20f) {
            writer.writeTag((short) 808);
            writer.writeFloat(frequency);
        }
        if (secondaryDamping != 0.8f) {
            writer.writeTag((short) -28377);
            writer.writeFloat(secondaryDamping);
        }
        if (windStrength != 1f) {
            writer.writeTag((short) -12538);
            writer.writeFloat(windStrength);
        }
        if (alwaysUpdate) {
            writer.writeTag((short) -25987);
            writer.writeBool(alwaysUpdate);
        }
        if (stretchScale != 1f) {
            writer.writeTag((short) -11405);
            writer.writeFloat(stretchScale);
        }
    }

    /**
     * 75 is the same id getClassId returns.
     */
    @Override
    public boolean isKindOf(int fieldType) {
        return fieldType == 75 || super.isKindOf(fieldType);
    }

    @Override
    public int getClassId() {
        return 75;
    }

    /**
     * Sets the bounds to a box of boundRadius around the actor, large enough for the cloth at
     * rest.
     */
    @Override
    public void disable() {
        this.getBounds().setAroundPoint(localTransform.getMatrix(), boundRadius);
    }

    /**
     * Resets both buffers to the rest pose before the base refresh, as detach does.
     */
    @Override
    public void refreshTree() {
        resetPositions(prevPositions);
        resetPositions(positions);
        super.refreshTree();
    }

    /**
     * Keep in step with writeFields: each condition here matches one tagged field written there.
     */
    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (width != 64f)
            count++;
        if (height != 64f)
            count++;
        if (mass != 1f)
            count++;
        if (columns != 4)
            count++;
        if (rows != 4)
            count++;
        if (flipU)
            count++;
        if (textureIndex != 0)
            count++;
        if (collisionEnabled)
            count++;
        if (iterations != 2)
            count++;
        if (damping != 0.1f)
            count++;
        if (collisionRadius != 12f)
            count++;
        if (windEnabled)
            count++;
        if (frequency != 20f)
            count++;
        if (secondaryDamping != 0.8f)
            count++;
        if (windStrength != 1f)
            count++;
        if (alwaysUpdate)
            count++;
        if (stretchScale != 1f)
            count++;
        return count;
    }
}
