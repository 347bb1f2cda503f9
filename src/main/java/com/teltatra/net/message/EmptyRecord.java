/*
 * Action subtype with no fields of its own: it writes its own header UID and otherwise defers
 * reading, writing and counting to Action. It does not override isClass or isKindOf, so it answers
 * both as Action does.
 */
package com.teltatra.net.message;

import com.teltatra.group.Action;

public class EmptyRecord
  extends Action
{

  public static EmptyRecord createEmpty()
  {
    return new EmptyRecord().initEmpty();
  } 

  public final EmptyRecord initEmpty()
  {
    reset();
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
    dst.writeInt(0x9BFC65FF); // UID
    dst.writeInt(fieldCount()); // Number of fields
    writeFields(dst);
  } 

  @Override
  public void writeFields(com.teltatra.pool.Writer dst)
  {
    super.writeFields(dst);
  } 

  @Override
  public int fieldCount()
  {
    return super.fieldCount();
  } 
 
}
