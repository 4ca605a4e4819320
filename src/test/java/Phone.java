import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;

/* Starts MidletPBSP in MicroEmulator without a window, as Headless does, and plays it with keys and taps. */
final class Phone
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5, SOFT = -6, BACK = -7;
    static final byte LANGUAGE_MENU = 1, INTRO = 2, MAP = 3, STAGE = 4, STORY = 5, MAIN_MENU = 6, OPTIONS = 7,
            HELP = 8, ABOUT = 9, EXIT = 10, TITLE = 11, SETTINGS = 12, LEVEL_MENU = 13, GAME_OVER = 14, ENDING = 15;
    static GameCanvas canvas;

    /* keypad: the 128x160 phone of stubs/, else MicroEmulator's default (touch) phone; stores: name, value pairs
       put in the record stores before the MIDlet starts, as a previous run would have left them */
    static void start(boolean keypad, String locale, String[] stores) throws Exception
    {
        if (locale != null)
        {
            System.setProperty("microedition.locale", locale);
        }
        new Headless();
        Common emulator = (Common) MIDletBridge.getMicroEmulator();
        ArrayList params = new ArrayList();
        String[] args = { "--rms", "memory", "--appclassloader", "system", "--impl", "RecordStoreOpenCount" };
        for (int i = 0; i < args.length; i++)
        {
            params.add(args[i]);
        }
        if (keypad)
        {
            params.add("--device");
            params.add("org/microemu/device/keypad.xml");
        }
        params.add("MidletPBSP");
        emulator.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
                J2SEDevice.class);
        for (int i = 0; stores != null && i < stores.length; i += 2)
        {
            RecordStore store = RecordStore.openRecordStore(stores[i], true);
            store.addRecord(stores[i + 1].getBytes(), 0, stores[i + 1].length());
            store.closeRecordStore();
        }
        emulator.initMIDlet(true);
        final Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        waitFor(new Condition()
        {
            public boolean holds()
            {
                return display.getCurrent() instanceof GameCanvas;
            }
        }, 10, "the game on the display");
        canvas = (GameCanvas) display.getCurrent();
    }

    /* from the start to the music question, answered No, with the story skipped: the main menu */
    static void toMainMenu() throws Exception
    {
        waitFor(INTRO, 10);
        press(OK);
        press(BACK);
        waitFor(TITLE, 5);
        press(OK);
        waitFor(MAIN_MENU, 5);
    }

    /* from the main menu, through the level menu's first row (New game, or Continue where a stage is saved), to the map */
    static void toMap() throws Exception
    {
        press(OK);
        waitFor(LEVEL_MENU, 5);
        press(OK);
        waitFor(MAP, 5);
        Thread.sleep(300);
    }

    /* from the main menu to the stage, once its opening message is over */
    static void toStage() throws Exception
    {
        toMap();
        fromMap();
    }

    /* OK on the map, then waits for the stage's opening message to end */
    static void fromMap() throws Exception
    {
        waitFor(MAP, 10);
        Thread.sleep(300);
        press(OK);
        waitFor(new Condition()
        {
            public boolean holds()
            {
                return LevelScene.introDone;
            }
        }, 10, "the stage to start");
    }

    /* waits for the tally to count everything into the total */
    static void waitForTally() throws Exception
    {
        waitFor(new Condition()
        {
            public boolean holds()
            {
                return LevelScene.gameFinished;
            }
        }, 30, "the tally to finish");
    }

    /* game over and the ending: OK shows a typed page whole, OK again turns it; after two pages the title shows */
    static void readTwoPages() throws Exception
    {
        press(OK);
        press(OK);
        if (GameCanvas.levelPart != 2)
        {
            throw new AssertionError("the second page");
        }
        press(OK);
        press(OK);
        waitFor(TITLE, 5);
    }

    static void press(int key) throws Exception
    {
        canvas.keyPressed(key);
        Thread.sleep(120);
        canvas.keyReleased(key);
        Thread.sleep(120);
    }

    static void tap(int x, int y) throws Exception
    {
        canvas.pointerPressed(x, y);
        Thread.sleep(60);
        canvas.pointerReleased(x, y);
        Thread.sleep(250);
    }

    static void swipe(int x, int fromY, int toY) throws Exception
    {
        canvas.pointerPressed(x, fromY);
        Thread.sleep(60);
        canvas.pointerDragged(x, toY);
        Thread.sleep(150);
        canvas.pointerReleased(x, toY);
        Thread.sleep(100);
    }

    interface Condition
    {
        boolean holds() throws Exception;
    }

    static void waitFor(Condition condition, int seconds, String what) throws Exception
    {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.holds())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /* waits for the state, then a little more: the game loads a state's pictures just after it enters it */
    static void waitFor(final byte state, int seconds) throws Exception
    {
        waitFor(new Condition()
        {
            public boolean holds()
            {
                return GameCanvas.gameState == state;
            }
        }, seconds, "game state " + state + " (now " + GameCanvas.gameState + ")");
        Thread.sleep(150);
    }

    /* what a record store holds, or null where it does not exist */
    static String stored(String name) throws Exception
    {
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++)
        {
            if (names[i].equals(name))
            {
                RecordStore store = RecordStore.openRecordStore(name, false);
                String value = store.getNumRecords() == 0 ? "" : new String(store.getRecord(1));
                store.closeRecordStore();
                return value;
            }
        }
        return null;
    }

    static Object get(Class owner, String name) throws Exception
    {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static int column() throws Exception
    {
        return (((Integer) get(LevelScene.class, "scrollX")).intValue() + 15) / 16;
    }

    static int stars() throws Exception
    {
        return ((Integer) get(LevelScene.class, "coins")).intValue();
    }

    static int lives() throws Exception
    {
        return ((Byte) get(LevelScene.class, "lives")).intValue();
    }

    /* waits until the ninja's left edge reaches the column */
    static void runTo(final int column) throws Exception
    {
        waitFor(new Condition()
        {
            public boolean holds() throws Exception
            {
                return column() >= column || LevelScene.playerState == 5;
            }
        }, 40, "column " + column);
    }

    /* the colour the phone's screen shows at x, y */
    static int pixel(int x, int y) throws Exception
    {
        Object display = org.microemu.device.DeviceFactory.getDevice().getDeviceDisplay();
        Field context = display.getClass().getDeclaredField("context");
        context.setAccessible(true);
        org.microemu.DisplayComponent screen = ((org.microemu.EmulatorContext) context.get(display)).getDisplayComponent();
        return ((java.awt.image.BufferedImage) ((org.microemu.device.j2se.J2SEMutableImage) screen.getDisplayImage())
                .getImage()).getRGB(x, y) & 0xFFFFFF;
    }

    /* the colour of a picture's top left pixel */
    static int colour(Image image)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /* from the map: starts the stage and plays it as a careful player, until it is cleared or a life is lost */
    static void playStage() throws Exception
    {
        fromMap();
        int shotAt = -1;
        long lastShot = 0;
        long end = System.currentTimeMillis() + 60000;
        while (!LevelScene.levelOver && LevelScene.playerState != 5 && System.currentTimeMillis() < end)
        {
            int column = column();
            byte[] ground = LevelScene.segmentTypeA, lane = LevelScene.segmentTypeF;
            boolean gap = column + 4 < 100 && ground[column + 1] == 0 && ground[column + 2] == 0
                    && ground[column + 3] == 0 && ground[column + 4] == 0;
            if ((gap || column + 2 < 100 && (lane[column + 2] == 12 || lane[column + 2] == 5)) && LevelScene.playerState == 1)
            {
                jump();
            }
            for (int k = column + 3; k <= column + 6 && k < 100; k++)
            {
                if ((lane[k] == 7 || lane[k] == 11) && k != shotAt)
                {
                    shotAt = k;
                    canvas.keyPressed(OK);
                    Thread.sleep(40);
                    canvas.keyReleased(OK);
                }
            }
            int[] x = (int[]) get(LevelScene.class, "enemyX");
            byte[] mode = (byte[]) get(LevelScene.class, "enemyMode");
            int count = ((Byte) get(LevelScene.class, "enemyCount")).intValue();
            for (int i = 0; i < count; i++)
            {
                if (mode[i] != 3 && x[i] > 40 && x[i] < 110 && System.currentTimeMillis() - lastShot > 250)
                {
                    lastShot = System.currentTimeMillis();
                    canvas.keyPressed(OK);
                    Thread.sleep(40);
                    canvas.keyReleased(OK);
                }
            }
            Thread.sleep(5);
        }
    }

    /* plays the stage from the map until it is cleared, trying again from the map after a lost life */
    static void clearStage() throws Exception
    {
        for (int attempt = 0; attempt < 3 && !LevelScene.levelOver; attempt++)
        {
            playStage();
            if (LevelScene.playerState == 5)
            {
                waitForPrompt();
                press(OK);
            }
        }
        if (!LevelScene.levelOver)
        {
            throw new AssertionError("the stage was not cleared");
        }
    }

    /* waits for the OK button after a stage's banner (stage clear or life lost) */
    static void waitForPrompt() throws Exception
    {
        waitFor(new Condition()
        {
            public boolean holds()
            {
                return LevelScene.introTimer == 30;
            }
        }, 10, "the OK prompt");
    }

    /* where the ninja's feet are */
    static int feet() throws Exception
    {
        return ((Integer) get(LevelScene.class, "playerY")).intValue() + GameCanvas.playerSprite.getHeight();
    }

    /* waits until the ninja stands with his feet at y */
    static void waitForFeet(final int y) throws Exception
    {
        waitFor(new Condition()
        {
            public boolean holds() throws Exception
            {
                return Math.abs(feet() - y) <= 1 && LevelScene.playerState == 1;
            }
        }, 5, "feet at " + y);
    }

    /* jumps until the ninja lands with his feet at y: a ledge is caught only by a ninja falling slowly onto it */
    static void jumpOnto(int y) throws Exception
    {
        for (int attempt = 0; attempt < 3 && feet() != y; attempt++)
        {
            jump();
            waitFor(new Condition()
            {
                public boolean holds()
                {
                    return LevelScene.playerState == 1 || LevelScene.playerState == 5;
                }
            }, 5, "the ninja to land");
        }
    }

    /* presses up until the jump starts: the game takes a jump only on a frame where the ninja stands */
    static void jump() throws Exception
    {
        for (int i = 0; i < 20 && LevelScene.playerState != 3; i++)
        {
            canvas.keyPressed(UP);
            Thread.sleep(10);
        }
        canvas.keyReleased(UP);
    }

    /* presses down until the drop starts: like a jump, it is taken on a frame where the ninja stands */
    static void drop() throws Exception
    {
        for (int i = 0; i < 20 && !LevelScene.blockJump; i++)
        {
            canvas.keyPressed(DOWN);
            Thread.sleep(10);
        }
        canvas.keyReleased(DOWN);
    }

    /* a Graphics that keeps the strings a screen draws */
    static final class Spy extends Graphics
    {
        final Vector texts = new Vector();

        public void drawString(String text, int x, int y, int anchor)
        {
            texts.addElement(text);
        }

        public void drawImage(Image image, int x, int y, int anchor)
        {
        }

        public void drawRegion(Image image, int x, int y, int width, int height, int transform, int toX, int toY, int anchor)
        {
        }

        public void setColor(int rgb)
        {
        }

        public void setFont(javax.microedition.lcdui.Font font)
        {
        }

        public void fillRect(int x, int y, int width, int height)
        {
        }

        public void drawRect(int x, int y, int width, int height)
        {
        }

        boolean shows(String text)
        {
            StringBuffer all = new StringBuffer();
            for (int i = 0; i < texts.size(); i++)
            {
                all.append(texts.elementAt(i)).append(' ');
            }
            return all.toString().indexOf(text) >= 0;
        }
    }
}
