package com.teltatra.particle;

import com.teltatra.geom.Box;
import com.teltatra.geom.Vec2;
import com.teltatra.draw.Impulses;
import com.teltatra.game.entity.query.GridItem;
import com.teltatra.game.entity.query.SpatialGrid;
import com.teltatra.game.skill.effects.EffectResolver;
import com.teltatra.game.scene.ActorState;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Counters;
import com.teltatra.pool.IntArrayPool;
import com.teltatra.pool.LaggedFibonacciRandom;
import com.teltatra.pool.ParticleAffectorList;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.rfnative.rflib.QuadRenderer;

/*
 * Generates particles according to specified parameters.
 * 
 */
public class ParticleEmitter {
	
// Particle rendering information
	public GridItem texture;
	public float scale;
	public float cullMargin;

// Spatial bounding information
	public Box bounds = Box.empty();
	public Box affectedBounds = Box.empty();

// Internal particle set
	public Particle [] particles;
	/**
	 * Both are -1 when no particle is alive; render and the affector loops scan only from
	 * firstActive to lastActive.
	 */
	public int firstActive, lastActive;
	public int updateCount;
	public int count, activeCount;
	public int lastIndex;
	
// Parameter set
	public float baseAlpha, baseOpacity;
	public float baseLifetime, baseRotation, baseSpin, baseSize, sizeRate, alphaRate;
	public float lifetimeVariance, rotationVariance, spinVariance;
	public float sizeRateVariance, sizeVariance;
	public float alphaVariance, alphaRateVariance, opacityVariance;
	
// Particle layer
	public int [] frames;
	
// Particle frames (interpolated if transitioning, normalized)
	public float [] frameWeights = new float[4];
	
// Render state
	public boolean initialized;
	public Vec2 drawPos = Vec2.zero();
	
// Largest particle size in the last update
	public float maxSize;
	
// Affectors
	public Box affectorArea;
	public ParticleAffectorList affectors;
	
// Cache for the entities affected by the affector
	public IntArrayPool affectedParticles;
	public int affectedCount;
	public boolean affectorEnabled;
	public boolean affectsWhenStopped;
	public float affectorDuration;
	
// Resolves effects on the queried entities
	public EffectResolver renderer;
	
	public static ParticleEmitter create(int particleCount, GridItem tex) {
		return new ParticleEmitter().allocate(particleCount, tex);
	}
	
	/**
	 * Emitter bounds
	 * 
	 */
	public final Box getBounds() {
		return bounds;
	}

	/**
	 * Number of active particles
	 * 
	 */
	public final int getActiveCount() {
		return activeCount;
	}
	
	/** Retrieve the first active particle */
	public final int getFirstActive() {
		return firstActive;
	}
	
	/** Retrieve the last active particle */
	public final int getLastActive() {
		return lastActive;
	}

	/**
	 * Texture
	 * 
	 */
	public final GridItem getTexture() {
		return texture;
	}

	/**
	 * Pre-allocate emitter particles
	 * 
	 */
	public final ParticleEmitter allocate(int particleCount, GridItem emitterTexture) {
		this.texture = emitterTexture;
		this.count = particleCount;
		this.particles = new Particle[count];
		for (int i=0; i<count; ++i) {
			particles[i] = Particle.create();
		}
		return this;
	}
	
	/**
	 * Add a particle affector
	 * 
	 */
	public final void addAffector(ParticleAffector affector) {
		if (this.affectors == null) {
			this.affectors = ParticleAffectorList.obtain();
		}
		this.affectors.add(affector);
		if (affector.isTimed()) {
			// Each timed affector replaces the id pool and duration, so the last timed affector
			// added decides them.
			this.affectedParticles = IntArrayPool.create();
			this.affectorEnabled = true;
			this.affectorDuration = affector.getDuration();
		}
	}

	/**
	 * Update the particle system
	 * 
	 */
	public final boolean update(float dt, SpatialGrid particleGrid, ActorState stateMachine) {
		
		// Update and end if empty
		if (activeCount <= 0) {
			// With no active particles, maxSize keeps its last value, so the cull margin is not
			// reset to zero.
			this.cullMargin = maxSize * scale;
			return false;
		}
		
		// If the particle isn't stopped
		if (dt > 0.0f) {
			
			// Count how many times we were updated
			updateCount ++;

			// Update the particle layers' frame interpolation
			updateFrames(stateMachine);
			
			// Assume no active particles
			firstActive = lastActive = -1;
			
			// Particle Lifetime
			maxSize = 0;
			for (int i=0; i<count; ++i) {
			
				Particle p = particles[i];
				if (p.alive) {
					
					// Kill if the life is too old
					p.age += dt;
					// A particle that has run out of lifetime is dropped before it moves and is
					// left out of the bounds and maxSize.
					if (p.age > p.lifetime) {
						kill(i);
						continue;
					}
					
					// Save the previous position
					if (affectorEnabled) {
						// prevPosition is updated only when an affector is enabled; resolve later
						// reads it as the start of the particle's path.
						p.prevPosition.copyFrom(p.position);
					}
					
					// Move the particle
					p.position.add(
						p.velocity.x * dt, 
						p.velocity.y * dt);
					
					// Rotate the particle
					p.rotation += p.spin * dt;
					
					// Change the particle size
					p.size += p.sizeRate * dt;
					
					// Change the particle alpha
					p.alpha += p.alphaRate * dt;
					
					// Calculate maximum effective size
					if (p.size > maxSize) maxSize = p.size;

					// Apply affectors
					if (affectors != null && !affectorEnabled) {
						// Affectors run here only when none is timed; timed ones run after the
						// bounds are built, in the block below.
						for (int a=0; a<affectors.getSize(); ++a) {
							if (!affectors.get(a).update(dt, i)) {
								p.alive = false;
								break;
							}
						}
					}
					
					// Kill it
					if (p.size <= 0 || p.alpha <= 0 || !p.alive) {
						kill(i);
						
					// If alive, apply extents
					} else {
						if (firstActive == -1) {
							firstActive = i;
							bounds.setPoint(p.position);
						} else {
							bounds.includePoint(p.position);
						}
						lastActive = i;
					}
				}
			}
			
			// Particle bounds
			this.bounds.inflate(scale * maxSize);
			
			// In case the affectors happen per-particle
			if (affectorEnabled && activeCount > 0) {
				
				// Calculate the affected bounds
				if (affectedParticles != null) {
					this.affectedBounds.set(bounds);
					// The query reaches beyond the particle bounds only by the amount that
					// affectorDuration exceeds scale; with duration 3, scale 1 and maxSize 4, that
					// is 8 extra units.
					if (affectorDuration > scale) {
						this.affectedBounds.inflate((affectorDuration - scale) * maxSize);
					}

					// Look for entities within the affected bounding box
					particleGrid.addIds(affectedParticles, affectedBounds);
					affectedCount = affectedParticles.size();
				}
				
				// Apply each affector to every active particle
				if (affectors != null && affectorEnabled) {
					// A particle killed earlier in this same step is skipped because alive is
					// checked again.
					for (int i=firstActive; i<=lastActive; ++i) {
						Particle p = particles[i];
						if (p.alive) {
						
							// For each affector
							for (int a=0; a<affectors.getSize(); ++a) {
								if (!affectors.get(a).update(dt, i)) {
									this.kill(i);
									break;
								}
							}
						}
					}
				}
				
				// Clear it out
				if (affectedParticles != null) {
					affectedParticles.clear();
				}
			}

		} // if updating
		
		// If the particles aren't updating
		if (dt <= 0f || (affectsWhenStopped && !affectorEnabled)) {
		
			// In case affectors need to be applied without updating
			if (activeCount > 0 && affectsWhenStopped) {
			
				// Calculate the affected bounds
				if (affectedParticles != null) {
					this.affectedBounds.set(bounds);
					if (affectorDuration > scale) {
						this.affectedBounds.inflate((affectorDuration - scale) * maxSize);
					}

					// Look for entities within the affected bounding box
					particleGrid.removeIdsKeyed(affectedParticles, affectedBounds, 78);
					affectedCount = affectedParticles.size();
					
					// Apply effects to each entity
					if (affectedParticles.size() > 0) {
						// The radius for resolve grows with particle size, while the per-particle
						// box uses affectorDuration alone.
						float rad = affectorDuration * maxSize;
						for (int i=firstActive; i<=lastActive; ++i) {
							if (particles[i].alive) {
								affectorArea.setAroundPoint(particles[i].position, affectorDuration);
								renderer.collectFrom(
									particles[i].position, 
									particles[i].prevPosition, 
									rad, 
									affectorArea, 
									affectedParticles, 
									texture, -1, -1);
							}
						}
						
						// Clear it out
						if (affectedParticles != null) {
							affectedParticles.clear();
						}
					}
				}
			}
		}
		
		// Update the cull margin 
		this.cullMargin = maxSize * scale;
		return (activeCount > 0);
	}
	
	/**
	 * Spawn a particle
	 * Gives the particle its initial position, velocity and rotation
	 * 
	 */
	public final boolean spawn(Vec2 pos, Vec2 vel, float rotation, int layer) {
		
		// Don't exceed the max count
		if (activeCount < count) {
			
			// Try to find a dead particle
			for (int i=lastIndex + 1, c=0; c<count; ++c, ++i) {
				if (i >= count) i = 0;
				if (!particles[i].alive) {
					
					// Spawn it
					this.particles[i].alive = true;
					// The low 16 bits of a random int times the length, shifted right 16, gives an
					// index from 0 to length-1 with no modulo.
					this.particles[i].frame = (frames != null) 
						? frames[((LaggedFibonacciRandom.randomInt() & 0xFFFF) * frames.length) >> 16]
						: 0;
					this.particles[i].layer = layer;
					this.particles[i].age = 0;
					this.particles[i].lifetime = baseLifetime + LaggedFibonacciRandom.randomFloat() * lifetimeVariance;
					this.particles[i].position.copyFrom(pos);
					this.particles[i].velocity.copyFrom(vel);
					this.particles[i].rotation = baseRotation + rotation + LaggedFibonacciRandom.randomFloat() * rotationVariance;
					this.particles[i].spin = baseSpin + LaggedFibonacciRandom.randomFloat() * spinVariance;
					this.particles[i].size = baseSize + LaggedFibonacciRandom.randomFloat() * sizeVariance;
					this.particles[i].sizeRate = sizeRate + LaggedFibonacciRandom.randomFloat() * sizeRateVariance;
					this.particles[i].alpha = baseAlpha + LaggedFibonacciRandom.randomFloat() * alphaVariance;
					this.particles[i].alphaRate = alphaRate + LaggedFibonacciRandom.randomFloat() * alphaRateVariance;
					this.particles[i].opacity = baseOpacity + LaggedFibonacciRandom.randomFloat() * opacityVariance;
					this.activeCount ++;
					this.lastIndex = i;
					if (firstActive == -1 || i < firstActive) firstActive = i;
					if (i > lastActive) lastActive = i;
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Prepare for rendering
	 * 
	 */
	public final void prepare(GameScene gameScene) {
		if (!initialized) {
			initialized = true;

			// Prepare for particle-based affectors
			if (affectsWhenStopped) {
				// affectorArea and renderer exist only once prepare has run; the stopped-affector
				// path in update needs both.
				this.affectorArea = Box.empty();
				if (!this.affectorEnabled && this.affectedParticles == null) {
					this.affectedParticles = IntArrayPool.create();
				}
			}
			if (affectedParticles != null) {
				this.renderer = EffectResolver.createFor(gameScene.getTimeline());
			}
		}
	}

	/**
	 * Renders the particles
	 * 
	 */
	public final void render(Vec2 camera, float camScale) {

		// Determine the current cull margin
		float margin = camScale * cullMargin;
		
		// Render each particle that is active
		if (activeCount > 0 && firstActive >= 0 && lastActive >= 0) {
			float scale = camScale * 0.5f;
			for (int i=firstActive; i<=lastActive; ++i) {
				
				// Skip dead particles
				if (particles[i].alive) {
					
					// Transform the position to screen space
					this.drawPos.copyFrom(particles[i].position).scale(scale).addInPlace(camera);
					
					// Render from the texture frame
					if (particles[i].frame != 0) {
						
						// In case we have multiple frames, we need to interpolate them
						float pixAlpha = particles[i].alpha;
						// Alpha above 1 folds back down, so 1.3 draws as 0.7, letting particles
						// fade in and then out.
						if (pixAlpha > 1f) pixAlpha = 2f - pixAlpha;
						if (particles[i].layer != -1) {
							// A layer other than -1 is weighted by the blend weight of its
							// animation state; if that weight is zero, the particle is hidden.
							pixAlpha *= frameWeights[ particles[i].layer ];
						}
						if (pixAlpha > 0.0f) {
	
							// Set the scale
							float rs = camScale * particles[i].size;
							
							// Cull the off-screen particles
							if ((drawPos.x > -margin && drawPos.x < Counters.pendingCount + margin) &&
								(drawPos.y > -margin && drawPos.y < Counters.pendingLimit + margin)) {

								float op = pixAlpha * particles[i].opacity;
								// The final opacity is clamped to 0..1 before drawing.
								if (op > 1f) op = 1f;
								if (op < 0f) op = 0f;
									
								// Draw the sprite
								SpriteRenderer.draw(particles[i].frame, drawPos.x, drawPos.y, false, particles[i].rotation, op, rs, rs);
								
							}
						}
					} 

					// Render a rectangle
					else {
						// A frame of 0 means no sprite, and a grey square five times the size is
						// drawn instead.
						float rs = 5f * camScale * particles[i].size;
						QuadRenderer.setColor(0x808080);
						QuadRenderer.setAlpha(1f);
						Impulses.drawRotatedRect(drawPos, rs, rs, particles[i].rotation);
					}
				}
			}
		}
	}
	
	/**
	 * Updates the particle frame layer information
	 * 
	 */
	public final void updateFrames (ActorState player) {
		for (int i=0; i<4; ++i) {
			if (!player.isBlending()) {
				// When not blending, only the current state's layer gets full weight; when
				// blending, the current and next layers share the weight.
				frameWeights[i] = (player.getCurrentIndex() == i) ? 1 : 0;
			} else {
				if (player.getCurrentIndex() == i) {
					frameWeights[i] = player.getWeight();
				} else if (player.getPreviousIndex() == i) {
					frameWeights[i] = 1f - player.getWeight();
				} else {
					frameWeights[i] = 0;
				}
			}
		}
	}
	
	/**
	 * Set the particle layers
	 * 
	 */
	public final void setFrames(int[] layers) {
		this.frames = layers;
	}
	
	/**
	 * Kill a particle in the specified slot
	 * 
	 */
	public final void kill(int id) {
		this.particles[id].alive = false;
		// The caller must pass only slots that are alive; a second kill on the same slot would
		// make activeCount drop twice.
		activeCount --;
	}
	
	/**
	 * Set the scale of the particle
	 * 
	 */
	public final void setScale(float amount) {
		this.scale = amount;
	}
}
