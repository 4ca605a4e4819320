import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

/* Stage 1-1 scrolls by itself; up jumps, down drops through a ledge, OK throws a star, stars are collected,
   a power-up raises the shot and flashes the banner, an obstacle hurts; the HUD shows health and the pause button;
   a star is thrown while ninja stars leave the screen */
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

        // two ninja stars leave the screen on the frame the ninja throws, the shot count shared with them at 28:
        // the stage is hidden so that this test draws its frame alone
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).setCurrent(new Form("elsewhere"));
        Phone.waitFor(new Phone.Condition()
        {
            public boolean holds()
            {
                return LevelScene.paused;
            }
        }, 5, "the stage to pause");
        LevelScene.paused = false;
        Field count = LevelScene.class.getDeclaredField("bulletCount");
        count.setAccessible(true);
        count.setByte(null, (byte) 28);
        int[] x = (int[]) Phone.get(LevelScene.class, "effectX"), y = (int[]) Phone.get(LevelScene.class, "effectY");
        x[0] = x[1] = 2;
        y[0] = y[1] = 100;
        stars = Phone.stars();
        GameCanvas.firePressed = true;
        LevelScene.renderScene(new Phone.Spy());
        assertEquals("a star thrown", stars - 1, Phone.stars());
    }
}
