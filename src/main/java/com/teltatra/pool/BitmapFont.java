/*
 * Holds a bitmap font's glyph tables and metrics as a tagged message. reset() zeroes every field,
 * readField sets one field for each tag read from a Reader, and writeHeader writes a constant int,
 * then the count from fieldCount, then writeFields. Zero numbers and null arrays are neither
 * counted nor written, so a reader keeps the reset() defaults for them. fieldCount and writeFields
 * must therefore test the same conditions, or the count will not match the fields that follow.
 * getGlyphIndex maps a character to an index into glyphIds and advances.
 */
package com.teltatra.pool;

public class BitmapFont extends Message
{
  public int textureId;
  public int [] charMap;
  public int [] glyphIds;
  public float [] advances;
  public float charSpacing;
  public float lineSpacing;
  public float spaceWidth;
  public float extraSpacing;
  public float baseline;
  public float topMargin;
  public float bottomMargin;

  public static BitmapFont create()
  {
    return new BitmapFont().reset();
  }

  /**
   * Sum of the four vertical metrics; for example, lineSpacing 4, topMargin 2, bottomMargin 3 and
   * baseline 20 give 29.
   */
  public final float getLineHeight()
  {
    return lineSpacing + topMargin + bottomMargin + baseline;
  }

  public final BitmapFont reset()
  {
    initBase();
    textureId = 0;
    charMap = null;
    glyphIds = null;
    advances = null;
    charSpacing = 0;
    baseline = 0;
    lineSpacing = 0;
    spaceWidth = 0;
    topMargin = 0;
    bottomMargin = 0;
    extraSpacing = 0;
    return this;

  }

  /**
   * Each case must use the same tag that writeFields emits for that field; any other tag is passed
   * to the base class.
   */
  @Override public void readField(Reader m, short field)
  {
    switch (field)
    {
      case 29417:
        textureId = m.readInt();
        break;
      case 17283:
        charMap = m.readInts();
        break;
      case 23791:
        glyphIds = m.readInts();
        break;
      case 23262:
        advances = m.readFloats();
        break;
      case -23062:
        charSpacing = m.readFloat();
        break;
      case -22300:
        baseline = m.readFloat();
        break;
      case 6920:
        lineSpacing = m.readFloat();
        break;
      case 22463:
        spaceWidth = m.readFloat();
        break;
      case -28966:
        topMargin = m.readFloat();
        break;
      case 1747:
        bottomMargin = m.readFloat();
        break;
      case -2239:
        extraSpacing = m.readFloat();
        break;
      default:
        super.readField(m, field);
        break;
    }
  }

  @Override public void writeHeader(Writer text)
  {
    text.writeInt(1339841343);
    text.writeInt(fieldCount());
    writeFields(text);
  }

  @Override public void writeFields(Writer text)
  {
    super.writeFields(text);
    // Only nonzero and non-null values are written, so each test here must stay paired with the
    // same test in fieldCount.
    if (textureId != 0)
    {
      text.writeTag((short) 29417);
      text.writeInt(textureId);
    }
    if (charMap!= null)
    {
      text.writeTag((short) 17283);
      text.writeInts(charMap);
    }
    if (glyphIds!= null)
    {
      text.writeTag((short) 23791);
      text.writeInts(glyphIds);
    }
    if (advances!= null)
    {
      text.writeTag((short) 23262);
      text.writeFloats(advances);
    }
    if (charSpacing != 0)
    {
      text.writeTag((short) -23062);
      text.writeFloat(charSpacing);
    }
    if (baseline != 0)
    {
      text.writeTag((short) -22300);
      text.writeFloat(baseline);
    }
    if (lineSpacing != 0)
    {
      text.writeTag((short) 6920);
      text.writeFloat(lineSpacing);
    }
    if (spaceWidth != 0)
    {
      text.writeTag((short) 22463);
      text.writeFloat(spaceWidth);
    }
    if (topMargin != 0)
    {
      text.writeTag((short) -28966);
      text.writeFloat(topMargin);
    }
    if (bottomMargin != 0)
    {
      text.writeTag((short) 1747);
      text.writeFloat(bottomMargin);
    }
    if (extraSpacing != 0)
    {
      text.writeTag((short) -2239);
      text.writeFloat(extraSpacing);
    }
  }

  /**
   * Codes 0 to 0xFF index charMap directly, so its first 256 entries must exist. For the pair
   * scan, charMap[256]=0x263A with charMap[257]=5 makes 0x263A return 5. FontRenderer treats the
   * -1 result as a missing glyph.
   */
  public final int getGlyphIndex(int char_)
  {
    // Characters above 0xFF are stored as code/index pairs after the first 256 entries
    if (char_ > 0xFF)
    {
      for (int i = 0xFF + 1; i < charMap.length; i += 2)
      {
        if (charMap[i] == char_)
        {
          return charMap[i + 1];
        }
      }
      return -1;
    }
    else
    {
      return charMap[char_];
    }
  }

  /**
   * Starts from the base class count and adds one for each condition that writeFields also tests,
   * one for one.
   */
  @Override public int fieldCount()
  {
    int f = super.fieldCount();
    if (textureId != 0)
    {
      f++;
    }
    if (charMap!= null)
    {
      f++;
    }
    if (glyphIds!= null)
    {
      f++;
    }
    if (advances!= null)
    {
      f++;
    }
    if (charSpacing != 0)
    {
      f++;
    }
    if (baseline != 0)
    {
      f++;
    }
    if (lineSpacing != 0)
    {
      f++;
    }
    if (spaceWidth != 0)
    {
      f++;
    }
    if (topMargin != 0)
    {
      f++;
    }
    if (bottomMargin != 0)
    {
      f++;
    }
    if (extraSpacing != 0)
    {
      f++;
    }
    return f;
  }
}
