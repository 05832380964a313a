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
import org.robolectric.shadows.ShadowSensorManager;

import magic.space.animation.SettingsHandlerAFX;
import magic.space.utilities.SensorHandlerGL2;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void reset() {
        MainMenuActivity.paid = false;
        GLActivity.enableGyroscope = false;
        SettingsHandlerAFX.mic = false;
        SettingsHandlerAFX.micsens = 450;
        SettingsHandlerAFX.micsensChange = false;
    }

    private static PreferenceFragmentCompat screen(Class<? extends AppCompatActivity> activity) {
        AppCompatActivity started = Robolectric.buildActivity(activity).setup().get();
        return (PreferenceFragmentCompat) started.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    // J13/J14: the switch writes the preference and the listener hands it to valuesOnChange
    @Test
    public void gyroscopeSwitchEnablesGyroscope() {
        PreferenceFragmentCompat settings = screen(SettingsActivity.class);
        assertEquals(9, SettingsHandlerAFX.currentActivity);
        ((SwitchPreferenceCompat) settings.findPreference("gyroscope")).setChecked(true);
        assertTrue(GLActivity.enableGyroscope);
    }

    // J14: a value picked from a list is what the visual loads next
    @Test
    public void pickedListValueIsLoadedByGLActivity() {
        PreferenceFragmentCompat settings = screen(SettingsActivity.class);
        ((ListPreference) settings.findPreference("vertices")).setValue("1600");
        Robolectric.buildActivity(GLActivity.class).create();
        assertEquals(1600, SettingsHandlerAFX.vertices);
    }

    private static float[] turn(SensorHandlerGL2 handler, int screenRotation) {
        float[] model = new float[16];
        Matrix.setIdentityM(model, 0);
        handler.handleGyroscopeRotation(screenRotation, 0, 40, null, model);
        return model;
    }

    // J13: gyroscope events turn the model matrix, mapped for the screen rotation
    @Test
    public void gyroscopeEventsTurnModelMatrix() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = Shadows.shadowOf(manager);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadow.addSensor(gyroscope);
        SensorHandlerGL2 handler = new SensorHandlerGL2(RuntimeEnvironment.getApplication());
        handler.register();
        float[] still = new float[16];
        Matrix.setIdentityM(still, 0);
        assertArrayEquals(still, turn(handler, Surface.ROTATION_0), 0f);

        // 0.5 rad/s about the device's x axis for 0.5 s: about 14 degrees
        for (long t = 0; t <= 500_000_000L; t += 250_000_000L) {
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(gyroscope).setTimestamp(1_000_000_000L + t)
                    .setValues(new float[] {0.5f, 0f, 0f}).build());
        }
        float[] expected = new float[16];
        Matrix.setRotateM(expected, 0, (float) -Math.toDegrees(0.25), 1f, 0f, 0f);
        assertArrayEquals(expected, turn(handler, Surface.ROTATION_0), 1e-4f);
        // in landscape the device's x axis is the screen's y axis
        Matrix.setRotateM(expected, 0, (float) -Math.toDegrees(0.25), 0f, 1f, 0f);
        assertArrayEquals(expected, turn(handler, Surface.ROTATION_90), 1e-4f);

        handler.unregister();
        assertFalse(shadow.hasListener(handler));
    }

    // the turn is clamped to the limit GL2VisualAlien passes (40 degrees)
    @Test
    public void largeTurnIsClampedToLimit() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        Shadows.shadowOf(manager).addSensor(gyroscope);
        SensorHandlerGL2 handler = new SensorHandlerGL2(RuntimeEnvironment.getApplication());
        handler.register();
        // 3 rad/s for 1 s is about 172 degrees
        Shadows.shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gyroscope).setTimestamp(1_000_000_000L).setValues(new float[] {0f, 3f, 0f}).build());
        Shadows.shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gyroscope).setTimestamp(2_000_000_000L).setValues(new float[] {0f, 3f, 0f}).build());
        float[] expected = new float[16];
        Matrix.setRotateM(expected, 0, -40f, 0f, 1f, 0f);
        assertArrayEquals(expected, turn(handler, Surface.ROTATION_0), 1e-4f);
    }

    // J15: unpaid, the mic screen's changes leave mic and micsens alone
    @Test
    public void unpaidMicChangesAreIgnored() {
        PreferenceFragmentCompat mic = screen(MicActivity.class);
        assertEquals(11, SettingsHandlerAFX.currentActivity);
        ((SwitchPreferenceCompat) mic.findPreference("mic_in_the_hood")).setChecked(true);
        ((ListPreference) mic.findPreference("micsens")).setValue("900");
        assertFalse(SettingsHandlerAFX.mic);
        assertEquals(450, SettingsHandlerAFX.micsens);
        assertFalse(SettingsHandlerAFX.micsensChange);
    }

    // J15: paid, the switch and a new sensitivity are read and the visual is told to recalibrate
    @Test
    public void paidMicChangesAreRead() {
        MainMenuActivity.paid = true;
        PreferenceFragmentCompat mic = screen(MicActivity.class);
        ((SwitchPreferenceCompat) mic.findPreference("mic_in_the_hood")).setChecked(true);
        assertTrue(SettingsHandlerAFX.mic);
        assertFalse(SettingsHandlerAFX.micsensChange);
        ((ListPreference) mic.findPreference("micsens")).setValue("900");
        assertEquals(900, SettingsHandlerAFX.micsens);
        assertTrue(SettingsHandlerAFX.micsensChange);
    }
}
