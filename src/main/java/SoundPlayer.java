/*
 * Plays fixed tone sequences through one shared Nokia Sound object and vibration through
 * DeviceControl. Each public play method hands its byte array and a priority to playSound: intro
 * 1, bomb drop and pick-up 2, explosion 3, death 4, level done 5, game over and game done 6.
 * silence sets muted and stops playback until unmute clears it, and a SettingsStore flag also
 * gates playback.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

public final class SoundPlayer {
	/**
	 * Kept between calls; replaced with a new object whenever it is not playing.
	 */
	private static Sound sound = null;
	/**
	 * Priority of the sound last started; compared only while that sound is still playing.
	 */
	private static int soundPriority = 0;
	private static boolean muted = false;

	private final static byte introTune[] =
		{2,74,58,64,4,0,-19,26,77,-124,24,-125,-116,73,36,32,-45,14,49,36,-104,77,-124,24,-125,-116,73,36,32,
		-46,82,77,-124,24,-125,-116,73,36,32,-45,14,49,36,-104,77,-124,24,-125,-116,73,36,32,-29,14,49,36,-104,
		65,-122,24,97,-124,-40,97,-122,-104,113,-124,-40,65,-124,-40,97,-122,-104,113,-122,-104,97,-124,-40,
		65,8,56,-60,-109,97,6,32,-29,18,77,-120,56,-60,-107,97,54,32,-29,18,85,-124,-40,-125,-119,32,-62,20,
		73,102,16,-95,10,19,-119,8,21,-119,8,22,97,10,19,-118,13,84,-123,18,77,-92,24,66,8,57,18,12,33,68,-107,
		97,6,32,-29,72,32,-123,13,32,-45,18,69,-124,24,77,0,0};

	private final static byte deathTone[] =
		{2,74,58,-128,64,1,82,72,45,2,113,73,24,32,-44,18,114,0,0};

	private final static byte levelDoneTune[] =
		{2,74,58,64,4,0,31,24,-77,116,41,83,53,41,85,27,-87,122,36,-36,10,85,6,-24,94,0,0};

	private final static byte explosionTone[] =
		{2,74,58,64,4,0,13,36,-126,80,41,2,-48,39,16,0};

	private final static byte gameOverTune[] =
		{2,74,58,64,4,0,35,26,-125,113,52,-110,16,33,67,21,42,-126,16,33,66,80,33,2,101,32,-62,112,33,2,113,0};

	private final static byte gameDoneTune[] =
		{2,74,58,64,4,0,99,20,78,-124,32,66,-124,-24,78,-123,88,70,-92,32,66,-124,-48,66,4,40,78,-92,32,66,-123,-112,
		 86,-92,-22,70,-88,53,66,20,73,52,16,65,58,16,-127,10,19,-95,58,16,-95,86,17,-87,8,16,-95,52,16,97,58,-112,
		 -126,13,52,-124,13,85,36,96,90,4,106,77,0,0};

	private final static byte pickUpTone[] =
		{2,74,58,-128,64,0,-13,72,34,-61,76,53,2,-84,34,-64,0};

	private final static byte bombDropTone[] =
		{2,74,58,64,4,0,9,36,-125,112,53,16,0};

	private SoundPlayer() {
	}

	private static synchronized void setMuted(boolean value) {
		muted = value;
	}

	/**
	 * Leaves muted unchanged, so later play calls still sound.
	 */
	public static void stopAll() {
		if(sound != null) {
			sound.stop();
		}
		DeviceControl.stopVibra();
	}

	public static void silence() {
		setMuted(true);
		stopAll();
	}

	public static void unmute() {
		setMuted(false);
	}

	/**
	 * Higher numbers win. A sound of equal or higher priority restarts playback with the new data,
	 * and a lower one is dropped while the current sound is playing.
	 */
	private static void playSound(int priority, byte data[]) {
		if(muted || !SettingsStore.isVibrationEnabled()) {
			return;
		}
		try {
			// A fresh Sound is built when none exists yet or the current one is not playing. Only
			// a playing sound is reused through init and checked against priority.
			if(sound == null || sound.getState() != Sound.SOUND_PLAYING) {
				sound = new Sound(data, 1);
				sound.setGain(128);
				sound.play(1);
				soundPriority = priority;
				return;
			}
			// A sound of lower priority does not interrupt the one playing
			if(priority < soundPriority) {
				return;
			}
			// The playing object is stopped and reloaded with the new data instead of building
			// another Sound.
			sound.stop();
			sound.init(data, 1);
			sound.play(1);
			soundPriority = priority;
			return;
		} catch(Exception ignored) {
		}
		// Reached only when a Sound call throws; zero lets the next sound of any priority take
		// over.
		soundPriority = 0;
	}

	public static void playIntro() {
		playSound(1, introTune);
	}

	public static void playDeath() {
		playSound(4, deathTone);
	}

	public static void playLevelDone() {
		playSound(5, levelDoneTune);
	}

	public static void playExplosion() {
		playSound(3, explosionTone);
	}

	public static void playGameOver() {
		playSound(6, gameOverTune);
	}

	public static void playGameDone() {
		playSound(6, gameDoneTune);
	}

	public static void playBombDrop() {
		playSound(2, bombDropTone);
	}

	public static void playPickUp() {
		playSound(2, pickUpTone);
	}

	/**
	 * Vibration has its own SettingsStore check, separate from muted, and any exception from
	 * DeviceControl is swallowed so callers such as die continue.
	 */
	public static void vibrate() {
		if(SettingsStore.isSoundEnabled()) {
			try {
				DeviceControl.startVibra(100, 300L);
			} catch(Exception ignored) {
			}
		}
	}
}
