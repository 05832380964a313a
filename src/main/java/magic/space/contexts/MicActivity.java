package magic.space.contexts;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import magic.space.R;
import magic.space.animation.SettingsHandlerAFX;

// Mic settings: the mic switch and its sensitivity, read by valuesOnChange only when paid or adMic
public class MicActivity extends AppCompatActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener
{
    // set when adMic switches on; the visual then builds its FFT buffers once and clears it
    public static boolean adMicChanged;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setTitle( R.string.mic_title );
        SettingsHandlerAFX.currentActivity = 11;
        if( savedInstanceState == null )
            getSupportFragmentManager().beginTransaction()
                    .replace( android.R.id.content, new MicFragment() ).commit();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences( this ).registerOnSharedPreferenceChangeListener( this );
    }

    @Override
    protected void onPause()
    {
        PreferenceManager.getDefaultSharedPreferences( this ).unregisterOnSharedPreferenceChangeListener( this );
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged( SharedPreferences prefs, String key )
    {
        new SettingsHandlerAFX( this, false ).valuesOnChange( prefs );
    }

    public static class MicFragment extends PreferenceFragmentCompat
    {
        @Override
        public void onCreatePreferences( Bundle savedInstanceState, String rootKey )
        {
            setPreferencesFromResource( R.xml.mic_settings, rootKey );
        }
    }
}
