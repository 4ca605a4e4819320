/*
 * Draws each menu, help, settings and story screen of the game onto a 128 by 160 MIDP Graphics
 * surface, with one static method per screen. Each method reads cursor, mode and progress flags
 * from GameCanvas and localized strings from StringTable, indexed by Language.current. Most menus
 * branch on GameCanvas.pointerEnabled: in keypad mode they add the OK button image and draw the
 * entry chosen by GameCanvas.menuCursor with style 2 at the moving pulseOffset x, while pointer
 * mode draws entries plainly. updatePulse owns the shared pulse state and is called from the draw
 * methods on each draw. drawFallingItems animates cherry sprites behind the story text.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * All state is static, so the pulse offset and falling-item positions carry over from one screen
 * and frame to the next; there is no instance to reset.
 */
public final class Screens {
	// x of the highlighted menu entry, swings between 52 and 76
	public static int pulseOffset= 64;
	/**
	 * Amount pulseOffset moves per step; updatePulse sets it to 1 before every use.
	 */
	private static int pulseStep= 2;
	/**
	 * When true updatePulse increases pulseOffset, when false it decreases it; flipped at each end
	 * of the swing.
	 */
	private static boolean pulseDescending= false;

	/**
	 * X coordinates of the falling items; ten slots exist but drawFallingItems touches indices 0
	 * to 6 only.
	 */
	private static int[] itemX= new int[10];
	/**
	 * Y coordinates of the falling items, grown each frame by the item's speed.
	 */
	public static int[] itemY= new int[10];
	/**
	 * Signed per-frame step of each item, applied to x and y with opposite signs.
	 */
	private static byte[] itemSpeed= new byte[10];
	/**
	 * Set when an item has left the screen and cleared when drawFallingItems respawns it.
	 */
	private static boolean[] itemActive= new boolean[10];
	/**
	 * Unit multiplied by a per-item factor to get each item's spawn x.
	 */
	private static int itemSpacing= 12;
	private static byte menuState= 0;

	/**
	 * Five entries sit on rows 22 pixels apart from y 48 to 136, centred on x 64. In keypad mode
	 * the entry whose index equals menuCursor gets style 2 and x pulseOffset; a cursor outside 0
	 * to 4 leaves only the background and OK button. For example cursor 3 puts mainMenuTexts[3] at
	 * (pulseOffset, 114).
	 */
	public static void drawMainMenu(Graphics g) {
		// Anchor 20 is TOP|LEFT, so the background fills from the top-left corner; it is drawn
		// first because everything else paints over it.
		g.drawImage(GameCanvas.backImage,0,0,20);

		if (!GameCanvas.pointerEnabled){
			// Anchor 36 is BOTTOM|LEFT, pinning the OK button to the bottom-left corner at y 160.
			g.drawImage(GameCanvas.okButtonImage,0,160,36);

			// Called before the rows so the highlighted row uses this frame's offset.
			updatePulse();

			if(GameCanvas.menuCursor==0){
				GameText.drawString(g, 2, StringTable.mainMenuTexts[0][Language.current], pulseOffset, 48, 3, -1);
				GameText.drawString(g, 1, StringTable.mainMenuTexts[1][Language.current], 64, 70, 3, -1);
				GameText.drawString(g, 1, StringTable.mainMenuTexts[2][Language.current], 64, 92, 3, -1);
				GameText.drawString(g, 1, StringTable.mainMenuTexts[3][Language.current], 64, 114, 3, -1);
				GameText.drawString(g, 1, StringTable.mainMenuTexts[4][Language.current], 64, 136, 3, -1);
			}else if(GameCanvas.menuCursor==1){
				GameText.drawString(g, 1, StringTable.mainMenuTexts[0][Language.current], 64, 48, 3, -1);
				GameText.drawString(g, 2, StringTable.mainMenuTexts[1][Language.current], pulseOffset, 70, 3, -1);
				GameText.drawString(g, 1, StringTable.mainMenuTexts[2][Language.current], 64, 92, 3, -1);
				GameText.drawString(g, 1, StringTable.mainMenuTexts[3][Language.current], 64, 114, 3, -1);
				GameText.drawString(g, 1, StringTable.mainMenuTexts[4][Language.current], 64, 136, 3, -1);
			}else if(GameCanvas.menuCursor==2){
				GameText.drawString(g, 1, StringTable.mainMenuTexts[0][Language.current], 64, 48, 3, -1);
				GameText.drawString(g, 1, StringTable.mainMenuTexts[1][Language.current], 64, 70, 3, -1);
				GameText.drawString(g, 2, StringTable.mainMenuTexts[2][Language.current], pulseOffset, 92, 3, -1);
				GameText.drawString(g, 1, StringTable.mainMenuTexts[3][Language.current], 64, 114, 3, -1);
				GameText.drawString(g, 1, StringTable.mainMenuTexts[4][Language.current], 64, 136, 3, -1);
			}else if(GameCanvas.menuCursor==3){
				GameText.drawString(g, 1, StringTable.mainMenuTexts[0][Language.current], 64, 48, 3, -1);
				GameText.drawString(g, 1, StringTable.mainMenuTexts[1][Language.current], 64, 70, 3, -1);
				GameText.drawString(g, 1, StringTable.mainMenuTexts[2][Language.current], 64, 92, 3, -1);
				GameText.drawString(g, 2, StringTable.mainMenuTexts[3][Language.current], pulseOffset, 114, 3, -1);
				GameText.drawString(g, 1, StringTable.mainMenuTexts[4][Language.current], 64, 136, 3, -1);
			}else if(GameCanvas.menuCursor==4){
				GameText.drawString(g, 1, StringTable.mainMenuTexts[0][Language.current], 64, 48, 3, -1);
				GameText.drawString(g, 1, StringTable.mainMenuTexts[1][Language.current], 64, 70, 3, -1);
				GameText.drawString(g, 1, StringTable.mainMenuTexts[2][Language.current], 64, 92, 3, -1);
				GameText.drawString(g, 1, StringTable.mainMenuTexts[3][Language.current], 64, 114, 3, -1);
				GameText.drawString(g, 2, StringTable.mainMenuTexts[4][Language.current], pulseOffset, 136, 3, -1);
			}
		}else{
			// Pointer mode neither calls updatePulse nor styles a row; entry 0 is still placed at
			// pulseOffset, which is 64 once updatePulse has run with the pointer enabled.
			GameText.drawString(g, 1, StringTable.mainMenuTexts[0][Language.current], pulseOffset, 48, 3, -1);
			GameText.drawString(g, 1, StringTable.mainMenuTexts[1][Language.current], 64, 70, 3, -1);
			GameText.drawString(g, 1, StringTable.mainMenuTexts[2][Language.current], 64, 92, 3, -1);
			GameText.drawString(g, 1, StringTable.mainMenuTexts[3][Language.current], 64, 114, 3, -1);
			GameText.drawString(g, 1, StringTable.mainMenuTexts[4][Language.current], 64, 136, 3, -1);
		}
	}

	/**
	 * Two entries at y 48 and 70. A cursor of 2 is handled but draws both entries plain, so
	 * nothing is highlighted for that value.
	 */
	public static void drawOptions(Graphics g) {
		g.drawImage(GameCanvas.backImage,0,0,20);
		if (!GameCanvas.pointerEnabled){
			// Anchor 40 is BOTTOM|RIGHT, so the back button hugs the bottom-right corner at (128,
			// 160).
			g.drawImage(GameCanvas.backButtonImage,128,160,40);
			g.drawImage(GameCanvas.okButtonImage,0,160,36);
			updatePulse();

			if(GameCanvas.menuCursor==0){
				GameText.drawString(g, 2, StringTable.subMenuTexts[0][Language.current], pulseOffset, 48, 3, -1);
				GameText.drawString(g, 1, StringTable.subMenuTexts[1][Language.current], 64, 70, 3, -1);
			}else if(GameCanvas.menuCursor==1){
				GameText.drawString(g, 1, StringTable.subMenuTexts[0][Language.current], 64, 48, 3, -1);
				GameText.drawString(g, 2, StringTable.subMenuTexts[1][Language.current], pulseOffset, 70, 3, -1);
			}else if(GameCanvas.menuCursor==2){
				GameText.drawString(g, 1, StringTable.subMenuTexts[0][Language.current], 64, 48, 3, -1);
				GameText.drawString(g, 1, StringTable.subMenuTexts[1][Language.current], 64, 70, 3, -1);
			}
		}else{
			g.drawImage(GameCanvas.backButtonImage,128,160,40);
			GameText.drawString(g, 1, StringTable.subMenuTexts[0][Language.current], pulseOffset, 48, 3, -1);
			GameText.drawString(g, 1, StringTable.subMenuTexts[1][Language.current], 64, 70, 3, -1);
		}
	}

	/**
	 * Shows one of three help pages chosen by menuCursor 0 to 2, each with a title, a wrapped body
	 * from helpTexts and a picture. Arrow marks hint at neighbouring pages: page 0 shows only ">",
	 * page 1 both, page 2 only "<".
	 */
	public static void drawHelp(Graphics g) {
		g.drawImage(GameCanvas.backImage,0,0,20);
		if (!GameCanvas.pointerEnabled){
			g.drawImage(GameCanvas.backButtonImage,128,160,40);
			g.drawImage(GameCanvas.okButtonImage,0,160,36);
		}else{
			g.drawImage(GameCanvas.backButtonImage,128,160,40);
		}

		if (GameCanvas.menuCursor==0){
			GameText.drawString(g, 2, StringTable.helpTexts[0][Language.current], 64, 48, 3, -1);
			// Passes the full string length as the count, so the whole body appears at once,
			// unlike the story screens which pass GameCanvas.typeProgress.
			GameText.drawWrapped(g, 0, new String[]{ StringTable.helpTexts[3][Language.current]}, 25, GameCanvas.hudOffset, 86, 8, 0, 0,StringTable.helpTexts[3][Language.current].length(), true);
			// Anchor 33 is BOTTOM|HCENTER, centring the picture on x 64 against the bottom edge.
			g.drawImage(GameCanvas.help1Image,64,160,33);
			// The arrow is inset from the right edge by GameCanvas.defaultSpacing, matching the
			// left arrow's inset from the left edge on the later pages.
			GameText.drawString(g, 0, ">", 128-GameCanvas.defaultSpacing, 80, 9, -1);

		}else  if(GameCanvas.menuCursor==1){
			GameText.drawString(g, 2, StringTable.helpTexts[1][Language.current], 64, 48, 3, -1);
			if (!GameCanvas.pointerEnabled){
				// The page 1 body depends on input mode: helpTexts[4] for keypad, helpTexts[6] for
				// pointer.
				GameText.drawWrapped(g, 0, new String[]{StringTable.helpTexts[ 4][Language.current] },  25, GameCanvas.hudOffset, 86, 8, 0, 0,StringTable.helpTexts[4][Language.current].length(), true);
			}else{
				GameText.drawWrapped(g, 0, new String[]{StringTable.helpTexts[6][Language.current] },  25, GameCanvas.hudOffset, 86, 8, 0, 0,StringTable.helpTexts[6][Language.current].length(), true);
			}
			g.drawImage(GameCanvas.help2Image,64,160,33);
			GameText.drawString(g, 0, ">", 128-GameCanvas.defaultSpacing, 80, 9, -1);
			GameText.drawString(g, 0, "<", GameCanvas.defaultSpacing, 80, 5, -1);

		}else if(GameCanvas.menuCursor==2){
			GameText.drawString(g, 2, StringTable.helpTexts[2][Language.current], 64, 48, 3, -1);
			GameText.drawWrapped(g, 0, new String[]{StringTable.helpTexts[5][Language.current] }, 25, GameCanvas.hudOffset, 86, 8, 0, 0,StringTable.helpTexts[5][Language.current].length(), true);
			g.drawImage(GameCanvas.help3Image,64,160,33);
			GameText.drawString(g, 0, "<", GameCanvas.defaultSpacing, 80, 5, -1);
		}
	}

	/**
	 * Three optionTexts rows at y 48, 70 and 92; row 0 is never highlighted. menuCursor is one
	 * less than the highlighted row: cursor 0 highlights row 1 and cursor 1 highlights row 2.
	 */
	public static void drawExitMenu(Graphics g) {
		g.drawImage(GameCanvas.backImage,0,0,20);
		if (!GameCanvas.pointerEnabled){
			g.drawImage(GameCanvas.backButtonImage,128,160,40);
			g.drawImage(GameCanvas.okButtonImage,0,160,36);
			updatePulse();

			if(GameCanvas.menuCursor==0){
				GameText.drawString(g, 1, StringTable.optionTexts[0][Language.current], 64, 48, 3, -1);
				GameText.drawString(g, 2, StringTable.optionTexts[1][Language.current], pulseOffset, 70, 3, -1);
				GameText.drawString(g, 1, StringTable.optionTexts[2][Language.current], 64, 92, 3, -1);
			}else if(GameCanvas.menuCursor==1){
				GameText.drawString(g, 1, StringTable.optionTexts[0][Language.current], 64, 48, 3, -1);
				GameText.drawString(g, 1, StringTable.optionTexts[1][Language.current], 64, 70, 3, -1);
				GameText.drawString(g, 2, StringTable.optionTexts[2][Language.current], pulseOffset, 92, 3, -1);
			}
		}else{
			g.drawImage(GameCanvas.backButtonImage,128,160,40);
			GameText.drawString(g, 1, StringTable.optionTexts[0][Language.current], 64, 48, 3, -1);
			// In pointer mode row 1 still follows pulseOffset but keeps style 1.
			GameText.drawString(g, 1, StringTable.optionTexts[1][Language.current], pulseOffset, 70, 3, -1);
			GameText.drawString(g, 1, StringTable.optionTexts[2][Language.current], 64, 92, 3, -1);
		}
	}

	/**
	 * Draws the same five aboutTexts rows in every input mode, always from column 0 rather than
	 * Language.current, with only the back button image.
	 */
	public static void drawCredits(Graphics g) {
		g.drawImage(GameCanvas.backImage,0,0,20);
		boolean slotState= GameCanvas.pointerEnabled;
		g.drawImage(GameCanvas.backButtonImage,128,160,40);
		GameText.drawString(g, 0, StringTable.aboutTexts[0][0], 64, 48, 3, -1);
		GameText.drawString(g, 0, StringTable.aboutTexts[1][0], 64, 70, 3, -1);
		GameText.drawString(g, 0, StringTable.aboutTexts[2][0], 64, 92, 3, -1);
		// The fourth row depends on the language index: values below 3 show aboutTexts[3], others
		// aboutTexts[5], so Language.current 3 shows the latter.
		if(Language.current<3)
			GameText.drawString(g, 0, StringTable.aboutTexts[3][0], 64, 114, 3, -1);
		else
			GameText.drawString(g, 0, StringTable.aboutTexts[5][0], 64, 114, 3, -1);

		GameText.drawString(g, 0, StringTable.aboutTexts[4][0], 64, 136, 3, -1);
	}

	/**
	 * Shows only the current language's select text between two arrow sprites on y 92; the text
	 * always has style 2 and sits at pulseOffset.
	 */
	public static void drawLanguageMenu(Graphics g) {
		g.drawImage(GameCanvas.backImage,0,0,20);
		if (!GameCanvas.pointerEnabled){
			g.drawImage(GameCanvas.backButtonImage,128,160,40);
			g.drawImage(GameCanvas.okButtonImage,0,160,36);
			updatePulse();
		}else{
			g.drawImage(GameCanvas.backButtonImage,128,160,40);
		}

		// Shifting by one halves the sprite size so the arrow's centre lands on (16, 92); a 16 by
		// 16 sprite is placed at (8, 84).
		GameCanvas.leftArrowSprite.setPosition(16-(GameCanvas.leftArrowSprite.getWidth()>>1), 92-(GameCanvas.leftArrowSprite.getHeight()>>1));
		GameCanvas.leftArrowSprite.paint(g);
		// Centred on x 112, mirroring the left arrow's 16 pixel inset from the other edge.
		GameCanvas.rightArrowSprite.setPosition(112-(GameCanvas.leftArrowSprite.getWidth()>>1), 92-(GameCanvas.leftArrowSprite.getHeight()>>1));
		GameCanvas.rightArrowSprite.paint(g);

		GameText.drawString(g, 2, StringTable.selectTexts[0][Language.current], pulseOffset, 92, 3, -1);
	}

	/**
	 * Clears the whole 128 by 160 area to black instead of drawing backImage, then shows
	 * pauseTexts[0] as a heading at y 26 over optionTexts rows 1 and 2. Unlike the other menus it
	 * calls updatePulse in both input modes.
	 */
	public static void drawIntro(Graphics g) {
		g.setColor( 0, 0, 0);
		g.fillRect(0, 0, 128, 160);
		updatePulse();
		if (!GameCanvas.pointerEnabled) {
			// Keypad mode handles cursor 1 and 2 only; cursor 0 leaves the screen black with no
			// text.
			if (GameCanvas.menuCursor == 1) {
				GameText.drawString(g, 1, StringTable.pauseTexts[0][Language.current], 64, 26, 3, -1 );
				GameText.drawString(g, 2, StringTable.optionTexts[1][Language.current], pulseOffset, 70, 3, -1);
				GameText.drawString(g, 1, StringTable.optionTexts[2][Language.current], 64, 92, 3, -1);
			} else if (GameCanvas.menuCursor == 2) {
				GameText.drawString(g, 1, StringTable.pauseTexts[0][Language.current], 64, 26, 3, -1 );
				GameText.drawString(g, 1, StringTable.optionTexts[1][Language.current], 64, 70, 3, -1);
				GameText.drawString(g, 2, StringTable.optionTexts[2][Language.current], pulseOffset, 92, 3, -1);
			}
		} else {
			GameText.drawString(g, 1, StringTable.pauseTexts[0][Language.current], 64, 26, 3, -1 );
			GameText.drawString(g, 1, StringTable.optionTexts[1][Language.current], 64, 70, 3, -1);
			GameText.drawString(g, 1, StringTable.optionTexts[2][Language.current], 64, 92, 3, -1);
		}

	}

	/**
	 * Draws a music row at y 76 and a volume row at y 120 with left-anchored labels, then the
	 * state image for each to their right. It never calls updatePulse, so the highlighted label
	 * stays at its fixed x.
	 */
	public static void drawSettings(Graphics g) {
		g.drawImage(GameCanvas.backImage,0,0,20);
		if (!GameCanvas.pointerEnabled){
			g.drawImage(GameCanvas.backButtonImage,128,160,40);
			g.drawImage(GameCanvas.okButtonImage,0,160,36);

			// Cursor 0 gives the music label style 2, cursor 2 the volume label; cursor 1 draws
			// both labels with style 0.
			if(GameCanvas.menuCursor==0){
				GameText.drawString(g, 1, StringTable.soundTexts[0][Language.current], 64, 54, 3, -1);
				GameText.drawString(g, 2, StringTable.soundTexts[1][Language.current], 32, 76, 6, -1);

				GameText.drawString(g, 0, StringTable.soundTexts[3][Language.current],32, 120, 6, -1);
			}else if(GameCanvas.menuCursor==1){
				GameText.drawString(g, 1, StringTable.soundTexts[0][Language.current], 64, 54, 3, -1);
				GameText.drawString(g, 0, StringTable.soundTexts[1][Language.current], 32, 76, 6, -1);
				GameText.drawString(g, 0, StringTable.soundTexts[3][Language.current],32, 120, 6, -1);
			}
			else if(GameCanvas.menuCursor==2){
				GameText.drawString(g, 1, StringTable.soundTexts[0][Language.current], 64, 54, 3, -1);
				GameText.drawString(g, 0, StringTable.soundTexts[1][Language.current], 32, 76, 6, -1);
				GameText.drawString(g, 2, StringTable.soundTexts[3][Language.current],32, 120, 6, -1);
			}
		}else{
			g.drawImage(GameCanvas.backButtonImage,128,160,40);
			GameText.drawString(g, 1, StringTable.soundTexts[0][Language.current], 64, 54, 3, -1);
			// In pointer mode the music label starts at x 42 instead of 32.
			GameText.drawString(g, 0, StringTable.soundTexts[1][Language.current],42, 76, 6, -1);
			GameText.drawString(g, 0, StringTable.soundTexts[3][Language.current],32, 120, 6, -1);
		}
		// Anchor 6 is VCENTER|LEFT, so the icon's left edge is at x 96, centred on the row's y of
		// 76.
		if(GameCanvas.musicOn)
			g.drawImage(GameCanvas.soundOnImage,96,76,6);
		else
			g.drawImage(GameCanvas.soundOffImage,96,76,6);

		// volumeStep 0 to 3 picks one of four bar images; any other value draws no bar.
		if(GameCanvas.volumeStep==0)
			g.drawImage(GameCanvas.volumeBar1Image,64,120,6);
		else if(GameCanvas.volumeStep==1)
			g.drawImage(GameCanvas.volumeBar2Image,64,120,6);
		else if(GameCanvas.volumeStep==2)
			g.drawImage(GameCanvas.volumeBar3Image,64,120,6);
		else if(GameCanvas.volumeStep==3)
			g.drawImage(GameCanvas.volumeBar4Image,64,120,6);

	}

	/**
	 * levelPart 1 to 3 picks the picture and storyTexts row; other values draw only the tiled
	 * background and buttons. Falling items are painted after the picture and before the text, so
	 * they lie between the two.
	 */
	public static void drawStory(Graphics g) {
		Background.drawTiled(g, GameCanvas.tileImage);
		if (!GameCanvas.pointerEnabled){
			g.drawImage(GameCanvas.backButtonImage,128,160,40);
			g.drawImage(GameCanvas.okButtonImage,0,160,36);
		}else{
			g.drawImage(GameCanvas.backButtonImage,128,160,40);
		}

		if (GameCanvas.levelPart == 1) {
			// Anchor 17 is TOP|HCENTER, hanging the picture from the top edge centred on x 64.
			g.drawImage(GameCanvas.intro1Image,64,0,17);
			drawFallingItems( g);
			// The text box starts itemHeight from the left and is 128 minus twice itemHeight wide,
			// giving equal margins; with itemHeight 10 it spans x 10 to 118. typeProgress is
			// passed as the count in place of the full length.
			GameText.drawWrapped(g, 0,
					new String[] { StringTable.storyTexts[0][Language.current]}, GameCanvas.itemHeight, 80,
					128 - (GameCanvas.itemHeight<<1), 8, 0, 0, GameCanvas.typeProgress, true);
		} else if (GameCanvas.levelPart == 2) {
			g.drawImage(GameCanvas.intro2Image,64,0,17);
			drawFallingItems( g);
			GameText.drawWrapped(g, 0,
					new String[] { StringTable.storyTexts[1][Language.current]}, GameCanvas.itemHeight, 80,
					128 - (GameCanvas.itemHeight<<1), 8, 0, 0, GameCanvas.typeProgress, true);
		} else if (GameCanvas.levelPart == 3) {
			g.drawImage(GameCanvas.intro3Image,64,0,17);
			drawFallingItems( g);
			GameText.drawWrapped(g, 0,
					new String[] { StringTable.storyTexts[2][Language.current]}, GameCanvas.itemHeight, 80,
					128 - (GameCanvas.itemHeight<<1), 8, 0, 0, GameCanvas.typeProgress, true);
		}
	}

	/**
	 * Same layout as the story screen but without falling items; levelPart 1 or 2 picks the
	 * gameOverTexts row and both use gameOverImage. The text's y is pushed down by
	 * GameCanvas.startHealth, and its width of 128 minus one itemHeight makes the box reach x 128.
	 */
	public static void drawGameOver(Graphics g) {
		Background.drawTiled(g, GameCanvas.tileImage);
		if (!GameCanvas.pointerEnabled){
			g.drawImage(GameCanvas.backButtonImage,128,160,40);
			g.drawImage(GameCanvas.okButtonImage,0,160,36);
		}else{
			g.drawImage(GameCanvas.backButtonImage,128,160,40);
		}
		if (GameCanvas.levelPart == 1) {
			g.drawImage(GameCanvas.gameOverImage,64,0,17);
			GameText.drawWrapped(g, 0,
					new String[] { StringTable.gameOverTexts[0][Language.current]},
					GameCanvas.itemHeight, 80 + GameCanvas.startHealth,
					128 - GameCanvas.itemHeight, 8, 0, 0,
					GameCanvas.typeProgress, true);
		} else if (GameCanvas.levelPart == 2) {
			g.drawImage(GameCanvas.gameOverImage,64,0,17);
			GameText.drawWrapped(g, 0,
					new String[] { StringTable.gameOverTexts[1][Language.current]},
					GameCanvas.itemHeight, 80 + GameCanvas.startHealth,
					128 - GameCanvas.itemHeight, 8, 0, 0,
					GameCanvas.typeProgress, true);
		}
	}

	/**
	 * This draw call also changes game state. In keypad mode every frame sets finalLevel and
	 * resets levelIndex to 0, and drawLevelMenu then shows startTexts[5] instead of
	 * startTexts[1].
	 */
	public static void drawVictory(Graphics g) {
		Background.drawTiled(g, GameCanvas.tileImage);
		if (!GameCanvas.pointerEnabled){
			g.drawImage(GameCanvas.okButtonImage,0,160,36);
			GameCanvas.finalLevel=true;
			GameCanvas.levelIndex=0;
		}else{
			// Pointer mode draws the same OK button but leaves finalLevel and levelIndex
			// untouched.
			g.drawImage(GameCanvas.okButtonImage,0,160,36);
		}
		if (GameCanvas.levelPart == 1) {
			g.drawImage(GameCanvas.victoryImage,64,0,17);
			// Text placement matches drawGameOver: y offset by startHealth, width 128 minus
			// itemHeight.
			GameText.drawWrapped(g, 0,
					new String[] { StringTable.victoryTexts[0][Language.current]},
					GameCanvas.itemHeight, 80 + GameCanvas.startHealth,
					128 - GameCanvas.itemHeight, 8, 0, 0,
					GameCanvas.typeProgress, true);
		} else if (GameCanvas.levelPart == 2) {
			g.drawImage(GameCanvas.victoryImage,64,0,17);
			GameText.drawWrapped(g, 0,
					new String[] { StringTable.victoryTexts[1][Language.current]},
					GameCanvas.itemHeight, 80 + GameCanvas.startHealth,
					128 - GameCanvas.itemHeight, 8, 0, 0,
					GameCanvas.typeProgress, true);
		}
	}

	/**
	 * Two layouts. Without a saved game, the row at y 48 shows startTexts[0] when there is no
	 * saved level, else startTexts[1], or startTexts[5] once finalLevel is set; the row at y 70
	 * shows startTexts[0] only when a saved level exists. With a saved game, a wrapped
	 * startTexts[4] message sits below rows startTexts[2] and, if hasSavedLevel, startTexts[3].
	 */
	public static void drawLevelMenu(Graphics g) {
		Background.drawTiled(g, GameCanvas.tileImage);
		// The border frame hangs from y 26 centred on x 64; its height also places the saved-game
		// message.
		g.drawImage(GameCanvas.borderMenuImage,64,26,17);

		if (!GameCanvas.hasSavedGame) {
			if (!GameCanvas.pointerEnabled) {
				g.drawImage(GameCanvas.backButtonImage,128,160,40);
				g.drawImage(GameCanvas.okButtonImage,0,160,36);
				updatePulse();

				if (GameCanvas.menuCursor == 0) {
					if (!GameCanvas.hasSavedLevel) {
						GameText.drawString(g, 2, StringTable.startTexts[0][Language.current], pulseOffset, 48, 3, -1);
					}else {
						if(!GameCanvas.finalLevel)
							GameText.drawString(g, 2, StringTable.startTexts[1][Language.current], pulseOffset, 48, 3, -1);
						else
							GameText.drawString(g, 2, StringTable.startTexts[5][Language.current], pulseOffset, 48, 3, -1);
					}
					if (GameCanvas.hasSavedLevel) {
						GameText.drawString(g, 1, StringTable.startTexts[0][Language.current], 64, 70, 3, -1);
					}

				} else if (GameCanvas.menuCursor == 1) {
					// With no saved level the row at y 70 is empty, so cursor 1 highlights
					// nothing.
					if (!GameCanvas.hasSavedLevel) {
						GameText.drawString(g, 1, StringTable.startTexts[0][Language.current], 64, 48, 3, -1);
					}else {
						if(!GameCanvas.finalLevel)
							GameText.drawString(g, 1, StringTable.startTexts[1][Language.current], 64, 48, 3, -1);
						else
							GameText.drawString(g, 1, StringTable.startTexts[5][Language.current], 64, 48, 3, -1);
					}
					if (GameCanvas.hasSavedLevel) {
						GameText.drawString(g, 2, StringTable.startTexts[0][Language.current], pulseOffset, 70, 3, -1);
					}
				}
			} else {
				g.drawImage(GameCanvas.backButtonImage,128,160,40);
				if (!GameCanvas.hasSavedLevel) {
					GameText.drawString(g, 1, StringTable.startTexts[0][Language.current], pulseOffset, 48, 3, -1);
				} else {
					if(!GameCanvas.finalLevel)
						GameText.drawString(g, 1, StringTable.startTexts[1][Language.current], pulseOffset, 48, 3, -1);
					else
						GameText.drawString(g, 1, StringTable.startTexts[5][Language.current], pulseOffset, 48, 3, -1);
				}
				if (GameCanvas.hasSavedLevel) {
					GameText.drawString(g, 1, StringTable.startTexts[0][Language.current], 64, 70, 3, -1);
				}
			}
		} else {

			// The message's y is 64 plus half the border image height; a 60 pixel tall border puts
			// it at y 94.
			GameText.drawWrapped(g, 0, new String[] { StringTable.startTexts[4][Language.current] }, GameCanvas.itemHeight, 64+(GameCanvas.borderMenuImage.getHeight()>>1), 128 - GameCanvas.itemHeight,
					8, 0, 0, GameCanvas.typeProgress, true);

			if (!GameCanvas.pointerEnabled) {
				g.drawImage(GameCanvas.backButtonImage,128,160,40);
				g.drawImage(GameCanvas.okButtonImage,0,160,36);
				updatePulse();

				if (GameCanvas.menuCursor == 0) {
					GameText.drawString(g, 2, StringTable.startTexts[2][Language.current], pulseOffset, 48, 3, -1);
					if (GameCanvas.hasSavedLevel) {
						GameText.drawString(g, 1, StringTable.startTexts[3][Language.current], 64, 70, 3, -1);
					}
				} else if (GameCanvas.menuCursor == 1) {
					GameText.drawString(g, 1,StringTable.startTexts[2][Language.current], 64, 48, 3, -1);
					if (GameCanvas.hasSavedLevel) {
						GameText.drawString(g, 2, StringTable.startTexts[3][Language.current], pulseOffset, 70, 3, -1);
					}
				}
			} else {
				g.drawImage(GameCanvas.backButtonImage,128,160,40);
				GameText.drawString(g, 1, StringTable.startTexts[2][Language.current], pulseOffset, 48, 3, -1);
				if (GameCanvas.hasSavedLevel) {
					GameText.drawString(g, 1, StringTable.startTexts[3][Language.current], 64, 70, 3, -1);
				}
			}
		}
	}

	/**
	 * Keypad mode hands the blinking of titleTexts[0] to GameCanvas.drawBlinkingText. Pointer mode
	 * blinks titleTexts[1] and [2] itself: textBlink flips whenever GameCanvas.phase20 is 0, and
	 * both lines are drawn only while it is false.
	 */
	public static void drawTitle(Graphics g) {
		g.drawImage(GameCanvas.backImage,0,0,20);
		if (!GameCanvas.pointerEnabled) {
			GameCanvas.drawBlinkingText( g,
					StringTable.titleTexts[0][Language.current],
					64, 98);
		}
		else {
			if (GameCanvas.phase20 == 0) {
				if (GameCanvas.textBlink)
					GameCanvas.textBlink = false;
				else if (!GameCanvas.textBlink)
					GameCanvas.textBlink = true;
			}
			if (!GameCanvas.textBlink) {
				GameText.drawString(g, 0, StringTable.titleTexts[1][Language.current],
						64, 98, 3, -1);
				GameText.drawString(g, 0,  StringTable.titleTexts[2][Language.current],
						64, 120, 3, -1);
			}
		}
	}

	/**
	 * In keypad mode pulseOffset moves one pixel only on frames where GameCanvas.phase3 is 0 and
	 * bounces between its limits: from 64 it falls for 12 moves to 52, flips, rises for 24 moves
	 * to 76 and flips again. In pointer mode it is pinned to 64, so pointer screens draw their
	 * first row centred.
	 */
	public static void updatePulse() {
		if(!GameCanvas.pointerEnabled){
			pulseStep= 1;
			if (GameCanvas.phase3 == 0) {
				if(pulseDescending){
					pulseOffset+= pulseStep;
					if(pulseOffset>= 76){
						pulseDescending= false;
						return;
					}
				}else{
					pulseOffset-= pulseStep;
					if(pulseOffset<= 52){
						pulseDescending= true;
						return;
					}
				}
			}
		}
		else pulseOffset= 64;
	}

	/**
	 * Animates the shared cherrySprite as several items using the per-item position and speed
	 * arrays. One Sprite is repositioned and painted once per item, so its transform and position
	 * must be set right before each paint.
	 */
	private static void drawFallingItems(Graphics g) {
		// The animation frame advances only on frames where GameCanvas.phase5 is 0, and all items
		// share that frame.
		if(GameCanvas.phase5==0) GameCanvas.cherrySprite.nextFrame();

		// items that left the screen are flagged for respawn
		for (int k = 0; k < 6; k++) {
			// An item counts as gone once its x is left of minus the sprite width or its y passes
			// 160, the bottom edge.
			if (itemX[k] < -GameCanvas.cherrySprite.getWidth() || itemY[k] > 160){
				itemActive[k] = true;
			}
		}
		// respawn at most one flagged item per frame above the top edge
		if ( itemActive[0]) {
			// The else-if chain gives lower indices priority: if items 1 and 4 are both flagged,
			// item 1 respawns now and item 4 on a later frame. Spawn x is itemSpacing times a
			// factor, here 12 * 10 = 120, and y is minus the image height, so the item starts just
			// above the top edge.
			itemX[0] = itemSpacing * 10;
			itemY[0] = -GameCanvas.cherryImage.getHeight();
			itemSpeed[0] = 0;
			itemActive[0]=false;
		}else if (itemActive[1]) {
			itemX[1] = itemSpacing * 3;
			itemY[1] = -GameCanvas.cherryImage.getHeight();
			itemSpeed[1] = -1;
			itemActive[1]=false;
		}else if (itemActive[2]) {
			itemX[2] = itemSpacing * 6;
			itemY[2] = -GameCanvas.cherryImage.getHeight();
			itemSpeed[2] = 1;
			itemActive[2]=false;
		}else if (itemActive[3]) {
			// Shifting by one doubles the spacing, giving x 24.
			itemX[3] = itemSpacing << 1;
			itemY[3] = -GameCanvas.cherryImage.getHeight();
			itemSpeed[3] = 0;
			itemActive[3]=false;
		}else if (itemActive[4]) {
			itemX[4] = itemSpacing * 9;
			itemY[4] = -GameCanvas.cherryImage.getHeight();
			itemSpeed[4] = 1;
			itemActive[4]=false;
		}else if (itemActive[5]) {
			itemX[5] = itemSpacing * 13;
			itemY[5] = -GameCanvas.cherryImage.getHeight();
			itemSpeed[5] = 1;
			itemActive[5]=false;
		}else if (itemActive[6]) {
			itemX[6] = itemSpacing * 15;
			itemY[6] = -GameCanvas.cherryImage.getHeight();
			itemSpeed[6] = -1;
			itemActive[6]=false;
		}

		// Each item moves by its speed every frame: left and down for 1, right and up for -1,
		// still for 0. Item 2 spawned at (72, -h) is at (62, 10-h) ten frames later.
		for (int k = 0; k < 5; k++) {
			itemX[k] -= itemSpeed[k];
			itemY[k] += itemSpeed[k];
			// Even items are drawn with TRANS_MIRROR_ROT90 and odd ones untransformed, so
			// neighbouring items face different ways.
			if(k%2==0) GameCanvas.cherrySprite.setTransform(Sprite.TRANS_MIRROR_ROT90);
			else GameCanvas.cherrySprite.setTransform(Sprite.TRANS_NONE);

			// Position is set after setTransform because changing the transform can move the
			// sprite's top-left corner around its reference pixel.
			GameCanvas.cherrySprite.setPosition(itemX[k], itemY[k]);
			GameCanvas.cherrySprite.paint(g);
		}

	}

}
