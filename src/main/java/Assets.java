/*
 * Loads PNG resources from fixed folders under /res and keeps two static tables: eleven sprite
 * animations indexed by slot, and one font renderer. loadAll fills both once. getSprite hands out
 * copies so each caller gets its own animation, while getFont returns the shared renderer.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Asset loader for sprites and fonts.
 */
public final class Assets
{
  /**
   * Slot numbers are the ids callers pass to getSprite; Monster asks for 6 and 8, and PlayerMover
   * passes its type digit.
   */
  private static Animation[] sprites = new Animation[11];
  private static FontRenderer[] fonts = new FontRenderer[1];

  public static String langPath(String filename)
  {
    return "/res/lang/" + filename;
  }

  public static Image loadSprite(String name)
      throws IOException
  {
    return Image.createImage("/res/spr/" + name + ".png");
  }

  private static Image loadFont(String name)
      throws IOException
  {
    return Image.createImage("/res/font/" + name + ".png");
  }

  private static Animation newSprite(String name, int cols, int rows)
  {
    return new Animation(name, cols, rows);
  }

  public static Image loadSpriteSafe(String name)
  {
    try
    {
      return loadSprite(name);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public static void loadAll()
  {
    // Any exception during setup is swallowed, so slots not reached stay null.
    try
    {
      initSprites();
    }
    catch (Exception e)
    {
    }
  }

  private static void initSprites()
  {
    // The two numbers are passed to Animation as cols and rows of the sheet; bomber is 3 by 4,
    // twelve frames.
    sprites[0]  = newSprite("bomber",      3, 4);
    sprites[1]  = newSprite("monster3",    3, 3);
    sprites[2]  = newSprite("monster2",    3, 3);
    sprites[3]  = newSprite("monster",     3, 3);
    sprites[4]  = newSprite("monster4",    3, 3);
    sprites[5]  = newSprite("monster5",    3, 3);
    sprites[6]  = newSprite("bomb_fire",   4, 1);
    sprites[7]  = newSprite("level",       10, 1);
    sprites[8]  = newSprite("boom",        7, 1);
    sprites[9]  = newSprite("alternative", 4, 1);
    sprites[10] = newSprite("door",        1, 1);

    fonts[0] = buildFont("big");
  }

  private static FontRenderer buildFont(String fontName)
  {
    FontRenderer renderer = new FontRenderer();

    if (fontName == "big")
    {
      int[] enWidths = {4, 5, 1, 1, 1, 1, 1, 1, 1, 1, 8, 5, 8, 4, 6, 8, 5, 8, 7, 8,
                   7, 8, 7, 8, 8, 4, 4, 1, 7, 1, 7, 1, 9, 8, 8, 8, 7, 7, 8, 8,
                   4, 7, 8, 7, 9, 9, 9, 7, 9, 8, 7, 8, 8, 9, 9, 9, 8, 8};

      int[] ruWidths = {9, 8, 8, 7, 9, 7, 9, 7, 8, 8, 8, 8, 9, 8, 9, 8,
                   7, 8, 8, 8, 9, 9, 9, 8, 8, 8, 8, 9, 7, 7, 9, 8};

      try
      {
        // The English sheet covers codes 33 to 90, 58 glyphs in 3 rows of 20, and the Cyrillic one
        // covers 1040 to 1071, 32 glyphs in 2 rows of 16; each widths array has one entry per
        // code.
        renderer.addSet(new GlyphFont(loadFont("en/font_big"), enWidths, 33, 90, 3, 20));
        renderer.addSet(new GlyphFont(loadFont("ru/font_big"), ruWidths, 1040, 1071, 2, 16));
      }
      catch (IOException e)
      {
        // A failed load leaves the renderer with fewer sets, or none.
        e.printStackTrace();
      }
    }
    return renderer;
  }

  public static Animation getSprite(int id)
  {
    return sprites[id].copy();
  }

  public static FontRenderer getFont(int id)
  {
    return fonts[id];
  }
}
