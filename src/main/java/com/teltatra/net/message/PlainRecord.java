/*
 * BaseMessage with no fields of its own: it serializes only the inherited name under its own
 * header UID. It reports kind 29 in addition to what BaseMessage accepts, and readField,
 * writeFields and fieldCount pass straight through to BaseMessage.
 */
package com.teltatra.net.message;

public class PlainRecord
  extends BaseMessage
{

  public static PlainRecord createPlain()
  {
    return new PlainRecord().initPlain();
  } 

  public final PlainRecord initPlain()
  {
    super.initNamed();
    return this;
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
    dst.writeInt(0x6C599034); // UID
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
      // isClass matches only 29, so BaseMessage's 1 is reported by isKindOf but not here.
      case 29: return true;
      default: return false;
    }
  } 

  @Override
  public boolean isKindOf(int dataField)
  {
    switch (dataField)
    {
      case 29: return true;
      default: return super.isKindOf(dataField);
    }
  } 

  @Override
  public int fieldCount()
  {
    return super.fieldCount();
  } 
 
}
