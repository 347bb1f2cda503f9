/*
 * Runs a fixed set of particle slots: spawn claims a free slot, update ages and moves live
 * particles, gathers nearby grid ids into the collisions list and resolves contacts, and draw
 * renders the live range. A positive-dt update records firstAlive, lastAlive and the bounding box
 * in scratch, and the zero-dt branch of update and draw reuse these until the next positive step.
 * A contact can fire onSpawn with a shared handle and notify matching scene nodes. It then either
 * removes the particle or pushes it out and reflects its force. Removals go through kill, which
 * decrements activeCount and fires onDeath.
 */
package com.teltatra.particles.core;

import com.teltatra.game.scene.ActorState;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.animation.core.Animation2;
import com.teltatra.draw.Impulses;
import com.teltatra.geom.Box;
import com.teltatra.geom.Vec2;
import com.teltatra.group.Listener;
import com.teltatra.game.entity.query.GridItem;
import com.teltatra.game.entity.query.GridItemRegistry;
import com.teltatra.game.entity.query.SpatialGrid;
import com.teltatra.game.skill.effects.EffectResolver;
import com.teltatra.pool.IntArrayPool;
import com.teltatra.pool.ObjectList;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;

public class ParticlePool {

    public Animation2              target;
    public Particle[]              particles;
    public IntArrayPool            collisions;
    public EffectResolver          solver;
    public Listener                onSpawn;
    public Listener                onDeath;
    public boolean                 absorbed;
    public boolean                 hasTrigger;
    public float                   restitution;
    public float                   baseDelay;
    public float                   spread;
    public int                     textureId;
    /**
     * Slot capacity, fixed at init, so spawn fails once activeCount reaches it.
     */
    public int                     count;
    /**
     * Inclusive live range rebuilt by each positive-dt update, -1 when that pass found no live
     * slot; slots spawned later may lie outside it until the next step.
     */
    public int                     firstAlive;
    public int                     lastAlive;
    /**
     * Slot of the most recent spawn; the next search starts one past it and wraps around.
     */
    public int                     lastSpawned;
    public int                     activeCount;
    public boolean                 alignToVelocity;
    public float                   maxAge;
    public float                   bounciness;
    /**
     * When non-null, it is added to each particle's force every step; null turns wind off.
     */
    public Vec2                    wind;
    /**
     * Per-particle query box, rebuilt at the start of each resolveCollision call.
     */
    public Box                     scratchSolve        = Box.empty();
    /**
     * This field and sumPoint are contact accumulators, reset before each push-out.
     */
    public Vec2                    sumNormal           = Vec2.zero();
    public Vec2                    sumPoint            = Vec2.zero();
    /**
     * One reusable reference for onSpawn; its owner and index are overwritten on every contact,
     * whereas kill builds a fresh ParticleRef each time.
     */
    public ParticleRef             handle              = ParticleRef.create();
    /**
     * Box around all live positions from the last positive step, grown by the margins, used for
     * the grid query.
     */
    public Box                     scratch             = Box.empty();
    /**
     * Blend weights for frame indices 0 to 3, refreshed each positive step and read by draw as
     * alpha.
     */
    public float[]                 modifierStrengths   = new float[4];
    public Vec2                    tmpPos              = Vec2.zero();

    public static ParticlePool create(Animation2 target, int count, Listener onSpawn, Listener onDeath, ActorState actor) {
        return (new ParticlePool()).init(target, count, onSpawn, onDeath, actor);
    }

    public final Box  getScratch() {return scratch;}

    /**
     * Allocates all count particles up front so spawning never allocates; with a count of zero,
     * spawn always returns false because activeCount 0 already reaches count.
     */
    public final ParticlePool init(Animation2 target, int count, Listener onSpawn, Listener onDeath, ActorState actor) {
        this.target     = target;
        this.count      = count;
        this.onSpawn    = onSpawn;
        this.onDeath    = onDeath;
        this.particles  = new Particle[count];
        for (int i = 0; i < count; ++i) {
            this.particles[i] = Particle.create();
        }
        this.solver     = EffectResolver.createFor(actor);
        this.collisions = IntArrayPool.create();
        return this;
    }

    /**
     * Returns whether any particle is still alive. A positive dt advances the simulation; a zero
     * or negative dt, when collisions is set, only re-runs collision resolution without aging or
     * moving anything.
     */
    public final boolean update(float dt, SpatialGrid framebuffer, ActorState actor) {
        if (this.activeCount > 0) {
            if (dt > 0f) {
                this.computeModifierStrengths(actor);
                // Reset so the loop can rebuild the live range from the particles that survive
                // this step.
                this.firstAlive = -1;
                this.lastAlive = -1;
                for (int idx = 0; idx < this.count; ++idx) {

                    if (!this.particles[idx].alive) {
                        continue;
                    }

                    // A particle older than maxAge dies before it moves, and kill fires onDeath
                    // for it.
                    this.particles[idx].age += dt;
                    if (this.particles[idx].age > this.maxAge) {
                        this.kill(idx);
                        continue;
                    }

                    // Save the position into velocity before moving by force*dt; the order matters
                    // because resolveCollision receives both the saved and the new position.
                    this.particles[idx].getVelocity().copyFrom(this.particles[idx].getPosition());
                    this.particles[idx].getPosition().addScaled(this.particles[idx].getForce(), dt);

                    // Wind is applied after the move, so it only changes the next step's
                    // displacement.
                    if (this.wind != null) {
                        this.particles[idx].getForce().addScaled(this.wind, dt);
                    }

                    // The first live particle sets the box to its point; each later one grows the
                    // box to cover it.
                    if (this.firstAlive == -1) {
                        this.firstAlive = idx;
                        this.scratch.setPoint(this.particles[idx].getPosition());
                    } else {
                        this.scratch.includePoint(this.particles[idx].getPosition());
                    }

                    this.lastAlive = idx;
                }
                // The total margin becomes max(baseDelay, spread) when collisions is set, e.g.
                // baseDelay 2 and spread 5 grow the box by 2 and then by 3.
                this.scratch.inflate(this.baseDelay);
                // Checked again because the aging loop may have killed every particle.
                if (this.activeCount > 0) {
                    if (this.collisions != null) {
                        if (this.spread > this.baseDelay) {
                            this.scratch.inflate(this.spread - this.baseDelay);
                        }
                        // Collect grid ids that overlap the box into collisions for
                        // resolveCollision; the list is cleared below so ids do not carry into the
                        // next frame.
                        framebuffer.addIds(this.collisions, this.scratch);
                    }
                    // Only the recorded live range is scanned; slots killed during aging fail the
                    // alive check.
                    for (int idx = this.firstAlive; idx <= this.lastAlive; ++idx) {
                        if (!this.particles[idx].alive) {
                            continue;
                        }
                        if (this.resolveCollision(idx)) {
                            this.kill(idx);
                            continue;
                        }
                        if (this.alignToVelocity) {
                            // With alignToVelocity, spin follows the direction of force as
                            // atan2Turns computes it.
                            float angle = MathUtil.atan2Turns(this.particles[idx].getForce().y, this.particles[idx].getForce().x);
                            this.particles[idx].spin = angle;
                        }
                    }
                    if (this.collisions != null) {
                        this.collisions.clear();
                    }
                }
            } else if (this.collisions != null) {
                // Zero or negative dt: query the grid with the box kept from the last positive
                // step and resolve contacts without moving any particle.
                framebuffer.removeIdsKeyed(this.collisions, this.scratch, 77);
                if (this.collisions.size() > 0) {
                    // The idx >= 0 test covers the case where the last step found no live slot and
                    // firstAlive is -1.
                    for (int idx = this.firstAlive; idx >= 0 && idx <= this.lastAlive; ++idx) {
                        if (this.particles[idx].alive && this.resolveCollision(idx)) {
                            this.kill(idx);
                        }
                    }

                    if (this.collisions != null) {
                        this.collisions.clear();
                    }
                }
            }
        }
        return activeCount > 0;
    }

    /**
     * Claims a free slot and returns true, or returns false when the pool is full. Force becomes a
     * vector of length radius in the direction given by angle through cosTurns and sinTurns. Spin
     * takes angle only when hasOrientation is set, and firstAlive and lastAlive are not widened
     * here.
     */
    public final boolean spawn(Vec2 position, float radius, float angle, int ndx, boolean hasOrientation, float rotation) {

        if (this.activeCount >= this.count) {
            return false;
        }

        // search for a free slot, starting after the last one spawned
        int j = this.lastSpawned + 1;
        // The wrap-around search visits each slot at most once: with count 4 and lastSpawned 3, it
        // checks slots 0, 1, 2 and 3.
        for (int i = 0; i < this.count; ++i, ++j) {

            if (j >= this.count) {
                j = 0;
            }
            if (this.particles[j].alive) {
                continue;
            }

            this.particles[j].alive         = true;
            this.particles[j].textureId     = this.textureId;
            // For textured particles, draw indexes modifierStrengths with this value, so ndx must
            // then be -1 or 0 to 3.
            this.particles[j].frameIndex    = ndx;
            this.particles[j].age           = 0f;
            this.particles[j].getPosition().copyFrom(position);
            this.particles[j].getForce().set(MathUtil.cosTurns(angle) * radius, MathUtil.sinTurns(angle) * radius);
            this.particles[j].spin          = hasOrientation ? angle : 0f;
            this.particles[j].rotation      = rotation;

            activeCount ++;
            this.lastSpawned = j;
            return true;
        }
        return false;
    }

    /**
     * Renders the live range recorded by the last positive update. Each position is scaled by half
     * of scale and then offset, e.g. position (10, 4) with scale 2 and offset (1, 1) lands at (11,
     * 5).
     */
    public final void draw(Vec2 offset, float scale) {
        if (this.activeCount > 0 && this.firstAlive >= 0 && this.lastAlive >= 0) {
            for (int idx = this.firstAlive; idx <= this.lastAlive; ++idx) {
                float extent = 0.5f * scale;
                if (this.particles[idx].alive) {
                    this.tmpPos.copyFrom(this.particles[idx].getPosition()).scale(extent).addInPlace(offset);
                    // Textured particles draw with alpha 1 for frameIndex -1, otherwise with their
                    // frame's blend weight; untextured ones fall back to a grey square of 5*scale.
                    if (this.particles[idx].textureId != 0) {
                        float alpha = this.particles[idx].frameIndex == -1 ? 1f : this.modifierStrengths[this.particles[idx].frameIndex];
                        SpriteRenderer.draw(this.particles[idx].textureId, this.tmpPos.x, this.tmpPos.y, false, this.particles[idx].spin + this.particles[idx].rotation, alpha, scale, scale);
                    } else {
                        float size = 5f * scale;
                        QuadRenderer.setColor(0x808080);
                        QuadRenderer.setAlpha(1f);
                        Impulses.drawRotatedRect(this.tmpPos, size, size, this.particles[idx].spin + this.particles[idx].rotation);
                    }
                }
            }
        }
    }

    /**
     * Without blending, only the current index gets 1. While blending, the current index gets the
     * weight and the previous one gets 1 - weight, e.g. current 2, previous 0 and weight 0.25 give
     * [0.75, 0, 0.25, 0]. If the two indices coincide, current wins because it is checked first.
     */
    public final void computeModifierStrengths(ActorState actor) {
        for (int i = 0; i < 4; ++i) {
            if (!actor.isBlending()) {
                this.modifierStrengths[i] = actor.getCurrentIndex() == i ? 1f : 0f;
                continue;
            }
            if (actor.getCurrentIndex() == i) {
                this.modifierStrengths[i] = actor.getWeight();
                continue;
            }
            if (actor.getPreviousIndex() == i) {
                this.modifierStrengths[i] = 1f - actor.getWeight();
                continue;
            }
            this.modifierStrengths[i] = 0f;
        }
    }

    public final Vec2 getPosition        (int idx)    {
        return this.particles[idx].getPosition();
    }

    public final float getAngle           (int idx)    {
        return this.particles[idx].spin;
    }

    /**
     * Returns true when the caller should kill particle i. It boxes the position with radius
     * spread and asks solver for contacts, passing the saved previous position and the shared
     * collisions ids; nothing happens unless the contact list is non-empty.
     */
    public final boolean resolveCollision(int i) {
        boolean destroyed = false;
        this.scratchSolve.setAroundPoint(this.particles[i].getPosition(), this.spread);
        ObjectList collisionList = this.solver.collectFrom(this.particles[i].getPosition(), this.particles[i].getVelocity(), this.spread, this.scratchSolve, this.collisions, (GridItem)this.target, -1, -1);
        if (collisionList.getSize() > 0) {
            if (this.onSpawn != null) {
                this.handle.owner = this;
                this.handle.index = i;
                this.onSpawn.apply(this.target, this.handle);
            }
            // With hasTrigger, each valid contact whose registry item passes isKindOf(5) gets
            // onEffect(target); all other items are skipped.
            if (this.hasTrigger) {
                for (int j = 0; j < collisionList.getSize(); ++j) {
                    if (!collisionList.get(j).isValid()) {
                        continue;
                    }
                    if (!GridItemRegistry.items[collisionList.get(j).getIndex()].isKindOf(5)) {
                        continue;
                    }
                    ((SceneNode)GridItemRegistry.items[collisionList.get(j).getIndex()]).onEffect(this.target);
                }
            }
            if (this.absorbed) {
                destroyed = true;
            } else {
                // Push-out: average the offsets of the valid contacts and normalize the summed end
                // vectors into a single normal.
                this.sumNormal.setZero();
                this.sumPoint.setZero();
                int numHits = 0;
                for (int ndx = 0; ndx < collisionList.getSize(); ++ndx) {
                    if (collisionList.get(ndx).isValid()) {
                        ++numHits;
                        this.sumNormal.addInPlace(collisionList.get(ndx).getEnd());
                        this.sumPoint.addInPlace(collisionList.get(ndx).getOffset());
                    }
                }
                this.sumNormal.normalize();
                this.sumPoint.divide(numHits);
                this.particles[i].getPosition().addInPlace(this.sumPoint);
                // Only a force pointing into the surface is reflected, scaled by 1 + restitution:
                // normal (0, 1), force (3, -4) and restitution 0.5 give perp -4, so force becomes
                // (3, 2).
                float perp = this.sumNormal.dot(this.particles[i].getForce());
                if (perp < 0f) {
                    this.particles[i].getForce().subtractInPlace(this.sumNormal.scale(perp * (1f + this.restitution)));
                }
            }
        }
        return destroyed;
    }

    /**
     * Marks the slot dead, decrements activeCount and fires onDeath with a new ParticleRef. It
     * does not check alive, so callers must pass a live slot or activeCount drifts.
     */
    public final void kill(int idx) {
        this.particles[idx].alive = false;
        --this.activeCount;
        if (this.onDeath != null) {
            this.onDeath.apply(this.target, ParticleRef.createFor(this, idx));
        }
    }
}
