/**
 * Holds a start and end integer pair together with one character.
 */
public final class CharEntry {
    public int start;
    public int end;
    public char ch; //one character only

    public CharEntry(int start, int end, char ch) {
        this.start = start;
        this.end = end;
        this.ch = ch;
    }
}
