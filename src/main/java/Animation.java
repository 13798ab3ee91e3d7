/*
 * Plays a sprite sheet cut into a grid of equal cells, where columns are frames and rows are
 * states, and the current frame and state pick the cell to draw. Both constructors end in setup,
 * which works out the cell size and starts at frame 0, state 0 in looping mode. On each tick
 * nextFrame steps the frame by the play mode, and drawFrame shows one cell; advanceAndDraw does
 * both, in that order.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Animation
{

    public Animation(String imageName, int frames, int states)
    {
        modeLoop = 0;
        modeOnce = 1;
        modeBounce = 2;
        sheet = null;
        try
        {
            sheet = Assets.loadSprite(imageName);
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        setup(frames, states);
    }

    public Animation(Image i, int frames, int states)
    {
        modeLoop = 0;
        modeOnce = 1;
        modeBounce = 2;
        sheet = i;
        setup(frames, states);
    }

    private void setup(int frames, int states)
    {
        reversing = false;
        wrapped = false;
        frameCount = frames;
        stateCount = states;
        // Integer division drops leftover pixels: a 100-pixel-wide sheet with 3 frames gives
        // 33-pixel cells.
        frameWidth = sheet.getWidth() / frames;
        frameHeight = sheet.getHeight() / states;
        resetFrame();
        setState(0);
        setPlayMode(modeLoop);
    }

    /**
     * The copy shares the sheet Image but starts fresh at frame 0, state 0, looping.
     */
    public Animation copy()
    {
        return new Animation(getImage(), frameCount, stateCount);
    }

    public Image getImage()
    {
        return sheet;
    }

    public void resetFrame()
    {
        frame = 0;
    }

    public void nextFrame()
    {
        switch (playMode)
        {
        case 0:
            frame = ++frame % frameCount;
            break;

        // When the step wraps to 0 the frame is pulled back to the last one, so with 4 frames it
        // stays at 3, and wrapped is true on those calls.
        case 1:
            frame = ++frame % frameCount;
            wrapped = frame == 0;
            if (wrapped)
            {
                frame = frameCount - 1;
            }
            break;

        // With 4 frames this runs 0,1,2,3; reversing then turns on for 2,1,0 and turns off again.
        case 2:
            if (reversing)
            {
                frame--;
                reversing = frame != 0;
                break;
            }
            frame++;
            reversing = frame == frameCount - 1;
            break;
        }
    }

    public void setFrame(int index)
        throws NumberFormatException
    {
        // Valid indices run from 0 to frameCount-1; any other value throws instead of being
        // clamped.
        if (index >= 0 && index <= frameCount - 1)
        {
            frame = index;
        } else
        {
            throw new NumberFormatException("Image number out of range: " + index);
        }
    }

    public void setState(int index)
        throws NumberFormatException
    {
        if (index >= 0 && index <= stateCount - 1)
        {
            state = index;
        } else
        {
            throw new NumberFormatException("State number out of range: " + index);
        }
    }

    public void drawFrame(Graphics g, int x, int y)
    {
        g.clipRect(x, y, frameWidth, frameHeight);
        // With 16-pixel cells, frame 2 and state 1 draw the sheet at x-32, y-16, so that cell
        // falls in the clip.
        g.drawImage(sheet, x - frameWidth * frame, y - frameHeight * state, Graphics.TOP | Graphics.LEFT);
        // Resets the clip to the full screen so later drawing is not confined to this cell.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    public void advanceAndDraw(Graphics g, int x, int y)
    {
        nextFrame();
        drawFrame(g, x, y);
    }

    public void setPlayMode(int mode)
    {
        switch (mode)
        {
        case 0:
            playMode = 0;
            break;

        case 1:
            playMode = 1;
            break;

        case 2:
            playMode = 2;
            break;

        // Any value other than 0, 1 or 2 falls back to looping.
        default:
            playMode = 0;
            break;
        }
    }

    public final int modeLoop;
    public final int modeOnce;
    public final int modeBounce;
    private int playMode;
    private boolean wrapped;
    private boolean reversing;
    public int frameWidth;
    public int frameHeight;
    public int frameCount;
    public int stateCount;
    public int frame;
    public int state;
    private Image sheet;
}
