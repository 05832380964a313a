/*
 * Base for every genre tab: onCreateView creates a preferences editor, a settings handler and a
 * statistics handler, which subclasses use after calling super and inflating their own layout.
 * addButton ties an image button to startRadio and to a statistics entry. startRadio marks the
 * radio as chosen, in the activity's static flag and in preferences, sets the settings channel,
 * shows pause on the shared play/pause button if one was given, and stores the channel.
 */
package magic.space.radio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import magic.space.R;
import magic.space.animation.SettingsHandlerAFX;
import magic.space.utilities.StatisticsHandler;

public class RadioFragment extends Fragment {

    protected SettingsHandlerAFX settingshandler;
    protected StatisticsHandler statisticsHandler;
    protected View v;

    protected FloatingActionButton fab;

    protected SharedPreferences.Editor editor;


    /**
     * The adapter calls this when it creates the fragment, before the view exists.
     */
    public void setFab(FloatingActionButton fab){
        this.fab=fab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        SharedPreferences sharedPreferences = context.getSharedPreferences(SettingsHandlerAFX.PREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        settingshandler= new SettingsHandlerAFX(context, true);
        statisticsHandler= new StatisticsHandler(context);


        // Returns the field v as it stands; each subclass assigns its inflated layout after this
        // call.
        return v;
    }

    /**
     * The listener keeps the editor and handler passed here, so they must already exist; callers
     * pass the fields set by onCreateView.
     */
    protected void addButton(View view, final SharedPreferences.Editor editor, int id, final int channelID, final StatisticsHandler statisticsHandler, final String statisticsMessage){
        ImageButton btn = view.findViewById(id);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startRadio(editor,channelID);
                statisticsHandler.statistics(statisticsMessage);

            }
        });
    }
    /**
     * Unlike the activity's startRadio, this records the choice and channel but does not call the
     * radio handler.
     */
    protected void startRadio(SharedPreferences.Editor editor,int channelID){
        RadioFragmentActivity.radioChosen=true;
        editor.putBoolean(SettingsHandlerAFX.PREFERENCE_RADIO_CHOSEN, true);
        editor.apply();
        settingshandler.setchannel(channelID);
        if(fab!=null) {
            fab.setImageResource(R.drawable.img_btn_pause);
        }
        // The stored int is read back from the static SettingsHandlerAFX.channel after setchannel,
        // not taken from channelID.
        editor.putInt(SettingsHandlerAFX.PREFERENCE_channelint, SettingsHandlerAFX.channel);
        editor.apply();

    }

}
