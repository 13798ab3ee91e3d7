import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The Sprite class represents a single graphical image that 
 * can be loaded from a .PNG file.
 */
public final class Sprite
{
    public  Image image = null;
    private int   animationMode;
    private boolean  finished;
    private boolean  reversing;
    /*the width and height of a given frame, in pixels*/
    public int frameWidth;
    public int frameHeight;
    /*sprite has rows and columns. Row is animation state. Column is image index*/
    public int columns;
    public int rows;
    /*Current image num*/
    public int frameIndex;
    /*Current animation state (row)*/
    public int stateIndex;
  
    /**
    * Loads the sprite image. The image has multiple frames 
    * organized in columns and rows; only one frame is drawn 
    * at a time. Animation mode is set to jump, by default.
    * 
    * @param  path     The file to load.
    * @param columns   The number of frames.
    * @param rows      The number of animation states.
    */
    public Sprite(String path, int columns, int rows)
    {
	try
	{
	    this.image = ResourceLoader.loadSprite(path);
	}
	catch (IOException e)
	{
	    e.printStackTrace();
	}
	initSize(columns, rows);
    }
  
    /**
     * Another way of creation a sprite. This image must be already 
    * loaded beforehand.
    * 
    * @param image    Image to set.
    * @param columns The number of frames.
    * @param rows      The number of animation states.
     */
    public Sprite(Image image, int columns, int rows)
    {
	this.image = image;
	initSize(columns, rows);
    }
  
    /**
    * Set columns, rows, frameWidth and frameHeight. 
    * Reset frame to 0, state to 0 and mode to jump.
    * 
    * @param  columns   The number of frames.
    * @param  rows       The number of animation states.
    */
    private final void initSize(int columns, int rows)
    {
	this.reversing = false;
	this.finished  = false;
	this.columns   = columns;
	this.rows      = rows;
	// Integer division drops any remainder; a 100-pixel-wide image with 3 columns gives 33-pixel
	// frames.
	this.frameWidth  = this.image.getWidth()  / columns;
	this.frameHeight = this.image.getHeight() / rows;
     
	resetFrame();
	setState(0);
	setMode(0);
    }
  
    /**
    * Create a copy (clone) of this object. 
    * @return a copy of this object.
    */
    public final Sprite copy()
    {
	// The copy shares the same Image but starts at frame 0, state 0 and mode 0, whatever this
	// sprite's position.
	return new Sprite(this.image, columns, rows);
    }
  
    /**
     * Reset current frame counter.
     */
    public final void resetFrame()
    {
	this.frameIndex = 0;
    }
  
    /**
    * Move to next frame. The actual position depends on current 
    * stateIndex and frameIndex.
    */
    public final void nextFrame()
    {
	switch (animationMode)
	{
	case 0: //next frame
	    frameIndex = ++frameIndex % columns;
	    break;
	case 1: //animate
	    // Plays once: with 4 columns, frames go 0, 1, 2, 3 and then stay on 3 with finished true.
	    frameIndex = ++frameIndex % columns;
	    finished = (frameIndex == 0);
	    if (finished)
		frameIndex = columns - 1;
	    break;
	case 2: //move back and forth
	    // Ping-pong: with 3 columns, frames go 0, 1, 2, 1, 0, 1, 2 and so on.
	    if (reversing)
	    {//backward
		frameIndex--;
		reversing = (frameIndex != 0);
	    }
	    else
	    {//forward
		frameIndex++;
		reversing = (frameIndex == columns - 1);
	    }
	    break;
	}
    }
  
    /**
     * Set current frame number to #.
     * @param  offset   The new frame number, must be less than 
     * number of columns.
     */
    public final void setFrame(int offset) throws NumberFormatException
    {
	// NumberFormatException is unchecked, so callers are not forced to handle it.
	if (offset < 0 || offset > columns - 1)
	    throw new NumberFormatException("Image number out of range: " + offset);
	this.frameIndex = offset;
    }
  
    /**
     * Set current animation state to #.
     * @param offset The new state number, must be less than 
     * number of rows.
     */
    public final void setState(int offset) throws NumberFormatException
    {
	if (offset < 0 || offset > rows - 1)
	    throw new NumberFormatException("State number out of range: " + offset);
	this.stateIndex = offset;
    }
  
    /**
     * Draws this sprite at the given offset from Graphics object.
     * @param  graphics Graphics object to draw on.
    * @param   x            X position on the screen.
    * @param  y            Y position on the screen.
     */
    public final void drawAt(Graphics graphics, int x, int y)
    {
	// clipRect intersects with any clip already set, so a caller's setClip narrows the draw
	// further. The whole sheet is shifted so the chosen frame lands at x, y: with 10-pixel frames,
	// frame 3 draws the image at x - 30.
	graphics.clipRect(x, y, frameWidth, frameHeight);
	graphics.drawImage(image, x - frameWidth * frameIndex, y - frameHeight * stateIndex, Graphics.TOP | Graphics.LEFT);
	// The clip is always reset to the full screen, discarding any clip the caller set.
	graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
  
    /**
     * Loads the next frame of the action, and draws it 
     * at the given offset from Graphics object.
     * @param   graphics Graphics object to draw on.
    * @param  x         X position on the screen.
    * @param  y         Y position on the screen.
     */
    public final void animateAndDraw(Graphics graphics, int x, int y)
    {
	nextFrame();
	drawAt(graphics, x, y);
    }
  
    /**
    * Sets the mode of sprite animation.
    * 
    * @param    mode    The mode number: 0 jumps to the next frame, 
    * 1 plays once and stops on the last frame, 2 moves back and forth.
    * Any other value selects 0.
    */
    public final void setMode(int mode)
    {
	switch (mode)
	{
	case 0:
	    animationMode = 0;
	    break;
	case 1:
	    animationMode = 1;
	    break;
	case 2:
	    animationMode = 2;
	    break;
	default:
	    animationMode = 0;
	}
    }
}
