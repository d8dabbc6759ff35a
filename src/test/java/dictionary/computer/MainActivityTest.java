/*
 * Drives MainActivity under Robolectric: the listed words, narrowing by search, the favourite
 * star, opening an entry, ads in the list and the write panel's speech. Before each test the
 * activity is built, resumed and the main looper idled so the list has laid out. Rows are read
 * through row, which scrolls first so that an off-screen position has a bound view holder.
 */
package dictionary.computer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.rvWords);
        // The first layout is posted to the main looper; without idling the list has no children.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        list.scrollToPosition(position);
        idle();
        // Returns null for a position that is not laid out, hence the scroll and idle first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void search(String text) {
        ((EditText) activity.findViewById(R.id.etSearch)).setText(text);
        // setText runs afterTextChanged, which sets a new adapter; idling lets it lay out.
        idle();
    }

    // Also README's start command: prints what the launcher shows.
    @Test
    public void startShowsWordsAndWritePanel() {
        // Every one of the 42 bundled entries is listed, with no no-match row.
        assertEquals(42, list.getAdapter().getItemCount());
        StringBuilder shown = new StringBuilder("MainActivity shows: search field; words:");
        // Only attached children, the rows on screen, are printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.append(' ').append(text(list.getChildAt(i), R.id.tvWord)).append(text(list.getChildAt(i), R.id.tvFavorite));
        }
        EditText write = activity.findViewById(R.id.etWrite);
        shown.append("; write panel: ").append(write.getHint());
        System.out.println(shown);
        assertEquals("algorithm", text(row(0), R.id.tvWord));
    }

    @Test
    public void typedTextNarrowsTheListAndNoMatchOpensNothing() {
        search("ro");
        // "ro" starts only "router".
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("router", text(row(0), R.id.tvWord));

        search("zz");
        assertEquals(activity.getString(R.string.no_match), text(row(0), R.id.tvWord));
        // Tapping the no-match row must start no activity.
        row(0).findViewById(R.id.tvWord).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void starTogglesTheStoredFavourite() {
        // Tapping the star of "algorithm", the first row, makes it a favourite.
        row(0).findViewById(R.id.tvFavorite).performClick();
        assertEquals(activity.getString(R.string.star_yellow), text(row(0), R.id.tvFavorite));
        // A row that reuses the starred row's view shows its own state.
        for (int position = 1; position < 42; position++) {
            // Every other row, recycled views included, must show the white star.
            assertEquals(activity.getString(R.string.star_white), text(row(position), R.id.tvFavorite));
        }
        // The new search reloads from the database, so yellow here proves the favourite was
        // stored.
        search("algo");
        assertEquals(activity.getString(R.string.star_yellow), text(row(0), R.id.tvFavorite));

        row(0).findViewById(R.id.tvFavorite).performClick();
        assertEquals(activity.getString(R.string.star_white), text(row(0), R.id.tvFavorite));
        search("algo");
        assertEquals(activity.getString(R.string.star_white), text(row(0), R.id.tvFavorite));
    }

    @Test
    public void tappingAWordOpensItsEntryAndRecordsHistory() {
        row(1).findViewById(R.id.tvWord).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FirstMeaningActivity.class.getName(), intent.getComponent().getClassName());
        // Row 1 in word order is "api", whose id is 2.
        assertEquals(2, intent.getIntExtra("id", 0));
        assertEquals("api", intent.getStringExtra("word"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        FirstDataBaseHelper helper = new FirstDataBaseHelper(activity);
        // The tap also records history, so entry 2 now has the highest rank.
        assertEquals(2, helper.query(FirstDataBaseHelper.COLUMNS + "ORDER BY history DESC LIMIT 1").get(0).getId());
        helper.close();
    }

    @Test
    public void rowsAtTheAdGapLoadAdsUntilRow35() {
        // Row 10 is at the ad gap, so its ad view holds the loaded block.
        assertEquals(1, ((ViewGroup) row(10).findViewById(R.id.mAdView)).getChildCount());
        // A row off the gap collapses its ad view to zero height.
        assertEquals(0, row(11).findViewById(R.id.mAdView).getLayoutParams().height);
        // Row 30 reuses the view of a plain row, whose ad view was collapsed.
        ViewGroup ad = row(30).findViewById(R.id.mAdView);
        assertEquals(1, ad.getChildCount());
        // The reused view must get its height back, not stay collapsed.
        assertTrue(ad.getHeight() > 0);
        ViewGroup past35 = row(40).findViewById(R.id.mAdView);
        assertEquals(0, past35.getChildCount());
        // Row 40 lies beyond 35, so it loads no ad and its ad view is zero wide.
        assertEquals(0, past35.getLayoutParams().width);
    }

    @Test
    public void writePanelSpeaksTheTypedText() {
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        // Both locales are made available before init, so both speak buttons work.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        EditText write = activity.findViewById(R.id.etWrite);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shown first so the test can see the speak button hide the keyboard.
        keyboard.showSoftInput(write, 0);

        write.setText("  hello world ");
        activity.findViewById(R.id.btSpeakUS).performClick();
        // The typed text is spoken trimmed.
        assertEquals("hello world", speech.getLastSpokenText());
        assertEquals(Locale.US, speech.getCurrentLanguage());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        write.setText(" ");
        activity.findViewById(R.id.btSpeakUK).performClick();
        // Blank text speaks the write_text string instead.
        assertEquals(activity.getString(R.string.write_text), speech.getLastSpokenText());
        assertEquals(Locale.UK, speech.getCurrentLanguage());

        activity.findViewById(R.id.btSpeakStop).performClick();
        assertTrue(speech.isStopped());
        ViewGroup ad = activity.findViewById(R.id.adView);
        // loadAd sizes the block as the ad size times density; 250 is a medium rectangle at the
        // test display's density of 1.
        assertEquals(250, ad.getChildAt(0).getLayoutParams().height);
    }
}
