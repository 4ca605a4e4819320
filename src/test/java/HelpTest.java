/*
 * Opens Help from the third main-menu row, where the menu cursor holds the page number starting at
 * 0. Right and left turn pages, and there is no page past the third. Back must put the cursor on
 * the Help row again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* Three help pages turned with left/right; page two explains the keys on a keypad phone */
public class HelpTest
{
    @Test
    public void threePages() throws Exception
    {
        Phone.start(true, "en", null);
        Phone.toMainMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.HELP, 5);
        assertEquals(0, GameCanvas.menuCursor);
        Phone.press(Phone.RIGHT);
        assertEquals(1, GameCanvas.menuCursor);
        Phone.Spy page = new Phone.Spy();
        Screens.drawHelp(page);
        assertTrue(page.shows(StringTable.helpTexts[4][0]));
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        // From page 1, two rights would reach page 3 if it existed; the cursor must stay at 2.
        assertEquals("three pages", 2, GameCanvas.menuCursor);
        Phone.press(Phone.LEFT);
        assertEquals(1, GameCanvas.menuCursor);
        Phone.press(Phone.BACK);
        Phone.waitFor(Phone.MAIN_MENU, 5);
        assertEquals(2, GameCanvas.menuCursor);
    }
}
