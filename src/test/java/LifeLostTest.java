import static org.junit.Assert.assertEquals;

import org.junit.Test;

/* A lost life shows the continues left, takes one and saves it; OK goes back to the map; none left: game over */
public class LifeLostTest
{
    @Test
    public void livesLostUntilGameOver() throws Exception
    {
        Phone.start(true, "en", new String[] { "SenshiContinues", "continues2" });
        Phone.toMainMenu();
        Phone.toMap();
        assertEquals(2, GameCanvas.continuesLeft);
        Phone.fromMap();
        Phone.runTo(100);
        assertEquals(5, LevelScene.playerState);
        Phone.waitForPrompt();
        assertEquals(1, GameCanvas.continuesLeft);
        assertEquals("continues1", Phone.stored("SenshiContinues"));
        Phone.press(Phone.OK);
        Phone.fromMap();
        Phone.waitFor(Phone.GAME_OVER, 60);
        assertEquals(0, GameCanvas.continuesLeft);
    }
}
