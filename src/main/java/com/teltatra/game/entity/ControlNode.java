/*
 * A character node driven by player input, where one integer movement state selects physics,
 * listeners and animations. Each tick, bindTiming follows any moving platform, eases horizontal
 * input, applies jump, grab and air control, and integrates velocity; updateMovement then resolves
 * grid contacts and requests the next state through setAction. setAction fires the exit and entry
 * listeners and calls enterState, which starts the animation for the new state; advanceAnimation
 * chains the follow-up animation or state when one ends. attachTo must run before updates because
 * it loads the configs and the animation player. Eleven optional listeners and startFacing are
 * saved as tagged fields.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.animation.core.Timing;
import com.teltatra.animation.frame.MarkerTrack;
import com.teltatra.animation.frame.EventAnimationPlayer;
import com.teltatra.animation.frame.PlaybackCursor;
import com.teltatra.ragdoll.Stick;
import com.teltatra.draw.Impulses;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.geom.Box;
import com.teltatra.geom.Matrix3;
import com.teltatra.geom.Vec2;
import com.teltatra.game.entity.query.GridItem;
import com.teltatra.game.entity.query.GridItemRegistry;
import com.teltatra.animation.AngleMath;
import com.teltatra.a.b.d.component.MotionConfig;
import com.teltatra.net.message.IndexMessage;
import com.teltatra.net.message.ObjectRefMessage;
import com.teltatra.net.message.ValueRefMessage;
import com.teltatra.game.scene.Effector;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.scene.Transform;
import com.teltatra.stream.gate.Binder;
import com.teltatra.input.state.InputState;
import com.teltatra.scene.actor.Camera;
import com.teltatra.pool.ObjectList;
import com.teltatra.pool.Reader;
import com.teltatra.pool.LaggedFibonacciRandom;
import com.teltatra.pool.FontRenderer;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.QuadRenderer;
import com.teltatra.rfnative.rflib.FloatFormat;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.util.NumberFormat;
import com.teltatra.rfnative.rflib.util.Strings;

public class ControlNode extends Character
{
  // Animation codes indexed by (animSet << 3) + (mirrored ? 4 : 0) + step
  public static int[] animationCodes;

  /**
   * Created in attachTo from the animation data requested in onCreate, so it is null before
   * attachment; setAnimFrame selects animations in it, and bindTiming advances it through
   * advanceAnimation.
   */
  public EventAnimationPlayer animator2;
  /**
   * True while an animation started by setAnimFrame is still playing; advanceAnimation clears it
   * when the player stops and then picks the follow-up animation or state.
   */
  public boolean animPending;
  /**
   * Both configs are looked up by name in attachTo; getCurrentConfig returns carryConfig whenever
   * a rider is present, so movement tuning changes while carrying.
   */
  public MotionConfig config;
  public MotionConfig carryConfig;

  // last requested state and how many times in a row it was requested
  public int currentAction;
  /**
   * setAction counts consecutive identical requests here and resets the count when a different
   * state is requested; only states 5 and 6 wait on this count.
   */
  public int actionFrames;

  public boolean flipped;
  /**
   * Copied from config.attackRange in attachTo; offsetBelow subtracts it to find the lower tip,
   * and updateMovement passes it to the grid query as the probe size.
   */
  public float bodyHeight;
  /**
   * Sine of the configured slope angle, computed in attachTo; a contact normal whose x magnitude
   * is below this counts as walkable.
   */
  public float slopeLimit;
  /**
   * Set every tick to whether the horizontal input is non-zero; it chooses state 2 over state 1 on
   * the ground and gates turning and the hold-still shortcut in updateMovement.
   */
  public boolean onGround;
  /**
   * Horizontal input eased toward the raw input value in bindTiming; on walkable ground it scales
   * the surface velocity held in airVelocity.
   */
  public float smoothSpeed;
  /**
   * Kept within plus or minus config.dashDistance by bindTiming and added to x in
   * getRiderPosition.
   */
  public float tiltAngle;

  // normal of the lowest surface contact
  public Vec2 groundContact;
  /**
   * Changed only through setSurface, which may also refresh the root's surface data;
   * updateMovement sets it to the most upright contact.
   */
  public GridItem ground;
  public boolean onMovingPlatform;

  // current animation code
  public int actionId;
  /**
   * Found by name in attachTo; its flipX is kept equal to targetOnLeft, and onShieldChanged drives
   * its persistent flag.
   */
  public AnimatedSprite mouthAnim;
  /**
   * Set together with animSet by setFacingAnim; playAnimation adds 4 to the table index when it is
   * true.
   */
  public boolean mirrored;
  public int animSet;
  /**
   * The object of a pending carry transition; advanceAnimation passes it on when an animation
   * ends, and detachRider and attachRiderInternal clear it.
   */
  public Turret2 attachedTarget;
  public LinkedTarget carried;
  /**
   * Set in attachTo when any child is of kind 47; while it is true, onDetach skips drawing the
   * character animation.
   */
  public boolean holdingItem;
  /**
   * Each listener is optional: every fire method checks for null, attachTo visits them with the
   * scene, and writeFields saves only the non-null ones.
   */
  public Listener onStateEnter;
  public Listener onLand;
  public Listener onJump;
  public Listener onWalk;
  public Listener onRun;
  public Listener onIdle;
  /**
   * Applied to targetOnLeft at the end of attachTo; initControlNode sets it to true, so
   * writeFields stores it only when it is false.
   */
  public boolean startFacing;
  public Listener onAttack;
  public Listener onDamage;
  public Listener onDeath;
  public Listener onFall;
  public Listener onStun;

  // current movement state
  public int state;
  /**
   * Overwritten from canvas on every physics tick, so changes made to it between ticks are lost.
   */
  public InputState input = InputState.create ();
  /**
   * velocity is integrated into the position each tick; airVelocity holds the surface-walking
   * velocity and is applied to the position separately while on the ground.
   */
  public Vec2 velocity = Vec2.zero ();
  public Vec2 airVelocity = Vec2.zero ();
  public Vec2 lastSurfacePos = Vec2.zero ();
  public Vec2 targetOffset = Vec2.zero ();
  /**
   * Holds the surface tangent (-y, x) of the last ground contact, set in updateMovement; surface
   * walking and magnet pull move along it.
   */
  public Vec2 gravity = Vec2.zero ();
  /**
   * Filled from the animation player by onDetach on each draw.
   */
  public PlaybackCursor hitShape = PlaybackCursor.create ();
  /**
   * Scratch accumulators that updateMovement zeroes before summing contact normals and push-out
   * offsets; normalSum is also reused as a temporary in the magnet step.
   */
  public Vec2 groundNormalSum = Vec2.zero ();
  public Vec2 normalSum = Vec2.zero ();
  /**
   * Shared return buffer: every getRiderPosition call overwrites and returns this same instance.
   */
  public Vec2 slideVector = Vec2.zero ();
  /**
   * Inclusive range of animation ids treated as idle variants: when one of them ends,
   * advanceAnimation returns to animation 3, and the idle branch picks a random id in this range.
   */
  public int minSpin = 16;
  public int maxSpin = 20;

  /**
   * Creates a reset instance of ControlNode.
   */
  public static ControlNode create ()
  {
    // initControlNode clears the listeners and resets the inherited state, so a created node
    // starts with no serialized fields of its own.
    return new ControlNode ().initControlNode ();
  }

  public static void initAnimationCodes ()
  {
    // Must run before playAnimation or the lookup helpers, which read this table without a null
    // check. Example: animSet 1, mirrored, action 2 gives index (1 << 3) + 4 + 2 = 14, which holds
    // 23.
    animationCodes = new int[] {
      6, 7, 9, 10, 25, 26, 32, 33, 21, 22, 23, 24, 21, 22, 23, 24
    };
  }

  @Override
  public Vec2 getTargetPosition ()
  {
    // In state 2 the walking motion is kept in airVelocity rather than velocity, so that vector is
    // reported as the target.
    return state == 2 ? airVelocity : velocity;
  }

  @Override
  public boolean isBlocking ()
  {
    return visible;
  }

  @Override
  public boolean isStatic ()
  {
    return true;
  }

  public final EventAnimationPlayer getAnimator ()
  {
    return animator2;
  }

  @Override
  public float getReach ()
  {
    return config.radius;
  }

  @Override
  public int scoreFor (int modifiers, int resIndex)
  {
    int result;
    // Modifier 1 gives its value only while a rider is present and otherwise falls into the
    // default of 0; modifiers 3 and 5 depend on whether resIndex is 0, and modifier 4 or any
    // unlisted value gives 0.
    switch (modifiers)
    {
    case 0:
      result = -1933296968;
      break;

    case 1:
      if (rider != null)
      {
        result = 1844626521;
        break;
      }
      // without a rider this falls through to the default
    default:
      result = 0;
      break;

    case 2:
      result = -746505346;
      break;

    case 3:
      result = resIndex == 0 ? -394265266 : 26778572;
      break;

    case 5:
      result = resIndex == 0 ? 1138560914 : -1523836899;
      break;
    }
    return result;
  }

  /**
   * Hands this node (or the carried object) to the snail when standing on a
   * droppable surface.
   * @return true if the hand-over happened.
   */
  public final boolean tryGrab ()
  {
    boolean grabbed;

    // Acts only on ground of kind 4; the carried object is handed over in place of this node when
    // one is set, and the root must hold a node named "Snail" of that type.
    if (ground != null && ground.isKindOf (4))
    {
      SceneNode entity = carried == null ? this : carried;

      ((SnailActor) root.findByName ("Snail")).attachRider (entity);

      // All three branches end in animation 37 through playHitAnimation, which also switches to
      // state 13, so the variant only affects the index passed on.
      if (rider == null)
      {
        playHitAnimation (5);
      }
      else if (!rider.hidden)
      {
        playHitAnimation (6);
      }
      else
      {
        playHitAnimation (7);
      }

      fireOnFall ();

      grabbed = true;
    }
    else
    {
      grabbed = false;
    }

    return grabbed;
  }

  /**
   * @return true if the lowest contact is a slope flat enough to stand on.
   */
  public final boolean isOnWalkableSlope ()
  {
    // Example: with slopeLimit 0.5, the normal (0.3, -0.95) passes, while (0.6, -0.8) fails
    // because 0.6 is not below 0.5; a normal with y of 0 or more never counts.
    return groundContact != null
        && MathUtil.absFloat (groundContact.x) < slopeLimit && groundContact.y < 0.0F;
  }

  /**
   * Walks up the parents of the ground looking for a moving path node.
   */
  public final PathNode findGrabPoint ()
  {
    // The walk starts at the ground item and stops at the first node whose getClassId is 7. It
    // returns the first parent of kind 22 met before that, or null when the ground is missing or
    // not of kind 5.
    if (ground != null && ground.isKindOf (5))
    {
      SceneNode grabPoint = (SceneNode) ground;
      while (grabPoint != null && grabPoint.getClassId () != 7)
      {
        if (grabPoint.getParent () != null
            && grabPoint.getParent ().isKindOf (22))
        {
          return (PathNode) grabPoint.getParent ();
        }
        grabPoint = grabPoint.getParent ();
      }
    }

    return null;
  }

  public final boolean isGrounded ()
  {
    // The && binds tighter than ||, so state 1 is grounded on its own while state 2 also needs a
    // ground item.
    return state == 1 || state == 2 && ground != null;
  }

  public final boolean isKnockedBack ()
  {
    // Covers states 7 to 10, the carry transitions; bindTiming zeroes smoothSpeed in these states
    // and updateMovement leaves the state alone.
    return state == 7 || state == 8 || state == 9 || state == 10;
  }

  /**
   * Each fire method below calls its listener with this node and a null second argument, and does
   * nothing when that listener is unset.
   */
  public final void fireOnStateEnter ()
  {
    if (onStateEnter != null)
    {
      onStateEnter.apply (this, null);
    }
  }

  public final void fireOnLand ()
  {
    if (onLand != null)
    {
      onLand.apply (this, null);
    }
  }

  public final void fireOnAttack ()
  {
    if (onAttack != null)
    {
      onAttack.apply (this, null);
    }
  }

  public final void fireOnJump ()
  {
    if (onJump != null)
    {
      onJump.apply (this, null);
    }
  }

  public final void fireOnWalk ()
  {
    if (onWalk != null)
    {
      onWalk.apply (this, null);
    }
  }

  public final void fireOnRun ()
  {
    if (onRun != null)
    {
      onRun.apply (this, null);
    }
  }

  public final void fireOnIdle ()
  {
    if (onIdle != null)
    {
      onIdle.apply (this, null);
    }
  }

  public final void fireOnDamage ()
  {
    if (onDamage != null)
    {
      onDamage.apply (this, null);
    }
  }

  public final void fireOnDeath ()
  {
    if (onDeath != null)
    {
      onDeath.apply (this, null);
    }
  }

  public final void fireOnFall ()
  {
    if (onFall != null)
    {
      onFall.apply (this, null);
    }
  }

  public final void fireOnStun ()
  {
    if (onStun != null)
    {
      onStun.apply (this, null);
    }
  }

  /**
   * Clears every listener and sets startFacing to true, after resetState has reset the inherited
   * state, so fieldCount adds nothing for this class on a fresh node.
   */
  public final ControlNode initControlNode ()
  {
    resetState ();

    onStateEnter = null;
    onLand = null;
    onJump = null;
    onWalk = null;
    onRun = null;
    onIdle = null;
    startFacing = true;
    onAttack = null;
    onDamage = null;
    onDeath = null;
    onFall = null;
    onStun = null;
    return this;
  }

  @Override
  public boolean canFlip ()
  {
    return false;
  }

  /**
   * @return the lower tip of the hull
   */
  @Override
  public Vec2 getOwnPosition ()
  {
    // Builds a new vector each call, one bodyHeight below the world position.
    return offsetBelow (worldTransform.getMatrix ());
  }

  @Override
  public Vec2 getRiderPosition ()
  {
    // Uses the local position, shifted along x by the current tilt.
    slideVector.copyFrom (localTransform.getMatrix ());
    slideVector.x += tiltAngle;
    return slideVector;
  }

  @Override
  public void onCommandHold ()
  {
    // Stops all motion; bindTiming skips the physics step entirely while commandHold is set.
    velocity.setZero ();
    airVelocity.setZero ();
  }

  @Override
  public boolean canSeek ()
  {
    // Seeking is refused while the scene timeline is blending, and also whenever the node is not
    // grounded.
    return !getRoot ().getScene ().getTimeline ().isBlending ()
        && isGrounded ();
  }

  @Override
  public boolean canRetarget ()
  {
    // Checked before the timeline scrub in bindTiming, so the scrub is blocked during states 7 and
    // 9.
    return state != 7 && state != 9;
  }

  @Override
  public void onRiderDropped ()
  {
    // Reruns the animation choice for the current state, because enterState picks animations by
    // whether a rider is present and hidden.
    enterState (state);

    super.onRiderDropped ();
  }

  public final boolean isFacingRight ()
  {
    // Returns targetOnLeft, which bindTiming sets true when the horizontal input is positive.
    return targetOnLeft;
  }

  public final MotionConfig getCurrentConfig ()
  {
    return !hasRider () ? config : carryConfig;
  }

  public final PlaybackCursor getHitShape ()
  {
    return hitShape;
  }

  public final float getFrictionRate ()
  {
    // Returns config.scale, which onDetach also uses as the draw scale.
    return config.scale;
  }

  public final LinkedTarget setCarried (LinkedTarget carried)
  {
    // Returns its argument so the call can be chained; tryGrab hands this object over in place of
    // the node whenever it is set.
    this.carried = carried;
    return carried;
  }

  @Override
  public void bindTiming (Timing time)
  {
    // Keep track of the pre-update position
    scratchVector.copyFrom (worldTransform.getMatrix ());

    // Physics only runs for a persistent node that is not on hold, while the tilt easing and the
    // animation update below run in every case.
    if (isPersistent () && !commandHold)
    {
      // Platform motion is applied first so that the collision pass later in the tick works from
      // the carried position.
      updateSurfaceState (time);

      setActive (time, isGrounded ());

      if (root != null)
      {
        // Adds the scene's acceleration vector to velocity each tick; this is skipped while the
        // node has no root.
        velocity.addScaled (getRoot ().getScene ().getSceneBounds (),
            time.getDelta ());
      }
      input.copyFrom (canvas);
      // updateRider receives the input just copied, before this tick's input handling reads it.
      updateRider (time.getDelta (), input);

      if (input != null)
      {
        onGround = input.getDirection ().x != 0.0F;

        // Ease the horizontal input towards the requested direction
        if (smoothSpeed != input.getDirection ().x && state != 6)
        {
          // Example: jumpPower 4 and delta 0.05 give a step of 0.2, so smoothSpeed goes 0, 0.2,
          // 0.4 toward an input of 1 and is clamped there rather than overshooting; state 6
          // freezes the easing.
          float dx = getCurrentConfig ().jumpPower * time.getDelta ();

          if (smoothSpeed < input.getDirection ().x)
          {
            smoothSpeed = dx + smoothSpeed;
            if (smoothSpeed > input.getDirection ().x)
            {
              smoothSpeed = input.getDirection ().x;
            }
          }
          else
          {
            smoothSpeed -= dx;
            if (smoothSpeed < input.getDirection ().x)
            {
              smoothSpeed = input.getDirection ().x;
            }
          }
        }

        if (isKnockedBack ())
        {
          smoothSpeed = 0.0F;
        }
        else if (onGround)
        {
          // Facing follows the sign of the input only while there is input, so releasing the stick
          // keeps the last facing.
          boolean faceRightReq = input.getDirection ().x > 0.0F;

          if (targetOnLeft != faceRightReq)
          {
            targetOnLeft = faceRightReq;

            // Turn the held rider with us
            if (rider != null && rider.paused)
            {
              // Mirroring the rider also negates its rotation and riderOffset, so the held object
              // keeps its pose relative to the character.
              rider.mirror ((SceneNode) null);
              rider.getWorldTransform ().rotation = -rider.getWorldTransform ().rotation;
              riderOffset = -riderOffset;
            }
          }
        }

        if (mouthAnim != null && mouthAnim.flipX != targetOnLeft)
        {
          mouthAnim.flipX = targetOnLeft;
        }

        if (!isGrounded () && state != 4)
        {
          // Air control while jumping or falling
          if (state == 3 || state == 5)
          {
            // Example: with fallSpeed 5 the horizontal air speed is clamped to the range -5 to 5,
            // whatever input and friction give.
            velocity.x += input.getDirection ().x
                * getCurrentConfig ().friction
                * time.getDelta ();

            if (velocity.x < -getCurrentConfig ().fallSpeed)
            {
              velocity.x = -getCurrentConfig ().fallSpeed;
            }
            if (velocity.x > getCurrentConfig ().fallSpeed)
            {
              velocity.x = getCurrentConfig ().fallSpeed;
            }
          }
        }
        else
        {
          if (state != 4)
          {
            // Walk along the surface unless it is too steep
            if (groundContact != null
                && (MathUtil.absFloat (groundContact.x) < slopeLimit * 1.15F || airVelocity.y > 0.0F))
            {
              airVelocity.copyFrom (gravity).scale (
                  smoothSpeed * getCurrentConfig ().fallSpeed);
            }
            else
            {
              airVelocity.setZero ();
            }
            // Surface walking moves the position directly and does not touch velocity, which
            // updateMovement zeroes on walkable ground.
            worldTransform.getMatrix ().addScaled (airVelocity, time.getDelta ());
          }

          if (input.isJustPressedEnabled (0, drawState))
          {
            // Jump
            setAction (3);

            // On a moving path node, a scaled share of its anchor is added and moveSpeed is
            // subtracted from vertical velocity; otherwise vertical velocity is replaced, so an
            // upward jump ignores any earlier fall speed.
            PathNode p = findGrabPoint ();
            if (p != null)
            {
              velocity.addScaled (p.getAnchor (),
                  0.25F * getRoot ().getScene ().getClock ().getProgress ());
              velocity.y -= getCurrentConfig ().moveSpeed;
            }
            else
            {
              velocity.y = -getCurrentConfig ().moveSpeed;
            }
          }

          if (state != 4)
          {
            if (input.isJustPressedEnabled (2, drawState))
            {
              // tryGrab does nothing unless the ground is of kind 4.
              tryGrab ();
            }

            // Button 2 fires the stun listener only when button 2 itself is disabled and button 3
            // is enabled.
            if (!input.isButtonAllowed (2)
                && input.isButtonAllowed (3)
                && input.isJustPressed (2, drawState))
            {
              fireOnStun ();
            }
          }
        }
        updateTargeting (time.getDelta (), input, ground);

        // Toggles the timeline between index 0 and 1 after resuming the scene clock.
        if (input.isJustPressedEnabled (5, drawState) && canRetarget ())
        {
          getRoot ().getScene ().resumeClock ();
          getRoot ().getScene ().scrubTimeline (getRoot ().getScene ().getTimeline ()
              .getCurrentIndex () == 0 ? 1 : 0);
        }

        // Runs the carry interpolation for states 8 and 9 and the exit from state 13 before
        // movement is integrated.
        drawEffects (time);
      }

      // Integrate movement
      worldTransform.getMatrix ().addScaled (velocity, time.getDelta ());

      // Collision uses scratchVector, saved at the start of this method, as the previous position
      // for the sweep.
      updateMovement (time.getDelta ());
    }

    if (!targetOnLeft)
    {
      // The tilt rate is the speed fraction, floored at turnRate. Example: speed 2 and fallSpeed 4
      // give 0.5, above a turnRate of 0.2, so with delta 0.1 and maxHealth 10 the tilt moves by
      // 0.5 this tick.
      if (tiltAngle > -config.dashDistance)
      {
        float fallSpeedAvailable = isGrounded () ? airVelocity.x : velocity.x;
        float f = MathUtil.absFloat (fallSpeedAvailable) / getCurrentConfig ().fallSpeed;
        if (f < config.turnRate)
        {
          f = config.turnRate;
        }
        tiltAngle -= f * time.getDelta () * config.maxHealth;
        if (tiltAngle < -config.dashDistance)
        {
          tiltAngle = -config.dashDistance;
        }
      }
    }
    else
    {
      // The mirror of the branch above, easing toward plus dashDistance when targetOnLeft is true.
      if (tiltAngle < config.dashDistance)
      {
        float f =
          MathUtil.absFloat (isGrounded () ? airVelocity.x : velocity.x) / config.fallSpeed;
        if (f < config.turnRate)
        {
          f = config.turnRate;
        }
        tiltAngle += f * time.getDelta () * config.maxHealth;
        if (tiltAngle > config.dashDistance)
        {
          tiltAngle = config.dashDistance;
        }
      }
    }

    if (animPending)
    {
      advanceAnimation (time);
    }

    // The superclass update runs last, after this tick's position and animation changes.
    super.bindTiming (time);
  }

  @Override
  public void bindListener (Action action, Animation2 source)
  {
    // Kind 49 is used only in states 1 and 2 with a non-null element: position 2 attaches the
    // element immediately, and other positions choose the animation set and start the state 7
    // pick-up.
    if (action.isKindOf (49))
    {
      if (state == 1 || state == 2)
      {
        ObjectRefMessage msg = (ObjectRefMessage) action;

        if (msg.getElement () != null)
        {
          if (msg.position == 2)
          {
            attachRiderInternal (msg.getElement (), false);
          }
          else
          {
            setFacingAnim (msg.position, !msg.getElement ().hidden);
            attachRiderDirect (msg.getElement (), false);
          }
        }
      }
    }
    else if (action.isKindOf (50))
    {
      // Kind 50 needs a current rider, state 1 or 2 and a ground item: position 2 drops the rider,
      // and other positions start the state 9 put-down toward the message element.
      if (rider != null)
      {
        ValueRefMessage msg = (ValueRefMessage) action;
        int surfaceIndex = msg.position;

        if ((state == 1 || state == 2) && ground != null)
        {
          if (surfaceIndex == 2)
          {
            detachRider (rider, null, false);
          }
          else
          {
            setFacingAnim (msg.position, !rider.hidden);
            pickUp (rider, ground, false, msg.getElement ());
          }
        }
      }
    }
    else
    {
      // Only actions that are neither kind 49 nor kind 50 reach the superclass; class 47 first
      // triggers a hit animation by index.
      if (action.isClass (47))
      {
        playHitAnimation (((IndexMessage) action).index);
      }
      super.bindListener (action, source);
    }
  }

  @Override
  public void attachTo (GameScene scene, SceneNode parent)
  {
    // The binder made here is set to null again by setActive.
    animator = Binder.create (this);
    if (onStateEnter != null)
    {
      onStateEnter.visit (scene);
    }
    if (onLand != null)
    {
      onLand.visit (scene);
    }
    if (onAttack != null)
    {
      onAttack.visit (scene);
    }
    if (onJump != null)
    {
      onJump.visit (scene);
    }
    if (onWalk != null)
    {
      onWalk.visit (scene);
    }
    if (onRun != null)
    {
      onRun.visit (scene);
    }
    if (onIdle != null)
    {
      onIdle.visit (scene);
    }
    if (onDamage != null)
    {
      onDamage.visit (scene);
    }
    if (onDeath != null)
    {
      onDeath.visit (scene);
    }
    if (onFall != null)
    {
      onFall.visit (scene);
    }
    if (onStun != null)
    {
      onStun.visit (scene);
    }
    // Both config entries must be present, since bodyHeight and slopeLimit are read from them
    // right away.
    config = (MotionConfig) scene.getManager ().getOwner ().findEntry ("CharacterConfig");
    carryConfig = (MotionConfig) scene.getManager ().getOwner ().findEntry ("CharacterConfigCarryHeavy");
    bodyHeight = config.attackRange;
    // The configured angle is in degrees and is converted to turns. Example: 30 gives 30 / 360 =
    // 0.0833 turns, whose sine is 0.5.
    slopeLimit = MathUtil.sinTurns (getCurrentConfig ().damage / 360.0F);
    // Uses the same data id that onCreate requests and onDestroy releases.
    animator2 = EventAnimationPlayer.create (scene.getListener ().findLoadedData (739907167));
    if (children != null)
    {
      for (int i = 0; i < children.length; i++)
      {
        if (!holdingItem && children[i].isKindOf (47))
        {
          holdingItem = true;
        }
        if (children[i].isKindOf (48))
        {
          // Attach animation markers to their tracks
          DelayedTrigger marker = (DelayedTrigger) children[i];
          // Children with negative delayFrames are skipped; markers with the same delayFrames
          // share one track, which is created the first time it is needed.
          if (marker.delayFrames >= 0)
          {
            MarkerTrack track = animator2.findTrack (marker.delayFrames);
            if (track == null)
            {
              track = MarkerTrack.of (marker.delayFrames);
              animator2.addTrack (track);
            }
            track.addMarker (Effector.create (marker, marker.delay));
          }
        }
      }
    }
    // Animation 0 is selected before the superclass attach runs.
    animator2.selectAnimation (0);
    super.attachTo (scene, parent);
    // The lookup runs after the superclass attach, because it goes through getRoot.
    SceneNode mouth = getRoot ().findByName ("InventorMouthAnimation");
    if (mouth != null && mouth.isKindOf (43))
    {
      mouthAnim = (AnimatedSprite) mouth;
    }
    if (mouthAnim != null)
    {
      mouthAnim.flipX = targetOnLeft;
    }
    targetOnLeft = startFacing;
    if (mouthAnim != null)
    {
      mouthAnim.flipX = targetOnLeft;
    }
    // Called with a fixed point of (0, 1000).
    canMoveTo (Vec2.of (0.0F, 1000.0F));
  }

  @Override
  public void setActive (GameScene scene, boolean dispose)
  {
    // Each present listener gets the same visibility flag, then the superclass runs and the binder
    // made in attachTo is cleared.
    if (onStateEnter != null)
    {
      onStateEnter.setVisible (dispose);
    }
    if (onLand != null)
    {
      onLand.setVisible (dispose);
    }
    if (onAttack != null)
    {
      onAttack.setVisible (dispose);
    }
    if (onJump != null)
    {
      onJump.setVisible (dispose);
    }
    if (onWalk != null)
    {
      onWalk.setVisible (dispose);
    }
    if (onRun != null)
    {
      onRun.setVisible (dispose);
    }
    if (onIdle != null)
    {
      onIdle.setVisible (dispose);
    }
    if (onDamage != null)
    {
      onDamage.setVisible (dispose);
    }
    if (onDeath != null)
    {
      onDeath.setVisible (dispose);
    }
    if (onFall != null)
    {
      onFall.setVisible (dispose);
    }
    if (onStun != null)
    {
      onStun.setVisible (dispose);
    }
    super.setActive (scene, dispose);
    animator = null;
  }

  @Override
  public void detachRider (Turret2 target, GridItem g, boolean wasForced)
  {
    // A forced drop first requests state 10; an unforced one, after a real target, passes through
    // state 12, which fires onDamage, and then settles in state 1.
    if (wasForced)
    {
      setAction (10);
    }
    if (target != null)
    {
      // The joint stored by pickUp, when set, is used as the anchor in place of the given grid
      // item.
      if (linkedUnit == null)
      {
        super.detachRider (target, g, wasForced);
      }
      else
      {
        super.detachRider (target, linkedUnit, wasForced);
      }

      if (!wasForced)
      {
        setAction (12);
        setAction (1);
      }
    }
    attachedTarget = null;
  }

  @Override
  public void pickUp (Turret2 articulation2, GridItem g, boolean applyImpact,
      SceneNode joint)
  {
    // Stores the target, its effect, the joint and the joint transform used by the state 9
    // interpolation in drawEffects; when the state 9 animation ends, advanceAnimation calls
    // detachRider as a forced drop.
    attachedTarget = articulation2;
    pendingAnchor = articulation2.createEffect ();
    linkedUnit = joint;
    context = articulation2.transformOf (linkedUnit);

    if (applyImpact)
    {
      setFacingAnim (0, !articulation2.hidden);
    }

    setAction (9);
  }

  @Override
  public void attachRiderDirect (Turret2 target, boolean pickPickable)
  {
    // When the state 7 animation ends with code 6 or 25, advanceAnimation calls
    // attachRiderInternal with this target, which moves on to state 8.
    attachedTarget = target;

    if (pickPickable)
    {
      setFacingAnim (0, !target.hidden);
    }

    setAction (7);
  }

  @Override
  public void onAttach (Camera view)
  {
    // Debug drawing in screen space: a circle of body-height radius above the position, a status
    // line, the contact-candidate marker, the tangent and normal lines, and the bounds box.
    Vec2 pos = view.transformed (localTransform.getMatrix ());

    Vec2 drawAt = Vec2.copyOf (pos);
    drawAt.y -= bodyHeight * view.getDrawScale ();

    QuadRenderer.setColor (0);
    Impulses.drawCircle (drawAt, bodyHeight * view.getDrawScale ());

    // The status line shows grounded, state, smoothSpeed and both velocity components.
    String displayText =
    Strings.concatNullSafe (
      Strings.concatNullSafe (
        Strings.concatNullSafe (
          Strings.concatNullSafe (
            Strings.concatNullSafe (
              Strings.concatNullSafe (
                Strings.concatNullSafe (
                  Strings.concatNullSafe (
                    Strings.concatNullSafe ("ground: ", isGrounded () ? "true" : "false"),
                    " - state: "),
                  NumberFormat.format (state)),
                " cx: "),
              FloatFormat.floatToString (smoothSpeed)),
            " v: "),
          FloatFormat.floatToString (velocity.x)),
        ", "),
      FloatFormat.floatToString (velocity.y));

    QuadRenderer.setColor (0);
    QuadRenderer.setAlpha (0.3F);
    QuadRenderer.drawRect (pos.x - 200.0F, pos.y + 30.0F, 500.0F, 50.0F);

    FontRenderer.drawString (-446722232,
      displayText,
      pos.x - 200.0F,
      pos.y + 70.0F,
      0.5F, 0.5F, 0.0F, 1.0F, 0, -1, 0, 3);

    // The marker is drawn only for a candidate that is ready or watched; its alpha drops to 0.25
    // while button 1 is not allowed.
    if (candidate != null && (candidateReady || candidateWatched))
    {
      // A sign telling that a surface is nearby
      QuadRenderer.setColor (candidateReady ? 16711680 : 65280);
      QuadRenderer.setAlpha (input.isButtonAllowed (1) ? 1.0F : 0.25F);
      QuadRenderer.drawRect (pos.x - 10.0F, pos.y - 130.0F, 20.0F, 60.0F);
    }
    Vec2 shapeCenter = Vec2.plus (pos, Vec2.scaled (gravity, 100.0F));
    QuadRenderer.setColor (65280);
    QuadRenderer.setAlpha (1.0F);
    QuadRenderer.drawHighlight (pos.x, pos.y, shapeCenter.x, shapeCenter.y);

    if (groundContact != null)
    {
      Vec2 contactEnd = Vec2.plus (pos, Vec2.scaled (groundContact, 100.0F));
      QuadRenderer.setColor (16711680);
      QuadRenderer.drawHighlight (pos.x, pos.y, contactEnd.x, contactEnd.y);
    }

    QuadRenderer.setAlpha (1.0F);
    QuadRenderer.setColor (0);
    // The box is centered on the midpoint of the bounds and scaled by the camera's draw scale.
    Box bounds = getBounds ();
    Impulses.drawRotatedRect (
        view.transformed (Vec2.of (bounds.minX + (bounds.maxX - bounds.minX) * 0.5F,
            bounds.minY + (bounds.maxY - bounds.minY) * 0.5F)),
        bounds.width * view.getDrawScale (),
        bounds.height * view.getDrawScale (), 0.0F);
  }

  /**
   * Reads a tagged field.
   * @param r serialization
   * @param tag for the field.
   */
  @Override
  public void readField (Reader r, short tag)
  {
    // These tags match the ones written by writeFields; any other tag is handled by the
    // superclass.
    switch (tag)
    {
    case 30417:
      onJump = (Listener) r.readObject ();
      return;
    case -16827:
      onStateEnter = (Listener) r.readObject ();
      return;
    case 8368:
      onLand = (Listener) r.readObject ();
      return;
    case -11699:
      onWalk = (Listener) r.readObject ();
      return;
    case 32162:
      onRun = (Listener) r.readObject ();
      return;
    case -21844:
      onIdle = (Listener) r.readObject ();
      return;
    case 9878:
      onAttack = (Listener) r.readObject ();
      return;
    case -4994:
      onDamage = (Listener) r.readObject ();
      return;
    case 5304:
      onFall = (Listener) r.readObject ();
      return;
    case 928:
      onDeath = (Listener) r.readObject ();
      return;
    case -11844:
      startFacing = r.readBool ();
      return;
    case 20008:
      onStun = (Listener) r.readObject ();
      return;
    }
    super.readField (r, tag);
  }

  /**
   * Writes the type header, the field count and the fields.
   * @param w serialization
   */
  @Override
  public void writeHeader (Writer w)
  {
    w.writeInt (1743158887);
    // The count must equal the number of fields writeFields emits, which is why fieldCount tests
    // the same conditions.
    w.writeInt (fieldCount ());
    writeFields (w);
  }

  /**
   * Moves along magnets, resolves collisions with the grid and picks the
   * next state from the contacts found.
   */
  public void updateMovement (float delta)
  {
    // Does nothing while the node has no root.
    if (root != null)
    {
      boolean velocityAssisted;
      // A rider's magnet that pulls toward targetOffset moves the node, 60 times the damping per
      // unit. On the ground the pull is projected onto the tangent; in the air only its x part is
      // used.
      if (rider != null && rider.getMagnet () != null
          && rider.getMagnet ().applyPull (
              targetOffset, rider.getWorldTransform ().getMatrix ()))
      {
        float dx = 60.0F * rider.getMagnet ().damping;
        if (isGrounded () && ground != null)
        {
          // Move along ground
          float along = gravity.dot (targetOffset);
          normalSum.copyFrom (gravity).scale (dx * (along * delta));
          worldTransform.getMatrix ().addInPlace (normalSum);
        }
        else
        {
          // Move horizontally regardless of gravity
          Vec2 position = worldTransform.getMatrix ();
          position.x = dx * (targetOffset.x * delta) + position.x;
        }
        velocityAssisted = true;
      }
      else
      {
        velocityAssisted = false;
      }

      // The sweep runs from the current lower tip to the lower tip of the pre-update position
      // saved in bindTiming.
      Vec2 crds = getOwnPosition ();
      Vec2 lower = offsetBelow (scratchVector);

      ObjectList list = slotTable.collect (getRoot ().startMarker,
          crds, lower, bodyHeight, this);

      slotTable.dropDuplicates (list, true);

      if (list.getSize () > 0)
      {
        groundNormalSum.setZero ();
        normalSum.setZero ();
        groundContact = null;

        // Picks the most upright contact: among normals with y below 0, the smallest x magnitude
        // wins, and ties go to the later one. Example: between (0.3, -0.95) and (0.1, -0.99), the
        // second becomes groundContact.
        float smallest = 1.0F;
        int count = 0;
        // Stays true only while each valid contact matches ground as it stands at that point, and
        // setSurface may replace ground during the loop.
        boolean first = true;
        for (int i = 0; i < list.getSize (); i++)
        {
          // Invalid entries are skipped and not counted in the average.
          if (list.get (i).isValid ())
          {
            if (ground != GridItemRegistry.items[list.get (i).getIndex ()])
            {
              first = false;
            }
            Vec2 cp = list.get (i).getEnd ();

            groundNormalSum.addInPlace (cp);
            normalSum.addInPlace (list.get (i).getOffset ());

            if (cp.y < 0.0F && MathUtil.absFloat (cp.x) <= smallest)
            {
              // Lowest point of contact
              setSurface (GridItemRegistry.items[list.get (i).getIndex ()]);
              smallest = MathUtil.absFloat (cp.x);
              groundContact = cp;
            }
            count++;
          }
        }

        // groundNormalSum is the sum of the contact normals. Its normalized sum is the
        // direction used to strip velocity below.
        groundNormalSum.normalize ();
        if (groundContact != null)
        {
          groundContact.normalize ();
        }

        // Holds the node still only when it idles in state 1 on a walkable slope of unchanged
        // ground, with no input, no platform, no magnet assist and no blending; this keeps it from
        // creeping down slopes.
        if (state == 1 && !onMovingPlatform && first
            && !onGround && !velocityAssisted
            && !getRoot ().getScene ().getTimeline ().isBlending ()
            && isOnWalkableSlope ())
        {
          // Standing still on the same ground: keep the previous position
          worldTransform.getMatrix ().copyFrom (scratchVector);
          velocity.set (0.0F, 0.0F);
        }
        else
        {
          // The push-out applied to the position is the average of the contact offsets.
          normalSum.divide (count);
          if (groundContact != null)
          {
            // The tangent is the normal turned a quarter turn. Example: the normal (0, -1) gives
            // (1, 0).
            gravity.x = -groundContact.y;
            gravity.y = groundContact.x;
          }
          worldTransform.getMatrix ().addInPlace (normalSum);

          // Remove the velocity component pointing into the surface
          float covProjection = groundNormalSum.dot (velocity);
          // Only motion into the surface is removed, so velocity moving away from it is kept.
          if (covProjection < 0.0F)
          {
            velocity.subtractScaled (groundNormalSum, covProjection);
          }

          if (groundContact != null)
          {
            if (isOnWalkableSlope ())
            {
              if (!isKnockedBack ())
              {
                // Landing from state 3 or 5 requests state 4, which zeroes velocity; smoothSpeed
                // is first set from the landing speed, velocity.x times delta times 0.5.
                if (state == 3 || state == 5)
                {
                  smoothSpeed = velocity.x * delta * 0.5F;
                }
                // State 13 is left only by drawEffects, once its animation has finished.
                if (state != 13)
                {
                  if (state != 3 && state != 5)
                  {
                    if (state != 4)
                    {
                      setAction (onGround ? 2 : 1);
                    }
                  }
                  else
                  {
                    setAction (4);
                  }
                }
              }
              // Velocity is cleared on walkable ground because movement there comes from
              // airVelocity.
              velocity.set (0.0F, 0.0F);
            }
            else
            {
              // Slope too steep: slide
              setAction (6);
            }
          }
        }
      }
      else if (state == 1 && ground != null && ground.isKindOf (4))
      {
        setAction (onGround ? 2 : 1);
      }
      else
      {
        // Losing all contact clears the ground; state 5 is requested every tick, and setAction
        // only enters it after the count in actionFrames reaches 10.
        setSurface ((GridItem) null);

        if (state != 3 && state != 1 && state != 13)
        {
          setAction (5);
        }
      }
    }
  }

  @Override
  public void onShieldChanged (boolean shield)
  {
    // The mouth animation's persistent flag follows only changes of the shield flag.
    if (flipped != shield)
    {
      flipped = shield;
      if (mouthAnim != null)
      {
        mouthAnim.persistent = flipped;
      }
    }
  }

  @Override
  public void detach (GameScene scene, SceneNode parent)
  {
    if (animator2 != null && parent.isKindOf (46))
    {
    }
    super.detach (scene, parent);
  }

  @Override
  public void attachRiderInternal (Turret2 target, boolean pickPickable)
  {
    // With pickPickable, state 8 is requested first; a null target skips the attach. Without it,
    // the node passes through state 11, which fires onDamage, and then settles in state 1.
    if (pickPickable)
    {
      setAction (8);
    }

    if (target != null)
    {
      super.attachRiderInternal (target, pickPickable);

      if (!pickPickable)
      {
        setAction (11);
        setAction (1);
      }
    }

    attachedTarget = null;
  }

  @Override
  public void onDetach (Camera view)
  {
    // The cursor is captured on every draw, even when drawing is skipped because holdingItem is
    // set.
    animator2.captureCursor (hitShape);
    if (!holdingItem)
    {
      Vec2 drawAt = view.transformed (localTransform.getMatrix ());
      animator2.drawFromCursor (hitShape,
        -1, drawAt.x, drawAt.y,
        config.scale * view.getDrawScale (), 1.0F, 0.0F, targetOnLeft);
    }
  }

  /**
   * Writes the fields that differ from their defaults.
   * @param w serialization
   */
  @Override
  public void writeFields (Writer w)
  {
    // The superclass fields come first. The order of the tags here need not match readField, which
    // dispatches on each tag.
    super.writeFields (w);

    if (onStateEnter != null)
    {
      w.writeTag ((short) -16827);
      w.writeObject (onStateEnter);
    }
    if (onLand != null)
    {
      w.writeTag ((short) 8368);
      w.writeObject (onLand);
    }
    if (onJump != null)
    {
      w.writeTag ((short) 30417);
      w.writeObject (onJump);
    }
    if (onWalk != null)
    {
      w.writeTag ((short) -11699);
      w.writeObject (onWalk);
    }
    if (onRun != null)
    {
      w.writeTag ((short) 32162);
      w.writeObject (onRun);
    }
    if (onIdle != null)
    {
      w.writeTag ((short) -21844);
      w.writeObject (onIdle);
    }
    if (!startFacing)
    {
      w.writeTag ((short) -11844);
      w.writeBool (startFacing);
    }
    if (onAttack != null)
    {
      w.writeTag ((short) 9878);
      w.writeObject (onAttack);
    }
    if (onDamage != null)
    {
      w.writeTag ((short) -4994);
      w.writeObject (onDamage);
    }
    if (onDeath != null)
    {
      w.writeTag ((short) 928);
      w.writeObject (onDeath);
    }
    if (onFall != null)
    {
      w.writeTag ((short) 5304);
      w.writeObject (onFall);
    }
    if (onStun != null)
    {
      w.writeTag ((short) 20008);
      w.writeObject (onStun);
    }
  }

  @Override
  public void onCreate (GameScene scene)
  {
    // Asks the scene's loader for the animation data attachTo takes and onDestroy gives back.
    scene.getListener ().addPending (739907167);
    super.onCreate (scene);
  }

  @Override
  public void onDestroy (GameScene scene)
  {
    // Gives back the data requested in onCreate.
    scene.getListener ().releaseData (scene.getListener ().findLoadedData (739907167));
    super.onDestroy (scene);
  }

  /**
   * Prepends a prefix to the names of the listeners and of this node.
   */
  @Override
  public void prefixName (String szPrefix)
  {
    // Each present listener gets the prefix before the superclass handles the node itself.
    if (onStateEnter != null)
    {
      onStateEnter.setTag (szPrefix);
    }
    if (onLand != null)
    {
      onLand.setTag (szPrefix);
    }
    if (onAttack != null)
    {
      onAttack.setTag (szPrefix);
    }
    if (onJump != null)
    {
      onJump.setTag (szPrefix);
    }
    if (onWalk != null)
    {
      onWalk.setTag (szPrefix);
    }
    if (onRun != null)
    {
      onRun.setTag (szPrefix);
    }
    if (onIdle != null)
    {
      onIdle.setTag (szPrefix);
    }
    if (onDamage != null)
    {
      onDamage.setTag (szPrefix);
    }
    if (onDeath != null)
    {
      onDeath.setTag (szPrefix);
    }
    if (onFall != null)
    {
      onFall.setTag (szPrefix);
    }
    if (onStun != null)
    {
      onStun.setTag (szPrefix);
    }
    super.prefixName (szPrefix);
  }

  public final void setSurface (GridItem g)
  {
    // Acts only when the surface actually changes; setting it to null clears ground without a
    // refresh.
    boolean repositioningReq = true;
    if (ground != g)
    {
      ground = g;

      if (g != null)
      {
        // For ground of kind 4, the refresh is skipped when its ragdoll's constraint check passes
        // for this node.
        if (g.isKindOf (4))
        {
          Stick f = (Stick) g;

          if (f.ragdoll != null)
          {
            repositioningReq = !f.ragdoll.checkConstraint (this);
          }
        }
        else if (g.isKindOf (16))
        {
          // For ground of kind 16, its position is recorded, and the refresh is skipped when it
          // contains this node.
          lastSurfacePos.copyFrom (((ShapeEntity) g)
              .getLocalTransform ().getMatrix ());
          if (((ShapeEntity) g).containsPoint ((Animation2) this))
          {
            repositioningReq = false;
          }
        }

        if (repositioningReq)
        {
          getRoot ().refreshSurface ();
        }
      }
    }
  }

  /**
   * Drives the rider during carry transitions and leaves the scripted
   * action state once its animation ends.
   */
  @Override
  public void drawEffects (Timing clock)
  {
    switch (state)
    {
    case 8:
      if (rider != null)
      {
        // Progress goes from 0 to 1 over the animation. Example: at 0.25 the rotation is
        // riderOffset times 0.75 plus 0.5, and x is a quarter of the way from riderOrigin to plus
        // or minus maxRange, while y moves toward 0.
        float ct = animator2.getDuration (actionId);
        float elapsed = animator2.getElapsedSeconds ();
        if (ct > 0.0F)
        {
          float animProgress = elapsed / ct;

          rider.getWorldTransform ().rotation = riderOffset * (1.0F - animProgress) + 0.5F;
          rider.getWorldTransform ().getMatrix ().x =
              (facingReversed ? -rider.maxRange : rider.maxRange) * animProgress
              + (1.0F - animProgress) * riderOrigin.x;
          rider.getWorldTransform ().getMatrix ().y = (1.0F - animProgress) * riderOrigin.y;

          rider.markDirty (true);
        }
      }
      break;

    case 9:
      if (rider != null)
      {
        float ct = animator2.getDuration (actionId);
        float elapsed = animator2.getElapsedSeconds ();
        if (ct > 0.0F)
        {
          // Progress stays at 1 for the first half of the animation and then falls to 0. Example:
          // duration 1 and elapsed 0.75 give 2 - 1.5 = 0.5.
          float animProgress = 2.0F - elapsed * 2.0F / ct;
          if (animProgress > 1.0F)
          {
            animProgress = 1.0F;
          }

          if (linkedUnit == null && context == null)
          {
            // Without a joint or context, only the rotation is interpolated.
            rider.getWorldTransform ().rotation = (1.0F - animProgress) * riderOffset + 0.5F;
          }
          else
          {
            // Interpolate to the original position
            Transform base = Transform.create ();
            if (linkedUnit != null)
            {
              // While a joint is set, its transform is read again each tick, so a moving target is
              // tracked.
              context = rider.transformOf (linkedUnit);
            }
            base.copyFrom (context);

            // Express the object in its parent's frame
            Matrix3 parentToLocal =
                Matrix3.copyOf (rider.getParent ().getLocalTransform ().getWorldMatrix ()).inverse ();

            // Multiplying by the inverse parent matrix gives the target pose in the rider's parent
            // frame, the frame its world transform is written in here.
            Matrix3 thisToParent = Matrix3.copyOf (base.getWorldMatrix ());
            thisToParent.multiplyBy (parentToLocal);

            base.setFromSnapshot (thisToParent);

            // Wrapping keeps the turn on the short side. Example: 0.9 against 0.1 gives 0.8, which
            // wraps to -0.2.
            float diff = AngleMath.wrapIntoRange (base.rotation -
                (riderOffset + 0.5F), -0.5F, 0.5F);

            rider.getWorldTransform ().rotation = diff * (1.0F -
                animProgress) + (riderOffset + 0.5F);

            rider.getWorldTransform ().getMatrix ().x =
                (facingReversed ? -rider.maxRange : rider.maxRange) * animProgress
                + (1.0F - animProgress) * base.getMatrix ().x;

            rider.getWorldTransform ().getMatrix ().y = (1.0F - animProgress)
                * base.getMatrix ().y;
          }
          rider.markDirty (true);
        }
      }
      break;

    case 13:
      // Once the hit animation ends, the node returns to state 1 if it has ground; otherwise it
      // requests state 5, which is entered only after the repeated requests that setAction needs.
      if (!animPending)
      {
        if (ground != null)
        {
          setAction (1);
          break;
        }
        setAction (5);
      }
      break;

    default:
      break;
    }
    super.drawEffects (clock);
  }

  public final void setFacingAnim (int animSet, boolean mirrored)
  {
    // These values take effect on the next playAnimation call, in states 7 to 10.
    this.mirrored = mirrored;
    this.animSet = animSet;
  }

  /**
   * Follows moving path nodes and moving shapes the character stands on.
   */
  public final void updateSurfaceState (Timing time)
  {
    if (ground != null)
    {
      // A path node ancestor moves the node by its offset scaled by clock progress; otherwise
      // ground of kind 20 under a kind 12 parent moves it by how far that ground moved since the
      // last tick.
      PathNode grabPoint = findGrabPoint ();
      onMovingPlatform = grabPoint != null;
      if (grabPoint != null)
      {
        worldTransform.getMatrix ().addScaled (grabPoint.getOffset (), time.getProgress ());
      }
      else if (ground.isKindOf (20))
      {
        CircleEntity shape = (CircleEntity) ground;
        if (shape.getParent () != null && shape.getParent ().isKindOf (12))
        {
          Vec2 moved = Vec2.minus (shape.getLocalTransform ().getMatrix (), lastSurfacePos);
          if (moved.length () > 0.0F)
          {
            worldTransform.getMatrix ().addInPlace (moved);
            onMovingPlatform = true;
          }
          // Recording every tick makes each tick apply only that tick's motion.
          lastSurfacePos.copyFrom (shape.getLocalTransform ().getMatrix ());
        }
      }
    }
  }

  /**
   * Advances the current animation and chains the next one when it ends.
   */
  public final void advanceAnimation (Timing time)
  {
    if (animPending)
    {
      animator2.update (time.getDelta ());
      // animPending follows the player's playing flag, so the follow-up below runs once, on the
      // tick playback stops.
      animPending = animator2.playing;
      if (!animPending)
      {
        if (actionId >= minSpin && actionId <= maxSpin)
        {
          setAnimFrame (3);
        }
        else
        {
          // Ids found in the table are folded to their base code; 25 and 26 sit at indexes 4 and
          // 5, whose group is 2, so they count as unmapped and are switched on as they are.
          switch (hasActionMapping (actionId) ? getActionCode (actionId)
              : actionId)
          {
          case 1:
            setAnimFrame (2);
            break;

          case 3:
            {
              // A roll above config.drag replays animation 3; otherwise a random spin variant
              // plays, clamped so it never exceeds maxSpin.
              if (LaggedFibonacciRandom.randomFloat () > config.drag)
              {
                setAnimFrame (3);
                break;
              }
              int variant = LaggedFibonacciRandom.randomRange (minSpin, maxSpin + 1);
              setAnimFrame (variant > maxSpin ? maxSpin : variant);
              break;
            }

          case 4:
          case 14:
          case 31:
            setAction (1);
            break;

          case 6:
          case 25:
            // The end of the state 7 pick-up starts the state 8 carry transition with the stored
            // target.
            attachRiderInternal (attachedTarget, true);
            break;

          case 7:
          case 26:
            if (rider != null)
            {
              // Snaps the rider to the final pose of the state 8 interpolation, at progress 1.
              rider.getWorldTransform ().getMatrix ().x =
                  facingReversed ? -rider.maxRange : rider.maxRange;
              rider.getWorldTransform ().getMatrix ().y = 0.0F;
            }
            setAction (1);
            break;

          case 9:
          case 32:
            // The end of the state 9 put-down finishes as a forced drop, which requests state 10.
            detachRider (attachedTarget, riderAnchor, true);
            break;

          case 10:
          case 33:
            setAction (1);
            break;

          case 11:
            // Animations 11 and 29 are the jump animations that enterState starts with a rider,
            // and they chain into 13 and 30, the matching fall animations.
            setAnimFrame (13);
            break;

          case 29:
            setAnimFrame (30);
            break;

          default:
            break;
          }
        }
      }
    }
  }

  @Override
  public boolean isKindOf (int stateIndicator)
  {
    // This always claims kind 13, matching getClassId.
    if (stateIndicator == 13)
    {
      return true;
    }
    else
    {
      return super.isKindOf (stateIndicator);
    }
  }

  @Override
  public boolean isValidTarget (SceneNode candidate)
  {
    // Recursive: a candidate fails when there is no ground, when it is the ground, or when any of
    // its descendants is.
    if (ground == null || candidate == ground)
    {
      return false;
    }
    if (candidate.children != null)
    {
      for (int i = 0; i < candidate.children.length; i++)
      {
        if (!isValidTarget (candidate.children[i]))
        {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Requests a state change; falling and sliding only take effect after ten
   * consecutive requests.
   */
  public final void setAction (int newAction)
  {
    // Requests are counted even when the state is already the requested one, and any different
    // request resets the count. Example: for state 5 the counter reaches 10 on the eleventh
    // consecutive call, and only then does the change happen.
    if (newAction != currentAction)
    {
      currentAction = newAction;
      actionFrames = 0;
    }
    else
    {
      actionFrames++;
    }

    if (state != newAction)
    {
      switch (currentAction)
      {
      case 5:
        if (actionFrames < 10)
        {
          return;
        }
        break;
      case 6:
        if (actionFrames < 10)
        {
          return;
        }
        break;
      default:
        break;
      }

      // Leaving the current state
      switch (state)
      {
      case 2:
        fireOnAttack ();
        // Leaving state 2 adds the walking velocity into velocity, so surface momentum carries
        // into the air.
        velocity.addInPlace (airVelocity);
        break;

      case 6:
        fireOnRun ();
        break;

      case 8:
        // Leaving state 8 resets the rider rotation offset used by the interpolation.
        riderOffset = 0.0F;
        break;

      default:
        break;
      }

      // Entering the new state
      switch (newAction)
      {
      case 1:
        velocity.set (0.0F, 0.0F);
        fireOnStateEnter ();
        break;

      case 2:
        fireOnLand ();
        break;

      case 3:
        fireOnJump ();
        break;

      case 4:
        velocity.set (0.0F, 0.0F);
        smoothSpeed = 0.0F;
        fireOnIdle ();
        break;

      case 6:
        smoothSpeed = 0.0F;
        fireOnWalk ();
        break;

      case 7:
        smoothSpeed = 0.0F;
        break;

      case 8:
        fireOnDamage ();
        smoothSpeed = 0.0F;
        break;

      case 9:
        smoothSpeed = 0.0F;
        break;

      case 10:
        fireOnDeath ();
        smoothSpeed = 0.0F;
        break;

      case 11:
        fireOnDamage ();
        smoothSpeed = 0.0F;
        break;

      case 12:
        fireOnDamage ();
        smoothSpeed = 0.0F;
        break;

      default:
        break;
      }
      // The exit and entry listeners have already fired at this point, so they still see the old
      // state.
      state = newAction;

      enterState (state);
    }
  }

  /**
   * Starts the animation that belongs to a state.
   */
  public final void enterState (int newState)
  {
    // Animations depend on whether a rider is present and whether it is hidden; states 7 to 10 use
    // the animationCodes table through playAnimation.
    switch (newState)
    {
    case 1:
      if (!hasRider ())
      {
        setAnimFrame (3);
        break;
      }
      setAnimFrame (rider.hidden ? 12 : 28);
      break;

    case 2:
      if (!hasRider ())
      {
        setAnimFrame (0);
        break;
      }
      setAnimFrame (rider.hidden ? 8 : 27);
      break;

    case 3:
      if (!hasRider ())
      {
        setAnimFrame (1);
        break;
      }
      setAnimFrame (rider.hidden ? 11 : 29);
      break;

    case 4:
      if (!hasRider ())
      {
        setAnimFrame (4);
      }
      else if (rider.hidden)
      {
        setAnimFrame (14);
      }
      else
      {
        setAnimFrame (31);
      }
      velocity.set (0.0F, 0.0F);
      break;

    case 5:
      // An ongoing slide animation, 5 or 15, is kept when falling starts.
      if (actionId != 5 && actionId != 15)
      {
        if (!hasRider ())
        {
          setAnimFrame (2);
          break;
        }
        setAnimFrame (rider.hidden ? 13 : 30);
      }
      break;

    case 6:
      if (!hasRider ())
      {
        setAnimFrame (5);
        break;
      }
      setAnimFrame (15);
      break;

    case 7:
      playAnimation (0);
      break;

    case 8:
      playAnimation (1);
      break;

    case 9:
      playAnimation (2);
      break;

    case 10:
      playAnimation (3);
      break;

    default:
      break;
    }
  }

  public final void setAnimFrame (int idx)
  {
    // While animation 34 or 35 plays, every request is ignored until it ends; a negative index
    // stops playback.
    if (animPending)
    {
      switch (actionId)
      {
      case 34:
      case 35:
        // Protected animations
        return;
      default:
        break;
      }
    }
    if (idx >= 0)
    {
      animator2.selectAnimation (idx);
      actionId = idx;
      animPending = true;
    }
    else
    {
      animPending = false;
    }
  }

  public final void playAnimation (int action)
  {
    // With the 16-entry table, animSet must be 0 or 1 and action 0 to 3 for the index to stay in
    // range.
    int anim = (animSet << 3) + action;
    if (mirrored)
    {
      anim += 4;
    }
    setAnimFrame (animationCodes[anim]);
  }

  public final void playHitAnimation (int action)
  {
    // State 13 is requested first; actions 4 and 8 or higher start no hit animation.
    setAction (13);
    switch (action)
    {
    case 0:
      setAnimFrame (35);
      break;

    case 1:
      setAnimFrame (34);
      break;

    case 2:
      setAnimFrame (36);
      break;

    case 3:
      setAnimFrame (38);
      break;

    case 5:
      setAnimFrame (37);
      break;

    case 6:
      setAnimFrame (37);
      break;

    case 7:
      setAnimFrame (37);
      break;

    default:
      break;
    }
  }

  public final boolean hasActionMapping (int action)
  {
    return getActionGroup (action) != 2;
  }

  public final int getActionGroup (int action)
  {
    // The first match wins, so 21 to 24, which occur twice, map to indexes 8 to 11 and groups 4
    // and 5; ids not in the table give 2.
    for (int i = 0; i < animationCodes.length; i++)
    {
      if (animationCodes[i] == action)
      {
        return i >> 1;
      }
    }
    return 2;
  }

  public final int getActionCode (int action)
  {
    for (int i = 0; i < animationCodes.length; i++)
    {
      if (animationCodes[i] == action)
      {
        // Only the low two bits of the index select the code
        return animationCodes[i & 3];
      }
    }
    // Ids not in the table give 39.
    return 39;
  }

  @Override
  public void applyOffset (Vec2 from, Vec2 to)
  {
    // The rider is shifted together with this node.
    if (rider != null)
    {
      rider.applyOffset (from, to);
    }
    super.applyOffset (from, to);
  }

  /**
   * @return the point a body height below the given one
   */
  public final Vec2 offsetBelow (Vec2 vb)
  {
    // Returns a new vector and leaves the argument unchanged.
    return Vec2.of (vb.x, vb.y - bodyHeight);
  }

  @Override
  public int getClassId ()
  {
    return 13;
  }

  @Override
  public void disable ()
  {
    // Replaces the bounds with a square of 120 around the local position.
    getBounds ().setAroundPoint (localTransform.getMatrix (), 120.0F);
  }

  /**
   * @return the number of fields that differ from their defaults
   */
  @Override
  public int fieldCount ()
  {
    // Mirrors the conditions in writeFields, so the count in writeHeader matches the fields
    // written.
    int fields = super.fieldCount ();

    if (onStateEnter != null)
    {
      fields++;
    }
    if (onLand != null)
    {
      fields++;
    }
    if (onJump != null)
    {
      fields++;
    }
    if (onWalk != null)
    {
      fields++;
    }
    if (onRun != null)
    {
      fields++;
    }
    if (onIdle != null)
    {
      fields++;
    }
    if (!startFacing)
    {
      fields++;
    }
    if (onAttack != null)
    {
      fields++;
    }
    if (onDamage != null)
    {
      fields++;
    }
    if (onDeath != null)
    {
      fields++;
    }
    if (onFall != null)
    {
      fields++;
    }
    return onStun != null ? fields + 1 : fields;
  }
}
