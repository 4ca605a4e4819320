/*
 * Starts a stage from a fresh game, runs a few columns and pauses with back. While paused the
 * stage must not scroll; OK resumes it. From the pause menu's second row, music is toggled on and
 * then off. Quit on the fourth row asks a question: No keeps the stage paused, and Yes returns to
 * the main menu unpaused.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* Back pauses the stage: Resume, Music on/off, Quit with Are you sure? No / Yes (main menu) */
public class PauseTest
{
    @Test
    public void pauseMenu() throws Exception
    {
        Phone.start(true, "en", null);
        Phone.toMainMenu();
        Phone.toMap();
        Phone.press(Phone.OK);
        Phone.runTo(3);
        Phone.press(Phone.BACK);
        assertTrue(LevelScene.paused);
        // column() is the scroll position in 16-pixel columns, rounded up, so an unchanged value
        // means the stage did not scroll.
        int column = Phone.column();
        Thread.sleep(500);
        assertEquals("the stage stands still", column, Phone.column());
        Phone.press(Phone.OK);
        assertFalse("Resume", LevelScene.paused);
        Phone.press(Phone.BACK);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        assertTrue("Music on", GameCanvas.musicOn);
        // The Music row is still selected, so a second OK switches music off again.
        Phone.press(Phone.OK);
        assertFalse("Music off", GameCanvas.musicOn);
        Phone.press(Phone.DOWN);
        assertEquals("the entry after Music is Quit", 3, GameCanvas.menuCursor);
        Phone.press(Phone.OK);
        assertTrue(GameCanvas.confirmQuit);
        Phone.press(Phone.OK);
        assertFalse("No goes back", GameCanvas.confirmQuit);
        assertTrue(LevelScene.paused);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.MAIN_MENU, 5);
        assertFalse(LevelScene.paused);
    }
}
