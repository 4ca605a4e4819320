/*
 * Runs one frame of a side-scrolling level each time renderScene is called: it advances the
 * scroll, draws the backdrop and every column in the visible window, and tests the player against
 * platforms, hazards, pick-ups and enemies. It then moves and draws the player, the jumping
 * ninjas, shots and effects, the ground and the HUD. All state lives in static fields shared by
 * the private helpers, which renderScene calls in a fixed order: updateLane and updateCrate inside
 * the column pass, then updateEnemies, updateBullets and drawGround. A collision only records
 * playerState 4 and hitPending, and the life loss, hop and flash follow on the next frame. The
 * first call after initialized is cleared resets the fields and loads the layout; paused swaps
 * play for a menu, and showingResults swaps it for a score tally ending in a letter grade, while
 * advanceLevel and advanceContinue pass record names to GameCanvas.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Never instantiated; every field is static, so only one level's state exists at a time, and a
 * restart means clearing initialized so the next renderScene call rebuilds it.
 */
public final class LevelScene {

    /**
     * Sizes set on the reset pass from groundImage and platformImage: groundY is the top of
     * ground-level platforms, trackY sits half a tile above the 160-pixel screen bottom and topY a
     * further half tile up, e.g. a 32-pixel tile gives trackY 144 and topY 128.
     */
    private static int tileHeight, tileWidth, groundY, trackY, topY;
    /**
     * While false, the next renderScene call reruns the reset block; it is public so callers can
     * force a fresh level.
     */
    public static boolean initialized;
    /**
     * Per-column layout codes indexed by column: A marks ground platforms (6), B and C decorative
     * columns, D and E the platforms at y 110 and y 70, and F, G, H the objects on the ground, 110
     * and 70 lanes (4 star pick-up, 5 rising spike, 7 throwing ninja, 8 power-up, 11 ninja3
     * sprite, 12 obstacle, plus 2 in F for a jumping-ninja spawn).
     */
    public static byte[] segmentTypeA, segmentTypeB, segmentTypeC, segmentTypeD;
    public static byte[] segmentTypeE, segmentTypeF, segmentTypeG, segmentTypeH;
    /**
     * Screen x of the column being processed, column * tileWidth - scrollX; updateLane and
     * updateCrate receive it as a parameter.
     */
    private static int screenX;
    /**
     * Length of the loaded layout, taken from segmentTypeA; once the window's right edge reaches
     * it, the column pass stops reading the arrays and drawGround switches to the flat finishing
     * stretch.
     */
    private static int segmentCount;
    /**
     * Inclusive window of columns drawn each frame; both ends only grow as the level scrolls.
     */
    private static int firstColumn, lastColumn;
    /**
     * scrollX is the total scroll in pixels, 2 per frame; scrollA and scrollB offset the two
     * background strips and wrap at two tile widths; offsetA and offsetB count pixels toward the
     * next lastColumn and firstColumn step; minX is the screen x a throwing ninja must stay right
     * of in order to throw.
     */
    private static int scrollX, scrollA, scrollB, offsetA, offsetB, minX = 64;
    /**
     * useAltBackdrop selects the ground art for levels 10 to 14; hitLatch stops a second landing
     * inside the same column and is cleared after each column.
     */
    private static boolean useAltBackdrop, hitLatch;
    /**
     * Shown as a bar 8 pixels per life; starts at 5 and drops by one each time a pending hit is
     * applied.
     */
    private static byte lives;
    /**
     * coins is the shot ammunition (20 at start, one spent per shot, one gained per star pick-up);
     * bonusScore is the earned score, and shownScore is the HUD figure that climbs toward it by 5
     * a frame.
     */
    private static int coins, bonusScore, shownScore;
    /**
     * Player vertical speed in pixels per frame, positive downward; a hit sets it to -3 for a
     * short upward hop.
     */
    public static int speed = 1;
    private static int playerHeight, playerWidth, playerY, playerFrame;
    /**
     * While set, the two raised-platform bands in the surface test are skipped, so only the ground
     * band can mark a surface; it clears once the falling speed exceeds 2.
     */
    public static boolean blockJump;
    /**
     * jumpReady is set on every falling frame and cleared by landings counted in bounceCount;
     * turboActive shows player frame 6 for a few frames after each shot.
     */
    private static boolean jumpReady, turboActive;
    /**
     * bounceCount counts landings made while jumpReady is set and wraps after the third;
     * invulnTimer is 0 while the player can be hurt, and otherwise counts the grace frames after a
     * hit.
     */
    private static byte bounceCount, invulnTimer;
    /**
     * Player state: 0 idle during the intro or after the level ends, 1 standing on a surface, 2
     * falling, 3 rising after a hit, 4 just hit and waiting for hitPending to be applied, 5 fallen
     * off the screen.
     */
    public static byte playerState;
    /**
     * blockedLeft, blockedMid and blockedRight mark which surface band the feet are in (y 110, y
     * 70, the ground) and gate the landing test for that surface; tickToggle flips every frame;
     * pauseDone makes the zero-lives handling run once; hitPending carries a collision to the next
     * frame's hit handling.
     */
    private static boolean blockedLeft, blockedMid, blockedRight, tickToggle, pauseDone, hitPending;
    /**
     * reachedEnd is set once the player stands on the finishing stretch; nearEnd is set once the
     * window is within three columns of the layout's end.
     */
    public static boolean reachedEnd, nearEnd;
    /**
     * Counts toward 80 on the finishing stretch; reaching it ends the level.
     */
    private static byte endCounter;
    /**
     * Frame of each throwing ninja by column: 0 waiting, 1 throwing, 2 killed and falling away.
     */
    public static byte[] enemyFrameArr = new byte[100];
    private static int enemyWidth, enemyHeight;
    /**
     * Limits each throwing ninja to one star per appearance: set when it throws, cleared when it
     * leaves the screen or is killed.
     */
    private static boolean[] starThrown = new boolean[100];
    private static int smallHeight, smallWidth;
    /**
     * Number of jumping ninjas spawned from F code 2 on reset; the per-ninja arrays are only read
     * below this index.
     */
    private static byte enemyCount;
    /**
     * Screen x of each jumping ninja, seeded from its column's world x and then moved by
     * updateEnemies rather than derived from scrollX.
     */
    private static int[] enemyX = new int[100];
    private static int[] enemyY = new int[100];
    /**
     * Sprite frame drawn for a killed jumping ninja while it falls.
     */
    private static byte deadFrame = 5;
    /**
     * Jumping ninja state: 0 standing, 1 rising from a jump, 2 falling, 3 killed.
     */
    private static byte[] enemyMode = new byte[100];
    // the jumping ninjas' frames, by ninja; enemyFrameArr holds the throwing ninjas' frames, by column
    private static byte[] jumperFrame = new byte[100];
    private static int bigWidth, bigHeight;
    /**
     * Vertical speed of each jumping ninja; -7 starts a jump and -5 is the knock-up when one is
     * killed.
     */
    private static int[] enemyVelocity = new int[100];
    /**
     * enemyBounced records that a ninja landed on some column this frame, so later columns do not
     * switch it to falling; it is cleared after the column pass. enemyArmed is a random jump
     * request that is only taken while the ninja stands.
     */
    private static boolean[] enemyBounced = new boolean[100], enemyArmed = new boolean[100];
    private static Random random = new Random();
    /**
     * Last random roll, 0 or 1.
     */
    private static int randomRoll;
    /**
     * State of each column's ninja3 sprite, also used as its frame: 0 idle, 1 struck by a weak
     * shot, 2 touched the player, 3 destroyed and falling away.
     */
    private static byte[] crateState = new byte[100];
    private static int crateHeight, crateWidth;
    /**
     * Start of the death arc: offsetY grows by gravityAccel minus the frame age, so with 5 it
     * rises by 4, 3, 2, 1 and 0 (a peak 10 pixels up) and then sinks by 1, 2, 3 and so on.
     */
    private static byte gravityAccel = 5;
    /**
     * offsetY lifts a killed throwing ninja or destroyed ninja3 sprite above its lane, and
     * ageCounter counts frames since its death began; both are indexed by column.
     */
    public static int[] offsetY = new int[100], ageCounter = new int[100];
    /**
     * Enemy stars in flight, by slot: effectX moves left 4 a frame, and effectY above 0 marks the
     * slot as in use; -100 frees it.
     */
    private static int[] effectX = new int[30], effectY = new int[30];
    /**
     * Rightward drift of a killed sprite, +4 per frame, by column.
     */
    public static int[] sideOffset = new int[100];
    /**
     * Scratch copies of an enemy sprite's position during shot tests.
     */
    private static int tmpY, tmpX;
    /**
     * Set when the opening count ends, letting the level scroll.
     */
    public static boolean introDone;
    /**
     * Intro counter: grows by 2 per frame, and passing 100 (51 frames) ends the intro.
     */
    private static byte overlayTimer;
    public static boolean levelOver;
    /**
     * Frames shown on the continue and level-complete screens; the OK button appears from 30, and
     * the value 1 on the continue screen triggers the level reload.
     */
    public static byte introTimer;
    /**
     * Set from outside; renderScene then draws the pause menu instead of the level and freezes all
     * play state.
     */
    public static boolean paused;
    /**
     * cloudWidth and cloudHeight match the 128 by 160 screen and size the opening wipe;
     * cloudOffset is how far its triangles have slid apart.
     */
    private static int cloudRate = 0, cloudPos = 0, cloudWidth = 128, cloudTick = 0, cloudAlt = 0, cloudHeight = 160, cloudOffset;
    /**
     * True from a shot until its cooldown ends.
     */
    public static boolean firing;
    /**
     * shotTimer counts the cooldown; bulletCount is the next slot for both player shots and enemy
     * stars; flameFrame (0 to 1) and spriteFrame (0 to 4) are animation frames stepped in
     * updateBullets.
     */
    private static byte shotTimer, bulletCount, flameFrame, spriteFrame;
    /**
     * A shot's cooldown ends once shotTimer passes this, so the player fires at most once every
     * six frames.
     */
    private static byte jumpFrameLimit = 5;
    /**
     * Player shot slots; bulletDrop is the vertical spread of the two extra stars at power 2 and
     * 4.
     */
    private static boolean[] bulletActive = new boolean[30];
    private static int[] bulletX = new int[30], bulletY = new int[30], bulletDrop = new int[30];
    /**
     * Power ladder: 1 is a single star, 2 adds the spread, 3 uses the second pair of star frames
     * and lets the centre star destroy ninja3 sprites, and 4 does both; power-ups raise it up to
     * powerMax.
     */
    private static byte powerLevel = 1, powerDefault = 1, powerDouble = 2, powerTriple = 3, powerMax = 4;
    /**
     * 0 or 2, added to flameFrame to pick the star frames for the current power.
     */
    private static byte flameBase;
    /**
     * Shot sprite width, used to centre small effects on their point.
     */
    private static int bulletWidth;
    /**
     * Power-up animation frame, 0 to animLimit - 1.
     */
    private static byte animTick, animLimit = 3;
    /**
     * powerUpHeight places power-ups so their bottom rests on a lane; flagHeight and flagWidth
     * size the obstacle image.
     */
    private static int powerUpHeight, flagHeight, flagWidth;
    /**
     * How far each column's spike has risen, in pixels; cleared on reset.
     */
    private static int[] columnRise = new int[100];
    /**
     * Full spike height from spikeImage; rising stops within 5 pixels of it.
     */
    private static int finalHeight;
    /**
     * True while the column being processed is a spike column; the jumping-ninja test later in the
     * same column reads it.
     */
    private static boolean risingActive;
    /**
     * Ring of 10 effect slots: effectIndex is the only slot drawn, and queueEffect retires it
     * before moving to the next, so at most one effect plays at a time.
     */
    private static byte effectIndex;
    private static int[] effectXs = new int[10], effectYs = new int[10];
    private static boolean[] effectActive = new boolean[10];
    private static byte[] effectFrame = new byte[10];
    private static boolean[] effectFlag = new boolean[10];
    /**
     * Frames the thunder sprite has advanced; it hides after 5.
     */
    private static byte hudTick;
    /**
     * Step of the shrinking white band drawn by drawFlash.
     */
    private static int bannerPos;
    private static boolean flashToggle;
    /**
     * Life bar colour, flashColor as red and flashGreen as green; the results bar starts from
     * whatever flashGreen was left at.
     */
    private static int flashColor = 0;
    public static int flashGreen = 255;
    /**
     * Results bar: barMax is its width in pixels and barFill the filled part, one pixel per tally
     * step.
     */
    private static int barMax = 78, barFill;
    /**
     * Set from outside to switch renderScene to the score tally.
     */
    public static boolean showingResults;
    /**
     * Set once bonusScore is used up, which lets the coins be tallied.
     */
    private static boolean scoreCapped;
    /**
     * Set when the tally is finished; the grade and OK button then show.
     */
    public static boolean gameFinished;
    /**
     * Tallied total, 125 per step, which decides the grade letter.
     */
    public static int totalGrade;
    private static String gradeLetter;

    /**
     * Updates and draws one frame, in an order that matters: hits found last frame are applied
     * before the column pass, the column pass lands the player and registers new hits, player
     * physics runs after it, and drawGround runs late because it can end the level. Assumes the
     * GameCanvas images and sprite arrays are loaded.
     */
    public static void renderScene(final Graphics graphics) {
        // Reset pass, run on the first call after initialized is cleared.
        if ( !initialized ) {
            endCounter = 0;
            reachedEnd = nearEnd = false;
            powerLevel = powerDefault;
            levelOver = false;
            invulnTimer = 0;
            lives = 5;
            coins = 20;
            bonusScore = shownScore = 0;
            pauseDone = false;
            tileHeight = GameCanvas.groundImage.getHeight();
            tileWidth = GameCanvas.groundImage.getWidth();
            trackY = ( 160 - ( tileHeight >> 1 ) );
            groundY = ( 160 - GameCanvas.platformImage.getHeight() );
            topY = ( trackY - ( tileHeight >> 1 ) );
            initialized = true;
            // Loads the world by level index: 0 to 4, 5 to 9 and 10 to 14 use the three world
            // loaders, and only the last group uses the alternate ground art; other indexes load
            // nothing in this switch.
            switch ( GameCanvas.levelIndex ) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    WorldOne.load();
                    useAltBackdrop = false;
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    WorldTwo.load();
                    useAltBackdrop = false;
                    break;
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    WorldThree.load();
                    useAltBackdrop = true;
                    break;
            }
            WorldOne.load();
            // The column loops index the segment arrays by column, so segmentCount must match
            // their length.
            segmentCount = segmentTypeA.length;
            // Columns needed to span the 128-pixel width plus spares, e.g. 16-pixel tiles give 128
            // / 16 + 3 = 11, so columns 0 to 11 are drawn at first.
            lastColumn = ( ( 128 / tileWidth ) + 3 );
            playerWidth = GameCanvas.playerSprite.getWidth();
            playerHeight = GameCanvas.playerSprite.getHeight();
            smallHeight = GameCanvas.ninja2Sprites[0].getHeight();
            smallWidth = GameCanvas.ninja2Sprites[0].getWidth();
            bigHeight = GameCanvas.ninja1Sprites[0].getHeight();
            bigWidth = GameCanvas.ninja1Sprites[0].getWidth();
            crateHeight = GameCanvas.ninja3Sprites[0].getHeight();
            crateWidth = GameCanvas.ninja3Sprites[0].getWidth();
            bulletWidth = GameCanvas.starsSprite.getWidth();
            // Starts the player standing on the ground, its bottom row meeting groundY.
            playerY = ( 160 - GameCanvas.platformImage.getHeight() - playerHeight );
            playerState = 0;
            // Drops any press made before the level so the first frame does not fire.
            GameCanvas.firePressed = false;
            enemyWidth = GameCanvas.ninja2Sprites[0].getWidth();
            enemyHeight = GameCanvas.ninja2Sprites[0].getHeight();
            powerUpHeight = GameCanvas.budaSprites[0].getHeight();
            flagHeight = GameCanvas.obstacleImage.getHeight();
            flagWidth = GameCanvas.obstacleImage.getWidth();
            // Clears the intro, scroll window, wipe and tally state so a restart replays the intro
            // and the opening wipe.
            introDone = false;
            scrollX = 0;
            scrollA = 0;
            scrollB = 0;
            firstColumn = 0;
            offsetB = 0;
            offsetA = 0;
            enemyCount = 0;
            overlayTimer = 0;
            bannerPos = 0;
            introTimer = 0;
            cloudOffset = 0;
            barFill = 0;
            showingResults = false;
            scoreCapped = false;
            gameFinished = false;
            totalGrade = 0;
            finalHeight = GameCanvas.spikeImage.getHeight();
            // Spawns one jumping ninja per column with F code 2, at that column's world x and
            // standing at ground level, and clears each column's ninja3 state and spike rise; it
            // reads 100 entries of segmentTypeF, so the layout must be at least that long.
            for ( int l = 0; l < 100; ++l ) {
                if ( segmentTypeF[l] == 2 ) {
                    enemyX[enemyCount] = l * tileWidth;
                    enemyY[enemyCount] = ( groundY - bigHeight );
                    enemyMode[enemyCount] = 0;
                    ++enemyCount;
                }
                crateState[l] = (byte) ( columnRise[l] = 0 );
            }
        }
        // Every other frame the player is put back into the falling state. The landing tests in
        // the column pass only catch state 2, so this re-seats a standing player every second
        // frame and lets one who walked off an edge start falling; being hit (3), dead (5) or on
        // the finishing stretch blocks it.
        if ( tickToggle = !tickToggle ) {
            if ( ( playerState != 3 ) && ( playerState != 5 ) && !reachedEnd ) {
                playerState = 2;
            }
        }
        // Keeps the shared slot index inside the 30-slot arrays.
        if ( bulletCount >= 30 ) {
            bulletCount = 0;
        }
        if ( !showingResults ) {
            if ( !paused ) {
                // Nothing scrolls once the player has fallen off the screen.
                if ( playerState != 5 ) {
                    // Scrolls 2 pixels per frame; scrollB advances 1, so the far strip moves at
                    // half speed.
                    if ( introDone && !levelOver ) {                        
                        scrollX += 2;
                        scrollA += 2;
                        if ( scrollA >= ( tileWidth << 1 ) ) scrollA = 0;
                        if ( ++scrollB >= ( tileWidth << 1 ) ) scrollB = 0;
                        // One more column enters at the right for every tile width scrolled, e.g.
                        // every 8 frames with 16-pixel tiles.
                        if ( ( offsetA += 2 ) >= tileWidth ) {
                            ++lastColumn;
                            offsetA = 0;
                        }
                        // The left edge waits two tile widths before its first step and then steps
                        // every tile width, so the window keeps one hidden column at the left:
                        // with 16-pixel tiles firstColumn becomes 1 at scroll 32, when that column
                        // sits at x -16.
                        if ( firstColumn == 0 ) {
                            if ( ( offsetB += 2 ) >= ( tileWidth << 1 ) ) {
                                ++firstColumn;
                                offsetB = 0;
                            }
                        } else if ( ( offsetB += 2 ) >= tileWidth ) {
                            ++firstColumn;
                            offsetB = 0;
                        }
                    } else {
                        // During the intro, or after the level ends, the player stands idle while
                        // overlayTimer counts; once it passes 100, introDone lets scrolling begin.
                        playerState = 0;
                        overlayTimer += 2;
                        if ( overlayTimer > 100 ) {
                            overlayTimer = 0;
                            introDone = true;
                        }
                    }
                }
                // Backdrop by world: a fill of the 128 by 160 screen and, in the first two worlds,
                // the sky image.
                switch ( GameCanvas.levelIndex ) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        graphics.setColor( 0, 0, 35 );
                        graphics.fillRect( 0, 0, 128, 160 );
                        graphics.drawImage( GameCanvas.skyImage, ( 128 - ( tileWidth << 1 ) ), ( tileWidth >> 1 ), 0 );
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        graphics.setColor( 222, 182, 117 );
                        graphics.fillRect( 0, 0, 128, 160 );
                        graphics.drawImage( GameCanvas.skyImage, 0, 0, 0 );
                        break;
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        graphics.setColor( 0, 0, 0 );
                        graphics.fillRect( 0, 0, 128, 160 );
                        break;
                }
                // Two parallax strips of double-width tiles anchored bottom-left (36), one at topY
                // and one at the screen bottom, each shifted by its wrapping offset.
                for ( int i = 0; i < 4; ++i ) {
                    graphics.drawImage( GameCanvas.background1Image, ( i * ( tileWidth << 1 ) ) - scrollB, topY, 36 );
                }
                for ( int i = 0; i < 4; ++i ) {
                    graphics.drawImage( GameCanvas.background2Image, ( i * ( tileWidth << 1 ) ) - scrollA, 160, 36 );
                }
                // Applies a hit registered last frame: white flash, one life lost, a sound
                // request, a burst at the player, and an upward hop (speed -3, state 3) that turns
                // back into falling once speed is positive.
                if ( hitPending ) {
                    graphics.setColor( 255, 255, 255 );
                    graphics.fillRect( 0, 0, 128, 160 );
                    speed = -3;
                    playerState = 3;
                    --lives;
                    GameCanvas.soundMenuRequest = true;
                    queueEffect( 15, playerY, true, true );
                    hitPending = false;
                }
                // Column pass: draws each column in the window and runs its collision tests, left
                // to right, so a later column's test sees what earlier columns set this frame.
                for ( int l = firstColumn; l < ( lastColumn + 1 ); ++l ) {
                    screenX = ( ( l * tileWidth ) - scrollX );                   
                    // Runs only while the layout continues past the window's right edge, which
                    // also keeps every index here, including drawGround's look at the next column,
                    // inside the arrays; after that, drawGround draws the finishing stretch
                    // instead.
                    if ( ( lastColumn + 1 ) < segmentCount ) {
                        if ( segmentTypeB[l] == 3 ) {
                            graphics.drawImage( GameCanvas.columnImage, screenX, trackY, 36 );
                        }
                        if ( segmentTypeC[l] == 1 ) {
                            graphics.drawImage( GameCanvas.background3Image, screenX, 160, 36 );
                        }
                        if ( segmentTypeC[l] == 13 ) {
                            graphics.drawImage( GameCanvas.columnStoneImage, screenX, trackY, 36 );
                        }
                        // Platform at y 110. The player can land on it only if this column has
                        // reached the player's right edge (the player is fixed at x 15), the feet
                        // are in the 110 band, no landing happened yet in this column, the player
                        // is falling, and lives remain.
                        if ( segmentTypeD[l] == 9 ) {
                            graphics.drawImage( GameCanvas.platform2Image, screenX, 110, 20 );
                            if ( ( screenX < ( 15 + playerWidth ) ) && !hitLatch && blockedLeft && ( playerState == 2 ) && ( lives > 0 ) ) {
                                if ( GameCanvas.playerSprite.collidesWith( GameCanvas.platform2Image, screenX, 110, false ) ) {
                                    hitLatch = true;
                                    playerState = 1;
                                    // Seats the player one pixel into the platform, so the next
                                    // frame's forced fall still collides and re-seats them instead
                                    // of slipping off.
                                    playerY = ( 110 - playerHeight + 1 );
                                    // Counts landings made with jumpReady set; the third clears
                                    // both the flag and the count.
                                    if ( jumpReady ) {
                                        if ( ++bounceCount > 2 ) {
                                            jumpReady = false;
                                            bounceCount = 0;
                                        }
                                    }
                                }
                            }
                        }
                        // Same landing test for the platform at y 70, gated by blockedMid.
                        if ( segmentTypeE[l] == 10 ) {
                            graphics.drawImage( GameCanvas.platform2Image, screenX, 70, 20 );
                            if ( ( screenX < ( 15 + playerWidth ) ) && !hitLatch && blockedMid && ( playerState == 2 ) && ( lives > 0 ) ) {
                                if ( GameCanvas.playerSprite.collidesWith( GameCanvas.platform2Image, screenX, 70, false ) ) {
                                    hitLatch = true;
                                    playerState = 1;
                                    playerY = ( 70 - playerHeight + 1 );
                                    if ( jumpReady ) {
                                        if ( ++bounceCount > 2 ) {
                                            jumpReady = false;
                                            bounceCount = 0;
                                        }
                                    }
                                }
                            }
                        }
                        // Rising spike: once on screen it climbs finalHeight / 10 per frame until
                        // within 5 pixels of full height, e.g. a 40-pixel spike climbs 4 a frame
                        // and stops at 36 after 9 frames. Touching it outside the grace period
                        // switches the spike to frame 1 and registers a hit.
                        if ( segmentTypeF[l] == 5 ) {
                            risingActive = true;
                            if ( ( screenX < 128 ) && ( columnRise[l] < ( finalHeight - 5 ) ) ) {
                                columnRise[l] += ( finalHeight / 10 );
                            }
                            if ( ( screenX < ( 15 + playerWidth ) ) && ( screenX > -flagWidth ) && ( invulnTimer == 0 ) && GameCanvas.playerSprite.collidesWith( GameCanvas.spikeSprites[l], false ) ) {
                                    GameCanvas.spikeSprites[l].setFrame(1);
                                    playerState = 4;
                                    hitPending = true;
                                    invulnTimer = 1;
                                    queueEffect( screenX, playerY, true, true );
                            }
                            // Drawn with its top columnRise pixels above groundY, so it grows
                            // upward out of the ground.
                            GameCanvas.spikeSprites[l].setPosition( screenX, ( groundY - columnRise[l] ) );
                            GameCanvas.spikeSprites[l].paint( graphics );
                        } else {
                            risingActive = false;
                        }
                        // Ground platform: drawn with platformImage or, in the alternate world,
                        // groundImage, but landing always tests against platformImage's shape.
                        if ( segmentTypeA[l] == 6 ) {
                            if ( !useAltBackdrop ) {
                                graphics.drawImage( GameCanvas.platformImage, screenX, groundY, 20 );
                            } else {
                                graphics.drawImage( GameCanvas.groundImage, screenX, groundY, 20 );
                            }
                            if ( ( screenX < ( 15 + playerWidth ) ) && !hitLatch && blockedRight && ( playerState == 2 ) && ( lives > 0 ) ) {
                                if ( GameCanvas.playerSprite.collidesWith( GameCanvas.platformImage, screenX, groundY, false ) ) {
                                    hitLatch = true;
                                    playerState = 1;
                                    playerY = ( groundY - playerHeight + 1 );
                                    if ( jumpReady ) {
                                        if ( ++bounceCount > 2 ) {
                                            jumpReady = false;
                                            bounceCount = 0;
                                        }
                                    }
                                }
                            }
                        }
                        // Star pick-ups on the three lanes (groundY - 23, 87 and 47) share the
                        // column's sprite; collecting one hides it and adds a coin, so stars
                        // refill the shot supply.
                        if ( segmentTypeF[l] == 4 ) {
                            GameCanvas.starItemSprites[l].setPosition( screenX, ( groundY - 23 ) );
                            GameCanvas.starItemSprites[l].setFrame( spriteFrame );
                            GameCanvas.starItemSprites[l].paint( graphics );
                            if ( screenX < ( 15 + playerWidth ) ) {
                                if ( GameCanvas.starItemSprites[l].isVisible() ) {
                                    if ( GameCanvas.playerSprite.collidesWith( GameCanvas.starItemSprites[l], false ) ) {
                                        GameCanvas.starItemSprites[l].setVisible(false);
                                        ++coins;
                                        queueEffect( screenX, ( groundY - 23 ), false, false );
                                    }
                                }
                            }
                        }
                        if ( segmentTypeG[l] == 4 ) {
                            GameCanvas.starItemSprites[l].setPosition( screenX, 87 );
                            GameCanvas.starItemSprites[l].setFrame( spriteFrame );
                            GameCanvas.starItemSprites[l].paint( graphics );
                            if ( screenX < ( 15 + playerWidth ) ) {
                                if ( GameCanvas.starItemSprites[l].isVisible() ) {
                                    if ( GameCanvas.playerSprite.collidesWith( GameCanvas.starItemSprites[l], false ) ) {
                                        GameCanvas.starItemSprites[l].setVisible(false);
                                        ++coins;
                                        queueEffect( screenX, 87, false, false );
                                    }
                                }
                            }
                        }
                        if ( segmentTypeH[l] == 4 ) {
                            GameCanvas.starItemSprites[l].setPosition( screenX, 47 );
                            GameCanvas.starItemSprites[l].setFrame( spriteFrame );
                            GameCanvas.starItemSprites[l].paint( graphics );
                            if ( screenX < ( 15 + playerWidth ) ) {
                                if ( GameCanvas.starItemSprites[l].isVisible() ) {
                                    if ( GameCanvas.playerSprite.collidesWith( GameCanvas.starItemSprites[l], false ) ) {
                                        GameCanvas.starItemSprites[l].setVisible(false);
                                        ++coins;
                                        queueEffect( screenX, 47, false, false );
                                    }
                                }
                            }
                        }
                        // Power-up: +150 score, thunder effect, and one power level up to
                        // powerMax; the same code for all three lanes, with the sprite's bottom on
                        // the lane line.
                        if ( segmentTypeF[l] == 8 ) {
                            GameCanvas.budaSprites[l].setPosition( screenX, ( groundY - powerUpHeight ) );
                            GameCanvas.budaSprites[l].setFrame( animTick );
                            GameCanvas.budaSprites[l].paint( graphics );
                            if ( ( screenX < ( 15 + playerWidth ) ) && GameCanvas.budaSprites[l].isVisible() && GameCanvas.playerSprite.collidesWith( GameCanvas.budaSprites[l], false ) ) {
                                    GameCanvas.budaSprites[l].setVisible(false);
                                    bonusScore += 150;
                                    GameCanvas.thunderSprite.setVisible(true);
                                    if ( powerLevel < powerMax ) {
                                        ++powerLevel;
                                    }
                            }
                        }
                        if ( segmentTypeG[l] == 8 ) {
                            GameCanvas.budaSprites[l].setPosition( screenX, ( 110 - powerUpHeight ) );
                            GameCanvas.budaSprites[l].setFrame( animTick );
                            GameCanvas.budaSprites[l].paint( graphics );
                            if ( ( screenX < ( 15 + playerWidth ) ) && GameCanvas.budaSprites[l].isVisible() && GameCanvas.playerSprite.collidesWith( GameCanvas.budaSprites[l], false ) ) {
                                    GameCanvas.budaSprites[l].setVisible(false);
                                    bonusScore += 150;
                                    GameCanvas.thunderSprite.setVisible(true);
                                    if ( powerLevel < powerMax ) {
                                        ++powerLevel;
                                    }
                            }
                        }
                        if ( segmentTypeH[l] == 8 ) {
                            GameCanvas.budaSprites[l].setPosition( screenX, ( 70 - powerUpHeight ) );
                            GameCanvas.budaSprites[l].setFrame( animTick );
                            GameCanvas.budaSprites[l].paint( graphics );
                            if ( ( screenX < ( 15 + playerWidth ) ) && GameCanvas.budaSprites[l].isVisible() && GameCanvas.playerSprite.collidesWith( GameCanvas.budaSprites[l], false ) ) {
                                    GameCanvas.budaSprites[l].setVisible(false);
                                    bonusScore += 150;
                                    GameCanvas.thunderSprite.setVisible(true);
                                    if ( powerLevel < powerMax ) {
                                        ++powerLevel;
                                    }
                            }
                        }
                        // Throwing ninja on the ground lane: once killed (frame 2) it drifts right
                        // 4 pixels a frame while offsetY lifts it on its death arc; updateLane
                        // handles throwing, visibility and touch.
                        if ( segmentTypeF[l] == 7 ) {
                            if ( enemyFrameArr[l] == 2) sideOffset[l] += 4;
                            GameCanvas.ninja2Sprites[l].setPosition( ( screenX + sideOffset[l] ), ( groundY - enemyHeight - offsetY[l] ) );
                            GameCanvas.ninja2Sprites[l].setFrame( enemyFrameArr[l] );
                            GameCanvas.ninja2Sprites[l].paint( graphics );
                            updateLane( l, screenX, (byte)0 );
                        }
                        if ( segmentTypeG[l] == 7 ) {
                            if ( enemyFrameArr[l] == 2) sideOffset[l] += 4;
                            GameCanvas.ninja2Sprites[l].setPosition( ( screenX + sideOffset[l] ), ( 110 - enemyHeight - offsetY[l] ) );
                            GameCanvas.ninja2Sprites[l].setFrame( enemyFrameArr[l] );
                            GameCanvas.ninja2Sprites[l].paint( graphics );
                            updateLane( l, screenX, (byte)1 );
                        }
                        if ( segmentTypeH[l] == 7 ) {
                            if ( enemyFrameArr[l] == 2) sideOffset[l] += 4;
                            GameCanvas.ninja2Sprites[l].setPosition( ( screenX + sideOffset[l] ), ( 70 - enemyHeight - offsetY[l] ) );
                            GameCanvas.ninja2Sprites[l].setFrame( enemyFrameArr[l] );
                            GameCanvas.ninja2Sprites[l].paint( graphics );
                            updateLane( l, screenX, (byte)2 );
                        }
                        // ninja3 sprite, drawn with crateState as its frame and drifting right
                        // after it is destroyed, like the throwing ninjas; updateCrate handles
                        // touch and visibility.
                        if ( segmentTypeF[l] == 11 ) {
                            if ( crateState[l] == 3 ) sideOffset[l] += 4;
                            GameCanvas.ninja3Sprites[l].setPosition( ( screenX + sideOffset[l] ), ( groundY - crateHeight - offsetY[l] ) );
                            GameCanvas.ninja3Sprites[l].setFrame( crateState[l] );
                            GameCanvas.ninja3Sprites[l].paint( graphics );
                            updateCrate( l, screenX );
                        }
                        if ( segmentTypeG[l] == 11 ) {
                            if ( crateState[l] == 3 ) sideOffset[l] += 4;
                            GameCanvas.ninja3Sprites[l].setPosition( ( screenX + sideOffset[l] ), ( 110 - crateHeight - offsetY[l] ) );
                            GameCanvas.ninja3Sprites[l].setFrame( crateState[l] );
                            GameCanvas.ninja3Sprites[l].paint( graphics );
                            updateCrate( l, screenX );
                        }
                        if ( segmentTypeH[l] == 11 ) {
                            if ( crateState[l] == 3 ) sideOffset[l] += 4;
                            GameCanvas.ninja3Sprites[l].setPosition( ( screenX + sideOffset[l] ), ( 70 - crateHeight - offsetY[l] ) );
                            GameCanvas.ninja3Sprites[l].setFrame( crateState[l] );
                            GameCanvas.ninja3Sprites[l].paint( graphics );
                            updateCrate( l, screenX );
                        }
                        // For each column, every on-screen jumping ninja is tested against this
                        // column's spike and surfaces; the sprite positions used here are those
                        // updateEnemies set on the previous frame.
                        for ( int i = 0; i < enemyCount; ++i ) {
                            if ( ( enemyX[i] < 128 ) && ( enemyX[i] > -bigWidth ) ) {
                                // A spike kills a ninja only once it has risen past half the
                                // player's height.
                                if ( risingActive && ( enemyMode[i] != 3 ) ) {
                                    if ( columnRise[l] > ( playerHeight >> 1 ) ) {
                                        if ( GameCanvas.ninja1Sprites[i].collidesWith( GameCanvas.spikeSprites[l], false ) ) {
                                            enemyMode[i] = 3;
                                            queueEffect( enemyX[i], enemyY[i], true, false );
                                            enemyVelocity[i] = -5;
                                            GameCanvas.spikeSprites[l].setFrame(1);
                                            GameCanvas.enemyKilled = true;
                                        }
                                    }
                                }
                                // Landing for ninjas that are neither rising nor dead: a hit snaps
                                // the feet to the surface and stands the ninja; otherwise, unless
                                // it already landed on an earlier column this frame, it is set
                                // falling. The continue skips this column's remaining surfaces
                                // once it has landed.
                                if ( ( enemyMode[i] != 1 ) && ( enemyMode[i] != 3 ) ) {
                                    if ( segmentTypeA[l] == 6 ) {
                                        if ( GameCanvas.ninja1Sprites[i].collidesWith( GameCanvas.platformImage, screenX, groundY, false ) ) {
                                            enemyY[i] = ( groundY - bigHeight );
                                            enemyMode[i] = 0;
                                            enemyBounced[i] = true;
                                            continue;
                                        }
                                        if ( !enemyBounced[i] ) {
                                            enemyMode[i] = 2;
                                        }
                                    }
                                    if ( segmentTypeD[l] == 9 ) {
                                        if ( GameCanvas.ninja1Sprites[i].collidesWith( GameCanvas.platform2Image, screenX, 110, false ) ) {
                                            enemyY[i] = ( 110 - bigHeight );
                                            enemyMode[i] = 0;
                                            enemyBounced[i] = true;
                                            continue;
                                        }
                                        if ( !enemyBounced[i] ) {
                                            enemyMode[i] = 2;
                                        }
                                    }
                                    if ( segmentTypeE[l] == 10 ) {
                                        if ( GameCanvas.ninja1Sprites[i].collidesWith( GameCanvas.platform2Image, screenX, 70, false ) ) {
                                            enemyY[i] = ( 70 - bigHeight );
                                            enemyMode[i] = 0;
                                            enemyBounced[i] = true;
                                        } else {
                                            if ( !enemyBounced[i] ) {
                                                enemyMode[i] = 2;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Obstacles on the three lanes: touching one outside the grace period
                        // registers a hit, with no effect queued.
                        if ( segmentTypeF[l] == 12 ) {
                            graphics.drawImage( GameCanvas.obstacleImage, screenX, ( groundY - flagHeight ), 0 );
                            if ( ( screenX < ( 15 + playerWidth ) ) && ( screenX > -flagWidth ) && ( invulnTimer == 0 ) ) {
                                if ( GameCanvas.playerSprite.collidesWith( GameCanvas.obstacleImage, screenX, ( groundY - flagHeight ), false ) ) {
                                    playerState = 4;
                                    hitPending = true;
                                    invulnTimer = 1;
                                }
                            }
                        }
                        if ( segmentTypeG[l] == 12 ) {
                            graphics.drawImage( GameCanvas.obstacleImage, screenX, ( 110 - flagHeight ), 0 );
                            if ( ( screenX < ( 15 + playerWidth ) ) && ( screenX > -flagWidth ) && ( invulnTimer == 0 ) ) {
                                if ( GameCanvas.playerSprite.collidesWith( GameCanvas.obstacleImage, screenX, ( 110 - flagHeight ), false ) ) {
                                    playerState = 4;
                                    hitPending = true;
                                    invulnTimer = 1;
                                }
                            }
                        }
                        if ( segmentTypeH[l] == 12 ) {
                            graphics.drawImage( GameCanvas.obstacleImage, screenX, ( 70 - flagHeight ), 0 );
                            if ( ( screenX < ( 15 + playerWidth ) ) && ( screenX > -flagWidth ) && ( invulnTimer == 0 ) ) {
                                if ( GameCanvas.playerSprite.collidesWith( GameCanvas.obstacleImage, screenX, ( 70 - flagHeight ), false ) ) {
                                    playerState = 4;
                                    hitPending = true;
                                    invulnTimer = 1;
                                }
                            }
                        }
                    }           
                    // Re-arms landing for the next column.
                    hitLatch = false;
                }
                // Clears the per-frame landing marks so every ninja can fall again next frame.
                for ( int i = 0; i < enemyCount; ++i ) {
                    enemyBounced[i] = false;
                }
                // Thunder after a power-up: advances on frames where GameCanvas.phase3 is 0, hides
                // after 5 advances, and is drawn centred over the player at the top edge.
                if ( GameCanvas.thunderSprite.isVisible() ) {
                    if ( GameCanvas.phase3 == 0 ) {
                        GameCanvas.thunderSprite.nextFrame();
                        ++hudTick;
                    }
                    if ( hudTick >= 5 ) {
                        GameCanvas.thunderSprite.setVisible(false);
                        hudTick = 0;
                    }
                    GameCanvas.thunderSprite.setPosition( ( 15 + ( playerWidth >> 1 ) ), 0 );
                    GameCanvas.thunderSprite.paint( graphics );
                }
                // Player physics by state; frozen after the level ends.
                if ( !levelOver ) {
                    if ( playerState == 0 ) {
                        playerFrame = 0;
                    }
                    // Standing: speed is zeroed so a later fall starts from rest, and frames 1 to
                    // 4 cycle on phase5 frames; frame 5 replaces them while jumpReady is set.
                    if ( playerState == 1 ) {
                        speed = 0;
                        if ( GameCanvas.phase5 == 0 ) {
                            ++playerFrame;
                        }
                        if ( playerFrame > 4 ) {
                            playerFrame = 1;
                        }
                        if ( jumpReady ) {
                            playerFrame = 5;
                        }
                    }
                    // Falling: speed grows by 1 on phase3 frames, so the fall accelerates.
                    if ( playerState == 2 ) {
                        jumpReady = true;
                        if ( GameCanvas.phase3 == 0 ) {
                            ++speed;
                        }
                        playerY += speed;
                        playerFrame = 2;
                    }
                    // Hit hop: starting from -3 the player rises, then becomes falling once speed
                    // turns positive.
                    if ( playerState == 3 ) {
                        if ( GameCanvas.phase3 == 0 ) {
                            ++speed;
                        }
                        playerY += speed;
                        playerFrame = 2;
                        if ( speed > 0 ) {
                            playerState = 2;
                        }
                    }
                    if ( turboActive ) {
                        // The shot pose overrides every other frame chosen above.
                        playerFrame = 6;
                    }
                    // Once falling fast enough, the raised-platform bands are checked again.
                    if ( speed > 2 ) {
                        blockJump = false;
                    }
                }
                // The player is always drawn at x 15 and only the world scrolls, which is why the
                // hit tests compare a screen x with 15 + playerWidth.
                GameCanvas.playerSprite.setFrame( playerFrame );
                GameCanvas.playerSprite.setPosition( 15, playerY );
                GameCanvas.playerSprite.paint( graphics );
                // Falling below the 160-pixel screen kills the player once and uses up a continue.
                if ( playerY > 160 ) {
                    if ( playerState != 5 ) {
                        playerState = 5;
                        --GameCanvas.continuesLeft;
                    }
                }
                // At zero lives the landing tests above need lives > 0, so the player falls
                // through every surface and off the screen, which triggers the death above; this
                // block adds a 100 ms pause, a burst and a log line, once.
                if ( ( lives <= 0 ) && !pauseDone ) {
                    if ( !pauseDone ) {
                        pauseDone = true;
                        try {
                            Thread.sleep( 100L );
                        } catch ( Exception localException ) {
                        }
                        queueEffect( 15, playerY, true, true );
                        System.out.println( new StringBuffer().append( "Continue menos: " ).append( GameCanvas.continuesLeft ).toString() );
                    }
                }
                // Grace period after a hit: counts up each frame from 1 and returns to 0 at 20,
                // about 19 frames in which hits that check it are ignored.
                if ( invulnTimer > 0 ) {
                    ++invulnTimer;
                }
                if ( invulnTimer >= 20 ) {
                    invulnTimer = 0;
                }
                // Jumping ninjas and shots are drawn over the player.
                updateEnemies( graphics );
                updateBullets( graphics );
                // Only the slot at effectIndex is ever active; it plays 3 frames, advancing on
                // phase5 frames, as particles for pick-ups and weak hits or as blood with an
                // impact for kills and hits.
                if ( effectIndex == 10 ) effectIndex = 0;
                if ( effectActive[effectIndex] ) {
                    if ( !effectFlag[effectIndex] ) {
                        GameCanvas.particlesSprite.setFrame(effectFrame[effectIndex]);
                        GameCanvas.particlesSprite.setPosition(effectXs[effectIndex], effectYs[effectIndex]);
                        GameCanvas.particlesSprite.paint( graphics );
                    } else {
                        GameCanvas.bloodSprite.setFrame(effectFrame[effectIndex]);
                        GameCanvas.bloodSprite.setPosition(effectXs[effectIndex], effectYs[effectIndex]);
                        GameCanvas.bloodSprite.paint( graphics );
                        GameCanvas.impactSprite.setFrame(effectFrame[effectIndex]);
                        GameCanvas.impactSprite.setPosition(effectXs[effectIndex], effectYs[effectIndex]);
                        GameCanvas.impactSprite.paint( graphics );
                    }
                    if ( GameCanvas.phase5 == 0 ) {
                        ++effectFrame[effectIndex];
                    }
                    if ( effectFrame[effectIndex] == 3 ) {
                        effectFrame[effectIndex] = 0;
                        effectActive[effectIndex] = false;
                        effectFlag[effectIndex] = false;
                    }
                }
                // The ground strips are drawn over the sprites, then the HUD panel, coins and
                // score.
                drawGround( graphics );
                graphics.drawImage( GameCanvas.panelUpImage, 0, 0, 0 );
                GameText.drawString( graphics, 0, new StringBuffer().append("").append(coins).toString(), 79, 15, 3, -1);
                GameText.drawString( graphics, 0, new StringBuffer().append("").append(shownScore).toString(), 107, 15, 3, -1);
                // Every score award here (100, 150, 300) is a multiple of 5, so the shown score
                // lands exactly on bonusScore.
                if ( bonusScore > shownScore ) {
                    shownScore += 5;
                }
                // Life bar colour goes from green at 5 through yellow to red at 1; its width is 8
                // per life, e.g. 24 pixels at 3, and nothing is filled at 0.
                if ( lives >= 5 ) {
                    flashColor = 0;
                    flashGreen = 255;
                } else if ( lives == 4 ) {
                        flashColor = 213;
                        flashGreen = 255;
                } else if ( lives == 3 ) {
                    flashColor = 255;
                    flashGreen = 255;
                } else if ( lives == 2 ) {
                    flashColor = 255;
                    flashGreen = 207;
                } else if ( lives == 1 ) {
                    flashColor = 255;
                    flashGreen = 0;
                }
                graphics.setColor( flashColor, flashGreen, 0 );
                graphics.fillRect( 16, 3, ( 8 * lives ), 9 );
                // Pause button: bottom-right with keys and top-right with a pointer (anchors 40
                // and 24).
                if ( !levelOver && ( playerState != 5 ) ) {
                    if ( !GameCanvas.pointerEnabled ) {
                        graphics.drawImage( GameCanvas.pauseButtonImage, 128, 160, 40 );
                    } else {
                        graphics.drawImage( GameCanvas.pauseButtonImage, 128, 0, 24 );
                    }
                }
                if ( !levelOver && ( playerState != 5 ) ) {
                    // Surface bands: the feet are at y 110 when the player's bottom is below it
                    // and the row 28 pixels down is above it, i.e. 110 - playerHeight < playerY <
                    // 82; the y 70 band works the same way, and the ground band is any bottom
                    // below 160 - tileHeight. Each branch sets only its own flag, and all three
                    // clear only when no band matches.
                    if ( !reachedEnd ) {
                        if ( ( ( playerY + playerHeight ) > 110 ) && ( ( playerY + 28 ) < 110 ) && !blockJump ) {
                            blockedLeft = true;
                        } else if ( ( ( playerY + playerHeight ) > 70 ) && ( ( playerY + 28 ) < 70 ) && !blockJump ) {
                            blockedMid = true;
                        } else if ( ( playerY + playerHeight ) > ( 160 - tileHeight ) ) {
                                blockedRight = true;
                        } else {
                            blockedLeft = false;
                            blockedMid = false;
                            blockedRight = false;
                        }
                        // Fires only when the cooldown is idle and ammunition remains: a star
                        // starts at x 25, 10 pixels below the player's top, and costs one coin. A
                        // press that cannot fire is dropped, not buffered.
                        if ( ( GameCanvas.firePressed ) && ( shotTimer == 0 ) && ( coins > 0 ) ) {
                            turboActive = true;
                            firing = true;
                            GameCanvas.firePressed = false;
                            bulletActive[bulletCount] = true;
                            bulletX[bulletCount] = 25;
                            bulletY[bulletCount] = ( playerY + 10 );
                            ++bulletCount;
                            --coins;
                            // updateBullets moves slots 0 to 28 only: the count it shares with the ninjas' stars wraps before 29
                            if ( bulletCount >= 29) bulletCount = 0;
                        }  else  {
                                 GameCanvas.firePressed = false;
                        }
                        // Cooldown: the throwing pose lasts until shotTimer passes 2, and firing
                        // ends when it passes jumpFrameLimit, which returns shotTimer to 0.
                        if ( firing ) {
                            if ( ++shotTimer > 2 ) {
                                turboActive = false;
                            }
                            if ( shotTimer > jumpFrameLimit ) {
                                firing = false;
                                shotTimer = 0;
                            }
                        }
                        // Power-up animation, cycling 0 to 2 on phase5 frames.
                        if ( GameCanvas.phase5 == 0) {++animTick;}
                        if ( animTick == animLimit ) {animTick = 0;}
                    }
                }
                if ( !introDone) {GameText.drawString(graphics, 1, StringTable.introText[0][Language.current], 64, 64, 17, -1);}
                // Death with continues left: shows the message with the remaining count, adds the
                // flash, and shows the OK button after 30 frames.
                if ( GameCanvas.continuesLeft > 0 ) {
                    if ( playerState == 5 ) {
                        GameText.drawString(graphics, 1, StringTable.gameText[0][Language.current], 64, 64, 17, -1);
                        GameText.drawString( graphics, 0, new StringBuffer().append( StringTable.gameText[1][Language.current] ).append( GameCanvas.continuesLeft ).append( StringTable.gameText[2][Language.current] ).toString(), 64, 80, 17, -1 );
                        playerState = 5;
                        drawFlash(graphics, 64, GameText.flashHeights[0]);
                        if ( introTimer < 30 ) {
                            ++introTimer;
                        } else {
                            GameCanvas.drawOkButton( graphics );
                        }
                        // introTimer only passes 1 once per death screen, so the level reload, the
                        // game-over flag for GameCanvas and the continue save happen once.
                        if ( introTimer == 1 ) {
                            GameCanvas.loadLevel();
                            GameCanvas.gameOverPending = true;
                            advanceContinue();
                        }
                    }
                } else {
                    // With no continues, once the player is off the screen the game moves to the
                    // game-over state, clearing pointer input first.
                    if ( playerY > 160 ) {
                        if ( GameCanvas.pointerEnabled ) {
                            GameCanvas.clearPressPosition();
                            GameCanvas.resetPointer();
                        }
                        GameCanvas.gameState = GameCanvas.stateGameOver;
                    }
                }
                // opening wipe: two black triangles slide off the screen
                if ( cloudOffset < 128 ) {
                    // Each frame the triangles slide 10 pixels apart until the offset reaches 128,
                    // so the wipe lasts 13 frames; at offset 0 they would split the screen along
                    // its diagonal.
                    cloudOffset += 10;
                    graphics.setColor( 0, 0, 0 );
                    graphics.fillTriangle( ( 0 - cloudOffset ), 0, ( cloudWidth - cloudOffset ), 0, ( 0 - cloudOffset ), cloudHeight );
                    graphics.fillTriangle( ( cloudWidth + cloudOffset ), 0, ( 0 + cloudOffset ), cloudHeight, ( cloudWidth + cloudOffset ), cloudHeight );
                }
            } else {
                // Pause menu: the highlighted row uses style 2 with Screens.pulseOffset as its x.
                // menuCursor 0, 1 and 3 highlight the rows at y 48, 64 and 96, and the music row
                // shows one of two labels by musicOn. When confirmQuit is set, a prompt with two
                // choices at y 80 and 96 replaces the menu.
                Background.drawTiled( graphics, GameCanvas.tileImage );
                if ( !GameCanvas.pointerEnabled ) Screens.updatePulse();
                if ( !GameCanvas.confirmQuit ) {
                    if ( GameCanvas.menuCursor == 0 ) {                
                        GameText.drawString( graphics, 2, StringTable.menuText[0][Language.current], Screens.pulseOffset, 48, 17, -1 );
                        if ( GameCanvas.musicOn ) GameText.drawString( graphics, 1, StringTable.menuText[1][Language.current], 64, 64, 17, -1 );
                        else GameText.drawString( graphics, 1, StringTable.menuText[2][Language.current], 64, 64, 17, -1 );
                        GameText.drawString( graphics, 1, StringTable.menuText[5][Language.current], 64, 96, 17, -1 );
                    } else if ( GameCanvas.menuCursor == 1 ) {               
                            GameText.drawString( graphics, 1, StringTable.menuText[0][Language.current], 64, 48, 17, -1 );
                            if ( GameCanvas.musicOn ) GameText.drawString( graphics, 2, StringTable.menuText[1][Language.current], Screens.pulseOffset, 64, 17, -1 );
                            else GameText.drawString( graphics, 2, StringTable.menuText[2][Language.current], Screens.pulseOffset, 64, 17, -1 );
                            GameText.drawString( graphics, 1, StringTable.menuText[5][Language.current], 64, 96, 17, -1 );
                        } else if ( GameCanvas.menuCursor == 2 ) { 
                                GameText.drawString( graphics, 1, StringTable.menuText[0][Language.current],64, 48, 17, -1 );
                                if ( GameCanvas.musicOn ) GameText.drawString( graphics, 1, StringTable.menuText[1][Language.current], 64, 64,17, -1 );
                                else GameText.drawString( graphics, 1, StringTable.menuText[2][Language.current], 64, 64,17, -1 );
                                GameText.drawString( graphics, 1, StringTable.menuText[5][Language.current], 64, 96, 17, -1 );
                            } else if ( GameCanvas.menuCursor == 3 ) {
                                    GameText.drawString( graphics, 1, StringTable.menuText[0][Language.current], 64, 48, 17, -1 );
                                    if ( GameCanvas.musicOn ) GameText.drawString( graphics, 1, StringTable.menuText[1][Language.current], 64, 64, 17, -1 );
                                    else GameText.drawString( graphics, 1, StringTable.menuText[2][Language.current], 64, 64, 17, -1 );
                                    GameText.drawString( graphics, 2, StringTable.menuText[5][Language.current], Screens.pulseOffset, 96, 17, -1 );
                            }
                        } else {
                                GameText.drawString( graphics, 1, StringTable.menuText[6][Language.current], 64, 48, 17, -1 );
                                if ( GameCanvas.menuCursor == 0 ) GameText.drawString( graphics, 2, StringTable.menuText[8][Language.current], Screens.pulseOffset, 80, 17, -1 );
                                else GameText.drawString( graphics, 1, StringTable.menuText[8][Language.current], 64, 80, 17, -1 );
                                if ( GameCanvas.menuCursor == 1 ) GameText.drawString( graphics, 2, StringTable.menuText[7][Language.current],Screens.pulseOffset, 96, 17,-1 );
                                else GameText.drawString( graphics, 1, StringTable.menuText[7][Language.current],64, 96, 17,-1 );
                        }
            }
        }
        // Score tally: each frame converts part of bonusScore, then one coin on phase5 frames,
        // into totalGrade, growing the bar by one pixel per step and moving its colour toward
        // green.
        if ( showingResults ) {
            Background.drawTiled( graphics, GameCanvas.tileImage );
            if ( !gameFinished ) {
                // tally: convert bonus score, then remaining coins, into the total
                GameCanvas.typeProgress = 0;
                // Each step takes 75 off bonusScore and adds 125, so any started 75 counts in
                // full: 100 takes two steps (25, then -50 clamped to 0) and adds 250.
                if ( bonusScore > 0 ) {
                    bonusScore -= 75;
                    totalGrade += 125;
                    if ( barFill < barMax ) {
                        // barMax / 100 is 0 for 78, so the bar grows one pixel per step up to 78.
                        if ( ( barMax / 100 ) > 0 ) {
                            barFill += ( barMax / 100 );
                        } else {
                            ++barFill;
                        }
                    }
                    if ( flashGreen < 250 ) flashGreen += 2;
                }
                if ( bonusScore <= 0 ) {
                    bonusScore = 0;
                    scoreCapped = true;
                }
                if ( ( coins > 0 ) && ( scoreCapped ) ) {
                    if ( GameCanvas.phase5 == 0 ) {
                        --coins;
                        totalGrade += 125;
                        if ( barFill < barMax ) {
                            if ( ( barMax / 100 ) > 0 ) {
                                barFill += ( barMax / 100 );
                            } else {
                                ++barFill;
                            }
                        }
                        if ( flashGreen < 250 ) flashGreen += 2;
                    }
                }
                if ( ( coins <= 0 ) && scoreCapped ) {
                    coins = 0;
                    bonusScore = 0;
                    gameFinished = true;
                    GameCanvas.firePressed = false;
                }
            }
            // Shows the remaining bonus and coins counting down and the total counting up.
            GameText.drawString( graphics, 1, StringTable.gameText[3][Language.current], 64, 10, 17, -1 );
            GameText.drawString( graphics, 1, new StringBuffer().append( "" ).append( bonusScore ).toString(), 64, 20, 17, -1 );
            GameText.drawString( graphics, 1, StringTable.gameText[4][Language.current], 64, 40, 17, -1 );
            GameText.drawString( graphics, 1, new StringBuffer().append( "" ).append( coins ).toString(), 64, 50, 17, -1 );
            GameText.drawString( graphics, 1, StringTable.gameText[5][Language.current], 64, 70, 17, -1 );
            GameText.drawString( graphics, 1, new StringBuffer().append( "" ).append( totalGrade ).toString(), 64, 80, 17, -1 );
            // The fill is coloured from the current flashGreen, moving from red toward green as
            // the tally grows, inside a red outline of the full width.
            graphics.setColor( ( 255 - flashGreen ), flashGreen, 0 );
            graphics.fillRect( 25, 90, barFill, 8 );
            graphics.setColor( 255, 0, 0 );
            graphics.drawRect( 25, 90, barMax, 8 );
            // Above 9000 a message blinks, drawn on alternate frames.
            if ( totalGrade > 9000 ) {
                GameCanvas.textBlink = !GameCanvas.textBlink;
                if ( !GameCanvas.textBlink) {GameText.drawString( graphics, 0, StringTable.gameText[6][Language.current], 64, 120, 17, -1 );}
            }
            // Grade bands of 3000: below 3000 is F, then E, D, C and B, and A from 15000; e.g. 20
            // coins and no bonus give 2500, an F.
            if ( gameFinished ) {
                if ( totalGrade < 3000 ) gradeLetter = "F";
                else if ( ( totalGrade >= 3000 ) && ( totalGrade < 6000 ) ) gradeLetter = "E";
                else if ( ( totalGrade >= 6000 ) && ( totalGrade < 9000 ) ) gradeLetter = "D";
                else if ( ( totalGrade >= 9000 ) && ( totalGrade < 12000 ) ) gradeLetter = "C";
                else if ( ( totalGrade >= 12000 ) && ( totalGrade < 15000 ) ) gradeLetter = "B";
                else if ( totalGrade >= 15000 ) gradeLetter = "A";
                GameText.drawString( graphics, 1, new StringBuffer().append( StringTable.gameText[7][Language.current] ).append( gradeLetter ).toString(), 64, 110, 17, -1 );
                GameCanvas.drawOkButton( graphics );
            }
        }
    }

    /**
     * Runs the throwing ninja of column l after it is drawn, on lane 0 (ground), 1 (y 110) or 2 (y
     * 70): throwing, death arc, visibility and touch.
     */
    private static void updateLane( int l, int screenX, byte lane ) {
        if ( enemyFrameArr[l] != 2) {
            // While fully on screen and right of minX, it takes its throwing pose and throws one
            // star if the shared slot at bulletCount is free; the star starts at the ninja's x, 10
            // pixels below the ninja's top on its lane.
            if ( screenX < ( 128 - enemyWidth ) && screenX > minX ) {
                enemyFrameArr[l] = 1;
                if ( ( effectY[bulletCount] <= 0 ) && !starThrown[l] ) {
                    starThrown[l] = true;
                    if ( lane == 0) {
                        effectY[bulletCount] = ( groundY - enemyHeight + 10 );
                    }
                    else if ( lane == 1) {
                        effectY[bulletCount] = ( 110 - enemyHeight + 10 );
                    }
                    else if ( lane == 2) {
                        effectY[bulletCount] = ( 70 - enemyHeight + 10 );
                    }
                    effectX[bulletCount] = screenX;
                    if ( ++bulletCount >= 29 ) bulletCount = 0;
                }
            } else {
                enemyFrameArr[l] = 0;
            }
        } else if ( GameCanvas.ninja2Sprites[l].isVisible() ) {
            // Killed: the death arc raises and then drops it, and it hides once below the screen.
            ++ageCounter[l];
            offsetY[l] += ( gravityAccel - ageCounter[l] );
            if ( GameCanvas.ninja2Sprites[l].getY() > 160 ) {
                GameCanvas.ninja2Sprites[l].setVisible(false);
            }
        }
        // Shown only while on screen and above the bottom edge; leaving clears starThrown, so it
        // can throw again if it is seen again.
        if ( ( screenX < 128 ) && ( screenX > -enemyWidth) && ( GameCanvas.ninja2Sprites[l].getY() < 160 ) ) {
            GameCanvas.ninja2Sprites[l].setVisible(true);
        } else {
            GameCanvas.ninja2Sprites[l].setVisible(false);
            starThrown[l] = false;
        }
        // Touch hurts only while the player is standing (state 1 at that moment) and outside the
        // grace period, and not once the ninja is killed.
        if ( ( screenX < ( 15 + playerWidth ) ) && ( enemyFrameArr[l] != 2) && ( screenX > -smallWidth ) ) {
            if ( GameCanvas.playerSprite.collidesWith( GameCanvas.ninja2Sprites[l], false ) && ( invulnTimer == 0 ) && ( playerState == 1 ) ) {
                playerState = 4;
                hitPending = true;
                invulnTimer = 1;
            }
        }
    }

    /**
     * Moves, animates and draws the jumping ninjas and tests their touch; landing happens in the
     * column pass, so this method only starts jumps and applies velocity.
     */
    private static void updateEnemies( final Graphics graphics ) {
        for ( int i = 0; i < enemyCount; ++i ) {
            if ( enemyMode[i] != 3 ) {
                // Ninjas right of the screen close in at the scroll speed of 2; on screen they
                // move left only 1 a frame, so they walk right against the ground. With no lives
                // left they hold still, and once the player is off the screen they move right 2 a
                // frame.
                if ( enemyX[i] < 128 ) {
                    if ( ( lives > 0 ) && ( playerState != 5 ) ) --enemyX[i];
                    else if ( playerY > 160 )enemyX[i] += 2;
                } else {
                    enemyX[i] -= 2;
                }
                if ( (enemyX[i] < 128) && (enemyX[i] > -bigWidth) ) {
                    // On frames where GameCanvas.phase100 is 0, an on-screen ninja gets about an
                    // even chance to be armed: nextInt() % 2 is -1, 0 or 1, and its absolute value
                    // is 1 for any odd number.
                    if ( GameCanvas.phase100 == 0 ) {
                        randomRoll = Math.abs( randomRoll = random.nextInt() % 2 );
                        if ( randomRoll == 1){enemyArmed[i] = true;}
                    }

                    // A standing armed ninja jumps at speed -7.
                    if ( enemyArmed[i] && ( enemyMode[i] == 0) ) {
                        enemyArmed[i] = false;
                        enemyMode[i] = 1;
                        enemyVelocity[i] = -7;
                    }
                    // Standing: a four-frame idle cycle, advanced on phase5 frames.
                    if ( enemyMode[i] == 0) {
                        enemyVelocity[i] = 0;
                        if (GameCanvas.phase5 == 0) {++jumperFrame[i];}
                        if ( jumperFrame[i] > 3 ) {
                            jumperFrame[i] = 0;
                        }

                    }
                    // Rising: gravity adds 1 on phase3 frames; once speed turns positive it
                    // becomes falling, which lasts until the column pass lands it.
                    if ( enemyMode[i] == 1) {
                        if ( GameCanvas.phase3 == 0 ){enemyVelocity[i] += 1;}
                        enemyY[i] += enemyVelocity[i];
                        if (enemyVelocity[i] > 0) {enemyMode[i] = 2;}
                        jumperFrame[i] = 4;
                    }
                    if ( enemyMode[i] == 2) {
                        if ( GameCanvas.phase3 == 0 ){enemyVelocity[i] += 1;}
                        enemyY[i] += enemyVelocity[i];
                        jumperFrame[i] = 4;
                    }
                    GameCanvas.ninja1Sprites[i].setFrame( jumperFrame[i] );
                    GameCanvas.ninja1Sprites[i].setPosition(enemyX[i], enemyY[i]);
                    GameCanvas.ninja1Sprites[i].paint(graphics);
                }
                // Touch hurts from x below 64, outside the grace period and while lives remain.
                if ( (enemyX[i] < 64) && (invulnTimer == 0) && (lives > 0) ){
                    if ( GameCanvas.ninja1Sprites[i].collidesWith( GameCanvas.playerSprite, false) ) {
                        playerState = 4;
                        hitPending = true;
                        invulnTimer = 1;
                    }
                }
            } else if (enemyY[i] < (160 + bigHeight)) {
                // Killed: falls from the knock-up speed until fully below the screen, after which
                // it is no longer drawn.
                if (GameCanvas.phase3 == 0){ enemyVelocity[i] += 1;}
                enemyY[i] += enemyVelocity[i];
                GameCanvas.ninja1Sprites[i].setFrame(deadFrame);
                GameCanvas.ninja1Sprites[i].setPosition(enemyX[i], enemyY[i]);
                GameCanvas.ninja1Sprites[i].paint(graphics);
            }
        }
    } 

    /**
     * Runs the ninja3 sprite of column l after it is drawn: touch, visibility, and the death arc
     * once destroyed. Unlike the throwing ninja's, its touch hurts whatever the player's state.
     */
    private static void updateCrate( int l, int screenX ) {
        if (crateState[l] != 3) {
            if ( (screenX < (15 + playerWidth)) && (screenX > -crateWidth) ) {
                if ( (GameCanvas.playerSprite.collidesWith(GameCanvas.ninja3Sprites[l], false)) && (invulnTimer == 0) ) {
                    crateState[l] = 2;
                    playerState = 4;
                    hitPending = true;
                    invulnTimer = 1;
                }
            }
            if ( (screenX < 128) && (screenX > -crateWidth) && (GameCanvas.ninja3Sprites[l].getY() < 160) ) {
                GameCanvas.ninja3Sprites[l].setVisible(true);
            } else {
                GameCanvas.ninja3Sprites[l].setVisible(false);
            }
        } else {
            // Same death arc as a killed throwing ninja, hiding once below the screen.
            if ( GameCanvas.ninja3Sprites[l].isVisible() ) {
                ++ageCounter[l];
                offsetY[l] += (gravityAccel - ageCounter[l]);
                if ( GameCanvas.ninja3Sprites[l].getY() > 160 ) {
                    GameCanvas.ninja3Sprites[l].setVisible(false);
                }
            }
        }
    }

    /**
     * Steps the shared animation frames, then for each of 29 slots moves and draws the player shot
     * with its hits on jumping ninjas, throwing ninjas and ninja3 sprites, and afterwards moves
     * the enemy star in the same slot and tests it against shots and the player.
     */
    private static void updateBullets( final Graphics graphics ) {
        // spriteFrame animates the star pick-ups and flameFrame the shots; both step on phase5
        // frames.
        if ( GameCanvas.phase5 == 0 ) {
            ++spriteFrame;
            if ( spriteFrame > 4 ) {
                spriteFrame = 0;
            }
            ++flameFrame;
            if ( flameFrame > 1 ) {
                flameFrame = 0;
            }
        }
        // flameBase is updated inside the loop below, so a power change shows in the shot frames
        // on the next call.
        GameCanvas.starsSprite.setFrame( flameFrame + flameBase );
        for ( int l = 0; l < 29; ++l ) {
            if ( bulletActive[l] ) {
                // Shots fly right 5 pixels a frame.
                bulletX[l] += 5;
                if ( ( powerLevel == powerDefault ) || ( powerLevel == powerDouble ) ) {
                    flameBase = 0;
                } else if ( ( powerLevel == powerTriple ) || (powerLevel == powerMax)) {
                                flameBase = 2;
                }
                // Spread at power 2 and 4: two extra stars split up and down 3 pixels a frame,
                // e.g. after 4 frames they are 12 above and below the centre.
                if ( ( powerLevel == powerDouble ) || ( powerLevel == powerMax ) ) {
                    bulletDrop[l] += 3;
                    GameCanvas.starsSprite.setPosition( bulletX[l], ( bulletY[l] - bulletDrop[l] ) );
                    GameCanvas.starsSprite.paint(graphics);
                    GameCanvas.starsSprite.setPosition( bulletX[l], ( bulletY[l] + bulletDrop[l] ) );
                    GameCanvas.starsSprite.paint(graphics);
                }
                GameCanvas.starsSprite.setPosition( bulletX[l], bulletY[l] );
                GameCanvas.starsSprite.paint( graphics );
                // Leaving the right edge frees the slot; the hit tests below still run this frame.
                if ( bulletX[l] > 128 ) {
                    bulletActive[l] = false;
                    bulletDrop[l] = 0;
                }
                // Jumping ninjas: a shot whose point lies inside a ninja's box kills it (+100,
                // knock-up -5).
                for ( int i = 0; i < enemyCount; ++i ) {
                    if ( enemyMode[i] != 3 ) {
                        tmpY = GameCanvas.ninja1Sprites[i].getY();
                        tmpX = GameCanvas.ninja1Sprites[i].getX();
                        if ( (bulletX[l] > tmpX) && (bulletX[l] < (tmpX + bigWidth)) ) {
                            if ( (bulletY[l] > tmpY) && (bulletY[l] < (tmpY + bigHeight)) ) {
                                bulletActive[l] = false;
                                bulletDrop[l] = 0;
                                enemyMode[i] = 3;
                                queueEffect( tmpX, tmpY, true, false );
                                bonusScore += 100;
                                enemyVelocity[i] = -5;
                                GameCanvas.enemyKilled = true;
                            }
                        }
                        // enemyMode is checked again so a ninja the centre star just killed is not
                        // scored a second time by a spread star.
                        if ( ( enemyMode[i] != 3 ) && ( (powerLevel == powerDouble) || (powerLevel == powerMax) ) ) {
                            if ( (bulletX[l] > tmpX) && (bulletX[l] < (tmpX + bigWidth)) ) {
                                if ( ((bulletY[l] - bulletDrop[l]) > tmpY) && ((bulletY[l] - bulletDrop[l]) < (tmpY + bigHeight)) ) {
                                    bulletActive[l] = false;
                                    bulletDrop[l] = 0;
                                    enemyMode[i] = 3;
                                    queueEffect( tmpX, tmpY, true, false );
                                    bonusScore += 100;
                                    enemyVelocity[i] = -5;
                                    GameCanvas.enemyKilled = true;
                                }
                                if ( ((bulletY[l] + bulletDrop[l]) > tmpY) && ((bulletY[l] + bulletDrop[l]) < (tmpY + bigHeight)) ) {
                                    bulletActive[l] = false;
                                    bulletDrop[l] = 0;
                                    enemyMode[i] = 3;
                                    queueEffect( tmpX, tmpY, true, false );
                                    bonusScore += 100;
                                    enemyVelocity[i] = -5;
                                    GameCanvas.enemyKilled = true;
                                }
                            }
                        }
                    }
                }
                // Throwing ninjas in the window: a hit sets frame 2 (killed), clears starThrown
                // and scores 100.
                for ( int i = firstColumn; i < ( lastColumn + 1 ); ++i ) {
                    // Guards the 100-entry per-column arrays, since on the finishing stretch the
                    // window runs past them.
                    if ( i < 100 ) {
                        if ( GameCanvas.ninja2Sprites[i].isVisible() && ( enemyFrameArr[i] != 2) ) {
                            tmpY = GameCanvas.ninja2Sprites[i].getY();
                            tmpX = GameCanvas.ninja2Sprites[i].getX();
                            if ( ( bulletX[l] > tmpX ) && ( bulletX[l] < ( tmpX + smallWidth ) ) && ( bulletY[l] > tmpY ) && ( bulletY[l] < ( tmpY + smallHeight ) ) ) {
                                bulletActive[l] = false;
                                bulletDrop[l] = 0;
                                enemyFrameArr[i] = 2;
                                starThrown[i] = false;
                                queueEffect( tmpX, tmpY, true, false );
                                bonusScore += 100;
                                GameCanvas.enemyKilled = true;
                            }
                            // Spread stars test the same box, re-checking the frame so a ninja
                            // killed by the centre star scores once.
                            if ( ( enemyFrameArr[i] != 2 ) && ( (powerLevel == powerDouble) || (powerLevel == powerMax) ) ) {
                                if ( (bulletX[l] > tmpX) && (bulletX[l] < (tmpX + smallWidth)) ) {
                                    if ( ((bulletY[l] - bulletDrop[l]) > tmpY) && ((bulletY[l] - bulletDrop[l]) < (tmpY + smallHeight)) ) {
                                        bulletActive[l] = false;
                                        bulletDrop[l] = 0;
                                        enemyFrameArr[i] = 2;
                                        starThrown[i] = false;
                                        queueEffect( tmpX, tmpY, true, false );
                                        bonusScore += 100;
                                        GameCanvas.enemyKilled = true;
                                    }
                                    if ( ((bulletY[l] + bulletDrop[l]) > tmpY) && ((bulletY[l] + bulletDrop[l]) < (tmpY + smallHeight)) ) {
                                        bulletActive[l] = false;
                                        bulletDrop[l] = 0;
                                        enemyFrameArr[i] = 2;
                                        starThrown[i] = false;
                                        queueEffect( tmpX, tmpY, true, false );
                                        bonusScore += 100;
                                        GameCanvas.enemyKilled = true;
                                    }
                                }
                            }
                        }
                    }
                }
                // ninja3 sprites: the centre star destroys one (+300) from power 3 and a spread
                // star only at power 4; a weaker hit sets state 1, absorbs the shot and shows a
                // small effect.
                for ( int i = firstColumn; i < ( lastColumn + 1 ); ++i ) {
                    if ( i < 100 ) {
                        if ( GameCanvas.ninja3Sprites[i].isVisible() && ( crateState[i] != 3) ) {
                            tmpY = GameCanvas.ninja3Sprites[i].getY();
                            tmpX = GameCanvas.ninja3Sprites[i].getX();
                            if ( (bulletX[l] > tmpX) && (bulletX[l] < (tmpX + crateWidth)) ) {
                                if ( (bulletY[l] > tmpY) && (bulletY[l] < (tmpY + crateHeight)) ) {
                                    if ( powerLevel > powerDouble ) {
                                        bulletActive[l] = false;
                                        bulletDrop[l] = 0;
                                        crateState[i] = 3;
                                        queueEffect( tmpX, tmpY, true, false );
                                        bonusScore += 300;
                                        GameCanvas.enemyKilled = true;
                                    } else {
                                        crateState[i] = 1;
                                        bulletActive[l] = false;
                                        bulletDrop[l] = 0;
                                        queueEffect( bulletX[l], bulletY[l], false, false );
                                    }
                                }
                            }
                            // Re-checked so a sprite the centre star destroyed is not scored
                            // again.
                            if ( ( crateState[i] != 3 ) && ( (powerLevel == powerDouble) || (powerLevel == powerMax) ) )
                            {
                                if ( (bulletX[l] > tmpX) && (bulletX[l] < (tmpX + crateWidth)) ) {
                                    if ( ((bulletY[l] - bulletDrop[l]) > tmpY) && ((bulletY[l] - bulletDrop[l]) < (tmpY + crateHeight)) ) {
                                        if ( powerLevel == powerMax ) {
                                            bulletActive[l] = false;
                                            bulletDrop[l] = 0;
                                            crateState[i] = 3;
                                            queueEffect( tmpX, tmpY, true, false );
                                            bonusScore += 300;
                                            GameCanvas.enemyKilled = true;
                                        } else {
                                            crateState[i] = 1;
                                            bulletActive[l] = false;
                                            bulletDrop[l] = 0;
                                            queueEffect( bulletX[l], bulletY[l], false, false );
                                        }
                                    }
                                    if ( ((bulletY[l] + bulletDrop[l]) > tmpY) && ((bulletY[l] + bulletDrop[l]) < (tmpY + crateHeight)) ) {
                                        if ( powerLevel == powerMax ) {
                                            bulletActive[l] = false;
                                            bulletDrop[l] = 0;
                                            crateState[i] = 3;
                                            queueEffect( tmpX, tmpY, true, false );
                                            bonusScore += 300;
                                            GameCanvas.enemyKilled = true;
                                        } else {
                                            crateState[i] = 1;
                                            bulletActive[l] = false;
                                            bulletDrop[l] = 0;
                                            queueEffect( bulletX[l], bulletY[l], false, false );
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Enemy star in this slot: flies left 4 a frame, drawn with the flipped star sprite.
            if ( effectY[l] > 0 ) {
                effectX[l] -= 4;
                GameCanvas.starsSpriteFlipped.setPosition( effectX[l], effectY[l] );
                GameCanvas.starsSpriteFlipped.setFrame( flameFrame );
                GameCanvas.starsSpriteFlipped.paint( graphics );
                // When the star is level with the player, it can be shot down by the player shot
                // in slot l + 1, the slot the next shot takes after a star is placed in slot l if
                // nothing intervenes, since both advance bulletCount; l stops at 28, so l + 1
                // stays inside the 30-slot arrays.
                if ( ( effectY[l] > playerY ) && ( effectY[l] < ( playerY + playerHeight ) ) ) {
                    if ( ( effectX[l] < bulletX[l + 1] ) && ( bulletX[l + 1] < 128 ) && ( bulletX[l + 1] > 0 ) ) {
                        if ( GameCanvas.starsSpriteFlipped.collidesWith( GameCanvas.starsSprite, false ) ) {
                            queueEffect( bulletX[l + 1], bulletY[l + 1], false, false );
                            // -100 moves both the star and the shot out of every test range.
                            effectY[l] = -100;
                            bulletY[l + 1] = -100;
                            bulletActive[l + 1] = false;
                        }
                    }
                }
                // Leaving the left edge frees the slot and moves bulletCount on.
                if ( effectX[l] < 0 ) {
                    effectY[l] = -100;
                    if ( ++bulletCount >= 29 ) bulletCount = 0;
                }
                // Touching the player registers a hit and removes the star.
                if ( ( effectX[l] < ( 15 + playerWidth ) ) && ( effectY[l] > 0) ) {
                    if ( GameCanvas.starsSpriteFlipped.collidesWith( GameCanvas.playerSprite, false ) ) {
                        effectY[l] = -100;
                        playerState = 4;
                        hitPending = true;
                    }
                }
            }
        }
    }

    /**
     * Draws the ground strips for the window, runs the finishing stretch once the layout has run
     * out, and shows the level-complete banner.
     */
    private static void drawGround( final Graphics graphics ) {
        for ( int i = firstColumn; i < ( lastColumn + 1 ); ++i ) {
            if ( ( lastColumn + 1 ) < segmentCount ) {
                // Ground tiles under platforms in the normal art, with edge caps where the
                // neighbour column is a gap (code 0); the left cap is skipped for columns 0 and 1.
                if (segmentTypeA[i] == 6) {
                    if ( !useAltBackdrop ) {
                        graphics.drawImage( GameCanvas.groundImage, ( ( i * tileWidth ) - scrollX ), 160, 36 );
                        if ( segmentTypeA[(i + 1)] == 0 ) {
                            graphics.drawImage( GameCanvas.groundRightImage, ( ( ( i + 1 ) * tileWidth ) - scrollX ), 160, 36 );
                        }
                        if ( i > 1 ) {
                            if ( segmentTypeA[(i - 1)] == 0 ) {
                                graphics.drawImage( GameCanvas.groundLeftImage, ( ( ( i - 1 ) * tileWidth ) - scrollX ), 160, 36 );
                            }
                        }
                    }
                }
                // Within three columns of the layout's end, e.g. lastColumn 97 or 98 for 100
                // columns, nearEnd is set and the shot pose is cancelled.
                if ( ( lastColumn + 1 ) > ( segmentCount - 3 ) ) {
                    nearEnd = true;
                    turboActive = false;
                }
            } else {
                // Past the layout every column is plain ground and the segment arrays are not
                // read, so lastColumn may grow past their length.
                if ( !useAltBackdrop ) {
                    graphics.drawImage( GameCanvas.groundImage, ( ( i * tileWidth ) - scrollX ), 160, 36 );
                } else {
                        graphics.drawImage( GameCanvas.groundImage, ( ( i * tileWidth ) - scrollX ), groundY, 20);
                }
                if ( !levelOver ) {
                    // Reaching the ground seats and stands the player; endCounter rises once per
                    // column of the window per frame, e.g. 12 columns reach 80 in 7 frames.
                    if ( playerY >= groundY - playerHeight ) {
                        reachedEnd = true;
                        jumpReady = false;
                        playerState = 1;
                        playerY = ( groundY - playerHeight );
                        ++endCounter;
                    }
                    // Ends the level: idle pose, banner timer reset, and unless this was the final
                    // level, progress is saved through advanceLevel.
                    if ( endCounter >= 80 ) {
                        nearEnd = false;
                        playerState = 0;
                        GameCanvas.playerSprite.setPosition( 15, ( 160 - playerHeight ) );
                        levelOver = true;
                        playerFrame = 0;
                        introTimer = 0;         
                        if ( !GameCanvas.finalLevel ) {
                             advanceLevel();
                             GameCanvas.hasSavedLevel = true;
                        }
                    }
                }
            }
        }
        // Level-complete banner with the shrinking flash; the OK button appears after 30 frames.
        if ( levelOver ) {
            GameText.drawString(graphics, 1, StringTable.gameText[8][Language.current], 64, 64, 17, -1);
            drawFlash(graphics, 64, GameText.flashHeights[0]);
            if ( introTimer < 30 ) {
                ++introTimer;
            } else {
                GameCanvas.drawOkButton( graphics );
            }
        }
    }

    /**
     * For counts 1 to 10, stops the music and replaces the stored continue record with a key
     * naming the current count; any other count saves nothing, and continuesLeft keeps its value.
     */
    public static void advanceContinue() {
        if ( GameCanvas.continuesLeft == 1 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteContinuesStore();
            GameCanvas.saveContinues( "continues1" );
            GameCanvas.continuesLeft = 1;
        } else if ( GameCanvas.continuesLeft == 2 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteContinuesStore();
            GameCanvas.saveContinues( "continues2" );
            GameCanvas.continuesLeft = 2;
        } else if ( GameCanvas.continuesLeft == 3 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteContinuesStore();
            GameCanvas.saveContinues( "continues3" );
            GameCanvas.continuesLeft = 3;
        } else if ( GameCanvas.continuesLeft == 4 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteContinuesStore();
            GameCanvas.saveContinues( "continues4" );
            GameCanvas.continuesLeft = 4;
        } else if ( GameCanvas.continuesLeft == 5 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteContinuesStore();
            GameCanvas.saveContinues( "continues5" );
            GameCanvas.continuesLeft = 5;
        } else if ( GameCanvas.continuesLeft == 6 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteContinuesStore();
            GameCanvas.saveContinues( "continues6" );
            GameCanvas.continuesLeft = 6;
        } else if ( GameCanvas.continuesLeft == 7 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteContinuesStore();
            GameCanvas.saveContinues( "continues7" );
            GameCanvas.continuesLeft = 7;
        } else if ( GameCanvas.continuesLeft == 8 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteContinuesStore();
            GameCanvas.saveContinues( "continues8" );
            GameCanvas.continuesLeft = 8;
        } else if ( GameCanvas.continuesLeft == 9 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteContinuesStore();
            GameCanvas.saveContinues( "continues9" );
            GameCanvas.continuesLeft = 9;
        } else if ( GameCanvas.continuesLeft == 10 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteContinuesStore();
            GameCanvas.saveContinues( "continues10" );
            GameCanvas.continuesLeft = 10;
        }
    }

    /**
     * For level index 0 to 14, stops the music and replaces the stored level record with the name
     * of the stage that follows, e.g. index 4, the last level loaded through WorldOne, saves
     * level21; index 14 saves levelFinal and sets finalLevel. levelIndex itself is left unchanged.
     */
    public static void advanceLevel() {
        if ( GameCanvas.levelIndex == 0 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteMemoryStore();
            GameCanvas.saveLevel( "level12" );
            GameCanvas.levelIndex = 0;
        } else if ( GameCanvas.levelIndex == 1 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteMemoryStore();
            GameCanvas.saveLevel( "level13" );
            GameCanvas.levelIndex = 1;
        } else if ( GameCanvas.levelIndex == 2 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteMemoryStore();
            GameCanvas.saveLevel( "level14" );
            GameCanvas.levelIndex = 2;
        } else if ( GameCanvas.levelIndex == 3 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteMemoryStore();
            GameCanvas.saveLevel( "level15" );
            GameCanvas.levelIndex = 3;
        } else if ( GameCanvas.levelIndex == 4 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteMemoryStore();
            GameCanvas.saveLevel( "level21" );
            GameCanvas.levelIndex = 4;
        } else if ( GameCanvas.levelIndex == 5 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteMemoryStore();
            GameCanvas.saveLevel( "level22" );
            GameCanvas.levelIndex = 5;
        } else if ( GameCanvas.levelIndex == 6 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteMemoryStore();
            GameCanvas.saveLevel( "level23" );
            GameCanvas.levelIndex = 6;
        } else if ( GameCanvas.levelIndex == 7 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteMemoryStore();
            GameCanvas.saveLevel( "level24" );
            GameCanvas.levelIndex = 7;
        } else if ( GameCanvas.levelIndex == 8 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteMemoryStore();
            GameCanvas.saveLevel( "level25" );
            GameCanvas.levelIndex = 8;
        } else if ( GameCanvas.levelIndex == 9 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteMemoryStore();
            GameCanvas.saveLevel( "level31" );
            GameCanvas.levelIndex = 9;
        } else if ( GameCanvas.levelIndex == 10 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteMemoryStore();
            GameCanvas.saveLevel( "level32" );
            GameCanvas.levelIndex = 10;
        } else if ( GameCanvas.levelIndex == 11 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteMemoryStore();
            GameCanvas.saveLevel( "level33" );
            GameCanvas.levelIndex = 11;
        } else if ( GameCanvas.levelIndex == 12 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteMemoryStore();
            GameCanvas.saveLevel( "level34" );
            GameCanvas.levelIndex = 12;
        } else if ( GameCanvas.levelIndex == 13 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteMemoryStore();
            GameCanvas.saveLevel( "level35" );
            GameCanvas.levelIndex = 13;
        } else if ( GameCanvas.levelIndex == 14 ) {
            GameCanvas.stopMusic();
            GameCanvas.deleteMemoryStore();
            GameCanvas.saveLevel( "levelFinal" );
            GameCanvas.levelIndex = 14;
            GameCanvas.finalLevel = true;
        }
    }

    /**
     * Starts a 3-frame effect at a point: the current slot is cleared, the ring index moves on and
     * wraps at 10, and the new slot takes the position, shifted left by half the player's width
     * when playerSized is set or half the shot's width otherwise; explosion picks blood and impact
     * over particles.
     */
    private static void queueEffect( int screenX, int screenY, boolean explosion, boolean playerSized ) {
        effectFrame[effectIndex] = 0;
        effectActive[effectIndex] = false;
        effectFlag[effectIndex] = false;
        ++effectIndex;
        if ( effectIndex == 10 ) effectIndex = 0;
        effectXs[effectIndex] = screenX;
        if ( playerSized ) {
            effectXs[effectIndex] -= (playerWidth >> 1);
        } else {
            effectXs[effectIndex] -= (bulletWidth >> 1);
        }
        effectYs[effectIndex] = screenY;
        effectActive[effectIndex] = true;
        if ( explosion ) effectFlag[effectIndex] = true;
    }

    /**
     * Draws a white band on alternate calls only, narrowing toward y 64 + height / 2 from both
     * ends: each drawn step moves its top down 1 and cuts its height by 2, e.g. height 20 gives
     * 20, 18 and so on, with nothing from step 10 because a non-positive height fills nothing.
     * Only the reset pass sets bannerPos back to 0.
     */
    private static void drawFlash( final Graphics g, final int x, final int height ) {
        flashToggle = !flashToggle;
        if ( (bannerPos >= 0) && flashToggle ) {
            g.setColor( 255, 255, 255 );
            g.fillRect( 0, (64 + bannerPos), 128, ( height - (bannerPos << 1) ) );
            ++bannerPos;
        }
    }
}
