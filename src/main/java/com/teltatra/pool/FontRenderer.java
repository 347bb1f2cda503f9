package com.teltatra.pool;

import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.util.NumberFormat;
import com.teltatra.rfnative.rflib.util.Strings;

public class FontRenderer
{
  public static Handle glyphCache;

  /**
   * Must run before any lookup, since fontManager and glyphCache start out null.
   */
  public static void init()
  {
    fontManager = IntRefMap.create();
    glyphCache = Handle.create(200);
  }

  public static void renderFonts(BitmapFont[] fonts)
  {
    // Store every font in the map under its texture id
    for (int i = 0; i < fonts.length; i++)
    {
      // A later font with the same texture id replaces the earlier one in the map.
      fontManager.put(fonts[i], fonts[i].textureId);
    }
  }

  // Measure the width of a string from a range of text
  public static float measureWidth(int fontId, String text, float scaleX, int start, int count)
  {
    return measureWidth(getFont(fontId), text, scaleX, start, count);
  }

  // Measure the width of a string from a range of text
  public static float measureWidth(BitmapFont bmFont, String text, float scaleX, int start, int count)
  {
    // A count of -1 means measure to the end of the text.
    if (count == -1)
    {
      count = text.length() - start;
    }
    float width = 0;
    int i = start;
    // The caller must keep start+count within the text, or charAt throws.
    int end = start + count;
    for (; i < end; i++)
    {
      // Add glyph spacing if not first char
      if (i != start)
      {
        width += bmFont.charSpacing;
      }

      // Add glyph width/space width
      int glyphIndex = bmFont.getGlyphIndex(text.charAt(i));
      if (glyphIndex >= 0)
      {
        // Spacing is added only between characters, so three glyphs of advance 10 with spacing 2
        // give 34 before scaling.
        width += bmFont.advances[glyphIndex];
      }
      // Use space width instead for space and missing character
      else
      {
        // Missing character gets handled as a space, don't add it if a newline
        if (text.charAt(i) != '\n')
        {
          width += bmFont.spaceWidth;
        }
      }
    }

    // Adjust for scale
    return width * scaleX;
  }

  // Count how many characters from a range of text fit within maxWidth
  public static int fitCharCount(int fontId, float maxWidth, String text, float scaleX, int start, int count,
                                  boolean newLineEnd)
  {
    return fitCharCount(getFont(fontId), maxWidth, text, scaleX, start, count, newLineEnd);
  }

  // Count how many characters from a range of text fit within maxWidth
  public static int fitCharCount(BitmapFont bmFont, float maxWidth, String text, float scaleX, int start, int count,
                                  boolean newLineEnd)
  {
    // Scale to standard font size
    maxWidth /= scaleX;

    if (count == -1)
    {
      count = text.length() - start;
    }
    int charCount = 0;
    int end = start + count;
    // charCount counts characters that fit; the one that pushes the budget below zero is not
    // counted.
    for (int i = start; i < end; i++, charCount++)
    {
      char ch = text.charAt(i);
      // Stop at newline character if desired
      if (newLineEnd && ch == '\n')
      {
        break;
      }
      // Subtract glyph width/space width
      int glyphIndex = bmFont.getGlyphIndex(text.charAt(i));
      if (glyphIndex == -1)
      {
        // Use space width for space and missing character
        // Missing character gets handled as a space, don't add it if a newline
        if (text.charAt(i) != '\n')
        {
          maxWidth -= bmFont.spaceWidth;
        }
      }
      else
      {
        maxWidth -= bmFont.advances[glyphIndex];
      }

      // Stop once the width is exceeded, otherwise subtract glyph spacing
      if (maxWidth < 0)
      {
        break;
      }
      // Spacing is taken after the check, so a glyph exactly filling the budget still fits.
      maxWidth -= bmFont.charSpacing;
    }
    return charCount;
  }

  // Draws a string
  public static void drawString(int fontId, String text, float x, float y, float scaleX, float scaleY, float rotation,
                                float color, int start, int count, int horzAlign, int vertAlign)
  {
    drawString(getFont(fontId), text, x, y, scaleX, scaleY, rotation, color, start, count, horzAlign, vertAlign);
  }

  // Draws a string
  public static void drawString(BitmapFont bmFont, String text, float x, float y, float scaleX, float scaleY,
                                float rotation, float color, int start, int count, int horzAlign, int vertAlign)
  {
    // Determine end of character range
    int end = (count == -1) ? text.length() : count + start;
    // If nothing to draw return immediately
    if (end == start)
    {
      return;
    }

    float cos = MathUtil.cosTurns(rotation);
    float sin = MathUtil.sinTurns(rotation);

    // Calculate vertical alignment, 3 applies no offset
    if (vertAlign != 3)
    {
      float vertAlignOffset = 0;
      switch (vertAlign)
      {
        case 0:
          vertAlignOffset = bmFont.baseline + bmFont.topMargin;
          break;
        case 4:
          vertAlignOffset = bmFont.bottomMargin;
          break;
        case 1:
          vertAlignOffset = bmFont.baseline;
          break;
        case 2:
          vertAlignOffset = bmFont.baseline / 2;
          break;
        default:
          ErrorReporter.logWarning(Strings.concatNullSafe("[RFFont.DrawString] Unknown vertical alignment: ",
                                     NumberFormat.format(vertAlign)), "RFLib");
          break;
      }

      // Apply alignment offset
      x += -sin * vertAlignOffset * scaleY;
      y += cos * vertAlignOffset * scaleY;
    }

    float glyphStepX = scaleX * cos;
    float glyphStepY = scaleX * sin;
    // Center the line if desired
    if (horzAlign == 1)
    {
      // Measured at scale 1 because glyphStepX and glyphStepY already include scaleX.
      float centerStep = measureWidth(bmFont, text, 1, start, count) / 2;
      x -= centerStep * glyphStepX;
      y -= centerStep * glyphStepY;
    }

    float advanceStep = 0;
    // If right aligned, start at right and move left
    if (horzAlign == 2)
    {
      // Glyphs are drawn from the last character back, each moved left by its own advance plus the
      // spacing after it.
      for (int i = end - 1; i >= start; i--)
      {
        // Retrieve the index of the character glyph
        int glyphIndex = bmFont.getGlyphIndex(text.charAt(i));
        // If character isn't found in font this loop will be skipped
        if (glyphIndex != -1)
        {
          // Decrement alignment by the width of the character plus spacing
          advanceStep += bmFont.advances[glyphIndex];
          x -= advanceStep * glyphStepX;
          y -= advanceStep * glyphStepY;

          SpriteRenderer.draw(bmFont.glyphIds[glyphIndex], x, y, false, rotation, color, scaleX, scaleY);
          // Spacing is carried to the next glyph on the left, so the rightmost glyph gets none.
          advanceStep = bmFont.charSpacing;
        }
        // If undefined just add space as a placeholder
        else
        {
          // Missing character gets handled as a space, don't add when newline
          if (text.charAt(i) != '\n')
          {
            // Increment alignment by the space width plus spacing
            advanceStep += bmFont.spaceWidth + bmFont.charSpacing;
          }
        }
      }
      // Right alignment draws everything in the loop above and skips the left-to-right pass.
      return;
    }

    int glyphIndex;
    for (int i = start; i < end; i++)
    {
      glyphIndex = bmFont.getGlyphIndex(text.charAt(i));
      if (glyphIndex != -1)
      {
        x += advanceStep * glyphStepX;
        y += advanceStep * glyphStepY;
        SpriteRenderer.draw(bmFont.glyphIds[glyphIndex], x, y, false, rotation, color, scaleX, scaleY);
        // Next step is the width of the character plus spacing

        advanceStep = bmFont.advances[glyphIndex] + bmFont.charSpacing;
      }
      // If undefined just add space as a placeholder
      else
      {
        // A newline cancels the spacing added next, so it adds no width; other missing characters
        // add a space width.
        advanceStep = (text.charAt(i) == '\n') ?
                      advanceStep - bmFont.charSpacing
                    : advanceStep + bmFont.spaceWidth;
        advanceStep += bmFont.charSpacing;
      }

    }
  }

  /**
   * Returns null when the font handle is unknown; each entry runs from one break to the next, the
   * last to the end of the text.
   */
  public static String[] wrapText(float width, String text, int fontHandle, float scale)
  {
    BitmapFont bmFont = getFont(fontHandle);
    if (bmFont != null)
    {
      int [] lineBreaks = findLineBreaks(width, text, fontHandle, scale);

      String [] wrappedText = null;

      if (lineBreaks != null)
      {
        wrappedText = new String [lineBreaks.length];
        for (int i = 0; i < lineBreaks.length; i++)
        {
          if (i == lineBreaks.length - 1)
          {
            wrappedText[i] = Strings.substringFrom(text, lineBreaks[i]);
          }
          else
          {
            wrappedText[i] = Strings.substringLength(text, lineBreaks[i], lineBreaks[i + 1] - lineBreaks[i]);
          }
        }
      }
      return wrappedText;
    }
    return null;
  }

  /**
   * Returns start offsets of each wrapped line, or null for an unknown font or if breaks exceed
   * the text length.
   */
  public static int [] findLineBreaks(float width, String text, int fontHandle, float scale)
  {
    BitmapFont bmFont = getFont(fontHandle);
    if (bmFont != null)
    {
      int maxStrings = text.length();
      int [] lineBreaks = new int [maxStrings];
      boolean processText = false;
      int lineBreakCount = 0;
      int newlines = 0;
      int totalCharCount = 0;
      boolean isNewline = true;

      while (totalCharCount < maxStrings)
      {
        // Leading spaces and newlines are skipped; only text characters begin a new line.
        switch (text.charAt(totalCharCount))
        {
          case ' ':
          {
            totalCharCount++;
            break;
          }
          case '\n':
          {
            // A further newline after a line of text starts an empty line
            if (!isNewline && newlines > 0)
            {
              if (lineBreakCount >= lineBreaks.length)
              {
                return null;
              }
              lineBreaks[lineBreakCount++] = totalCharCount;
            }
            totalCharCount++;
            newlines++;
            break;
          }
          default:
          {
            newlines = 0;
            processText = true;
            break;
          }
        }

        if (processText)
        {
          processText = false;

          // Find how far the line reaches at the given width
          int charCount = fitCharCount(fontHandle, width, text, scale, totalCharCount, -1, false);
          int endIdx = totalCharCount + charCount;
          if (endIdx > maxStrings)
          {
            endIdx = maxStrings;
          }
          int spaceIdx = -1;
          int charIdx = totalCharCount;
          // Look for spaces and newlines as break points
          while (charIdx < endIdx)
          {
            // A newline in range ends the line at once; otherwise the last space seen is the
            // break.
            if (text.charAt(charIdx) == '\n')
            {
              spaceIdx = charIdx;
              break;
            }
            else if (text.charAt(charIdx) == ' ')
            {
              spaceIdx = charIdx;
            }
            charIdx++;
          }

          // Break at the end of the range if it reaches the end of the text,
          // no break point was found or the range ends on a space
          if (charIdx >= maxStrings || spaceIdx <= 0 || text.charAt(charIdx) == ' ')
          {
            spaceIdx = charIdx;
          }

          // Very long texts stop after this line
          if (spaceIdx >= 99999)
          {
            maxStrings = 0;
            spaceIdx = 99999;
          }
          if (totalCharCount > spaceIdx)
          {
            totalCharCount = spaceIdx;
          }
          if (lineBreakCount >= lineBreaks.length)
          {
            return null;
          }
          lineBreaks[lineBreakCount++] = totalCharCount;
          totalCharCount = spaceIdx;
          isNewline = false;
        }
      }
      // Copies only the used entries so the result length equals the line count.
      int [] trimmedBreaks = new int [lineBreakCount];
      for (int i = 0; i < lineBreakCount; i++)
      {
        trimmedBreaks[i] = lineBreaks[i];
      }
      return trimmedBreaks;
    }
    return null;
  }

  public static BitmapFont getFont(int handle)
  {
    return fontManager.get(handle);
  }

  public static IntRefMap fontManager;
}
