/*
 * Opens FirstMeaningActivity under Robolectric with the id and word extras that the list passes,
 * then checks what it shows, what its speech buttons say and in which locale, the share chooser,
 * and which ad fills the ad row. Speech is read from the last TextToSpeech engine made, and ad
 * failures are forced per ad unit through AdView.setNoFill.
 */
package dictionary.computer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FirstMeaningActivityTest {
    /**
     * All six speaking buttons, for the word and for the meaning; an engine init failure must hide
     * every one.
     */
    private static final int[] SPEECH_BUTTONS = {R.id.btSpeakUS, R.id.btSpeakUK, R.id.btSpeakStop,
            R.id.btSpeakUSMeaning, R.id.btSpeakUKMeaning, R.id.btSpeakStopMeaning};

    @After
    public void fillEveryAdUnit() {
        // The no-fill set is static, so units marked in one test would keep failing in the tests
        // after it.
        AdView.setNoFill(null);
    }

    // Opens the entry as the list does: with the id and word extras.
    private FirstMeaningActivity open(int id, String word) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirstMeaningActivity.class)
                .putExtra("id", id).putExtra("word", word);
        // setup() runs create, start and resume, so the fields are filled when the activity is
        // returned.
        return Robolectric.buildActivity(FirstMeaningActivity.class, intent).setup().get();
    }

    private static String text(FirstMeaningActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ShadowTextToSpeech speech() {
        // The activity's engine is the last one made, so this is read only after open.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void showsCapitalisedWordAndHtmlMeaning() {
        // Entry 6 is "boot"; the word is shown capitalised and the meaning keeps its line breaks.
        FirstMeaningActivity boot = open(6, "boot");
        assertEquals("Boot", text(boot, R.id.tvWord));
        assertEquals("To start a computer and load its operating system.\nA cold boot starts from power off.\n"
                + "A warm boot restarts a running system.", text(boot, R.id.tvMeaning));

        CharSequence byteMeaning = ((TextView) open(9, "byte").findViewById(R.id.tvMeaning)).getText();
        // Exactly one StyleSpan means the meaning's markup is rendered, not shown as text.
        assertEquals(1, ((Spanned) byteMeaning).getSpans(0, byteMeaning.length(), StyleSpan.class).length);

        // The Java literal is " \\server\share,": the backslashes must reach the view unchanged.
        assertTrue(text(open(40, "unc path"), R.id.tvMeaning).contains(" \\\\server\\share,"));
    }

    @Test
    public void noExtrasOrNoEntryGiveEmptyFields() {
        // Built with no intent extras at all.
        FirstMeaningActivity activity = Robolectric.buildActivity(FirstMeaningActivity.class).setup().get();
        assertEquals("", text(activity, R.id.tvWord));
        assertEquals("", text(activity, R.id.tvMeaning));
        // Id 6 belongs to "boot", so id 6 with "bit" matches no entry: both values must match.
        assertEquals("", text(open(6, "bit"), R.id.tvWord));
    }

    @Test
    public void speaksWordAndMeaningInUsAndUkAndStops() {
        FirstMeaningActivity activity = open(6, "boot");
        activity.findViewById(R.id.btSpeakUK).performClick();
        assertEquals("Boot", speech().getLastSpokenText());
        // The UK button speaks the shown, capitalised word with the UK locale.
        assertEquals(Locale.UK, speech().getCurrentLanguage());

        activity.findViewById(R.id.btSpeakUSMeaning).performClick();
        // Spoken, each line break of the meaning becomes " , ".
        assertEquals("To start a computer and load its operating system. , A cold boot starts from power off. , "
                + "A warm boot restarts a running system.", speech().getLastSpokenText());
        assertEquals(Locale.US, speech().getCurrentLanguage());

        activity.findViewById(R.id.btSpeakStopMeaning).performClick();
        assertTrue(speech().isStopped());
    }

    @Test
    public void longMeaningIsCutAtAWordBoundary() {
        // A thousand words joined by single spaces: 4999 characters, with a space at every fifth
        // index.
        String meaning = "word ".repeat(1000).trim();
        FirstDataBaseHelper helper = new FirstDataBaseHelper(RuntimeEnvironment.getApplication());
        // Row 100 is written into the test's database before the activity opens, so its lookup
        // finds it.
        helper.getWritableDatabase().execSQL("INSERT INTO dictionary (id, word, meaning) VALUES (100, 'long', ?)",
                new Object[]{meaning});
        helper.close();

        // Worked through: the search for a space starts at 3978, which holds a "d", so the first
        // space is at 3979 and 3979 characters, 796 words, are spoken.
        open(100, "long").findViewById(R.id.btSpeakUKMeaning).performClick();
        // The limit is 4000 - 2; the cut is at the first space from 20 before it.
        assertEquals("word ".repeat(796).trim(), speech().getLastSpokenText());
    }

    @Test
    public void speechButtonsFollowTheEngine() {
        FirstMeaningActivity activity = open(6, "boot");
        // Only the UK voice is installed: US English has the language but not the country.
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        // Init is called by hand after the availability is set, so the activity reacts to the
        // UK-only engine.
        speech().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btSpeakUKMeaning).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btSpeakUS).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btSpeakUSMeaning).getVisibility());

        // A failed init hides every speaking button, including those that success had shown.
        speech().getOnInitListener().onInit(TextToSpeech.ERROR);
        for (int id : SPEECH_BUTTONS) {
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void shareOffersWordMeaningAndLinks() {
        FirstMeaningActivity activity = open(6, "boot");
        // Share opens a chooser titled "Select:" around a plain-text send whose text starts with
        // the word, a blank line and the meaning, followed by the links.
        activity.findViewById(R.id.btShare).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Select:", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("Boot: \n \n To start a computer and load its operating system.\n"
                + "A cold boot starts from power off.\nA warm boot restarts a running system.\n"));
        assertTrue(shared, shared.contains("https://play.google.com/store/apps/details?id=dictionary.computer"));
        assertTrue(shared, shared.contains("download_mobile_phones.php"));
    }

    @Test
    public void bannerFillsTheRowAndHouseBannerStandsInForIt() {
        ViewGroup row = open(6, "boot").findViewById(R.id.tr_ads);
        // When the banner loads, the ad row holds one child.
        assertEquals(1, row.getChildCount());

        // With the banner unit marked as unfilled, the house banner fills the row instead, still
        // one child.
        AdView.setNoFill(RuntimeEnvironment.getApplication().getString(R.string.banner_ad_unit_id));
        row = open(6, "boot").findViewById(R.id.tr_ads);
        assertEquals(1, row.getChildCount());

        // setNoFill adds to the set, so now both units fail and the row is left empty.
        AdView.setNoFill(RuntimeEnvironment.getApplication().getString(R.string.house_banner_ad_unit_id));
        row = open(6, "boot").findViewById(R.id.tr_ads);
        assertEquals(0, row.getChildCount());
    }
}
