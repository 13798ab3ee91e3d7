/*
 * Loads key and value strings for the device language and serves lookups from them. The
 * constructor takes the first two letters of the locale, defaulting to en, and loads en.res when
 * that bundle is missing. Pairs go into one static table shared by all instances, so a later pair
 * with the same key replaces an earlier one.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class Strings
{
  private static Hashtable table = new Hashtable();

  public Strings(String locale) {
    String lang;

    if (locale != null) {
      // Expects at least two characters; en-US gives en.
      lang = locale.substring(0, 2);
    } else {
      lang = "en";
    }

    if (!loadBundle(Assets.langPath(lang + ".res"))) {
      loadBundle(Assets.langPath("en.res"));
    }
  }

  private boolean loadBundle(String resourcePath)
  {
    InputStream resourceStream;
    if ((resourceStream = getClass().getResourceAsStream(resourcePath)) == null) {
      return false;
    }
    try
    {
      DataInputStream dis = new DataInputStream(resourceStream);

      String key;
      String value;
      // readUTF never returns null, so the loop ends only when EOFException is thrown at end of
      // stream, and a trailing key with no value is dropped.
      while (((key = dis.readUTF()) != null) &&
        ((value = dis.readUTF()) != null))
      {
        table.put(key, value);
      }
    }
    catch (EOFException e)
    {
      return true;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    // Also returns true after other read errors, keeping the pairs already read and skipping the
    // English fallback.
    return true;
  }

  public static String get(String key)
  {
    String result;
    if ((result = (String)table.get(key)) == null)
    {
      System.err.println("Key not found: " + key);
      // A missing key yields placeholder text rather than null, so callers can use the result
      // directly.
      return "NOTFOUND";
    }
    return result;
  }
}
