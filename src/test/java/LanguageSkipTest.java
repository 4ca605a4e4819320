import static org.junit.Assert.assertEquals;

import org.junit.Test;

/* The language menu's skip rules when the fonts did not load */
public class LanguageSkipTest
{
    /* the menu's skip rules when the fonts did not load: Bengali is passed over */
    @Test
    public void bengaliIsSkippedWithoutItsFont() throws Exception
    {
        Phone.start(true, null, null);
        Phone.waitFor(Phone.LANGUAGE_MENU, 10);
        GameText.fontLoaded = false;
        GameText.bengaliSupported = true;
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        assertEquals("right from Portuguese passes Bengali", 4, Language.current);
        Phone.press(Phone.LEFT);
        assertEquals("left from Arabic passes Bengali", 2, Language.current);
        GameText.bengaliSupported = false;
        Phone.press(Phone.RIGHT);
        assertEquals("without Bengali right stays on Portuguese", 2, Language.current);
    }
}
