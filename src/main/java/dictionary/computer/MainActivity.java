/*
 * Shows the dictionary word list under a search field, with the write panel fragment placed in
 * writeContainer. onCreate opens the database helper and makes sure the database exists before the
 * first search, lists every word, then reruns the search after each edit of the field. The one
 * helper is handed to every adapter and closed in onDestroy.
 */
package dictionary.computer;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The launcher: a search field over the word list, and the write-and-speak panel below it.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Handed to each adapter as its ad gap; the list tests expect ads at rows 10 and 30 but not at
     * row 11.
     */
    private static final int AD_SCROLLING_GAP = 10;
    private FirstDataBaseHelper myDbHelper;
    private RecyclerView rvWords;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        myDbHelper = new FirstDataBaseHelper(this);
        // Must come before the first search: on a fresh install it runs onCreate, which builds the
        // table from the asset.
        myDbHelper.createDataBase();

        rvWords = findViewById(R.id.rvWords);
        rvWords.setLayoutManager(new LinearLayoutManager(this));
        // Empty text matches every word, so the list starts full.
        showSearch("");

        EditText etSearch = findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showSearch(s.toString());
            }
        });

        // Only on a fresh start; after recreation the fragment manager restores the panel, and
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.writeContainer, WriteActivity.newInstance())
                    .commit();
        }
    }

    // The adapter takes its list only in its constructor, so each search sets a new one.
    private void showSearch(String text) {
        rvWords.setAdapter(new FirstRecyclerAdpater(this, myDbHelper.search(text), myDbHelper, AD_SCROLLING_GAP, true));
    }

    @Override
    public void onDestroy() {
        // The helper was made here and lent to the adapters, so it is closed with the activity.
        myDbHelper.close();
        super.onDestroy();
    }
}
