/*
 * Carries one boolean flag on top of the inherited name and serializes it in the tagged-field form
 * used by BaseMessage. The flag is written only when it differs from its default of true.
 * readField, writeFields and fieldCount must all test the same condition, so that the count
 * written by writeHeader matches the tags that follow it.
 */
package com.teltatra.net.message;

public class ActiveRecord
  extends BaseMessage
{
  // Serialized members.
  public boolean active;

  public static ActiveRecord createActive()
  {
    return new ActiveRecord().initActive();
  } 

  public final ActiveRecord initActive()
  {
    super.initNamed();
    active = true;
    return this;
  } 


  @Override
  public void readField(com.teltatra.pool.Reader src, short name)
  {
    switch (name)
    {
      case 0x2433: active = src.readBool(); break;
      default:
        super.readField(src, name);
        break;
    }
  } 

  @Override
  public void writeHeader(com.teltatra.pool.Writer dst)
  {
    dst.writeInt(0x6EF2A128); // UID
    dst.writeInt(fieldCount()); // Number of fields
    writeFields(dst);
  } 

  @Override
  public void writeFields(com.teltatra.pool.Writer dst)
  {
    super.writeFields(dst);
    // Written only when false, so a reader that starts from initActive gets true back when this
    // tag is absent.
    if (!active) { dst.writeTag((short)0x2433); dst.writeBool(active); }
  } 

  @Override
  public boolean isClass(int dataField)
  {
    switch (dataField)
    {
      case 20: return true;
      default: return false;
    }
  } 

  @Override
  public boolean isKindOf(int dataField)
  {
    switch (dataField)
    {
      case 20: return true;
      default: return super.isKindOf(dataField);
    }
  } 

  @Override
  public int fieldCount()
  {
    int fieldCount;
    fieldCount = super.fieldCount();
    // Example: active false and name "door" adds one here and one in BaseMessage, giving two more
    // than Action reports.
    if (!active) { fieldCount++; }
    return fieldCount;
  } 
 
}
