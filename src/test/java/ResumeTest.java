/*
 * Starts the game with stores already holding Spanish, stage 2-3 and three continues. It then
 * walks through the intro, main menu, level menu and map into the stage, checking at each step
 * that a saved value was applied.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* At the next start the saved language, stage and continues are read back; Continue plays the saved stage */
public class ResumeTest
{
    @Test
    public void savedGameComesBack() throws Exception
    {
        Phone.start(true, "en", new String[] { "Senshilang", "espanol", "SenshiMemoryCard", "level23",
                "SenshiContinues", "continues3" });
        Phone.waitFor(Phone.INTRO, 10);
        assertEquals(1, Language.current);
        Phone.Spy question = new Phone.Spy();
        Screens.drawIntro(question);
        assertTrue(question.shows("¿Con música?"));
        Phone.toMainMenu();
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.LEVEL_MENU, 5);
        Phone.Spy menu = new Phone.Spy();
        Screens.drawLevelMenu(menu);
        assertTrue(menu.shows("Continuar"));
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.MAP, 5);
        Thread.sleep(300);
        assertEquals("Fase 2-3", LevelLoader.stageName);
        assertEquals(3, GameCanvas.continuesLeft);
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.STAGE, 5);
        // Stage 2-3 is index 7, five stages per world: (2 - 1) × 5 + (3 - 1).
        assertEquals(7, GameCanvas.levelIndex);
        Phone.runTo(2);
        // Row 2 of WorldTwo's stages is read as stage 2-3; its first string holds one hex digit
        // per column, each compared with segmentTypeA over the first 100 columns.
        String ground = ((String[][]) Phone.get(WorldTwo.class, "stages"))[2][0];
        for (int column = 0; column < 100; column++)
        {
            assertEquals("stage 2-3's ground", Character.digit(ground.charAt(column), 16), LevelScene.segmentTypeA[column]);
        }
    }
}
