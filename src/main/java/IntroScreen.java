import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows two intro images in turn, then hands over to the main menu.
 */
public final class IntroScreen extends FullCanvas
{
	private final Application app;
	private Timer introTimer = null;
	private int introIndex = 0;
	private Image[] introImages = new Image[2];

	/* Indicates that the intro has finished and the main menu is about
	to be shown.  After this becomes true, the next keypress will cause
	the application to leave the intro and go to the main menu. */
	private boolean introFinished = false;

	/**
	Intro class constructor.
	*/
	public IntroScreen(Application app)
	{
		Application.log("IntroScreen constructor...");
		this.app = app;
		// Load intro images
		int i = 0;
		while (i<2)
		{
			// i++ runs before the name is built, so slot 0 gets "intro_1" and slot 1 gets
			// "intro_2".
			introImages[i++] = Assets.loadSpriteSafe("intro_"+i);
			Application.log("Loaded intro_"+i);
		}
	}

	/** Starts the intro sequence if it has not started yet. */
	public final void advance()
	{
		// Only the first call starts the sequence; once introIndex is above 0, later calls do
		// nothing.
		if (introIndex==0) showNextIntro();
	}

	/**  Gets called by the timer to advance the state or finish showing intro. */
	private void showNextIntro()
	{
		// Cancelling first keeps a timer from an earlier image from firing after a key has already
		// advanced.
		if (introTimer != null) introTimer.cancel();

		/* Was the last one already shown? */
		if (introIndex<2)
		{
			introIndex++; // Next intro image...
		}
		else
		{
			introFinished = true;
			finishIntro();
			return;
		}

		// Start a time for the next one.
		introTimer = new Timer();
		TimerTask timerTask = new TimerTask()
		{
			public final void run()
			{
				showNextIntro();
			}
		};
		// The first image stays 3 s, the second 15 s.
		introTimer.schedule(timerTask, introIndex==1?3000:15000);
		repaint();
		serviceRepaints();
	}

	/**  Called when the intro has finished. */
	private void finishIntro()
	{
		introTimer = null;
		app.showMenu();
		/* Make intro images available for garbage collection. */
		int i = 0;
		while (i<2)
		{
			introImages[i++] = null;
		}
	}

	/**  Paints current intro image. */
	public final synchronized void paint(Graphics gc)
	{
		// introIndex must be 1 or 2 here, so paint relies on advance() having run first.
		Image introImage = introImages[introIndex-1];
		int imgWidth  = introImage.getWidth();
		int imgHeight = introImage.getHeight();
		// Draw background...
		int w = getWidth();
		int h = getHeight();
		gc.setColor(0x000000);
		gc.fillRect(0, 0, w, h);
		// Draw intro image...
		gc.drawImage(introImage, IntMath.halfDifference(w, imgWidth),
			IntMath.halfDifference(h, imgHeight), Graphics.TOP | Graphics.LEFT);
	}

	/** Handles skipping of intro via key-presses. */
	public final void keyPressed(int keyCode)
	{
		if (!introFinished) showNextIntro();
		else finishIntro();
	}
}
