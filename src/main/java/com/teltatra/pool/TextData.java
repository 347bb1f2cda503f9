/*
 * Carries an array of strings and three int arrays as a tagged message. readField fills each field
 * from its tag. writeHeader writes a constant int, the field count, then the fields. Null arrays
 * are left out of both fieldCount and writeFields, so the count matches what is written.
 */
package com.teltatra.pool;

public class TextData extends Message
{
  public int [] startIndices;
  public java.lang.String [] strings;
  public int [] endIndices;
  public int [] offsets;

  public static TextData create()
  {
    return new TextData().reset();
  }

  public final TextData reset()
  {
    initBase();
    startIndices = null;
    strings = null;
    endIndices = null;
    offsets = null;
    return this;

  }

  @Override public void readField(Reader m, short field)
  {
    switch (field)
    {
      case 21913:
        startIndices = m.readInts();
        break;
      case -26451:
        strings = m.readStrings();
        break;
      case 32714:
        endIndices = m.readInts();
        break;
      case -11239:
        offsets = m.readInts();
        break;
      default:
        super.readField(m, field);
        break;
    }
  }

  @Override public void writeHeader(Writer text)
  {
    text.writeInt(-1633178384);
    text.writeInt(fieldCount());
    writeFields(text);
  }

  @Override public void writeFields(Writer text)
  {
    super.writeFields(text);
    if (startIndices!= null)
    {
      text.writeTag((short) 21913);
      // Written as its length followed by each value; readField reads this field back through
      // readInts.
      text.writeInt(startIndices.length);
      for (int i = 0; i < startIndices.length; i++)
      {
        text.writeInt(startIndices[i]);
      }
    }
    if (strings!= null)
    {
      text.writeTag((short) -26451);
      // Goes out through writeStrings and comes back through readStrings under the same tag.
      text.writeStrings(strings);
    }
    if (endIndices!= null)
    {
      text.writeTag((short) 32714);
      text.writeInt(endIndices.length);
      for (int i = 0; i < endIndices.length; i++)
      {
        text.writeInt(endIndices[i]);
      }
    }
    if (offsets!= null)
    {
      text.writeTag((short) -11239);
      // offsets uses writeInts directly, unlike the per-element loops for startIndices and
      // endIndices.
      text.writeInts(offsets);
    }
  }

  @Override public int fieldCount()
  {
    int f = super.fieldCount();
    // Each test mirrors one in writeFields; adding a field means updating both.
    if (startIndices!= null)
    {
      f++;
    }
    if (strings!= null)
    {
      f++;
    }
    if (endIndices!= null)
    {
      f++;
    }
    if (offsets!= null)
    {
      f++;
    }
    return f;
  }
}
