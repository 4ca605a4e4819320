/*
 * Starts with a pointer and taps fixed screen points through the intro, story, title, main menu,
 * help, level menu and map into stage 1-1. It then checks swipe, tap and the pause button against
 * the same state the key-driven tests read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* On a phone with a pointer every screen's tap areas do what its keys do */
public class TouchTest
{
    @Test
    public void playByTouch() throws Exception
    {
        Phone.start(false, "en", null);
        assertTrue(GameCanvas.pointerEnabled);
        Phone.waitFor(Phone.INTRO, 10);
        Phone.tap(64, 70);
        Phone.waitFor(Phone.STORY, 5);
        // The tap at y 70 on the intro chose No, so music is off.
        assertEquals("the No row", false, GameCanvas.musicOn);
        Phone.tap(64, 40);
        // One tap on a story page must set typeProgress to at least the first page's length rather
        // than let it keep typing.
        assertTrue("a tap shows the whole page", GameCanvas.typeProgress >= StringTable.storyTexts[0][0].length());
        Phone.tap(120, 150);
        Phone.waitFor(Phone.TITLE, 5);
        Phone.tap(64, 40);
        Phone.waitFor(Phone.MAIN_MENU, 5);
        Phone.tap(64, 92);
        Phone.waitFor(Phone.HELP, 5);
        Phone.tap(110, 60);
        assertEquals(1, GameCanvas.menuCursor);
        Phone.Spy page = new Phone.Spy();
        Screens.drawHelp(page);
        assertTrue("page two explains touch", page.shows(StringTable.helpTexts[6][0]));
        Phone.tap(120, 150);
        Phone.waitFor(Phone.MAIN_MENU, 5);
        Phone.tap(64, 48);
        Phone.waitFor(Phone.LEVEL_MENU, 5);
        Phone.tap(64, 48);
        Phone.waitFor(Phone.MAP, 5);
        Thread.sleep(300);
        // A tap at the lower left of the map starts the stage.
        Phone.tap(5, 155);
        Phone.waitFor(Phone.STAGE, 5);
        Phone.runTo(3);
        // The swipe is retried up to ten times until playerState reaches 3, the jumping state.
        for (int i = 0; i < 10 && LevelScene.playerState != 3; i++)
        {
            Phone.swipe(64, 100, 60);
        }
        assertEquals("a swipe up jumps", 3, LevelScene.playerState);
        Phone.runTo(11);
        int stars = Phone.stars();
        Phone.tap(64, 100);
        assertEquals("a tap throws a star", stars - 1, Phone.stars());
        // The top-right corner is the pause button; the tap at (64, 50) then chooses Resume.
        Phone.tap(124, 4);
        assertTrue("the pause button", LevelScene.paused);
        Phone.tap(64, 50);
        assertTrue("Resume", !LevelScene.paused);
    }
}
