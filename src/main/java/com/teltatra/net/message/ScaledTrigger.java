/*
 * Plays a sound slot when applied, scaled by the owning scene's clock in mode 0 and, when
 * useDistance is set, attenuated by the source node's offset from the camera. visit must run
 * before apply. It stores the scene, retains the slot with EffectManager, allocates the vector the
 * distance path uses and resolves targetName to a TimedTrigger. apply hands that trigger each
 * non-negative stream id. Eight settings are serialized, each only when it differs from
 * initScaled's value, and fieldCount repeats the conditions from writeFields.
 */
package com.teltatra.net.message;

import com.teltatra.pool.EffectManager;
import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.geom.Vec2;
import com.teltatra.animation.Gfx;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.engine.view.sprite.TimedTrigger;
import com.teltatra.engine.view.sprite.TriggerBase;
import com.teltatra.scene.actor.Camera;
import com.teltatra.rfnative.rflib.util.Strings;

public class ScaledTrigger
  extends Action
{
  // Serialized members.
  public int slot;
  public float multiplier;
  public float offset;
  public boolean useDistance;
  public float minDistance;
  public float maxDistance;
  public int mode;
  public String targetName;
  // Resources.
  public Vec2 scratchVector;
  // Links.
  public GameScene owner;
  /**
   * Stays null when targetName is empty or names something that does not report kind 102.
   */
  public TimedTrigger callback;

  public static ScaledTrigger createScaled()
  {
    return new ScaledTrigger().initScaled();
  } 

  public final ScaledTrigger initScaled()
  {
    reset();
    
    slot = 0;
    multiplier = (float)1;
    offset = (float)0;
    useDistance = true;
    minDistance = (float)500;
    maxDistance = (float)1500;
    mode = 0;
    targetName = null;
    return this;
  } 

  @Override
  public void apply(Animation2 source, Object param)
  {
    float scale;
    int streamId;

    // Only mode 0 follows the clock's time scale.
    scale = (mode == 0)? owner.getClock().getProgress(): 1.0f;
   
    // Nothing plays at a zero time scale.
    if (scale > 0.0f)
    {
      // -1 means nothing played, and the callback below is notified only for a non-negative id.
      streamId = -1;

      // Without distance attenuation, play with the fixed multiplier and offset.
      if (!useDistance) { streamId = Gfx.playSound(slot, mode, multiplier, offset, scale); }
      else if (source.isKindOf(5))
      {
        SceneNode node;
        Camera camera;
        float volume;
        node = (SceneNode)source;
        camera = node.getRoot().getScene().getCamera();
        // Offset of the node from the camera.
        scratchVector.copyFrom(node.getLocalTransform().getMatrix()).subtractInPlace(camera.getPosition());
        // The multiplier enters through the fade and the clock scale is applied after it; offset
        // is unused here, and the second playback value comes from the vector instead.
        volume = Gfx.computeFade(scratchVector, minDistance, maxDistance, multiplier) * scale;
        // Play attenuated by distance.
        if (volume > 0.0f) { streamId = Gfx.playSound(slot, mode, volume, Gfx.computeDeadzoneValue(scratchVector, 0.0f), scale); }
      }

      // Pass the stream id to the linked trigger.
      if (this.callback != null && streamId >= 0) { this.callback.setState(streamId); }
    }
  } 

  @Override
  public void visit(GameScene root)
  {
    TriggerBase target;
    // Set first so that apply's clock lookup has a scene after any visit.
    owner = root;
    // Retain the sound slot.
    EffectManager.retain(slot);
    // Allocate a vector if we're using one.
    if (useDistance) { scratchVector = Vec2.zero(); }
    // Resolve the linked trigger by name.
    if (!Strings.equalsNullSafe(targetName, null) && targetName.length() > 0) { target = root.getManager().findTypeByName(targetName); if (target.isKindOf(102)) { this.callback = (TimedTrigger)target; } }
    super.visit(root);
  } 


  @Override
  public void readField(com.teltatra.pool.Reader src, short name)
  {
    switch (name)
    {
      case (short)0xB4FF: slot = src.readInt(); break;
      case 0x76DE: multiplier = src.readFloat(); break;
      case 0x0E13: offset = src.readFloat(); break;
      case 0x16A6: useDistance = src.readBool(); break;
      case (short)0xAE82: minDistance = src.readFloat(); break;
      case (short)0xD824: maxDistance = src.readFloat(); break;
      case (short)0xA712: mode = src.readInt(); break;
      case 0x4EAC: targetName = src.readString(); break;
      default:
        super.readField(src, name);
        break;
    }
  } 

  @Override
  public void writeHeader(com.teltatra.pool.Writer dst)
  {
    dst.writeInt(0xDC536475); // UID
    dst.writeInt(fieldCount()); // Number of fields
    writeFields(dst);
  } 

  @Override
  public void setVisible(boolean state)
  {
    // Release the slot retained in visit.
    if (state) { EffectManager.release(slot); }
    super.setVisible(state);
  } 


  @Override
  public void writeFields(com.teltatra.pool.Writer dst)
  {
    super.writeFields(dst);
    // Each default tested below must match the one set in initScaled, since a field that is not
    // written is decoded as whatever value the object already holds.
    if (slot != 0)
    {
      dst.writeTag((short)0xB4FF);
      dst.writeInt(slot);
    } 
    if (multiplier != (float)1)
    {
      dst.writeTag((short)0x76DE);
      dst.writeFloat(multiplier);
    } 
    if (offset != (float)0)
    {
      dst.writeTag((short)0x0E13);
      dst.writeFloat(offset);
    } 
    if (!useDistance)
    {
      dst.writeTag((short)0x16A6);
      dst.writeBool(useDistance);
    } 
    if (minDistance != (float)500)
    {
      dst.writeTag((short)0xAE82);
      dst.writeFloat(minDistance);
    } 
    if (maxDistance != (float)1500)
    {
      dst.writeTag((short)0xD824);
      dst.writeFloat(maxDistance);
    } 
    if (mode != 0)
    {
      dst.writeTag((short)0xA712);
      dst.writeInt(mode);
    } 
    if (!Strings.equalsNullSafe(targetName, null))
    {
      dst.writeTag((short)0x4EAC);
      dst.writeString(targetName);
    } 
  } 

  @Override
  public boolean isClass(int dataField)
  {
    switch (dataField)
    {
      case 32: return true;
      default: return false;
    }
  } 

  @Override
  public boolean isKindOf(int dataField)
  {
    switch (dataField)
    {
      case 32: return true;
      default: return super.isKindOf(dataField);
    }
  } 

  @Override
  public int fieldCount()
  {
    int fieldCount;
    fieldCount = super.fieldCount();
    // Example: multiplier 2 and maxDistance 2000 with everything else at its default adds two to
    // Action's count.
    if (slot != 0) { fieldCount++; }
    if (multiplier != (float)1) { fieldCount++; }
    if (offset != (float)0) { fieldCount++; }
    if (!useDistance) { fieldCount++; }
    if (minDistance != (float)500) { fieldCount++; }
    if (maxDistance != (float)1500) { fieldCount++; }
    if (mode != 0) { fieldCount++; }
    if (!Strings.equalsNullSafe(targetName, null)) { fieldCount++; }
    return fieldCount;
  } 
 
}
