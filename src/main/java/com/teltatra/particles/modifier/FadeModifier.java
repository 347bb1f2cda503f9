/*
 * Affector that damps each particle's velocity by a dt-scaled rate once the inherited finished
 * flag is set.
 */
package com.teltatra.particles.modifier;

import com.teltatra.particle.ParticleAffector;
import com.teltatra.particle.ParticleEmitter;

public class FadeModifier extends ParticleAffector {

    public float fadeRate;

    public static FadeModifier create(ParticleEmitter particleEmitter, float fadeRate) {
        return (new FadeModifier()).init(particleEmitter, fadeRate);
    }

    @Override
    public boolean update(float dt, int i) {
        if (this.finished) {
            // The factor is 1 - min(rate*dt, 1), so rate 2 and dt 0.1 keep 80% of the velocity,
            // and rate*dt of 1 or more stops the particle.
            float f = this.fadeRate * dt;
            if (f > 1f) {
                f = 1f;
            }
            this.emitter.particles[i].velocity.scale(1f - f);
        }
        return true;
    }

    public final FadeModifier init(ParticleEmitter particleEmitter, float rate) {
        super.setEmitter(particleEmitter);
        this.fadeRate = rate;
        return this;
    }
}
