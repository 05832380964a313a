/*
 * A settings screen made of one PreferenceFragmentCompat that inflates the XML resource passed to
 * the constructor. The no-argument constructor gives the constellation screen. Subclasses such as
 * MicActivity pass their own XML, title and screen number. onCreate sets
 * SettingsHandlerAFX.currentActivity to that screen number. While the screen is resumed, every
 * change to the default preferences runs valuesOnChange over all of them.
 */
package magic.space.contexts;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import magic.space.R;
import magic.space.animation.SettingsHandlerAFX;

// Constellation settings: the gyroscope switch and the lists GLActivity loads through onChangeMC
public class SettingsActivity extends AppCompatActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private final int preferences, title, screen;

    public SettingsActivity()
    {
        this( R.xml.constellation_settings, R.string.set_title, 9 );
    }

    // screen is the SettingsHandlerAFX.currentActivity that valuesOnChange handles
    protected SettingsActivity( int preferences, int title, int screen )
    {
        this.preferences = preferences;
        this.title = title;
        this.screen = screen;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setTitle( title );
        SettingsHandlerAFX.currentActivity = screen;
        // After a recreation, the fragment manager restores the fragment itself; adding one here
        // too would stack a second copy.
        if( savedInstanceState == null )
            getSupportFragmentManager().beginTransaction()
                    .replace( android.R.id.content, new SettingsFragment() ).commit();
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
        // Listening stops while paused, so changes made elsewhere do not call back into a screen
        // that is not shown.
        PreferenceManager.getDefaultSharedPreferences( this ).unregisterOnSharedPreferenceChangeListener( this );
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged( SharedPreferences prefs, String key )
    {
        new SettingsHandlerAFX( this, false ).valuesOnChange( prefs );
    }

    public static class SettingsFragment extends PreferenceFragmentCompat
    {
        @Override
        public void onCreatePreferences( Bundle savedInstanceState, String rootKey )
        {
            // The resource id comes from the host activity, so the same fragment class serves
            // every subclass.
            setPreferencesFromResource( ( (SettingsActivity) requireActivity() ).preferences, rootKey );
        }
    }
}
