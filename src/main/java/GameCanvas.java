import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game screen: runs the main loop, draws the level, actors and HUD.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandListener {

    /** CLASS ATTRIBUTES DECLARATION... */
    public Application app; //reference to MIDlet
    /**
     * The run loop keeps going only while this field holds the loop's own thread. Setting it to
     * null or to a new thread ends the old loop.
     */
    public Thread thread;
    private Level level; //level manager object
    private Bomber hero; //player sprite object

    public static short[][] tileMap;
    public static boolean running; //run state flag
    public boolean paused; //pause state flag
    public static boolean levelSaved = false;
    private boolean wasShown; //was visible flag (used for auto-pause)

    public static int screenWidth, screenHeight;
    public static int levelWidth, levelHeight; //level size in tiles
    public static Image buffer; //memory buffer for level
    public static Graphics bufferGraphics;
    public static Image hudBuffer;
    public static short tileWidth, tileHeight; //number of tiles on screen (width and height)
    private Image backBuffer = null;
    public static int fontHeight;
    /**
     * Camera offsets are in pixels at 10 per tile, not in tiles.
     */
    public static short cameraX, cameraY; //current level scroll state

    /**
     * Set from any thread by requestRepaint. The run loop turns it into repaint(), and paint
     * clears it only in the running branch.
     */
    private static boolean repaintPending = false;

    public static boolean scrollPending; //should camera be scrolled?
    public static boolean recenterCamera = false; //should camera be recentered?
    public static boolean levelChangePending = false; //should level be changed?
    public static boolean reloadPending = false;
    public static boolean inputEnabled = false;
    public static boolean showLevelIntro = false;

    public static Vector effects; //active effects
    public static Vector monsters; //active monsters
    public static Vector bombs; //active bombs

    private static String message; //message to be printed

    private Command exitCommand = new Command(Strings.get("exit"), Command.EXIT, 1);
    private Command menuCommand = new Command(Strings.get("menu"), Command.SCREEN, 1);

    /**
     * Read once, when the class is first loaded, so the fonts must already be loaded by then.
     */
    public static FontSet font = ResourceLoader.getFont(ResourceLoader.FONT_MAIN);
    private final static int MARGIN = 0;

    /**
     * Class constructor
     *
     * @param startLevel - determines what level to start gameplay at
     */
    public GameCanvas(Application app, int startLevel) {
        Application.log("Game constructor...");

        this.app = app;
        // These fields are static and outlive the previous canvas, so each one is reset here
        // before a new game uses it.
        running = true;
        paused = false;
        wasShown = false;
        inputEnabled = false;
        levelWidth = 0;
        levelHeight = 0;
        cameraX = 0;
        cameraY = 0;
        scrollPending = false;
        effects = new Vector();
        monsters  = new Vector();
        bombs = new Vector();


        requestRepaint();

        screenWidth = getWidth();
        screenHeight = getHeight();
        Application.log("width = " + screenWidth + "   height = "+screenHeight);
        // The HUD row height is taken from the first character of the "life" label.
        fontHeight = font.stringHeight(Strings.get("life"));
        // The level buffer leaves the bottom fontHeight rows free for the HUD strip.
        buffer = Image.createImage(screenWidth, screenHeight - fontHeight);
        bufferGraphics = buffer.getGraphics();
        // Tiles are 10 px, so these count whole tiles on screen. For example, 176x208 with
        // fontHeight 16 gives 17 by 19, and the leftover pixels are handled by the camera clamps.
        tileWidth =  (short)((screenWidth - MARGIN) / 10);
        hudBuffer = Image.createImage(screenWidth, fontHeight);
        tileHeight = (short)((screenHeight - fontHeight) / 10);
        Application.log("windowWidth = "+tileWidth+"   windowHeight = "+tileHeight);
        Application.log("fontHeight = "+fontHeight);
        // drawString resets its clip to this area, which leaves out the HUD row.
        FontSet.setScreenSize(screenWidth, screenHeight - fontHeight);

        level = new Level(startLevel);
        hero = new Bomber();

        // Only without platform double buffering: paint then draws into backBuffer and copies it
        // to the screen at the end.
        if (!isDoubleBuffered()) {
            backBuffer = Image.createImage(screenWidth, screenHeight);
        }

        addCommand(exitCommand);
        addCommand(menuCommand);
        setCommandListener(this);

        repaint();

    }

    public final void commandAction(Command command, Displayable screen) {
        if (command == exitCommand) {
            app.quit();
        } else if (command == menuCommand) {
            // Passes whether a game is still in progress.
            app.setMenuState(running);
        }
    }

    /**
     * Thread runner method
     *
     * Contains main loop, calls level, bomber and monster manager objects
     * to perform animation and tracks state.
     */
    public final void run() {

        Thread runner = Thread.currentThread();

        Application.log("Run method...");

        // stop nulls thread and start replaces it; either one ends this loop after the current
        // frame.
        while (runner == thread) {
            try {
                long delta = System.currentTimeMillis();
                synchronized (this) {

                    if (repaintPending) {
                        repaint();
                    }

                    // Runs on every frame while the flag stays set. Loading also redraws the HUD
                    // and stops all sound.
                    if (levelChangePending) {
                        level.loadLevel(Level.stage);
                        drawHud();
                        SoundPlayer.stopAll();
                    }

                    if (running) {
                        if (!paused) {
                            // Pauses only when the screen was shown and then hidden, not before it
                            // is first displayed.
                            if (isShown()) {
                                wasShown = true;
                                hero.update();
                                // mode 5: dying, mode 7: winning
                                if (Bomber.mode != 5 && Bomber.mode != 7) {
                                    for (byte j = 0; j < effects.size(); j++) {
                                        ((Monster) effects.elementAt(j)).update();
                                    }
                                    for (byte i = 0; i < monsters.size(); i++) {
                                        ((Actor) monsters.elementAt(i)).update();
                                    }
                                }

                                // Any camera move makes the level buffer stale, so a full redraw
                                // is forced below.
                                if (scrollPending) {
                                    scrollPending = false;
                                    scrollCamera();
                                    reloadPending = true;
                                }

                                if (reloadPending) {
                                    level.drawLevel();
                                    drawHud();
                                    reloadPending = false;
                                }
                            } else if (wasShown) {
                                pause();
                            }
                        }
                    } else if (Bomber.mode == 5 || Level.stage > 15) {
                        pause();
                    }

                    // Target frame time is 1000/20 = 50 ms. If a frame took 12 ms, the loop waits
                    // 38 ms; if it overran, it only yields.
                    delta = (1000 / 20) - (System.currentTimeMillis() - delta);

                    if (delta > 0) {
                        synchronized (this) {
                            // wait releases this monitor, so the synchronized paint and keyPressed
                            // can run during the gap.
                            this.wait(delta);
                        }
                    } else {
                        Thread.yield();
                    }

                }
            } catch (InterruptedException ex) {
            }
        }
        // Drops the large images once stop has ended the game. A loop replaced by start(), or one
        // outlived by a new game, leaves them to the new loop.
        if (thread != null || running) return;
        hudBuffer = null;
        buffer = null;
        backBuffer = null;
        level = null;
        hero = null;
        tileMap = null;
    }

    /**
     * Method to handle screen refreshment
     *
     * @param g - hardware graphics context
     */
    public final synchronized void paint(Graphics g) {

        // hw keeps the real context while g is pointed at backBuffer.
        Graphics hw = null;
        if (backBuffer != null) {
            hw = g;
            g = backBuffer.getGraphics();
        }

        if (running) {
            g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            // draw effects and monsters
            for (int i = 0; i < effects.size(); i++) {
                ((Monster) effects.elementAt(i)).render(g);
            }

            for (int i = 0; i < monsters.size(); i++) {
                Actor monster = (Actor) monsters.elementAt(i);
                Level.monster = monster;
                Level.drawTile(monster.tileX, monster.tileY, g, 256, monster.offsetX, monster.offsetY);
            }

            // pause message
            if (paused && !showLevelIntro) {
                setMessage(Strings.get("paused"));
                font.drawString(g, MathUtil.halfDifference(screenWidth, font.stringWidth(message)), screenHeight >> 1, message);
            }

            // Outside the win mode, enabled input keeps actionPending set, so the win message below
            // appears only once actionPending is false.
            if (Bomber.mode != 7 && inputEnabled) {
                hero.actionPending = true;
            }

            // level won
            if (Bomber.mode == 7 && !hero.actionPending) {
                setMessage(Strings.get("winner"));
                // Block height for three rows with 2 px gaps; the lines below step down by
                // fontHeight + 2.
                int top = MathUtil.halfDifference(screenHeight, fontHeight * 3 + 6);
                font.drawString(g, MathUtil.halfDifference(screenWidth, font.stringWidth(message)), top, message);
                // The "saved" line is shown once, then the flag is cleared.
                if (Level.stage < 15 && levelSaved) {
                    setMessage(Strings.get("saved"));
                    font.drawString(g, MathUtil.halfDifference(screenWidth, font.stringWidth(message)), top + fontHeight + 2, message);
                    levelSaved = false;
                }

            }


            // bomber died
            if (Bomber.mode == 5) {
                setMessage(Strings.get("bombmax_die"));
                font.drawString(g, MathUtil.halfDifference(screenWidth, font.stringWidth(message)), screenHeight >> 1, message);
            } else if (hero.actionPending) {
                    Level.drawTile(Bomber.posX, Bomber.posY, g, 1, Bomber.offsetX,
                            Bomber.offsetY);
                    //background tile for flooding tile
                    if ((tileMap[Bomber.posY][Bomber.posX] & 0x40) != 0 &&
                            (Bomber.direction == 0 || Bomber.direction == 2) &&
                            Bomber.posX < levelWidth - 2 &&
                            (tileMap[Bomber.posY][Bomber.posX + 1] & 6) != 0) {
                        // A 5x10 strip just left of the next cell. With Bomber.posX 3 and cameraX 0,
                        // it covers x 33 to 37.
                        g.setClip(toScreenX(Bomber.posX + 1) - 7, toScreenY(Bomber.posY),
                                5, 10);
                        // Background drawing is switched off only for this one cell, so all other
                        // drawing keeps it.
                        Level.backgroundVisible = false;
                        Level.drawCell(Bomber.posX + 1, Bomber.posY, g);
                        Level.backgroundVisible = true;
                    }
            }

            // HUD panel. A message or the strip above may have narrowed the clip, so it is widened
            // first.
            g.setClip(0, 0, screenWidth, screenHeight);
            g.drawImage(hudBuffer, 0, screenHeight - fontHeight, Graphics.TOP | Graphics.LEFT);

            // The intro both shows the level number and pauses, so the pause message above is
            // suppressed until a key clears it.
            if (showLevelIntro) {
                setMessage(Strings.get("level") + " " + Level.stage);
                font.drawString(g, MathUtil.halfDifference(screenWidth, font.stringWidth(message)), screenHeight >> 1, message);
                pause();
            }


            // Only cleared here, so in the end screens the loop keeps repainting every frame.
            repaintPending = false;
        } else if (Bomber.mode == 5) {

            setMessage(Strings.get("game_over"));
            // + binds tighter than >>, so this is (screenHeight + 2*fontHeight) / 2. With 208 and
            // 16 it gives 120.
            font.drawString(g, MathUtil.halfDifference(screenWidth, font.stringWidth(message)), screenHeight+2*fontHeight >> 1, message);

            // drawString left the clip above the HUD row, so the clip is widened before the HUD is
            // drawn.
            g.setClip(0,0,screenWidth,screenHeight);
            g.drawImage(hudBuffer, 0, screenHeight - fontHeight, Graphics.TOP | Graphics.LEFT);
            
        } else {
            if (Level.stage > 15) {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, screenWidth, screenHeight);
                // The logo is loaded on each paint and released at the end of this branch, so it
                // is not kept between frames.
                SplashScreen.logo = ResourceLoader.loadIntroImage("intro_2");
                g.drawImage(SplashScreen.logo, (screenWidth - SplashScreen.logo.getWidth()) / 2, (screenHeight - SplashScreen.logo.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                setMessage(Strings.get("congr"));
                int top = MathUtil.halfDifference(screenHeight, fontHeight * 3 + 6);
                font.drawString(g, MathUtil.halfDifference(screenWidth, font.stringWidth(message)), top, message);
                setMessage(Strings.get("game_done"));
                font.drawString(g, MathUtil.halfDifference(screenWidth, font.stringWidth(message)), top + fontHeight + 2, message);

                levelSaved = false;
                SplashScreen.logo = null;
            }
            
        }

        // Consumed once: it stops running and asks for the repaint that shows the game-over
        // branch.
        if (Bomber.gameOver) {
        	requestRepaint();
	        running = false;
	        Bomber.gameOver = false;
        }
        
        if (hw != null) {
            hw.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

    }

    /**
     * Method to handle showing screen
     *
     * Requests a repaint of the screen.
     */
    public final void showNotify() {

        requestRepaint();
    }

    /**
     * Method to handle key press event
     *
     * @param keyCode - key that was pressed
     */
    public final synchronized void keyPressed(int keyCode) {
        // The first key after a pause only resumes and closes the intro; once the game has ended,
        // it returns to the menu instead.
        if (paused && isShown()) {
            if (!running) {
                app.setMenuState(running);
                return;
            } else {
                resume();
                showLevelIntro = false;
            }
        }
        // Movement and bombs are ignored in state 8, while dying or winning, and before input is
        // enabled.
        if ((Bomber.state != 8) && (Bomber.mode != 5) && (Bomber.mode != 7) && inputEnabled) {
            // moving stays true while a move key is held; a release or a bomb drop clears it.
            Bomber.moving = true;
            switch (getGameAction(keyCode)) {
                // getGameAction returns 0 for keys with no game action, so the numeric keys are
                // checked directly.
                case 0:
                    // no game action: fall back to numeric keys
                    switch (keyCode) {
                        case KEY_NUM2:
                            hero.moveUp();
                            break;

                        case KEY_NUM4:
                            hero.moveLeft();
                            break;

                        case KEY_NUM5:
                            Bomber.moving = false;
                            hero.dropBomb();
                            break;

                        case KEY_NUM6:
                            hero.moveRight();
                            break;

                        case KEY_NUM8:
                            hero.moveDown();
                            break;

                        default:
                            break;
                    }
                    break;

                case Canvas.UP:
                    hero.moveUp();
                    break;

                case Canvas.LEFT:
                    hero.moveLeft();
                    break;

                case Canvas.RIGHT:
                    hero.moveRight();
                    break;

                case Canvas.DOWN:
                    hero.moveDown();
                    break;

                case Canvas.FIRE:
                    Bomber.moving = false;
                    hero.dropBomb();
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Method to handle key release event
     *
     * @param keyCode - key that was released
     */
    public final void keyReleased(int keyCode) {
        Bomber.moving = false;
    }

    /**
     * Static synchronized locks the class, not this canvas.
     */
    public static final synchronized void requestRepaint() {
        repaintPending = true;
    }

    /**
     * Method to handle starting game
     *
     * Spawns thread to calculate animation
     */
    public final synchronized void start() {

        // Each call starts a fresh thread; replacing the field ends any earlier loop.
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Method to handle stopping game
     *
     * Kills animation thread and drops all objects.
     */
    public final synchronized void stop() {

        if (running || thread != null) Application.log("Application... stop()...");
        thread = null;
        running = false;
        requestRepaint();

        scrollPending = false;

        // Emptied and then nulled, so both lists are unusable until a new canvas creates them.
        effects.removeAllElements();
        monsters.removeAllElements();
        effects = null;
        monsters = null;
    }

    public final synchronized void pause() {
        paused = true;

        // Sound stays on for the death screen and for stages past 15.
        if (Bomber.mode != 5 && Level.stage <= 15)
            SoundPlayer.silence();
    }

    /**
     * Method to unpause the game
     *
     * Clears pause flag and unmutes the sound.
     */
    public final synchronized void resume() {
        paused = false;
        SoundPlayer.unmute();
    }

    /**
     * Method to draw heads up display
     *
     * Clears HUD area, draws life and bomb indicators.
     */
    public final static void drawHud() {
        // Static, so it needs hudBuffer and font set up by a constructor first.
        Graphics g = hudBuffer.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenWidth, fontHeight);

        font.drawString(g, MARGIN, MARGIN,
                Strings.get("life") + ": " + Bomber.lives +
                "  " + Strings.get("bomb") + ": " + Bomber.bombCount);

        requestRepaint();
    }

    /**
     * '1' and '2' spawn a Patroller with step 2; any other character spawns one with step 1.
     */
    public final static void spawnMonster(int x, int y, char c) {
        Actor monster;

        switch (c) {
            case '1':
            case '2':
                monster = new Patroller(x, y, c, (byte) 2);
                break;

            default:
                monster = new Patroller(x, y, c, (byte) 1);
                break;
        }

        monsters.addElement(monster);
        // Level.monster ends up holding the most recently spawned monster.
        Level.monster = monster;
        Application.log("Become " + monsters.size() + " monsters...");
    }

    /**
     * Centers the camera on the bomber, clamped to the level bounds.
     */
    public final static void centerCamera() {
        // Puts the bomber mid-screen. With Bomber.posX 20 and tileWidth 17, cameraX is 120.
        cameraX = (short) ((Bomber.posX - (tileWidth / 2)) * 10);

        if (cameraX < 0) {
            cameraX = 0;
        }
        if ((cameraX / 10) + tileWidth > levelWidth) {
            // Right clamp. With levelWidth 31, tileWidth 17 and screenWidth 176, cameraX is 140 -
            // 6 - 6 = 128.
            cameraX = (short) (((levelWidth - tileWidth) *
                    10) - ((screenWidth - MARGIN) - (tileWidth * 10)) - 6);
        }

        cameraY = (short) ((Bomber.posY - (tileHeight / 2)) * 10);

        if (cameraY < 0) {
            cameraY = 0;
        }
        if ((cameraY / 10) + tileHeight > levelHeight) {
            // Bottom clamp. With levelHeight 25, tileHeight 19 and a 192 px area, cameraY is 60 -
            // 2 = 58.
            cameraY = (short) (((levelHeight - tileHeight) * 10) -
                    ((screenHeight - fontHeight - MARGIN) - (tileHeight * 10)));
        }



    }

    /**
     * Method to scroll camera
     */
    private final void scrollCamera() {
        if (recenterCamera) {
            // Only when both x and y are 5 or less does the camera snap to the origin instead of
            // centering.
            if (Bomber.posX > 5 || Bomber.posY > 5) {
                centerCamera();
            } else {
                cameraX = 0;
                cameraY = 0;
            }
            recenterCamera = false;
            return;
        }

        switch (Bomber.direction) {

            case 0: //UP
                // Pages move by two tiles less than the screen, so two tiles stay visible across a
                // flip. tileHeight 19 moves 170 px.
                cameraY -= (tileHeight - 2) * 10;
                if (cameraY < 0) {
                    cameraY = 0;
                }
                break;

            case 1: //RIGHT
                cameraX += (tileWidth - 2) * 10;
                // The right clamp triggers three tiles before the level edge.
                if ((cameraX / 10) + tileWidth > levelWidth - 3) {
                    cameraX = (short) (((levelWidth - tileWidth) *
                            10) - ((screenWidth - MARGIN) - (tileWidth * 10)) - 6);
                }
                break;

            case 2: //DOWN
                cameraY += (tileHeight - 2) * 10;
                // The bottom clamp triggers one tile before the level edge.
                if ((cameraY / 10) + tileHeight > levelHeight - 1) {
                    cameraY = (short) (((levelHeight - tileHeight) * 10) -
                            ((screenHeight - fontHeight - MARGIN) - (tileHeight * 10)));
                }
                break;

            case 3: //LEFT
                cameraX -= (tileWidth - 2) * 10;
                if (cameraX < 0) {
                    cameraX = 0;
                }
                break;
        }
    }

    public static final int toScreenX(int c) {
        return (c * 10) - cameraX;
    }

    public static final int toScreenY(int c) {
        // Rows carry an extra 6 px upward shift. Tile 4 with cameraY 0 maps to y 34.
        return (c * 10) - cameraY - 6;
    }

    public static final void setMessage(String text) {
        message = text;
    }


}
