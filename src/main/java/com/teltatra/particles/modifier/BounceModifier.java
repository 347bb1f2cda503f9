/*
 * Affector that pushes an emitter particle out of the surfaces the emitter's renderer finds,
 * reflects its velocity, and can damp sliding along the surface. It reports itself as timed with
 * speed as its duration, and speed also scales the query radius, so one value sets both.
 */
package com.teltatra.particles.modifier;

import com.teltatra.game.scene.ActorState;
import com.teltatra.geom.Box;
import com.teltatra.geom.Vec2;
import com.teltatra.particle.ParticleAffector;
import com.teltatra.particle.ParticleEmitter;
import com.teltatra.pool.ObjectList;

public class BounceModifier extends ParticleAffector {

    /**
     * Allocated only when friction is positive; when it is null, the friction step is skipped.
     */
    public Vec2    tangent;
    public Vec2    sumNormal   = Vec2.zero();
    public Vec2    sumPoint    = Vec2.zero();
    public Box     solver      = Box.empty();
    public float   speed;
    public float   restitution;
    public float   friction;

    public static BounceModifier create(ParticleEmitter particleEmitter, float speed, float restitution, float friction, ActorState actor) {
        return (new BounceModifier()).init(particleEmitter, speed, restitution, friction, actor);
    }

    @Override
    public boolean isTimed() {
        return true;
    }

    @Override
    public float getDuration() {
        return speed;
    }

    @Override
    public boolean update(float dt, int i) {
        // Runs only once the inherited finished flag is set and the emitter has an
        // affectedParticles list; the radius is speed times particle size, e.g. speed 2 and size 3
        // give 6.
        if (this.finished && emitter.affectedParticles != null) {
            float r = this.speed * emitter.particles[i].size;
            this.solver.setAroundPoint(emitter.particles[i].position, r);
            ObjectList collisionList = emitter.renderer.collectFrom(emitter.particles[i].position, emitter.particles[i].prevPosition, r, this.solver, emitter.affectedParticles, emitter.getTexture(), -1, emitter.particles[i].layer);
            if (collisionList.getSize() > 0) {
                this.sumNormal.setZero();
                this.sumPoint.setZero();
                int numHits = 0;
                for (int j = 0; j < collisionList.getSize(); ++j) {
                    if (collisionList.get(j).isValid()) {
                        ++numHits;
                        this.sumNormal.addInPlace(collisionList.get(j).getEnd());
                        this.sumPoint.addInPlace(collisionList.get(j).getOffset());
                    }
                }
                this.sumNormal.normalize();
                this.sumPoint.divide(numHits);
                emitter.particles[i].position.addInPlace(this.sumPoint);
                // reflect the velocity off the averaged contact normal
                float j = this.sumNormal.dot(emitter.particles[i].velocity);
                // A negative dot means the particle moves into the surface; with normal (0, 1),
                // velocity (4, -2) and restitution 0, the velocity becomes (4, 0).
                if (j < 0f) {
                    emitter.particles[i].velocity.subtractScaled(this.sumNormal, j * (1f + this.restitution));
                }
                // The tangent is the normal rotated a quarter turn, and a dt-scaled share of the
                // velocity along it is removed: continuing the example with friction 0.5 and dt
                // 0.1, f is 0.2 and the velocity becomes (3.8, 0).
                if (this.tangent != null) {
                    this.tangent.x = this.sumNormal.y;
                    this.tangent.y = -this.sumNormal.x;
                    float f = this.tangent.dot(emitter.particles[i].velocity);
                    f = f * this.friction * dt;
                    emitter.particles[i].velocity.subtractScaled(this.tangent, f);
                }
            }
        }
        return true;
    }

    public final BounceModifier init(ParticleEmitter particleEmitter, float speed, float restitution, float friction, ActorState actor) {
        super.setEmitter(particleEmitter);
        this.speed = speed;
        this.restitution = restitution;
        this.friction = friction;
        if (friction > 0) {
            this.tangent = Vec2.zero();
        }
        return this;
    }
}
