/*
 * Each step, casts a segment of length range from the node's position along its rotation, given in
 * turns. The nearest kind-4 hit becomes the target and shortens the beam, and the nearest kind-79
 * item closer than that target is touched. While a target exists, the optional listener is called
 * once per interval. attachTo sets world and spatialIndex; until it runs, spatialIndex is null and
 * bindTiming only does the base step. onDetach draws the beam using the length stored by the last
 * bindTiming. range, interval and listener are serialized by tag only when they are not at their
 * defaults.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Timing;
import com.teltatra.physics.sweep.ActionRecord;
import com.teltatra.game.skill.effects.EffectResolver;
import com.teltatra.group.Listener;
import com.teltatra.geom.Segment;
import com.teltatra.geom.Vec2;
import com.teltatra.game.entity.query.GridItemRegistry;
import com.teltatra.game.scene.ActorState;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.Binder;
import com.teltatra.scene.actor.Camera;
import com.teltatra.pool.ObjectList;
import com.teltatra.pool.Reader;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;

public class TurretBehavior extends Cycle {
  public EffectResolver spatialIndex;
  public GameScene world;
  public Listener listener;
  public float range;
  public float interval;
  public boolean enabled2;
  /**
   * Time left until the next shot. It drops by the effective delta while a target is held and is
   * reset to zero when there is none, so a newly acquired target fires on its first step.
   */
  public float cooldown;
  public Segment targetOffset;
  /**
   * Despite the suffix, this is a plain length rather than a squared one: either range or the
   * distance to the target.
   */
  public float currentRange2;
  /**
   * Reused as scratch: in bindTiming it holds the beam's far end, and in onDetach the camera-space
   * start point.
   */
  public Vec2 aimVector;
  public Vec2 renderVector;

  public static TurretBehavior create() {
    return new TurretBehavior().initDefaults();
  }

  public TurretBehavior() {
    this.enabled2 = true;
    this.targetOffset = Segment.newSegment();
    this.aimVector = Vec2.zero();
    this.renderVector = Vec2.zero();
  }

  public final TurretBehavior initDefaults() {
    this.initCycle();
    this.range = 200.0F;
    this.interval = 0.1F;
    this.listener = null;
    return this;
  }

  public final void fire(ActionRecord action) {
    if(this.listener != null) {
      this.listener.apply(this, action);
    }

  }

  @Override
  public void bindTiming(Timing timing) {
    // Reset each step so a lost target gives back the full beam length, including while disabled.
    this.currentRange2 = this.range;
    if(this.enabled2 && this.spatialIndex != null) {
      // Hits are compared by squared distance, and only the winning distance is square-rooted.
      float range2 = this.range * this.range;

      int i;
      // Cast a segment of the full range along the current facing.
      this.aimVector.set(MathUtil.cosTurns(this.localTransform.rotation) * this.range, MathUtil.sinTurns(this.localTransform.rotation) * this.range);
      this.aimVector.addInPlace(this.getLocalTransform().getMatrix());
      this.targetOffset.setEndpoints(this.getLocalTransform().getMatrix(), this.aimVector);

      ObjectList builder = this.spatialIndex.collect(this.world.getManager().startMarker, this.targetOffset, this);
      ActionRecord action = null;
      TouchTrigger touch = null;

      float distance2;
      // Nearest non-grid hit shortens the beam and becomes the target.
      for(i = 0; i < builder.getSize(); ++i) {
        if(GridItemRegistry.items[builder.get(i).getIndex()].isKindOf(4)) {
          distance2 = Vec2.distanceSquared(this.getLocalTransform().getMatrix(), builder.get(i).getStart());
          // Example: range 200 gives range2 40000. Hits at squared distances 2500 and 900 select
          // the second, range2 becomes 900, and currentRange2 becomes 30.
          if(distance2 < range2) {
            action = builder.get(i);
            range2 = distance2;
          }
        }
      }

      if(action != null) {
        this.currentRange2 = MathUtil.sqrtFloat(range2);
      }

      float closestTouch2 = 0.0F;

      // Nearest grid item with property 79 in front of the target gets touched.
      for(i = 0; i < builder.getSize(); ++i) {
        if(!GridItemRegistry.items[builder.get(i).getIndex()].isKindOf(4) && GridItemRegistry.items[builder.get(i).getIndex()].isKindOf(79)) {
          distance2 = Vec2.distanceSquared(this.getLocalTransform().getMatrix(), builder.get(i).getStart());
          // Zero means nothing has been found yet. The range2 test keeps only items closer than
          // the target, or within the full range when there is no target.
          if(distance2 < range2 && (distance2 < closestTouch2 || closestTouch2 == 0.0F)) {
            touch = (TouchTrigger)GridItemRegistry.items[builder.get(i).getIndex()];
            closestTouch2 = distance2;
          }
        }
      }

      if(touch != null) {
        touch.onFire(this);
      }

      if(action != null) {
        this.cooldown -= timing.getEffectiveDelta();
        if(this.cooldown <= 0.0F) {
          // Adding the interval instead of resetting keeps the average rate, and at most one shot
          // fires per step. Example: interval 0.1, cooldown 0.02 and delta 0.05 give -0.03, then
          // 0.07.
          this.cooldown += this.interval;
          this.fire(action);
        }
      } else {
        this.cooldown = 0.0F;
      }
    }

    super.bindTiming(timing);
  }

  @Override
  public void attachTo(GameScene game, SceneNode parent) {
    if(this.listener != null) {
      // The listener sees the scene before world, spatialIndex and the base attach are set up.
      this.listener.visit(game);
    }

    this.world = game;
    this.animator = Binder.create(this);
    super.attachTo(game, parent);
    // Created after the base attach, from the scene's timeline.
    this.spatialIndex = EffectResolver.createFor(game.getTimeline());
  }

  @Override
  public void setActive(GameScene game, boolean active) {
    if(this.listener != null) {
      this.listener.setVisible(active);
    }

    super.setActive(game, active);
  }

  @Override
  public void readField(Reader input, short nextField) {
    switch(nextField) {
    case -25259:
      this.range = input.readFloat();
      break;
    case -276:
      this.interval = input.readFloat();
      break;
    case 32041:
      this.listener = (Listener)input.readObject();
      break;
    default:
      super.readField(input, nextField);
    }

  }

  @Override
  public void writeHeader(Writer output) {
    output.writeInt(-1437329858);
    output.writeInt(this.fieldCount());
    this.writeFields(output);
  }

  @Override
  public void onDetach(Camera camera) {
    ActorState state = this.getRoot().getScene().getTimeline();
    // The beam is drawn when endMark is -1, when it equals the current index, or when it equals
    // the previous index while blending.
    if(this.endMark == -1 || this.endMark == state.getCurrentIndex() || this.endMark == state.getPreviousIndex() && state.isBlending()) {
      float alpha = 1.0F;
      if(this.endMark >= 0) {
        if(this.endMark == state.getCurrentIndex()) {
          // The beam fades in with the weight on the current index and out with its complement on
          // the previous one. endMark -1 keeps full alpha.
          alpha = state.getWeight();
        } else if(this.endMark == state.getPreviousIndex()) {
          alpha = 1.0F - state.getWeight();
        }
      }

      // This overwrites aimVector with the camera-space position; bindTiming recomputes it before
      // using it again.
      camera.transformInto(this.localTransform.getMatrix(), this.aimVector);
      this.renderVector.set(MathUtil.cosTurns(this.localTransform.rotation) * this.currentRange2, MathUtil.sinTurns(this.localTransform.rotation) * this.currentRange2);
      this.renderVector.addInPlace(this.aimVector);
      QuadRenderer.setColor(16711680);
      QuadRenderer.setAlpha(alpha);
      // Stretch the beam sprite to the current beam length.
      float scale = this.currentRange2 / SpriteRenderer.getWidth(-1145255099);
      SpriteRenderer.draw(-1145255099, this.aimVector.x, this.aimVector.y, false, this.localTransform.rotation, 1.0F, scale, 1.0F);
    }

    super.onDetach(camera);
  }

  @Override
  public void writeFields(Writer output) {
    super.writeFields(output);
    // Only values that differ from the defaults are written.
    if(this.range != 200.0F) {
      output.writeTag((short)-25259);
      output.writeFloat(this.range);
    }

    if(this.interval != 0.1F) {
      output.writeTag((short)-276);
      output.writeFloat(this.interval);
    }

    if(this.listener != null) {
      output.writeTag((short)32041);
      output.writeObject(this.listener);
    }

  }

  @Override
  public void prefixName(String prefix) {
    if(this.listener != null) {
      this.listener.setTag(prefix);
    }

    super.prefixName(prefix);
  }

  @Override
  public boolean isBlocking() {
    return this.visible;
  }

  @Override
  public boolean isKindOf(int property) {
    return property == 74?true:super.isKindOf(property);
  }

  @Override
  public int getClassId() {
    return 74;
  }

  @Override
  public void disable() {
    // Unlike the drawn beam, the bounds always use the full range as the radius.
    this.getBounds().setAroundPoint(this.localTransform.getMatrix(), this.range);
  }

  @Override
  public int fieldCount() {
    // Each increment uses the same condition as writeFields, so the header count matches the tags
    // written.
    int superCount = super.fieldCount();
    if(this.range != 200.0F) {
      ++superCount;
    }

    if(this.interval != 0.1F) {
      ++superCount;
    }

    if(this.listener != null) {
      ++superCount;
    }

    return superCount;
  }
}
