package magic.space.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import magic.space.R;
import magic.space.audio.ExoPlayerHandler;
import magic.space.audio.MusicHandlerRadio;
import magic.space.contexts.MainMenuActivity;
import magic.space.contexts.MyService;
import magic.space.stubs.RadioStation;

/**
 * The radio's audio side: the screen as MainMenuActivity opens it, MyService running,
 * the stream coming from the local stand-in station through the JVM proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioPlayTest {

    private RadioStation station;
    private ServiceController<MyService> service;
    private ActivityController<RadioFragmentActivity> radio;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        station = new RadioStation();
        station.useAsProxy();
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        // MainMenuActivity's startService is only recorded under Robolectric; the service is made here.
        service = Robolectric.buildService(MyService.class, Shadows.shadowOf(app).getNextStartedService()).create();
        radio = Robolectric.buildActivity(RadioFragmentActivity.class).setup();
    }

    @After
    public void tearDown() {
        MainMenuActivity.musicHandlerRadio.releasePlayer();
        MainMenuActivity.musicHandlerRadio = null;
        MainMenuActivity.paid = false;
        RadioFragmentActivity.radioBackground = false;
        MusicHandlerRadio.state = 0;
        MyService.activityChanging = false;
        service.destroy();
        station.close();
    }

    /**
     * Runs the main looper one task at a time, moving the clock on when nothing is due, so that
     * the player's short states (under Robolectric the tone is consumed at once) are not run past.
     */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        ShadowLooper main = ShadowLooper.shadowMainLooper();
        for (int i = 0; i < 5000 && !condition.call(); i++) {
            if (main.isIdle()) {
                ShadowSystemClock.advanceBy(10, TimeUnit.MILLISECONDS);
                Thread.sleep(1);
            } else {
                main.runOneTask();
            }
        }
        assertTrue(condition.call());
    }

    private static final Callable<Boolean> PLAYING = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return ExoPlayerHandler.GetExoplayerhandler().isPlaying();
        }
    };

    private static Callable<Boolean> playerIn(final int playbackState) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance().getPlaybackState() == playbackState;
            }
        };
    }

    private int fabIcon() {
        return Shadows.shadowOf(radio.get().fab.getDrawable()).getCreatedFromResId();
    }

    private void clickStation() {
        radio.get().findViewById(R.id.imageButton13).performClick();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("magicconstellationsinthahood", 0);
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = findButton(((ViewGroup) view).getChildAt(i), text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    private void clickSnackbarAction(int text) {
        // The snackbar that offers the other mode shows after the last one has animated out.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        findButton(radio.get().getWindow().getDecorView(), app.getString(text)).performClick();
        // A collection while the next snackbar waits for this one to go out must not lose it.
        System.gc();
        ShadowLooper.idleMainLooper();
    }

    /** A finger tap at the fab's centre, given to the window, so whatever lies on top gets it. */
    private void tapFab() {
        View fab = radio.get().fab;
        int[] at = new int[2];
        fab.getLocationInWindow(at);
        float x = at[0] + fab.getWidth() / 2f;
        float y = at[1] + fab.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = radio.get().getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The started service intent reaches the service as the system would deliver it. */
    private void deliverServiceStart() {
        service.withIntent(Shadows.shadowOf(app).getNextStartedService()).startCommand(0, 1);
    }

    @Test
    public void stationButtonPlaysTheStream() throws Exception {
        clickStation();
        assertEquals(R.drawable.img_btn_pause, fabIcon());
        idleUntil(PLAYING);

        assertEquals("GET http://uk5.internet-radio.com:8306 HTTP/1.1", station.requests.get(0));
        assertEquals(5, MusicHandlerRadio.state);
        assertEquals(R.drawable.img_btn_pause, fabIcon());
        assertEquals(18, prefs().getInt("channelint", -1));
        assertTrue(prefs().getBoolean("radio_cchosen_inh_the_hood", false));
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-xhdpi")
    public void fabStopsAndStartsTheRadio() throws Exception {
        // The background-playing snackbar has come in over the bottom of the screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(findButton(radio.get().getWindow().getDecorView(), app.getString(R.string.bgpl2)).isShown());
        clickStation();
        idleUntil(PLAYING);

        // The short stand-in stream would end while the tap's click waits in the queue; the
        // player's thread is held until the click is queued, so the click finds it playing.
        ShadowLooper playback = Shadows.shadowOf(ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance().getPlaybackLooper());
        playback.pause();
        tapFab();
        playback.unPause();
        ShadowLooper.idleMainLooper();
        assertNull(ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance());
        assertEquals(R.drawable.img_btn_play, fabIcon());
        assertEquals("RADIO_ACTIVITY", MainMenuActivity.currentFtueState);

        tapFab();
        idleUntil(PLAYING);
        assertEquals(R.drawable.img_btn_pause, fabIcon());
        assertEquals(2, station.requests.size());
        // Starting from the fab is a first-run step.
        assertEquals("FINISHED", MainMenuActivity.currentFtueState);
    }

    @Test
    public void playerStatesDriveTheFab() throws Exception {
        RadioFragmentActivity activity = radio.get();
        activity.onPlayerStateChanged(true, Player.STATE_BUFFERING);
        assertEquals(R.drawable.progressbaricon, fabIcon());
        activity.onPlayerStateChanged(true, Player.STATE_READY);
        assertEquals(R.drawable.img_btn_pause, fabIcon());
        activity.onPlayerStateChanged(false, Player.STATE_READY);
        assertEquals(R.drawable.img_btn_play, fabIcon());
        activity.onPlayerStateChanged(true, Player.STATE_READY);
        activity.onPlayerStateChanged(true, Player.STATE_ENDED);
        assertEquals(R.drawable.img_btn_play, fabIcon());
        activity.onPlayerStateChanged(true, Player.STATE_READY);
        activity.onPlayerStateChanged(false, Player.STATE_IDLE);
        assertEquals(R.drawable.img_btn_play, fabIcon());

        // In background mode leaving keeps the radio playing; the stream ends while the screen is
        // away and does not hear it, so onResume has to correct the icon.
        clickStation();
        idleUntil(PLAYING);
        RadioFragmentActivity.radioBackground = true;
        radio.pause();
        assertEquals(5, MusicHandlerRadio.state);
        idleUntil(playerIn(Player.STATE_ENDED));
        assertEquals(R.drawable.img_btn_pause, fabIcon());
        radio.resume();
        assertEquals(R.drawable.img_btn_play, fabIcon());
    }

    @Test
    public void snackbarTurnsBackgroundPlayingOnAndOff() throws Exception {
        MyService myService = service.get();
        clickSnackbarAction(R.string.bgpl2);
        deliverServiceStart();

        assertTrue(RadioFragmentActivity.radioBackground);
        assertTrue(prefs().getBoolean("radio_bgh15", false));
        assertTrue(Shadows.shadowOf(myService).isLastForegroundNotificationAttached());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        ShadowWifiManager wifi = Shadows.shadowOf(app.getSystemService(WifiManager.class));
        assertEquals(1, wifi.getActiveLockCount());
        // The short stand-in stream may have ended while the tap was handled: it has played.
        idleUntil(playerIn(Player.STATE_ENDED));
        assertEquals(1, station.requests.size());

        clickSnackbarAction(R.string.bgpl5);
        deliverServiceStart();

        assertFalse(RadioFragmentActivity.radioBackground);
        assertFalse(prefs().getBoolean("radio_bgh15", true));
        assertFalse(Shadows.shadowOf(myService).isLastForegroundNotificationAttached());
        assertEquals(0, wifi.getActiveLockCount());
        assertNull(ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance());
        assertEquals(R.drawable.img_btn_play, fabIcon());
    }

    @Test
    public void leavingPausesBackKeepsPlaying() throws Exception {
        clickStation();
        idleUntil(PLAYING);
        ExoPlayer player = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();

        radio.pause();
        assertEquals(6, MusicHandlerRadio.state);
        assertFalse(player.getPlayWhenReady());
        radio.resume();
        assertEquals(5, MusicHandlerRadio.state);
        assertTrue(player.isPlaying());

        assertEquals("RADIO_ACTIVITY", MainMenuActivity.currentFtueState);
        radio.get().onBackPressed();
        radio.pause().stop().destroy();
        assertEquals(5, MusicHandlerRadio.state);
        assertTrue(player.getPlayWhenReady());
        assertEquals("FINISHED", MainMenuActivity.currentFtueState);
        assertEquals("FINISHED", prefs().getString("sLkUs1gZ", ""));
    }

    @Test
    public void unreachableStationLeavesThePlayIcon() throws Exception {
        station.close();
        station.useAsProxy();
        clickStation();
        assertEquals(R.drawable.img_btn_pause, fabIcon());
        idleUntil(playerIn(Player.STATE_IDLE));

        assertFalse(ExoPlayerHandler.GetExoplayerhandler().isPlaying());
        assertEquals(R.drawable.img_btn_play, fabIcon());
    }
}
