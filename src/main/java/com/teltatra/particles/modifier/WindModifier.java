/*
 * Affector that adds a constant wind vector to each particle's velocity once the inherited
 * finished flag is set.
 */
package com.teltatra.particles.modifier;

import com.teltatra.geom.Vec2;
import com.teltatra.particle.ParticleAffector;
import com.teltatra.particle.ParticleEmitter;

public class WindModifier extends ParticleAffector {

    public Vec2 wind   = Vec2.zero();

    public static WindModifier create(ParticleEmitter emitter, float x, float y) {
        return (new WindModifier()).init(emitter, x, y);
    }

    @Override
    public boolean update(float dt, int idx) {
        if (this.finished) {
            // Velocity grows by wind*dt on each step, e.g. wind (0, -9.8) and dt 0.5 add -4.9 to
            // y.
            this.emitter.particles[idx].velocity.addScaled(this.wind, dt);
        }
        return true;
    }

    public final WindModifier init(ParticleEmitter emitter, float x, float y) {
        super.setEmitter(emitter);
        this.wind.x = x;
        this.wind.y = y;
        return this;
    }
}
