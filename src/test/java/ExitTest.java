/*
 * Seeds a saved stage and a continue count, then opens Exit from the fifth main-menu row. No,
 * chosen by OK without moving, returns to row 4. Yes, chosen after one down, must leave both
 * stores as they were and the emulator's current MIDlet no longer the game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

/* Exit: No returns to the menu; Yes saves the stage and continues and ends the MIDlet */
public class ExitTest
{
    @Test
    public void noThenYes() throws Exception
    {
        Phone.start(true, "en", new String[] { "SenshiMemoryCard", "level13", "SenshiContinues", "continues3" });
        Phone.toMainMenu();
        for (int i = 0; i < 4; i++)
        {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.EXIT, 5);
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.MAIN_MENU, 5);
        assertEquals(4, GameCanvas.menuCursor);
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.EXIT, 5);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        // The half second lets the MIDlet write its stores and end before they and the current
        // MIDlet are read.
        Thread.sleep(500);
        assertEquals("level13", Phone.stored("SenshiMemoryCard"));
        assertEquals("continues3", Phone.stored("SenshiContinues"));
        assertFalse("the MIDlet ended", MIDletBridge.getCurrentMIDlet() instanceof MidletPBSP);
    }
}
