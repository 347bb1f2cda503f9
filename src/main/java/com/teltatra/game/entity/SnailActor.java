/*
 * Moves a snail character along a track of pieces under drag input, lays its body nodes out along
 * that track, skins a textured shell strip over them, and animates the head, the face and
 * spring-driven arm ends. bindTiming drives each frame in a fixed order: spin, input, the state
 * machine (default, dragging either way, launching, flying, locked), then node layout, shell
 * rebuild, animation and limbs, because each step reads what the one before it wrote.
 * initConstants must run before create, and attachTo before any update, because they set the
 * static sizes and allocate the arrays, mesh and animators. Listeners fire on drag and launch
 * changes and are serialised as tagged fields.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.animation.core.Timing;
import com.teltatra.animation.frame.EventAnimationPlayer;
import com.teltatra.animation.frame.Frame;
import com.teltatra.draw.Impulses;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.geom.Matrix3;
import com.teltatra.geom.Segment;
import com.teltatra.geom.Vec2;
import com.teltatra.animation.AngleMath;
import com.teltatra.animation.CatmullRomSpline;
import com.teltatra.animation.Easing;
import com.teltatra.animation.Easings;
import com.teltatra.physics.sweep.ShapeCaster;
import com.teltatra.physics.sweep.shape.PathCursor;
import com.teltatra.a.b.d.component.CombatConfig;
import com.teltatra.net.message.ReferenceOperation;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.scene.Transform;
import com.teltatra.stream.gate.Binder;
import com.teltatra.input.state.InputState;
import com.teltatra.scene.actor.Camera;
import com.teltatra.bootstrap.buffers.Mesh;
import com.teltatra.pool.LaggedFibonacciRandom;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Sprite;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;

/**
 * Static geometry and movement values are shared by all instances and stay zero until
 * initConstants runs; attachTo sizes the instance arrays from them.
 */
public class SnailActor extends Character {
  // Shell geometry
  public static int segmentCount;
  /**
   * Extra distance the shell's outer and inner edges are pushed out at full spinBlend (defaults 2
   * and 3 from initDefaults); they are serialised only when they differ from those defaults.
   */
  public float outerWidth, innerWidth;
  /**
   * Spline samples per body segment; with segmentCount 4 and subdivisions 4 the shell strip has 16
   * quads.
   */
  public static int subdivisions;
  public static int curveSampleCount;
  /**
   * The vertex count holds one outer and one inner vertex per sample row (17 rows, 34 vertices);
   * meshIndexCount is the triangle count (two per quad, 32), and attachTo allocates three indices
   * per triangle.
   */
  public static int meshVertexCount, meshIndexCount;
  
  // Physics / movement
  public static float bodyRadius, turnRate;
  
  // Spin
  public float spinSpeed;
  /**
   * spinAngle is in turns and advances while dragging; spinBlend ramps between 0 and 1 at 4 per
   * second and scales the shell's spin extension.
   */
  public float spinAngle, spinBlend;
  
  public GameScene ownerScene;
  public Mesh shellMesh;
  /**
   * Draws the head; its frames 2 and 4 anchor the arm targets, and its animation indices select
   * the idle, drag, locked and stunned poses.
   */
  public EventAnimationPlayer bodyAnimator;
  /**
   * Set from onShieldChanged; while true, the ground states play body animation 7 instead of their
   * usual pose.
   */
  public boolean stunned;
  
  // State
  static final int STATE_DEFAULT = 1, STATE_DRAGGING_FW = 2, STATE_DRAGGING_BK = 3,
                   STATE_LAUNCHING = 4, STATE_FLYING = 5, STATE_LOCKED = 6;
  /**
   * Holds one of the STATE_ constants; it starts at 0, which matches none of them, so the first
   * changeState call in attachTo is not skipped.
   */
  public int state;
  
  // Input
  public InputState dragInput = InputState.create();
  /**
   * True between a pull listener firing in setDragDirection and the matching release in
   * releaseDrag; dragReverse records which pair applies.
   */
  public boolean dragging;
  /**
   * Scratch vector reused by the layout, arm and draw code; its contents carry no meaning between
   * calls.
   */
  public Vec2 tempVector = Vec2.zero();
  
  // Head
  public Vec2 headPoint = Vec2.zero();
  /**
   * Angle in turns of the line from body node 1 to node 0, set by updateAnimation and used to
   * orient the head drawing and the arm anchors.
   */
  public float headingAngle;
  
  // Face animation
  public EventAnimationPlayer faceAnimator;
  /**
   * Scratch frame that findFrame fills in applyArmConstraints.
   */
  public Frame faceFrame = Frame.create();
  
  // Arms
  public Vec2 leftEnd = Vec2.zero(), rightEnd = Vec2.zero();
  /**
   * Spring state of the arm ends, integrated in updateLimbs.
   */
  public Vec2 leftVelocity = Vec2.zero(), rightVelocity = Vec2.zero();
  /**
   * Points the springs pull the arm ends toward; applyArmConstraints refreshes them from body
   * animation frames, and a missing frame leaves the old value.
   */
  public Vec2 leftTarget = Vec2.zero(), rightTarget = Vec2.zero();
  
  // Launch easing and idle animations
  public Easing easeCurve = Easings.createCubic(0f);
  /**
   * Idle animation choices picked uniformly by index, so animations 2 and 3 are each twice as
   * likely as 1.
   */
  public int[] walkFrames = new int[]{1, 2, 2, 3, 3};
  
  // Path velocity while dragging
  public Vec2 dragOffset = Vec2.zero();
  
  // Path following
  public PathCursor pathFollower = PathCursor.create(bodyRadius, true);
  /**
   * Sum of the track normals at the laid-out body nodes; bindTiming zeroes it before layoutNodes,
   * so applyDragMovement on the next frame reads the previous frame's sum.
   */
  public Vec2 pathPoint = Vec2.zero();
  /**
   * Set by layoutNodes when an outer body node is clamped at an end of an open track;
   * applyDragMovement then refuses further movement toward that end.
   */
  public boolean atTrackStart, atTrackEnd;
  
  // Shell mesh
  public Vec2[] shellOuter, shellInner;
  /**
   * Catmull-Rom spline with tension 0, created in attachTo, that smooths the shell edge points
   * into the mesh's sample rows.
   */
  public CatmullRomSpline shellCurve;
  /**
   * False until rebuildShellMesh has filled the vertex buffer; onDetach skips drawing the shell,
   * head and face while it is false.
   */
  public boolean shellBuilt;
  
  // Body nodes (chain spine)
  public Vec2[] bodyNodes;
  /**
   * Track direction at each body node in turns, pointing from the front toward the rear;
   * rebuildShellMesh and the launch effects add 0.25 turns to offset sideways.
   */
  public float[] nodeAngles;
  public Vec2[] savedNodes;
  
  // Launch
  public float phaseTime;
  /**
   * Node carried by the launch, stored by attachRider or bindListener.
   */
  public SceneNode rider;
  /**
   * Ground point the snail snaps to when the launch phase reaches 1.
   */
  public Vec2 targetPoint;
  /**
   * Assigned to faction when the launch lands at its target.
   */
  public Scaled targetZone;
  
  // Settings
  public CombatConfig settings;
  /**
   * True when the current drag moves backward along the track, toward lower progress.
   */
  public boolean dragReverse;
  /**
   * Input direction from the previous frame, created lazily; a sign change on either axis against
   * it releases the drag.
   */
  public Vec2 lastDragDir;
  
  /**
   * Optional listeners fired through changeState: onLaunch on entering launching, onFlip on
   * entering flying, onLand on leaving flying.
   */
  public Listener onLaunch, onFlip, onLand;
  /**
   * Optional listeners fired as a drag starts or ends in each direction; a direction flip fires
   * the old release before the new pull.
   */
  public Listener onPullBack, onReleaseBack, onPullForward, onReleaseForward;
  
  /**
   * Must run before any SnailActor is created, since the pathFollower initialiser reads bodyRadius
   * and attachTo sizes its arrays from segmentCount. Worked values: 4 segments × 4 subdivisions =
   * 16 samples, 34 vertices, 32 triangles.
   */
  public static void initConstants() {
    bodyRadius = 24f; turnRate = 10f;
    segmentCount = 4;
    subdivisions = 4;
    curveSampleCount = segmentCount * subdivisions;
    meshVertexCount = curveSampleCount * 2 + 2;
    meshIndexCount = curveSampleCount * 2;
  }
  
  public static SnailActor create() {
    // Returns an instance with initDefaults applied; its geometry and animators are not ready
    // until attachTo runs.
    return new SnailActor().initDefaults();
  }
  
  // --- Public accessors ---
  
  @Override
  public boolean canFlip() {
    return true;
  }
  
  @Override
  public float getReach() {
    return settings.range;
  }
  
  /**
   * Returns the live dragOffset field itself, which holds the path velocity measured in the last
   * drag frame and is zeroed on entering the default, locked, launching or flying state.
   */
  @Override
  public Vec2 getTargetPosition() {
    return dragOffset;
  }
  
  @Override
  public boolean isBlocking() {
    return visible;
  }
  
  @Override
  public int getClassId() {
    return 12;
  }
  
  /**
   * Returns a fixed identifier for kinds 3 and 5, chosen by whether variant is 0, and 0 for any
   * other kind.
   */
  @Override
  public int scoreFor(int kind, int variant) {
    int id;
    switch (kind) {
    case 3:
      id = variant == 0 ? 1999247315 : 763889053;
      break;
    case 5:
      id = variant == 0 ? 1507417691 : -245430228;
      break;
    default:
      id = 0;
      break;
    }
    return id;
  }
  
  // --- Sync to path ---
  
  public final void syncToPath() {
    // Needs both a track and a root, otherwise the position is left as it is. Order matters: the
    // follower refreshes before its position is read, and the nodes are laid out before the shell
    // mesh samples them.
    if (pathFollower.family == null || root == null) return;
    pathFollower.refresh();
    worldTransform.setMatrix(pathFollower.getPosition());
    worldTransform.rotation = pathFollower.getSlope();
    layoutNodes();
    rebuildShellMesh();
  }
  
  // --- Body node layout ---
  
  public final void layoutNodes() {
    // Puts the middle node at the snail's position, then walks along the track twice, ahead for
    // nodes below the middle and behind for nodes above it, spacing them 2 × bodyRadius (48 units)
    // apart. Progress is a 0..1 fraction of the current piece, so distances are converted with
    // inverseLength. With zero path length, only the angles are recomputed from the existing
    // nodes.
    if (pathFollower.pathLength > 0f) {
      atTrackStart = false;
      atTrackEnd = false;
      // segmentCount >> 1 is the middle index, 2 for four segments.
      bodyNodes[segmentCount >> 1].copyFrom(localTransform.getMatrix());
      nodeAngles[segmentCount >> 1] = localTransform.rotation;
      Segment segment = pathFollower.path;
      float inverseLength = 1f / pathFollower.pathLength;
      float remaining = pathFollower.progress;
      int segIndex = pathFollower.index;
      // Walk forward
      for (int i = (segmentCount >> 1) - 1; i >= 0; i--) {
        // Example: on a 100-unit piece at progress 0.9, the step is 0.48 and remaining becomes
        // 1.38.
        remaining += bodyRadius * 2f * inverseLength;
        while (remaining > 1f) {
          // Converts the overflow back into distance: (1.38 − 1) × 100 = 38 units carried into the
          // next piece.
          remaining = (remaining - 1f) / inverseLength;
          segIndex++;
          // On an open track past the last piece, the node stays at the end of the last piece and
          // atTrackEnd is set; a remaining of 1 ends the while loop.
          if (!pathFollower.family.closed && segIndex >= pathFollower.family.getStickCount()) {
            atTrackEnd = true;
            segIndex = pathFollower.family.getStickCount() - 1;
            remaining = 1f;
            continue;
          } else if (segIndex >= pathFollower.family.getStickCount()) {
            segIndex = 0;
          }
          // The new piece's length rescales the carried distance; for example, 38 units on an
          // 80-unit piece gives 0.475.
          segment = pathFollower.family.sampleAt(segIndex, bodyRadius);
          inverseLength = 1f / segment.getLength();
          remaining *= inverseLength;
        }
        float t = MathUtil.clamp(remaining, 0f, 1f);
        // Accumulates the track normal at this node for applyDragMovement.
        pathPoint.addInPlace(segment.normalInto(t, tempVector));
        segment.pointAtInto(t, bodyNodes[i]);
      }
      // Walk backward
      segment = pathFollower.path;
      inverseLength = 1f / pathFollower.pathLength;
      remaining = pathFollower.progress;
      segIndex = pathFollower.index;
      // Nodes above the middle sit behind it, at lower progress.
      for (int i = (segmentCount >> 1) + 1; i < segmentCount + 1; i++) {
        remaining -= bodyRadius * 2f * inverseLength;
        while (remaining < 0f) {
          // Turns the overshoot below 0 into a positive distance to take from the end of the
          // previous piece.
          remaining = -remaining / inverseLength;
          segIndex--;
          if (!pathFollower.family.closed && segIndex < 0) {
            atTrackStart = true;
            segIndex = 0;
            remaining = 0f;
            continue;
          } else if (segIndex < 0) {
            segIndex = pathFollower.family.getStickCount() - 1;
          }
          segment = pathFollower.family.sampleAt(segIndex, bodyRadius);
          inverseLength = 1f / segment.getLength();
          // Measures back from the end of the new piece: 30 units of overshoot on a 60-unit piece
          // gives 0.5.
          remaining = 1f - remaining * inverseLength;
        }
        float t = MathUtil.clamp(remaining, 0f, 1f);
        pathPoint.addInPlace(segment.normalInto(t, tempVector));
        segment.pointAtInto(t, bodyNodes[i]);
      }
    }
    // Inner nodes use a central difference and the two ends a one-sided one, so every angle points
    // from the front of the body toward the rear.
    Vec2 vec = Vec2.of(0f, 0f);
    for (int i = 0; i < segmentCount + 1; i++) {
      if (i > 0 && i < segmentCount) {
        vec.copyFrom(bodyNodes[i + 1]).subtractInPlace(bodyNodes[i - 1]);
      } else {
        if (i > 0) {
          vec.copyFrom(bodyNodes[i]).subtractInPlace(bodyNodes[i - 1]);
        } else {
          vec.copyFrom(bodyNodes[i + 1]).subtractInPlace(bodyNodes[i]);
        }
      }
      nodeAngles[i] = MathUtil.atan2Turns(vec.y, vec.x);
    }
    // Half a turn reverses the rearward direction so the snail's rotation faces forward along its
    // body.
    worldTransform.rotation = nodeAngles[segmentCount >> 1] + 0.5f;
  }
  
  // --- Arm placement ---
  
  public final void applyArmConstraints() {
    // Builds a rotate-then-translate transform at the head, so animation frame positions scaled by
    // settings.scale land in world space around the head.
    Matrix3 matrix = Matrix3.newZero().setIdentity();
    matrix.rotated(headingAngle);
    matrix.translated(headPoint);
    if (bodyAnimator.findFrame(2, faceFrame) != null)
      matrix.transformPointInto(tempVector.copyFrom(faceFrame.position).scale(settings.scale), leftTarget);
    if (bodyAnimator.findFrame(4, faceFrame) != null)
      matrix.transformPointInto(tempVector.copyFrom(faceFrame.position).scale(settings.scale), rightTarget);
  }
  
  // --- Collision ---
  
  public final void applyGroundContact() {
    // Skipped when there is no root; the contact query is given the snail's own position and
    // bodyRadius.
    if (root == null) return;
    slotTable.collect(getRoot().startMarker, getOwnPosition(), null, bodyRadius, this);
  }
  
  // --- Drag direction ---
  
  public final void setDragDirection(boolean reverse) {
    // If direction changed while dragging, release first
    if (dragging && dragReverse != reverse) {
      releaseDrag();
    }
    
    dragReverse = reverse;
    // A pull listener fires only when a drag starts, so calling this again with the same direction
    // while dragging fires nothing.
    if (!dragging) {
      dragging = true;
      if (dragReverse) {
        if (onPullBack != null) onPullBack.apply(this, null);
      } else {
        if (onPullForward != null) onPullForward.apply(this, null);
      }
    }
  }
  
  @Override
  public void notifyStop() {
    // Switches the body to animation 4 before the base class handles the stop.
    bodyAnimator.selectAnimation(4);
    super.notifyStop();
  }
  
  // --- Shell mesh building ---
  
  public final void rebuildShellMesh() {
    // Offsets each body node sideways by bodyRadius to get the outer and inner shell edges, then
    // pushes the edges apart along a direction that starts at spinAngle and turns a quarter turn
    // per node, so at full spinBlend the edges ripple as the spin angle advances.
    float angle = spinAngle;
    float outerExtension = outerWidth * spinBlend;
    float innerExtension = innerWidth * spinBlend;
    int i = 0;
    for (int n = 0; n < segmentCount + 1; n++) {
      float perpX = MathUtil.cosTurns(nodeAngles[n] + 0.25f) * bodyRadius;
      float perpY = MathUtil.sinTurns(nodeAngles[n] + 0.25f) * bodyRadius;
      shellOuter[i].set(bodyNodes[n].x + perpX, bodyNodes[n].y + perpY);
      shellInner[i].set(bodyNodes[n].x - perpX, bodyNodes[n].y - perpY);
      // Example: with spinBlend 0.5 and the default widths, the outer edge moves 1 unit and the
      // inner edge 1.5 units.
      float ex = MathUtil.cosTurns(angle) * outerExtension;
      float ey = MathUtil.sinTurns(angle) * outerExtension;
      float ix = MathUtil.cosTurns(angle) * innerExtension;
      float iy = MathUtil.sinTurns(angle) * innerExtension;
      shellOuter[i].add(ex, ey);
      shellInner[i].subtract(ix, iy);
      i++;
      angle += 0.25f;
    }
    // Without a mesh, only the edge points are updated and shellBuilt stays unchanged.
    if (shellMesh == null) return;
    Vec2 temp = Vec2.zero();
    i = 0;
    for (int s = 0; s < curveSampleCount + 1; s++) {
      // Maps sample s onto the spline parameter range 0..(points − 1): with 5 edge points and 16
      // samples, s = 6 gives 1.5, halfway between the second and third points.
      float param = (float) s * (shellOuter.length - 1) / curveSampleCount;
      shellCurve.interpolateVector(shellOuter, param, temp);
      // Each sample owns two vertices of four floats (x, y, u, v); only the positions are written
      // here, so the texture coordinates set in attachTo are kept.
      shellMesh.vertices[i + 0] = temp.x;
      shellMesh.vertices[i + 1] = temp.y;
      shellCurve.interpolateVector(shellInner, param, temp);
      shellMesh.vertices[i + 4] = temp.x;
      shellMesh.vertices[i + 5] = temp.y;
      i += 8;
    }
    shellBuilt = true;
    shellMesh.upload(0);
  }
  
  // --- Events ---
  
  public final void fireLaunchEvent() {
    if (onLaunch != null) onLaunch.apply(this, null);
  }
  
  public final void fireFlipEvent() {
    if (onFlip != null) onFlip.apply(this, null);
  }
  
  public final void fireLandEvent() {
    if (onLand != null) onLand.apply(this, null);
  }
  
  public final void releaseDrag() {
    // Does nothing when no drag is active, so it can be called on any frame without input.
    if (dragging) {
      dragging = false;
      if (dragReverse) {
        if (onReleaseBack != null) onReleaseBack.apply(this, null);
      } else {
        if (onReleaseForward != null) onReleaseForward.apply(this, null);
      }
    }
  }
  
  // --- Init ---
  
  public final SnailActor initDefaults() {
    // Resets base state and returns the listeners and shell settings to the defaults that
    // fieldCount and writeFields treat as absent.
    reset();
    onLaunch = null; onFlip = null; onLand = null;
    onPullBack = null; onReleaseBack = null; onPullForward = null; onReleaseForward = null;
    outerWidth = 2f; innerWidth = 3f; spinSpeed = 1f;
    return this;
  }
  
  // --- Drag movement along the track ---
  
  public final void applyDragMovement(float delta, Vec2 direction, float magnitude) {
    // Projects the input onto the track tangent and moves the follower by that distance, crossing
    // piece boundaries until the distance is used up, an open end is reached, or the joint bone to
    // a neighbouring piece is inactive in the current timeline pose.
    if (pathFollower.family == null) return;
    // The current timeline index selects which pose's bone activity gates piece changes.
    int layer = root.getRoot().getScene().getTimeline().getCurrentIndex();
    pathFollower.getLength();
    pathPoint.addInPlace(pathFollower.getOffsetDirection());
    pathPoint.normalize();
    // (-y, x) is pathPoint turned a quarter turn, which is the tangent when pathPoint is a normal,
    // so the sign of distance means forward or backward.
    float distance = direction.dotXY(-pathPoint.y, pathPoint.x) * settings.speed * delta;
    // Moves when no drag is active, or when the input keeps the current drag's direction; an
    // opposing input while still dragging moves nothing this frame.
    if (!dragging || distance > 0f && !dragReverse || distance < 0f && dragReverse) {
      // A negative distance starts or keeps a reverse drag; zero counts as forward.
      setDragDirection(distance < 0f);
      while (distance != 0f) {
        float segmentLength = pathFollower.getLength();
        float step = distance / segmentLength;
        // The follower stops once layoutNodes has reported that the body already reached that end
        // of an open track.
        if (step < 0f && atTrackStart || step > 0f && atTrackEnd) {
          return;
        }
        // Example: 10 units on a 50-unit piece at progress 0.9 gives 1.1, so the branch below
        // carries (1.1 − 1) × 50 = 5 units into the following piece.
        pathFollower.progress = step + pathFollower.progress;
        if (pathFollower.progress < 0f) {
          // Moved back past the start of the current piece
          pathFollower.index--;
          if (pathFollower.index < 0) {
            if (pathFollower.family.closed) {
              // On a closed track the leftover negative distance continues from the end of the
              // last piece.
              distance = pathFollower.progress * segmentLength;
              pathFollower.progress = 1f;
              pathFollower.index = pathFollower.family.getStickCount() - 1;
            } else {
              pathFollower.index = 0;
              pathFollower.progress = 0f;
              distance = 0f;
            }
          } else if (!pathFollower.family.poses[layer]
              .bones[pathFollower.family.sticks[pathFollower.index].endNode].active) {
            // The previous piece's end bone is inactive, so movement stops at the start of the
            // piece it came from.
            pathFollower.index++;
            pathFollower.progress = 0f;
            if (pathFollower.index >= pathFollower.family.getStickCount()) {
              pathFollower.index = 0;
            }
            distance = 0f;
          } else {
            distance = pathFollower.progress * segmentLength;
            pathFollower.progress = 1f;
          }
          // Refreshes the follower after index and progress change, before the next pass reads its
          // length.
          pathFollower.refresh();
          continue;
        }
        if (pathFollower.progress > 1f) {
          // Moved on past the end of the current piece
          pathFollower.index++;
          if (pathFollower.index >= pathFollower.family.getStickCount()) {
            if (pathFollower.family.closed) {
              distance = (pathFollower.progress - 1f) * segmentLength;
              pathFollower.progress = 0f;
              pathFollower.index = 0;
            } else {
              pathFollower.progress = 1f;
              pathFollower.index = pathFollower.family.getStickCount() - 1;
              distance = 0f;
            }
          } else if (!pathFollower.family.poses[layer]
              .bones[pathFollower.family.sticks[pathFollower.index].startNode].active) {
            // The next piece's start bone is inactive, so the follower goes back to the end of the
            // piece it left.
            pathFollower.index--;
            pathFollower.progress = 1f;
            if (pathFollower.index < 0) {
              pathFollower.index = pathFollower.family.getStickCount() - 1;
            }
            distance = 0f;
          } else {
            distance = (pathFollower.progress - 1f) * segmentLength;
            pathFollower.progress = 0f;
          }
          pathFollower.refresh();
          continue;
        }
        // Progress stayed within 0..1, so the whole distance was used.
        distance = 0f;
      }
    }
  }
  
  // --- Initialize ---
  
  @Override
  public void attachTo(GameScene stage, SceneNode newParent) {
    // Creates everything the update and draw code needs, so this must run before bindTiming.
    ownerScene = stage;
    animator = Binder.create(this);
    // Settings come from the scene owner's entry named SnailConfig.
    settings = (CombatConfig) stage.getManager().getOwner().findEntry("SnailConfig");
    shellMesh = Mesh.create(-1815744691, meshVertexCount, meshIndexCount * 3);
    int i = 0;
    // Quad s joins sample s's outer and inner vertices (2s, 2s+1) to sample s+1's (2s+2, 2s+3)
    // with two triangles.
    for (int s = 0; s < curveSampleCount; s++) {
      // Two triangles per quad
      shellMesh.indices[i++] = (s << 1) + 0;
      shellMesh.indices[i++] = (s << 1) + 1;
      shellMesh.indices[i++] = (s << 1) + 2;
      shellMesh.indices[i++] = (s << 1) + 1;
      shellMesh.indices[i++] = (s << 1) + 2;
      shellMesh.indices[i++] = (s << 1) + 3;
    }
    Sprite spriteInfo = SpriteRenderer.getSprite(-1815744691);
    // Converts the sprite's source rectangle into 0..1 texture coordinates of its data image.
    float x0 = (float) spriteInfo.sourceX / spriteInfo.getDataWidth();
    float y0 = (float) spriteInfo.sourceY / spriteInfo.getDataHeight();
    float x1 = (float) (spriteInfo.sourceX + spriteInfo.sourceWidth) / spriteInfo.getDataWidth();
    float y1 = (float) (spriteInfo.sourceY + spriteInfo.sourceHeight) / spriteInfo.getDataHeight();
    for (int v = 0; v < meshVertexCount; v += 2) {
      // u runs from x1 at the first sample to x0 at the last; for example, v = 16 gives temp 1 −
      // 16/32 = 0.5, the middle of the sprite. Outer vertices take the top row y0 and inner
      // vertices y1.
      float temp = 1f - (float) v / (meshVertexCount - 2);
      i = v * 4;
      shellMesh.vertices[i + 0] = 0f;
      shellMesh.vertices[i + 1] = 0f;
      shellMesh.vertices[i + 2] = x0 + (x1 - x0) * temp;
      shellMesh.vertices[i + 3] = y0;
      shellMesh.vertices[i + 4] = 0f;
      shellMesh.vertices[i + 5] = 0f;
      shellMesh.vertices[i + 6] = x0 + temp * (x1 - x0);
      shellMesh.vertices[i + 7] = y1;
    }
    // Five nodes and angles for four segments.
    bodyNodes = new Vec2[segmentCount + 1];
    nodeAngles = new float[segmentCount + 1];
    savedNodes = new Vec2[segmentCount + 1];
    for (int n = 0; n < bodyNodes.length; n++) bodyNodes[n] = Vec2.zero();
    shellInner = new Vec2[segmentCount + 1];
    shellOuter = new Vec2[segmentCount + 1];
    for (int n = 0; n < segmentCount + 1; n++) {
      shellInner[n] = Vec2.zero();
      shellOuter[n] = Vec2.zero();
    }
    shellCurve = CatmullRomSpline.createWithTension(0f);
    // Looks up the animation data that onCreate asks the loader for.
    bodyAnimator = EventAnimationPlayer.create(stage.getListener().findLoadedData(1450027317));
    bodyAnimator.selectAnimation(0);
    faceAnimator = EventAnimationPlayer.create(stage.getListener().findLoadedData(67469522));
    faceAnimator.selectAnimation(0);
    // Needs bodyAnimator, since entering STATE_DEFAULT selects a body animation.
    changeState(STATE_DEFAULT, false);
    super.attachTo(stage, newParent);
    if (onLaunch != null) onLaunch.visit(stage);
    if (onFlip != null) onFlip.visit(stage);
    if (onLand != null) onLand.visit(stage);
    if (onPullBack != null) onPullBack.visit(stage);
    if (onReleaseBack != null) onReleaseBack.visit(stage);
    if (onPullForward != null) onPullForward.visit(stage);
    if (onReleaseForward != null) onReleaseForward.visit(stage);
    // Places the follower on the nearest track point, searching along (0, 500) from the snail's
    // world position.
    pathFollower.locateNearest(getRoot().startMarker, getWorldTransform().getMatrix(), Vec2.of(0f, 500f));
  }
  
  @Override
  public void setActive(GameScene world, boolean active) {
    // Shows or hides each present listener to match active, then drops the node arrays and the
    // animator binder whatever active is; attachTo must run again before layout or drawing uses
    // bodyNodes.
    if (onLaunch != null) onLaunch.setVisible(active);
    if (onFlip != null) onFlip.setVisible(active);
    if (onLand != null) onLand.setVisible(active);
    if (onPullBack != null) onPullBack.setVisible(active);
    if (onReleaseBack != null) onReleaseBack.setVisible(active);
    if (onPullForward != null) onPullForward.setVisible(active);
    if (onReleaseForward != null) onReleaseForward.setVisible(active);
    super.setActive(world, active);
    bodyNodes = null;
    nodeAngles = null;
    animator = null;
  }
  
  @Override
  public void detach(GameScene stage, SceneNode newParent) {
    // Puts the arm ends exactly on their targets, with no spring lag, before the base detach.
    applyArmConstraints();
    leftEnd.copyFrom(leftTarget);
    rightEnd.copyFrom(rightTarget);
    super.detach(stage, newParent);
  }
  
  @Override
  public void onAttach(Camera camera) {
    super.onAttach(camera);
    // Draws a circle for each body node, giving the middle, rear and front nodes distinct colours,
    // then a candidate bar, the head crosshair and the arm targets and ends.
    for (int n = 0; n < segmentCount + 1; n++) {
      if (n == segmentCount >> 1)
        QuadRenderer.setColor(16777215);
      else if (n > segmentCount >> 1)
        QuadRenderer.setColor(16711680);
      else
        QuadRenderer.setColor(0);
      Impulses.drawCircle(camera.transformed(bodyNodes[n]), bodyRadius * camera.getDrawScale());
    }
    if (candidate != null && (candidateReady || candidateWatched)) {
      Vec2 position = camera.transformed(localTransform.getMatrix());
      // The bar colour tells a ready candidate from a watched one.
      QuadRenderer.setColor(candidateReady ? 16711680 : 65280);
      QuadRenderer.setAlpha(1f);
      QuadRenderer.drawRect(position.x - 10f, position.y - 130f, 20f, 60f);
    }
    if (headPoint != null) {
      Vec2 position = camera.transformed(headPoint);
      Impulses.drawCircle(position, 40f * camera.getDrawScale());
      Impulses.drawRotatedRect(position, 1f, camera.getDrawScale() * 80f, headingAngle);
      Impulses.drawRotatedRect(position, camera.getDrawScale() * 80f, 1f, headingAngle);
    }
    if (leftEnd != null && rightEnd != null) {
      Vec2 position1 = camera.transformed(leftTarget);
      Vec2 position2 = camera.transformed(rightTarget);
      QuadRenderer.setColor(16776960);
      Impulses.drawCircle(position1, 4f);
      Impulses.drawCircle(position2, 4f);
      position1 = camera.transformed(leftEnd);
      position2 = camera.transformed(rightEnd);
      QuadRenderer.setColor(16777215);
      Impulses.drawCircle(position1, 4f);
      Impulses.drawCircle(position2, 4f);
    }
  }
  
  @Override
  public void onCreate(GameScene stage) {
    // Asks the scene's loader for the animation data attachTo takes and onDestroy gives back.
    stage.getListener().addPending(1450027317);
    stage.getListener().addPending(67469522);
    super.onCreate(stage);
  }

  @Override
  public void onDestroy(GameScene stage) {
    // Releases the two animation data sets that onCreate requested and attachTo used.
    stage.getListener().releaseData(stage.getListener().findLoadedData(1450027317));
    stage.getListener().releaseData(stage.getListener().findLoadedData(67469522));
    super.onDestroy(stage);
  }
  
  public final Vec2 findGroundPoint(Vec2 start) {
    // Casts a shape from start along (0, 100) against the root's start marker and returns the hit
    // point.
    return ShapeCaster.create().findHit(getRoot().startMarker, start, Vec2.of(0f, 100f));
  }
  
  public final void attachRider(SceneNode rider) {
    // Ignored while a launch or flight is under way, or without a rider.
    if (state == STATE_FLYING || state == STATE_LAUNCHING) return;
    if (rider == null) return;
    // Casts from the rider's position minus (0, 30) along (0, 200), steps back by (0, 40) from the
    // hit, then casts again from there for the landing point.
    Vec2 startPos = Vec2.minus(rider.getLocalTransform().getMatrix(), Vec2.of(0f, 30f));
    Vec2 result = ShapeCaster.create().findHit(getRoot().startMarker, startPos, Vec2.of(0f, 200f));
    if (result == null) return;
    result.add(0f, -40f);
    this.rider = rider;
    targetPoint = findGroundPoint(result);
    Scaled dest = null;
    // The destination comes from the rider when it is of kind 41, otherwise from the faction of
    // the node named Inventor.
    if (rider.isKindOf(41))
      dest = ((LinkedTarget) rider).getTarget();
    if (dest == null)
      dest = ((Character) getRoot().findByName("Inventor")).faction;
    if (dest != null) {
      this.targetZone = dest;
      // Follow the snail to its new platform when it is the active character
      if (ownerScene.getActiveCharacter() == this && ownerScene.getCurrentPlatform() != targetZone) {
        ownerScene.setCurrentPlatform(targetZone);
        ownerScene.startTransition(2f);
      }
    }
    // The launch begins; bindTiming advances phaseTime and snaps to targetPoint when it reaches 1.
    changeState(STATE_LAUNCHING, false);
  }
  
  public final void snapToTrack(Vec2 position) {
    if (position == null) return;
    // Searches from position minus (0, 20) along (0, 500); a null position or no track hit leaves
    // the snail where it is.
    Vec2 location = pathFollower.locateNearest(getRoot().startMarker, position.subtract(0f, 20f), Vec2.of(0f, 500f));
    if (location != null) {
      getWorldTransform().getMatrix().copyFrom(location);
      syncToPath();
      // syncToPath has just rebuilt the shell, but clearing the flag hides the shell, head and
      // face until the next frame's rebuild.
      shellBuilt = false;
    }
  }
  
  @Override
  public void disable() {
    // The bounds cover the whole body: radius 24 × (4 × 2 + 1) = 216 units around the centre.
    getBounds().setAroundPoint(localTransform.getMatrix(), bodyRadius * (segmentCount * 2 + 1));
  }
  
  // --- Update ---
  
  @Override
  public void bindTiming(Timing timing) {
    // Only persistent snails update; the base class runs either way.
    if (isPersistent()) {
      if (dragging) {
        // Spin direction follows the drag direction, and its rate scales with the path speed
        // measured in dragOffset.
        float dir = dragReverse ? timing.getDelta() : -timing.getDelta();
        spinAngle += dir * dragOffset.length() * spinSpeed * 0.01f;
        if (spinBlend < 1f) {
          // Rises at 4 per second, so the blend goes from 0 to 1 in 0.25 s, about 16 frames at
          // delta 0.016.
          spinBlend += timing.getDelta() * 4f;
          if (spinBlend >= 1f) spinBlend = 1f;
        }
      } else if (spinBlend > 0f) {
        spinBlend -= timing.getDelta() * 4f;
        if (spinBlend <= 0f) spinBlend = 0f;
      }
      // Keeps the position from before this frame's movement in scratchVector.
      scratchVector.copyFrom(worldTransform.getMatrix());
      setActive(timing, true);
      dragInput.copyFrom(canvas);
      updateRider(timing.getDelta(), dragInput);
      // Puts the world position back on the track before input moves it.
      if (pathFollower.family != null && root != null) {
        pathFollower.refresh();
        worldTransform.setMatrix(pathFollower.getPosition());
      }
      switch (state) {
      case STATE_DEFAULT:
      case STATE_DRAGGING_FW:
      case STATE_DRAGGING_BK:
        if (dragInput != null) {
          boolean prevDragging = dragging;
          if (dragInput.getMagnitude() > 0f) {
            Vec2 direction = Vec2.copyOf(dragInput.getDirection());
            // Release the drag when the input direction changes sign
            if (lastDragDir == null) lastDragDir = Vec2.zero();
            // An axis that flips sign, or leaves zero, counts as a change; releaseDrag acts only
            // if a drag is active.
            if ((lastDragDir.x >= 0f && direction.x < 0f)
                || (lastDragDir.x <= 0f && direction.x > 0f)
                || (lastDragDir.y >= 0f && direction.y < 0f)
                || (lastDragDir.y <= 0f && direction.y > 0f)) {
              releaseDrag();
            }
            lastDragDir.copyFrom(direction);
            // Measure the path velocity of this move
            dragOffset.copyFrom(pathFollower.getPosition()).scale(-1f);
            applyDragMovement(timing.getDelta(), direction, dragInput.getMagnitude());
            // Position after minus position before, divided by delta, gives the path velocity in
            // units per second.
            dragOffset.addInPlace(pathFollower.getPosition()).divide(timing.getDelta());
          } else {
            releaseDrag();
          }
          // State transitions
          if (dragging != prevDragging) {
            if (!dragging) changeState(STATE_DEFAULT, false);
            else changeState(dragReverse ? STATE_DRAGGING_BK : STATE_DRAGGING_FW, false);
          }
          // Handles a direction flip that kept dragging true, which the check above misses.
          if (dragging) {
            if (dragReverse && state != STATE_DRAGGING_BK) changeState(STATE_DRAGGING_BK, false);
            else if (!dragReverse && state != STATE_DRAGGING_FW) changeState(STATE_DRAGGING_FW, false);
          }
          // Targeting
          updateTargeting(timing.getDelta(), dragInput, pathFollower.bestPiece);
          // Toggle the view and lock the snail
          if (dragInput.isJustPressedEnabled(5, drawState)) {
            // Input 5 toggles the clock between resumed and paused, and locks the snail until the
            // locked body animation finishes.
            if (getRoot().getScene().getClock().reversed) getRoot().getScene().resumeClock();
            else getRoot().getScene().tryPause();
            changeState(STATE_LOCKED, false);
          }
        }
        break;
      case STATE_LAUNCHING:
        // The launch advances at settings.health per second; for example, health 2 reaches
        // phaseTime 1 after 0.5 s.
        phaseTime += timing.getDelta() * settings.health;
        if (phaseTime >= 1f) {
          // Snap to track at target
          Vec2 oldPos = Vec2.copyOf(getWorldTransform().getMatrix());
          snapToTrack(targetPoint);
          // Arm ends and targets move by the same jump, so the springs are not stretched across
          // the distance.
          Vec2 delta = Vec2.minus(getWorldTransform().getMatrix(), oldPos);
          leftEnd.addInPlace(delta);
          rightEnd.addInPlace(delta);
          leftTarget.addInPlace(delta);
          rightTarget.addInPlace(delta);
          // Entering STATE_FLYING fires onFlip and sets phaseTime back to 1.
          faction = targetZone;
          changeState(STATE_FLYING, false);
        }
        break;
      case STATE_FLYING:
        // Flight counts phaseTime down at settings.weight per second; leaving it fires onLand.
        phaseTime -= timing.getDelta() * settings.weight;
        if (phaseTime <= 0f) changeState(STATE_DEFAULT, false);
        break;
      case STATE_LOCKED:
        // Pressing input 5 again toggles the clock; changeState to the same state has no effect,
        // so the snail stays locked until body animation 6, selected on entry, stops playing.
        if (dragInput.isJustPressedEnabled(5, drawState)) {
          if (getRoot().getScene().getClock().reversed) getRoot().getScene().resumeClock();
          else getRoot().getScene().tryPause();
          changeState(STATE_LOCKED, false);
        } else if (!bodyAnimator.playing) {
          changeState(STATE_DEFAULT, false);
        }
        break;
      }
      // Cleared here so layoutNodes sums fresh normals for the next frame's drag.
      pathPoint.set(0f, 0f);
      if (pathFollower.family != null) {
        float slope = pathFollower.getSlope();
        worldTransform.rotation += AngleMath.shortestAngleDelta(worldTransform.rotation, slope) * turnRate * timing.getDelta();
        layoutNodes();
      }
      // Shell, animation, limbs and ground contact run in this order because each reads node or
      // head data from the step before.
      rebuildShellMesh();
      updateAnimation(timing.getDelta());
      updateLimbs(timing.getDelta());
      applyGroundContact();
      markDirty(true);
    }
    super.bindTiming(timing);
  }
  
  public final void updateAnimation(float delta) {
    // headPoint first holds the direction from node 1 to node 0 as scratch, then is set to the
    // midpoint of those two nodes.
    headPoint.copyFrom(bodyNodes[0]).subtractInPlace(bodyNodes[1]);
    headingAngle = MathUtil.atan2Turns(headPoint.y, headPoint.x);
    headPoint.copyFrom(bodyNodes[0]).addInPlace(bodyNodes[1]).scale(0.5f);
    if (bodyAnimator == null) return;
    if (stunned) {
      // Stun pose 7 replaces the drag and idle poses but not the launch or locked ones, and is
      // selected again only when it is not already playing.
      if ((state == STATE_DEFAULT || state == STATE_DRAGGING_FW || state == STATE_DRAGGING_BK)
          && (!bodyAnimator.playing || bodyAnimator.animIndex != 7))
        bodyAnimator.selectAnimation(7);
    } else if (state == STATE_DEFAULT && !bodyAnimator.playing) {
      float r = LaggedFibonacciRandom.randomFloat();
      // Maps 1 to 0 so fi stays within 0..walkFrames.length − 1.
      if (r == 1f) r = 0f;
      int fi = (int) (r * walkFrames.length);
      bodyAnimator.selectAnimation(walkFrames[fi]);
    }
    bodyAnimator.update(delta);
    faceAnimator.update(delta);
    // The face animation follows the drag direction and changes only after the current one has
    // finished.
    if (!faceAnimator.playing) {
      switch (state) {
      case STATE_DRAGGING_FW:
        faceAnimator.selectAnimation(2);
        break;
      case STATE_DRAGGING_BK:
        faceAnimator.selectAnimation(1);
        break;
      default:
        faceAnimator.selectAnimation(0);
      }
    }
  }
  
  public final void updateLimbs(float delta) {
    applyArmConstraints();
    // Each arm end is a damped spring: velocity gains gap × k × delta, then loses damping × delta
    // of itself, and the end moves by velocity × delta. Example at delta 0.016: a 10-unit gap adds
    // 38.4 to velocity, and damping removes 8.8 % of it.
    float springK = 240f;
    float damping = 5.5f;
    float armLength = 55f;
    // Left arm spring
    tempVector.copyFrom(leftTarget).subtractInPlace(leftEnd);
    leftVelocity.addScaled(tempVector, delta * springK);
    leftVelocity.subtractScaled(leftVelocity, delta * damping);
    leftEnd.addScaled(leftVelocity, delta);
    // Right arm spring
    tempVector.copyFrom(rightTarget).subtractInPlace(rightEnd);
    rightVelocity.addScaled(tempVector, springK * delta);
    rightVelocity.subtractScaled(rightVelocity, damping * delta);
    rightEnd.addScaled(rightVelocity, delta);
    // Clamp arm reach
    float maxDistSq = armLength * armLength;
    if (Vec2.distanceSquared(headPoint, leftEnd) > maxDistSq) {
      tempVector.copyFrom(leftEnd).subtractInPlace(headPoint);
      float angle = MathUtil.atan2Turns(tempVector.y, tempVector.x);
      tempVector.set(MathUtil.cosTurns(angle) * armLength, MathUtil.sinTurns(angle) * armLength);
      leftEnd.copyFrom(headPoint).addInPlace(tempVector);
    }
    if (Vec2.distanceSquared(headPoint, rightEnd) > maxDistSq) {
      tempVector.copyFrom(rightEnd).subtractInPlace(headPoint);
      float angle = MathUtil.atan2Turns(tempVector.y, tempVector.x);
      tempVector.set(MathUtil.cosTurns(angle) * armLength, armLength * MathUtil.sinTurns(angle));
      rightEnd.copyFrom(headPoint).addInPlace(tempVector);
    }
  }
  
  @Override
  public void onShieldChanged(boolean stunned) {
    // Applies the new stun flag at once in the ground states, with the same animation choice as
    // changeState; launch, flight and locked poses are left as they are.
    this.stunned = stunned;
    switch (state) {
    case STATE_DEFAULT:
      if (this.stunned) bodyAnimator.selectAnimation(7);
      else bodyAnimator.selectAnimation(1);
      break;
    case STATE_DRAGGING_FW:
      if (this.stunned) bodyAnimator.selectAnimation(7);
      else bodyAnimator.selectAnimation(0);
      break;
    case STATE_DRAGGING_BK:
      if (this.stunned) bodyAnimator.selectAnimation(7);
      else bodyAnimator.selectAnimation(5);
      break;
    }
  }
  
  @Override
  public void faceTowards(InputState state, Vec2 from, Vec2 to) {
    // Writes a unit-magnitude input along the track tangent, flipped when the tangent points away
    // from to − from, so the input pushes along the track toward to.
    Vec2 facing = pathFollower.getTangent().normalize();
    if (facing.dot(Vec2.minus(to, from)) > 0f) {
      state.getDirection().x = facing.x;
      state.getDirection().y = facing.y;
    } else {
      state.getDirection().x = -facing.x;
      state.getDirection().y = -facing.y;
    }
    state.setMagnitude(1f);
  }
  
  // --- Draw ---
  
  @Override
  public void onDetach(Camera camera) {
    // Launch rings are drawn under the shell and the flash over it.
    if (state == STATE_FLYING || state == STATE_LAUNCHING)
      drawLaunchRings(camera);
    // The shell, head and face are hidden while phaseTime is 0.5 or more: the later half of a
    // launch (rising 0 → 1) and the start of a flight (falling 1 → 0).
    if (shellBuilt && phaseTime < 0.5f) {
      // Draw shell mesh
      if (shellMesh != null) {
        // The mesh's minX and minY take the camera position of Vec2.shared, and its red and green
        // fields take half the draw scale, before release(0) is called.
        camera.transformInto(Vec2.shared, tempVector);
        shellMesh.minX = tempVector.x;
        shellMesh.minY = tempVector.y;
        shellMesh.red = camera.getDrawScale() * 0.5f;
        shellMesh.green = camera.getDrawScale() * 0.5f;
        shellMesh.release(0);
      }
      // Draw the head at the front of the body
      if (bodyAnimator != null) {
        camera.transformInto(headPoint, tempVector);
        // The head is drawn at the body front, scaled by the local scale, camera and
        // settings.scale, and turned by headingAngle.
        bodyAnimator.draw(tempVector.x, tempVector.y, getLocalTransform().scale * camera.getDrawScale() * settings.scale, 1f, headingAngle, false);
      }
      // Draw the centre animation, or a plain sprite without one
      if (faceAnimator != null) {
        camera.transformInto(localTransform.getMatrix(), tempVector);
        faceAnimator.draw(tempVector.x, tempVector.y, camera.getDrawScale() * 1.3f, 1f, localTransform.rotation, false);
      } else {
        camera.transformInto(localTransform.getMatrix(), tempVector);
        SpriteRenderer.draw(-1299728007, tempVector.x, tempVector.y, false, localTransform.rotation, 1f, camera.getDrawScale(), camera.getDrawScale());
      }
    }
    if (state == STATE_FLYING || state == STATE_LAUNCHING)
      drawLaunchFlash(camera);
  }
  
  public final void drawLaunchRings(Camera camera) {
    // t folds phaseTime into a triangle that peaks at 1 when phaseTime is 0.5; for example,
    // phaseTime 0.75 gives t 1.5, folded to 0.5.
    float t = phaseTime * 2f;
    // One radius per body node, so the loop below expects five nodes (segmentCount 4).
    float[] nodeRadii = new float[]{30f, 50f, 60f, 50f, 30f};
    if (t > 1f) t = 2f - t;
    float eased = easeCurve.apply(t);
    QuadRenderer.setColor(0);
    QuadRenderer.setAlpha(1f);
    Vec2 center = Vec2.of(0f, 0f);
    Vec2 offset = Vec2.of(0f, 0f);
    for (int i = 0; i < bodyNodes.length; i++) {
      float maxRadius = nodeRadii[i];
      // Side offset from the node: 30 gives 4.5, 50 gives 19.5 and 60 gives 27 units.
      float radius = (maxRadius - bodyRadius) * 0.75f;
      center.copyFrom(bodyNodes[i]);
      center.add(MathUtil.cosTurns(nodeAngles[i] + 0.25f) * radius, radius * MathUtil.sinTurns(nodeAngles[i] + 0.25f));
      offset.copyFrom(center).subtractInPlace(bodyNodes[2]);
      // At eased 0 every ring collapses onto the middle node (index 2); at 1 it sits at its full
      // offset.
      center.copyFrom(bodyNodes[2]).addScaled(offset, eased);
      camera.transformInto(center, tempVector);
      // The scale makes the sprite 1.5 × maxRadius × eased wide.
      float scale = maxRadius * 3f * eased * 0.5f / SpriteRenderer.getWidth(1035629122);
      SpriteRenderer.draw(1035629122, tempVector.x, tempVector.y, false, 0f, 1f, scale, scale);
    }
  }
  
  public final void drawLaunchFlash(Camera camera) {
    float t = phaseTime * 2f;
    float[] nodeRadii = new float[]{30f, 50f, 60f, 50f, 30f};
    if (t > 1f) t = 2f - t;
    // Keeps only the upper half of the eased value: 0.75 becomes 0.5, and anything at or below 0.5
    // draws nothing.
    float eased = easeCurve.apply(t) * 2f - 1f;
    if (eased < 0f) eased = 0f;
    if (eased <= 0f) return;
    Vec2 center = Vec2.zero();
    Vec2 offset = Vec2.zero();
    for (int i = 0; i < bodyNodes.length; i++) {
      float maxRadius = nodeRadii[i];
      float radius = (maxRadius - bodyRadius) * 0.75f;
      center.copyFrom(bodyNodes[i]);
      center.add(MathUtil.cosTurns(nodeAngles[i] + 0.25f) * radius, radius * MathUtil.sinTurns(nodeAngles[i] + 0.25f));
      offset.copyFrom(center).subtractInPlace(bodyNodes[2]);
      center.copyFrom(bodyNodes[2]).addScaled(offset, eased);
      camera.transformInto(center, tempVector);
      float scale = maxRadius * 3f * eased * 0.5f / SpriteRenderer.getWidth(1035629122);
      SpriteRenderer.draw(1035629122, tempVector.x, tempVector.y, false, 0f, 1f, scale, scale);
    }
  }
  
  /**
   * Leaving STATE_FLYING fires onLand before the new state's entry actions run; state is assigned
   * last, so listeners still see the old state. With force true, the same state is entered again
   * and its entry actions run again.
   */
  public final void changeState(int step, boolean force) {
    if (state != step || force) {
      switch (state) {
      case STATE_FLYING:
        fireLandEvent();
        break;
      }
      switch (step) {
      case STATE_DEFAULT:
        dragOffset.set(0f, 0f);
        if (stunned) bodyAnimator.selectAnimation(7);
        else bodyAnimator.selectAnimation(1);
        break;
      case STATE_DRAGGING_FW:
        if (stunned) bodyAnimator.selectAnimation(7);
        else bodyAnimator.selectAnimation(0);
        break;
      case STATE_DRAGGING_BK:
        if (stunned) bodyAnimator.selectAnimation(7);
        else bodyAnimator.selectAnimation(5);
        break;
      case STATE_LOCKED:
        dragOffset.set(0f, 0f);
        bodyAnimator.selectAnimation(6);
        break;
      case STATE_LAUNCHING:
        fireLaunchEvent();
        dragOffset.set(0f, 0f);
        phaseTime = 0f;
        for (int i = 0; i < bodyNodes.length; i++) savedNodes[i] = bodyNodes[i];
        break;
      case STATE_FLYING:
        fireFlipEvent();
        dragOffset.set(0f, 0f);
        phaseTime = 1f;
        break;
      }
      state = step;
    }
  }
  
  // --- Read / Write ---
  
  @Override
  public boolean isKindOf(int id) {
    // Kind 12 matches getClassId; other kinds go to the base class.
    return id == 12 ? true : super.isKindOf(id);
  }
  
  @Override
  public int fieldCount() {
    // Must count exactly the fields writeFields writes: non-null listeners, plus widths or spin
    // speed that differ from the initDefaults values.
    int count = super.fieldCount();
    if (onLaunch != null) count++;
    if (onFlip != null) count++;
    if (onLand != null) count++;
    if (onPullBack != null) count++;
    if (onReleaseBack != null) count++;
    if (onPullForward != null) count++;
    if (onReleaseForward != null) count++;
    if (outerWidth != 2f) count++;
    if (innerWidth != 3f) count++;
    if (spinSpeed != 1f) count++;
    return count;
  }
  
  @Override
  public void writeHeader(Writer writer) {
    // Writes a fixed type identifier, then the field count, then the tagged fields.
    writer.writeInt(488243973);
    writer.writeInt(fieldCount());
    writeFields(writer);
  }
  
  @Override
  public void writeFields(Writer writer) {
    // Base fields come first, then each present field as a short tag followed by its value;
    // readField dispatches on the same tags in any order.
    super.writeFields(writer);
    if (onLaunch != null) {
      writer.writeTag((short) -1641);
      writer.writeObject(onLaunch);
    }
    if (onFlip != null) {
      writer.writeTag((short) -27724);
      writer.writeObject(onFlip);
    }
    if (onLand != null) {
      writer.writeTag((short) 7849);
      writer.writeObject(onLand);
    }
    if (onPullBack != null) {
      writer.writeTag((short) -26178);
      writer.writeObject(onPullBack);
    }
    if (onReleaseBack != null) {
      writer.writeTag((short) -25505);
      writer.writeObject(onReleaseBack);
    }
    if (onPullForward != null) {
      writer.writeTag((short) 18636);
      writer.writeObject(onPullForward);
    }
    if (onReleaseForward != null) {
      writer.writeTag((short) 25465);
      writer.writeObject(onReleaseForward);
    }
    if (outerWidth != 2f) {
      writer.writeTag((short) -1223);
      writer.writeFloat(outerWidth);
    }
    if (innerWidth != 3f) {
      writer.writeTag((short) 16666);
      writer.writeFloat(innerWidth);
    }
    if (spinSpeed != 1f) {
      writer.writeTag((short) 20634);
      writer.writeFloat(spinSpeed);
    }
  }
  
  @Override
  public void readField(Reader reader, short fieldId) {
    switch (fieldId) {
    case -27724:
      onFlip = (Listener) reader.readObject();
      break;
    case -26178:
      onPullBack = (Listener) reader.readObject();
      break;
    case -25505:
      onReleaseBack = (Listener) reader.readObject();
      break;
    case -1641:
      onLaunch = (Listener) reader.readObject();
      break;
    case -1223:
      outerWidth = reader.readFloat();
      break;
    case 7849:
      onLand = (Listener) reader.readObject();
      break;
    case 16666:
      innerWidth = reader.readFloat();
      break;
    case 18636:
      onPullForward = (Listener) reader.readObject();
      break;
    case 20634:
      spinSpeed = reader.readFloat();
      break;
    case 25465:
      onReleaseForward = (Listener) reader.readObject();
      break;
    default:
      // Unknown tags go to the base class, which handles the fields written by super.writeFields.
      super.readField(reader, fieldId);
    }
  }
  
  @Override
  public void prefixName(String prefix) {
    // Tags each present listener with the prefix before passing the prefix to the base class.
    if (onLaunch != null) onLaunch.setTag(prefix);
    if (onFlip != null) onFlip.setTag(prefix);
    if (onLand != null) onLand.setTag(prefix);
    if (onPullBack != null) onPullBack.setTag(prefix);
    if (onReleaseBack != null) onReleaseBack.setTag(prefix);
    if (onPullForward != null) onPullForward.setTag(prefix);
    if (onReleaseForward != null) onReleaseForward.setTag(prefix);
    super.prefixName(prefix);
  }
  
  @Override
  public void bindListener(Action action, Animation2 target) {
    // Actions of class 60 start a launch as attachRider does: the source node comes from the
    // trigger, or from target when it is of kind 5, and the target zone comes from the trigger's
    // target node, or else the Inventor's faction. Unlike attachRider, this never switches the
    // scene's current platform.
    if (action.isClass(60)) {
      if (state == STATE_FLYING || state == STATE_LAUNCHING) return;
      ReferenceOperation trigger = (ReferenceOperation) action;
      SceneNode sourceNode = null;
      if (trigger.getSourceNode() != null) sourceNode = trigger.getSourceNode();
      else if (target.isKindOf(5)) sourceNode = (SceneNode) target;
      if (sourceNode == null) return;
      // Nodes of kind 67 start from the transform returned by spawnActor; other nodes start from
      // their local transform.
      Transform startTransform = sourceNode.isKindOf(67) ? ((ActorEntity) sourceNode).spawnActor() : sourceNode.getLocalTransform();
      // Same two casts as attachRider: along (0, 200) from the start minus (0, 30), then 40 units
      // back and cast again for the ground point.
      Vec2 result = ShapeCaster.create().findHit(getRoot().startMarker, Vec2.minus(startTransform.getMatrix(), Vec2.of(0f, 30f)), Vec2.of(0f, 200f));
      if (result == null) return;
      result.add(0f, -40f);
      rider = sourceNode;
      targetPoint = findGroundPoint(result);
      if (trigger.getTargetNode() != null) targetZone = trigger.getTargetNode();
      else targetZone = ((Character) getRoot().findByName("Inventor")).faction;
      changeState(STATE_LAUNCHING, false);
    } else {
      super.bindListener(action, target);
    }
  }
}
