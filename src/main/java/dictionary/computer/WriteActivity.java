/*
 * A fragment screen where the user types text and hears it read aloud by Android text-to-speech in
 * a US or UK English voice, with a medium-rectangle ad shown as well. onCreateView inflates the
 * layout, loads the ad, wires the buttons and starts the speech engine, which later calls onInit.
 * onInit either hides all speech buttons or calls setParameters, which shows only the buttons
 * whose country voice is available and applies the saved pitch and rate. Pitch and rate are reread
 * from shared preferences on each resume, speech stops on pause, and the engine and ad are
 * released on destroy.
 */
package dictionary.computer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.Locale;

public class WriteActivity extends Fragment implements TextToSpeech.OnInitListener{

    private float pitch = 1.0f;
    private float speechRate = 1.0f;
    private Button btSpeakStop, btSpeakUS, btSpeakUK;
    private EditText etWrite;
    private TextToSpeech tts;
    private AdRequest adRequest;
    private AdView adView;
    /**
     * False right after the view is built, so the first onResume only sets it and leaves
     * setParameters to onInit; every later resume calls setParameters directly so newly saved
     * pitch and rate take effect.
     */
    private boolean createFirst = false;
    /**
     * Set in onAttach only when the context is an Activity; createTTS, getData and hideKeyBoard
     * all dereference it.
     */
    private Activity mActivity;
    private View view;

    public void onStart() {  //Called at the start of the visible lifetime.
        super.onStart();
    }

    public void onStop() {   //Called when the fragment is no longer visible.
        super.onStop();
    }

    public void onPause() {   //Called when the fragment is no longer resumed
        super.onPause();
        adView.pause();
        if(tts != null){
            tts.stop();
        }
    }

    public void onResume() {  //Called when the fragment is resumed
        super.onResume();
        // Read before setParameters so the values just loaded are the ones applied to the engine.
        getData();
        if(createFirst){
            setParameters();
        }
        else{
            createFirst = true;
        }
    }

    public void onDestroy() {  //Called prior to the Fragment being destroyed
        super.onDestroy();
        if(tts!=null){
            tts.stop();
            tts.shutdown();
        }
        adView.destroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Activity){
            mActivity = (Activity) context;
        }
    }

    static WriteActivity newInstance() {
        return new WriteActivity();
    }

    public void onCreate(Bundle savedInstanceState) {   //Called at the creation of the Fragment.
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) { //Creates the Fragment's view and sets up its components.
        view = inflater.inflate(R.layout.activity_write, container, false);
        adRequest = new AdRequest.Builder().build();
        adViewRectBanner();
        // Reset on every view creation, because a new engine is built below and its parameters
        // must again wait for its own onInit.
        createFirst = false;
        buttonsInitialize();
        // createTTS shuts down any earlier engine before replacing it, so rebuilding the view does
        // not keep two engines alive.
        createTTS();
        speakWordUS();
        speakWordUK();
        speakStop();
        return view;
    }

    private void buttonsInitialize(){
        btSpeakStop = view.findViewById(R.id.btSpeakStop);
        btSpeakUS = view.findViewById(R.id.btSpeakUS);
        btSpeakUK = view.findViewById(R.id.btSpeakUK);
        etWrite = view.findViewById(R.id.etWrite);
        etWrite.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus){
                    hideKeyBoard();
                }
            }
        });
    }

    private void adViewRectBanner(){
        adView = view.findViewById(R.id.adView);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {}

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {}

            @Override
            public void onAdLoaded() {}

            @Override
            public void onAdOpened() {}
        });
    }

    private void createTTS(){
        if(tts != null){
            tts.shutdown();
        }
        tts = new TextToSpeech(mActivity, this);
    }

    private void speakWordUS(){
        btSpeakUS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                // The language is set on every click because both buttons share one engine and
                // setParameters leaves it on US.
                tts.setLanguage(Locale.US);
                speakTTS();
            }
        });
    }

    private void speakWordUK(){
        btSpeakUK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                tts.setLanguage(Locale.UK);
                speakTTS();
            }
        });
    }

    private void speakStop(){
        btSpeakStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tts.stop();
                hideKeyBoard();
            }
        });
    }

    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {
            setParameters();
        } else {
            // The engine did not start, so every speech button is hidden rather than left to fail
            // on click.
            btSpeakStop.setVisibility(View.INVISIBLE);
            btSpeakUS.setVisibility(View.INVISIBLE);
            btSpeakUK.setVisibility(View.INVISIBLE);
        }
    }

    private void setParameters(){
        // A button is hidden unless the country variant is available: when only the language is,
        // or the voice is missing or unsupported (also the answer of an engine that failed to start)
        int resultUK = tts.setLanguage(Locale.UK);
        if (resultUK < TextToSpeech.LANG_COUNTRY_AVAILABLE) {
            btSpeakUK.setVisibility(View.INVISIBLE);
        } else {
            btSpeakUK.setVisibility(View.VISIBLE);
        }

        // US is set second, so after this method the engine's current language is US until a
        // button changes it.
        int resultUS = tts.setLanguage(Locale.US);
        if (resultUS < TextToSpeech.LANG_COUNTRY_AVAILABLE) {
            btSpeakUS.setVisibility(View.INVISIBLE);
        } else {
            btSpeakUS.setVisibility(View.VISIBLE);
        }
        // Values come from getData; with nothing saved both are 1.0, the engine's normal pitch and
        // rate.
        tts.setPitch(pitch);
        tts.setSpeechRate(speechRate);
    }

    private void speakTTS(){ //speaking method
        hideKeyBoard();
        String word = etWrite.getText().toString().trim();
        // Empty or whitespace-only input, for example "   " trimmed to "", falls back to a string
        // resource, so a click always has text to speak.
        if(word.equalsIgnoreCase("")){
            word = getString(R.string.write_text);
        }
        // Any speech in progress is stopped first, and QUEUE_FLUSH also drops queued utterances,
        // so only the newest request plays.
        if(tts.isSpeaking())
            tts.stop();
        if(!tts.isSpeaking()){
            // API 21 and later use the four-argument speak with no params and no utterance id;
            // older devices use the three-argument form.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                tts.speak(word, TextToSpeech.QUEUE_FLUSH,null, null);
            }
            else {
                tts.speak(word, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    private void getData(){
        // Same file and keys that supply speechRate and pitch; a missing key yields the 1.0
        // default.
        SharedPreferences sP = mActivity.getSharedPreferences("DataFile", Context.MODE_PRIVATE);
        speechRate = sP.getFloat("speechRate", 1.0f);
        pitch = sP.getFloat("pitch", 1.0f);
    }

    private void hideKeyBoard(){
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The edit text's window token identifies the keyboard to hide; this runs on every
            // button click and whenever the field loses focus.
            imm.hideSoftInputFromWindow(etWrite.getWindowToken(), 0);
        }
    }
}
