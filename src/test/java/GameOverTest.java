/*
 * Starts with one continue left, enters the stage and presses nothing until game over. After the
 * two typed pages it checks that both record stores are gone and that the continues, the stage
 * index and the saved flag are back to a fresh game's values.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* Game over shows two typed pages, then erases the saved stage and continues and shows the title */
public class GameOverTest
{
    @Test
    public void gameOverPagesThenErase() throws Exception
    {
        Phone.start(true, "en", new String[] { "SenshiMemoryCard", "level13", "SenshiContinues", "continues1" });
        Phone.toMainMenu();
        Phone.toMap();
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.GAME_OVER, 60);
        Thread.sleep(500);
        Phone.Spy page = new Phone.Spy();
        Screens.drawGameOver(page);
        assertTrue(page.shows("You"));
        Phone.readTwoPages();
        Thread.sleep(300);
        // This is null, not an empty string: stored returns null only when no store has that name,
        // so the stores must be deleted, not emptied.
        assertNull(Phone.stored("SenshiMemoryCard"));
        assertNull(Phone.stored("SenshiContinues"));
        assertEquals(5, GameCanvas.continuesLeft);
        assertEquals(0, GameCanvas.levelIndex);
        assertFalse(GameCanvas.hasSavedLevel);
    }
}
