/*
 * Adds an enabled flag and a float amount to BaseMessage, writing each only when it differs from
 * the defaults of true and 0 set in initEnabledAmount. The tag it uses for enabled is the same one
 * EnabledRecord uses. fieldCount repeats the write conditions from writeFields.
 */
package com.teltatra.net.message;

public class EnabledAmountRecord
  extends BaseMessage
{
  // Serialized members.
  public boolean enabled;
  public float amount;

  public static EnabledAmountRecord createEnabledAmount()
  {
    return new EnabledAmountRecord().initEnabledAmount();
  } 

  public final EnabledAmountRecord initEnabledAmount()
  {
    super.initNamed();
    enabled = true;
    amount = (float)0;
    return this;
  } 


  @Override
  public void readField(com.teltatra.pool.Reader src, short name)
  {
    switch (name)
    {
      case 0x506F: enabled = src.readBool(); break;
      case (short)0x8500: amount = src.readFloat(); break;
      default:
        super.readField(src, name);
        break;
    }
  } 

  @Override
  public void writeHeader(com.teltatra.pool.Writer dst)
  {
    dst.writeInt(0x9886DE55); // UID
    dst.writeInt(fieldCount()); // Number of fields
    writeFields(dst);
  } 

  @Override
  public void writeFields(com.teltatra.pool.Writer dst)
  {
    super.writeFields(dst);
    if (!enabled) { dst.writeTag((short)0x506F); dst.writeBool(enabled); }
    // The comparison is exact, so even a tiny non-zero amount is written; -0.0f compares equal to
    // 0 and is omitted.
    if (amount != (float)0) { dst.writeTag((short)0x8500); dst.writeFloat(amount); }
  } 

  @Override
  public boolean isClass(int dataField)
  {
    switch (dataField)
    {
      case 61: return true;
      default: return false;
    }
  } 

  @Override
  public boolean isKindOf(int dataField)
  {
    switch (dataField)
    {
      case 61: return true;
      default: return super.isKindOf(dataField);
    }
  } 

  @Override
  public int fieldCount()
  {
    int fieldCount;
    fieldCount = super.fieldCount();
    // Example: enabled false and amount 2.5 adds two to BaseMessage's count.
    if (!enabled) { fieldCount++; }
    if (amount != (float)0) { fieldCount++; }
    return fieldCount;
  } 
 
}
