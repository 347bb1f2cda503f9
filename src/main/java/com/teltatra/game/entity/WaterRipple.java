/*
 * Simulates a strip of water as a row of column heights and draws it as a textured grid mesh whose
 * top edge follows those heights. attachTo derives the grid sizes, step interval and damping from
 * the serialized settings and builds texture coordinates and triangle indices, so it has to run
 * before bindTiming steps the simulation or onDetach fills and uploads the mesh. bindTiming
 * advances in fixed steps that write alternately into two height buffers; onDetach blends the last
 * two by the leftover time and rebuilds each vertex with a wobbling texture offset. Settings equal
 * to their resetDefaults values are left out of serialization.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Timing;
import com.teltatra.game.skill.effects.EffectResolver;
import com.teltatra.geom.Vec2;
import com.teltatra.draw.Impulses;
import com.teltatra.game.scene.ActorState;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.AimResolver;
import com.teltatra.scene.actor.Camera;
import com.teltatra.pool.LaggedFibonacciRandom;
import com.teltatra.pool.GridItemList;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Sprite;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.pool.Writer;
import com.teltatra.bootstrap.buffers.Mesh;
import com.teltatra.rfnative.rflib.Display2;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;

public class WaterRipple extends Cycle {
	public static WaterRipple create() {
		return new WaterRipple().resetDefaults();
	}

	/**
	 * Tags for the serialized settings; writeFields casts each to short, and every value here fits
	 * that range.
	 */
	private static final int FIELD_WIDTH = 10224;
	private static final int FIELD_HEIGHT = 4824;
	private static final int FIELD_BASE_OFFSET = 17028;
	private static final int FIELD_TEXTURE_ID = -455;
	private static final int FIELD_STEPS_PER_SECOND = 808;
	private static final int FIELD_COLUMN_COUNT = 2762;
	private static final int FIELD_ROW_COUNT = -30918;
	private static final int FIELD_TILE_SCALE = -25240;
	private static final int FIELD_DAMPING = -12510;
	private static final int FIELD_INTERACTIVE = 21353;
	private static final int FIELD_AUTO_DROPS = 26655;
	private static final int FIELD_DROP_INTERVAL_MIN = -31277;
	private static final int FIELD_DROP_INTERVAL_RANGE = -28335;
	private static final int FIELD_DROP_STRENGTH = -5177;
	private static final int FIELD_WIREFRAME = -309;

	public float width;
	public float height;
	public float baseOffset;
	public int textureId;
	public float stepsPerSecond;
	public int columnCount;
	public int rowCount;
	public float tileScale;
	public float dampingRatio;
	public boolean interactive;
	public boolean autoDrops;
	public float dropIntervalMin;
	public float dropIntervalRange;
	public float dropStrength;
	public boolean wireframe;

	/**
	 * Built in buildIndices with vertexCount vertices of four floats each (x, y, u, v), laid out
	 * column by column at index x * rowCount + y, and triangleCount * 3 indices.
	 */
	public Mesh mesh;
	/**
	 * Two height buffers of columnCount entries; buffersSwapped selects which one holds the latest
	 * step, and the other holds the step before it.
	 */
	public float[] heightsA;
	public float[] heightsB;
	/**
	 * Per-step scratch: simulateStep sums each column's change here, applies it, then zeroes it.
	 */
	public float[] velocities;
	/**
	 * Base texture coordinates per vertex, in the same column-major order as the mesh vertices.
	 */
	public float[] texU;
	public float[] texV;
	public float texStepU;
	public float texStepV;
	/**
	 * Time not yet used by a step; after bindTiming's loop it is below stepInterval, and onDetach
	 * interpolates with its ratio to stepInterval.
	 */
	public float timeAccumulator;
	public float stepInterval;
	public float dampingFactor;
	/**
	 * Wobble phase in turns, advanced in bindTiming and kept at or below 1.
	 */
	public float phase;
	public float dropTimer;
	public int cellsX;
	public int cellsY;
	public int vertexCount;
	public int triangleCount;
	public boolean buffersSwapped;
	public float surfaceOffset;
	public GridItemList spriteList;
	/**
	 * Scratch vectors shared by simulateStep (impact and position of a node) and onDetach
	 * (anchorPoint receives the camera-space origin), so neither keeps a meaningful value between
	 * calls.
	 */
	public Vec2 anchorPoint = Vec2.zero();
	public Vec2 sourcePoint = Vec2.zero();
	public EffectResolver lightSource;

	@Override
	public boolean isSolid() {
		return true;
	}

	/**
	 * Blocks only while visible, whereas isSolid reports true in every case.
	 */
	@Override
	public boolean isBlocking() {
		return visible;
	}

	/**
	 * These defaults must equal the values fieldCount and writeFields compare against, or settings
	 * would be dropped from the stream or written needlessly.
	 */
	public final WaterRipple resetDefaults() {
		initCycle();
		width = 500.0f;
		height = 300.0f;
		baseOffset = 200.0f;
		stepsPerSecond = 10.0f;
		columnCount = 16;
		tileScale = 16.0f;
		textureId = 0;
		rowCount = 8;
		interactive = false;
		autoDrops = false;
		dropIntervalMin = 1.0f;
		dropIntervalRange = 1.0f;
		dropStrength = 10.0f;
		wireframe = false;
		dampingRatio = 0.6f;
		return this;
	}

	@Override
	public void bindTiming(Timing timing) {
		// The simulation advances only when the node has no mark (-1) or the timeline reports its
		// mark settled; the phase below advances either way.
		if (markIndex == -1 || getRoot().getScene().getTimeline().isSettledAt(markIndex)) {
			timeAccumulator += timing.getEffectiveDelta();
			// Example: stepsPerSecond 10 gives stepInterval 0.1; with 0.02 stored and a delta of
			// 0.25 the loop runs two steps and leaves 0.07, so a long frame catches up with
			// several steps.
			while (timeAccumulator >= stepInterval) {
				timeAccumulator -= stepInterval;
				simulateStep();
			}
		}
		// Phase advances 0.34 turns per unit of effective delta and wraps by whole turns; onDetach
		// starts each frame's wobble from it.
		phase += timing.getEffectiveDelta() * 0.34f;
		while (phase > 1.0f) {
			phase -= 1.0f;
		}
		super.bindTiming(timing);
	}

	// One fixed step of the column height simulation; the two height buffers swap roles each step.
	public final void simulateStep() {
		float[] target;
		float[] source;
		// After the toggle, target holds the heights from two steps ago and is overwritten at the
		// end, while source holds the latest; onDetach reads the same flag, so the toggle and the
		// final write belong together.
		buffersSwapped = !buffersSwapped;
		target = buffersSwapped ? heightsB : heightsA;
		source = buffersSwapped ? heightsA : heightsB;

		for (int i = 0; i < columnCount; ++i) {
			// source minus target is the change over the last step, carried on scaled by
			// dampingFactor; each neighbour then pulls by half the height difference, and a tenth
			// of the height pulls back toward zero. Example: source 4, target 2, neighbours 6 and
			// 4, factor 0.912 gives 1.824 + 1 + 0 - 0.4 = 2.424, so the new height is 6.424. Edge
			// columns get only one neighbour term.
			velocities[i] += (source[i] - target[i]) * dampingFactor;
			if (i > 0) {
				velocities[i] += (source[i - 1] - source[i]) * 0.5f;
			}
			if (i < columnCount - 1) {
				velocities[i] += (source[i + 1] - source[i]) * 0.5f;
			}
			velocities[i] -= source[i] * 0.1f;
		}

		// When the countdown passes zero, one random column gets a kick of (r - 0.5) * 2 *
		// dropStrength for a random r (r = 0.75 with strength 10 adds 5), and the countdown
		// restarts at dropIntervalMin plus a random share of dropIntervalRange.
		if (autoDrops) {
			dropTimer -= stepInterval;
			if (dropTimer < 0.0f) {
				int idx = LaggedFibonacciRandom.randomIntBelow(columnCount);
				if (idx < columnCount) {
					velocities[idx] += (LaggedFibonacciRandom.randomFloat() - 0.5f) * 2.0f * dropStrength;
				}
				dropTimer = dropIntervalMin + LaggedFibonacciRandom.randomFloat() * dropIntervalRange;
			}
		}

		// Overlapping nodes of type 11 and 89 push the columns they cover.
		if (interactive) {
			// Gathers overlapping nodes keyed 89 and 11 into spriteList, which attachTo allocates
			// only when interactive is set; the list is cleared after use, so each step starts
			// empty.
			getRoot().startMarker.addAllKeyed(spriteList, getBounds(), 89);
			getRoot().startMarker.addAllKeyed(spriteList, getBounds(), 11);

			if (spriteList.getSize() > 0) {
				Vec2 impact = anchorPoint;
				Vec2 pos = sourcePoint;
				float radius = 0.0f;
				float depth = 0.0f;
				float intensity = 0.0f;
				boolean skip = false;
				int i = 0;
				while (i < spriteList.getSize()) {
					skip = false;
					// A Character pushes with a fixed radius of 30, depth 1 and intensity 0.02,
					// its direction and strength taken from its target position, or a zero vector
					// when it has none, which gives no push.
					if (spriteList.get(i).isKindOf(11)) {
						Character ch = (Character) spriteList.get(i);
						radius = 30.0f;
						depth = 1.0f;
						pos.copyFrom(ch.getLocalTransform().getMatrix());
						if (ch.getTargetPosition() != null) {
							impact.copyFrom(ch.getTargetPosition());
						} else {
							impact.set(0.0f, 0.0f);
						}
						intensity = 0.02f;
						skip = false;
					} else if (spriteList.get(i).isKindOf(89)) {
						DampedMotion splash = (DampedMotion) spriteList.get(i);
						// A DampedMotion bound to a different end mark is skipped; otherwise its
						// velocity, drag, speed and friction serve as impact, intensity, radius
						// and depth.
						if (splash.getEndMark() != -1 && splash.getEndMark() != getEndMark()) {
							skip = true;
							i++;
							continue;
						}
						pos.copyFrom(splash.getLocalTransform().getMatrix());
						impact.copyFrom(splash.getVelocity());
						intensity = splash.drag;
						radius = splash.speed;
						depth = splash.friction;
						skip = false;
					}

					if (!skip) {
							// relY is the node's vertical offset from the resting surface line; it
							// must exceed -radius to act, and between -radius and 0 the intensity
							// shrinks linearly: radius 30, relY -15, depth 1 and intensity 0.02
							// give 0.01.
							float relY = pos.y - (baseOffset + getLocalTransform().getMatrix().y);
							if (relY > -radius) {
								if (relY < 0.0f && radius > 0.0f) {
									intensity = intensity + (relY / radius) * (intensity * depth);
								}
								float startX = pos.x - getLocalTransform().getMatrix().x - radius;
								float endX = pos.x - getLocalTransform().getMatrix().x + radius;
								// Maps the node's horizontal reach to columns. Example: width 500,
								// 16 columns, a node centred on the water with radius 30: startX
								// -30 gives 220 * 16 / 500 = 7.04, so column 7, endX 30 gives
								// 8.96, so column 8, and xSpan is the middle column 7.
								int xStart = (int) ((startX + width * 0.5f) * (float) columnCount / width);
								int xEnd = (int) ((endX + width * 0.5f) * (float) columnCount / width);
								int xSpan = (xStart + xEnd) >> 1;
								float power = impact.length() * intensity;
								// The kick falls off by normGain * power per column away from
								// xSpan: with columns 7 and 8 and depth 1, normGain is 0.5, so
								// column 7 gets the full power and column 8 half of it.
								float normGain = depth / (xEnd + 1 - xStart);
									if (xStart < columnCount && xEnd > 0) {
										for (int vi = xStart; vi <= xEnd; ++vi) {
												// Column 0 and indices past the end are never
												// kicked.
												if (vi > 0 && vi < columnCount) {
													float kick = power - MathUtil.absFloat((xSpan - vi) * normGain * power);
													if (kick > 0.0f) {
														if (impact.y < -1.0f) {
															velocities[vi] -= kick;
														} else {
															velocities[vi] += kick;
														}
													}
												}
										}
								}
							}
					}
					i++;
				}
				spriteList.clear();
			}
		}

		// Applies the summed change on top of the latest heights into the older buffer, which then
		// becomes the latest, and clears velocities for the next step.
		for (int i = 0; i < columnCount; ++i) {
			target[i] = source[i] + velocities[i];
			velocities[i] = 0.0f;
		}
	}

	@Override
	public void attachTo(GameScene scene, SceneNode dispatcher) {
		// Retains the texture by id; setActive releases it when called with true.
		SpriteRenderer.retainById(textureId);
		// With the defaults of 16 columns and 8 rows: 15 × 7 cells, 128 vertices and 210
		// triangles.
		cellsX = columnCount - 1;
		cellsY = rowCount - 1;
		vertexCount = columnCount * rowCount;
		triangleCount = cellsX * cellsY * 2;
		// dampingFactor is raised to the step length so the decay per second does not depend on
		// stepsPerSecond: ratio 0.6 with interval 0.1 gives 0.4^0.1 ≈ 0.912, and ten steps
		// multiply to 0.4.
		stepInterval = 1.0f / stepsPerSecond;
		dampingFactor = MathUtil.powFloat(1.0f - dampingRatio, stepInterval);
		animator = AimResolver.create(this);
		// Starting the accumulator at a random fraction of a step puts the first step at a random
		// point within one interval.
		timeAccumulator = stepInterval * LaggedFibonacciRandom.randomFloat();
		// buildIndices needs the counts computed above, and simulateStep's interactive branch
		// needs spriteList, so this setup must come before the first step.
		buildTexCoords();
		buildIndices();
		if (interactive) {
			lightSource = EffectResolver.createFor(scene.getTimeline());
			spriteList = GridItemList.obtain();
		}
		super.attachTo(scene, dispatcher);
	}

	/**
	 * Allocates the simulation arrays and fills base texture coordinates from the sprite's source
	 * rectangle normalised by the texture data size. Row 0 of every column gets v = 0; rows 1 to
	 * rowCount - 1 run evenly from surfaceStart to v1, so with 8 rows row y uses (y - 1) / 6. The
	 * divisions need columnCount of at least 2 and rowCount of at least 3.
	 */
	public final void buildTexCoords() {
		heightsA = new float[columnCount];
		heightsB = new float[columnCount];
		velocities = new float[columnCount];
		texU = new float[columnCount * rowCount];
		texV = new float[columnCount * rowCount];

			Sprite tex = SpriteRenderer.getSprite(textureId);
			float u0 = (float) tex.sourceX / (float) tex.getDataWidth();
			float v0 = (float) tex.sourceY / (float) tex.getDataHeight();
			float u1 = (float) (tex.sourceX + tex.sourceWidth) / (float) tex.getDataWidth();
			float v1 = (float) (tex.sourceY + tex.sourceHeight) / (float) tex.getDataHeight();
			// surfaceOffset is the sprite height scaled by tileScale / height; onDetach places row
			// 1 this far past the surface, and its share of the texture data height moves
			// surfaceStart past v0.
			surfaceOffset = tex.height * tileScale / height;
			float surfaceStart = v0 + surfaceOffset / (float) tex.getDataHeight();
			// Wobble amplitudes: the source span divided by four times the column or row count.
			texStepU = (u1 - u0) / (columnCount * 4);
			texStepV = (v1 - v0) / (rowCount * 4);

			int idx = 0;
			for (int x = 0; x < columnCount; ++x) {
				float u = u0 + (u1 - u0) * x / (columnCount - 1);

				for (int y = 0; y < rowCount; ++y) {
					texU[idx] = u;
					texV[idx] = (y == 0 ? 0.0f : (v1 - surfaceStart) * (y - 1) / (rowCount - 2) + surfaceStart);
					idx++;
				}
			}
	}

	/**
	 * Splits each cell into two triangles over the column-major vertices. Example with rowCount 8,
	 * x 1 and y 2: col is 8, giving 10, 18, 11 and 11, 18, 19.
	 */
	public final void buildIndices() {
		mesh = Mesh.create(textureId, vertexCount, triangleCount * 3);

		int triangleIdx = 0;
		for (int x = 0; x < cellsX; ++x) {
			int col = rowCount * x;

			for (int y = 0; y < cellsY; ++y) {
				mesh.indices[triangleIdx++] = col + y;
					mesh.indices[triangleIdx++] = col + y + rowCount;
					mesh.indices[triangleIdx++] = col + y + 1;
					mesh.indices[triangleIdx++] = col + y + 1;
					mesh.indices[triangleIdx++] = col + y + rowCount;
					mesh.indices[triangleIdx++] = col + y + rowCount + 1;
			}
		}
	}

	// Interpolates the column heights between the last two steps and rebuilds vertex positions and texture coordinates.
	@Override
	public void onDetach(Camera camera) {
		ActorState timeline = getRoot().getScene().getTimeline();
		// Draws only with no end mark, on the timeline's current index, or on its previous index
		// while blending; alpha fades in with timeline time on the current index and out on the
		// previous one.
		if (endMark == -1 || endMark == timeline.getCurrentIndex() || (endMark == timeline.getPreviousIndex() && timeline.isBlending())) {
			float alpha = 1.0f;
			if (endMark >= 0) {
				if (endMark == timeline.getCurrentIndex()) {
					alpha = timeline.getTime();
				} else if (endMark == timeline.getPreviousIndex()) {
					alpha = 1.0f - timeline.getTime();
				}
			}
			if (textureId != 0 && alpha > 0.0f) {
				float[] currentHeights;
				float[] pastHeights;
				// Vertices are rebuilt only while markIndex is active; otherwise the mesh is
				// uploaded with the vertices of the last rebuild.
				if (getRoot().getScene().getTimeline().isActive(markIndex)) {
					camera.transformInto(getLocalTransform().getMatrix(), anchorPoint);
					mesh.minX = anchorPoint.x;
					mesh.minY = anchorPoint.y;
					mesh.red = camera.getDrawScale() * 0.5f;
					mesh.green = camera.getDrawScale() * 0.5f;
					mesh.alpha = alpha;
					currentHeights = buffersSwapped ? heightsB : heightsA;
					pastHeights = buffersSwapped ? heightsA : heightsB;
					// alpha2 is the leftover fraction of a step: 0.07 of a 0.1 interval weights
					// the latest heights 0.7 and the older ones 0.3.
					float alpha2 = timeAccumulator / stepInterval;
					int idx = 0;
					int texIdx = 0;
					float xStep = width / (columnCount - 1);
					float xStart = -width * 0.5f;
					float variation = phase;

						for (int x = 0; x < columnCount; ++x) {
							float xPos = xStart + x * xStep;
							float heightSample = currentHeights[x] * alpha2 + pastHeights[x] * (1.0f - alpha2);
							float baseY = baseOffset + heightSample;
							float surfaceY = baseY + surfaceOffset;
							float dy = height - surfaceY;
							float vYStep = dy / (rowCount - 2);
							// Each column starts its wobble 0.152 turns past the previous column's
							// start, and each row adds 0.221 turns plus a hundredth of the
							// column's height.
							float n0 = 0.152f + variation;
						float hScale = heightSample * 0.01f;
						for (int y = 0; y < rowCount; ++y) {
							// Row 0 follows the interpolated surface, the last row sits at height,
							// and the rows between are spaced evenly from surfaceY: surfaceY 220
							// and height 300 with 8 rows give steps of 80 / 6 ≈ 13.3.
							float yPos = y == 0 ? baseY : (y == rowCount - 1 ? height : vYStep * (y - 1) + surfaceY);
								mesh.vertices[idx + 0] = xPos;
								mesh.vertices[idx + 1] = yPos;
								float du = 3.0f * (MathUtil.sinTurns(variation) * texStepU * heightSample);
								float dv = MathUtil.cosTurns(variation) * texStepV;
								// Offsets are dropped where they would push outward past the edge
								// columns, for the top two rows, and for a positive dv on the last
								// row.
								if ((x == 0 && du < 0.0f) || (x == columnCount - 1 && du > 0.0f)) {
									du = 0.0f;
								}
								if (y <= 1 || (y == rowCount - 1 && dv > 0.0f)) {
									dv = 0.0f;
								}
								float tu = du + texU[texIdx];
								float tv = dv + texV[texIdx];
									// Texture coordinates are clamped into 0.005 to 0.995, and
									// below the surface v also stays at least texV[1], row 1 of
									// column 0, minus 0.005.
									if (y > 0) {
										if (tv > 0.995f) {
											tv = 0.995f;
										}
										if (tv < texV[1] - 0.005f) {
											tv = texV[1] - 0.005f;
										}
									}
								if (tu > 0.995f) {
									tu = 0.995f;
								} else if (tu < 0.005f) {
									tu = 0.005f;
								}
								mesh.vertices[idx + 2] = tu;
								mesh.vertices[idx + 3] = tv;
								variation += 0.221f + hScale;
								texIdx++;
								idx += 4;
							}
							variation = n0;
						}
				}
			// Wireframe switches the display's destination factor to 2 for this draw and sets it
			// to 6 afterwards.
			if (wireframe) {
				Display2.setDstFactor(2);
			}
			mesh.upload(0);
			mesh.release(0);
			if (wireframe) {
				Display2.setDstFactor(6);
			}
		}
		}
	}

	@Override
	public void onAttach(Camera camera) {
		// Draws a rectangle over the node's bounds, then the edges of every mesh triangle,
		// offsetting the local vertex positions by the node's position before the camera
		// transform; it reads the mesh built in attachTo and filled in onDetach.
		super.onAttach(camera);
			QuadRenderer.setAlpha(1.0f);
			QuadRenderer.setColor(0);
		Impulses.drawRotatedRect(camera.transformed(Vec2.of(getBounds().minX + (getBounds().maxX - getBounds().minX) * 0.5f,
				getBounds().minY + (getBounds().maxY - getBounds().minY) * 0.5f)),
			getBounds().width * camera.getDrawScale(),
			getBounds().height * camera.getDrawScale(), 0.0f);

		QuadRenderer.setColor(0xffffff);
		for (int tri = 0; tri < triangleCount; ++tri) {
			int base = tri * 3;
			int vi0 = mesh.indices[base + 0] * 4;
			int vi1 = mesh.indices[base + 1] * 4;
			int vi2 = mesh.indices[base + 2] * 4;
			Vec2 p0 = camera.transformXY(mesh.vertices[vi0 + 0] + getLocalTransform().getMatrix().x, mesh.vertices[vi0 + 1] + getLocalTransform().getMatrix().y);
			Vec2 p1 = camera.transformXY(mesh.vertices[vi1 + 0] + getLocalTransform().getMatrix().x, mesh.vertices[vi1 + 1] + getLocalTransform().getMatrix().y);
			Vec2 p2 = camera.transformXY(mesh.vertices[vi2 + 0] + getLocalTransform().getMatrix().x, mesh.vertices[vi2 + 1] + getLocalTransform().getMatrix().y);
			QuadRenderer.drawHighlight(p0.x, p0.y, p1.x, p1.y);
			QuadRenderer.drawHighlight(p1.x, p1.y, p2.x, p2.y);
			QuadRenderer.drawHighlight(p2.x, p2.y, p0.x, p0.y);
		}
	}

	@Override
	public void readField(Reader in, short fieldId) {
		// Unknown tags fall through to the parent; each tag has its own case, so the order in
		// which writeFields emits them does not matter here.
		switch (fieldId) {
		case FIELD_WIDTH:
			width = in.readFloat();
			return;
		case FIELD_HEIGHT:
			height = in.readFloat();
			return;
		case FIELD_BASE_OFFSET:
			baseOffset = in.readFloat();
			return;
		case FIELD_TEXTURE_ID:
			textureId = in.readInt();
			return;
		case FIELD_STEPS_PER_SECOND:
			stepsPerSecond = in.readFloat();
			return;
		case FIELD_COLUMN_COUNT:
			columnCount = in.readInt();
			return;
		case FIELD_ROW_COUNT:
			rowCount = in.readInt();
			return;
		case FIELD_TILE_SCALE:
			tileScale = in.readFloat();
			return;
		case FIELD_DAMPING:
			dampingRatio = in.readFloat();
			return;
		case FIELD_INTERACTIVE:
			interactive = in.readBool();
			return;
		case FIELD_AUTO_DROPS:
			autoDrops = in.readBool();
			return;
		case FIELD_DROP_INTERVAL_MIN:
			dropIntervalMin = in.readFloat();
			return;
		case FIELD_DROP_INTERVAL_RANGE:
			dropIntervalRange = in.readFloat();
			return;
		case FIELD_DROP_STRENGTH:
			dropStrength = in.readFloat();
			return;
		case FIELD_WIREFRAME:
			wireframe = in.readBool();
			return;
		}

		super.readField(in, fieldId);
	}

	@Override
	public void writeHeader(Writer out) {
		out.writeInt(662431852);
		out.writeInt(fieldCount());
		writeFields(out);
	}

	@Override
	public void refreshTree() {
		super.refreshTree();
	}

	@Override
	public void disable() {
		// Sets the bounds to the mesh's extent, centred horizontally on the node and spanning y to
		// y + height. Example: position (100, 40), width 500, height 300 gives x from -150 to 350
		// and y from 40 to 340.
		float halfWidth = width * 0.5f;
		float halfHeight = height * 0.5f;
		getBounds().setBounds(localTransform.getMatrix().x - halfWidth, localTransform.getMatrix().y, halfWidth + localTransform.getMatrix().x, localTransform.getMatrix().y + height);
	}

	@Override
	public void detach(GameScene scene, SceneNode dispatcher) {
		super.detach(scene, dispatcher);
	}

	@Override
	public void setActive(GameScene scene, boolean active) {
		// Releases the texture reference retained in attachTo when called with true.
		if (active) {
			SpriteRenderer.releaseById(textureId);
		}
		super.setActive(scene, active);
	}

	@Override
	public int fieldCount() {
		// Counts exactly the settings writeFields emits, each compared with its resetDefaults
		// value, so the count writeHeader writes matches the tags that follow.
		int count = super.fieldCount();
		if (width != 500.0f) {
			count++;
		}
		if (height != 300.0f) {
			count++;
		}
		if (baseOffset != 200.0f) {
			count++;
		}
		if (stepsPerSecond != 10.0f) {
			count++;
		}
		if (columnCount != 16) {
			count++;
		}
		if (tileScale != 16.0f) {
			count++;
		}
		if (textureId != 0) {
			count++;
		}
		if (rowCount != 8) {
			count++;
		}
		if (interactive) {
			count++;
		}
		if (autoDrops) {
			count++;
		}
		if (dropIntervalMin != 1.0f) {
			count++;
		}
		if (dropIntervalRange != 1.0f) {
			count++;
		}
		if (dropStrength != 10.0f) {
			count++;
		}
		if (wireframe) {
			count++;
		}
		if (dampingRatio != 0.6f) {
			count++;
		}
		return count;
	}

	@Override
	public int getClassId() {
		return 82;
	}

	@Override
	public boolean isKindOf(int type) {
		return type == 82 ? true : super.isKindOf(type);
	}

	@Override
	public void writeFields(Writer out) {
		// Writes a tag and value only for settings that differ from resetDefaults; runtime state
		// such as the height buffers and the mesh is never serialized.
		super.writeFields(out);
		if (width != 500.0f) {
			out.writeTag((short) FIELD_WIDTH);
			out.writeFloat(width);
		}
		if (height != 300.0f) {
			out.writeTag((short) FIELD_HEIGHT);
			out.writeFloat(height);
		}
		if (baseOffset != 200.0f) {
			out.writeTag((short) FIELD_BASE_OFFSET);
			out.writeFloat(baseOffset);
		}
		if (stepsPerSecond != 10.0f) {
			out.writeTag((short) FIELD_STEPS_PER_SECOND);
			out.writeFloat(stepsPerSecond);
		}
		if (columnCount != 16) {
			out.writeTag((short) FIELD_COLUMN_COUNT);
			out.writeInt(columnCount);
		}
		if (tileScale != 16.0f) {
			out.writeTag((short) FIELD_TILE_SCALE);
			out.writeFloat(tileScale);
		}
		if (textureId != 0) {
			out.writeTag((short) FIELD_TEXTURE_ID);
			out.writeInt(textureId);
		}
		if (rowCount != 8) {
			out.writeTag((short) FIELD_ROW_COUNT);
			out.writeInt(rowCount);
		}
		if (interactive) {
			out.writeTag((short) FIELD_INTERACTIVE);
			out.writeBool(interactive);
		}
		if (autoDrops) {
			out.writeTag((short) FIELD_AUTO_DROPS);
			out.writeBool(autoDrops);
		}
		if (dropIntervalMin != 1.0f) {
			out.writeTag((short) FIELD_DROP_INTERVAL_MIN);
			out.writeFloat(dropIntervalMin);
		}
		if (dropIntervalRange != 1.0f) {
			out.writeTag((short) FIELD_DROP_INTERVAL_RANGE);
			out.writeFloat(dropIntervalRange);
		}
		if (dropStrength != 10.0f) {
			out.writeTag((short) FIELD_DROP_STRENGTH);
			out.writeFloat(dropStrength);
		}
		if (wireframe) {
			out.writeTag((short) FIELD_WIREFRAME);
			out.writeBool(wireframe);
		}
		if (dampingRatio != 0.6f) {
			out.writeTag((short) FIELD_DAMPING);
			out.writeFloat(dampingRatio);
		}
	}
}
