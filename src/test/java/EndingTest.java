/*
 * Seeds the save at stage 3-5 and clears it with the automated player. It then follows the
 * stage-clear prompt, the tally and the ending to the title, checking the stored level, the ending
 * text and that right on the map now moves past the first stage.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* After stage 3-5 and its tally, two typed ending pages, then the title; the map's stage choice is unlocked */
public class EndingTest
{
    @Test
    public void clearTheLastStage() throws Exception
    {
        Phone.start(true, "en", new String[] { "SenshiMemoryCard", "level35" });
        Phone.toMainMenu();
        Phone.toMap();
        Phone.clearStage();
        Phone.waitForPrompt();
        assertEquals("levelFinal", Phone.stored("SenshiMemoryCard"));
        Phone.press(Phone.OK);
        Phone.waitForTally();
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.ENDING, 5);
        // The pause lets the first typed page put some words on screen before the Spy draws it.
        Thread.sleep(300);
        Phone.Spy page = new Phone.Spy();
        Screens.drawVictory(page);
        assertTrue(page.shows("The"));
        Phone.readTwoPages();
        assertTrue("the stage choice is unlocked", GameCanvas.finalLevel);
        Phone.press(Phone.OK);
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.LEVEL_MENU, 5);
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.MAP, 5);
        Phone.press(Phone.RIGHT);
        assertEquals(1, GameCanvas.levelIndex);
    }
}
