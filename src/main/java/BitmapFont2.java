/*
 * Draws proportional text from a glyph sheet laid out row by row in equal cells, for character
 * codes from firstChar through lastChar. charWidth gives each glyph's advance from the widths
 * array, and drawChar clips to that width so the neighbouring glyphs on the sheet stay hidden.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont2
{
    private Image sheet;
    private int[] charWidths;
    private int firstChar;
    private int lastChar;
    private int rowCount;
    private int columnCount;
    private int cellWidth;
    private int cellHeight;
    public int charIndex;
    public int charRow;
    public int charColumn;

    public BitmapFont2(Image image, int[] widths, int startChar, int endChar, int rows, int cols)
    {
        sheet = image;
        firstChar = startChar;
        lastChar = endChar;
        rowCount = rows;
        columnCount = cols;
        charWidths = widths;
        cellWidth = image.getWidth() / cols;
        cellHeight = image.getHeight() / rows;
    }

    public boolean inRange(char c)
    {
        return c >= firstChar && c <= lastChar;
    }

    public int charWidth(char c)
    {
        // widths needs one entry per code in range, indexed from firstChar; codes outside the
        // range get half a cell width.
        if (c >= firstChar && c <= lastChar)
        {
            return charWidths[c - firstChar];
        } else
        {
            return cellWidth >>> 1;
        }
    }

    public int getCellHeight(char c)
    {
        return cellHeight;
    }

    public void drawChar(Graphics g, int x, int y, char c)
    {
        if (c <  firstChar || c > lastChar) return;
            // Glyphs fill the grid left to right: with firstChar 32 and 16 columns, 'A' (65) is
            // index 33, so row 2, column 1.
            charIndex = c - firstChar;
            charRow = charIndex / columnCount;
            charColumn = charIndex % columnCount;
            g.setClip(x, y, charWidth(c), getCellHeight(c));
            // Shifts the whole sheet so the glyph lands at x,y.
            g.drawImage(sheet, x - charColumn * cellWidth, y - charRow * cellHeight, Graphics.TOP | Graphics.LEFT);
    }
}
