/**
 * Shifts a - b right by one, so odd differences round down: 2 and 7 give -3.
 */
public final class IntMath
{
  public static int halfDifference(int a, int b)
  {
    return a - b >> 1;
  }
}
