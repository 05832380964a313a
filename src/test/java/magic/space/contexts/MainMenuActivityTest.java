/*
 * Starts MainMenuActivity under Robolectric and checks what it sets up: the service it starts, the
 * screen each of four buttons opens, and the static state it restores from saved preferences or
 * sets for a first run. Robolectric gives each test fresh preferences, but static fields keep
 * their values between tests, so the test that sets radioBackground puts it back.
 */
package magic.space.contexts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import magic.space.R;
import magic.space.animation.SettingsHandlerAFX;
import magic.space.radio.RadioFragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    @Test
    public void eachButtonOpensItsScreen() {
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(menu);
        // getNextStartedService takes the first service in the started queue, which setup has
        // already filled with MyService.
        assertEquals(MyService.class.getName(), Shadows.shadowOf(menu).getNextStartedService().getComponent().getClassName());
        int[] buttons = {R.id.constellations, R.id.radio, R.id.settings, R.id.mic};
        Class<?>[] screens = {GLActivity.class, RadioFragmentActivity.class, SettingsActivity.class, MicActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // getNextStartedActivity takes intents in start order, so each click's activity has to
            // be the next one in the queue for the pairs to line up.
            menu.findViewById(buttons[i]).performClick();
            Intent started = shadow.getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        assertTrue(MainMenuActivity.musicHandlerRadio != null && MainMenuActivity.audiomanager != null);
    }

    @Test
    public void savedChannelBackgroundAndFirstRunStateComeBack() {
        // Written to the same named private file the settings read from, and committed before the
        // activity is built, so setup restores these three values.
        RuntimeEnvironment.getApplication().getSharedPreferences(SettingsHandlerAFX.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putInt("channelint", 33).putBoolean("radio_bgh15", true).putString("sLkUs1gZ", "FINISHED").commit();

        Robolectric.buildActivity(MainMenuActivity.class).setup();

        assertEquals(33, SettingsHandlerAFX.channel);
        assertTrue(RadioFragmentActivity.radioBackground);
        assertEquals("FINISHED", MainMenuActivity.currentFtueState);
        // A saved FINISHED state also puts FINISHED at the head of the state queue.
        assertEquals(MainMenuActivity.FTUEStates.FINISHED, MainMenuActivity.statesQueue.peek());
        RadioFragmentActivity.radioBackground = false;
    }

    @Test
    public void aFirstStartBeginsWithTheRadioStep() {
        // Nothing is saved in this test's preferences, so the state comes from the first-run
        // default, and two states stay queued.
        Robolectric.buildActivity(MainMenuActivity.class).setup();

        assertEquals("RADIO_ACTIVITY", MainMenuActivity.currentFtueState);
        assertEquals(2, MainMenuActivity.statesQueue.size());
    }
}
