/**
 * Halves the difference of two ints for centering, e.g. (240 - 100) >> 1 = 70.
 */
public final class MathUtil
{
    public static final int halfDifference(int outer, int inner) {

        return outer - inner >> 1;
    }
}
