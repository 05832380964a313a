/*
 * Loads preferences into static fields that other classes can read directly. currentActivity
 * selects the branch: valuesOnCreate reloads the constellation settings from the default
 * SharedPreferences, and valuesOnChange handles gyroscope or microphone settings, dropping calls
 * that arrive within 100 ms of the previous one. Each constellation setter calls
 * setDefaultValuesMc, which swaps sentinel values (10, or 100 for trance and micsens) for built-in
 * defaults; onChangeMC uses the same sentinels when a key is absent. setchannel updates the
 * channel, the stream link and the radio player, and logs the change to Firebase Analytics.
 */
package magic.space.animation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import magic.space.audio.MusicHandlerRadio;
import magic.space.contexts.GLActivity;
import magic.space.contexts.MainMenuActivity;

// Handles all preferences for AFX project
public class SettingsHandlerAFX
{
    private final Context context;
    static boolean video_mc;
    /**
     * Default channel until setchannel overwrites it. Its number is reported as the Firebase item
     * id.
     */
    public static int channel = 18;
    public static String radioLink = "http://203.0.113.1:8193/stream";
    /**
     * Only values 1 and 2 (valuesOnCreate) and 9, 10 and 11 (valuesOnChange) do anything here. Any
     * other value skips all work.
     */
    public static int currentActivity;
    public static boolean mic, micsensChange, cast;
    /**
     * Microphone sensitivity. A stored or fallback 100 becomes 450 in setDefaultValuesMc.
     */
    public static int        micsens = 450;
    static int musiccolor = 69;
    public static boolean musicAllowed = true;
    private final FirebaseAnalytics mFirebaseAnalytics;
    private final boolean startMusic;//tells if a channel change should switch the playing radio
    /**
     * Times of the latest and previous valuesOnChange calls, kept for its 100 ms debounce.
     */
    private long timeCalled, timeCalledLastTime;


    /* PREFERENCE STRINGS */
    public static final String PREFERENCES = "magicconstellationsinthahood",
            PREFERENCE_FREEC = "freec",
            PREFERENCE_RADIO_CHOSEN = "radio_cchosen_inh_the_hood",
            PREFERENCE_GYROSCOPE = "gyroscope",
            PREFERENCE_channel = "channel",
            PREFERENCE_MIC = "mic_in_the_hood",
            PREFERENCE_channelint = "channelint",
            PREFERENCE_FULL = "PREFERENCE_FULL",
            PREFERENCE_ALLOW = "PREFERENCE_ALLOW",
            PREFERENCE_RADIO_BACKGROUND = "radio_bgh15";
    private static final String PREFERENCE_micsens = "micsens",
    /* Magic Constellations */
            PREFERENCE_trance = "trance",
            PREFERENCE_backgroundr = "backgroundr",
            PREFERENCE_backgroundt = "backgroundt",
            PREFERENCE_color = "color",
            PREFERENCE_background = "background",
            PREFERENCE_particleSize = "particleSize",
            PREFERENCE_shape = "shape",
            PREFERENCE_core = "core",
            PREFERENCE_vertices = "vertices",
            PREFERENCE_musiccolor = "musiccolor",
            PREFERENCE_limit = "limit",
            PREFERENCE_persp = "persp",
            PREFERENCE_halosize = "halosize";


    /**
     * startMusic is fixed for the life of the object and decides whether setchannel touches the
     * radio player and analytics.
     */
    public SettingsHandlerAFX( Context context, boolean startMusic)
    {
        this.context = context;
        this.startMusic = startMusic;
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }




    /***********************************************************************************************
                                    AUDIOFX
    ***********************************************************************************************/

    public void valuesOnCreate() {
        // Both handled activities load the same constellation settings. For any other
        // currentActivity the prefs are fetched but not used.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        switch (currentActivity) {
            case 1:
                onChangeMC( prefs );
                break;
            case 2:
                onChangeMC( prefs );
                break;
        }
    }


    public void valuesOnChange(SharedPreferences sharedpreferences ) {
        // Debounce: calls at 1000 ms and 1050 ms differ by 50, so the second one returns early.
        // timeCalled is updated even on a skipped call, so calls arriving every 50 ms keep being
        // dropped. The first call compares against 0 and always proceeds.
        timeCalledLastTime = timeCalled;
        timeCalled = System.currentTimeMillis();
        if (timeCalled - timeCalledLastTime < 100) return;
        SharedPreferences.Editor editor = sharedpreferences.edit();

        switch (currentActivity) {

        case 9:
        case 10:
            // Reads the stored value and writes the same value back, defaulting to false when the
            // key is missing.
            GLActivity.enableGyroscope =  sharedpreferences.getBoolean(PREFERENCE_GYROSCOPE, false);
            editor.putBoolean(PREFERENCE_GYROSCOPE, GLActivity.enableGyroscope);
            editor.apply();
            break;
        case 11:
            // Microphone settings are applied only when one of these MainMenuActivity flags is
            // set. Otherwise the stored values are ignored.
            if (MainMenuActivity.paid || MainMenuActivity.adMic) {
                mic = sharedpreferences.getBoolean(PREFERENCE_MIC, false);
                editor.putBoolean(PREFERENCE_MIC, mic);
                editor.apply();
                // The sensitivity is stored as a string. A missing key yields "100", which
                // setmicsens maps to 450, and non-numeric text makes parseInt throw
                // NumberFormatException.
                setmicsens(Integer.parseInt(sharedpreferences.getString(PREFERENCE_micsens, "100")));
            }
            break;
        }
    }




    /***********************************************************************************************
                                    MAGIC CONSTALLATIONS
    ***********************************************************************************************/
    static int backgroundr = 18, backgroundt = 35, limit = 2, persp = 45, halosize = 8000,
            trance = 17, color = 43, background = 85000, particleSize = 8000,
            shape = 0, core = 0;
    /**
     * Public, unlike the other constellation values, and reset to 1200 whenever it holds the
     * sentinel 10.
     */
    public static int vertices = 1200;

    //function to support Magic Constellations action
    private void setBackgroundr(int r) {
        backgroundr = r;
        setDefaultValuesMc();
    }

    private void setmicsens(int r) {
        // The change flag is set before the sentinel is mapped. A stored 100 while micsens already
        // holds 450 still raises micsensChange, even though micsens ends at 450.
        if (micsens != r)
            micsensChange = true;
        micsens = r;
        setDefaultValuesMc();
    }

    //function to support Magic Constellations action
    private void setBackgroundt(int t) {
        backgroundt = t;
        setDefaultValuesMc();
    }

    //function to support Magic Constellations action
    private void setLimit(int r) {
        limit = r;
        setDefaultValuesMc();
    }

    //function to support Magic Constellations action
    private void setPersp(int r) {
        persp = r;
        setDefaultValuesMc();
    }

    //function to support Magic Constellations action
    private void setHalosize(int r) {
        halosize = r;
        setDefaultValuesMc();
    }

    //function to support Magic Constellations action
    private void setDefaultValuesMc() {
        // Treats 10 (or 100 for trance and micsens) as "use the default", matching the fallback
        // strings in onChangeMC and valuesOnChange: an absent color key parses as 10 and becomes
        // 43. A value deliberately stored as 10 is replaced the same way. Every field is checked
        // on each call, whichever setter triggered it.
        if (vertices == 10)
            vertices = 1200;
        if (core == 10)
            core = 0;
        if (color == 10)
            color = 43;
        if (trance == 100)
            trance = 17;
        if (background == 10)
            background = 85000;
        if (shape == 10)
            shape = 0;
        if (particleSize == 10)
            particleSize = 8000;
        if (musiccolor == 10)
            musiccolor = 69;
        if (backgroundr == 10)
            backgroundr = 18;
        if (backgroundt == 10)
            backgroundt = 35;
        if (persp == 10)
            persp = 45;
        if (limit == 10)
            limit = 2;
        if (halosize == 10)
            halosize = 8000;
        if (micsens == 100)
            micsens = 450;
    }

    //function to support Magic Constellations action
    private void setVertices(int v) {
        vertices = v;
        setDefaultValuesMc();
    }

    //function to support Magic Constellations action
    private void setCore(int c) {
        core = c;
        setDefaultValuesMc();
    }

    //function to support Magic Constellations action
    private void setShape(int s) {
        shape = s;
        setDefaultValuesMc();
    }

    //function to support Magic Constellations action
    private void setparticleSize(int s) {
        particleSize = s;
        setDefaultValuesMc();
    }

    //function to support Magic Constellations action
    private void setBackground(int l) {
        background = l;
        setDefaultValuesMc();
    }

    //function to support Magic Constellations action
    private void setTrance(int t) {
        trance = t;
        setDefaultValuesMc();
    }

    //function to support Magic Constellations action
    private void setColor(int c) {
        color = c;
        setDefaultValuesMc();
    }

    //function to support Magic Constellations action
    private void setmusiccolor(int mc) {
        musiccolor = mc;
        setDefaultValuesMc();
    }

    //function to support Magic Constellations action
    public void onChangeMC(SharedPreferences sharedpreferences) {
        // getString expects string values, and parseInt throws NumberFormatException on
        // non-numeric text. The exception stops the load, and fields assigned before it keep their
        // new values.
        trance = Integer
                .parseInt(sharedpreferences.getString(PREFERENCE_trance, "100"));
        color = Integer.parseInt(sharedpreferences.getString(PREFERENCE_color, "10"));
        background = Integer
                .parseInt(sharedpreferences.getString(PREFERENCE_background, "10"));
        // These locals shadow the static fields of the same names. The statics change only when
        // the matching setter is called below.
        int particleSize = Integer
                .parseInt(sharedpreferences.getString(PREFERENCE_particleSize, "10"));
        int core = Integer.parseInt(sharedpreferences.getString(PREFERENCE_core, "10"));
        int vertices = Integer.parseInt(sharedpreferences.getString(PREFERENCE_vertices,
                "10"));
        int shape = Integer.parseInt(sharedpreferences.getString(PREFERENCE_shape, "10"));
        int musiccolor = Integer.parseInt(sharedpreferences.getString(
                PREFERENCE_musiccolor, "10"));
        int limit = Integer.parseInt(sharedpreferences.getString(PREFERENCE_limit, "10"));
        int persp = Integer.parseInt(sharedpreferences.getString(PREFERENCE_persp, "10"));
        int halosize = Integer
                .parseInt(sharedpreferences.getString(PREFERENCE_halosize, "10"));

        // Each setter reruns setDefaultValuesMc over all fields, so by the end every sentinel read
        // above has been replaced by its default.
        setTrance(trance);
        setColor(color);
        setBackground(background);
        setparticleSize(particleSize);
        setCore(core);
        setShape(shape);
        setVertices(vertices);
        setmusiccolor(musiccolor);
        // backgroundr and backgroundt are written to the statics directly, then passed through
        // their setters to apply the sentinel mapping.
        backgroundr = Integer
                .parseInt(sharedpreferences.getString(PREFERENCE_backgroundr, "10"));
        backgroundt = Integer
                .parseInt(sharedpreferences.getString(PREFERENCE_backgroundt, "10"));

        setBackgroundr(backgroundr);
        setBackgroundt(backgroundt);
        setLimit(limit);
        setPersp(persp);
        setHalosize(halosize);
    }




    /***********************************************************************************************
                                   AUDIO RECEIVER
    ***********************************************************************************************/
    public static void	 chooseChannel(int channel)
    {
        // Sets radioLink to a fixed stream address.
        radioLink = "http://uk5.internet-radio.com:8306";
    }


    /**
     * Always stores the channel and refreshes radioLink. The player and analytics are touched only
     * when this handler was built with startMusic true.
     */
    public void setchannel(int newChannel) {
        channel = newChannel;
        chooseChannel(channel);

        if (startMusic) {
            // Without a radio handler, the change stays in the static fields. The toast appears
            // only when MusicHandlerRadio.testToast is on and a context exists.
            if (MainMenuActivity.musicHandlerRadio != null) {
                MainMenuActivity.musicHandlerRadio.changeChannel();
            } else
                if (MusicHandlerRadio.testToast)
                if (context != null)
                    Toast.makeText(context, "! musicHandlerRadio != null) && (!MainMenuActivity.startOtherActivities", Toast.LENGTH_SHORT).show();
            // Logged even when no radio handler exists, with the channel as a string item id:
            // channel 18 is sent as "18".
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, channel + "");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Channel change");
            if (mFirebaseAnalytics != null)
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } else
            if (MusicHandlerRadio.testToast)
                if (context != null)
                    Toast.makeText(context, "startmusic false", Toast.LENGTH_SHORT).show();
    }






}
