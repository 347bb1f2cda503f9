/*
 * Action that, when applied, selects the current GameState index again and sets three pending
 * flags on the scene it was visited with. visit must run before apply, because that is the only
 * place target is set. It has no serialized fields, so reading, writing and counting defer to
 * Action.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.codec.GameState;

public class ResetTrigger
  extends Action
{
  // Links.
  public GameScene target;

  public static ResetTrigger createReset()
  {
    return new ResetTrigger().initReset();
  } 

  public final ResetTrigger initReset()
  {
    reset();
    return this;
  } 


  @Override
  public void apply(Animation2 source, Object param)
  {
    // Sanity check.
    if (GameState.getIndex() >= 0)
    {
      // With a negative index none of this runs, and apply leaves both GameState and the scene
      // untouched.
      GameState.trySelect(GameState.getIndex());
      target.pendingReset = true;
      target.pendingSkip = true;
      target.pendingResume = true;
    }
  } 

  @Override
  public void visit(GameScene root)
  {
    // Stored before super.visit, so target is already set while Action's visit runs.
    target = root;
    super.visit(root);
  } 


  @Override
  public void readField(com.teltatra.pool.Reader src, short name)
  {
    switch (name)
    {
      default:
        super.readField(src, name);
        break;
    }
  } 

  @Override
  public void writeHeader(com.teltatra.pool.Writer dst)
  {
    dst.writeInt(0xB2C9EEEA); // UID
    dst.writeInt(fieldCount()); // Number of fields
    writeFields(dst);
  } 

  @Override
  public void writeFields(com.teltatra.pool.Writer dst)
  {
    super.writeFields(dst);
  } 

  @Override
  public boolean isClass(int dataField)
  {
    switch (dataField)
    {
      case 70: return true;
      default: return false;
    }
  } 

  @Override
  public boolean isKindOf(int dataField)
  {
    switch (dataField)
    {
      case 70: return true;
      default: return super.isKindOf(dataField);
    }
  } 

  @Override
  public int fieldCount()
  {
    return super.fieldCount();
  } 
 
}
