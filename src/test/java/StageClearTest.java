import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* Stage 2-2, its three jumping ninjas passed, cleared saves stage 2-3; OK shows the tally, counted into the
   total with a rank, over 9000 giving a saved continue; OK opens the next stage's map */
public class StageClearTest
{
    @Test
    public void clearStageTwoTwo() throws Exception
    {
        Phone.start(true, "en", new String[] { "SenshiMemoryCard", "level22" });
        Phone.toMainMenu();
        Phone.toMap();
        Phone.clearStage();
        int last = ((Byte) Phone.get(LevelScene.class, "enemyCount")).intValue() - 1;
        assertTrue("the last jumping ninja came on", ((int[]) Phone.get(LevelScene.class, "enemyX"))[last] < 128);
        Phone.waitForPrompt();
        assertEquals("the next stage is saved", "level23", Phone.stored("SenshiMemoryCard"));
        assertEquals(6, GameCanvas.levelIndex);
        assertTrue(GameCanvas.hasSavedLevel);
        java.lang.reflect.Field stars = LevelScene.class.getDeclaredField("coins");
        stars.setAccessible(true);
        stars.setInt(null, 80);
        Phone.press(Phone.OK);
        assertTrue("the tally", LevelScene.showingResults);
        Phone.waitForTally();
        assertTrue(LevelScene.totalGrade >= 10000);
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.MAP, 5);
        assertEquals("a continue for over 9000", 6, GameCanvas.continuesLeft);
        assertEquals("continues6", Phone.stored("SenshiContinues"));
        assertEquals(7, GameCanvas.levelIndex);
        Thread.sleep(300);
        assertEquals("Stage 2-3", LevelLoader.stageName);
    }
}
