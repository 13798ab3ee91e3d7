/*
 * Shows two intro images centered on a black background, then hands over to the menu. start begins
 * stage 1, and from then on each timer expiry or key press calls advanceIntro. That method cancels
 * the pending timer and moves to the next stage with a fresh one-shot timer, 2 s for the first
 * image and 10 s for the second. After the second image it shows the menu and drops both images.
 * paint reads images[introStage - 1], so it expects introStage to be 1 or 2.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Canvas {

	private final Application app;
	private int introStage = 0;
	private Image[] images = new Image[2];
	private boolean finished = false;
	public static Image logo = null;
	private Timer timer = new Timer();

	public SplashScreen(Application app) {

		this.app = app;
		int slot = 0;
		do {
			images[slot] = ResourceLoader.loadIntroImage("intro_" + (slot + 1));
			Application.log("Loaded intro_" + (slot + 1));
			slot++;
		} while (slot < 2);
	}

	private final void advanceIntro() {

		// Cancelling first stops a pending tick from advancing again after a key press has already
		// moved the stage.
		if (timer != null) {
			timer.cancel();
		}

		if (introStage < 2) {

			introStage++;
			timer = new Timer();
			TimerTask task = new TimerTask() {

				public final void run() {

					SplashScreen.onTimerTick(SplashScreen.this);
				}
			};

			timer.schedule(task, introStage == 1 ? 2000L : 10000L);
			repaint();
			serviceRepaints();
		} else {
			finished = true;
			finish();
		}
	}

	public final void start() {

		if (introStage == 0) {
			advanceIntro();
		}
	}

	private final void finish() {

		timer = null;
		app.showMenu();

		int slot = 0;
		do {
			images[slot] = null;
			slot++;
		} while (slot < 2);
	}

	public final synchronized void paint(Graphics g) {

		Image picture = images[introStage - 1];
		int imgWidth = picture.getWidth();
		int imgHeight = picture.getHeight();
		int screenWidth = getWidth();
		int screenHeight = getHeight();

		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(picture, MathUtil.halfDifference(screenWidth, imgWidth),
				MathUtil.halfDifference(screenHeight, imgHeight), Graphics.TOP | Graphics.LEFT);
	}

	public final void keyPressed(int keyCode) {

		if (!finished) {
			advanceIntro();
		} else {
			finish();
		}
	}

	public static final void onTimerTick(SplashScreen splash) {

		splash.advanceIntro();
	}
}
