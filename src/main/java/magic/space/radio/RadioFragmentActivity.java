/*
 * Hosts the tabbed radio screen and its play/pause button, keeping both in step with a shared
 * ExoPlayer held elsewhere. onCreate registers itself as the global base activity, wires the
 * button to startRadio or stopRadio, offers a snackbar to turn background playback on or off, and
 * restores the last tab. The static flags radioChosen and radioBackground, mirrored in
 * preferences, decide what onResume and onPause do with the player. While resumed, it listens to
 * player state to set the button icon.
 */
package magic.space.radio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import magic.space.R;
import magic.space.animation.SettingsHandlerAFX;
import magic.space.audio.ExoPlayerHandler;
import magic.space.audio.MusicHandlerRadio;
import magic.space.contexts.GLActivity;
import magic.space.contexts.IBaseActivity;
import magic.space.contexts.MainMenuActivity;
import magic.space.contexts.MyService;
import magic.space.utilities.StatisticsHandler;

public class RadioFragmentActivity extends AppCompatActivity implements IBaseActivity, Player.EventListener {

    private  SettingsHandlerAFX settingshandler;
    private  StatisticsHandler statisticsHandler;

    /**
     * Static, so the one lock made by lock() outlives this activity instance and a later instance
     * can release it.
     */
    private static WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;

    /**
     * Also set by RadioFragment when a channel button is tapped; onResume reloads it from
     * preferences.
     */
    public static boolean radioChosen=false;
    /**
     * Set by onBackPressed so the following onPause leaves playback running; onResume clears it.
     */
    private boolean backChosen=false;
    /**
     * While true, onPause does not pause the player and onResume does not resume it.
     */
    public static boolean radioBackground=false;

    /**
     * Created only in handleSnackBar, on API 26 and up when not casting; otherwise they stay null.
     */
    View.OnClickListener turnOffListener;
    View.OnClickListener turnOnListener;
    // The snackbar on offer. The SnackbarManager holds one that waits for the last to go out only
    // weakly, so without this field a garbage collection meanwhile loses it.
    private Snackbar snackbar;


    FloatingActionButton fab;

    private static final String PREFERENCE_CURRENT_ITEM = "currentitemhere";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        ViewPager viewPager=findViewById(R.id.pager);


        statisticsHandler=new StatisticsHandler(this);


        MainMenuActivity.g_BaseActivity=this;
        settingshandler= new SettingsHandlerAFX(this, true);
        settingshandler.valuesOnCreate();
        SettingsHandlerAFX.currentActivity=3;

        // The radio handler lives on MainMenuActivity and may be null; when present it is given
        // this activity.
        if(MainMenuActivity.musicHandlerRadio!=null){
            MainMenuActivity.musicHandlerRadio.setRadioTabActivity(this);
        }


        SharedPreferences sharedPreferences = getSharedPreferences(SettingsHandlerAFX.PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        fab = findViewById(R.id.fab);

        // Stops only when the player reports playing and a radio is chosen. A missing handler
        // counts as not playing, so the tap starts the radio.
        fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        boolean playing=false;
                        ExoPlayerHandler exoplayerhandler=ExoPlayerHandler.GetExoplayerhandler();
                        if(exoplayerhandler !=null){
                            playing=exoplayerhandler.isPlaying();
                        }

                        if(playing&& radioChosen){
                            stopRadio();
                        }else{

                            startRadio(editor);
                        }
                    }
                });

       handleSnackBar(editor);


        // The adapter is given fab here, so fab must be looked up before this call.
        configureTablayout(sharedPreferences,viewPager);

        // Only warns; the screen still opens without a network.
        if(!isNetworkAvailable(this)){
            Toast.makeText(this, R.string.rnii, Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * The snackbar follows radioBackground: when on, it offers to turn background playback off;
     * otherwise it offers to turn it on.
     */
    private void handleSnackBar(final SharedPreferences.Editor editor) {


        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)&!SettingsHandlerAFX.cast){
            turnOffListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    turnOffBackgroundplaying(editor);
                }
            };
            turnOnListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    turnOnBackgroundplaying(editor);
                }
            };
            if(radioBackground){
                snackbar=Snackbar.make(getWindow().getDecorView().getRootView(),R.string.bgpl4,Snackbar.LENGTH_INDEFINITE).setAction(R.string.bgpl5,turnOffListener);
                snackbar.show();
            }else {
                snackbar=Snackbar.make(getWindow().getDecorView().getRootView(),R.string.radioo2, Snackbar.LENGTH_INDEFINITE).setAction(R.string.bgpl2, turnOnListener);
                snackbar.show();
            }

        }
    }

    /**
     * Marks the radio as chosen in the static flag and in preferences, then asks the shared radio
     * handler to change channel and shows pause. Without a handler nothing starts, and a debug
     * toast appears only when testToast is set.
     */
    private void startRadio(SharedPreferences.Editor editor){
        radioChosen=true;
        editor.putBoolean(SettingsHandlerAFX.PREFERENCE_RADIO_CHOSEN, true);
        editor.apply();

        if(MainMenuActivity.musicHandlerRadio !=null){

            MainMenuActivity.musicHandlerRadio.changeChannel();
            if(fab!=null){
                fab.setImageResource(R.drawable.img_btn_pause);
            }

        }else{
            if(MusicHandlerRadio.testToast){
                Toast.makeText(this,"musichandler null",Toast.LENGTH_SHORT).show();
            }
        }
        // Advances the first-run flow only for unpaid users with a current state; anotherStep also
        // checks that this state is the radio step.
        if(!MainMenuActivity.paid&& MainMenuActivity.currentFtueState!=null){
            anotherStep();
        }
        if(statisticsHandler !=null){
            statisticsHandler.statistics("Turning on radio");
        }
    }

    /**
     * True only when there is an active network and it reports connected; with no active network
     * the result is false.
     */
    boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }
    /**
     * Releases the player only when a handler exists and a radio is chosen. The song info is
     * blanked and the button shows play only when releasePlayer returns 1. The statistics entry is
     * logged on every path.
     */
    private void stopRadio(){
        if(MainMenuActivity.musicHandlerRadio !=null)
        {
            if(radioChosen){

                int stopState=MainMenuActivity.musicHandlerRadio.releasePlayer();
                if(stopState==1) {
                    MyService.instance.UpdateSongInfo("","");
                    if (fab != null) {
                        fab.setImageResource(R.drawable.img_btn_play);
                    }
                }

            }
            else{
                if(MusicHandlerRadio.testToast){
                    Toast.makeText(this,"radioChosen false",Toast.LENGTH_SHORT).show();
                }
            }

        }else{

            if(MusicHandlerRadio.testToast){
                Toast.makeText(this,"musicHandlerRadio null",Toast.LENGTH_SHORT).show();
            }

        }
        if(statisticsHandler !=null){
            statisticsHandler.statistics("Turning off radio");
        }
    }
    /**
     * The locks are taken only after the service check, so none is held when this returns early.
     */
    private void turnOnBackgroundplaying(SharedPreferences.Editor editor) {
        if (MyService.instance == null) {
            return;
        }
        lock();
        // The service's player is released before the service is started in the foreground and
        // startRadio asks the handler for the channel again.
        MyService.instance.ReleaseExoplayer();
        startForegroundService(new Intent(this, MyService.class));
        startRadio(editor);

        // The flag and preference are set after the snackbar changes, so later onPause calls and
        // later launches see background mode.
        snackbar=Snackbar.make(getWindow().getDecorView().getRootView(), R.string.bgpl4, Snackbar.LENGTH_INDEFINITE).setAction(R.string.bgpl5, turnOffListener);
        snackbar.show();
        radioBackground=true;
        editor.putBoolean(SettingsHandlerAFX.PREFERENCE_RADIO_BACKGROUND, true);
        editor.apply();
        if(statisticsHandler !=null){
            statisticsHandler.statistics("Turning on bg radio");
        }
    }

    private void turnOffBackgroundplaying(SharedPreferences.Editor editor) {


        // Locks are released before the service check, so they are dropped even when the rest is
        // skipped.
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        if (wifiLock != null) {
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
        }

        if (MyService.instance == null) {
            return;
        }
        stopRadio();
        // After playback stops, the service is started normally rather than in the foreground.
        startService(new Intent(this, MyService.class));

        snackbar=Snackbar.make(getWindow().getDecorView().getRootView(), R.string.bgpl, Snackbar.LENGTH_INDEFINITE).setAction(R.string.bgpl2, turnOnListener);
        snackbar.show();
        // Clearing the flag lets onPause pause the player again when the screen is left.
        radioBackground=false;
        editor.putBoolean(SettingsHandlerAFX.PREFERENCE_RADIO_BACKGROUND, false);
        editor.apply();
        if(statisticsHandler !=null){
            statisticsHandler.statistics("Turning off bgradio");
        }


    }

    /**
     * Inserts a House & Techno tab at index 1 among the layout's tabs and sizes the adapter from
     * the resulting tab count. If the layout holds eight tabs, the count becomes nine, covering
     * positions 0 to 8 in getItem.
     */
    private void configureTablayout(final SharedPreferences prefs, final ViewPager viewPager){
        TabLayout tabLayout=findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("House & Techno"),1);

        TabPagerAdapter adapter=new TabPagerAdapter(getSupportFragmentManager(),tabLayout.getTabCount());
        adapter.setFab(fab);
        viewPager.setAdapter(adapter);
        // Swipes select the matching tab, and the tab listener below moves the pager, so the two
        // stay in step in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        if (prefs != null) {
            int current = prefs.getInt(PREFERENCE_CURRENT_ITEM, 0);
            viewPager.setCurrentItem(current);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs selected by a swipe pass through here too, so the saved index follows
                // swipes as well as taps.
                int position=tab.getPosition();
                if (prefs != null) {
                    SharedPreferences.Editor editor=prefs.edit();
                    editor.putInt(PREFERENCE_CURRENT_ITEM, position);
                    editor.apply();
                }
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * A full high-performance wifi lock keeps the stream connected. It is made once and kept in a
     * static field, so a second call, or the screen opened again, holds and releases the same lock.
     * The wake lock has a 500 ms timeout and releases itself after that.
     */
    private void lock() {
        WifiManager wm= (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);



        if(wm!=null){

            if(wifiLock==null){
                wifiLock=wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF,"MyWifiLock");
            }
            if(wifiLock!=null){
                // The isHeld check keeps a repeated call from acquiring the lock twice.
                if(!wifiLock.isHeld()){
                    wifiLock.acquire();
                }
            }
        }
        PowerManager pm =(PowerManager) getSystemService(Context.POWER_SERVICE);
        if( pm !=null){
            // A new wake lock replaces the field on every call, so turnOffBackgroundplaying only
            // sees the most recent one.
            wakeLock = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "MyApp::MyWakelockTag");
            if(wakeLock!=null){
                if(!wakeLock.isHeld()){
                    wakeLock.acquire(500);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is added only while resumed; onPause removes it again.
        ExoPlayer exoPlayer=ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        if(exoPlayer!=null){
            exoPlayer.addListener(this);
        }
        // With no saved value, the flag defaults to true.
        radioChosen=getSharedPreferences(SettingsHandlerAFX.PREFERENCES, Context.MODE_PRIVATE).getBoolean(SettingsHandlerAFX.PREFERENCE_RADIO_CHOSEN, true);

        // Outside background mode, the player is resumed only if it exists, pressedPause is not
        // set and the handler state is 6. A failing resume sets state 8, and any other state only
        // clears activityChanging.
        if(!radioBackground){
            if(( ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance()!=null)&&(!GLActivity.pressedPause)){
                if(MusicHandlerRadio.state==6) {
                    try {
                        MyService.instance.ResumeExoplayer();
                    }catch (IllegalStateException  e){
                        Toast.makeText(this,"IllegalStateException onresume",Toast.LENGTH_SHORT).show();
                        MusicHandlerRadio.state=8;
                    }
                }
                else {
                    MyService.activityChanging = false;
                }
            }
            backChosen=false;
        }
        // Player changes are not received while paused, so the icon is set again from the current
        // state.
        correctState();



    }
    /**
     * Shows pause only when the player is playing and a radio is chosen, otherwise play; returns
     * that same condition.
     */
    private boolean correctState(){
        boolean playing=false;
        ExoPlayerHandler exoplayerhandler=ExoPlayerHandler.GetExoplayerhandler();
        if(exoplayerhandler !=null){
            playing=exoplayerhandler.isPlaying();
        }

        if(playing &&radioChosen){
            if(fab!=null){
                fab.setImageResource(R.drawable.img_btn_pause);
            }
        }else{
            if(fab!=null){
                fab.setImageResource(R.drawable.img_btn_play);
            }
        }
        return  playing && radioChosen;
    }
    @Override
    protected void onPause() {
        super.onPause();

        ExoPlayer exoPlayer=ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        if(exoPlayer!=null){
            exoPlayer.removeListener(this);
        }



        // Pauses only when back was not pressed, background mode is off, a player exists,
        // pressedPause is not set and the state is 5. A failing pause sets state 8.
        if(!(backChosen|radioBackground)&&(ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance()!=null)&&(!GLActivity.pressedPause)
        ) {
            if(MusicHandlerRadio.state==5) {
                try {
                    MyService.instance.PauseExoplayer();
                }catch(IllegalStateException e){
                    Toast.makeText(this,"IllegalStateException onpause",Toast.LENGTH_SHORT).show();
                    MusicHandlerRadio.state=8;
                }
            }
        }
    }


    @Override
    public void onBackPressed()
    {
        // Makes the coming onPause skip pausing, so playback carries on as the screen closes.
        backChosen=true;
        MyService.activityChanging=true;
        // Unpaid users advance the first-run flow before leaving; both branches then finish
        // normally.
        if(!MainMenuActivity.paid){
            anotherStep();
            super.onBackPressed();
        }
        else{
            super.onBackPressed();
        }
    }



    /**
     * Acts only while the current first-run state is the radio step. It drops the queue's head,
     * then saves and adopts the new head as the current state. For example, if the queue holds the
     * radio step then B, it becomes just B and B's name is stored. When the queue empties, the key
     * and currentFtueState stay unchanged.
     */
    private void anotherStep(){

        if(MainMenuActivity.currentFtueState!=null&& MainMenuActivity.currentFtueState.equals(MainMenuActivity.FTUEStates.RADIO_ACTIVITY.name())){
            MainMenuActivity.FTUEStates finishedState=MainMenuActivity.statesQueue.peek();

            MainMenuActivity.statesQueue.remove(finishedState);

            MainMenuActivity.FTUEStates newState=MainMenuActivity.statesQueue.peek(); //możemy dostać null
            String newStateName="";
            if(null!=newState){
                newStateName=newState.name();
                MainMenuActivity.editor.putString("sLkUs1gZ",newStateName );
            }

            MainMenuActivity.editor.apply();

            if(null!=newState)
                MainMenuActivity.currentFtueState=newStateName;
        }
    }

    /**
     * Ignored unless a radio is chosen. Buffering shows a progress icon. Ready shows pause when
     * playWhenReady is set and play otherwise. Ended, idle and any other state show play.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady,
                                     int playbackState) {

        if(radioChosen){
            switch (playbackState) {


                case Player.STATE_BUFFERING:
                    // The player is buffering.
                    fab.setImageResource(R.drawable.progressbaricon);
                    break;
                case Player.STATE_READY:
                    if(playWhenReady){
                        fab.setImageResource(R.drawable.img_btn_pause);
                    }
                    else{
                        fab.setImageResource(R.drawable.img_btn_play);
                    }
                    break;
                case Player.STATE_ENDED:
                    fab.setImageResource(R.drawable.img_btn_play);
                    // The player has finished playing the media.
                    break;

                case Player.STATE_IDLE:
                    // The player does not have any media to play.
                    fab.setImageResource(R.drawable.img_btn_play);

                    break;
                default:
                    fab.setImageResource(R.drawable.img_btn_play);
                    break;
            }
        }

    }


    /**
     * Lets code holding the IBaseActivity reference, such as MainMenuActivity.g_BaseActivity, get
     * this activity as a Context.
     */
    @Override
    public Context getContext(){
        return this;
    }
}
