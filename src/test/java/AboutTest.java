/*
 * Opens About from the fourth main-menu row and checks the first credit line through a Spy. It
 * then leaves the screen once with OK and once with back, each time landing on the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* The credits screen; OK or back returns to the main menu */
public class AboutTest
{
    @Test
    public void creditsAndBack() throws Exception
    {
        Phone.start(true, "en", null);
        Phone.toMainMenu();
        for (int i = 0; i < 3; i++)
        {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.ABOUT, 5);
        Phone.Spy screen = new Phone.Spy();
        Screens.drawCredits(screen);
        assertTrue(screen.shows(StringTable.aboutTexts[0][0]));
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.MAIN_MENU, 5);
        // The cursor is still on row 3 after returning, so the next OK reopens About without any
        // key to move it.
        assertEquals(3, GameCanvas.menuCursor);
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.ABOUT, 5);
        Phone.press(Phone.BACK);
        Phone.waitFor(Phone.MAIN_MENU, 5);
    }
}
