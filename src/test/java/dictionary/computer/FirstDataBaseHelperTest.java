/*
 * Checks the dictionary helper on the bundled data under Robolectric. It tests that a favourite
 * survives closing and reopening, that updateHistory ranks the latest opened entry highest, and
 * that search matches word starts with case ignored. Each test gets a helper whose database is
 * already created, and closes it afterwards.
 */
package dictionary.computer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirstDataBaseHelperTest {
    /**
     * JUnit makes a new instance for each test, so each test opens its own helper.
     */
    private FirstDataBaseHelper helper = open();

    private static FirstDataBaseHelper open() {
        FirstDataBaseHelper helper = new FirstDataBaseHelper(RuntimeEnvironment.getApplication());
        helper.createDataBase();
        return helper;
    }

    @After
    public void close() {
        helper.close();
    }

    /**
     * Reads the column directly, since SearchResult carries no history; the id must exist, as
     * moveToFirst's result is not checked.
     */
    private int history(int id) {
        try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT history FROM dictionary WHERE id = ?",
                new String[]{String.valueOf(id)})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void favouriteIsStoredAndKeptWhenTheDatabaseIsCreatedAgain() {
        // The result is the changed-row count: 1 for the existing id 5, 0 for an absent id 999.
        assertEquals(1, helper.updateFavorite(5, (byte) 1));
        assertEquals(0, helper.updateFavorite(999, (byte) 1));
        helper.close();

        // Calling createDataBase on an existing database must keep the favourite; entry 5 is the
        // first match for "bit".
        helper = open();
        assertEquals(1, helper.search("bit").get(0).getFavorite());
        assertEquals(1, helper.updateFavorite(5, (byte) 0));
        assertEquals(0, helper.search("bit").get(0).getFavorite());
    }

    @Test
    public void historyRanksTheLatestOpenedHighest() {
        helper.updateHistory(7);
        helper.updateHistory(3);
        // Each call sets MAX(history) + 1, so 3 ends above 7, and 7 above the untouched 1.
        assertTrue(history(3) > history(7));
        assertTrue(history(7) > history(1));
    }

    @Test
    public void searchFindsWordsThatStartWithTheText() {
        assertEquals(42, helper.search("").size());
        List<String> words = new ArrayList<>();
        for (SearchResult result : helper.search("Fi")) {
            words.add(result.getWord());
        }
        assertEquals(List.of("file", "firewall", "firmware"), words);

        // "ware" is inside "firmware" but not at its start, so nothing matches and only the
        // no-match row comes back.
        List<SearchResult> none = helper.search("ware");
        assertEquals(1, none.size());
        assertEquals(-1, none.get(0).getFavorite());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_match), none.get(0).getWord());
    }
}
