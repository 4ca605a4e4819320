/*
 * Runs a whole touch-and-keypad game from one canvas as a state machine keyed on the byte
 * gameState. The run() thread loops forever: it requests a repaint, waits for its frame slot,
 * turns the last pointer release into synthetic key presses, advances the current screen from
 * latched key flags, then steps the shared phase counters and the typewriter counter. paint()
 * draws whichever screen gameState names. When assetsLoaded is false it first reloads that
 * screen's images through unloadImages() and loadStateImages(), and it keeps the matching MIDI
 * song going through playSong() and loadSong(). Three record stores each hold one string record:
 * the chosen language, the saved stage and the remaining continues. Every field is static and is
 * read or written directly by LevelScene, Screens, LevelLoader and GameText, so changing a field's
 * meaning affects all of them.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameCanvas extends Canvas implements Runnable
{
    private static boolean ready = false;
    /**
     * Set once in the constructor, and true only when the device reports both pointer press and
     * pointer motion events. When false, run() skips its whole touch-translation block and
     * isTapInRect() reports no hit.
     */
    public static boolean pointerEnabled;
    public static boolean imagesLoaded = false;
    /**
     * Open handles for the three single-record stores. Each load method opens its store, and the
     * read and save helpers assume the matching handle is already open.
     */
    private static RecordStore langStore = null, memoryStore = null, continuesStore = null;
    /**
     * Last raw strings read from the stores, kept so the load methods can compare them with the
     * known record names.
     */
    private static String savedLanguage, savedLevel, savedContinues;
    /**
     * True when the locale gave no language or loadLanguage() found no usable record. Together
     * with languageChosen still false, it makes paint() draw the language menu instead of skipping
     * to the intro.
     */
    private static boolean noSavedLanguage;
    public static boolean hasSavedLevel = false;
    public static boolean hasSavedGame = false;
    /**
     * frameSteps is how many whole frame periods have passed since nextFrameTime, capped at 5.
     * nextFrameTime is the scheduled start of the next frame and moves forward by frameSteps
     * periods on each call.
     */
    private static int frameSteps;
    private static long frameStartTime, nextFrameTime;
    private static int targetFps = 15;
    /**
     * Integer division: 1000 / 15 gives 66, so a frame period is 66 ms rather than 66.67.
     */
    private static int frameMillis = 1000 / targetFps;
    /**
     * fpsWindowStart, fps and framesCounted make up the frame counter in waitForNextFrame().
     * phase10 and the other phase fields are wrap-around counters advanced at the end of every
     * run() pass.
     */
    private static long fpsWindowStart;
    private static int fps, framesCounted, phase10;
    /**
     * Each phase counter grows by timerStep (2) per pass and resets to 0 once it reaches its
     * limit. So phase3 runs 0, 2, 0 and is zero every second pass; phase5 runs 0, 2, 4, 0, zero
     * every third pass; phase20 is zero every tenth pass and phase100 every fiftieth. Drawing code
     * tests these for zero to pace blinking and animation.
     */
    public static int phase5, phase3;
    private static int phase15;
    public static int phase20, phase100;
    /**
     * timerStep is added to every phase counter and to typeProgress once per pass. volumeLevel
     * holds the last level picked from volumeStep (25, 50, 75 or 100), and playSong() applies it
     * again to the active player.
     */
    private static byte timerStep = 2, volumeLevel;
    /**
     * One cursor shared by every menu, with a meaning that depends on gameState. Each transition
     * sets it to the entry to highlight on the next screen; a transition that does not set it
     * carries the old index over.
     */
    public static byte menuCursor;
    private static boolean helpShown = false;
    /**
     * textBlink is flipped by drawBlinkingText(). musicOn gates all playback in playSong(), so
     * with it off no song is started even though paint() keeps calling playSong() every frame.
     */
    public static boolean textBlink = false, musicOn = false;
    private static boolean musicRestart = false;
    /**
     * Page number inside multi-page screens: 1 to 3 in the story and 1 to 2 on game over and
     * victory. In the story it also picks which intro image loadStateImages() loads. Loading the
     * stage images sets it back to 1.
     */
    public static int levelPart = 1;
    private static boolean debugFlag = false;
    /**
     * When true, the pause menu shows its two-entry confirmation page instead of the four-entry
     * menu. Both the key handler and the touch bands switch on it.
     */
    public static boolean confirmQuit;
    /**
     * Volume step from 0 to 3, mapped to levels 25, 50, 75 and 100 in the settings handler and in
     * playSong(). The settings keys and the volume tap band both keep it inside that range.
     */
    public static int volumeStep = 1;
    /**
     * Continues remaining, shown on the map. It is loaded from and stored in the continues store
     * as the string continuesN, and reset to 5 when there is no valid record or the run is wiped.
     */
    public static byte continuesLeft = 5;
    private static String locale;
    /**
     * Direction and action flags work as latches. keyPressed() and the touch block set them, and
     * each state handler in run() clears a flag when it acts on it, so a press is still honoured
     * on the next pass even if the key was released between frames.
     */
    private static boolean languageChosen, rightPressed, leftPressed, upPressed, downPressed;
    public static boolean firePressed;
    private static boolean softPressed, backPressed;
    /**
     * Current screen, compared by value with the state numbers below. It starts at 0, the splash
     * screen, and is changed both by run() and by paint(): splash to language menu, and language
     * menu to intro.
     */
    public static byte gameState = 0;
    /**
     * The screen ids are plain bytes 0 to 15 compared by value, so each must keep a number of its
     * own.
     */
    private static byte stateSplash = 0, stateLanguageMenu = 1, stateIntro = 2, stateMap = 3;
    private static byte stateGame = 4, stateStory = 5, stateMainMenu = 6, stateOptions = 7, stateHelp = 8, stateCredits = 9, stateExitMenu = 10;
    private static byte stateTitle = 11, stateSettings = 12, stateLevelMenu = 13;
    public static byte stateGameOver = 14;
    private static byte stateVictory = 15;
    /**
     * Index of the current stage, 0 to 14, grouped in fives: 0 to 4 use the first world's art,
     * music and labels, 5 to 9 the second and 10 to 14 the third. The map label shows it as
     * world-stage, so index 7 becomes 2-3.
     */
    public static byte levelIndex = 0;
    private static int splashTimer;
    public static int defaultSpacing = 6, itemHeight = 12;
    private static int offsetBase = 13;
    public static int startHealth = 3;
    /**
     * Computed when the class loads: 48 plus offsetBase 13 gives 61.
     */
    public static int hudOffset = 48 + offsetBase;
    /**
     * Number of characters of the current typewriter text that are shown. It grows by timerStep
     * each pass and is set to a text's full length to skip the animation; unloadImages() zeroes it
     * on every screen change.
     */
    public static int typeProgress = 0;
    /**
     * Guard for loadStateImages(): false after unloadImages(), and true after any load attempt,
     * even one where image loads threw.
     */
    private static boolean assetsLoaded = false;
    private static Image logoImage;
    public static Image backImage, soundOnImage, soundOffImage, volumeBar1Image, volumeBar2Image, volumeBar3Image, volumeBar4Image;
    private static Image arrowImage;
    public static Sprite leftArrowSprite, rightArrowSprite;
    public static Image mapImage, mapArrowImage, tileImage, groundImage, groundRightImage, groundLeftImage, platformImage, background1Image, background2Image, background3Image, columnImage, platform2Image, skyImage;
    private static Image playerImage;
    public static Sprite playerSprite;
    private static Image starsImage;
    public static Sprite starsSprite, starsSpriteFlipped;
    private static Image starItemImage;
    /**
     * Sprite pools for stage objects. loadStateImages() fills indices 0 to 99 and resets the same
     * indices of the LevelScene per-slot arrays, so a slot here lines up with the same slot there;
     * unloadImages() clears the same range.
     */
    public static Sprite[] starItemSprites = new Sprite[110];
    private static Image ninjaImage2;
    public static Sprite[] ninja2Sprites = new Sprite[110];
    private static Image ninjaImage1;
    public static Sprite[] ninja1Sprites = new Sprite[110];
    private static Image ninjaImage3;
    public static Sprite[] ninja3Sprites = new Sprite[110];
    private static Image particlesImage;
    public static Sprite particlesSprite;
    private static Image bloodImage;
    public static Sprite bloodSprite;
    public static Image okButtonImage, backButtonImage, help1Image, help2Image, help3Image, intro1Image, intro2Image, intro3Image;
    private static Image budaImage;
    public static Sprite[] budaSprites = new Sprite[110];
    private static Image thunderImage;
    public static Sprite thunderSprite;
    public static Image obstacleImage;
    private static Image impactImage;
    public static Sprite impactSprite;
    public static Image columnStoneImage, spikeImage;
    public static Sprite[] spikeSprites = new Sprite[110];
    public static Image gameOverImage, victoryImage, panelUpImage, borderMenuImage, pauseButtonImage, cherryImage;
    public static Sprite cherrySprite;
    /* progress of the left/right key sequence entered on the credits screen */
    private static byte secretStep;
    public static boolean finalLevel = false;
    /* set when the player reports media time in a usable range, so looping can rely on the duration */
    private static boolean useDurationLoop;
    /**
     * One player per song id used by loadSong() and playSong(): 0 menu, 1 to 3 the worlds, 4 game
     * over, 5 the final game over, 6 the ending and 7 a cleared stage. A null field means the song
     * must be created again before it can play.
     */
    private static Player mainMenuPlayer, world1Player, world2Player, world3Player, gameOverPlayer, gameOverTotalPlayer, endingPlayer, levelWinPlayer;
    private static Player extraPlayer1, extraPlayer2, extraPlayer3, extraPlayer4;
    /**
     * volumeControl is the control of the most recently realized player. It is set in playSong()
     * and written again on every pass of the settings screen.
     */
    private static VolumeControl volumeControl, volumeControl2;
    /**
     * Whether the current song has been started. loadSong() clears it so the next playSong() call
     * starts the new player once, and while it is set later frames skip start().
     */
    private static boolean musicStarted;
    /**
     * gameOverPending is raised outside this class and consumed at the end of a run() pass to play
     * the game-over song. soundMenuRequest is set from the settings screen and cleared when
     * gameplay pauses.
     */
    public static boolean gameOverPending, soundMenuRequest, enemyKilled;
    private static InputStream songStream;
    /**
     * Makes one pointer release trigger at most one action on the map and gameplay screens, which
     * do not reset the pointer after a hit. pointerPressed() clears it for the next touch.
     */
    private static boolean tapConsumed;
    /**
     * pointerX and pointerY follow the latest event, while pressX and pressY keep where the touch
     * began. Gameplay compares the two to tell a tap from an up or down swipe.
     */
    private static int pointerX, pointerY, pressX, pressY;
    /**
     * pointerState is 0 idle, 2 pressed, 3 dragging and 1 released; only state 1 counts as a tap
     * in isTapInRect(). holdTicks counts the drag events of the current touch.
     */
    private static int pointerState = 0, holdTicks = 0;
    /**
     * Size of the bottom-right back hot spot. At 32 by 26 it covers x 96 to 128 and y 134 to 160,
     * exclusive at both ends.
     */
    private static int backZoneWidth = 32, backZoneHeight = 26;

    /**
     * Switches to full screen, detects touch support and presets Language.current from the device
     * locale. Any locale starting with en selects 0, es selects 1, and only the exact tag pt-BR
     * selects 2; each of these also marks the language as chosen. A missing or one-character
     * locale sets noSavedLanguage, while any other locale, such as fr-FR, leaves both flags false
     * and Language.current untouched.
     */
    public GameCanvas()
    {
    	Runtime.getRuntime();
        setFullScreenMode(true);
        pointerEnabled = hasPointerEvents() && hasPointerMotionEvents();
        locale = System.getProperty("microedition.locale");
        if (locale == null || locale.length() < 2)
        {
            noSavedLanguage = true;
            return;
        }
        if ("en".equals(locale.substring(0, 2)))
        {
            Language.current = 0;
            noSavedLanguage = false;
            languageChosen = true;
            return;
        }
        if ("es".equals(locale.substring(0, 2)))
        {
            Language.current = 1;
            noSavedLanguage = false;
            languageChosen = true;
            return;
        }
        // Compared as a whole string, so pt-PT passes the two-letter tests above without matching
        // and gets no language here.
        if ("pt-BR".equals(locale))
        {
            Language.current = 2;
            noSavedLanguage = false;
            languageChosen = true;
        }
    }

    /**
     * Body of the game thread. It loads text, the saved stage and the continues once, then loops
     * forever: request a repaint, wait for the frame slot, translate touch, run the handler for
     * the current gameState, then step the counters. paint() runs separately and reads the same
     * static fields, so a handler's change of gameState shows on the next painted frame.
     */
    public final void run()
    {
        // Text must be loaded before any screen draws strings. loadLevel() and loadContinues()
        // then restore levelIndex, hasSavedLevel, finalLevel and continuesLeft from storage.
        GameText.load();
        loadLevel();
        loadContinues();
        musicRestart = false;
        while (true)
        {
            // repaint() only queues a paint, so a frame may be drawn while this thread is still
            // handling input, and paint() has to cope with any state that run() leaves.
            repaint();
            waitForNextFrame();
            // A released touch is turned into the codes keyPressed() already handles (-3 left, -4
            // right, -5 fire, -7 back), so the state logic further down only sees flags. After a
            // hit, clearPressPosition() and resetPointer() park both points off screen and set
            // pointerState to 0, which stops the same release from matching again on the next
            // pass.
            if (pointerEnabled)
            {
                GameCanvas self = this;
                // Language menu zones, all in the band y 80 to 104: left arrow at x 0 to 32,
                // confirm at x 52 to 76 and right arrow at x 96 to 128, plus the back hot spot.
                // Bounds are exclusive, so a tap at x = 32 hits nothing.
                if (gameState == stateLanguageMenu)
                {
                    if (isTapInRect(0, 80, 32, 104, true, false))
                    {
                        self.keyPressed(-3);
                        clearPressPosition();
                        resetPointer();
                    }
                    else if (isTapInRect(52, 80, 76, 104, true, false))
                    {
                        self.keyPressed(-5);
                        clearPressPosition();
                        resetPointer();
                    }
                    else if (isBackTapped(backZoneWidth))
                    {
                        self.keyPressed(-7);
                        clearPressPosition();
                        resetPointer();
                    }
                    else if (isTapInRect(96, 80, 128, 104, true, false))
                    {
                        self.keyPressed(-4);
                        clearPressPosition();
                        resetPointer();
                    }
                }
                else if (gameState == stateMainMenu)
                {
                    // Main menu rows are 24-pixel bands starting at y 36 and stepping 22, so
                    // neighbouring bands overlap by 2 pixels and the first test wins. A tap at y
                    // 59 lies in both the first and second band and selects entry 0. Each hit sets
                    // the cursor first and then sends fire, so the fire handler below opens that
                    // entry.
                    if (isTapInRect(0, 36, 128, 60, true, false))
                    {
                        menuCursor = 0;
                        self.keyPressed(-5);
                        clearPressPosition();
                        resetPointer();
                    }
                    else if (isTapInRect(0, 58, 128, 82, true, false))
                    {
                        menuCursor = 1;
                        self.keyPressed(-5);
                        clearPressPosition();
                        resetPointer();
                    }
                    else if (isTapInRect(0, 80, 128, 104, true, false))
                    {
                        menuCursor = 2;
                        self.keyPressed(-5);
                        clearPressPosition();
                        resetPointer();
                    }
                    else if (isTapInRect(0, 102, 128, 126, true, false))
                    {
                        menuCursor = 3;
                        self.keyPressed(-5);
                        clearPressPosition();
                        resetPointer();
                    }
                    else if (isTapInRect(0, 124, 128, 148, true, false))
                    {
                        menuCursor = 4;
                        self.keyPressed(-5);
                        clearPressPosition();
                        resetPointer();
                    }
                    else if (isBackTapped(backZoneWidth))
                    {
                        self.keyPressed(-7);
                        clearPressPosition();
                        resetPointer();
                    }
                }
                else if (gameState == stateLevelMenu)
                {
                    // Level menu: the second row reacts only when hasSavedGame or hasSavedLevel is
                    // set. With neither, a tap there does nothing.
                    if (isTapInRect(0, 36, 128, 60, true, false))
                    {
                        menuCursor = 0;
                        self.keyPressed(-5);
                        clearPressPosition();
                        resetPointer();
                    }
                    else if (isTapInRect(0, 58, 128, 82, true, false))
                    {
                        if (hasSavedGame)
                        {
                            menuCursor = 1;
                            self.keyPressed(-5);
                            clearPressPosition();
                            resetPointer();
                        }
                        else if (hasSavedLevel)
                        {
                            menuCursor = 1;
                            self.keyPressed(-5);
                            clearPressPosition();
                            resetPointer();
                        }
                    }
                    else if (isBackTapped(backZoneWidth))
                    {
                        self.keyPressed(-7);
                        clearPressPosition();
                        resetPointer();
                    }
                }
                else if (gameState == stateOptions)
                {
                    // Options: rows 0 and 1 are selected directly, a tap in the third band
                    // triggers nothing, and the back hot spot sends -7.
                    if (isTapInRect(0, 36, 128, 60, true, false))
                    {
                        menuCursor = 0;
                        self.keyPressed(-5);
                        clearPressPosition();
                        resetPointer();
                    }
                    else if (isTapInRect(0, 58, 128, 82, true, false))
                    {
                        menuCursor = 1;
                        self.keyPressed(-5);
                        clearPressPosition();
                        resetPointer();
                    }
                    else if (!isTapInRect(0, 80, 128, 104, true, false) && isBackTapped(backZoneWidth))
                    {
                        self.keyPressed(-7);
                        clearPressPosition();
                        resetPointer();
                    }
                }
                else if (gameState == stateHelp)
                {
                    if (isBackTapped(backZoneWidth))
                    {
                        self.keyPressed(-7);
                        clearPressPosition();
                        resetPointer();
                    }
                    else if (isTapInRect(0, 0, 52, 160, true, false))
                    {
                        self.keyPressed(-3);
                        clearPressPosition();
                        resetPointer();
                    }
                    else if (isTapInRect(76, 0, 128, 160, true, false))
                    {
                        self.keyPressed(-4);
                        clearPressPosition();
                        resetPointer();
                    }
                }
                else if (gameState == stateExitMenu)
                {
                    if (isTapInRect(0, 58, 128, 82, true, false))
                    {
                        menuCursor = 0;
                        self.keyPressed(-5);
                        clearPressPosition();
                        resetPointer();
                    }
                    else if (isTapInRect(0, 80, 128, 104, true, false))
                    {
                        menuCursor = 1;
                        self.keyPressed(-5);
                        clearPressPosition();
                        resetPointer();
                    }
                    else if (isBackTapped(backZoneWidth))
                    {
                        menuCursor = 0;
                        self.keyPressed(-7);
                        clearPressPosition();
                        resetPointer();
                    }
                }
                else if (gameState == stateCredits)
                {
                    if (isScreenTapped())
                    {
                        self.keyPressed(-5);
                        clearPressPosition();
                        resetPointer();
                    }
                    else if (isBackTapped(backZoneWidth))
                    {
                        menuCursor = 3;
                        self.keyPressed(-7);
                        clearPressPosition();
                        resetPointer();
                    }
                }
                else if (gameState == stateTitle)
                {
                    if (isScreenTapped())
                    {
                        self.keyPressed(-5);
                        clearPressPosition();
                        resetPointer();
                    }
                }
                else if (gameState == stateStory)
                {
                    if (isBackTapped(backZoneWidth))
                    {
                        self.keyPressed(-7);
                        clearPressPosition();
                        resetPointer();
                    }
                    if (isScreenTapped())
                    {
                        self.keyPressed(-5);
                        clearPressPosition();
                        resetPointer();
                    }
                }
                else if (gameState == stateIntro)
                {
                    if (isTapInRect(0, 58, 128, 82, true, false))
                    {
                        menuCursor = 1;
                        self.keyPressed(-5);
                        clearPressPosition();
                        resetPointer();
                    }
                    else if (isTapInRect(0, 80, 128, 104, true, false))
                    {
                        menuCursor = 2;
                        self.keyPressed(-5);
                        clearPressPosition();
                        resetPointer();
                    }
                }
                else if (gameState == stateSettings)
                {
                    if (isBackTapped(backZoneWidth))
                    {
                        self.keyPressed(-7);
                        clearPressPosition();
                        resetPointer();
                    }
                    else if (isTapInRect(0, 58, 128, 100, true, false))
                    {
                        menuCursor = 0;
                        if (musicOn)
                            self.keyPressed(-3);
                        else
                            self.keyPressed(-4);
                        clearPressPosition();
                        resetPointer();
                    }
                    else if (isTapInRect(0, 102, 128, 144, true, false))
                    {
                        if (volumeStep >= 0 && volumeStep <= 2)
                            volumeStep++;
                        else if (volumeStep == 3)
                            volumeStep = 0;
                        clearPressPosition();
                        resetPointer();
                    }
                }
                else if (gameState == stateMap)
                {
                    if (pointerState == 1 && !tapConsumed
                        && isTapInRect(0, 160 - okButtonImage.getHeight(), okButtonImage.getWidth(), 160, true, false))
                    {
                        tapConsumed = true;
                        self.keyPressed(-5);
                    }
                    else if (pointerState == 1 && !tapConsumed && isTapInRect(0, 0, 64, 160 - okButtonImage.getHeight(), true, false))
                    {
                        tapConsumed = true;
                        self.keyPressed(-3);
                    }
                    else if (pointerState == 1 && !tapConsumed && isTapInRect(64, 0, 128, 160 - okButtonImage.getHeight(), true, false))
                    {
                        tapConsumed = true;
                        self.keyPressed(-4);
                    }
                }
                else if (gameState == stateGameOver)
                {
                    if (isBackTapped(backZoneWidth))
                    {
                        self.keyPressed(-7);
                        clearPressPosition();
                        resetPointer();
                    }
                    if (isScreenTapped())
                    {
                        self.keyPressed(-5);
                        clearPressPosition();
                        resetPointer();
                    }
                }
                else if (gameState == stateGame)
                {
                    // Pause menu bands are 42 pixels tall and step 16, so they overlap heavily and
                    // the first match wins. Traced through the order of tests: y 37 to 77 gives
                    // entry 0, 78 to 93 entry 1, 94 to 109 entry 2 and 110 to 125 entry 3. On the
                    // confirmation page, y 69 to 109 gives entry 0 and 110 to 125 entry 1.
                    if (LevelScene.paused)
                    {
                        if (!confirmQuit)
                        {
                            if (isTapInRect(0, 36, 128, 78, true, false))
                            {
                                menuCursor = 0;
                                self.keyPressed(-5);
                                clearPressPosition();
                                resetPointer();
                            }
                            else if (isTapInRect(0, 52, 128, 94, true, false))
                            {
                                menuCursor = 1;
                                self.keyPressed(-5);
                                clearPressPosition();
                                resetPointer();
                            }
                            else if (isTapInRect(0, 68, 128, 110, true, false))
                            {
                                menuCursor = 2;
                                self.keyPressed(-5);
                                clearPressPosition();
                                resetPointer();
                            }
                            else if (isTapInRect(0, 84, 128, 126, true, false))
                            {
                                menuCursor = 3;
                                self.keyPressed(-5);
                                clearPressPosition();
                                resetPointer();
                            }
                        }
                        else if (isTapInRect(0, 68, 128, 110, true, false))
                        {
                            menuCursor = 0;
                            self.keyPressed(-5);
                            clearPressPosition();
                            resetPointer();
                        }
                        else if (isTapInRect(0, 84, 128, 126, true, false))
                        {
                            menuCursor = 1;
                            self.keyPressed(-5);
                            clearPressPosition();
                            resetPointer();
                        }
                    }
                    else
                    {
                        // During play, a drag more than 10 pixels above the press point sets up,
                        // and one more than 10 below sets down. pointerY is then snapped back to
                        // pressY, so a continuing drag needs another 10 pixels to repeat. A
                        // release at exactly the press height counts as a tap and fires unless the
                        // player is in state 5. The pause-button test is reached only when none of
                        // the earlier branches matched.
                        if (!LevelScene.levelOver)
                        {
                            if (pointerY < pressY - 10 && pointerState == 3)
                            {
                                upPressed = true;
                                pointerY = pressY;
                            }
                            else if (pointerY > pressY + 10 && pointerState == 3)
                            {
                                downPressed = true;
                                pointerY = pressY;
                            }
                            else if (pointerState == 1 && pointerY == pressY && !tapConsumed
                                    && LevelScene.playerState != 5)
                            {
                                tapConsumed = true;
                                self.keyPressed(-5);
                            }
                            else if (pressX > 128 - pauseButtonImage.getWidth()
                                    && pressY < pauseButtonImage.getHeight() && pointerState == 1)
                            {
                                firePressed = false;
                                self.keyPressed(-7);
                                clearPressPosition();
                                resetPointer();
                            }
                        }
                        // A tap while the player is in state 5 fires. So does a tap once the level
                        // is over, introTimer equals 30 and the results are not yet shown.
                        // tapConsumed lets only one of these act per release.
                        if (pointerState == 1 && pointerY == pressY && !tapConsumed
                                && LevelScene.playerState == 5)
                        {
                            tapConsumed = true;
                            self.keyPressed(-5);
                        }
                        else if (pointerState == 1 && !tapConsumed && LevelScene.playerState != 5
                                && LevelScene.levelOver && LevelScene.introTimer == 30
                                && !LevelScene.showingResults)
                        {
                            tapConsumed = true;
                            self.keyPressed(-5);
                        }
                        // With results on screen and gameFinished set, a tap fires, which the
                        // gameplay handler turns into moving on from the stage.
                        if (LevelScene.showingResults && pointerState == 1 && !tapConsumed
                                && LevelScene.gameFinished)
                        {
                            tapConsumed = true;
                            self.keyPressed(-5);
                        }
                    }
                }
                else if (gameState == stateVictory)
                {
                    if (isScreenTapped())
                    {
                        self.keyPressed(-5);
                        clearPressPosition();
                        resetPointer();
                    }
                }
            }
            // Key-driven state handlers follow. They read the flags set by keyPressed() or the
            // touch block above and clear the ones they consume.
            GameCanvas self = this;
            if (gameState == stateLanguageMenu)
            {
                // Right moves to the next language. While GameText.fontLoaded is false, index 3 is
                // skipped: with bengaliSupported the index moves on to 4, otherwise it steps back
                // to 2, so from 2 the result is 4 or 2. At either end of the range the flag stays
                // set until the key or the pointer is released.
                if (rightPressed && Language.current < Language.last)
                {
                    Language.current++;
                    if (!GameText.fontLoaded && Language.current == 3 && GameText.bengaliSupported) Language.current++;
                    if (!GameText.fontLoaded && Language.current == 3 && !GameText.bengaliSupported) Language.current--;
                    rightPressed = false;
                }
                else if (leftPressed && Language.current > 0)
                {
                    Language.current--;
                    leftPressed = false;
                    // Moving left onto index 3 without the font steps once more, so 4 goes to 2.
                    if (!GameText.fontLoaded && Language.current == 3) Language.current--;
                }
                // Neither fire nor soft is set, so only back is handled, returning to options with
                // the language row highlighted.
                if (!firePressed && !softPressed)
                {
                    if (backPressed)
                    {
                        unloadImages();
                        gameState = stateOptions;
                        loadStateImages();
                        menuCursor = 1;
                        backPressed = false;
                    }
                }
                else
                {
                    // On confirm, the store is deleted and then reopened through loadLanguage(),
                    // which finds it empty and leaves it open. saveLanguage() then adds the chosen
                    // name as record 1. The names written here are the ones loadLanguage() maps
                    // back to indices 0 to 4.
                    if (Language.current == 0)
                    {
                        deleteLanguageStore();
                        loadLanguage();
                        saveLanguage("ingles");
                    }
                    else if (Language.current == 1)
                    {
                        deleteLanguageStore();
                        loadLanguage();
                        saveLanguage("espanol");
                    }
                    else if (Language.current == 2)
                    {
                        deleteLanguageStore();
                        loadLanguage();
                        saveLanguage("brasil");
                    }
                    else if (Language.current == 3)
                    {
                        deleteLanguageStore();
                        loadLanguage();
                        saveLanguage("bengali");
                    }
                    else if (Language.current == 4)
                    {
                        deleteLanguageStore();
                        loadLanguage();
                        saveLanguage("arabe");
                    }
                    // Clearing helpShown hands the language state's draw decision back to the
                    // noSavedLanguage and languageChosen test in paint().
                    helpShown = false;
                    menuCursor = 1;
                    firePressed = false;
                    softPressed = false;
                    unloadImages();
                    gameState = stateOptions;
                    loadStateImages();
                }
            }
            else if (gameState == stateMainMenu)
            {
                // Main menu cursor runs 0 to 4. Entry 0 reloads images for the level menu. The
                // other entries switch state without unloading, so options, help, credits and the
                // exit menu draw with the images loaded for the main menu, including the help
                // pages and the sound and volume graphics.
                if (downPressed)
                {
                    if (menuCursor < 4) menuCursor++;
                    downPressed = false;
                }
                else if (upPressed)
                {
                    if (menuCursor > 0) menuCursor--;
                    upPressed = false;
                }
                else if (!firePressed && !softPressed)
                {
                    // Back is not acted on from the main menu.
                    if (backPressed)
                    {
                    }
                }
                else
                {
                    if (menuCursor == 0)
                    {
                        unloadImages();
                        gameState = stateLevelMenu;
                        loadStateImages();
                    }
                    else if (menuCursor == 1)
                    {
                        gameState = stateOptions;
                        menuCursor = 0;
                    }
                    else if (menuCursor == 2)
                    {
                        gameState = stateHelp;
                        menuCursor = 0;
                    }
                    else if (menuCursor == 3)
                    {
                        gameState = stateCredits;
                        menuCursor = 0;
                    }
                    else if (menuCursor == 4)
                    {
                        gameState = stateExitMenu;
                        menuCursor = 0;
                    }
                    firePressed = false;
                    softPressed = false;
                }
            }
            else if (gameState == stateLevelMenu)
            {
                // With hasSavedGame or hasSavedLevel set, down can reach row 1; otherwise the
                // cursor stays at 0.
                if (downPressed)
                {
                    if (hasSavedGame)
                    {
                        if (menuCursor <= 0) menuCursor++;
                    }
                    else if (hasSavedLevel && menuCursor <= 0)
                    {
                        menuCursor++;
                    }
                    downPressed = false;
                }
                else if (upPressed)
                {
                    if (menuCursor > 0) menuCursor--;
                    upPressed = false;
                }
                else if (!firePressed && !softPressed)
                {
                    // Back clears hasSavedGame, so a half-finished confirmation is dropped when
                    // leaving.
                    if (backPressed)
                    {
                        hasSavedGame = false;
                        menuCursor = 0;
                        unloadImages();
                        gameState = stateMainMenu;
                        loadStateImages();
                        backPressed = false;
                    }
                }
                else
                {
                    // While hasSavedGame is false, row 0 opens the map at the current levelIndex
                    // and row 1 only sets hasSavedGame. While it is true, the two rows act as a
                    // yes/no pair. Row 0 wipes and reloads the level and continues stores, which
                    // on empty stores gives levelIndex 0, hasSavedLevel false and 5 continues. Row
                    // 1 clears the flag and puts the cursor back on 0.
                    if (!hasSavedGame)
                    {
                        if (menuCursor == 0)
                        {
                            unloadImages();
                            gameState = stateMap;
                            loadStateImages();
                        }
                        else if (menuCursor == 1)
                        {
                            hasSavedGame = true;
                        }
                    }
                    else if (menuCursor == 0)
                    {
                        deleteMemoryStore();
                        loadLevel();
                        deleteContinuesStore();
                        loadContinues();
                        hasSavedGame = false;
                        finalLevel = false;
                    }
                    else if (menuCursor == 1)
                    {
                        hasSavedGame = false;
                        menuCursor = 0;
                    }
                    firePressed = false;
                    softPressed = false;
                }
            }
            else if (gameState == stateOptions)
            {
                // Options has two rows reachable by keys: 0 opens settings and 1 opens the
                // language menu. Entering the language menu sets helpShown, which makes paint()
                // draw it even when a language is already known, and puts the cursor on the
                // current language.
                if (downPressed)
                {
                    if (menuCursor <= 0) menuCursor++;
                    downPressed = false;
                }
                else if (upPressed)
                {
                    if (menuCursor > 0) menuCursor--;
                    upPressed = false;
                }
                else if (!firePressed && !softPressed)
                {
                    if (backPressed)
                    {
                        menuCursor = 1;
                        gameState = stateMainMenu;
                        backPressed = false;
                    }
                }
                else
                {
                    if (menuCursor == 2)
                    {
                        gameState = stateMainMenu;
                        menuCursor = 1;
                    }
                    else if (menuCursor == 1)
                    {
                        unloadImages();
                        gameState = stateLanguageMenu;
                        loadStateImages();
                        menuCursor = Language.current;
                        helpShown = true;
                    }
                    else if (menuCursor == 0)
                    {
                        gameState = stateSettings;
                        menuCursor = 0;
                    }
                    firePressed = false;
                    softPressed = false;
                }
            }
            else if (gameState == stateHelp)
            {
                if (!rightPressed && !firePressed && !softPressed)
                {
                    if (leftPressed)
                    {
                        if (menuCursor > 0) menuCursor--;
                        leftPressed = false;
                    }
                    else if (backPressed)
                    {
                        backPressed = false;
                        softPressed = false;
                        firePressed = false;
                        menuCursor = 2;
                        gameState = stateMainMenu;
                    }
                }
                else
                {
                    if (menuCursor < 2) menuCursor++;
                    rightPressed = false;
                    firePressed = false;
                    softPressed = false;
                }
            }
            else if (gameState == stateExitMenu)
            {
                if (downPressed)
                {
                    if (menuCursor <= 0) menuCursor++;
                    downPressed = false;
                }
                else if (upPressed)
                {
                    if (menuCursor > 0) menuCursor--;
                    upPressed = false;
                }
                else if (!firePressed && !softPressed)
                {
                    if (backPressed)
                    {
                        menuCursor = 4;
                        gameState = stateMainMenu;
                        backPressed = false;
                    }
                }
                else
                {
                    if (menuCursor == 0)
                    {
                        gameState = stateMainMenu;
                        menuCursor = 4;
                    }
                    else if (menuCursor == 1)
                    {
                        levelIndex--;
                        LevelScene.advanceLevel();
                        LevelScene.advanceContinue();
                        MidletPBSP.quitApp();
                    }
                    firePressed = false;
                    softPressed = false;
                }
            }
            else if (gameState == stateCredits)
            {
                if (firePressed || backPressed)
                {
                    gameState = stateMainMenu;
                    menuCursor = 3;
                }
                firePressed = false;
                softPressed = false;
                backPressed = false;
                if (leftPressed && secretStep == 0) secretStep = 1;
                if (rightPressed && secretStep == 1) secretStep = 2;
                if (leftPressed && secretStep == 2) secretStep = 3;
                if (rightPressed && secretStep == 3) secretStep = 4;
            }
            else if (gameState == stateTitle)
            {
                // Fire, back or soft each leave the title for the main menu with the first entry
                // highlighted.
                if (firePressed || backPressed || softPressed)
                {
                    gameState = stateMainMenu;
                    menuCursor = 0;
                }
                firePressed = false;
                backPressed = false;
                softPressed = false;
            }
            else if (gameState == stateStory)
            {
                // Story pages use a skip-then-advance rule. While typeProgress is below the page's
                // text length, a press shows the whole text; the next press moves on. For a
                // 40-character text with 10 shown, the first press sets typeProgress to 40 and the
                // second advances. Pages 1 and 2 only call unloadImages(), which leaves
                // assetsLoaded false so paint() loads the intro image for the new levelPart; page
                // 3 leads to the title.
                if (firePressed || softPressed)
                {
                    if (levelPart == 1)
                    {
                        if (typeProgress < StringTable.storyTexts[0][Language.current].length())
                            typeProgress = StringTable.storyTexts[0][Language.current].length();
                        else
                        {
                            unloadImages();
                            typeProgress = 0;
                            levelPart = 2;
                        }
                    }
                    else if (levelPart == 2)
                    {
                        if (typeProgress < StringTable.storyTexts[1][Language.current].length())
                            typeProgress = StringTable.storyTexts[1][Language.current].length();
                        else
                        {
                            unloadImages();
                            typeProgress = 0;
                            levelPart = 3;
                        }
                    }
                    else if (levelPart == 3)
                    {
                        if (typeProgress < StringTable.storyTexts[2][Language.current].length())
                            typeProgress = StringTable.storyTexts[2][Language.current].length();
                        else
                        {
                            unloadImages();
                            gameState = stateTitle;
                            menuCursor = 0;
                            loadStateImages();
                            typeProgress = 0;
                        }
                    }
                    firePressed = false;
                    softPressed = false;
                }
                // Back skips the rest of the story and goes straight to the title.
                if (backPressed)
                {
                    unloadImages();
                    gameState = stateTitle;
                    loadStateImages();
                    menuCursor = 0;
                    backPressed = false;
                }
            }
            else if (gameState == stateIntro)
            {
                // Intro cursor runs 1 to 2. Entry 1 starts the story with music off and entry 2
                // with music on; either way typeProgress starts at 0 for the first story page.
                if (downPressed)
                {
                    if (menuCursor < 2) menuCursor++;
                    downPressed = false;
                }
                else if (upPressed)
                {
                    if (menuCursor > 1) menuCursor--;
                    upPressed = false;
                }
                else if (firePressed)
                {
                    typeProgress = 0;
                    if (menuCursor == 1)
                    {
                        musicOn = false;
                        musicRestart = false;
                        menuCursor = 0;
                        unloadImages();
                        gameState = stateStory;
                        loadStateImages();
                    }
                    else if (menuCursor == 2)
                    {
                        musicOn = true;
                        menuCursor = 0;
                        unloadImages();
                        gameState = stateStory;
                        loadStateImages();
                    }
                    firePressed = false;
                }
            }
            else if (gameState == stateSettings)
            {
                // Settings uses rows 0 (music) and 2 (volume). Down jumps straight to 2. Up from 2
                // pre-decrements to 1 and subtracts one more, landing on 0.
                if (downPressed)
                {
                    menuCursor = 2;
                    downPressed = false;
                }
                else if (upPressed)
                {
                    // the middle entry is skipped
                    if (menuCursor > 0) menuCursor = (byte) (--menuCursor - 1);
                    upPressed = false;
                }
                // Soft toggles music on row 0 and stops every player, so paint() must recreate the
                // menu song when music comes back on. On row 2 it cycles volumeStep 0, 1, 2, 3, 0.
                if (softPressed)
                {
                    if (menuCursor == 0)
                    {
                        musicOn = !musicOn;
                        stopMusic();
                    }
                    else if (menuCursor == 1) { }
                    else if (menuCursor == 2)
                    {
                        if (++volumeStep >= 4) volumeStep = 0;
                    }
                    softPressed = false;
                }
                // Left turns music off or lowers the volume step, stopping at 0; right turns music
                // on or raises it, stopping at 3. On row 1, left clears musicRestart and right
                // sets soundMenuRequest.
                if (leftPressed)
                {
                    if (menuCursor == 0)
                    {
                        musicOn = false;
                        stopMusic();
                    }
                    else if (menuCursor == 1) musicRestart = false;
                    else if (menuCursor == 2)
                    {
                        if (volumeStep > 0) volumeStep--;
                    }
                    leftPressed = false;
                }
                else if (rightPressed)
                {
                    if (menuCursor == 0) musicOn = true;
                    else if (menuCursor == 1) soundMenuRequest = true;
                    else if (menuCursor == 2)
                    {
                        if (volumeStep < 3) volumeStep++;
                    }
                    rightPressed = false;
                }
                // The chosen step is pushed to the volume controls on every pass. volumeLevel is
                // assigned before the calls, so it keeps the level even when a call throws, for
                // example while no player has supplied a volume control yet; playSong() applies it
                // later.
                if (volumeStep == 0)
                {
                    try
                    {
                        volumeLevel = 25;
                        volumeControl.setLevel(25);
                        volumeControl2.setLevel(25);
                    }
                    catch (Exception ex)
                    {
                    }
                }
                else if (volumeStep == 1)
                {
                    try
                    {
                        volumeLevel = 50;
                        volumeControl.setLevel(50);
                        volumeControl2.setLevel(50);
                    }
                    catch (Exception ex)
                    {
                    }
                }
                else if (volumeStep == 2)
                {
                    try
                    {
                        volumeLevel = 75;
                        volumeControl.setLevel(75);
                        volumeControl2.setLevel(75);
                    }
                    catch (Exception ex)
                    {
                    }
                }
                else if (volumeStep == 3)
                {
                    try
                    {
                        volumeLevel = 100;
                        volumeControl.setLevel(100);
                        volumeControl2.setLevel(100);
                    }
                    catch (Exception ex)
                    {
                    }
                }
                // Back clears all the action flags as well, so the same press does not also
                // confirm on the options screen.
                if (backPressed)
                {
                    softPressed = false;
                    backPressed = false;
                    firePressed = false;
                    menuCursor = 0;
                    gameState = stateOptions;
                }
            }
            else if (gameState == stateMap)
            {
                // Map: in final-level mode, left and right pick any stage from 0 to 14, and
                // clearing textReady makes paint() rebuild the labels and marker for the new
                // index. Fire or soft stops the menu music, loads the stage images right here on
                // this thread, then marks LevelScene for a fresh setup.
                if (!softPressed && !firePressed)
                {
                    if (finalLevel)
                    {
                        if (leftPressed)
                        {
                            if (levelIndex > 0)
                            {
                                levelIndex--;
                                LevelLoader.textReady = false;
                            }
                            leftPressed = false;
                        }
                        else if (rightPressed)
                        {
                            if (levelIndex < 14)
                            {
                                levelIndex++;
                                LevelLoader.textReady = false;
                            }
                            rightPressed = false;
                        }
                    }
                }
                else
                {
                    stopMusic();
                    softPressed = false;
                    firePressed = false;
                    unloadImages();
                    gameState = stateGame;
                    loadStateImages();
                    LevelScene.initialized = false;
                }
            }
            else if (gameState == stateGame)
            {
                // Back pauses only during active play: not while results show, not in player state
                // 5, not when already paused and not after the level is over. Music is stopped on
                // pausing.
                if (backPressed && !LevelScene.showingResults && LevelScene.playerState != 5
                        && !LevelScene.paused && !LevelScene.levelOver)
                {
                    stopMusic();
                    soundMenuRequest = false;
                    LevelScene.paused = true;
                }
                if (LevelScene.paused)
                {
                    if (!confirmQuit)
                    {
                        // Pause menu entries: 0 resumes, 1 toggles musicOn, 2 does nothing, and 3
                        // opens the confirmation page with the cursor on its first entry.
                        if (firePressed)
                        {
                            if (menuCursor == 0)
                            {
                                LevelScene.paused = false;
                            }
                            else if (menuCursor == 1)
                            {
                                musicOn = !musicOn;
                            }
                            else if (menuCursor == 2)
                            { }
                            else if (menuCursor == 3)
                            {
                                confirmQuit = true;
                                menuCursor = 0;
                            }
                            firePressed = false;
                        }
                        // entry 2 is skipped
                        if (downPressed)
                        {
                            // Traced: down from 1 lands on 2 and moves on to 3, and up from 3
                            // lands on 2 and moves on to 1. The bounds keep the cursor within 0 to
                            // 3.
                            if (menuCursor < 3 && ++menuCursor == 2) menuCursor++;
                        }
                        if (upPressed)
                        {
                            if (menuCursor > 0 && --menuCursor == 2) menuCursor--;
                        }
                    }
                    else
                    {
                        // Confirmation page: entry 0 goes back to the pause menu. Entry 1
                        // unpauses, leaves confirmation and goes to the main menu with images
                        // reloaded.
                        if (firePressed)
                        {
                            if (menuCursor == 0)
                            {
                                confirmQuit = false;
                                menuCursor = 0;
                            }
                            else if (menuCursor == 1)
                            {
                                LevelScene.paused = false;
                                confirmQuit = false;
                                menuCursor = 0;
                                unloadImages();
                                gameState = stateMainMenu;
                                loadStateImages();
                            }
                        }
                        // Down and up select the two confirmation entries directly.
                        if (downPressed) menuCursor = 1;
                        if (upPressed) menuCursor = 0;
                    }
                    firePressed = false;
                }
                else
                {
                    // Fire is ignored until LevelScene reports its intro done, so a press held
                    // over from the map does not fire at once.
                    if (!LevelScene.introDone) firePressed = false;
                    // Near the end of a stage, all action input is dropped.
                    if (!LevelScene.nearEnd)
                    {
                        // A jump starts only from player state 1 and before the stage end:
                        // vertical speed -7 and state 3 hand the move over to LevelScene.
                        if (upPressed && LevelScene.playerState == 1 && !LevelScene.reachedEnd)
                        {
                            LevelScene.speed = -7;
                            LevelScene.playerState = 3;
                            upPressed = false;
                            LevelScene.blockJump = false;
                        }
                        else if (downPressed && LevelScene.playerState == 1 && !LevelScene.reachedEnd)
                        {
                            LevelScene.blockJump = true;
                            downPressed = false;
                        }
                        else if (firePressed || softPressed)
                        {
                            if (!LevelScene.levelOver && LevelScene.playerState != 5 && !LevelScene.reachedEnd)
                            {
                                LevelScene.firing = true;
                            }
                            else if (LevelScene.introTimer == 30 && !LevelScene.showingResults)
                            {
                                if (LevelScene.levelOver)
                                {
                                    LevelScene.showingResults = true;
                                    LevelScene.flashGreen = 0;
                                }
                                else if (LevelScene.playerState == 5)
                                {
                                    stopMusic();
                                    unloadImages();
                                    gameState = stateMap;
                                    loadStateImages();
                                }
                                firePressed = false;
                                softPressed = false;
                            }
                        }
                        // On the results screen with gameFinished set, fire moves on. Below index
                        // 14 the next stage opens on the map, with a bonus continue when
                        // totalGrade exceeds 9000; at 14 the victory screen follows from page 1.
                        // For example, finishing index 4 with a grade of 9500 gives index 5 and
                        // one more continue.
                        if (LevelScene.showingResults && (firePressed || softPressed) && LevelScene.gameFinished)
                        {
                            if (levelIndex < 14)
                            {
                                levelIndex++;
                                if (LevelScene.totalGrade > 9000)
                                {
                                    continuesLeft++;
                                    LevelScene.advanceContinue();
                                }
                                unloadImages();
                                gameState = stateMap;
                                loadStateImages();
                            }
                            else
                            {
                                unloadImages();
                                gameState = stateVictory;
                                levelPart = 1;
                                loadStateImages();
                            }
                            firePressed = false;
                            softPressed = false;
                        }
                    }
                    else
                    {
                        firePressed = false;
                        softPressed = false;
                    }
                }
                // Up and down are cleared on every gameplay pass, so each press or swipe step is
                // acted on in a single pass.
                upPressed = false;
                downPressed = false;
            }
            else if (gameState == stateGameOver)
            {
                // Game over has two typewriter pages, using story texts 0 and 2 with the same
                // skip-then-advance rule as the story; page 1 reloads images at once. Leaving page
                // 2 wipes the level and continues stores and resets continues to 5, levelIndex to
                // 0 and hasSavedLevel to false before going to the title.
                if (firePressed || backPressed)
                {
                    if (levelPart == 1)
                    {
                        if (typeProgress < StringTable.storyTexts[0][Language.current].length())
                            typeProgress = StringTable.storyTexts[0][Language.current].length();
                        else
                        {
                            unloadImages();
                            loadStateImages();
                            typeProgress = 0;
                            levelPart = 2;
                        }
                    }
                    else if (levelPart == 2)
                    {
                        if (typeProgress < StringTable.storyTexts[2][Language.current].length())
                            typeProgress = StringTable.storyTexts[2][Language.current].length();
                        else
                        {
                            unloadImages();
                            gameState = stateTitle;
                            loadStateImages();
                            menuCursor = 0;
                            typeProgress = 0;
                            deleteMemoryStore();
                            deleteContinuesStore();
                            continuesLeft = 5;
                            levelIndex = 0;
                            hasSavedLevel = false;
                            levelPart = 1;
                            stopMusic();
                        }
                    }
                    firePressed = false;
                    backPressed = false;
                }
                // Soft skips both pages and applies the same wipe and reset.
                if (softPressed)
                {
                    unloadImages();
                    gameState = stateTitle;
                    loadStateImages();
                    menuCursor = 0;
                    softPressed = false;
                    deleteMemoryStore();
                    deleteContinuesStore();
                    continuesLeft = 5;
                    levelIndex = 0;
                    hasSavedLevel = false;
                    levelPart = 1;
                    stopMusic();
                }
            }
            else if (gameState == stateVictory)
            {
                // Victory has the same two typewriter pages, but keeps the saved stage and
                // continues when it returns to the title.
                if (firePressed || softPressed)
                {
                    if (levelPart == 1)
                    {
                        if (typeProgress < StringTable.storyTexts[0][Language.current].length())
                            typeProgress = StringTable.storyTexts[0][Language.current].length();
                        else
                        {
                            unloadImages();
                            loadStateImages();
                            typeProgress = 0;
                            levelPart = 2;
                        }
                    }
                    else if (levelPart == 2)
                    {
                        if (typeProgress < StringTable.storyTexts[2][Language.current].length())
                            typeProgress = StringTable.storyTexts[2][Language.current].length();
                        else
                        {
                            unloadImages();
                            gameState = stateTitle;
                            menuCursor = 0;
                            loadStateImages();
                            typeProgress = 0;
                            levelPart = 1;
                            stopMusic();
                        }
                    }
                    firePressed = false;
                    backPressed = false;
                }
            }
            if ((phase100 += timerStep) >= 100) phase100 = 0;
            if ((phase20 += timerStep) >= 20) phase20 = 0;
            if ((phase15 += timerStep) >= 15) phase15 = 0;
            if ((phase10 += timerStep) >= 10) phase10 = 0;
            if ((phase5 += timerStep) >= 5) phase5 = 0;
            if ((phase3 += timerStep) >= 3) phase3 = 0;
            // The game-over song is created and started here rather than in paint(). loadSong()
            // leaves a fresh player and musicStarted is cleared, so playSong() realizes,
            // prefetches and starts it when music is on.
            if (gameOverPending)
            {
                loadSong((byte) 4);
                musicStarted = false;
                playSong(gameOverPlayer, (byte) 4, false);
                gameOverPending = false;
            }
            // Two characters are revealed per pass, so a 40-character line is fully shown after 20
            // passes.
            typeProgress += timerStep;
        }
    }

    /**
     * Loads the images the current gameState needs, once per screen: it does nothing while
     * assetsLoaded is true, and callers run unloadImages() first to clear that flag. Every branch
     * swallows load exceptions and assetsLoaded is set at the end regardless, so an image that
     * failed stays null and is not retried until the next unload. The intro and states with no
     * branch load nothing and reuse what the previous screen left.
     */
    private static void loadStateImages()
    {
        if (!assetsLoaded)
        {
            if (gameState == stateSplash)
            {
                try
                {
                    logoImage = Image.createImage("/kitmaker.png");
                    okButtonImage = Image.createImage("/button_ok.png");
                    backButtonImage = Image.createImage("/button_back.png");
                }
                catch (Exception ex)
                {
                }
                imagesLoaded = true;
                assetsLoaded = true;
                // Runs at splash time, so a stored language is known before the language state
                // decides whether to draw its menu.
                loadLanguage();
            }
            else if (gameState != stateIntro)
            {
                if (gameState == stateStory)
                {
                    try
                    {
                        cherryImage = Image.createImage("/cherry.png");
                        cherrySprite = new Sprite(cherryImage, cherryImage.getWidth() / 4, cherryImage.getHeight());
                        // Ten Screens.itemY entries start at y 320, below the 160-pixel-high
                        // screen.
                        for (int index = 0; index < 10; index++)
                        {
                            Screens.itemY[index] = 320;
                        }
                        tileImage = Image.createImage("/maptile.png");
                        if (levelPart == 1)
                        {
                            intro1Image = Image.createImage("/intro_01.png");
                        }
                        else if (levelPart == 2)
                        {
                            intro2Image = Image.createImage("/intro_02.png");
                        }
                        else if (levelPart == 3)
                        {
                            intro3Image = Image.createImage("/intro_03.png");
                        }
                    }
                    catch (Exception ex)
                    {
                    }
                }
                else if (gameState != stateMainMenu && gameState != stateTitle && gameState != stateOptions)
                {
                    if (gameState == stateLanguageMenu)
                    {
                        try
                        {
                            arrowImage = Image.createImage("/arrow.png");
                            backImage = Image.createImage("/back.png");
                            leftArrowSprite = new Sprite(arrowImage, arrowImage.getWidth(), arrowImage.getHeight());
                            rightArrowSprite = new Sprite(arrowImage, arrowImage.getWidth(), arrowImage.getHeight());
                            // Transforms 5 and 6 are Sprite.TRANS_ROT90 and TRANS_ROT270, which
                            // turn one arrow image into two opposite-facing sprites.
                            leftArrowSprite.setTransform(5);
                            rightArrowSprite.setTransform(6);
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                    else if (gameState == stateMap)
                    {
                        try
                        {
                            mapImage = Image.createImage("/map.png");
                            mapArrowImage = Image.createImage("/mapArrow.png");
                            tileImage = Image.createImage("/maptile.png");
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                    else if (gameState == stateLevelMenu)
                    {
                        try
                        {
                            tileImage = Image.createImage("/maptile.png");
                            borderMenuImage = Image.createImage("/bordermenu.png");
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                    else if (gameState == stateGame)
                    {
                        try
                        {
                            // levelPart is set back to 1 whenever stage images load.
                            levelPart = 1;
                            // Stage art by world: indices 0 to 4, 5 to 9 and 10 to 14 load
                            // different platform, background, column and ground images. An index
                            // outside 0 to 14 loads none of them.
                            switch (levelIndex)
                            {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    platformImage = Image.createImage("/platform1.png");
                                    background1Image = Image.createImage("/background1a.png");
                                    background2Image = Image.createImage("/background2a.png");
                                    background3Image = Image.createImage("/background3a.png");
                                    skyImage = Image.createImage("/moon.png");
                                    columnImage = Image.createImage("/column1.png");
                                    platform2Image = Image.createImage("/platform1.png");
                                    groundImage = Image.createImage("/grass.png");
                                    groundRightImage = Image.createImage("/grassr.png");
                                    groundLeftImage = Image.createImage("/grassl.png");
                                    break;
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                    platformImage = Image.createImage("/platform1.png");
                                    background1Image = Image.createImage("/background1b.png");
                                    background2Image = Image.createImage("/background2b.png");
                                    background3Image = Image.createImage("/floor.png");
                                    skyImage = Image.createImage("/sky.png");
                                    columnImage = Image.createImage("/column2.png");
                                    platform2Image = Image.createImage("/platform2.png");
                                    groundImage = Image.createImage("/grass.png");
                                    groundRightImage = Image.createImage("/grassr.png");
                                    groundLeftImage = Image.createImage("/grassl.png");
                                    break;
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                    platformImage = Image.createImage("/platform3.png");
                                    background1Image = Image.createImage("/background1c.png");
                                    background2Image = Image.createImage("/background2c.png");
                                    background3Image = Image.createImage("/floor.png");
                                    skyImage = Image.createImage("/floor.png");
                                    columnImage = Image.createImage("/column3.png");
                                    platform2Image = Image.createImage("/platform3.png");
                                    groundImage = Image.createImage("/floor.png");
                                    groundRightImage = Image.createImage("/floorr.png");
                                    groundLeftImage = Image.createImage("/floorl.png");
                                    break;
                                default:
                                    break;
                            }
                            tileImage = Image.createImage("/maptile.png");
                            columnStoneImage = Image.createImage("/columnstone.png");
                            playerImage = Image.createImage("/senshi.png");
                            // The player sheet is cut into 4 columns and 2 rows of frames; its
                            // collision box is 26 by 34 pixels, starting 3 pixels down.
                            playerSprite = new Sprite(playerImage, playerImage.getWidth() / 4, playerImage.getHeight() / 2);
                            playerSprite.defineCollisionRectangle(0, 3, 26, 34);
                            starsImage = Image.createImage("/stars.png");
                            starsSprite = new Sprite(starsImage, starsImage.getWidth() / 4, starsImage.getHeight());
                            starsSpriteFlipped = new Sprite(starsImage, starsImage.getWidth() / 4, starsImage.getHeight());
                            // Transform 2 is Sprite.TRANS_MIRROR, which gives a horizontally
                            // flipped copy of the star animation.
                            starsSpriteFlipped.setTransform(2);
                            starItemImage = Image.createImage("/starsitem.png");
                            ninjaImage1 = Image.createImage("/ninja1.png");
                            ninjaImage2 = Image.createImage("/ninja2.png");
                            particlesImage = Image.createImage("/particles.png");
                            particlesSprite = new Sprite(particlesImage, particlesImage.getWidth() / 4, particlesImage.getHeight());
                            bloodImage = Image.createImage("/blood.png");
                            bloodSprite = new Sprite(bloodImage, bloodImage.getWidth() / 4, bloodImage.getHeight());
                            budaImage = Image.createImage("/buda.png");
                            thunderImage = Image.createImage("/thunder.png");
                            thunderSprite = new Sprite(thunderImage, thunderImage.getWidth() / 3, thunderImage.getHeight());
                            thunderSprite.setVisible(false);
                            ninjaImage3 = Image.createImage("/ninja3.png");
                            obstacleImage = Image.createImage("/obstacle1.png");
                            impactImage = Image.createImage("/impact.png");
                            impactSprite = new Sprite(impactImage, impactImage.getWidth() / 4, impactImage.getHeight());
                            spikeImage = Image.createImage("/spike.png");
                            panelUpImage = Image.createImage("/panel_up.png");
                            pauseButtonImage = Image.createImage("/button_pause.png");
                            // Fills 100 slots of each pool and zeroes the matching LevelScene
                            // per-slot arrays, so every stage starts with fresh sprites and
                            // counters. Each sprite slices its sheet into equal frames across its
                            // width: star items into 5, ninja2 into 3, ninja1 into 6, ninja3 into
                            // 4, buda into 3 and spikes into 2.
                            for (int index = 0; index < 100; index++)
                            {
                                starItemSprites[index] = new Sprite(starItemImage, starItemImage.getWidth() / 5, starItemImage.getHeight());
                                ninja2Sprites[index] = new Sprite(ninjaImage2, ninjaImage2.getWidth() / 3, ninjaImage2.getHeight());
                                ninja2Sprites[index].defineCollisionRectangle(12, 7, 19, 29);
                                ninja2Sprites[index].setVisible(false);
                                LevelScene.offsetY[index] = 0;
                                LevelScene.ageCounter[index] = 0;
                                LevelScene.enemyFrameArr[index] = 0;
                                LevelScene.sideOffset[index] = 0;
                                ninja1Sprites[index] = new Sprite(ninjaImage1, ninjaImage1.getWidth() / 6, ninjaImage1.getHeight());
                                ninja1Sprites[index].defineCollisionRectangle(0, 15, 27, 19);
                                ninja3Sprites[index] = new Sprite(ninjaImage3, ninjaImage3.getWidth() / 4, ninjaImage3.getHeight());
                                ninja3Sprites[index].defineCollisionRectangle(20, 5, 15, 36);
                                ninja3Sprites[index].setVisible(false);
                                budaSprites[index] = new Sprite(budaImage, budaImage.getWidth() / 3, budaImage.getHeight());
                                spikeSprites[index] = new Sprite(spikeImage, spikeImage.getWidth() / 2, spikeImage.getHeight());
                                okButtonImage = Image.createImage("/button_ok.png");
                            }
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                    else if (gameState == stateGameOver)
                    {
                        try
                        {
                            tileImage = Image.createImage("/maptile.png");
                            gameOverImage = Image.createImage("/gameover.png");
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                    else if (gameState == stateVictory)
                    {
                        try
                        {
                            tileImage = Image.createImage("/maptile.png");
                            victoryImage = Image.createImage("/victory.png");
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                }
                else
                {
                    // Main menu, title and options load the help pages and the sound and volume
                    // graphics, which help and settings then draw without any load of their own.
                    try
                    {
                        backImage = Image.createImage("/back.png");
                        help1Image = Image.createImage("/help_01.png");
                        help2Image = Image.createImage("/help_02.png");
                        help3Image = Image.createImage("/help_03.png");
                        soundOnImage = Image.createImage("/sound_button_on.png");
                        soundOffImage = Image.createImage("/sound_button_off.png");
                        volumeBar1Image = Image.createImage("/volume_toolbar_01.png");
                        volumeBar2Image = Image.createImage("/volume_toolbar_02.png");
                        volumeBar3Image = Image.createImage("/volume_toolbar_03.png");
                        volumeBar4Image = Image.createImage("/volume_toolbar_04.png");
                    }
                    catch (Exception ex)
                    {
                    }
                }
            }
            assetsLoaded = true;
        }
    }

    /**
     * Drops the references to screen images and sprites, resets map scrolling and the LevelLoader
     * and LevelScene flags, empties the sprite pools and asks for garbage collection. It leaves
     * assetsLoaded false so the next paint() or loadStateImages() reloads. okButtonImage,
     * backButtonImage, pauseButtonImage and the song players are not touched, so the buttons stay
     * drawable and songs keep playing across screens.
     */
    private static void unloadImages()
    {
        // Every screen change restarts the typewriter text.
        typeProgress = 0;
        logoImage = null;
        tileImage = null;
        intro1Image = null;
        intro2Image = null;
        intro3Image = null;
        cherryImage = null;
        cherrySprite = null;
        backImage = null;
        help1Image = null;
        help2Image = null;
        help3Image = null;
        soundOnImage = null;
        soundOffImage = null;
        volumeBar1Image = null;
        volumeBar2Image = null;
        volumeBar3Image = null;
        volumeBar4Image = null;
        arrowImage = null;
        backImage = null;
        leftArrowSprite = null;
        rightArrowSprite = null;
        // Resetting scrollX makes the map slide in again from the right on its next visit.
        LevelLoader.scrollX = 0;
        mapImage = null;
        mapArrowImage = null;
        tileImage = null;
        LevelLoader.textReady = false;
        // initialized false makes LevelScene set the stage up again before its next frame, and
        // clearing gameFinished stops a finished result from carrying over.
        LevelScene.initialized = false;
        LevelScene.gameFinished = false;
        groundImage = null;
        groundRightImage = null;
        groundLeftImage = null;
        platformImage = null;
        background1Image = null;
        background2Image = null;
        background3Image = null;
        columnImage = null;
        platform2Image = null;
        skyImage = null;
        playerImage = null;
        playerSprite = null;
        starsImage = null;
        starsSprite = null;
        starsSpriteFlipped = null;
        starItemImage = null;
        ninjaImage1 = null;
        ninjaImage2 = null;
        particlesImage = null;
        particlesSprite = null;
        bloodImage = null;
        bloodSprite = null;
        budaImage = null;
        thunderImage = null;
        thunderSprite = null;
        ninjaImage3 = null;
        obstacleImage = null;
        impactImage = null;
        impactSprite = null;
        columnStoneImage = null;
        panelUpImage = null;
        borderMenuImage = null;
        spikeImage = null;
        gameOverImage = null;
        victoryImage = null;
        for (int index = 0; index < 100; index++)
        {
            starItemSprites[index] = null;
            ninja2Sprites[index] = null;
            ninja1Sprites[index] = null;
            ninja3Sprites[index] = null;
            budaSprites[index] = null;
            spikeSprites[index] = null;
        }
        extraPlayer1 = null;
        extraPlayer2 = null;
        extraPlayer3 = null;
        extraPlayer4 = null;
        // System.gc() only asks for a collection; it is called after the large sheets are dropped
        // and before the next screen's images are created.
        System.gc();
        assetsLoaded = false;
        // Clearing fire stops the press that caused the screen change from also acting on the new
        // screen.
        firePressed = false;
    }

    /**
     * Draws one frame for the current gameState. Most states follow the same order. If
     * assetsLoaded is false, the state unloads and loads images and returns without drawing, so
     * the first frame after a change only loads. Then the right song is kept going, and drawing is
     * passed to Screens or LevelScene. The whole body sits in a catch that drops the frame on any
     * exception.
     */
    public final void paint(Graphics graphics)
    {
        try
        {
            if (gameState == stateSplash)
            {
                if (!assetsLoaded)
                {
                    unloadImages();
                    loadStateImages();
                    return;
                }
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, 128, 160);
                // Anchor 3 is HCENTER | VCENTER, so the logo is centred at 64, 80, the middle of
                // the 128 by 160 screen.
                graphics.drawImage(logoImage, 64, 80, 3);
                menuCursor = 1;
                // The first splash paint only loads, and the next three draw the logo. On the
                // third, splashTimer reaches 3, and this paint call sleeps 2 seconds before
                // switching to the language menu and loading its images.
                if (++splashTimer > 2)
                {
                    try
                    {
                        Thread.sleep(2000L);
                    }
                    catch (Exception ex)
                    {
                    }
                    unloadImages();
                    gameState = stateLanguageMenu;
                    loadStateImages();
                    splashTimer = 0;
                }
                return;
            }
            if (gameState == stateGame)
            {
                if (!assetsLoaded)
                {
                    unloadImages();
                    loadStateImages();
                    return;
                }
                // World music plays only during active play. Once the level is over, the world
                // song is stopped and the stage-clear song takes over.
                if (LevelScene.playerState != 5 && !LevelScene.paused)
                {
                    switch (levelIndex)
                    {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            if (!LevelScene.levelOver)
                            {
                                playSong(world1Player, (byte) 1, true);
                                break;
                            }
                            // stopMusic() closes and nulls every player, the world one included,
                            // so this branch runs only on the first frame after the level ends. On
                            // that frame playSong() finds levelWinPlayer null and only creates it;
                            // the next frame realizes, prefetches and starts it, and song 7 is
                            // started whatever its state.
                            if (world1Player != null)
                            {
                                stopMusic();
                            }
                            playSong(levelWinPlayer, (byte) 7, false);
                            break;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            if (!LevelScene.levelOver)
                            {
                                playSong(world2Player, (byte) 2, true);
                                break;
                            }
                            if (world2Player != null)
                            {
                                stopMusic();
                            }
                            playSong(levelWinPlayer, (byte) 7, false);
                            break;
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                            if (!LevelScene.levelOver)
                            {
                                playSong(world3Player, (byte) 3, true);
                                break;
                            }
                            if (world3Player != null)
                            {
                                stopMusic();
                            }
                            playSong(levelWinPlayer, (byte) 7, false);
                            break;
                        default:
                            break;
                    }
                }
                LevelScene.renderScene(graphics);
                return;
            }
            if (gameState == stateLanguageMenu)
            {
                if (!assetsLoaded)
                {
                    unloadImages();
                    loadStateImages();
                    return;
                }
                // && binds tighter than ||: the menu is drawn when no language is known and none
                // was chosen, or when it was opened from options. Otherwise the stored language is
                // applied, and the state moves straight to the intro without drawing this frame.
                if (noSavedLanguage && !languageChosen || helpShown)
                {
                    Screens.drawLanguageMenu(graphics);
                    return;
                }
                loadLanguage();
                gameState = stateIntro;
                return;
            }
            if (gameState == stateIntro)
            {
                if (!assetsLoaded)
                {
                    unloadImages();
                    loadStateImages();
                    return;
                }
                Screens.drawIntro(graphics);
                return;
            }
            if (gameState == stateStory)
            {
                if (!assetsLoaded)
                {
                    unloadImages();
                    loadStateImages();
                    return;
                }
                // Menu-song pattern used by most screens. When the menu player is null,
                // stopMusic() closes any other song and loadSong() creates the menu player, which
                // playSong() starts on a later frame. When it exists, playSong() keeps it looping
                // with its volume current.
                if (mainMenuPlayer == null)
                {
                    stopMusic();
                    loadSong((byte) 0);
                }
                else
                {
                    playSong(mainMenuPlayer, (byte) 0, true);
                }
                Screens.drawStory(graphics);
                return;
            }
            if (gameState == stateTitle)
            {
                if (!assetsLoaded)
                {
                    unloadImages();
                    loadStateImages();
                    return;
                }
                if (mainMenuPlayer == null)
                {
                    stopMusic();
                    loadSong((byte) 0);
                }
                else
                {
                    playSong(mainMenuPlayer, (byte) 0, true);
                }
                Screens.drawTitle(graphics);
                return;
            }
            if (gameState == stateMainMenu)
            {
                // The main menu loads without unloading first, so it keeps the images from the
                // previous screen.
                if (!assetsLoaded)
                {
                    loadStateImages();
                    return;
                }
                if (mainMenuPlayer == null)
                {
                    stopMusic();
                    loadSong((byte) 0);
                }
                else
                {
                    playSong(mainMenuPlayer, (byte) 0, true);
                }
                Screens.drawMainMenu(graphics);
                return;
            }
            // The level menu and the screens after it draw without a load check; they rely on the
            // images loaded when they were entered or kept from the main menu.
            if (gameState == stateLevelMenu)
            {
                if (mainMenuPlayer == null)
                {
                    stopMusic();
                    loadSong((byte) 0);
                }
                else
                {
                    playSong(mainMenuPlayer, (byte) 0, true);
                }
                Screens.drawLevelMenu(graphics);
                return;
            }
            if (gameState == stateOptions)
            {
                if (mainMenuPlayer == null)
                {
                    stopMusic();
                    loadSong((byte) 0);
                }
                else
                {
                    playSong(mainMenuPlayer, (byte) 0, true);
                }
                Screens.drawOptions(graphics);
                return;
            }
            if (gameState == stateSettings)
            {
                if (mainMenuPlayer == null)
                {
                    stopMusic();
                    loadSong((byte) 0);
                }
                else
                {
                    playSong(mainMenuPlayer, (byte) 0, true);
                }
                Screens.drawSettings(graphics);
                return;
            }
            if (gameState == stateHelp)
            {
                if (mainMenuPlayer == null)
                {
                    stopMusic();
                    loadSong((byte) 0);
                }
                else
                {
                    playSong(mainMenuPlayer, (byte) 0, true);
                }
                Screens.drawHelp(graphics);
                return;
            }
            if (gameState == stateCredits)
            {
                if (mainMenuPlayer == null)
                {
                    stopMusic();
                    loadSong((byte) 0);
                }
                else
                {
                    playSong(mainMenuPlayer, (byte) 0, true);
                }
                Screens.drawCredits(graphics);
                return;
            }
            if (gameState == stateMap)
            {
                if (!assetsLoaded)
                {
                    unloadImages();
                    loadStateImages();
                    return;
                }
                if (mainMenuPlayer == null)
                {
                    stopMusic();
                    loadSong((byte) 0);
                }
                else
                {
                    playSong(mainMenuPlayer, (byte) 0, true);
                }
                // Labels and marker position are built once per index and reused until textReady
                // is cleared. stepWidth is a twentieth of the map width, and the marker sits
                // levelIndex + 2 steps past x 128. With a 200-pixel map, stepWidth is 10 and index
                // 3 puts the marker at 128 + 50 = 178, drawn at that value minus scrollX.
                if (!LevelLoader.textReady)
                {
                    LevelLoader.stepWidth = mapImage.getWidth() / 20;
                    LevelLoader.markerX = 128 + LevelLoader.stepWidth * (levelIndex + 2);
                    switch (levelIndex)
                    {
                        // Every case follows one pattern: the world name comes from the index
                        // group, the stage label is world-stage (index 7 gives 2-3), and the area
                        // line is empty for the first world.
                        case 0:
                            LevelLoader.worldName = StringTable.mapTexts[1][Language.current];
                            LevelLoader.stageName = new StringBuffer().append(StringTable.mapTexts[2][Language.current]).append("1-1").toString();
                            LevelLoader.areaName = "";
                            break;
                        case 1:
                            LevelLoader.worldName = StringTable.mapTexts[1][Language.current];
                            LevelLoader.stageName = new StringBuffer().append(StringTable.mapTexts[2][Language.current]).append("1-2").toString();
                            LevelLoader.areaName = "";
                            break;
                        case 2:
                            LevelLoader.worldName = StringTable.mapTexts[1][Language.current];
                            LevelLoader.stageName = new StringBuffer().append(StringTable.mapTexts[2][Language.current]).append("1-3").toString();
                            LevelLoader.areaName = "";
                            break;
                        case 3:
                            LevelLoader.worldName = StringTable.mapTexts[1][Language.current];
                            LevelLoader.stageName = new StringBuffer().append(StringTable.mapTexts[2][Language.current]).append("1-4").toString();
                            LevelLoader.areaName = "";
                            break;
                        case 4:
                            LevelLoader.worldName = StringTable.mapTexts[1][Language.current];
                            LevelLoader.stageName = new StringBuffer().append(StringTable.mapTexts[2][Language.current]).append("1-5").toString();
                            LevelLoader.areaName = "";
                            break;
                        case 5:
                            LevelLoader.worldName = StringTable.mapTexts[3][Language.current];
                            LevelLoader.areaName = "HIMATSU";
                            LevelLoader.stageName = new StringBuffer().append(StringTable.mapTexts[2][Language.current]).append("2-1").toString();
                            break;
                        case 6:
                            LevelLoader.worldName = StringTable.mapTexts[3][Language.current];
                            LevelLoader.areaName = "HIMATSU";
                            LevelLoader.stageName = new StringBuffer().append(StringTable.mapTexts[2][Language.current]).append("2-2").toString();
                            break;
                        case 7:
                            LevelLoader.worldName = StringTable.mapTexts[3][Language.current];
                            LevelLoader.areaName = "HIMATSU";
                            LevelLoader.stageName = new StringBuffer().append(StringTable.mapTexts[2][Language.current]).append("2-3").toString();
                            break;
                        case 8:
                            LevelLoader.worldName = StringTable.mapTexts[3][Language.current];
                            LevelLoader.areaName = "HIMATSU";
                            LevelLoader.stageName = new StringBuffer().append(StringTable.mapTexts[2][Language.current]).append("2-4").toString();
                            break;
                        case 9:
                            LevelLoader.worldName = StringTable.mapTexts[3][Language.current];
                            LevelLoader.areaName = "HIMATSU";
                            LevelLoader.stageName = new StringBuffer().append(StringTable.mapTexts[2][Language.current]).append("2-5").toString();
                            break;
                        case 10:
                            LevelLoader.worldName = StringTable.mapTexts[4][Language.current];
                            LevelLoader.areaName = "HIMATSU";
                            LevelLoader.stageName = new StringBuffer().append(StringTable.mapTexts[2][Language.current]).append("3-1").toString();
                            break;
                        case 11:
                            LevelLoader.worldName = StringTable.mapTexts[4][Language.current];
                            LevelLoader.areaName = "HIMATSU";
                            LevelLoader.stageName = new StringBuffer().append(StringTable.mapTexts[2][Language.current]).append("3-2").toString();
                            break;
                        case 12:
                            LevelLoader.worldName = StringTable.mapTexts[4][Language.current];
                            LevelLoader.areaName = "HIMATSU";
                            LevelLoader.stageName = new StringBuffer().append(StringTable.mapTexts[2][Language.current]).append("3-3").toString();
                            break;
                        case 13:
                            LevelLoader.worldName = StringTable.mapTexts[4][Language.current];
                            LevelLoader.areaName = "HIMATSU";
                            LevelLoader.stageName = new StringBuffer().append(StringTable.mapTexts[2][Language.current]).append("3-4").toString();
                            break;
                        case 14:
                            LevelLoader.worldName = StringTable.mapTexts[4][Language.current];
                            LevelLoader.areaName = "HIMATSU";
                            LevelLoader.stageName = new StringBuffer().append(StringTable.mapTexts[2][Language.current]).append("3-5").toString();
                            break;
                        default:
                            break;
                    }
                    LevelLoader.textReady = true;
                    // Fire is cleared when the labels are built, so a press carried over from the
                    // previous screen does not start the stage at once.
                    firePressed = false;
                }
                Background.drawTiled(graphics, tileImage);
                // phase3 is zero every second pass, so the marker's visibility toggles at that
                // rate and it blinks.
                if (phase3 == 0)
                {
                    LevelLoader.markerHidden = !LevelLoader.markerHidden;
                }
                if (!LevelLoader.markerHidden)
                {
                    // Anchor 36 is LEFT | BOTTOM. The map is bottom-anchored at y 145, so the
                    // marker's bottom edge sits on the map's top edge.
                    graphics.drawImage(mapArrowImage, LevelLoader.markerX - LevelLoader.scrollX, 145 - mapImage.getHeight(), 36);
                }
                graphics.drawImage(mapImage, 128 - LevelLoader.scrollX, 145, 36);
                // scroll the map in until it is centred
                if (LevelLoader.scrollX < 64 + (mapImage.getWidth() >> 1) - 4)
                {
                    // With a 200-pixel map the limit is 64 + 100 - 4 = 160. scrollX stops at 162,
                    // the first multiple of 3 not below the limit, and the map's left edge rests
                    // at 128 - 162 = -34.
                    LevelLoader.scrollX += 3;
                }
                // Anchor 3 centres each label on x 64; the last line adds continuesLeft after its
                // prefix text.
                GameText.drawString(graphics, 1, LevelLoader.worldName, 64, 10, 3, -1);
                GameText.drawString(graphics, 1, LevelLoader.areaName, 64, 20, 3, -1);
                GameText.drawString(graphics, 0, LevelLoader.stageName, 64, 30, 3, -1);
                GameText.drawString(graphics, 0, new StringBuffer().append(StringTable.mapTexts[0][Language.current]).append(continuesLeft).toString(), 64, 40, 3, -1);
                // In final-level mode, arrow hints show that left and right choose a stage.
                // Anchors 68 and 72 are LEFT and RIGHT combined with BASELINE, which pins the
                // hints to the two screen edges.
                if (finalLevel)
                {
                    graphics.setColor(255, 255, 255);
                    graphics.drawString("<--", 0, 100, 68);
                    graphics.drawString("-->", 128, 100, 72);
                }
                drawOkButton(graphics);
                return;
            }
            if (gameState == stateGameOver)
            {
                // Game over and victory check their own image for null instead of assetsLoaded,
                // and a reload also restarts the typewriter text.
                if (gameOverTotalPlayer == null)
                {
                    stopMusic();
                    loadSong((byte) 5);
                }
                else
                {
                    playSong(gameOverTotalPlayer, (byte) 5, true);
                }
                if (gameOverImage == null)
                {
                    unloadImages();
                    loadStateImages();
                    typeProgress = 0;
                    return;
                }
                Screens.drawGameOver(graphics);
                return;
            }
            if (gameState == stateVictory)
            {
                if (endingPlayer == null)
                {
                    stopMusic();
                    loadSong((byte) 6);
                }
                else
                {
                    playSong(endingPlayer, (byte) 6, true);
                }
                if (victoryImage == null)
                {
                    unloadImages();
                    loadStateImages();
                    typeProgress = 0;
                    return;
                }
                Screens.drawVictory(graphics);
                return;
            }
            // The exit menu draws with no load or music step of its own.
            if (gameState == stateExitMenu)
            {
                Screens.drawExitMenu(graphics);
            }
            return;
        }
        catch (Exception ex)
        {
            return;
        }
    }

    /**
     * Anchor 36 is LEFT | BOTTOM, so at y 160 the button's bottom edge is the screen's bottom
     * edge.
     */
    public static void drawOkButton(Graphics graphics)
    {
        graphics.drawImage(okButtonImage, 0, 160, 36);
    }

    /**
     * Paces the loop on a fixed 66 ms schedule. frameSteps counts whole periods since
     * nextFrameTime, capped at 5; when none has passed, it yields until one has and counts 1. The
     * schedule then moves forward by frameSteps periods, so after a 150 ms stall the count is 150
     * / 66 = 2 and nextFrameTime moves 132 ms. The cap limits how far one call moves the schedule
     * after a long stall.
     */
    private static void waitForNextFrame()
    {
        if ((frameSteps = (int) (((frameStartTime = System.currentTimeMillis()) - nextFrameTime) / frameMillis)) > 5)
        {
            frameSteps = 5;
        }
        if (frameSteps == 0)
        {
            frameSteps = 1;
            while (System.currentTimeMillis() - nextFrameTime < frameMillis)
            {
                Thread.yield();
            }
        }
        nextFrameTime += (long) (frameSteps * frameMillis);
        framesCounted++;
        // The frame-count window resets whenever more than 1 ms has passed, and fps becomes the
        // number of frames counted since the previous reset.
        if (System.currentTimeMillis() - fpsWindowStart > 1L)
        {
            fpsWindowStart = System.currentTimeMillis();
            fps = framesCounted;
            framesCounted = 0;
        }
        // Whenever that count is at least 1, fps * 100 exceeds 15, and each call ends with a
        // further 35 ms sleep on top of the schedule.
        if (fps * 100 > 15)
        {
            try
            {
                Thread.sleep(35L);
                return;
            }
            catch (Exception ex)
            {
                return;
            }
        }
    }

    /**
     * Turns key codes into latched flags that run() consumes. The digit keys 5, 6, 4, 8 and 2
     * (Canvas codes 53, 54, 52, 56 and 50) act as fire, right, left, down and up, alongside the
     * negative codes that the touch block also sends. Fire clears back and soft, and soft clears
     * back, so the latest of these wins; unknown codes are ignored.
     */
    protected final void keyPressed(int keyCode)
    {
        switch (keyCode)
        {
            case -7:
                backPressed = true;
                break;
            case -6:
                softPressed = true;
                backPressed = false;
                return;
            case -5:
            case 53:
                firePressed = true;
                backPressed = false;
                softPressed = false;
                return;
            case -4:
            case 54:
                rightPressed = true;
                return;
            case -3:
            case 52:
                leftPressed = true;
                return;
            case -2:
            case 56:
                downPressed = true;
                return;
            case -1:
            case 50:
                upPressed = true;
                return;
            default:
                break;
        }
    }

    /**
     * Clears a released key's flag so a held key stops counting once it is let go. Back has no
     * release case and stays set until a handler consumes it; soft is cleared on release only
     * while LevelScene.gameFinished is set.
     */
    protected final void keyReleased(int keyCode)
    {
        switch (keyCode)
        {
            case -6:
                if (LevelScene.gameFinished)
                {
                    softPressed = false;
                }
                break;
            case -5:
            case 53:
                firePressed = false;
                return;
            case -4:
            case 54:
                rightPressed = false;
                return;
            case -3:
            case 52:
                leftPressed = false;
                return;
            case -2:
            case 56:
                downPressed = false;
                return;
            case -1:
            case 50:
                upPressed = false;
                return;
            default:
                break;
        }
    }

    /**
     * Left empty, so auto-repeat from a held key adds nothing beyond the first press.
     */
    protected final void keyRepeated(int keyCode)
    {
    }

    /**
     * When phase20 is zero, every tenth pass, textBlink flips. The text is drawn only while
     * textBlink is false, centred at x 64, y 98.
     */
    public static void drawBlinkingText(Graphics graphics, String text, int x, int y)
    {
        if (phase20 == 0)
        {
            if (textBlink)
            {
                textBlink = false;
            }
            else if (!textBlink)
            {
                textBlink = true;
            }
        }
        if (!textBlink)
        {
            GameText.drawString(graphics, 0, text, 64, 98, 3, -1);
        }
    }

    /**
     * Opens the language store, reads its last record and maps the stored name back to
     * Language.current: ingles 0, espanol 1, brasil 2, bengali 3, arabe 4. The store is closed
     * only when a usable name was read. With an empty store, an error marker or a failed read, it
     * stays open and noSavedLanguage is set; the confirm step saves through that open handle right
     * after. An unrecognised name leaves the index unchanged.
     */
    private static void loadLanguage()
    {
        openLanguageStore();
        if ((savedLanguage = readLanguage()) != null && !savedLanguage.equals("error") && !savedLanguage.equals(""))
        {
            closeLanguageStore();
            if (savedLanguage.equals("ingles"))
            {
                Language.current = 0;
                return;
            }
            if (savedLanguage.equals("espanol"))
            {
                Language.current = 1;
                return;
            }
            if (savedLanguage.equals("brasil"))
            {
                Language.current = 2;
                return;
            }
            if (savedLanguage.equals("bengali"))
            {
                Language.current = 3;
                return;
            }
            if (savedLanguage.equals("arabe"))
            {
                Language.current = 4;
            }
            return;
        }
        noSavedLanguage = true;
    }

    /**
     * Opens the store, creating it if missing. On failure a message is printed and langStore keeps
     * its previous handle.
     */
    private static void openLanguageStore()
    {
        try
        {
            langStore = RecordStore.openRecordStore("Senshilang", true);
            return;
        }
        catch (RecordStoreException ex)
        {
            System.out.println("Error al abrir el Record Store");
            return;
        }
    }

    /**
     * Keeps the store at one record: the first save adds record 1 and later saves overwrite it.
     * The store must already be open.
     */
    private static void saveLanguage(String value)
    {
        byte[] bytes = value.getBytes();
        try
        {
            if (langStore.getNumRecords() <= 0)
            {
                langStore.addRecord(bytes, 0, bytes.length);
                return;
            }
            langStore.setRecord(1, bytes, 0, bytes.length);
            return;
        }
        catch (RecordStoreException ex)
        {
            System.out.println("Error al insertar registro");
            return;
        }
    }

    /**
     * Reads records 1 to n in order and returns the last one's text. An empty store gives an empty
     * string, and any store failure gives the marker error, including InvalidRecordIDException
     * when the ids do not run contiguously from 1.
     */
    private static String readLanguage()
    {
        String value = "";
        try
        {
            for (int id = 1; id <= langStore.getNumRecords(); id++)
            {
                int recordSize = langStore.getRecordSize(id);
                byte[] record = langStore.getRecord(id);
                value = new String(record, 0, recordSize);
                System.out.println(new StringBuffer().append("Registro ").append(id).append(": ").append(value).toString());
            }
            return value;
        }
        catch (RecordStoreException ex)
        {
            System.out.println("Error al leer los registros");
            return "error";
        }
    }

    private static void closeLanguageStore()
    {
        try
        {
            langStore.closeRecordStore();
            return;
        }
        catch (RecordStoreException ex)
        {
            System.out.println("Error al cerrar el Record Store");
            return;
        }
    }

    /**
     * Deletes the whole store. If that throws, for instance because the store is still open, the
     * marker error is written instead, which loadLanguage() treats as no saved language.
     */
    private static void deleteLanguageStore()
    {
        try
        {
            RecordStore.deleteRecordStore("Senshilang");
            return;
        }
        catch (RecordStoreException ex)
        {
            openLanguageStore();
            saveLanguage("error");
            closeLanguageStore();
            System.out.println("Error al eliminar el Record Store");
            return;
        }
    }

    /**
     * Restores the saved stage. Names follow levelWS for world W and stage S and map to (W - 1) *
     * 5 + (S - 1), so level23 gives 7. level11, an empty store, a read error or the error marker
     * all mean no saved stage and index 0. levelFinal sets the index to 0 with 5 continues and
     * sets finalLevel, which lets the map choose any stage. An unknown name clears hasSavedLevel
     * but keeps levelIndex, and the store is closed on every path.
     */
    public static void loadLevel()
    {
        openMemoryStore();
        if ((savedLevel = readLevel()) != null && !savedLevel.equals("error") && !savedLevel.equals("level11") && !savedLevel.equals(""))
        {
            hasSavedLevel = true;
            closeMemoryStore();
            if (savedLevel.equals("level12"))
            {
                levelIndex = 1;
                return;
            }
            if (savedLevel.equals("level13"))
            {
                levelIndex = 2;
                return;
            }
            if (savedLevel.equals("level14"))
            {
                levelIndex = 3;
                return;
            }
            if (savedLevel.equals("level15"))
            {
                levelIndex = 4;
                return;
            }
            if (savedLevel.equals("level21"))
            {
                levelIndex = 5;
                return;
            }
            if (savedLevel.equals("level22"))
            {
                levelIndex = 6;
                return;
            }
            if (savedLevel.equals("level23"))
            {
                levelIndex = 7;
                return;
            }
            if (savedLevel.equals("level24"))
            {
                levelIndex = 8;
                return;
            }
            if (savedLevel.equals("level25"))
            {
                levelIndex = 9;
                return;
            }
            if (savedLevel.equals("level31"))
            {
                levelIndex = 10;
                return;
            }
            if (savedLevel.equals("level32"))
            {
                levelIndex = 11;
                return;
            }
            if (savedLevel.equals("level33"))
            {
                levelIndex = 12;
                return;
            }
            if (savedLevel.equals("level34"))
            {
                levelIndex = 13;
                return;
            }
            if (savedLevel.equals("level35"))
            {
                levelIndex = 14;
                return;
            }
            if (savedLevel.equals("levelFinal"))
            {
                levelIndex = 0;
                finalLevel = true;
                continuesLeft = 5;
                return;
            }
            hasSavedLevel = false;
            return;
        }
        closeMemoryStore();
        hasSavedLevel = false;
        levelIndex = 0;
    }

    private static void openMemoryStore()
    {
        try
        {
            memoryStore = RecordStore.openRecordStore("SenshiMemoryCard", true);
            return;
        }
        catch (RecordStoreException ex)
        {
            System.out.println("Error al abrir el Record Store");
            return;
        }
    }

    /**
     * Opens the memory store and writes the value as its single record, adding it when the store
     * is empty and overwriting record 1 otherwise. The handle is left open.
     */
    public static void saveLevel(String value)
    {
        openMemoryStore();
        byte[] bytes = value.getBytes();
        try
        {
            if (memoryStore.getNumRecords() <= 0)
            {
                memoryStore.addRecord(bytes, 0, bytes.length);
            }
            else
            {
                memoryStore.setRecord(1, bytes, 0, bytes.length);
            }
            System.out.println(new StringBuffer().append("Guardando level ").append(value).toString());
            return;
        }
        catch (RecordStoreException ex)
        {
            System.out.println("Error al insertar registro");
            return;
        }
    }

    /**
     * Same last-record read as readLanguage(), on the memory store, with the same empty-string and
     * error results.
     */
    private static String readLevel()
    {
        String value = "";
        try
        {
            for (int id = 1; id <= memoryStore.getNumRecords(); id++)
            {
                int recordSize = memoryStore.getRecordSize(id);
                byte[] record = memoryStore.getRecord(id);
                value = new String(record, 0, recordSize);
                System.out.println(new StringBuffer().append("Registro ").append(id).append(": ").append(value).toString());
            }
            return value;
        }
        catch (RecordStoreException ex)
        {
            System.out.println("Error al leer los registros");
            return "error";
        }
    }

    private static void closeMemoryStore()
    {
        try
        {
            memoryStore.closeRecordStore();
            return;
        }
        catch (RecordStoreException ex)
        {
            System.out.println("Error al cerrar el Record Store");
            return;
        }
    }

    /**
     * Deletes the saved stage. When deletion throws, the error marker is written so loadLevel()
     * sees no saved stage.
     */
    public static void deleteMemoryStore()
    {
        try
        {
            RecordStore.deleteRecordStore("SenshiMemoryCard");
            return;
        }
        catch (RecordStoreException ex)
        {
            openMemoryStore();
            saveLevel("error");
            closeMemoryStore();
            System.out.println("Error al eliminar el Record Store");
            return;
        }
    }

    /**
     * Restores continuesLeft from the names continues1 to continues10, giving 1 to 10. A missing,
     * empty or error record gives the default 5, and an unrecognised name leaves the count as it
     * was. The store is closed on every path.
     */
    public static void loadContinues()
    {
        openContinuesStore();
        if ((savedContinues = readContinues()) != null && !savedContinues.equals("error") && !savedContinues.equals(""))
        {
            closeContinuesStore();
            if (savedContinues.equals("continues1"))
            {
                continuesLeft = 1;
                return;
            }
            if (savedContinues.equals("continues2"))
            {
                continuesLeft = 2;
                return;
            }
            if (savedContinues.equals("continues3"))
            {
                continuesLeft = 3;
                return;
            }
            if (savedContinues.equals("continues4"))
            {
                continuesLeft = 4;
                return;
            }
            if (savedContinues.equals("continues5"))
            {
                continuesLeft = 5;
                return;
            }
            if (savedContinues.equals("continues6"))
            {
                continuesLeft = 6;
                return;
            }
            if (savedContinues.equals("continues7"))
            {
                continuesLeft = 7;
                return;
            }
            if (savedContinues.equals("continues8"))
            {
                continuesLeft = 8;
                return;
            }
            if (savedContinues.equals("continues9"))
            {
                continuesLeft = 9;
                return;
            }
            if (savedContinues.equals("continues10"))
            {
                continuesLeft = 10;
            }
            return;
        }
        closeContinuesStore();
        continuesLeft = 5;
    }

    private static void openContinuesStore()
    {
        try
        {
            continuesStore = RecordStore.openRecordStore("SenshiContinues", true);
            return;
        }
        catch (RecordStoreException ex)
        {
            System.out.println("Error al abrir el Record Store");
            return;
        }
    }

    /**
     * Same single-record write as saveLevel(), on the continues store, and the handle is left
     * open.
     */
    public static void saveContinues(String value)
    {
        openContinuesStore();
        byte[] bytes = value.getBytes();
        try
        {
            if (continuesStore.getNumRecords() <= 0)
            {
                continuesStore.addRecord(bytes, 0, bytes.length);
                return;
            }
            continuesStore.setRecord(1, bytes, 0, bytes.length);
            return;
        }
        catch (RecordStoreException ex)
        {
            System.out.println("Error al insertar registro");
            return;
        }
    }

    /**
     * Same last-record read as readLanguage(), on the continues store.
     */
    private static String readContinues()
    {
        String value = "";
        try
        {
            for (int id = 1; id <= continuesStore.getNumRecords(); id++)
            {
                int recordSize = continuesStore.getRecordSize(id);
                byte[] record = continuesStore.getRecord(id);
                value = new String(record, 0, recordSize);
                System.out.println(new StringBuffer().append("Registro ").append(id).append(": ").append(value).toString());
            }
            return value;
        }
        catch (RecordStoreException ex)
        {
            System.out.println("Error al leer los registros");
            return "error";
        }
    }

    private static void closeContinuesStore()
    {
        try
        {
            continuesStore.closeRecordStore();
            return;
        }
        catch (RecordStoreException ex)
        {
            System.out.println("Error al cerrar el Record Store");
            return;
        }
    }

    /**
     * Deletes the continues record. When deletion throws, the error marker is written so
     * loadContinues() falls back to 5.
     */
    public static void deleteContinuesStore()
    {
        try
        {
            RecordStore.deleteRecordStore("SenshiContinues");
            return;
        }
        catch (RecordStoreException ex)
        {
            openContinuesStore();
            saveContinues("error");
            closeContinuesStore();
            System.out.println("Error al eliminar el Record Store");
            return;
        }
    }

    /**
     * When the canvas is hidden, every song is stopped and closed and the game is paused. On
     * return, paint() recreates the songs it needs, and gameplay waits on the pause menu.
     */
    public final void hideNotify()
    {
        stopMusic();
        LevelScene.paused = true;
    }

    /**
     * Only screens other than gameplay are unpaused automatically; a stage stays paused until the
     * player resumes from the pause menu.
     */
    public final void showNotify()
    {
        if (LevelScene.paused && gameState != stateGame)
        {
            LevelScene.paused = false;
        }
    }

    /**
     * Keeps one song going and is called from paint() every frame; with music off it does nothing.
     * A null player is only created through loadSong(), so playback starts on a later call. An
     * unrealized player (state 100) is realized, its volume control fetched and set from
     * volumeStep, and prefetched. A prefetched player (state 300) is started once per musicStarted
     * cycle, and song 7 is started whatever its state. Looping works by rewinding media time, and
     * the volume is applied again at the end of every call.
     */
    private void playSong(Player player, byte song, boolean stopNow)
    {
        if (musicOn)
        {
            if (player == null)
            {
                loadSong(song);
                return;
            }
            if (musicOn)
            {
                try
                {
                    if (player.getState() == 100)
                    {
                        player.realize();
                        volumeControl = (VolumeControl) player.getControl("VolumeControl");
                        if (volumeStep == 0)
                        {
                            volumeLevel = 25;
                        }
                        else if (volumeStep == 1)
                        {
                            volumeLevel = 50;
                        }
                        else if (volumeStep == 2)
                        {
                            volumeLevel = 75;
                        }
                        else if (volumeStep == 3)
                        {
                            volumeLevel = 100;
                        }
                        volumeControl.setLevel(volumeLevel);
                        player.prefetch();
                    }
                    if (player.getState() == 300 && !musicStarted || song == 7 && !musicStarted)
                    {
                        player.start();
                        System.out.println(new StringBuffer().append("Playing ").append(player).toString());
                        musicStarted = true;
                    }
                    // Media time is in microseconds. A reading between 1,000 and 2,000 switches
                    // looping to the duration branch below, and loadSong() switches it back for
                    // each new song.
                    if (player.getMediaTime() > 1000L && player.getMediaTime() < 2000L)
                    {
                        useDurationLoop = true;
                    }
                    // without a usable duration each song loops at its known length
                    if (!useDurationLoop)
                    {
                        // Fixed lengths in microseconds: 29,000,000 (29 s) for the menu song, 33 s
                        // for worlds 1 and 2, 48 s for world 3, 22 s for the ending and 11 s for
                        // song 5. Songs 4 and 7 have no case and are not rewound here.
                        if (song == 0)
                        {
                            if (player.getMediaTime() > 29000000L)
                            {
                                player.setMediaTime(0L);
                            }
                        }
                        else if (song == 1)
                        {
                            if (player.getMediaTime() > 33000000L)
                            {
                                player.setMediaTime(0L);
                            }
                        }
                        else if (song == 2)
                        {
                            if (player.getMediaTime() > 33000000L)
                            {
                                player.setMediaTime(0L);
                            }
                        }
                        else if (song == 3)
                        {
                            if (player.getMediaTime() > 48000000L)
                            {
                                player.setMediaTime(0L);
                            }
                        }
                        else if (song == 6)
                        {
                            if (player.getMediaTime() > 22000000L)
                            {
                                player.setMediaTime(0L);
                            }
                        }
                        else if (song == 5 && player.getMediaTime() > 11000000L)
                        {
                            player.setMediaTime(0L);
                        }
                    }
                    else if (player.getMediaTime() > player.getDuration() - 1000000L)
                    {
                        player.setMediaTime(0L);
                    }
                    // With stopNow set, a player that reports prefetched (300) while musicStarted
                    // is true is stopped and the flag cleared.
                    if (stopNow && player.getState() == 300 && musicStarted)
                    {
                        player.stop();
                        musicStarted = false;
                    }
                }
                catch (Exception ex)
                {
                    System.out.println(new StringBuffer().append("La canci\u00f3n ").append(player)
                            .append(" da un ERROR").toString());
                }
                try
                {
                    // Applied on every call, so a change made in settings reaches the playing
                    // song; a null control throws and is ignored.
                    volumeControl.setLevel(volumeLevel);
                    return;
                }
                catch (Exception ex)
                {
                    return;
                }
            }
        }
    }

    /**
     * Creates the player for one song id from its MIDI resource and stores it in the matching
     * field, without realizing it. Each successful creation resets useDurationLoop. musicStarted
     * is cleared on every call, so the next playSong() starts the new player. A failed creation
     * prints a message and leaves that field as it was.
     */
    private void loadSong(byte song)
    {
        try
        {
            if (song == 0)
            {
                try
                {
                    mainMenuPlayer = Manager.createPlayer(songStream = getClass().getResourceAsStream("/mainmenu.mid"),
                            "audio/midi");
                    useDurationLoop = false;
                }
                catch (Exception ex)
                {
                    System.out.println("Error cargarndo Cancion");
                }
            }
            if (song == 1)
            {
                try
                {
                    world1Player = Manager.createPlayer(songStream = getClass().getResourceAsStream("/world1.mid"),
                            "audio/midi");
                    useDurationLoop = false;
                }
                catch (Exception ex)
                {
                    System.out.println("Error cargarndo Cancion");
                }
            }
            if (song == 2)
            {
                try
                {
                    world2Player = Manager.createPlayer(songStream = getClass().getResourceAsStream("/world2.mid"),
                            "audio/midi");
                    useDurationLoop = false;
                }
                catch (Exception ex)
                {
                    System.out.println("Error cargarndo Cancion");
                }
            }
            if (song == 3)
            {
                try
                {
                    world3Player = Manager.createPlayer(songStream = getClass().getResourceAsStream("/world3.mid"),
                            "audio/midi");
                    useDurationLoop = false;
                }
                catch (Exception ex)
                {
                    System.out.println("Error cargarndo Cancion");
                }
            }
            if (song == 4)
            {
                try
                {
                    gameOverPlayer = Manager.createPlayer(songStream = getClass().getResourceAsStream("/gameover.mid"),
                            "audio/midi");
                    useDurationLoop = false;
                }
                catch (Exception ex)
                {
                    System.out.println("Error cargarndo Cancion");
                }
            }
            if (song == 5)
            {
                try
                {
                    gameOverTotalPlayer = Manager.createPlayer(songStream = getClass()
                            .getResourceAsStream("/gameovertotal.mid"), "audio/midi");
                    useDurationLoop = false;
                }
                catch (Exception ex)
                {
                    System.out.println("Error cargarndo Cancion");
                }
            }
            if (song == 6)
            {
                try
                {
                    endingPlayer = Manager.createPlayer(songStream = getClass().getResourceAsStream("/ending.mid"),
                            "audio/midi");
                    useDurationLoop = false;
                }
                catch (Exception ex)
                {
                    System.out.println("Error cargarndo Cancion");
                }
            }
            if (song == 7)
            {
                try
                {
                    levelWinPlayer = Manager.createPlayer(songStream = getClass().getResourceAsStream("/levelwin.mid"),
                            "audio/midi");
                    useDurationLoop = false;
                }
                catch (Exception ex)
                {
                    System.out.println("Error cargarndo Cancion");
                }
            }
        }
        catch (Exception ex)
        {
        }
        musicStarted = false;
    }

    /**
     * Stops, closes and nulls each song player that exists. A null field is what tells paint() to
     * create the song again; exceptions are printed and swallowed.
     */
    public static void stopMusic()
    {
        try
        {
            if (mainMenuPlayer != null)
            {
                mainMenuPlayer.stop();
                mainMenuPlayer.close();
                mainMenuPlayer = null;
            }
            if (world1Player != null)
            {
                world1Player.stop();
                world1Player.close();
                world1Player = null;
            }
            if (world2Player != null)
            {
                world2Player.stop();
                world2Player.close();
                world2Player = null;
            }
            if (world3Player != null)
            {
                world3Player.stop();
                world3Player.close();
                world3Player = null;
            }
            if (gameOverPlayer != null)
            {
                gameOverPlayer.stop();
                gameOverPlayer.close();
                gameOverPlayer = null;
            }
            if (gameOverTotalPlayer != null)
            {
                gameOverTotalPlayer.stop();
                gameOverTotalPlayer.close();
                gameOverTotalPlayer = null;
            }
            if (endingPlayer != null)
            {
                endingPlayer.stop();
                endingPlayer.close();
                endingPlayer = null;
            }
            if (levelWinPlayer != null)
            {
                levelWinPlayer.stop();
                levelWinPlayer.close();
                levelWinPlayer = null;
            }
            return;
        }
        catch (Exception ex)
        {
            System.err.println(ex);
            System.out.println("SotpMusica error");
            return;
        }
    }

    /**
     * Starts a touch: state 2, current and press positions both set to the touch point, hold count
     * zeroed, and tapConsumed cleared so the coming release may act once.
     */
    protected final void pointerPressed(int x, int y)
    {
        pointerState = 2;
        pointerX = x;
        pointerY = y;
        holdTicks = 0;
        pressX = pointerX;
        pressY = pointerY;
        tapConsumed = false;
    }

    /**
     * A drag updates only the current point; pressX and pressY stay at the start for gameplay's
     * swipe test.
     */
    protected final void pointerDragged(int x, int y)
    {
        pointerState = 3;
        pointerX = x;
        pointerY = y;
        holdTicks++;
    }

    /**
     * Parks the pointer at -100, -100, outside every hit rectangle, and sets it idle, so no test
     * matches until a new touch.
     */
    protected static void resetPointer()
    {
        pointerX = -100;
        pointerY = -100;
        pointerState = 0;
    }

    /**
     * Moves the press point to -500, -500, so the swipe comparisons and the pause-button test,
     * which read pressX and pressY, no longer match the finished touch.
     */
    protected static void clearPressPosition()
    {
        pressX = -500;
        pressY = -500;
    }

    /**
     * Marks the touch released (state 1), the only state the hit tests accept. It also clears all
     * direction flags, so an up or down set by a swipe does not outlast the touch.
     */
    protected final void pointerReleased(int x, int y)
    {
        pointerState = 1;
        pointerX = x;
        pointerY = y;
        holdTicks = 0;
        rightPressed = false;
        leftPressed = false;
        upPressed = false;
        downPressed = false;
    }

    /**
     * True for a release anywhere strictly inside the 128 by 160 screen. On a hit the pointer is
     * reset, so later tests in the same pass see nothing.
     */
    private static boolean isScreenTapped()
    {
        boolean tapped = false;
        if (isTapInRect(0, 0, 128, 160, true, false))
        {
            tapped = true;
            resetPointer();
        }
        return tapped;
    }

    /**
     * Hit test for a released touch on a touch-capable device, with all four bounds exclusive: for
     * left 0, top 36, right 128, bottom 60, a release at y 36 misses and one at y 37 hits. On a
     * hit, holdTicks is set to 5. The pointer is not reset; callers that must not match again do
     * that themselves.
     */
    private static boolean isTapInRect(int left, int top, int right, int bottom, boolean releasedOnly, boolean dragAllowed)
    {
        boolean hit;
        if (hit = pointerState == 1 && pointerEnabled && pointerX > left && pointerX < right && pointerY > top && pointerY < bottom)
        {
            pointerState = 1;
            holdTicks = 5;
        }
        return hit;
    }

    /**
     * Back hot spot anchored at the bottom-right corner, width pixels wide and backZoneHeight
     * pixels tall. Like isScreenTapped(), it resets the pointer on a hit.
     */
    private static boolean isBackTapped(int width)
    {
        boolean tapped = false;
        if (isTapInRect(128 - width, 160 - backZoneHeight, 128, 160, true, false))
        {
            tapped = true;
            resetPointer();
        }
        return tapped;
    }
}
