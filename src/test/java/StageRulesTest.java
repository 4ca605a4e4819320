/*
 * Loads stage 3-1 from a saved "level31" and finds the columns of the spike and of the armoured
 * ninja in segmentTypeF. It jumps the spike, then sets powerLevel by reflection before each shot
 * and reads the armour's state from crateState.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/* Stage 3-1's armoured ninja: a double shot only stuns it, a strong shot breaks it */
public class StageRulesTest
{
    @Test
    public void onlyStrongShotsBreakArmour() throws Exception
    {
        Phone.start(true, "en", new String[] { "SenshiMemoryCard", "level31" });
        Phone.toMainMenu();
        Phone.toStage();
        int spike = 0, armour = 0;
        // Scanning down from column 99 leaves in each variable the lowest column holding type 5 or
        // 11, or 0 if there is none.
        for (int column = 99; column >= 0; column--)
        {
            spike = LevelScene.segmentTypeF[column] == 5 ? column : spike;
            armour = LevelScene.segmentTypeF[column] == 11 ? column : armour;
        }
        Phone.runTo(spike - 2);
        Phone.jump();
        Field power = LevelScene.class.getDeclaredField("powerLevel");
        power.setAccessible(true);
        byte[] armourState = (byte[]) Phone.get(LevelScene.class, "crateState");
        Phone.runTo(armour - 7);
        power.setByte(null, (byte) 2);
        Phone.press(Phone.OK);
        Phone.runTo(armour - 5);
        assertEquals("a double shot stuns", 1, armourState[armour]);
        power.setByte(null, (byte) 3);
        Phone.press(Phone.OK);
        Phone.runTo(armour - 3);
        assertEquals("a strong shot breaks", 3, armourState[armour]);
    }
}
