import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
* SettingsStore is a container for the application settings and it
* is responsible to update it in the RecordStore.
*/
public final class SettingsStore
{
	private SettingsStore() {}

	/** Data we'll store in the RecordStore. */
	private static final byte[] flagBytes = {0x54, 0x46, 0x01};

	/** Settings RecordStore */
	private static RecordStore recordStore = null;

	/** Opens record store */
	private static void openStore() throws RecordStoreException
	{
		// Open record store - create if needed
		if (recordStore==null)
			recordStore = RecordStore.openRecordStore("Settings", true);
		// Records get IDs 1, 2 and 3 in creation order, which are the sound, vibration and level
		// IDs used below. The level default is flagBytes[2], which is 1 until a level is written
		// in this run.
		if (recordStore.getNumRecords()==0)
        {
			// Add default settings
			recordStore.addRecord(flagBytes, 0, 1);  // Sound On
			recordStore.addRecord(flagBytes, 0, 1);  // Vibration On
			recordStore.addRecord(flagBytes, 2, 1);  // Levels
        }
	}

	/** Close record store */
	private static void closeStore() throws RecordStoreException
	{
		// Write and close record store
		if (recordStore!=null)
        {
			recordStore.closeRecordStore();
			recordStore = null;
        }
	}

	/** Tells whether the game sound may be played */
	public static boolean isSoundEnabled()
	{
		try
        {
			// Any failure, including a bad ID, reads as disabled.
			return readSetting(1);
        }
		catch (Exception e)
        {
			return false;
        }
	}

	/** Tells whether the device vibration may be used */
	public static boolean isVibrationEnabled()
	{
		try
        {
			return readSetting(2);
        }
		catch (Exception e)
        {
			return false;
        }
	}

	/** Get number latest reached level */
	public static int getLevelNumber() throws RecordStoreException
	{
		openStore();
		byte level;
		// getRecord returns null for an empty record, hence the default of 1. The byte is signed,
		// so levels above 127 read back negative.
		byte bytes[] = recordStore.getRecord(3);
		if (bytes!=null)
        {
			level = bytes[0]; // First byte stores level
        }
		else
        {
			level = 1;        // Default level number
        }
		// The store is opened and closed on every access; no handle stays open between calls.
		closeStore();
		Application.log("getLevelNumber...  "+level);
		return level;
	}

	/** Sets setting's value. */
	public static void setSoundEnabled(boolean enabled)
	{
		try
        {
			writeSetting(1, enabled, 1);
        }
		catch (Exception e)
        {
			e.printStackTrace();
        }
	}

	/** Sets setting's value. */
	public static void setVibrationEnabled(boolean enabled)
	{
		try
        {
			writeSetting(2, enabled, 1);
        }
		catch (Exception e)
        {
			e.printStackTrace();
        }
	}

	/** Store latest finished level */
	public static void storeLevelNumber(int level)
	{
		try
        {
			// Only a higher level is written, and writing it makes GameScreen show the saved
			// message.
			if (level>getLevelNumber())
            {
				writeSetting(3, true, level);
				Application.log("storeLevelNumber...  "+level);
				GameScreen.showWinMessage = true;
            }
		}
		catch (Exception e)
        {
			e.printStackTrace();
        }
	}

	/** Writes setting's value. */
	private static void writeSetting(int which, boolean newValue, int lvl)
        throws RecordStoreException
	{
		openStore();
		switch (which)
        {
			case 1:
			case 2:
                if (newValue)
                    recordStore.setRecord(which, flagBytes, 0, 1);
                else
                    recordStore.setRecord(which, flagBytes, 1, 1);
				break;
			case 3:
                // This overwrites the shared array, so later default creation also uses this
                // level.
                flagBytes[2] = (byte)lvl;
                recordStore.setRecord(which, flagBytes, 2, 1);
				break;
			default:
				// Closed before throwing so the handle is released.
				closeStore();
				throw new IllegalArgumentException("SettingsStore.set - invalid id: " + which);
        }
        closeStore();
	}

	/** Reads setting's value. */
	private static boolean readSetting(int which) throws RecordStoreException
	{
		openStore();
		switch (which)
        {
			case 1:
			case 2:
                break;
			default:
				closeStore();
				throw new IllegalArgumentException("SettingsStore.get - invalid id: " + which);
        }

        boolean value = false;
        byte[] storeBytes = recordStore.getRecord(which);
        // Anything other than a single byte equal to the "on" value reads as false.
        if (storeBytes!=null&&storeBytes.length==1)
            value = (storeBytes[0]==flagBytes[0]);

        closeStore();
        return value;
	}
}
