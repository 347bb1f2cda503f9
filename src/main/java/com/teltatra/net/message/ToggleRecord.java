/*
 * Adds a collidable flag to BaseMessage that defaults to true and is serialized only when false.
 * readField restores it from its own tag and passes every other tag on. writeFields and fieldCount
 * apply the same false-only test, so the header count matches.
 */
package com.teltatra.net.message;

public class ToggleRecord
  extends BaseMessage
{
  // Serialized members.
  public boolean collidable;

  public static ToggleRecord createToggle()
  {
    return new ToggleRecord().initToggle();
  } 

  public final ToggleRecord initToggle()
  {
    super.initNamed();
    collidable = true;
    return this;
  } 

  @Override
  public void readField(com.teltatra.pool.Reader src, short name)
  {
    switch (name)
    {
      case 0x3FA0: collidable = src.readBool(); break;
      default:
        super.readField(src, name);
        break;
    }
  } 

  @Override
  public void writeHeader(com.teltatra.pool.Writer dst)
  {
    dst.writeInt(0xC941C45A); // UID
    dst.writeInt(fieldCount()); // Number of fields
    writeFields(dst);
  } 

  @Override
  public void writeFields(com.teltatra.pool.Writer dst)
  {
    super.writeFields(dst);
    // Example: collidable false with an empty name writes only this tag, and fieldCount reports
    // one more than Action.
    if (!collidable) { dst.writeTag((short)0x3FA0); dst.writeBool(collidable); }
  } 

  @Override
  public boolean isClass(int dataField)
  {
    switch (dataField)
    {
      case 45: return true;
      default: return false;
    }
  } 

  @Override
  public boolean isKindOf(int dataField)
  {
    switch (dataField)
    {
      case 45: return true;
      default: return super.isKindOf(dataField);
    }
  } 

  @Override
  public int fieldCount()
  {
    int fieldCount;
    fieldCount = super.fieldCount();
    if (!collidable) { fieldCount++; }
    return fieldCount;
  } 
 
}
