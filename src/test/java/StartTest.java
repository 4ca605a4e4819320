import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* The host starts MidletPBSP; the splash (logo on white) shows about two seconds, then the language menu
   (no locale) */
public class StartTest
{
    @Test
    public void splashThenLanguageMenuWhenTheLocaleIsUnknown() throws Exception
    {
        long started = System.currentTimeMillis();
        Phone.start(true, null, null);
        Thread.sleep(700);
        assertEquals(0, GameCanvas.gameState);
        assertEquals("the splash is white", 0xFFFFFF, Phone.pixel(2, 2));
        Phone.waitFor(Phone.LANGUAGE_MENU, 10);
        assertTrue("the splash shows about two seconds", System.currentTimeMillis() - started >= 1800);
        Thread.sleep(500);
        assertEquals("the language menu stays up", Phone.LANGUAGE_MENU, GameCanvas.gameState);
        Phone.Spy screen = new Phone.Spy();
        Screens.drawLanguageMenu(screen);
        assertTrue(screen.shows("English"));
        assertTrue(GameCanvas.imagesLoaded);
    }
}
