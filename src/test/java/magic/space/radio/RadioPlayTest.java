package magic.space.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.ImageButton;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import magic.space.R;
import magic.space.audio.ExoPlayerHandler;
import magic.space.audio.MusicHandlerRadio;
import magic.space.contexts.MainMenuActivity;
import magic.space.contexts.MyService;
import magic.space.stubs.RadioStation;

@RunWith(RobolectricTestRunner.class)
public class RadioPlayTest {

    private RadioStation station;
    private ActivityController<RadioFragmentActivity> radio;

    @Before
    public void setUp() throws Exception {
        station = new RadioStation();
        station.useAsProxy();
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        Robolectric.buildService(MyService.class).create();
        radio = Robolectric.buildActivity(RadioFragmentActivity.class).setup();
    }

    @After
    public void tearDown() {
        if (MainMenuActivity.musicHandlerRadio != null) {
            MainMenuActivity.musicHandlerRadio.releasePlayer();
        }
        MainMenuActivity.musicHandlerRadio = null;
        MainMenuActivity.paid = false;
        RadioFragmentActivity.radioBackground = false;
        station.close();
    }

    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(1);
        }
        assertTrue(condition.call());
    }

    private int fabIcon() {
        FloatingActionButton fab = radio.get().findViewById(R.id.fab);
        return Shadows.shadowOf(fab.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void stationButtonPlaysTheStream() throws Exception {
        ImageButton ambient = radio.get().findViewById(R.id.imageButton13);
        ambient.performClick();
        long t = System.currentTimeMillis();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ExoPlayerHandler.GetExoplayerhandler().isPlaying();
            }
        });
        System.out.println("playing after " + (System.currentTimeMillis() - t) + " ms " + station.requests);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance().getPlaybackState() == 4;
            }
        });
        System.out.println("ended after " + (System.currentTimeMillis() - t) + " ms " + station.requests);
        assertEquals(5, MusicHandlerRadio.state);
    }
}
