/*
 * Affector that turns each particle to face along its velocity, plus a fixed offset, once the
 * inherited finished flag is set.
 */
package com.teltatra.particles.modifier;

import com.teltatra.particle.ParticleAffector;
import com.teltatra.particle.ParticleEmitter;
import com.teltatra.rfnative.rflib.MathUtil;

public class OrientationModifier extends ParticleAffector {

    public float offsetAngle;

    public static OrientationModifier create(ParticleEmitter emitter, float baseAngle) {
        return (new OrientationModifier()).init(emitter, baseAngle);
    }

    @Override
    public boolean update(float dt, int i) {
        if (this.finished) {
            // Rotation is recomputed on every update as atan2Turns of the velocity plus
            // offsetAngle, where offsetAngle is the baseAngle passed to create.
            float angle = MathUtil.atan2Turns(this.emitter.particles[i].velocity.y, this.emitter.particles[i].velocity.x);
            this.emitter.particles[i].rotation = angle + this.offsetAngle;
        }
        return true;
    }

    public final OrientationModifier init(ParticleEmitter emitter, float angle) {
        super.setEmitter(emitter);
        this.offsetAngle = angle;
        return this;
    }
}
