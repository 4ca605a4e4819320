/*
 * Drives GameCanvas.loadLevel, GameCanvas.loadContinues and LevelScene.advanceLevel through the
 * stores "SenshiMemoryCard" and "SenshiContinues", writing each input with store and reading the
 * result from GameCanvas's static fields. The checks share that static state, so their order
 * matters: loadLevel's cases first, then loadContinues', then advanceLevel's, which starts from
 * finalLevel set back to false.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/* What loadLevel and loadContinues accept from the record stores, and the stage advanceLevel saves for each stage */
public class RecordStoreRulesTest
{
    /**
     * Leaves value as the only record the game reads: a new store gets it added as record 1, and
     * an existing one has record 1 overwritten. The byte count is value.length(), so the values
     * here are plain ASCII names.
     */
    static void store(String name, String value) throws Exception
    {
        RecordStore store = RecordStore.openRecordStore(name, true);
        if (store.getNumRecords() == 0)
        {
            store.addRecord(value.getBytes(), 0, value.length());
        }
        else
        {
            store.setRecord(1, value.getBytes(), 0, value.length());
        }
        store.closeRecordStore();
    }

    @Test
    public void savedValues() throws Exception
    {
        Phone.start(true, "en", null);
        Phone.toMainMenu();
        String[] stages = { "level11", "level12", "level13", "level14", "level15", "level21", "level22", "level23",
                "level24", "level25", "level31", "level32", "level33", "level34", "level35" };
        // Starts at 1 because "level11" is checked below as no saved stage; every other name must
        // give its position in stages, e.g. "level23" gives 7.
        for (int index = 1; index < 15; index++)
        {
            store("SenshiMemoryCard", stages[index]);
            GameCanvas.loadLevel();
            assertEquals(stages[index], index, GameCanvas.levelIndex);
            assertTrue(GameCanvas.hasSavedLevel);
        }
        // Both the first stage and an unreadable "error" count as no save and reset the index from
        // 9 to 0.
        String[] empty = { "level11", "error" };
        for (int i = 0; i < empty.length; i++)
        {
            GameCanvas.levelIndex = 9;
            store("SenshiMemoryCard", empty[i]);
            GameCanvas.loadLevel();
            assertFalse(GameCanvas.hasSavedLevel);
            assertEquals("'" + empty[i] + "' starts at 1-1", 0, GameCanvas.levelIndex);
        }
        // A well-formed but unknown name such as "level99" clears hasSavedLevel yet keeps the 9
        // set just before.
        GameCanvas.levelIndex = 9;
        store("SenshiMemoryCard", "level99");
        GameCanvas.loadLevel();
        assertFalse(GameCanvas.hasSavedLevel);
        assertEquals("an unknown stage leaves the index", 9, GameCanvas.levelIndex);
        // Starting from 2 shows that "levelFinal" sets the continues to 5 while resetting the
        // index to 0.
        GameCanvas.continuesLeft = 2;
        store("SenshiMemoryCard", "levelFinal");
        GameCanvas.loadLevel();
        assertTrue(GameCanvas.finalLevel);
        assertEquals(0, GameCanvas.levelIndex);
        assertEquals(5, GameCanvas.continuesLeft);

        // Counts 1 to 10 are read as stored; the loop ends with 10 in place, which the next case
        // expects to stay.
        for (int continues = 1; continues <= 10; continues++)
        {
            store("SenshiContinues", "continues" + continues);
            GameCanvas.loadContinues();
            assertEquals(continues, GameCanvas.continuesLeft);
        }
        store("SenshiContinues", "continues11");
        GameCanvas.loadContinues();
        assertEquals("an unknown count leaves the continues", 10, GameCanvas.continuesLeft);
        // An unreadable count gives 5, while "continues11" above left 10.
        store("SenshiContinues", "error");
        GameCanvas.loadContinues();
        assertEquals(5, GameCanvas.continuesLeft);

        GameCanvas.finalLevel = false;
        // Indexes 0 to 13 each save the following stage's name; index 14, stage 3-5, saves
        // "levelFinal" and sets finalLevel.
        for (byte index = 0; index < 15; index++)
        {
            GameCanvas.levelIndex = index;
            LevelScene.advanceLevel();
            assertEquals(index < 14 ? stages[index + 1] : "levelFinal", Phone.stored("SenshiMemoryCard"));
            assertEquals("advanceLevel keeps the index", index, GameCanvas.levelIndex);
        }
        assertTrue(GameCanvas.finalLevel);
    }
}
