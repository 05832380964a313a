/*
 * Tests of the colours drawn for music and mic input: a colour-style preference is saved, the main
 * menu is started, and the mic is replaced by a source that writes a sine whose amplitude the test
 * sets. Each test starts a GLActivity, then calls the renderer's surface and draw callbacks by
 * hand, and a GLES20 shadow records the uniform colours and the four-component attribute buffer.
 * The helpers reduce those recordings to the largest blue value and the smallest or largest sphere
 * alpha, which the tests compare with thresholds after a number of frames. tearDown resets the
 * statics that the tests change.
 */
package magic.space.musicvisualization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.AudioRecord;
import android.media.audiofx.Visualizer;
import android.opengl.GLES20;

import androidx.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowVisualizer;

import magic.space.animation.AstralRenderer;
import magic.space.animation.SettingsHandlerAFX;
import magic.space.contexts.GLActivity;
import magic.space.contexts.MainMenuActivity;
import magic.space.contexts.MicActivity;

/**
 * Music and mic colours, through GLActivity with the renderer driven as the GL thread
 * would. Style 61 (redToBlue: blue = gain * band level) makes the cluster colours read off the
 * spectrum; the sphere colours are the RGBA array the background draw points GL at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ColoursTest.RecordingGLES20.class)
public class ColoursTest
{
    /** Records the cluster colours (glUniform4f on u_color) and the sphere colour array. */
    @Implements(GLES20.class)
    public static class RecordingGLES20 extends ShadowGLES20
    {
        /**
         * Static because the shadow methods are static; frames() clears it before each draw, so
         * after a run it holds only the last frame's colours.
         */
        static final List<float[]> clusterColours = new ArrayList<>();
        /**
         * Keeps a reference to the buffer GL was pointed at, so sphere() reads what it contains
         * when the check runs, not when the pointer was set.
         */
        static FloatBuffer sphereColours;

        @Implementation
        protected static void glUniform4f(int location, float r, float g, float b, float a)
        {
            // Every glUniform4f call is recorded whatever its location, and only red, green and
            // blue are kept.
            clusterColours.add(new float[] {r, g, b});
        }

        @Implementation
        protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer pointer)
        {
            // Only the four-component attribute is taken as the sphere's RGBA colours; other sizes
            // leave the recording alone.
            if (size == 4) sphereColours = (FloatBuffer) pointer;
        }
    }

    private AstralRenderer renderer;
    /**
     * Amplitude of the fake mic signal; at 0 every read is silence until a test raises it.
     */
    private final short[] micLevel = {0};
    /**
     * Counts reads, so a test can tell whether the mic was read at all.
     */
    private int micReads;

    @Before
    public void setUp()
    {
        // Committed before the main menu starts so that it picks up style 61.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("musiccolor", "61").commit();
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        // Every read is one block of a sine at bin 16 of the 240-sample transform.
        ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider()
        {
            @Override
            public ShadowAudioRecord.AudioRecordSource get(AudioRecord audioRecord)
            {
                return new ShadowAudioRecord.AudioRecordSource()
                {
                    @Override
                    public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking)
                    {
                        micReads++;
                        // A sine of 16 cycles over 240 samples; with micLevel 16000 the peak is
                        // 16000, inside the short range of 32767.
                        for (int i = 0; i < size; i++)
                            audioData[offset + i] = (short) (micLevel[0] * Math.sin(2 * Math.PI * 16 * i / 240));
                        // Reports the whole request as read.
                        return size;
                    }
                };
            }
        });
    }

    @After
    public void tearDown()
    {
        // Reset after each test, since these statics carry over to the next one.
        MainMenuActivity.paid = false;
        MainMenuActivity.adMic = false;
        MicActivity.adMicChanged = false;
        SettingsHandlerAFX.mic = false;
        GLActivity.visualizeFocus = false;
    }

    @Test
    public void musicColoursFollowTheVisualizerSpectrum() throws Exception
    {
        // Music is marked active before the visual starts, which is the case in which the test
        // expects a Visualizer-backed handler.
        Shadows.shadowOf(MainMenuActivity.audiomanager).setIsMusicActive(true);
        GLActivity activity = startVisual();
        // visualizerHandler is private, so it is read by reflection.
        VisualizerHandler handler = (VisualizerHandler) field(activity, "visualizerHandler");
        final ShadowVisualizer visualizer = Shadows.shadowOf(handler.visualizer);
        // A one-element array, because the anonymous source can only capture an effectively final
        // local, yet the test must change the level later.
        final byte[] level = {0};
        visualizer.setSource(new ShadowVisualizer.VisualizerSource()
        {
            @Override
            public int getFft(byte[] fft)
            {
                // Every FFT byte gets the same value, so every band reports the same level.
                Arrays.fill(fft, level[0]);
                return Visualizer.SUCCESS;
            }
        });

        visualizer.triggerDataCapture();
        frames(5);
        // With an all-zero spectrum, blue stays under 0.1 and every sphere alpha under 0.25.
        assertTrue(maxBlue() < 0.1f);
        assertTrue(maxAlpha() < 0.25f);

        level[0] = 100;
        visualizer.triggerDataCapture();
        // After 25 frames at level 100, blue is expected above 0.5 and every sphere alpha above
        // 0.9.
        frames(25);
        assertTrue(maxBlue() > 0.5f);
        assertTrue(minAlpha() > 0.9f);

        Shadows.shadowOf(MainMenuActivity.audiomanager).setIsMusicActive(false);
        frames(1);
        // Once music stops, one frame is enough for every sphere value to be exactly 1.
        for (float value : sphere()) assertEquals(1f, value, 0f);
    }

    @Test
    public void micColoursOnlyWhenPaid() throws Exception
    {
        // The mic is on but the app is unpaid, so no reads are expected.
        SettingsHandlerAFX.mic = true;
        ActivityController<GLActivity> unpaid = Robolectric.buildActivity(GLActivity.class).setup();
        startVisual(unpaid.get());
        frames(3);
        assertEquals(0, micReads);
        for (float value : sphere()) assertEquals(1f, value, 0f);
        // The unpaid activity is torn down before the paid one starts.
        unpaid.pause().stop().destroy();

        MainMenuActivity.paid = true;
        startVisual();
        frames(5);
        // At least one mic read per frame.
        assertTrue(micReads >= 5);
        assertTrue(maxBlue() < 1f);
        assertTrue(maxAlpha() < 0.5f);

        micLevel[0] = 16000;
        frames(25);
        // Blue may pass 1, since style 61 multiplies the band level by a gain.
        assertTrue(maxBlue() > 1f);
        assertTrue(maxAlpha() > 0.9f);
    }

    @Test
    public void adMicSwitchedOnLaterBringsTheMicInAfterResume() throws Exception
    {
        SettingsHandlerAFX.mic = true;
        ActivityController<GLActivity> controller = Robolectric.buildActivity(GLActivity.class).setup();
        startVisual(controller.get());
        MainMenuActivity.adMic = true;
        MicActivity.adMicChanged = true;
        // Pause and resume let the activity notice the mic switched on after it started.
        controller.pause().resume();
        micLevel[0] = 16000;
        frames(25);
        assertTrue(micReads > 0);
        assertTrue(maxAlpha() > 0.9f);
    }

    private GLActivity startVisual() throws Exception
    {
        return startVisual(Robolectric.buildActivity(GLActivity.class).setup().get());
    }

    private GLActivity startVisual(GLActivity activity) throws Exception
    {
        // Focus comes first, as when the window appears; tearDown clears GLActivity.visualizeFocus
        // afterwards.
        activity.onWindowFocusChanged(true);
        renderer = activity.getRenderer();
        // No GL thread runs, so the surface callbacks are made by hand with null GL arguments and
        // a 1080x1920 surface.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        return activity;
    }

    private static Object field(Activity activity, String name) throws Exception
    {
        // Looked up on GLActivity itself, whatever the runtime class of the activity passed in.
        Field field = GLActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    private void frames(int count)
    {
        for (int i = 0; i < count; i++)
        {
            RecordingGLES20.clusterColours.clear();
            renderer.onDrawFrame(null);
        }
        // Fails when the last frame set no colour, so maxBlue never runs over an empty list, where
        // it would return -1.
        assertTrue(RecordingGLES20.clusterColours.size() > 0);
    }

    private static float maxBlue()
    {
        float max = -1f;
        for (float[] colour : RecordingGLES20.clusterColours) max = Math.max(max, colour[2]);
        return max;
    }

    private static float[] sphere()
    {
        assertNotNull(RecordingGLES20.sphereColours);
        float[] values = new float[RecordingGLES20.sphereColours.capacity()];
        // duplicate() has its own position, so reading here does not move the buffer GL was given.
        RecordingGLES20.sphereColours.duplicate().get(values);
        return values;
    }

    private static float maxAlpha()
    {
        float max = 0f;
        float[] values = sphere();
        // RGBA layout: alpha sits at indices 3, 7, 11 and so on; eight floats give indices 3 and
        // 7.
        for (int i = 3; i < values.length; i += 4) max = Math.max(max, values[i]);
        return max;
    }

    private static float minAlpha()
    {
        // An empty buffer gives 1, the highest alpha possible.
        float min = 1f;
        float[] values = sphere();
        for (int i = 3; i < values.length; i += 4) min = Math.min(min, values[i]);
        return min;
    }
}
