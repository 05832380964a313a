/*
 * Robolectric tests that change the settings and mic preference screens and start the main menu,
 * then check the static fields in SettingsHandlerAFX, GLActivity and MainMenuActivity that hold
 * those settings. A preference is changed through its fragment and the matching static field is
 * asserted; because statics outlive a test, reset() puts them back after each one. screen() starts
 * an activity and returns the preference fragment it placed at the content root, and turn()
 * applies the handler's gyroscope rotation to an identity matrix so the result can be compared.
 */
package magic.space.contexts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Surface;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;

import magic.space.animation.ConstellationsVisualizer;
import magic.space.animation.SettingsHandlerAFX;
import magic.space.utilities.SensorHandlerGL2;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void reset() {
        // Back to the defaults that later tests assert against, such as micsens 450 in the unpaid
        // checks.
        MainMenuActivity.paid = false;
        GLActivity.enableGyroscope = false;
        SettingsHandlerAFX.mic = false;
        SettingsHandlerAFX.micsens = 450;
        SettingsHandlerAFX.micsensChange = false;
    }

    /**
     * setup() runs the activity through create, start and resume, so its fragment is attached
     * before the cast; anything other than a PreferenceFragmentCompat at that id makes the cast
     * throw.
     */
    private static PreferenceFragmentCompat screen(Class<? extends AppCompatActivity> activity) {
        AppCompatActivity started = Robolectric.buildActivity(activity).setup().get();
        return (PreferenceFragmentCompat) started.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    // The switch writes the preference and the listener hands it to valuesOnChange
    @Test
    public void gyroscopeSwitchEnablesGyroscope() {
        PreferenceFragmentCompat settings = screen(SettingsActivity.class);
        // The settings screen records itself as 9; the mic screen below records 11.
        assertEquals(9, SettingsHandlerAFX.currentActivity);
        ((SwitchPreferenceCompat) settings.findPreference("gyroscope")).setChecked(true);
        assertTrue(GLActivity.enableGyroscope);
    }

    // A value picked from a list is what the visual loads next; a visual after a first one
    // draws the new number of stars per cluster
    @Test
    public void pickedListValueIsLoadedByGLActivity() throws Exception {
        // A first GLActivity is built before the change, so the one built after it is not the
        // first visual.
        Robolectric.buildActivity(GLActivity.class).create();
        PreferenceFragmentCompat settings = screen(SettingsActivity.class);
        ((ListPreference) settings.findPreference("vertices")).setValue("1600");
        // Created after the list value was set, so its create reads 1600.
        GLActivity second = Robolectric.buildActivity(GLActivity.class).create().get();
        assertEquals(1600, SettingsHandlerAFX.vertices);
        // The star positions are private, so they are reached by reflection through the visual's
        // constellations object.
        Field constellations = ConstellationsVisualizer.class.getDeclaredField("constellations");
        constellations.setAccessible(true);
        Object visual = constellations.get(second.getVisual());
        Field spiral = visual.getClass().getDeclaredField("thepositionsInfinitySpiral");
        spiral.setAccessible(true);
        // Three floats per vertex: 1600 vertices give 4800 floats.
        assertEquals(1600 * 3, ((float[]) spiral.get(visual)).length);
    }

    /**
     * A fresh identity matrix on each call keeps one rotation's result from adding to the next;
     * the limit passed is 40.
     */
    private static float[] turn(SensorHandlerGL2 handler, int screenRotation) {
        float[] model = new float[16];
        Matrix.setIdentityM(model, 0);
        handler.handleGyroscopeRotation(screenRotation, 0, 40, null, model);
        return model;
    }

    // the turn is clamped to the limit GL2VisualAlien passes (40 degrees) and mapped for the
    // screen rotation
    @Test
    public void largeTurnIsClampedToLimitAndMappedForScreenRotation() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // The gyroscope is added to the shadow SensorManager before the handler is built and
        // registered, so there is a sensor for register() to listen to.
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        Shadows.shadowOf(manager).addSensor(gyroscope);
        SensorHandlerGL2 handler = new SensorHandlerGL2(RuntimeEnvironment.getApplication());
        handler.register();
        // 3 rad/s about the device's y axis for 1 s is about 172 degrees
        Shadows.shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gyroscope).setTimestamp(1_000_000_000L).setValues(new float[] {0f, 3f, 0f}).build());
        // The timestamps are 1e9 ns apart, so 3 rad/s acts for 1 s: 3 rad is about 171.9 degrees,
        // well past the 40-degree limit.
        Shadows.shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gyroscope).setTimestamp(2_000_000_000L).setValues(new float[] {0f, 3f, 0f}).build());
        float[] expected = new float[16];
        Matrix.setIdentityM(expected, 0);
        // The clamped 40-degree turn is expected as a translation of 40 * 50 = 2000 along x.
        Matrix.translateM(expected, 0, 40 * 50f, 0f, 0f);
        assertArrayEquals(expected, turn(handler, Surface.ROTATION_0), 1e-4f);
        // in landscape the device's y axis is the screen's x axis
        Matrix.setIdentityM(expected, 0);
        // The same turn under ROTATION_90 moves the matrix 2000 along y instead.
        Matrix.translateM(expected, 0, 0f, 40 * 50f, 0f);
        assertArrayEquals(expected, turn(handler, Surface.ROTATION_90), 1e-4f);

        handler.unregister();
        // unregister() has to remove the listener from the sensor manager.
        assertFalse(Shadows.shadowOf(manager).hasListener(handler));
    }

    // Unpaid, the mic screen's changes leave mic and micsens alone
    @Test
    public void unpaidMicChangesAreIgnored() {
        // MainMenuActivity.paid is false here, as reset() leaves it.
        PreferenceFragmentCompat mic = screen(MicActivity.class);
        assertEquals(11, SettingsHandlerAFX.currentActivity);
        ((SwitchPreferenceCompat) mic.findPreference("mic_in_the_hood")).setChecked(true);
        ((ListPreference) mic.findPreference("micsens")).setValue("900");
        // Neither the switch nor the list reached the statics: mic stays false, micsens stays 450
        // and no recalibration is flagged.
        assertFalse(SettingsHandlerAFX.mic);
        assertEquals(450, SettingsHandlerAFX.micsens);
        assertFalse(SettingsHandlerAFX.micsensChange);
    }

    // Paid, the switch and a new sensitivity are read and the visual is told to recalibrate
    @Test
    public void paidMicChangesAreRead() {
        // Set before the mic screen is built, so the screen starts in paid mode.
        MainMenuActivity.paid = true;
        PreferenceFragmentCompat mic = screen(MicActivity.class);
        ((SwitchPreferenceCompat) mic.findPreference("mic_in_the_hood")).setChecked(true);
        assertTrue(SettingsHandlerAFX.mic);
        // Turning the mic on alone does not flag recalibration; only a new sensitivity does.
        assertFalse(SettingsHandlerAFX.micsensChange);
        ((ListPreference) mic.findPreference("micsens")).setValue("900");
        assertEquals(900, SettingsHandlerAFX.micsens);
        assertTrue(SettingsHandlerAFX.micsensChange);
    }

    // a start restores the saved mic settings only when paid
    @Test
    public void startRestoresSavedMicSettingsOnlyWhenPaid() {
        // commit() writes synchronously, so the main menu started next already sees the saved mic
        // settings.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("mic_in_the_hood", true).putString("micsens", "900").commit();
        // Unpaid: the saved true and 900 are ignored and the defaults remain.
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        assertFalse(SettingsHandlerAFX.mic);
        assertEquals(450, SettingsHandlerAFX.micsens);

        MainMenuActivity.paid = true;
        // A second start, now paid, reads the same saved values into the statics.
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        assertTrue(SettingsHandlerAFX.mic);
        assertEquals(900, SettingsHandlerAFX.micsens);
    }
}
