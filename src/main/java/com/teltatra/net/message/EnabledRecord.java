/*
 * Adds a single enabled flag to BaseMessage that defaults to true and is serialized only when
 * false, with readField, writeFields and fieldCount kept on that same condition. It reports 21 as
 * its own kind, and isKindOf falls back to BaseMessage for any other value.
 */
package com.teltatra.net.message;

public class EnabledRecord
  extends BaseMessage
{
  // Serialized members.
  public boolean enabled;

  public static EnabledRecord createEnabled()
  {
    return new EnabledRecord().initEnabled();
  } 

  public final EnabledRecord initEnabled()
  {
    super.initNamed();
    enabled = true;
    return this;
  } 


  @Override
  public void readField(com.teltatra.pool.Reader src, short name)
  {
    switch (name)
    {
      // A stream without this tag leaves enabled unchanged, so decoding into an object set up by
      // initEnabled yields true.
      case 0x506F: enabled = src.readBool(); break;
      default:
        super.readField(src, name);
        break;
    }
  } 

  @Override
  public void writeHeader(com.teltatra.pool.Writer dst)
  {
    dst.writeInt(0xCFCF0D51); // UID
    dst.writeInt(fieldCount()); // Number of fields
    writeFields(dst);
  } 

  @Override
  public void writeFields(com.teltatra.pool.Writer dst)
  {
    super.writeFields(dst);
    if (!enabled) { dst.writeTag((short)0x506F); dst.writeBool(enabled); }
  } 

  @Override
  public boolean isClass(int dataField)
  {
    switch (dataField)
    {
      case 21: return true;
      default: return false;
    }
  } 

  @Override
  public boolean isKindOf(int dataField)
  {
    switch (dataField)
    {
      case 21: return true;
      default: return super.isKindOf(dataField);
    }
  } 

  @Override
  public int fieldCount()
  {
    int fieldCount;
    fieldCount = super.fieldCount();
    if (!enabled) { fieldCount++; }
    // Example: enabled false with an empty name adds one to Action's count from this class and
    // none from BaseMessage.
    return fieldCount;
  } 
 
}
