import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* Job 7: stage 1-1 scrolls by itself; up jumps, down drops through a ledge, OK throws a star, stars are collected,
   a power-up raises the shot and flashes the banner, an obstacle hurts; the HUD shows health and the pause button */
public class PlayStageTest
{
    @Test
    public void playStageOne() throws Exception
    {
        Phone.start(true, "en", null);
        Phone.toMainMenu();
        Phone.toStage();
        assertEquals("health bar full", 0x00FF00, Phone.pixel(18, 6));
        assertEquals("pause button", Phone.colour(GameCanvas.pauseButtonImage), Phone.pixel(124, 156));
        int stars = Phone.stars();
        Phone.runTo(12);
        assertEquals("three stars picked up", stars + 3, Phone.stars());
        Phone.jump();
        assertEquals(3, LevelScene.playerState);
        Phone.runTo(17);
        assertEquals("jumped over the obstacle", 5, Phone.lives());
        Phone.runTo(25);
        Phone.jumpOnto(111);
        assertEquals("landed on the ledge", 111, Phone.feet());
        Phone.drop();
        Phone.waitForFeet(145);
        stars = Phone.stars();
        Phone.press(Phone.OK);
        assertEquals("a star thrown", stars - 1, Phone.stars());
        Phone.runTo(43);
        assertTrue("the obstacle hurts", Phone.lives() < 5);
        Phone.runTo(47);
        Phone.jump();
        Phone.waitFor(new Phone.Condition()
        {
            public boolean holds() throws Exception
            {
                return ((Byte) Phone.get(LevelScene.class, "powerLevel")).intValue() == 2;
            }
        }, 15, "the power-up: double shot");
        assertTrue("the banner flashes", GameCanvas.thunderSprite.isVisible());
        assertTrue(LevelScene.playerState != 5);
    }
}
