/*
 * Moves the cursor to each of the five rows in turn, pressing down or up as needed. It opens that
 * row's screen, backs out and checks the cursor is restored to the same row. A final down on the
 * last row must not move the cursor.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/* Play, Options, Help, About, Exit chosen with up/down and OK; back from each returns to its row */
public class MainMenuTest
{
    @Test
    public void everyRowOpensItsScreen() throws Exception
    {
        Phone.start(true, "en", null);
        Phone.toMainMenu();
        // Indexed by row, so screens[row] is the state OK must open from that row.
        byte[] screens = { Phone.LEVEL_MENU, Phone.OPTIONS, Phone.HELP, Phone.ABOUT, Phone.EXIT };
        for (int row = 0; row < 5; row++)
        {
            while (GameCanvas.menuCursor < row)
            {
                Phone.press(Phone.DOWN);
            }
            while (GameCanvas.menuCursor > row)
            {
                Phone.press(Phone.UP);
            }
            Phone.press(Phone.OK);
            Phone.waitFor(screens[row], 5);
            Phone.press(Phone.BACK);
            Phone.waitFor(Phone.MAIN_MENU, 5);
            assertEquals(row, GameCanvas.menuCursor);
        }
        Phone.press(Phone.DOWN);
        assertEquals("the cursor stops at Exit", 4, GameCanvas.menuCursor);
    }
}
