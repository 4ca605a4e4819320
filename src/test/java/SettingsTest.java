/*
 * Walks from the main menu through Options into Settings and checks, key by key, the music switch
 * and the volume step held in GameCanvas's static fields. Back must then return to Options.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* Options > Settings: music on/off with left/right or the soft key, volume in four steps */
public class SettingsTest
{
    @Test
    public void musicAndVolume() throws Exception
    {
        Phone.start(true, "en", null);
        Phone.toMainMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.OPTIONS, 5);
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.SETTINGS, 5);
        Phone.press(Phone.RIGHT);
        assertTrue(GameCanvas.musicOn);
        Phone.press(Phone.LEFT);
        assertFalse(GameCanvas.musicOn);
        Phone.press(Phone.SOFT);
        assertTrue("the soft key switches", GameCanvas.musicOn);
        Phone.press(Phone.DOWN);
        // One DOWN takes menuCursor from 0 to 2, and one UP later brings it back to 0.
        assertEquals(2, GameCanvas.menuCursor);
        // Each volumeStep 0 to 3 pairs with a volumeLevel of 25 × (step + 1); e.g. step 2 gives
        // 75. The fourth RIGHT finds the step at 3 and must leave it there.
        int[] levels = { 25, 50, 75, 100 };
        Phone.press(Phone.LEFT);
        assertEquals(0, GameCanvas.volumeStep);
        for (int step = 0; step < 4; step++)
        {
            assertEquals(levels[step], ((Byte) Phone.get(GameCanvas.class, "volumeLevel")).intValue());
            Phone.press(Phone.RIGHT);
        }
        assertEquals("the volume stops at 100", 3, GameCanvas.volumeStep);
        Phone.Spy screen = new Phone.Spy();
        Screens.drawSettings(screen);
        assertTrue(screen.shows("Vol."));
        Phone.press(Phone.UP);
        assertEquals(0, GameCanvas.menuCursor);
        Phone.press(Phone.BACK);
        Phone.waitFor(Phone.OPTIONS, 5);
    }
}
