/*
 * Extends BaseMessage with an instant flag and two floats, fadeIn and fadeOut, which initDelay
 * sets to false and 0. Each is serialized only when it differs from that default. They are written
 * in the order instant, fadeIn, fadeOut whatever the declaration order; readField matches by tag,
 * so decoding does not depend on that order.
 */
package com.teltatra.net.message;

public class ZoneEnterEvent
  extends BaseMessage
{
  // Serialized members.
  public float fadeOut;
  public boolean instant;
  public float fadeIn;

  public static ZoneEnterEvent createDelay()
  {
    return new ZoneEnterEvent().initDelay();
  } 

  public final ZoneEnterEvent initDelay()
  {
    super.initNamed();
    instant = false;
    fadeIn = (float)0;
    fadeOut = (float)0;
    return this;
  } 

  @Override
  public void readField(com.teltatra.pool.Reader src, short name)
  {
    switch (name)
    {
      case 0x29EB: instant = src.readBool(); break;
      case 0x7638: fadeIn = src.readFloat(); break;
      case 0x31A9: fadeOut = src.readFloat(); break;
      default:
        super.readField(src, name);
        break;
    }
  } 

  @Override
  public void writeHeader(com.teltatra.pool.Writer dst)
  {
    dst.writeInt(0x04C522DE); // UID
    dst.writeInt(fieldCount()); // Number of fields
    writeFields(dst);
  } 

  @Override
  public void writeFields(com.teltatra.pool.Writer dst)
  {
    super.writeFields(dst);
    if (instant) { dst.writeTag((short)0x29EB); dst.writeBool(instant); }
    // Like the other floats in these files, the comparison with 0 is exact, so any non-zero value
    // is written.
    if (fadeIn != (float)0) { dst.writeTag((short)0x7638); dst.writeFloat(fadeIn); }
    if (fadeOut != (float)0) { dst.writeTag((short)0x31A9); dst.writeFloat(fadeOut); }
  } 

  @Override
  public boolean isClass(int dataField)
  {
    switch (dataField)
    {
      case 30: return true;
      default: return false;
    }
  } 

  @Override
  public boolean isKindOf(int dataField)
  {
    switch (dataField)
    {
      case 30: return true;
      default: return super.isKindOf(dataField);
    }
  } 

  @Override
  public int fieldCount()
  {
    int fieldCount;
    fieldCount = super.fieldCount();
    if (instant) { fieldCount++; }
    if (fadeIn != (float)0) { fieldCount++; }
    // Example: fadeIn 0.5 with instant false and fadeOut 0 adds one to BaseMessage's count.
    if (fadeOut != (float)0) { fieldCount++; }
    return fieldCount;
  } 
 
}
