/*
 * Mutable per-particle state kept in ParticlePool slots; each particle allocates its vectors once,
 * and the pool updates them in place.
 */
package com.teltatra.particles.core;

import com.teltatra.geom.Vec2;

public class Particle {

    public  Vec2    position    = Vec2.zero();
    /**
     * ParticlePool.update copies the position from before the step into this field, so collision
     * queries receive it as the previous position.
     */
    public  Vec2    velocity    = Vec2.zero();
    public  Vec2    force       = Vec2.zero();
    public  float   age;
    public  float   spin;
    public  float   rotation;
    public  int     textureId;
    public  int     frameIndex;
    public  boolean alive;

    public  final Vec2    getPosition ()  {return position;}
    public  final Vec2    getVelocity ()  {return velocity;}
    public  final Vec2    getForce    ()  {return force;    }

    public static Particle create() {
        return (new Particle()).initDefaults();
    }

    public final Particle initDefaults() {
        return this;
    }
}
