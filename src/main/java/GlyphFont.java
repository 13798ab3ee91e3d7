/*
 * Represents one contiguous range of character codes drawn from a grid sheet. The constructor
 * divides the image into equal cells, and each code maps to a cell by its offset from firstChar,
 * read row by row. Advance widths per code come from the given array.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A glyph set that reads characters from a sprite sheet.
 */
public final class GlyphFont
{
  private Image image;
  private int[] widths;
  private int columns;
  private int cellWidth;
  private int cellHeight;
  private int firstChar;
  private int lastChar;

  public GlyphFont(Image image, int[] widths, int firstChar, int lastChar, int rows, int columns)
  {
    this.image = image;
    this.firstChar = firstChar;
    this.lastChar = lastChar;
    this.columns = columns;
    this.widths = widths;

    // Integer division, so a 160-pixel sheet in 20 columns gives 8-pixel cells.
    cellWidth = image.getWidth() / columns;
    cellHeight = image.getHeight() / rows;
  }

  public final boolean inRange(char c)
  {
    return (c >= firstChar) && (c <= lastChar);
  }

  public final int widthOf(char c)
  {
    if ((c >= firstChar) && (c <= lastChar)) {
      return widths[(c - firstChar)];
    }
    // Codes outside the range advance by half a cell and draw nothing.
    return cellWidth >>> 1;
  }

  public final int getCellHeight()
  {
    return cellHeight;
  }

  /**
   * Scratch fields reused on each drawGlyph call.
   */
  int index;
  int row;
  int column;

  public final void drawGlyph(Graphics g, int x, int y, char c)
  {
    if ((c >= firstChar) && (c <= lastChar)) {
      // With 20 columns, 'A' (65) from firstChar 33 gives index 32, row 1, column 12.
      index = c - firstChar;
      row = (index / columns);
      column = (index % columns);
      // The clip exposes one cell, and the sheet is shifted so that cell lands at x, y.
      g.setClip(x, y, widthOf(c), getCellHeight());
      g.drawImage(image, x - column * cellWidth, y - row * cellHeight, Graphics.TOP | Graphics.LEFT);
    }
  }
}
