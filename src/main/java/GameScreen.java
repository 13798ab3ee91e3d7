import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game canvas; one loop thread updates the level every 50 ms, and most state is static so other
 * classes can reach it.
 */
public final class GameScreen extends FullCanvas implements Runnable
{
    /** Responsible for all animation */
    Thread gameThread;

    /** Screen rendering component */
    private Renderer world;

    /** Keyboard controlled Bomber behaviour */
    private Bomber playerControls;

    /** 2D array of all the level's game map tiles data */
    public static short[][] tiles;

    /** This determines whether a game loop is going on... */
    protected static boolean running;

    /**
     * Set to true on call to <code>pause()</code> and false on call
     * to <code>resume()</code>
     */
    protected boolean paused;

    /** Show win message */
    protected static boolean showWinMessage = false;

    /**
     * Set to true once the screen has been shown while running.
     */
    private boolean wasShown;

    /** Game map image (and single buffer). */
    public static Image mapImage;

    /** Game map graphics. */
    public static Graphics mapGraphics;

    /** Head Up Display image. */
    public static Image hudImage;

    /** Screen window width */
    public static short tileWidth;

    /** Screen window height */
    public static short tileHeight;

    /**
     * The off-screen image used for double buffering, or <code>null</code>
     * if double buffering is not needed.
     */
    private Image backBuffer = null;

    /** Screen width in pixels. */
    protected static int screenWidth;

    /** Screen height in pixels. */
    protected static int screenHeight;

    /** Game map width on tiles. */
    protected static int mapColumns;

    /** Game map height on tiles. */
    protected static int mapRows;

    /** Heads Up Display height in pixels. */
    protected static int hudHeight;

    /** Map View X */
    public static short viewX;

    /** Map View Y */
    public static short viewY;

    /** A flag indicating whether the window needs to be repainted. */
    private static boolean repaintRequested = false;

    /** True if X or Y window coordinate has changed */
    public static boolean levelChanged;

    /** Position screen on player */
    public static boolean centerOnPlayer = false;

    /**
     * Set to true when the level needs to be reloaded.
     */
    public static boolean resetRequested = false;

    /** Head Up Display must be redrawn */
    public static boolean hudDirty = false;

    /** This indicates that the level has started. */
    public static boolean levelStarted = false;

    /** Request level menu to be shown */
    public static boolean showLevelMenu = false;

    /**
     * A Vector keeping track of all the entities currently rendered in the
     * game level.
     */
    public static Vector entities;

    /**
     * A Vector keeping track of all the monsters currently rendered
	* in the game level.
     */
    public static Vector monsters;

    /**
     * A Vector keeping track of all the bombs currently
	* active in the game level.
     */
    public static Vector bombs;

    /** Callback infrastructure. */
    protected Application app;

    /** Message to display */
    private static String message;

    /** Main font for game text screens */
    public static FontRenderer font = Assets.getFont(0);

    /**
     * GameScreen constructor.
     */
    public GameScreen(Application app, int level)
    {
        Application.log("Game constructor...");
        this.app = app;
        // These statics are reset because a new GameScreen must not inherit the view or flags of
        // the previous game.
        running = true;
        paused = false;
        wasShown = false;
        levelStarted = false;
        mapColumns = 0;
        mapRows = 0;
        viewX = 0;
        viewY = 0;
        levelChanged = false;
        entities = new Vector();
		monsters = new Vector();
		bombs = new Vector();

        requestRepaint();

        screenWidth = getWidth();
        screenHeight = getHeight();
        Application.log("width = "+screenWidth+"   height = "+screenHeight);
        // Determine font height
        hudHeight = font.leadHeight(Strings.get("life"));

        mapImage = Image.createImage(screenWidth, screenHeight-hudHeight);
        mapGraphics = mapImage.getGraphics();

        // Set map window context
        tileWidth = (short)(screenWidth/10);

        // Heads Up Display
        hudImage = Image.createImage(screenWidth, hudHeight);
        // Same count for the map area above the HUD; e.g. 128 px tall with a 12 px HUD gives
        // 116/10 = 11.
        tileHeight = (short)((screenHeight-hudHeight)/10);
        Application.log("windowWidth = "+tileWidth+"   windowHeight = "+tileHeight);
        Application.log("fontHeight = "+hudHeight);
        FontRenderer.setClip(screenWidth, screenHeight-hudHeight);

        // Load the map of the given level
        world = new Renderer(level);

        // Initialize keyboard behaviour
        playerControls = new Bomber();

        // Single buffer ?
        if (!isDoubleBuffered())
          backBuffer = Image.createImage(screenWidth, screenHeight);

        repaint();
    }

    /** Game loop: updates the level and requests rendering. */
    public final void run()
    {
        Thread curr = Thread.currentThread();
        long frameStart;
        long sleepDuration;
        Application.log("Run method...");
        // The loop ends as soon as gameThread is replaced, either by stop() setting it to null or
        // by start() creating another thread.
        while(curr==gameThread)
        {
            try
            {
                // Obtain start time
                frameStart = System.currentTimeMillis();
                // paint, keyPressed and pause lock the same object, so input and drawing never see
                // a half-updated frame.
                synchronized(this)
                {
                    // Repaint...
                    if (repaintRequested) repaint();
                    // Reset level
                    if (resetRequested)
                    {
                        world.loadLevel(world.level);
                        drawHud();
                        SoundPlayer.stopAll();
                    }
                    if (running)
                    {
                        if (!paused)
                        {
                            if (isShown())
                            {
                                wasShown = true;
                                // Update keyboard controlled Bomber component
                                playerControls.update();
                                // Update entities...
								if (Bomber.mode!=5&& Bomber.mode!=7)
								{
									// The byte index only counts to 127, so these lists must stay
									// under 128 elements.
									for(byte i=0;i<entities.size();i++)
									{
										// entities must hold only Monster objects and monsters
										// only Walker objects; any other element fails the cast.
										Monster entity = (Monster) entities.elementAt(i);
										entity.update();
									}
									for(byte i=0;i<monsters.size();i++)
									{
										Walker monster = (Walker)monsters.elementAt(i);
										monster.move();
									}
								}
                                // Process panning
                                if (levelChanged)
                                {
                                    levelChanged = false;
                                    scrollView();
                                    hudDirty = true;
                                }
                                // Redraw head up display
                                if (hudDirty)
                                {
                                    Renderer.drawFrame();
                                    drawHud();
                                    hudDirty = false;
                                }
                            }
                            else if (wasShown)
                                // We were minimized
                                pause();
                        }
                    }
                    else if (Bomber.mode==5||world.level>1)
                    {
                        // Pause at the end...
                        pause();
                    }

                    // Determine the period of inactivity between two rendering passes
                    sleepDuration = 50 - (System.currentTimeMillis()-frameStart);
                    if (sleepDuration>0)
                    {
                        synchronized(this)
                        {
                            // wait releases the monitor, so paint and the key handlers run during
                            // this gap.
                            this.wait(sleepDuration);
                        }
                    }
                    else
                    {
                        // The frame overran its 50 ms, so no wait is taken.
                        Thread.yield();
                    }
                }
            }
            catch(InterruptedException e)
            {}
        } // End while

        Application.log("Out of Run() method and released resources...");

        // Dropped once stop() has ended the game so the images and the map can be collected. A
        // loop replaced by start(), or one outlived by a new game, leaves them to the new loop.
        if (gameThread!=null||running) return;
        hudImage = null;
        mapImage = null;
        backBuffer = null;
        world = null;
        playerControls = null;
        tiles = null;
    }

    /**
     Transfers retained image & overlays to the animation graphics buffer. If
     double buffering is supported by the platform, then perform the
     transfer immediately.  Otherwise, copy the image to an off-screen image
     and display it on the screen before the current frame is
     transferred.
     @param graphics Graphics object.
     */
    public final synchronized void paint(Graphics graphics)
    {
        // We are single buffering
        Graphics g = null;
        // backBuffer exists only without platform double buffering; g keeps the real screen while
        // drawing goes to the buffer.
        if (backBuffer!=null)
        {
            g = graphics;
            graphics = backBuffer.getGraphics();
        }

        // Is running ?
        if (running)
        {
            // Draw map
            graphics.drawImage(mapImage, 0, 0, Graphics.TOP|Graphics.LEFT);
            // Draw entities
            int i;
            for (i=0;i<entities.size();i++)
            {
                Monster entity = (Monster) entities.elementAt(i);
                entity.render(graphics);
            }
            for(i=0;i<monsters.size();i++)
            {
                Walker monster = (Walker)monsters.elementAt(i);
                Renderer.focusSprite = monster;
                Renderer.drawTile(monster.column, monster.row, graphics, 256, monster.offsetX, monster.offsetY);
            }

            // Draw paused text
            if (paused&&!showLevelMenu)
            {
                setMessage(Strings.get("paused"));
                font.drawText(graphics, IntMath.halfDifference(screenWidth, font.textWidth(message)), screenHeight>>1, message);
            }

            // Keep drawing the bomber until mode 7
            if (Bomber.mode!=7&&levelStarted)
                playerControls.actionPending = true;

            // Is the level complete ?
            if (Bomber.mode==7&&!playerControls.actionPending)
            {
                // Draw level complete text
                setMessage(Strings.get("winner"));
                // The block height is three text heights plus 6 px; the second line sits
                // hudHeight+2 below the first.
                int yStart = IntMath.halfDifference(screenHeight, hudHeight*3+6);
                font.drawText(graphics,
                    IntMath.halfDifference(screenWidth, font.textWidth(message)),
                    yStart, message);
                // Draw game saved text
                if (world.level<1 && showWinMessage)
                {
                    setMessage(Strings.get("saved"));
                    font.drawText(graphics,
                        IntMath.halfDifference(screenWidth, font.textWidth(message)),
                        yStart+hudHeight+2,
                        message);
                    // Cleared after one draw, so the saved line only shows on the paint that
                    // follows a new level being stored.
                    showWinMessage = false;
                }
            }
            // Draw bomber killed message
            if (Bomber.mode==5)
            {
                setMessage(Strings.get("bombmax_die"));
                font.drawText(graphics, IntMath.halfDifference(screenWidth, font.textWidth(message)),
                    screenHeight>>1, message);
            }
            // Draw Bomber indirectly...
            else if (playerControls.actionPending)
            {
                Renderer.drawTile(Bomber.posX, Bomber.posY, graphics,
                    1, Bomber.offsetX, Bomber.offsetY);
                // Bit 0x40 on the bomber's tile, plus bits 6 on the right neighbour, means a strip
                // of that neighbour is redrawn over the bomber; posX<mapColumns-2 keeps posX+1
                // inside the row.
                if ((tiles[Bomber.posY][Bomber.posX]&0x40)!=0)
                {
                    if ((Bomber.direction==0||Bomber.direction==2)&&
                        Bomber.posX<mapColumns-2&&
                        (tiles[Bomber.posY][Bomber.posX+1]&6)!=0)
                    {
                        // Redraw part of the tile to the right over the bomber
                        graphics.setClip(GameScreen.toScreenX(Bomber.posX+1)-7,
                            GameScreen.toScreenY(Bomber.posY), 5, 10);
                        // Sprites are hidden only for this redraw and turned back on right after,
                        // so just the tile is repainted inside the 5x10 clip.
                        Renderer.spriteVisible = false;
                        Renderer.drawTile(Bomber.posX+1, Bomber.posY, graphics);
                        Renderer.spriteVisible = true;
                    }
                }
            }

            // Draw Head Up Display. A message or a redrawn strip above may have narrowed the clip,
            // so it is reset to the full screen first.
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawImage(hudImage, 0, screenHeight-hudHeight, Graphics.TOP|Graphics.LEFT);

            // Draw level selection screen
            if (showLevelMenu)
            {
                setMessage(Strings.get("level")+" "+world.level);
                font.drawText(graphics, IntMath.halfDifference(screenWidth, font.textWidth(message)), 
                    screenHeight>>1, message);
                // Showing the level menu pauses the loop from inside paint; the next key resumes
                // it.
                pause();
            }

            /* Set the flag that no images have been changed
            since the last call to this method. */
            repaintRequested = false;
        }
        // Draw game over or game completed message...
        else
        {
            if (Bomber.mode==5)
            {
                // Draw game over message
                setMessage(Strings.get("game_over"));
                font.drawText(graphics, IntMath.halfDifference(screenWidth, font.textWidth(message)), 
                    (screenHeight+2*hudHeight)>>1, message);
                // The clip is reset to the full screen so the HUD at the bottom is not cut off.
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(hudImage, 0, screenHeight-hudHeight, Graphics.TOP|Graphics.LEFT);
            }
            else if (world.level>1)
            {
                // Draw congratulations text
                graphics.setColor(0x0B00F6);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                setMessage(Strings.get("congr"));
                int yStart = IntMath.halfDifference(screenHeight, hudHeight*3+6);
                font.drawText(graphics, IntMath.halfDifference(screenWidth, font.textWidth(message)), yStart, message);
                setMessage(Strings.get("game_done"));
                font.drawText(graphics,
                    IntMath.halfDifference(screenWidth, font.textWidth(message)),
                    yStart+hudHeight+2,
                    message);
                showWinMessage = false;
            }
        }

        // Game over: stop running
        if (Bomber.gameOver)
        {
            // One last repaint with running false draws the not-running branch, which is game over
            // or congratulations.
            requestRepaint();
            running = false;
            Bomber.gameOver = false;
        }

        // We were single buffering...
        if (g!=null)
          g.drawImage(backBuffer, 0, 0, Graphics.TOP|Graphics.LEFT);
    }

    /** Called by the system after restoring from pause state. */
    protected final void showNotify()
    {
        requestRepaint();
    }

    /** This code gets executed when a key is pressed. */
    protected final synchronized void keyPressed(int keyCode)
    {
        if (paused&&isShown())
        {
            // Once the game has ended, any key leaves to the info screen instead of resuming.
            if (!running)
            {
                SoundPlayer.stopAll();
                app.showOrderForm();
                return;
            }
            // After resuming, the same key still goes on to the movement handling below.
            resume();
            showLevelMenu = false;
        }
        // Movement and fire keys are ignored before the level starts, in modes 5 and 7, and while
        // Bomber.state is 8.
        if (Bomber.state!=8&&Bomber.mode!=5&&
            Bomber.mode!=7&&levelStarted)
        {
            Bomber.moving = true;
            switch(keyCode)
            {
                case -6:  // Left Soft Key
                case -7:  // Right Soft Key
                    app.setMenuState(running);
                    return;

                case KEY_NUM2: // Up
                    playerControls.moveUp();
                    return;

                case KEY_NUM4: // Left
                    playerControls.moveLeft();
                    return;

                case KEY_NUM5: // Fire
                    Bomber.moving = false;
                    Bomber.dropBomb();
                    return;

                case KEY_NUM6: // Right
                    playerControls.moveRight();
                    return;

                case KEY_NUM8: // Down
                    playerControls.moveDown();
                    return;
                default:
                    // getGameAction throws IllegalArgumentException for a code that is not a valid
                    // key; such keys are ignored.
                    try
                    {
                        switch(getGameAction(keyCode))
                        {
                            case Canvas.UP:    // Up
                                playerControls.moveUp();
                                break;
                            case Canvas.LEFT:  // Left
                                playerControls.moveLeft();
                                break;
                            case Canvas.RIGHT: // Right
                                playerControls.moveRight();
                                break;
                            case Canvas.DOWN:  // Down
                                playerControls.moveDown();
                                break;
                            case Canvas.FIRE:  // Fire
                                Bomber.moving = false;
                                Bomber.dropBomb();
                                break;
                        }
                    }
                    catch(IllegalArgumentException e)
                    {}
            }
        }
    }

    /** This code gets executed when a key is released. */
    protected final void keyReleased(int keyCode)
    {
        // Releasing any key stops movement.
        Bomber.moving = false;
    }

    /**
     * Sets the flag to schedule a repaint, needed every time something on
     * the screen changes.
     */
    public static synchronized void requestRepaint()
    {
        repaintRequested = true;
    }

    /**
     * Called by the game midlet to start the gameplay thread.
     * This thread terminates when the game is paused or ends.
     */
    public final synchronized void start()
    {
        // A second call replaces gameThread, which ends the earlier loop after its current frame.
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * This is to stop the game thread that does all animation and
     * cleanup the memory.
     */
    public final synchronized void stop()
    {
        if (running||gameThread!=null)
        {
            Application.log("Application... stop()...");
            // run() checks gameThread on each pass, so clearing it ends the loop after the current
            // frame.
            gameThread = null;
        }

        running = false;
        requestRepaint();
        levelChanged = false;
        entities.removeAllElements();
		monsters.removeAllElements();
        entities = null;
		monsters = null;
    }

    /**
     * Pauses the gameplay loop.  This is useful to take Canvas
     * out of full-screen mode, e.g., when showing a menu.
     */
    public final synchronized void pause()
    {
        paused = true;
        // This is the negation of the run loop's end-state test, so pauses on the death or final
        // screen leave the sound playing.
        if (Bomber.mode!=5&&world.level<=1)
            SoundPlayer.silence();
    }

    /**
     * Resumes a pending game loop.
     */
    public final synchronized void resume()
    {
        paused = false;
        SoundPlayer.unmute();
    }

    /**
     * Update Head Up Display.
     */
    public static void drawHud()
    {
        Graphics g = hudImage.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenWidth, hudHeight);
        font.drawText(g, 0, 0, Strings.get("life")+": "+
            Bomber.lives+"  "+Strings.get("bomb")+": "+Bomber.bombCount);
        requestRepaint();
    }

    /**
     * Generate a monster of the desired type
     */
    public static void spawnMonster(int column, int row, char type)
    {
        Walker newEntity;
        // Types '1' and '2' wander with step 2; any other type gets a PlayerMover with step 1.
        // Wanderer needs a step that divides 10.
        switch(type)
        {
            case '1':
            case '2':
                newEntity = new Wanderer(column, row, type, (byte)2);
                break;
            default:
				newEntity = new PlayerMover(column, row, type, (byte)1);
				break;
        }
        monsters.addElement(newEntity);
        Renderer.focusSprite = newEntity;
        Application.log("Become "+monsters.size()+" monsters...");
    }

    /** Positions window view at the level start */
    public static void centerView()
    {
        // Borders
        viewX = (short)((Bomber.posX-tileWidth/2)*10);
        if (viewX<0) viewX = 0;
        if (viewX/10+tileWidth>mapColumns)
        viewX = (short)((mapColumns-tileWidth)*10-(screenWidth-tileWidth*10)-6);
        viewY = (short)((Bomber.posY-tileHeight/2)*10);
        if (viewY<0) viewY = 0;
        if (viewY/10+tileHeight>mapRows)
        viewY = (short)((mapRows-tileHeight)*10-(screenHeight-hudHeight-tileHeight*10));
    }

    /**
     * Ensure that we see the current player according to the given
     * x and y coordinates.
     */
    private static void scrollView()
    {
        if (centerOnPlayer)
        {
            // Borders
            if (Bomber.posX<=5&&Bomber.posY<=5)
            {
                viewY = 0;
                viewX = 0;
            }
            else
            {
                centerView();
            }
            centerOnPlayer = false;
            return;
        }
        // Screen-flip scrolling: the view jumps almost a whole screen in the bomber's direction,
        // keeping one or two tiles of overlap.
        switch(Bomber.direction)
        {
            case 0: // Up
                viewY -= (tileHeight-1)*10;
                if (viewY<0) viewY = 0;
                break;

            case 1: // Right
                viewX += (tileWidth-2)*10;
                // The right clamp triggers three columns before the map edge.
                if (viewX/10+tileWidth>mapColumns-3)
                    viewX = (short)((mapColumns-tileWidth)*10-(screenWidth-tileWidth*10)-6);
                break;

            case 2: // Down
                viewY += (tileHeight-1)*10;
                if (viewY/10+tileHeight>mapRows-1)
                    viewY = (short)((mapRows-tileHeight)*10-(screenHeight-hudHeight-tileHeight*10));
                break;

            case 3: // Left
                viewX -= (tileWidth-1)*10;
                if (viewX<0) viewX = 0;
                break;
        }
    }

    /**
     * Convert to screen coordinates.
     */
    public static int toScreenX(int column)
    {
        // e.g. column 5 with viewX 30 gives x 20.
        return (column*10-viewX);
    }

    /**
     * Convert to screen coordinates.
     */
    public static int toScreenY(int row)
    {
        // Rows are drawn 6 px higher; e.g. row 3 with viewY 0 gives y 24.
        return (row*10-viewY-6);
    }

    private static void setMessage(String msg)
    {
        message = msg;
    }
}
