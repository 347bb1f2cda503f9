/*
 * Bundles font-related objects into one message: an int id array, BitmapFont, SpriteState and
 * ValueSlot arrays, and a single TextData. Object arrays are written as a count followed by each
 * element through writeObject. readField reads that count, treats -1 as a null array, and casts
 * each readObject result to the array's element type. Null fields are skipped by both writeFields
 * and fieldCount, so the count written in writeHeader matches the tags that follow.
 */
package com.teltatra.pool;

public class FontPack extends Message
{
  public int [] ids;
  public BitmapFont [] fonts;
  public SpriteState [] parts;
  public ValueSlot [] frames;
  public TextData textData;

  public static FontPack create()
  {
    return new FontPack().reset();
  }

  public final FontPack reset()
  {
    initBase();
    ids = null;
    fonts = null;
    parts = null;
    frames = null;
    textData = null;
    return this;

  }

  @Override public void readField(Reader m, short field)
  {
    switch (field)
    {
      case -13310:
        ids = m.readInts();
        break;
      case 30013:
      {
        // -1 leaves fonts null; any other count allocates that many slots and fills them in stream
        // order. An object of another type makes the cast throw ClassCastException.
        int __fields = m.readInt();
        if (__fields == -1)
        {
          fonts = null;
        }
        else
        {
          fonts = new BitmapFont[__fields];
          for (int i = 0; i < __fields; i++)
          {
            fonts[i] = (BitmapFont) m.readObject();
          }
        }
      }
      break;
      case -30799:
      {
        // Same count-then-objects layout as fonts, with -1 meaning null.
        int __fields = m.readInt();
        if (__fields == -1)
        {
          parts = null;
        }
        else
        {
          parts = new SpriteState[__fields];
          for (int i = 0; i < __fields; i++)
          {
            parts[i] = (SpriteState) m.readObject();
          }
        }
      }
      break;
      case 20226:
      {
        int __fields = m.readInt();
        if (__fields == -1)
        {
          frames = null;
        }
        else
        {
          frames = new ValueSlot[__fields];
          for (int i = 0; i < __fields; i++)
          {
            frames[i] = (ValueSlot) m.readObject();
          }
        }
      }
      break;
      case -2892:
        // A single object, so no count comes before it; a null textData is not written at all.
        textData = (TextData) m.readObject();
        break;
      default:
        super.readField(m, field);
        break;
    }
  }

  @Override public void writeHeader(Writer text)
  {
    text.writeInt(1671651229);
    text.writeInt(fieldCount());
    writeFields(text);
  }

  @Override public void writeFields(Writer text)
  {
    super.writeFields(text);
    if (ids!= null)
    {
      text.writeTag((short) -13310);
      text.writeInt(ids.length);
      for (int i = 0; i < ids.length; i++)
      {
        text.writeInt(ids[i]);
      }
    }
    if (fonts!= null)
    {
      text.writeTag((short) 30013);
      // Writes the length that readField reads back before its element loop.
      text.writeInt(fonts.length);
      for (int i = 0; i < fonts.length; i++)
      {
        text.writeObject(fonts[i]);
      }
    }
    if (parts!= null)
    {
      text.writeTag((short) -30799);
      text.writeInt(parts.length);
      for (int i = 0; i < parts.length; i++)
      {
        text.writeObject(parts[i]);
      }
    }
    if (frames!= null)
    {
      text.writeTag((short) 20226);
      text.writeInt(frames.length);
      for (int i = 0; i < frames.length; i++)
      {
        text.writeObject(frames[i]);
      }
    }
    if (textData!= null)
    {
      text.writeTag((short) -2892);
      text.writeObject(textData);
    }
  }

  @Override public int fieldCount()
  {
    int f = super.fieldCount();
    if (ids!= null)
    {
      f++;
    }
    if (fonts!= null)
    {
      f++;
    }
    if (parts!= null)
    {
      f++;
    }
    if (frames!= null)
    {
      f++;
    }
    if (textData!= null)
    {
      f++;
    }
    return f;
  }
}
