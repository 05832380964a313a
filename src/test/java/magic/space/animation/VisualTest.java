/*
 * Drives the GLActivity visual under Robolectric with GLES20 replaced by the recording shadow
 * GlCalls, so each test reads back what one frame bound, drew and which matrices it set.
 * startVisual saves settings, builds the activity and creates a 1080 by 1920 surface; frame clears
 * the per-frame records and draws once. The tests cover cluster and background drawing over a
 * whole camera pass, the textures each background binds, touch speed changes, gyroscope movement,
 * mic recalibration on resume, and two helper libraries. GlCalls state is static, and frame resets
 * only part of it, so textures, matrix and lastW carry over from one frame to the next.
 */
package magic.space.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import magic.space.R;
import magic.space.contexts.GLActivity;
import magic.space.graphics.ShapeCreaterMC;
import magic.space.utilities.RandomLibrary;
import magic.space.utilities.TheLibrary;

/**
 * The shadows entry swaps GLES20 for GlCalls in every test of the class, so no real GL context is
 * needed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VisualTest.GlCalls.class)
public class VisualTest
{
    /** Records the GL calls one frame makes; everything else GLES20 does stays a no-op. */
    @Implements(GLES20.class)
    public static class GlCalls
    {
        /**
         * The array from the renderer's last glGenTextures, kept by reference and not copied; the
         * tests read slots 15, 27 and 30, so it needs at least 31 entries.
         */
        static int[] textures;
        /**
         * Every texture id bound since the last clear, in call order; binds made during startup
         * stay in it until frame or a test clears it.
         */
        static List<Integer> bound = new ArrayList<>();
        /**
         * spheres counts glDrawElements calls and points sums the counts of glDrawArrays within
         * the current frame.
         */
        static int spheres, points;
        static float lastW;         // w of the last cluster's origin: camera z minus cluster z
        /**
         * The last vertex buffer handed to glVertexAttribPointer, which the first test checks
         * against the shape's vertices.
         */
        static Buffer lastPoints;
        static float[] matrix, sphere, ahead;   // the last MVP, the first sphere's, the first cluster's ahead
        static List<Float> core = new ArrayList<>(), halo = new ArrayList<>();  // colour alphas in each pass

        @Implementation
        protected static void glGenTextures( int n, int[] ids, int offset )
        {
            // Ids start at 100, so none is 0, and n ids fill the slots offset to offset + n - 1.
            for( int i = 0; i < n; i++ )
                ids[ offset + i ] = 100 + i;
            textures = ids;
        }

        @Implementation
        protected static void glBindTexture( int target, int texture ) { bound.add( texture ); }

        /**
         * The colour's alpha goes to halo when the last bound texture is slot 27, and to core
         * otherwise; the first test pairs the two lists by position, so each cluster's core colour
         * is expected before its halo.
         */
        @Implementation
        protected static void glUniform4f( int location, float x, float y, float z, float w )
        { ( bound.get( bound.size() - 1 ) == textures[ 27 ] ? halo : core ).add( w ); }

        /**
         * Every array draw must be GL_POINTS; the first draw whose origin has a positive clip w,
         * which puts it in front of the camera, keeps that MVP as ahead.
         */
        @Implementation
        protected static void glDrawArrays( int mode, int first, int count )
        {
            assertEquals( GLES20.GL_POINTS, mode );
            points += count;
            if( ahead == null && lastW > 0 )
                ahead = matrix;
        }

        /**
         * spheres++ counts every element draw, but only the first one of a frame, the first
         * sphere, keeps its MVP.
         */
        @Implementation
        protected static void glDrawElements( int mode, int count, int type, Buffer indices )
        {
            if( spheres++ == 0 )
                sphere = matrix;
        }

        /**
         * Element 15 is the clip w of the model origin, because the matrix is column major and MVP
         * times (0, 0, 0, 1) is its last column; the copy keeps later writes to the caller's array
         * from changing it.
         */
        @Implementation
        protected static void glUniformMatrix4fv( int location, int count, boolean transpose, float[] value, int offset )
        {
            lastW = value[ offset + 15 ];
            matrix = Arrays.copyOfRange( value, offset, offset + 16 );
        }

        @Implementation
        protected static void glVertexAttribPointer( int indx, int size, int type, boolean normalized, int stride, Buffer ptr )
        { lastPoints = ptr; }
    }

    private static void frame( AstralRenderer renderer )
    {
        // Only per-frame records are reset; lastW survives, which lets the first test compare it
        // with the frame before.
        GlCalls.bound.clear();
        GlCalls.core.clear();
        GlCalls.halo.clear();
        GlCalls.spheres = GlCalls.points = 0;
        GlCalls.ahead = null;
        // onDrawFrame gets null for its GL10 argument; what the test reads comes from the shadowed
        // GLES20 calls.
        renderer.onDrawFrame( null );
    }

    // Clusters 1000 apart, the rest as saved; the view has focus and a surface.
    private static ActivityController<GLActivity> startVisual( String key, String value )
    {
        // When key is "background" itself, the second put overwrites the 1000, as the gyroscope
        // test's 85000 does; commit writes both before the activity reads its settings.
        PreferenceManager.getDefaultSharedPreferences( RuntimeEnvironment.getApplication() ).edit()
                .putString( "background", "1000" ).putString( key, value ).commit();
        // setup runs create, start, postCreate, resume and visible in turn.
        ActivityController<GLActivity> controller = Robolectric.buildActivity( GLActivity.class ).setup();
        controller.windowFocusChanged( true );
        // The surface callbacks are called by hand on the test thread with null GL arguments,
        // because no GL thread runs here.
        controller.get().getRenderer().onSurfaceCreated( null, null );
        controller.get().getRenderer().onSurfaceChanged( null, 1080, 1920 );
        return controller;
    }

    @Test
    public void framesDrawClustersAndBackgroundAndTheCameraTravelsAndWraps()
    {
        // Saved before startVisual, so shape and backgroundr are both read at startup.
        PreferenceManager.getDefaultSharedPreferences( RuntimeEnvironment.getApplication() ).edit()
                .putString( "shape", "3" ).commit();
        AstralRenderer renderer = startVisual( "backgroundr", "7" ).get().getRenderer();
        // The strings that were saved come back as numbers in the static settings.
        assertEquals( 1, SettingsHandlerAFX.currentActivity );
        assertEquals( 3, SettingsHandlerAFX.shape );
        assertEquals( 7, SettingsHandlerAFX.backgroundr );
        float[] arms = ShapeCreaterMC.getShapeCreater().sp3.getVertices();
        // The slots index the renderer's texture ids: 27 is the halo, and 30 and 15 are the two
        // background spheres of layout 7.
        int[] tex = GlCalls.textures;

        // seen holds the previous frame's cluster count, fainter counts halos dimmer than their
        // cores over all frames, and cameraBefore starts at the float maximum so the first frame
        // cannot end the loop.
        int seen = 0, frames, fainter = 0;
        float cameraBefore = Float.MAX_VALUE;
        for( frames = 1; frames < 500; frames++ )
        {
            frame( renderer );
            int clusters = Collections.frequency( GlCalls.bound, tex[ 27 ] );   // one halo each
            // layout 7: the bigsp3 sphere, then the space2 one
            assertEquals( 2, GlCalls.spheres );
            assertEquals( Arrays.asList( tex[ 30 ], tex[ 15 ] ), GlCalls.bound.subList( 0, 2 ) );
            // each cluster: a core texture and the halo, all points of shape 3 (two arms) drawn twice
            assertEquals( 2 + 2 * clusters, GlCalls.bound.size() );
            // Each vertex is three floats, so a pass draws arms.length / 3 points; for example 300
            // floats and 4 clusters give 2 * 100 * 4 = 800 points.
            assertEquals( 2 * arms.length / 3 * clusters, GlCalls.points );
            // Element 4 is the second vertex's y, so the last buffer sent carries sp3's vertex
            // data unchanged at that element.
            assertEquals( arms[ 4 ], ( (FloatBuffer) GlCalls.lastPoints ).get( 4 ), 0f );
            // without music no halo is brighter than its core, and uncapped ones are fainter
            assertEquals( GlCalls.core.size(), GlCalls.halo.size() );
            for( int i = 0; i < GlCalls.halo.size(); i++ )
            {
                assertTrue( GlCalls.halo.get( i ) <= GlCalls.core.get( i ) );
                fainter += GlCalls.halo.get( i ) < GlCalls.core.get( i ) ? 1 : 0;
            }
            // The last cluster's w falls as the camera nears it, so a rise means the camera has
            // wrapped to the start; the loop breaks before the growth check runs on that frame.
            if( GlCalls.lastW > cameraBefore )
                break;
            assertTrue( clusters >= seen );      // further clusters come into reach
            seen = clusters;
            cameraBefore = GlCalls.lastW;
        }
        // past the end the camera is back at the start, level with the last cluster
        assertEquals( 0f, GlCalls.lastW, 0f );
        // On the wrap frame only three clusters are drawn, against more than 30 in reach just
        // before it.
        assertEquals( 3, Collections.frequency( GlCalls.bound, tex[ 27 ] ) );
        // If no wrap happens within 499 frames the loop ends with frames at 500, and the checks
        // after the loop still run.
        assertTrue( seen > 30 && frames > 2 && fainter > 0 );
    }

    // every background the settings offer is drawn with textures that were loaded
    @Test
    public void everyOfferedBackgroundDrawsLoadedTextures()
    {
        // The layouts come from the settings list itself, so an entry added there is tested with
        // no change here.
        for( String layout : RuntimeEnvironment.getApplication().getResources().getStringArray( R.array.set_backgroundr_values ) )
        {
            // Cleared before startup, so bound collects only the textures bound while the activity
            // starts.
            GlCalls.bound.clear();
            AstralRenderer renderer = startVisual( "backgroundr", layout ).get().getRenderer();
            // Each texture bound during startup counts as loaded; frame then clears bound, leaving
            // only that frame's binds to check against the set.
            Set<Integer> loaded = new HashSet<>( GlCalls.bound );
            frame( renderer );
            // The layout string is the failure message, naming the background that failed.
            assertTrue( layout, GlCalls.spheres > 0 && loaded.containsAll( GlCalls.bound ) );
        }
    }

    /**
     * Only ACTION_DOWN is sent, at x 10 and with no matching UP, so the test counts on the down
     * event alone changing the speed.
     */
    private static void touch( View view, float y )
    {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent( MotionEvent.obtain( now, now, MotionEvent.ACTION_DOWN, 10f, y, 0 ) );
    }

    @Test
    public void touchAboveSpeedsUpTouchBelowSlowsDown()
    {
        GLActivity activity = startVisual( "shape", "0" ).get();
        // The first child of the content frame is the view the activity set as content, the one
        // that takes touches.
        View view = ( (ViewGroup) activity.findViewById( android.R.id.content ) ).getChildAt( 0 );
        float[] w = new float[ 4 ];
        // Frames 0 and 1 have no touch; a touch a quarter of the way down comes before frame 2,
        // and one three quarters down before frame 3.
        for( int i = 0; i < 4; i++ )
        {
            if( i == 2 )
                touch( view, view.getHeight() * 0.25f );
            if( i == 3 )
                touch( view, view.getHeight() * 0.75f );
            frame( activity.getRenderer() );
            w[ i ] = GlCalls.lastW;
        }
        // lastW falls by the camera's advance each frame, so these differences are per-frame
        // steps; with a step of 10, faster must be near 12 and slower near 9.96, since 1.2 times
        // 0.83 is 0.996.
        float step = w[ 0 ] - w[ 1 ], faster = w[ 1 ] - w[ 2 ], slower = w[ 2 ] - w[ 3 ];
        assertTrue( step > 0 );
        assertEquals( step * 1.2f, faster, 0.5f );
        assertEquals( faster * 0.83f, slower, 0.5f );
    }

    private static Object field( Object owner, String name ) throws Exception
    {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones; setAccessible opens private ones.
        Field field = owner.getClass().getDeclaredField( name );
        field.setAccessible( true );
        return field.get( owner );
    }

    private static float firstGain( GLActivity activity ) throws Exception
    {
        // Reaches through the private constellations and colorVisualizer fields to the colour
        // normalizers.
        Object colours = field( field( activity.getVisual(), "constellations" ), "colorVisualizer" );
        return ( (float[]) field( colours, "normalizers" ) )[ 0 ];
    }

    /**
     * Event times keep rising across turn calls, so each event comes exactly one second after the
     * one before.
     */
    private static long sensorTime;

    // the device turns about its x and y axes at the given speeds (rad/s) for one second
    private static void turn( Sensor gyroscope, float aboutX, float aboutY )
    {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService( Context.SENSOR_SERVICE );
        // One second in nanoseconds, so a speed in rad/s becomes a turn of that many radians in
        // SensorHandlerGL2.
        sensorTime += 1_000_000_000L;
        Shadows.shadowOf( manager ).sendSensorEventToListeners( SensorEventBuilder.newBuilder().setSensor( gyroscope )
                .setTimestamp( sensorTime ).setValues( new float[] { aboutX, aboutY, 0f } ).build() );
    }

    /**
     * Each name is set from the matching index of the camera array in frameFrom.
     */
    private static final String[] CAMERA = { "cx", "cy", "cz", "angle1" };

    // a frame from the same camera position and background angle each time, so only the turn differs
    private static void frameFrom( GLActivity activity, float[] camera ) throws Exception
    {
        Object visual = field( activity.getVisual(), "constellations" );
        for( int i = 0; i < CAMERA.length; i++ )
        {
            Field c = visual.getClass().getDeclaredField( CAMERA[ i ] );
            c.setAccessible( true );
            // setFloat requires these fields to be of type float.
            c.setFloat( visual, camera[ i ] );
        }
        frame( activity.getRenderer() );
    }

    // where the first cluster ahead shows on the screen
    private static float[] screen()
    {
        // MVP times the origin (0, 0, 0, 1) is the last column, elements 12 to 15; dividing x and
        // y by w gives normalized device coordinates, where -1 to 1 spans the screen.
        float[] m = GlCalls.ahead;
        return new float[] { m[ 12 ] / m[ 15 ], m[ 13 ] / m[ 15 ] };
    }

    // where the eye is in the background sphere: the clip point (0, 0, 1, 0) is the eye
    private static float[] eye()
    {
        float[] inverse = new float[ 16 ], eye = new float[ 4 ];
        // The sphere matrix is the first sphere's MVP from the latest frame.
        Matrix.invertM( inverse, 0, GlCalls.sphere, 0 );
        Matrix.multiplyMV( eye, 0, inverse, 0, new float[] { 0f, 0f, 1f, 0f }, 0 );
        // Dividing by w turns the homogeneous result into a point in the sphere's model space.
        return new float[] { eye[ 0 ] / eye[ 3 ], eye[ 1 ] / eye[ 3 ], eye[ 2 ] / eye[ 3 ] };
    }

    private static float apart( float[] a, float[] b )
    {
        // Straight-line distance between the first three components of each array.
        return Matrix.length( a[ 0 ] - b[ 0 ], a[ 1 ] - b[ 1 ], a[ 2 ] - b[ 2 ] );
    }

    @Test
    public void gyroscopeTurnsMoveTheSceneAndKeepTheEyeInsideTheBackground() throws Exception
    {
        // The gyroscope is registered with the shadow sensor manager before the activity starts,
        // so SensorHandlerGL2's getDefaultSensor finds it.
        Sensor gyroscope = ShadowSensor.newInstance( Sensor.TYPE_GYROSCOPE );
        Shadows.shadowOf( (SensorManager) RuntimeEnvironment.getApplication().getSystemService( Context.SENSOR_SERVICE ) )
                .addSensor( gyroscope );
        PreferenceManager.getDefaultSharedPreferences( RuntimeEnvironment.getApplication() ).edit()
                .putBoolean( "gyroscope", true ).commit();
        GLActivity activity = startVisual( "background", "85000" ).get();
        // Values for cx, cy, cz and angle1, in that order; cz is 85000 * -28 + 5000 = -2375000.
        float[] camera = { -2650f, -4325f, 85000 * -28f + 5000f, 0f };
        // the background is drawn with the view of the frame before
        frameFrom( activity, camera );
        frameFrom( activity, camera );
        float[] still = screen(), stillEye = eye();

        // The first event after register only sets the time base, so a zero turn comes first and
        // the next event counts a full second.
        turn( gyroscope, 0f, 0f );
        // 0.2 rad about x is 11.46 degrees, which handleGyroscopeRotation with no screen rotation
        // turns into 573 units along screen y, so only the vertical position may change.
        turn( gyroscope, 0.2f, 0f );
        frameFrom( activity, camera );
        float[] tilted = screen();
        float tiltedEye = apart( eye(), stillEye );
        assertEquals( still[ 0 ], tilted[ 0 ], 1e-6f );
        assertTrue( Math.abs( tilted[ 1 ] - still[ 1 ] ) > 1e-3f );

        // 0.3 rad about y adds 17.19 degrees, or 859 units along screen x; y holds, and the eye
        // moves further from its still position than after the tilt alone.
        turn( gyroscope, 0f, 0.3f );
        frameFrom( activity, camera );
        float[] turned = screen();
        assertTrue( Math.abs( turned[ 0 ] - tilted[ 0 ] ) > 1e-3f );
        assertEquals( tilted[ 1 ], turned[ 1 ], 1e-6f );
        assertTrue( apart( eye(), stillEye ) > tiltedEye && tiltedEye > 100f );

        // far past the limit of 40 degrees: the eye stays well inside the sphere, the cluster in view
        turn( gyroscope, 3f, 3f );
        // 3 rad adds about 171.9 degrees to each angle; the frame clamps both to 40, which is 2000
        // units per axis and 2828 across both, and stores the clamp.
        frameFrom( activity, camera );
        float[] limit = screen();
        assertTrue( Math.abs( limit[ 0 ] ) < 1f && Math.abs( limit[ 1 ] ) < 1f );
        assertTrue( apart( eye(), new float[ 3 ] ) < 18600 / 2f );

        // Since the clamp was stored, turning back 40 degrees on both axes brings both angles to
        // 0, and the screen position and eye return to their still values.
        float back = (float) -Math.toRadians( 40 );
        turn( gyroscope, back, back );
        frameFrom( activity, camera );
        assertEquals( still[ 0 ], screen()[ 0 ], 1e-5f );
        assertEquals( still[ 1 ], screen()[ 1 ], 1e-5f );
        assertEquals( 0f, apart( eye(), stillEye ), 1f );

        // with the switch off a turn moves nothing
        GLActivity.enableGyroscope = false;
        turn( gyroscope, 0.3f, 0.3f );
        frameFrom( activity, camera );
        // Exact equality on y, so not even a rounding-sized movement passes.
        assertEquals( still[ 1 ], screen()[ 1 ], 0f );
        assertEquals( 0f, apart( eye(), stillEye ), 1f );
    }

    @Test
    public void changedMicSensitivityRecalibratesOnceOnResume() throws Exception
    {
        // These static settings are set before startup and restored in finally, since they outlive
        // the test.
        SettingsHandlerAFX.mic = true;
        SettingsHandlerAFX.micsens = 450;
        try
        {
            ActivityController<GLActivity> controller = startVisual( "shape", "0" );
            // The expected gain is 0.779 times micsens / 1000, so 450 gives 0.35055.
            assertEquals( 0.779f * 0.45f, firstGain( controller.get() ), 1e-6f );

            controller.pause();
            SettingsHandlerAFX.micsens = 900;
            SettingsHandlerAFX.micsensChange = true;
            // Resuming with the flag set recalibrates and clears the flag, so 900 gives 0.7011.
            controller.resume();
            assertFalse( SettingsHandlerAFX.micsensChange );
            assertEquals( 0.779f * 0.9f, firstGain( controller.get() ), 1e-6f );

            controller.pause();
            SettingsHandlerAFX.micsens = 200;
            // Without the flag, a changed micsens is ignored on resume and the gain stays 0.7011.
            controller.resume();
            assertEquals( 0.779f * 0.9f, firstGain( controller.get() ), 1e-6f );
        }
        finally
        {
            SettingsHandlerAFX.mic = false;
            SettingsHandlerAFX.micsens = 450;
            SettingsHandlerAFX.micsensChange = false;
        }
    }

    // the switches over Intervall(..)/10 have a case for the top bucket
    @Test
    public void intervallReachesBothBounds()
    {
        // Seed 7 makes the 1000 draws the same on every run; nextInt(5 - 2 + 1) yields 0 to 3,
        // shifted to 2 to 5.
        Random rand = new Random( 7 );
        Set<Integer> drawn = new HashSet<>();
        for( int i = 0; i < 1000; i++ )
            drawn.add( RandomLibrary.Intervall( rand, 2, 5 ) );
        assertEquals( new HashSet<>( Arrays.asList( 2, 3, 4, 5 ) ), drawn );
    }

    @Test
    public void sphereIndicesAreWholeTrianglesOverEveryVertex()
    {
        // 400 vertices in 20 rows make 20 columns, so 19 by 19 cells of 6 indices give 2166
        // indices, or 722 triangles.
        short[] indices = TheLibrary.createIndices( 400, 20 );
        assertEquals( 0, indices.length % 3 );
        Set<Short> used = new HashSet<>();
        for( int i = 0; i < indices.length; i += 3 )
        {
            for( int k = 0; k < 3; k++ )
            {
                assertTrue( indices[ i + k ] >= 0 && indices[ i + k ] < 400 );
                used.add( indices[ i + k ] );
            }
            // No triangle repeats a vertex, so none of them is degenerate.
            assertTrue( indices[ i ] != indices[ i + 1 ] && indices[ i + 1 ] != indices[ i + 2 ]
                    && indices[ i ] != indices[ i + 2 ] );
        }
        // All 400 vertices appear, including those of the last row and column, which only close
        // cells.
        assertEquals( 400, used.size() );
    }
}
