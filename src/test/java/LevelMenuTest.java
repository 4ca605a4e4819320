/*
 * Seeds stage 1-4 and two continues, so the level menu offers both Continue and New game. New game
 * is chosen twice. The warning is answered No the first time, keeping the stage, and Yes the
 * second time, which resets the flags, the index and the continues and empties both stores.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* Continue when a stage is saved, New game with its warning that erases the saved stage and continues */
public class LevelMenuTest
{
    @Test
    public void newGameWarnsThenErases() throws Exception
    {
        Phone.start(true, "en", new String[] { "SenshiMemoryCard", "level14", "SenshiContinues", "continues2" });
        Phone.toMainMenu();
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.LEVEL_MENU, 5);
        Phone.Spy menu = new Phone.Spy();
        Screens.drawLevelMenu(menu);
        assertTrue(menu.shows("Continue"));
        assertTrue(menu.shows("New game"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        assertTrue("New game warns first", GameCanvas.hasSavedGame);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        assertFalse("No keeps the save", GameCanvas.hasSavedGame);
        // level14 is index 3, counting stage 1-1 as index 0.
        assertEquals(3, GameCanvas.levelIndex);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        Phone.press(Phone.UP);
        Phone.press(Phone.OK);
        assertFalse(GameCanvas.hasSavedLevel);
        assertEquals(0, GameCanvas.levelIndex);
        assertEquals(5, GameCanvas.continuesLeft);
        // An empty string, unlike GameOverTest's null, means the store still exists with no record
        // in it.
        assertEquals("", Phone.stored("SenshiMemoryCard"));
        assertEquals("", Phone.stored("SenshiContinues"));
        Phone.press(Phone.BACK);
        Phone.waitFor(Phone.MAIN_MENU, 5);
    }
}
