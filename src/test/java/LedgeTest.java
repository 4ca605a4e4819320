import static org.junit.Assert.assertEquals;

import org.junit.Test;

/* Stage 1-3's ledges: a jump lands on the y-110 ledge, a jump from it on the y-70 ledge; down drops through one
   ledge at a time, to the low ledge and then to the ground */
public class LedgeTest
{
    @Test
    public void landAndDrop() throws Exception
    {
        Phone.start(true, "en", new String[] { "SenshiMemoryCard", "level13" });
        Phone.toMainMenu();
        Phone.toStage();
        int low = 0;
        while (LevelScene.segmentTypeD[low] != 9)
        {
            low++;
        }
        Phone.runTo(12);
        Phone.jump();
        Phone.runTo(21);
        Phone.jump();
        Phone.runTo(32);
        Phone.press(Phone.OK);
        Phone.runTo(low - 2);
        Phone.jumpOnto(111);
        assertEquals("on the low ledge", 111, Phone.feet());
        Phone.runTo(low + 2);
        Phone.jumpOnto(71);
        assertEquals("on the high ledge", 71, Phone.feet());
        Phone.drop();
        Phone.waitForFeet(111);
        Phone.drop();
        Phone.waitForFeet(145);
    }
}
