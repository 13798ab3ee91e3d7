/*
 * Loads key/value string pairs from a bundled resource chosen by the first two characters of a
 * language code. If that resource cannot be opened, the English bundle is loaded instead. Lookups
 * are then served from the table.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class LocalizedStrings
{
  private Hashtable strings = new Hashtable();

  public LocalizedStrings(String code)
  {
    if (code != null)
    {
      // For example, "en-US" becomes "en", which selects en.res.
      code = code.substring(0, 2);
    }
    else
    {
      code = "en";
    }
    if (!loadBundle(ResourceLoader.languagePath(code + ".res")))
    {
      loadBundle(ResourceLoader.languagePath("en.res"));
    }
  }

  @SuppressWarnings("unchecked")
private final boolean loadBundle(String path)
  {
    InputStream stream;
    if ( (stream = this.getClass().getResourceAsStream(path)) == null)
    {
      return false;
    }
    try
    {
      DataInputStream inputStream = new DataInputStream(stream);
      String key;
      String value;
      while ( (key = inputStream.readUTF()) != null &&
              (value = inputStream.readUTF()) != null)
      {
        // A later duplicate key replaces the earlier value.
        strings.put(key, value);
      }
    }
    catch (EOFException e)
    {
      // Reaching the end of the stream is how the loop normally ends; a trailing key with no value
      // is dropped.
      return true;
    }
    catch (IOException ioError)
    {
      ioError.printStackTrace();
    }
    // After other read errors, the pairs read so far are kept and the bundle still counts as
    // loaded, so no fallback happens.
    return true;
  }

  public final String getString(String key)
  {
    String value;
    if ( (value = (String) strings.get(key)) == null)
    {
      System.err.println("Key not found: " + key);
      return "NOTFOUND";
    }
    return value;
  }
}
