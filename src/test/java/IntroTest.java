/*
 * Answers the music question with No and checks that the first story page is typed out gradually
 * until OK completes it. A second OK turns to page two, which shows as levelPart 2. Back skips the
 * rest of the story, and OK on the title opens the main menu, whose Play and Exit entries are
 * checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* The music question, three typed story pages (OK shows all, then the next; back skips), the title, the menu */
public class IntroTest
{
    @Test
    public void musicQuestionStoryTitleAndMenu() throws Exception
    {
        Phone.start(true, "en", null);
        Phone.waitFor(Phone.INTRO, 10);
        Phone.Spy question = new Phone.Spy();
        Screens.drawIntro(question);
        assertTrue(question.shows("Play with music?"));
        assertEquals("No is offered first", 1, GameCanvas.menuCursor);
        // Down then up brings the cursor back to No before OK, so musicOn must stay false.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.UP);
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.STORY, 5);
        assertFalse(GameCanvas.musicOn);
        String page = StringTable.storyTexts[0][0];
        // Read right after the state change, so fewer characters than the page holds have been
        // typed.
        assertTrue("the page is typed out", GameCanvas.typeProgress < page.length());
        Phone.press(Phone.OK);
        assertTrue("OK shows the whole page", GameCanvas.typeProgress >= page.length());
        Phone.Spy story = new Phone.Spy();
        Screens.drawStory(story);
        assertTrue(story.shows(page));
        Phone.press(Phone.OK);
        assertEquals(2, GameCanvas.levelPart);
        Phone.press(Phone.BACK);
        Phone.waitFor(Phone.TITLE, 5);
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.MAIN_MENU, 5);
        Phone.Spy menu = new Phone.Spy();
        Screens.drawMainMenu(menu);
        assertTrue(menu.shows("Play"));
        assertTrue(menu.shows("Exit"));
    }
}
