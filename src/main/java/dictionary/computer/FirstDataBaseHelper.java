package dictionary.computer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The dictionary database: the table dictionary (id, word, meaning, favorite, history), made on
 * first use from the SQL shipped in assets/dictionary.sql. history is the rank of the latest
 * opening, the highest being the most recent.
 */
public class FirstDataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "dictionary.db";
    private static final String DATA_FILE = "dictionary.sql";
    static final String COLUMNS = "SELECT id, word, meaning, favorite FROM dictionary ";
    private final Context mContext;

    FirstDataBaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    // Creates the database from the shipped data when it does not exist yet; an existing one is
    // kept with its favourites and history.
    public void createDataBase() {
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql;
        try (InputStream in = mContext.getAssets().open(DATA_FILE)) {
            sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + DATA_FILE, e);
        }
        for (String statement : sql.split(";\n")) {
            if (!statement.trim().isEmpty()) {
                db.execSQL(statement);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Returns the number of rows changed. */
    public int updateFavorite(int id, byte favorite) {
        ContentValues values = new ContentValues();
        values.put("favorite", favorite);
        return getWritableDatabase().update("dictionary", values, "id = ?", new String[]{String.valueOf(id)});
    }

    public void updateHistory(int id) {
        getWritableDatabase().execSQL("UPDATE dictionary SET history = (SELECT MAX(history) FROM dictionary) + 1 WHERE id = ?",
                new Object[]{id});
    }

    /**
     * The entries whose word starts with text, ignoring case, all when text is empty, ordered by
     * word; when none matches, one row that says so with favorite -1.
     */
    public List<SearchResult> search(String text) {
        List<SearchResult> results = query(COLUMNS + "WHERE instr(lower(word), lower(?)) = 1 ORDER BY word COLLATE NOCASE", text);
        if (results.isEmpty()) {
            results.add(new SearchResult(0, mContext.getString(R.string.no_match), "", -1));
        }
        return results;
    }

    List<SearchResult> query(String sql, String... args) {
        List<SearchResult> results = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                results.add(new SearchResult(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
            }
        }
        return results;
    }
}
