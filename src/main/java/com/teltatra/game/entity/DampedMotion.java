/*
 * Derives a per-step velocity for a Cycle node from how far its local transform position moved,
 * and reads and writes three tunable floats (drag, speed, friction) by tag. Each float is written
 * only when it differs from its default. bindTiming has to run every step, because it measures
 * movement against the position saved on the previous call. On the first call that saved value is
 * still the zero vector set in the constructor.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Timing;
import com.teltatra.geom.Vec2;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.Binder;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class DampedMotion extends Cycle {
  public float speed;
  public float drag;
  public float friction;
  /**
   * Despite its name, this holds the position recorded at the previous bindTiming call, not a
   * velocity.
   */
  public Vec2 previousVelocity;
  public Vec2 velocity;

  public static DampedMotion create() {
    return new DampedMotion().initDefaults();
  }

  public DampedMotion() {
    this.previousVelocity = Vec2.zero();
    this.velocity = Vec2.zero();
  }

  public final DampedMotion initDefaults() {
    this.initCycle();
    this.drag = 0.1F;
    this.speed = 30.0F;
    this.friction = 1.0F;
    return this;
  }

  public final Vec2 getVelocity() {
    return this.velocity;
  }

  @Override
  public void bindTiming(Timing timing) {
    // Velocity is the position change since the last step divided by the step length.
    if(timing.getDelta() > 0.0F) {
      // Example: the position moves from (10,0) to (13,0) with delta 0.5, which gives (3,0) scaled
      // by 2, or (6,0). When delta is zero or negative, velocity keeps its last value and nothing
      // is divided by zero.
      this.velocity.copyFrom(this.localTransform.getMatrix()).subtractInPlace(this.previousVelocity);
      this.velocity.scale(1.0F / timing.getDelta());
    }

    // The position is saved after the difference is taken, and also on steps with no positive
    // delta, so the next step measures from here.
    this.previousVelocity.copyFrom(this.localTransform.getMatrix());
    super.bindTiming(timing);
  }

  @Override
  public void attachTo(GameScene game, SceneNode parent) {
    this.animator = Binder.create(this);
    super.attachTo(game, parent);
  }

  @Override
  public void readField(Reader input, short nextField) {
    switch(nextField) {
    case -27212:
      this.friction = input.readFloat();
      break;
    case 6585:
      this.drag = input.readFloat();
      break;
    case 22460:
      this.speed = input.readFloat();
      break;
    default:
      super.readField(input, nextField);
    }

  }

  @Override
  public void writeHeader(Writer output) {
    output.writeInt(-1223181521);
    // The count is written before the tags, so fieldCount must match exactly what writeFields
    // emits.
    output.writeInt(this.fieldCount());
    this.writeFields(output);
  }

  @Override
  public void writeFields(Writer output) {
    super.writeFields(output);
    // Only values that differ from the defaults are written.
    if(this.drag != 0.1F) {
      output.writeTag((short)6585);
      output.writeFloat(this.drag);
    }

    if(this.speed != 30.0F) {
      output.writeTag((short)22460);
      output.writeFloat(this.speed);
    }

    if(this.friction != 1.0F) {
      output.writeTag((short)-27212);
      output.writeFloat(this.friction);
    }

  }

  @Override
  public boolean isKindOf(int property) {
    return property == 89?true:super.isKindOf(property);
  }

  @Override
  public int getClassId() {
    return 89;
  }

  @Override
  public void disable() {
    // The bounds are centred on the current position, with speed as the radius value.
    this.getBounds().setAroundPoint(this.localTransform.getMatrix(), this.speed);
  }

  @Override
  public int fieldCount() {
    // Each increment uses the same default comparison as writeFields, which keeps the written
    // count and the tags in step.
    int superCount = super.fieldCount();
    if(this.drag != 0.1F) {
      ++superCount;
    }

    if(this.speed != 30.0F) {
      ++superCount;
    }

    if(this.friction != 1.0F) {
      ++superCount;
    }

    return superCount;
  }
}
