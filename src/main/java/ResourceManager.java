/*
 * Loads the game's images, sounds and font once into static arrays and hands them out by index.
 * loadAll fills the sprite, font and sound slots, so it has to run before any getter. Until then
 * getSprite fails on a null slot, and getFont and getSound return null. Resource paths are built
 * from fixed folders under /res. Load errors are printed instead of thrown, so a slot can stay
 * null.
 */
import com.samsung.util.AudioClip;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ResourceManager
{   
	/**
	 * Indexes 0 to 10 are fixed by loadSprites; getSprite callers rely on that mapping.
	 */
	private static Animation[]	sprites  = new Animation[11];
	private static BitmapFont[]	fonts    = new BitmapFont[1];
	private static AudioClip[]	sounds   = new AudioClip[8];				// AudioClips
	public static	int[]		soundFlags = new int[8];

	public ResourceManager()
	{
	}

	public void loadAll()
	{
		try 
		{
			// Any exception thrown here skips loadSounds, leaving every sound slot null.
			loadSprites();
			loadSounds(); 

		} catch (Exception ex)
		{
			System.out.println("loadAllResources... catch()"+ex.getMessage());
		}
	}

	public static String langPath(String name)
	{
		return "/res/lang/"+name;
	}
	public static Image loadSpriteImage(String filename) throws IOException
	{
		String path = "/res/spr/"+filename + ".png";
		return Image.createImage(path);
	}

	public static Image loadFontImage(String filename) throws IOException
	{
		String path = "/res/font/" + filename + ".png";
		return Image.createImage(path);
	}

	public static Animation createSprite(String filename, int width, int height)
	{
		return new Animation(filename, width, height);
	}
	/**
	 * Stores the loaded image in IntroScreen.logo as well as returning it. If loading fails, it
	 * returns whatever logo was already there.
	 */
	public static Image loadImage(String filepath)
	{
		
		try{
		IntroScreen.logo =  loadSpriteImage(filepath);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return IntroScreen.logo;
	}
    public AudioClip loadSound(String file)
	{
		 AudioClip tempAudioClip = null;
		try {
		       // Any failure is caught and null returned, so that sound slot stays null instead of
		       // aborting the other loads.
		       tempAudioClip = new AudioClip(1, "/res/sound/" + file);	// 1: MMF clip
			} catch (Exception err) {
				err.printStackTrace();
			}
		return tempAudioClip;
    }
//  #####################
//  #			Loading all the graphics
//  #			private void loadSprites()
//  #####################
    private void loadSprites()
	{
		// Each pair of numbers is passed to Animation as its width and height arguments.
		sprites[0] = createSprite("bomber", 3 , 4);		//player
		sprites[1] = createSprite("monster3", 3 , 3);
		sprites[2] = createSprite("monster2", 3 , 3);
		sprites[3] = createSprite("monster", 3 , 3);
		sprites[4] = createSprite("monster4", 3 , 3);
		sprites[5] = createSprite("monster5", 3 , 3);

		sprites[6] = createSprite("bomb_fire", 4, 1);
		sprites[7] = createSprite("level", 10, 1);
		sprites[8] = createSprite("boom", 7, 1);
		sprites[9] = createSprite("alternative", 4, 1);
		sprites[10] = createSprite("door", 1, 1);
		fonts[0] = createFont("big");
	}
    private void loadSounds()
    {
    	sounds[0] = loadSound("intro.mmf");
			sounds[1] = loadSound("winner.mmf");
			sounds[2] = loadSound("gameover.mmf");
			sounds[3] = loadSound("nextlevel.mmf");
			sounds[4] = loadSound("death.mmf");
			sounds[5] = loadSound("blast.mmf");
			sounds[6] = loadSound("take.mmf");
			sounds[7] = loadSound("put.mmf");
    }
//  #####################
//  #			Creates the font from an external file
//  #			private static BitmapFont createFont(String name)
//  #####################
	private static BitmapFont createFont(String name)
	{
		BitmapFont font = new BitmapFont();
		// Only "big" gets glyph sets. Any other name returns a BitmapFont with nothing added.
		if (name == "big")
		{
			int[] big_en_wid = { 4, 5, 1, 1, 1, 1, 1, 1, 1, 1, 8, 5, 8, 4, 6, 8, 5, 8, 7, 8, 7, 8, 7, 8, 8, 4, 4, 1, 7, 1, 7, 1, 9, 8, 8, 8, 7, 7, 8, 8, 4, 7, 8, 7, 9, 9, 9, 7, 9, 8, 7, 8, 8, 9, 9, 9, 8, 8 };
			int[] big_ru_wid = { 9, 8, 8, 7, 9, 7, 9, 7, 8, 8, 8, 8, 9, 8, 9, 8, 7, 8, 8, 8, 9, 9, 9, 8, 8, 8, 8, 9, 7, 7, 9, 8 };

			try
			{
				font.addGlyphSet(new BitmapFont2(loadFontImage("en/font_big"), big_en_wid, 33, 90, 3, 20));
				// If the first set's image fails to load, this line is skipped too, and the font
				// stays without glyph sets.
				font.addGlyphSet(new BitmapFont2(loadFontImage("ru/font_big"), big_ru_wid, 1040, 1103 - 32, 2, 16));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return font;
	}
//  #####################
//  #			Getters
//  #####################
    public static Animation getSprite(int type)
    {
		// Returns copy() of the cached animation, not the cached object itself.
		return sprites[type].copy();
    }
    public static BitmapFont getFont(int name)
    {
    	return fonts[name];
    }
    public static AudioClip getSound(int type)
    {
    	return sounds[type];
    }
}
