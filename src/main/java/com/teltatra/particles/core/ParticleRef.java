/*
 * Pairs a pool with a slot index to name one particle; create leaves both unset, while createFor
 * fills them and set overwrites them so an instance can be reused.
 */
package com.teltatra.particles.core;

public class ParticleRef {

    public ParticlePool       owner;
    public int                index;

    public static ParticleRef create() {
        return (new ParticleRef()).initDefaults();
    }

    public final ParticleRef initDefaults() {
        return this;
    }

    public static ParticleRef createFor(ParticlePool owner, int index) {
        return (new ParticleRef()).set(owner, index);
    }

    public final ParticleRef set(ParticlePool owner, int index) {
        this.owner = owner;
        this.index = index;
        return this;
    }
}
