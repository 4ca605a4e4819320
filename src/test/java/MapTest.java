/*
 * Seeds the won game, so the level menu offers Choose stage, and opens the map. It checks the
 * names for stage 1-1, the scroll-in, the blinking marker and the continues line, then walks right
 * to the last stage and left to stage 2-2 and starts that stage.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* The map names world, area, stage and continues, scrolls in with a blinking marker, OK starts the stage;
   after the game is won (levelFinal saved) left/right choose any stage */
public class MapTest
{
    @Test
    public void mapNamesTheStageAndChoosesAfterTheWin() throws Exception
    {
        Phone.start(true, "en", new String[] { "SenshiMemoryCard", "levelFinal" });
        Phone.toMainMenu();
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.LEVEL_MENU, 5);
        Phone.Spy menu = new Phone.Spy();
        Screens.drawLevelMenu(menu);
        assertTrue(menu.shows("Choose stage"));
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.MAP, 5);
        Thread.sleep(2500);
        assertEquals("Moon Forest", LevelLoader.worldName);
        assertEquals("", LevelLoader.areaName);
        assertEquals("Stage 1-1", LevelLoader.stageName);
        // The scroll must reach within 4 pixels of 64 plus half the map image's width; for a
        // 200-pixel-wide image that is at least 160.
        assertTrue("the map scrolled in", LevelLoader.scrollX >= 64 + (GameCanvas.mapImage.getWidth() >> 1) - 4);
        boolean hidden = LevelLoader.markerHidden;
        // Captures the marker's current visibility and waits up to two seconds for it to flip,
        // which proves it blinks.
        Phone.waitFor(new Phone.Condition()
        {
            public boolean holds()
            {
                return LevelLoader.markerHidden != hidden;
            }
        }, 2, "the marker to blink");
        Phone.Spy map = new Phone.Spy();
        Phone.canvas.paint(map);
        assertTrue(map.shows("Continues: 5"));
        for (int i = 0; i < 20; i++)
        {
            Phone.press(Phone.RIGHT);
        }
        // Twenty presses overshoot the fifteen stages, index 0 to 14, so the index must stop at
        // 14.
        assertEquals("right stops at the last stage", 14, GameCanvas.levelIndex);
        // The short sleep lets the names catch up with the new index before they are read.
        Thread.sleep(200);
        assertEquals("Dark Fortress", LevelLoader.worldName);
        assertEquals("HIMATSU", LevelLoader.areaName);
        assertEquals("Stage 3-5", LevelLoader.stageName);
        for (int i = 0; i < 8; i++)
        {
            // Eight lefts from index 14 reach 6, which is stage 2-2 at five stages per world.
            Phone.press(Phone.LEFT);
        }
        Thread.sleep(200);
        assertEquals("Sand Road", LevelLoader.worldName);
        assertEquals("Stage 2-2", LevelLoader.stageName);
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.STAGE, 5);
        assertEquals(6, GameCanvas.levelIndex);
    }
}
