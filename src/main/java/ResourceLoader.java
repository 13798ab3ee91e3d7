/*
 * Loads sprite sheets, the main font and a looping intro sound from fixed resource folders into
 * static tables that other code reads by index. The tables stay null until loadAll fills them.
 * Loading failures are caught and printed, leaving the affected slot null or the font only partly
 * filled.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * This class carries loading and creating of game resources
 *
 */
public final class ResourceLoader {

    /** CLASS CONSTANTS DECLARATION... */

    /* SPRITES NAMES  */
    public static final int BOMBER = 0;
    /**
     * These are slot indices into sprites; M3 is 1 and M1 is 3, so always go by the constant, not
     * the digit in its name.
     */
    public static final int M3 = 1;
    public static final int M2 = 2;
    public static final int M1 = 3;
    public static final int M4 = 4;
    public static final int M5 = 5;
    public static final int FIRE = 6;
    public static final int LEVEL = 7;
    public static final int BOOM = 8;
    // extended level tiles
    public static final int SPECIAL = 9;
    public static final int DOOR = 10;

    public final static int FONT_MAIN = 0;

    /** CLASS ATTRIBUTES DECLARATION... */
    private static Sprite[] sprites = new Sprite[11]; //array of sprites
    /**
     * One slot each: FONT_MAIN for the font, and slot 0 for the intro sound.
     */
    private static FontSet[] fonts = new FontSet[1]; //array of fonts and char sets
    private static Player[] sounds = new Player[1]; //array of sounds and melodies

    /**
     * Class constructor
     */
    public ResourceLoader() {
    }

    public final void loadAll() {
        // An exception from loadSprites skips loadSounds entirely.
        try {
            loadSprites();
            loadSounds();
        } catch (Exception e) {
            System.out.println("loadAllResources... catch()" + e.getMessage());
        }
    }

    // Resource path utilities
    public final static String languagePath(String filename) {
        return "/res/lang/"+filename;
    }

    public final static Image loadSprite(String filename) throws IOException {
        return Image.createImage("/res/spr/"+filename+".png");
    }

    public final static Image loadFont(String filename) throws IOException {
        return Image.createImage("/res/font/"+filename+".png");
    }


    /**
     * Creates a new sprite.
     *
     * @param name the sprite image name
     * @param width first sprite dimension
     * @param height second sprite dimension
     */
    public final static Sprite createSprite(String name, int width, int height) {
        return new Sprite(name, width, height);
    }

    public final static Image loadIntroImage(String name) {
        try {
            // The image is stored in SplashScreen.logo as well as returned, so on failure the
            // previous logo is returned instead.
            SplashScreen.logo = loadSprite(name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return SplashScreen.logo;
    }

    private final void loadSprites() {
        sprites[BOMBER] = createSprite("bomber", 3, 4);

        sprites[M3] = createSprite("monster3", 3, 3);

        sprites[M2] =  createSprite("monster2", 3, 3);

        sprites[M1] = createSprite("monster", 3, 3);

        sprites[M4] = createSprite("monster4", 3, 3);

        sprites[M5] = createSprite("monster5", 3, 3);

        sprites[FIRE] = createSprite("bomb_fire", 4, 1);

        sprites[LEVEL] = createSprite("level", 10, 1);
        sprites[BOOM] = createSprite("boom", 7, 1);

        // extended tiles....
        sprites[SPECIAL] = createSprite("alternative", 4, 1);
        sprites[DOOR] = createSprite("door", 1, 1);

        
        fonts[FONT_MAIN] = createFont("big");
    }

    private final void loadSounds() {

        // A loop count of -1 makes the player repeat indefinitely.
        sounds[0] = createSound("intro.mid", "audio/x-mid", -1);
    }

    public final Player createSound(String filename, String format, int loops) {
        Player result = null;
        try {
            // result is assigned before the later steps, so if realize, prefetch or a control call
            // throws, the partly set-up player is still returned; only a failed createPlayer
            // yields null.
            result = Manager.createPlayer("/res/sound/" + filename);
            result.realize();
            result.prefetch();
            result.setLoopCount(loops);
            VolumeControl vc = (VolumeControl)result.getControl("VolumeControl");
            vc.setLevel(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private final static FontSet createFont(String filename) {

        FontSet result = new FontSet();
        // This is a reference comparison, so it matches the interned "big" literal that
        // loadSprites passes; any other name returns an empty FontSet.
        if ( (filename=="big") ) {
            // 58 entries, the count of values from 33 to 90 inclusive that are passed with this
            // table.
            int[] widths = {
                4, 5, 1, 1, 1, 1, 1, 1, 1, 1, 8, 5, 8, 4, 6, 8, 5, 8, 7, 8, 7,
                8, 7, 8, 8, 4, 4, 1, 7, 1, 7, 1, 9, 8, 8, 8, 7, 7, 8, 8, 4,
                7, 8, 7, 9, 9, 9, 7, 9, 8, 7, 8, 8, 9, 9, 9, 8, 8
            };

            // 32 entries, the count of values from 1040 to 1071 inclusive that are passed with
            // this table.
            int[] widthsR = {
                9, 8, 8, 7, 9, 7, 9, 7, 8, 8, 8, 8, 9, 8, 9, 8, 7, 8, 8, 8, 9,
                9, 9, 8, 8, 8, 8, 9, 7, 7, 9, 8
            };

            // Latin, then Cyrillic
            try {
                // Latin is added first, so FontSet prefers it for any character both fonts
                // contain; an IOException here skips the Cyrillic font as well.
                result.addFont(new BitmapFont(loadFont("en/font_big"), widths, 33, 90, 3, 20));
                result.addFont(new BitmapFont(loadFont("ru/font_big"), widthsR, 1040, 1071, 2, 16));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public final static Sprite getSprite(int index) {
        return sprites[index].copy();
    }
    /**
     * Returns the one shared FontSet, or null before loadAll has run.
     */
    public final static FontSet getFont(int index) {
        return fonts[index];
    }
    public final static Player getSound(int index) {
        return sounds[index];
    }

}
