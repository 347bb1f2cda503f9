/*
 * Adds a second name and a repeat flag to BaseMessage. visit first lets BaseMessage resolve its
 * trigger, then resolves linkName to a SceneNode held as linkedTarget. setVisible clears that link
 * after BaseMessage clears its own. Both fields are serialized only when they differ from the
 * defaults set in initNamedFlag, an empty string and false.
 */
package com.teltatra.net.message;

import com.teltatra.game.scene.GameScene;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.rfnative.rflib.util.Strings;

public class NamedFlagRecord
  extends BaseMessage
{
  // Serialized members.
  public String linkName;
  public boolean repeat;
  // Links.
  public SceneNode linkedTarget;

  public static NamedFlagRecord createNamedFlag()
  {
    return new NamedFlagRecord().initNamedFlag();
  } 

  public final NamedFlagRecord initNamedFlag()
  {
    super.initNamed();
    linkName = "";
    repeat = false;
    return this;
  } 


  @Override
  public void visit(GameScene root)
  {
    super.visit(root);
    // An empty linkName skips the lookup and leaves linkedTarget as it was.
    if (!Strings.equalsNullSafe(linkName, null) && linkName.length() > 0)
    {
      linkedTarget = root.getManager().findByName(linkName);
    }
  } 

  @Override
  public void readField(com.teltatra.pool.Reader src, short name)
  {
    switch (name)
    {
      case (short)0xA9A8: linkName = src.readString(); break;
      case 0x55F1: repeat = src.readBool(); break;
      default:
        super.readField(src, name);
        break;
    }
  } 

  @Override
  public void writeHeader(com.teltatra.pool.Writer dst)
  {
    dst.writeInt(0x5A037141); // UID
    dst.writeInt(fieldCount()); // Number of fields
    writeFields(dst);
  } 

  @Override
  public void setVisible(boolean state)
  {
    super.setVisible(state);
    
    // Drop the resolved link.
    linkedTarget = null;
  } 


  @Override
  public void writeFields(com.teltatra.pool.Writer dst)
  {
    super.writeFields(dst);
    // The empty default is omitted, which matches the test in fieldCount.
    if (!Strings.equalsNullSafe(linkName, ""))
    {
      dst.writeTag((short)0xA9A8);
      dst.writeString(linkName);
    } 
    if (repeat)
    {
      dst.writeTag((short)0x55F1);
      dst.writeBool(repeat);
    } 
  } 

  @Override
  public boolean isClass(int dataField)
  {
    switch (dataField)
    {
      case 2: return true;
      default: return false;
    }
  } 

  @Override
  public boolean isKindOf(int dataField)
  {
    switch (dataField)
    {
      case 2: return true;
      default: return super.isKindOf(dataField);
    }
  } 

  @Override
  public int fieldCount()
  {
    int fieldCount;
    fieldCount = super.fieldCount();
    if (!Strings.equalsNullSafe(linkName, "")) { fieldCount++; }
    // Example: linkName "gate" with repeat false adds one to BaseMessage's count.
    if (repeat) { fieldCount++; }
    return fieldCount;
  } 
 
}
