/*
 * For each star count, tally sets the stars left, clears the bonus, total and finished flag, then
 * renders frames until gameFinished or 30 seconds pass. ranks checks the rank and continue lines
 * the spy recorded.
 */
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/* The tally counts the stars left into the total (125 each) and ranks it: F under 3000, then E, D, C, B, A from
   15000; over 9000 it announces an extra continue */
public class TallyTest
{
    static Phone.Spy tally(int stars) throws Exception
    {
        Field coins = LevelScene.class.getDeclaredField("coins");
        coins.setAccessible(true);
        coins.setInt(null, stars);
        Field bonus = LevelScene.class.getDeclaredField("bonusScore");
        bonus.setAccessible(true);
        bonus.setInt(null, 0);
        LevelScene.totalGrade = 0;
        LevelScene.gameFinished = false;
        Phone.Spy screen = new Phone.Spy();
        long end = System.currentTimeMillis() + 30000;
        while (!LevelScene.gameFinished && System.currentTimeMillis() < end)
        {
            LevelScene.renderScene(screen);
            Thread.sleep(5);
        }
        // Four more frames after gameFinished are drawn so that the finished tally screen is
        // recorded.
        for (int frame = 0; frame < 4; frame++)
        {
            LevelScene.renderScene(screen);
        }
        return screen;
    }

    @Test
    public void ranks() throws Exception
    {
        Phone.start(true, "en", null);
        Phone.toMainMenu();
        // A blank 16×16 tileImage, with initialized and showingResults set, lets renderScene draw
        // the tally without playing a stage.
        GameCanvas.tileImage = Image.createImage(16, 16);
        LevelScene.initialized = true;
        LevelScene.showingResults = true;
        // Counts sit in pairs on either side of each rank boundary at 125 points a star: 23 gives
        // 2875, under 3000, so F, and 24 gives 3000, E; 72 gives exactly 9000, no extra continue,
        // while 73 gives 9125; 120 gives 15000, A.
        int[] stars = { 23, 24, 47, 48, 72, 73, 95, 96, 119, 120 };
        String[] ranks = { "F", "E", "E", "D", "C", "C", "C", "B", "B", "A" };
        for (int i = 0; i < stars.length; i++)
        {
            Phone.Spy screen = tally(stars[i]);
            assertTrue(stars[i] + " stars: rank " + ranks[i], screen.shows("Rank: " + ranks[i]));
            assertTrue(stars[i] + " stars: extra continue only over 9000",
                    screen.shows("Extra continue!") == stars[i] * 125 > 9000);
        }
    }
}
