/*
 * Turns music on at the intro and waits for the menu song to start. It raises the volume in
 * Settings and checks that the same Player keeps playing past 25 seconds, then comes back near its
 * start as it loops. Finally it starts a stage, puts another screen on the display, and checks
 * that the stage pauses and the world song's field is cleared. Players are read from GameCanvas's
 * private static fields by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/* With music on each screen plays its song and loops it; the volume is set on the playing song; hiding the
   application stops the music and pauses the stage. Songs play through the silent sound device of stubs/. */
public class MusicTest
{
    /**
     * Reads a GameCanvas static field by name through Phone.get; these tests take a null result as
     * no song being held.
     */
    static Player song(String name) throws Exception
    {
        return (Player) Phone.get(GameCanvas.class, name);
    }

    @Test
    public void songsPlayLoopAndStop() throws Exception
    {
        Phone.start(true, "en", null);
        Phone.waitFor(Phone.INTRO, 10);
        // Down selects Yes here, the opposite of IntroTest's No.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.STORY, 5);
        assertTrue(GameCanvas.musicOn);
        Phone.waitFor(new Phone.Condition()
        {
            public boolean holds() throws Exception
            {
                return song("mainMenuPlayer") != null && song("mainMenuPlayer").getState() == Player.STARTED;
            }
        }, 10, "the menu song to start");
        final Player menuSong = song("mainMenuPlayer");
        Phone.press(Phone.BACK);
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.MAIN_MENU, 5);
        // Down to Options; the first OK opens Options and the second enters its first row,
        // Settings.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        Phone.press(Phone.OK);
        Phone.waitFor(Phone.SETTINGS, 5);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        // One right on the second Settings row must leave the volume at 75.
        assertEquals(75, ((Byte) Phone.get(GameCanvas.class, "volumeLevel")).intValue());
        // The same Player object is still in the field, so the volume went to the playing song and
        // the song was not replaced.
        assertTrue("the volume is set on the playing song", menuSong == song("mainMenuPlayer"));
        Phone.waitFor(new Phone.Condition()
        {
            public boolean holds()
            {
                // Media time is in microseconds, so 25000000 is 25 seconds. The later drop below 5
                // seconds shows the song restarted instead of ending.
                return menuSong.getMediaTime() > 25000000L;
            }
        }, 40, "the menu song to play on");
        Phone.waitFor(new Phone.Condition()
        {
            public boolean holds()
            {
                return menuSong.getMediaTime() < 5000000L;
            }
        }, 10, "the menu song to loop");
        assertEquals(Player.STARTED, menuSong.getState());
        Phone.press(Phone.BACK);
        Phone.press(Phone.BACK);
        Phone.waitFor(Phone.MAIN_MENU, 5);
        Phone.press(Phone.UP);
        Phone.toMap();
        Phone.press(Phone.OK);
        Phone.waitFor(new Phone.Condition()
        {
            public boolean holds() throws Exception
            {
                return song("world1Player") != null && song("world1Player").getState() == Player.STARTED;
            }
        }, 10, "the world song to start");
        // Making a Form current hides the game's canvas, as switching to another application
        // would.
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).setCurrent(new Form("elsewhere"));
        Phone.waitFor(new Phone.Condition()
        {
            public boolean holds()
            {
                return LevelScene.paused;
            }
        }, 5, "the stage to pause");
        assertNull("the music stopped", song("world1Player"));
    }
}
