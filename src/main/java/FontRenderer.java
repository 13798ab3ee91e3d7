/*
 * Draws strings from bitmap glyph sheets. For each character it picks the first of up to three
 * GlyphFont sets whose code range holds it, falling back to the first set. Width and height
 * queries use the same lookup as drawing, and drawText resets a screen-sized clip at the end
 * because each glyph draw narrows the clip.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Multi-character-set bitmap text renderer supporting up to 3 font sets.
 */
public final class FontRenderer
{
  private GlyphFont[] glyphSets;
  private int setCount;
  private GlyphFont current;

  /**
   * Static and shared by all renderers; setClip should be called with the screen size first, or
   * drawText leaves a 0 by 0 clip.
   */
  private static int clipWidth = 0;
  private static int clipHeight = 0;

  public FontRenderer()
  {
    glyphSets = new GlyphFont[3];
    setCount = 0;
    current = null;
  }

  public final void addSet(GlyphFont set)
  {
    if (setCount < 3)
    {
      glyphSets[setCount++] = set;
      // Always the first set after any add; later sets are only reached through selectSet.
      current = glyphSets[0];
    }
  }

  public static void setClip(int w, int h)
  {
    clipWidth = w;
    clipHeight = h;
  }

  private int findSet(char c)
  {
    for (int i = 0; i < setCount; i++)
    {
      if (glyphSets[i].inRange(c)) return i;
    }
    return 0;
  }

  private int charAdvance(char c)
  {
    return glyphSets[findSet(c)].widthOf(c);
  }

  private int charHeight(char c)
  {
    return glyphSets[findSet(c)].getCellHeight();
  }

  public final int textWidth(String s)
  {
    // Sum of per-character advances, so characters with widths 4 and 5 give 9.
    int w = 0;
    int pos = 0;
    int len = s.length();
    while (len-- > 0)
    {
      w += charAdvance(s.charAt(pos++));
    }
    return w;
  }

  public final int leadHeight(String s)
  {
    // Looks only at the first character, so the string must not be empty.
    return charHeight(s.charAt(0));
  }

  private void selectSet(char c)
  {
    for (int i = 0; i < setCount; i++)
    {
      if (glyphSets[i].inRange(c))
      {
        current = glyphSets[i];
        return;
      }
    }
    current = glyphSets[0];
  }

  private void drawChar(Graphics g, int x, int y, char c)
  {
    // The sets are rescanned only when the character leaves the current set's range.
    if (!current.inRange(c)) selectSet(c);
    current.drawGlyph(g, x, y, c);
  }

  public final void drawText(Graphics g, int x, int y, String s)
  {
    int len = s.length();
    for (int i = 0; i < len; i++)
    {
      drawChar(g, x, y, s.charAt(i));
      x += charAdvance(s.charAt(i));
    }
    g.setClip(0, 0, clipWidth, clipHeight);
  }
}
