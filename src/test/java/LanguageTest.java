/*
 * Starts with no locale so that the language menu appears. It walks right through all five
 * languages, checking the index and the drawn name of each, then walks back to Spanish and
 * confirms it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* Left/right walk the five languages, OK saves the choice and opens Options in that language */
public class LanguageTest
{
    @Test
    public void walkTheLanguagesAndSaveTheChoice() throws Exception
    {
        Phone.start(true, null, null);
        Phone.waitFor(Phone.LANGUAGE_MENU, 10);
        String[] names = { "English", "Español", "Português BR", "বাংলা", "العربية" };
        for (int language = 0; language < 5; language++)
        {
            assertEquals(language, Language.current);
            Phone.Spy screen = new Phone.Spy();
            Screens.drawLanguageMenu(screen);
            assertTrue(screen.shows(names[language]));
            // The fifth press comes from Arabic, index 4, and must leave the index there.
            Phone.press(Phone.RIGHT);
        }
        assertEquals("the walk stops at the last language", 4, Language.current);
        for (int i = 0; i < 3; i++)
        {
            Phone.press(Phone.LEFT);
        }
        assertEquals(1, Language.current);
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.OPTIONS, 5);
        // The choice is stored under Senshilang as a lowercase unaccented name, and Options is
        // then drawn in Spanish.
        assertEquals("espanol", Phone.stored("Senshilang"));
        Phone.Spy screen = new Phone.Spy();
        Screens.drawOptions(screen);
        assertTrue(screen.shows("Ajustes"));
        assertTrue(screen.shows("Idioma"));
    }
}
