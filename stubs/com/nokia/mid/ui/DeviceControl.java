package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's DeviceControl: the emulator has no vibra, so both calls do
 * nothing.
 */
public class DeviceControl
{
	public static void startVibra(int frequency, long duration)
	{
	}

	public static void stopVibra()
	{
	}
}
