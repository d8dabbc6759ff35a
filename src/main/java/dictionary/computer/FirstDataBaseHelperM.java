package dictionary.computer;

import android.content.Context;

import java.util.List;

/** The meaning screen's access to the dictionary database. */
public class FirstDataBaseHelperM extends FirstDataBaseHelper {

    FirstDataBaseHelperM(Context context) {
        super(context);
    }

    /** The entry with this id and word, or one with no word and no meaning when there is none. */
    public SearchResult getAllData(int id, String word) {
        List<SearchResult> results = query(COLUMNS + "WHERE id = ? AND word = ?", String.valueOf(id), word);
        return results.isEmpty() ? new SearchResult(id, null, null, 0) : results.get(0);
    }
}
