/*
 * Action that, when applied with a non-negative GameState index, builds a GameStorageData block
 * and passes it to GameState.applyBlock. The block takes the current cache count, the visited
 * scene's variant and its manager's blend mode. visit must run first, since it stores the scene
 * used for both the variant and the manager. No fields of its own are serialized.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.codec.GameState;
import com.teltatra.stream.codec.GameStorageData;

public class SpawnTrigger
  extends Action
{
  // Links.
  public GameScene target;

  public static SpawnTrigger createSpawn()
  {
    return new SpawnTrigger().initSpawn();
  } 

  public final SpawnTrigger initSpawn()
  {
    reset();
    return this;
  } 


  @Override
  public void apply(Animation2 source, Object param)
  {
    final GameStorageData pool;
    int slot;
    // Sanity check.
    if (GameState.getIndex() >= 0)
    {
      pool = GameStorageData.create();
      // Uses the same index checked above, so the array is never read at a negative position.
      pool.depth = GameState.getCache().counts[GameState.getIndex()];
      pool.kind = this.target.variant;
      // Example: a cache count of 3 and indexInB returning 4 gives slot 5, which raises depth to
      // 5; indexInB returning 1 gives slot 2, and depth stays 3.
      slot = GameStorageData.indexInB(this.target.variant) + 1;
      // Adjust the depth.
      if (slot > pool.depth)
      {
        pool.depth = slot;
      }
      pool.mode = this.target.getManager().blendMode;
      GameState.applyBlock(pool, true);
    }
  } 

  @Override
  public void visit(GameScene root)
  {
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
    dst.writeInt(0x06719616); // UID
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
      case 69: return true;
      default: return false;
    }
  } 

  @Override
  public boolean isKindOf(int dataField)
  {
    switch (dataField)
    {
      case 69: return true;
      default: return super.isKindOf(dataField);
    }
  } 

  @Override
  public int fieldCount()
  {
    return super.fieldCount();
  } 
 
}
