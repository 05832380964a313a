package magic.space.contexts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import java.util.EnumSet;
import java.util.LinkedList;
import java.util.Queue;

import magic.space.R;
import magic.space.animation.SettingsHandlerAFX;
import magic.space.audio.MusicHandlerRadio;
import magic.space.radio.RadioFragmentActivity;

/**
 * The launcher. It restores what the screens saved, creates the radio handler, starts MyService
 * and opens the other screens, one button each.
 */
public class MainMenuActivity extends AppCompatActivity implements IBaseActivity {

    // Purchase and ad checks: nothing in the app sets them.
    public static boolean paid, adMic;
    public static boolean enableMusic = true;
    // 1 is the constellations view.
    public static int type = 1;
    public static MusicHandlerRadio musicHandlerRadio;
    public static AudioManager audiomanager;
    public static IBaseActivity g_BaseActivity;
    public static String currentFtueState;
    public static Queue<FTUEStates> statesQueue;
    public static SharedPreferences.Editor editor;

    /**
     * First-run steps in order. A finished radio step is saved as the state after it.
     */
    public enum FTUEStates { RADIO_ACTIVITY, FINISHED }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        g_BaseActivity = this;
        audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        SharedPreferences prefs = getSharedPreferences(SettingsHandlerAFX.PREFERENCES, Context.MODE_PRIVATE);
        editor = prefs.edit();

        SettingsHandlerAFX.channel = prefs.getInt(SettingsHandlerAFX.PREFERENCE_channelint, SettingsHandlerAFX.channel);
        SettingsHandlerAFX.chooseChannel(SettingsHandlerAFX.channel);
        RadioFragmentActivity.radioBackground = prefs.getBoolean(SettingsHandlerAFX.PREFERENCE_RADIO_BACKGROUND, false);
        // The mic screen's saved settings come back the way that screen hands them on.
        SettingsHandlerAFX.currentActivity = 11;
        new SettingsHandlerAFX(this, false).valuesOnChange(PreferenceManager.getDefaultSharedPreferences(this));

        // The saved state and every state after it are still to come.
        FTUEStates saved = FTUEStates.valueOf(prefs.getString("sLkUs1gZ", FTUEStates.RADIO_ACTIVITY.name()));
        statesQueue = new LinkedList<>(EnumSet.range(saved, FTUEStates.FINISHED));
        currentFtueState = saved.name();

        musicHandlerRadio = new MusicHandlerRadio(getApplicationContext());
        startService(new Intent(this, MyService.class));

        open(R.id.constellations, GLActivity.class);
        open(R.id.radio, RadioFragmentActivity.class);
        open(R.id.settings, SettingsActivity.class);
        open(R.id.mic, MicActivity.class);
    }

    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainMenuActivity.this, screen));
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }
}
