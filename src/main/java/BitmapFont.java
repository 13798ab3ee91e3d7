/*
 * Draws characters from a glyph sheet laid out as a grid with one cell per character, starting at
 * firstChar and filled row by row. Cell size comes from dividing the image size by the row and
 * column counts. drawChar finds the glyph's cell, clips to its width and shifts the whole sheet so
 * that cell lands at (x, y). Characters outside the range are not drawn and measure half a cell
 * wide.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
  private Image image;
  private int[] charWidths;
  private int firstChar;
  private int lastChar;
  private int columns;
  private int cellWidth;
  private int cellHeight;
  public int charIndex;
  public int rowIndex;
  public int colIndex;

  public BitmapFont(Image image, int[] charWidths, int firstChar, int lastChar,
                    int rows, int columns)
  {
    this.image = image;
    this.firstChar = firstChar;
    this.lastChar = lastChar;
    this.columns = columns;
    this.charWidths = charWidths;
    this.cellWidth = image.getWidth() / columns;
    this.cellHeight = image.getHeight() / rows;
  }

  public final boolean contains(char ch)
  {
    return (ch >= firstChar) && (ch <= lastChar);
  }

  public final int charWidth(char ch)
  {
    // For example, with a 12-pixel cell an out-of-range character reports width 6.
    return (ch < firstChar) || (ch > lastChar) ? (cellWidth >>> 1) :
        charWidths[ch - firstChar];
  }

  public final int charHeight(char ch)
  {
    return cellHeight;
  }

  public final void drawChar(Graphics graphics, int x, int y, char ch)
  {
    if ((ch < firstChar) || (ch > lastChar))
    {
      return;
    }
    charIndex = ch - firstChar;
    // For example, with firstChar 32 and 16 columns, 'A' (65) has index 33, which is row 2, column
    // 1.
    rowIndex = charIndex / columns;
    colIndex = charIndex % columns;
    // The clip exposes one glyph of the shifted sheet and stays set afterwards.
    graphics.setClip(x, y, charWidth(ch), charHeight(ch));
    graphics.drawImage(image, x - colIndex * cellWidth,
                       y - rowIndex * cellHeight, Graphics.TOP | Graphics.LEFT);
  }
}
