/*
 * Draws and measures text across up to three bitmap fonts, using for each character the first
 * added font that contains it and falling back to the first font otherwise. Widths come from the
 * same lookup as drawing, so measured strings line up with what is drawn. drawString keeps a
 * current font from one character to the next and ends by resetting the clip to the size given to
 * setScreenSize, which is zero until that is called.
 */
import javax.microedition.lcdui.Graphics;

public final class FontSet {
    private BitmapFont[] fonts = new BitmapFont[3];
    private int fontCount = 0;
    private BitmapFont currentFont = null;

    private static int screenWidth = 0, screenHeight = 0;

    public final void addFont(BitmapFont font) {
        // Fonts past the third are dropped, and each accepted add points currentFont back at the
        // first font.
        if (fontCount < 3) {
            fonts[fontCount++] = font;
            currentFont = fonts[0];
        }
    }

    public final static void setScreenSize(int w, int h) {
        screenWidth = w;
        screenHeight = h;
    }

    public final int charWidth(char ch) {
        return fonts[fontIndexOf(ch)].charWidth(ch);
    }
    public final int charHeight(char ch) {
        return fonts[fontIndexOf(ch)].charHeight(ch);
    }

    public final int stringWidth(String str) {
        int i = 0;
        int count = str.length();
        int totalFontW = 0;
        while (count-- > 0) {
            totalFontW += charWidth(str.charAt(i++));
        }
        return totalFontW;
    }

    public final int stringHeight(String str) {
        // The string must be non-empty; its height is taken from the font of the first character
        // alone.
        return charHeight(str.charAt(0));
    }

    private final int fontIndexOf(char ch) {
        for (int i = 0; i < fontCount; i++) {
            if (fonts[i].contains(ch)) {
                return i;
            }
        }
        return 0;
    }

    private final void selectFont(char ch) {
        for (int i = 0; i < fontCount; i++) {
            if (fonts[i].contains(ch)) {
                currentFont = fonts[i];
                return;
            }
        }
        currentFont = fonts[0];
    }

    private final void drawChar(Graphics g, int x, int y, char ch) {
        // The current font is kept while consecutive characters stay in it, so the search runs
        // only when the script changes.
        if (!currentFont.contains(ch)) {
            selectFont(ch);
        }
        currentFont.drawChar(g, x, y, ch);
    }

    public final void drawString(Graphics g, int x, int y, String str) {
        int i = 0;
        int count = str.length();
        while (i < count) {
            drawChar(g, x, y, str.charAt(i));
            x += charWidth(str.charAt(i++));
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }
}
