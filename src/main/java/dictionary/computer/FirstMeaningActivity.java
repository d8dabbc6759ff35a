/*
 * Shows one dictionary entry with text-to-speech, sharing and a banner ad. onCreate reads an id
 * and word from the launching intent, looks them up through FirstDataBaseHelperM and renders the
 * meaning as HTML. From the rendered text it keeps two plain forms: meaningShare keeps line breaks
 * for the share text, and meaning is flattened with " , " for speech. The engine reports readiness
 * through onInit, which sets up the voice buttons. Each onResume reloads pitch and rate from
 * preferences and requests the regular banner, and the house banner is requested only when the
 * regular one fails.
 */
package dictionary.computer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.Locale;

/**
 * The activity is its own TextToSpeech init listener, so onInit runs once the engine created in
 * createTTS is ready or has failed.
 */
public class FirstMeaningActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    /**
     * Stays false through the first onResume, where onInit applies the parameters once the engine
     * is ready; later resumes call setParameters directly so changed preferences take effect.
     */
    private boolean createFirst = false;
    private FirstDataBaseHelperM myDbHelperM;
    private TextToSpeech tts;
    private MediaPlayer mediaPlayer;
    private Button btSpeakUS;
    private Button btSpeakUK;
    private Button btSpeakStop;
    private Button btSpeakUSMeaning;
    private Button btSpeakUKMeaning;
    private Button btSpeakStopMeaning;
    private int id;
    private String word;
    private String meaning;
    private String meaningShare;
    /**
     * Defaults used until getData overwrites both from preferences on each resume.
     */
    private float pitch = 1.0F;
    private float speechRate = 1.0F;
    private AdView mAdView;
    private AdView mHouseAds;
    private AdRequest adRequest;
    private TableRow tr_ads;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();

        mAdView.pause();
        mHouseAds.pause();

        // Speech is cut off as soon as the screen leaves the foreground.
        if (tts != null) {
            tts.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs before setParameters so freshly read pitch and rate are the ones applied.
        getData();

        if (createFirst) {
            setParameters();
        } else {
            createFirst = true;
        }

        // A new banner load on every resume; the listeners decide which banner ends up in tr_ads.
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // shutdown releases the engine; the instance is not used after this.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        mAdView.destroy();
        mHouseAds.destroy();

        // Closes the helper opened in getDatabase, which onCreate always runs.
        myDbHelperM.close();

        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_meaning);

        // Reset on every creation, so a recreated activity again skips setParameters on its first
        // resume.
        createFirst = false;

        // Buttons are looked up before the engine is created because onInit hides or shows them;
        // dataIntent must precede getDatabase, which needs id and word, and showData needs the
        // loaded meaning.
        buttonsInitialize();
        createTTS();
        dataIntent();
        adViewSmallBanner();
        adViewHouseBanner();
        adViewRequest();


        getDatabase();
        showData();

        speakWordUS();
        speakWordUK();
        speakStop();

        share();
    }

    private void adViewRequest() {
        // One request object is shared by both banners and by every reload in onResume.
        adRequest = new AdRequest.Builder().build();

        // Found here, before any load starts in onResume, so the ad listeners always find the row.
        tr_ads = findViewById(R.id.tr_ads);

    }

    private void adViewSmallBanner() {
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Clearing the row first keeps a single banner in it even if both banners load
                // over time.
                tr_ads.removeAllViews();
                tr_ads.addView(mAdView);
            }

            // Fall back to the house banner when the regular banner fails
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                mHouseAds.loadAd(adRequest);

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            public void onAdLeftApplication() {
            }
        });

    }

    private void adViewHouseBanner() {
        mHouseAds = new AdView(this);
        mHouseAds.setAdSize(AdSize.BANNER);
        mHouseAds.setAdUnitId(getString(R.string.house_banner_ad_unit_id));

        mHouseAds.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("myTag ", "HouseAds mAdView Small onAdLoaded");
                tr_ads.removeAllViews();
                tr_ads.addView(mHouseAds);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            public void onAdLeftApplication() {
            }
        });

    }

    private void createTTS() {
        // Passing this as the listener makes the engine call onInit asynchronously with its
        // status.
        tts = new TextToSpeech(this, this);
    }

    private void buttonsInitialize() {
        btSpeakStop = findViewById(R.id.btSpeakStop);
        btSpeakUS = findViewById(R.id.btSpeakUS);
        btSpeakUK = findViewById(R.id.btSpeakUK);
        btSpeakStopMeaning = findViewById(R.id.btSpeakStopMeaning);
        btSpeakUSMeaning = findViewById(R.id.btSpeakUSMeaning);
        btSpeakUKMeaning = findViewById(R.id.btSpeakUKMeaning);
    }

    private void dataIntent() {
        Bundle extras = getIntent().getExtras();
        // Without extras the lookup runs with id 0 and an empty word.
        if (extras == null) {
            id = 0;
            word = "";
        } else {
            id = extras.getInt("id");
            word = extras.getString("word");
        }
    }

    private void getDatabase() {
        myDbHelperM = new FirstDataBaseHelperM(FirstMeaningActivity.this);
        myDbHelperM.createDataBase();
        // The lookup result replaces id and word, so the screen shows the stored spelling, not the
        // one passed in.
        SearchResult myResult = myDbHelperM.getAllData(id, word);

        id = myResult.getId();
        word = myResult.getWord();
        meaning = myResult.getMeaning();

        // Missing fields become empty strings so showData can call string methods on them without
        // checks.
        if (word == null) {
            word = "";
        }
        if (meaning == null) {
            meaning = "";
        }
    }

    private void showData() {
        TextView tvWord = findViewById(R.id.tvWord);
        TextView tvMeaning = findViewById(R.id.tvMeaning);

        // Change first letter to capital
        if (!word.isEmpty()) {
            // Example: "byte" becomes "Byte"; the empty check keeps substring off an empty word.
            word = word.substring(0, 1).toUpperCase() + word.substring(1);
        }
        // The Java literal "\\\\" is two backslashes, so each stored double backslash is shown as
        // one.
        word = word.replace("\\\\", "\\");
        tvWord.setText(word);

        // The two-character sequence backslash-n in stored text becomes an HTML line break before
        // parsing.
        meaning = meaning.replace("\\n", "<br>");
        meaning = meaning.replace("\\\\", "\\");

        // The two-argument fromHtml exists from API 24; older devices use the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvMeaning.setText(Html.fromHtml(meaning, Html.FROM_HTML_MODE_LEGACY));
            // From here meaning holds the parsed plain text rather than the markup.
            meaning = Html.fromHtml(meaning, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            tvMeaning.setText(Html.fromHtml(meaning));
            meaning = Html.fromHtml(meaning).toString();
        }

        // The share copy keeps line breaks as newlines and is trimmed; the spoken copy is changed
        // separately below.
        meaningShare = meaning;
        meaningShare = meaningShare.replace("<br />", "\n");
        meaningShare = meaningShare.replace("<br>", "\n");
        meaningShare = meaningShare.trim();

        // Example: "first line\nsecond line" becomes "first line , second line", so the voice
        // pauses instead of running lines together.
        meaning = meaning.replace("<br />", " , "); //replace is changing all <br /> by , to read
        meaning = meaning.replace("<br>", " , ");
        meaning = meaning.replace("\n", " , ");
        meaning = meaning.replace("\r", " , ");
        meaning = meaning.trim();
    }

    private void speakWordUS() {

        btSpeakUS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The engine is shared by all buttons, so each tap sets its own locale before
                // speaking, and that locale stays active afterwards.
                tts.setLanguage(Locale.US);
                speakTTS();
            }

        });

        btSpeakUSMeaning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tts.setLanguage(Locale.US);
                speakTTSMeaning();
            }

        });

    }

    private void speakWordUK() {

        btSpeakUK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tts.setLanguage(Locale.UK);
                speakTTS();
            }

        });

        btSpeakUKMeaning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tts.setLanguage(Locale.UK);
                speakTTSMeaning();
            }

        });
    }

    private void speakStop() {
        btSpeakStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops whichever text is playing, word or meaning, since both use the same
                // engine.
                tts.stop();
            }

        });

        btSpeakStopMeaning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tts.stop();
            }

        });
    }

    @Override
    public void onInit(int status) {

        // On failure all six speech buttons are hidden so none can call into the engine.
        if (status == TextToSpeech.SUCCESS) {
            setParameters();
        } else {
            btSpeakStop.setVisibility(View.INVISIBLE);
            btSpeakUS.setVisibility(View.INVISIBLE);
            btSpeakUK.setVisibility(View.INVISIBLE);
            btSpeakStopMeaning.setVisibility(View.INVISIBLE);
            btSpeakUSMeaning.setVisibility(View.INVISIBLE);
            btSpeakUKMeaning.setVisibility(View.INVISIBLE);
        }
    }

    private void setParameters() {

        // A button is hidden unless the country variant is available: when only the language is,
        // or the voice is missing or unsupported (also the answer of an engine that failed to
        // start). The US call runs last, so US stays the active language until a button sets one.
        if (tts.setLanguage(Locale.UK) < TextToSpeech.LANG_COUNTRY_AVAILABLE) {
            btSpeakUK.setVisibility(View.INVISIBLE);
            btSpeakUKMeaning.setVisibility(View.INVISIBLE);
        } else {
            btSpeakUK.setVisibility(View.VISIBLE);
            btSpeakUKMeaning.setVisibility(View.VISIBLE);
        }

        if (tts.setLanguage(Locale.US) < TextToSpeech.LANG_COUNTRY_AVAILABLE) {
            btSpeakUS.setVisibility(View.INVISIBLE);
            btSpeakUSMeaning.setVisibility(View.INVISIBLE);
        } else {
            btSpeakUS.setVisibility(View.VISIBLE);
            btSpeakUSMeaning.setVisibility(View.VISIBLE);
        }

        // Rate and pitch are applied after the language probes, from the values last read by
        // getData.
        tts.setPitch(pitch);
        tts.setSpeechRate(speechRate);
    }

    private void speakTTS() {
        // Any running utterance is stopped first, so a tap always restarts speech instead of being
        // ignored.
        if (tts.isSpeaking()) {
            tts.stop();
        }

        if (!tts.isSpeaking()) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The four-argument speak exists from API 21; both forms pass no params and
                // QUEUE_FLUSH drops anything still queued.
                tts.speak(word, TextToSpeech.QUEUE_FLUSH, null, null);

            } else {
                tts.speak(word, TextToSpeech.QUEUE_FLUSH, null);
            }
        }

    }

    private void speakTTSMeaning() {
        if (tts.isSpeaking()) {
            tts.stop();
        }

        if (!tts.isSpeaking()) {

            // Below KitKat a fixed limit of 3998 is used; newer devices take the engine's maximum
            // input length minus 2.
            int MAX_CHARACTER_LIMIT = 3998;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MAX_CHARACTER_LIMIT = TextToSpeech.getMaxSpeechInputLength() - 2;
            }

            // Cut the meaning at a word boundary so it fits the engine's input limit
            if (meaning.length() > MAX_CHARACTER_LIMIT) {
                // With a limit of 3998, the cut is at the first space at or after index 3978, or
                // at the limit when no space lies up to it. The shortened text is stored back into
                // meaning, so later taps speak the shortened text.
                int end = meaning.indexOf(" ", MAX_CHARACTER_LIMIT - 20);
                if (end < 0 || end > MAX_CHARACTER_LIMIT) {
                    end = MAX_CHARACTER_LIMIT;
                }
                meaning = meaning.substring(0, end);
            }

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tts.speak(meaning, TextToSpeech.QUEUE_FLUSH, null, null);
            } else {
                tts.speak(meaning, TextToSpeech.QUEUE_FLUSH, null);
            }
        }

    }

    private void share() {
        Button btShare = findViewById(R.id.btShare);

        // The share text is built on each tap from the current word and meaningShare.
        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);

                // The store link is built from this app's package name, so it follows whatever
                // package the build uses.
                Uri playStoreUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Uri pcUrl = Uri.parse("https://www.dictionary-apps.example/download_mobile_phones.php");

                // Layout: word, colon, blank line, the meaning with its line breaks, then a
                // promotional line and both links separated by blank lines.
                String sendShare = word + ": \n \n " + meaningShare + "\n \nHey, check out very useful and Free app at: \n \n " +
                        playStoreUri + "  \n \n  " + pcUrl + " ";

                share.putExtra(Intent.EXTRA_TEXT, sendShare);

                share.setType("text/plain");
                // The chooser lets the user pick the receiving app each time instead of using a
                // default.
                startActivity(Intent.createChooser(share, "Select:"));
            }
        });
    }

    private void getData() {
        // Keys that are absent give 1, matching the field defaults, so speech stays at normal rate
        // and pitch.
        SharedPreferences dataFile = getSharedPreferences("DataFile", MODE_PRIVATE);
        speechRate = dataFile.getFloat("speechRate", 1);
        pitch = dataFile.getFloat("pitch", 1);
    }

}
