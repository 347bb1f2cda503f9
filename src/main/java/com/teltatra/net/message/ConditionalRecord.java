/*
 * Extends BaseMessage with seven flags and an optional link name, each serialized only when it
 * differs from the value set in initConditional. During visit, when linked is true and a link name
 * is set, the link name is resolved to a SceneNode kept as texture and exposed through getTexture.
 * BaseMessage then resolves its own trigger. Every write condition in writeFields is repeated in
 * fieldCount, so the header count stays equal to the number of tags written.
 */
package com.teltatra.net.message;

import com.teltatra.game.scene.GameScene;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.rfnative.rflib.util.Strings;

public class ConditionalRecord
  extends BaseMessage
{
  // Serialized members.
  public boolean locked;
  public boolean visible5;
  public boolean linked;
  public String linkName;
  public boolean blocking;
  public boolean flipped;
  public boolean solid;
  // Links.
  public SceneNode texture;

  public static ConditionalRecord createConditional()
  {
    return new ConditionalRecord().initConditional();
  } 

  public final ConditionalRecord initConditional()
  {
    super.initNamed();
    locked = false;
    visible5 = false;
    linked = false;
    // linkName defaults to null rather than empty, unlike the name in BaseMessage, and writeFields
    // and fieldCount test it against null to match.
    linkName = null;
    blocking = false;
    flipped = false;
    // solid is the only flag here that defaults to true, so it is the only one written when false.
    solid = true;
    return this;
  } 

  // Resolve the reference.
  @Override
  public void visit(GameScene root)
  {
    // Look up the linked node by name.
    if (linked && !Strings.equalsNullSafe(linkName, null)) { this.texture = root.getManager().findByName(linkName); }
    // Runs after the texture lookup, so when linked is set both links are resolved by the time
    // visit returns.
    super.visit(root);
  } 

  public final SceneNode getTexture()
  {
    // Null until visit has resolved it, and it stays null when linked is false or no link name is
    // set.
    return this.texture;
  } 

  @Override
  public void readField(com.teltatra.pool.Reader src, short name)
  {
    // Each tag is matched on its own, so fields can arrive in any order; a tag not listed here is
    // passed up to BaseMessage.
    switch (name)
    {
      case (short)0xA2BB: locked = src.readBool(); break;
      case 0x6C79: visible5 = src.readBool(); break;
      case (short)0xA0D2: linked = src.readBool(); break;
      case 0x518A: linkName = src.readString(); break;
      case (short)0xF74D: blocking = src.readBool(); break;
      case (short)0x810C: flipped = src.readBool(); break;
      case 0x2EFF: solid = src.readBool(); break;
      default:
        super.readField(src, name);
        break;
    }
  } 

  @Override
  public void writeHeader(com.teltatra.pool.Writer dst)
  {
    dst.writeInt(0x422EBFFE); // UID
    dst.writeInt(fieldCount()); // Number of fields
    writeFields(dst);
  } 

  @Override
  public void writeFields(com.teltatra.pool.Writer dst)
  {
    super.writeFields(dst);
    if (locked) { dst.writeTag((short)0xA2BB); dst.writeBool(locked); }
    if (visible5) { dst.writeTag((short)0x6C79); dst.writeBool(visible5); }
    if (linked) { dst.writeTag((short)0xA0D2); dst.writeBool(linked); }
    // An empty but non-null link name still counts as set and is written.
    if (!Strings.equalsNullSafe(linkName, null)) { dst.writeTag((short)0x518A); dst.writeString(linkName); }
    if (blocking) { dst.writeTag((short)0xF74D); dst.writeBool(blocking); }
    if (flipped) { dst.writeTag((short)0x810C); dst.writeBool(flipped); }
    if (!solid) { dst.writeTag((short)0x2EFF); dst.writeBool(solid); }
  } 

  @Override
  public boolean isClass(int dataField)
  {
    switch (dataField)
    {
      case 64: return true;
      default: return false;
    }
  } 

  @Override
  public boolean isKindOf(int dataField)
  {
    switch (dataField)
    {
      case 64: return true;
      default: return super.isKindOf(dataField);
    }
  } 

  @Override
  public int fieldCount()
  {
    int fieldCount;
    fieldCount = super.fieldCount();
    // Example: locked true, solid false and a non-empty name gives Action's count plus three.
    if (locked) { fieldCount++; }
    if (visible5) { fieldCount++; }
    if (linked) { fieldCount++; }
    if (!Strings.equalsNullSafe(linkName, null)) { fieldCount++; }
    if (blocking) { fieldCount++; }
    if (flipped) { fieldCount++; }
    if (!solid) { fieldCount++; }
    return fieldCount;
  } 
 
}
