/*
 * Builds the constellation view once in onCreate: it loads the settings of screen 1, reads the
 * gyroscope switch, and wires a ConstellationsVisualizer to a SensorHandlerGL2 and to an
 * AstralRenderer, which an OpenGL ES 2 surface drives. onResume and onPause work as a pair. Resume
 * restarts the render thread, calibrates again after a mic sensitivity change, creates a
 * VisualizerHandler, registers the sensors when the gyroscope is on, and may open the microphone.
 * Pause undoes each of these steps.
 */
package magic.space.contexts;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.preference.PreferenceManager;

import magic.space.animation.AstralRenderer;
import magic.space.animation.ConstellationsVisualizer;
import magic.space.animation.SettingsHandlerAFX;
import magic.space.musicvisualization.VisualizerHandler;
import magic.space.utilities.SensorHandlerGL2;

// Shows the constellations: a GLSurfaceView drawn by an AstralRenderer with a ConstellationsVisualizer.
public class GLActivity extends Activity
{
    public static boolean enableGyroscope;
    public static boolean visualizeFocus;
    public static boolean pressedPause;

    private GLSurfaceView glSurfaceView;
    private AstralRenderer renderer;
    private ConstellationsVisualizer visual;
    private SensorHandlerGL2 sensorHandler;
    private VisualizerHandler visualizerHandler;
    private AudioRecord audioRecord;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // This is set before the SettingsHandlerAFX call because currentActivity tells
        // SettingsHandlerAFX which screen's values it is handling.
        SettingsHandlerAFX.currentActivity = 1;
        new SettingsHandlerAFX( this, false ).valuesOnCreate();
        enableGyroscope = PreferenceManager.getDefaultSharedPreferences( this )
                .getBoolean( SettingsHandlerAFX.PREFERENCE_GYROSCOPE, false );

        visual = new ConstellationsVisualizer( this );
        visual.initialize();
        sensorHandler = new SensorHandlerGL2( this );
        visual.setSensorHandlerGL2( sensorHandler );
        renderer = new AstralRenderer();
        renderer.setCurrentVisual( visual );

        glSurfaceView = new GLSurfaceView( this );
        // GLSurfaceView requires the client version to be set before setRenderer, so these two
        // lines cannot swap places.
        glSurfaceView.setEGLContextClientVersion( 2 );
        glSurfaceView.setRenderer( renderer );
        // A touch in the upper half travels faster, one in the lower half slower.
        glSurfaceView.setOnTouchListener( new View.OnTouchListener()
        {
            @Override
            public boolean onTouch( View view, MotionEvent event )
            {
                // Only the first touch of a gesture changes the speed, so a hold or drag counts as
                // one step. Returning true for every event keeps the rest of the gesture coming to
                // this listener.
                if( event.getAction() == MotionEvent.ACTION_DOWN )
                {
                    // For example, with a 1000 pixel high view, a touch at y 300 is below 500 and
                    // speeds up, while one at y 700 slows down.
                    if( event.getY() < view.getHeight() / 2f )
                        visual.increaseSpeed();
                    else
                        visual.decreaseSpeed();
                }
                return true;
            }
        } );
        setContentView( glSurfaceView );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        glSurfaceView.onResume();
        // The flag is cleared after one calibration, so later resumes skip calibrate until the
        // sensitivity changes again.
        if( SettingsHandlerAFX.micsensChange )
        {
            visual.calibrate();
            SettingsHandlerAFX.micsensChange = false;
        }
        // A new handler is made on every resume because onPause releases the previous one.
        visualizerHandler = new VisualizerHandler();
        if( enableGyroscope )
            sensorHandler.register();
        if( SettingsHandlerAFX.mic && ( MainMenuActivity.paid || MainMenuActivity.adMic ) )
        {
            // 8000 Hz mono 16-bit PCM. The buffer is at least 240 * 2 = 480 bytes, which is 240
            // samples. If getMinBufferSize returns less, or a negative error code, 480 is used
            // instead.
            int minBuffer = AudioRecord.getMinBufferSize( 8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT );
            audioRecord = new AudioRecord( MediaRecorder.AudioSource.MIC, 8000,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max( minBuffer, 240 * 2 ) );
            audioRecord.startRecording();
            visual.setAudioRecord( audioRecord );
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        glSurfaceView.onPause();
        visualizerHandler.release();
        // unregister runs even when register was skipped because the gyroscope was off.
        sensorHandler.unregister();
        if( audioRecord != null )
        {
            audioRecord.stop();
            audioRecord.release();
            // The field is cleared so that only an onResume with the mic enabled makes audioRecord
            // non-null again.
            audioRecord = null;
        }
    }

    public AstralRenderer getRenderer()
    {
        return renderer;
    }

    public ConstellationsVisualizer getVisual()
    {
        return visual;
    }

    @Override
    public void onWindowFocusChanged( boolean hasFocus )
    {
        super.onWindowFocusChanged( hasFocus );
        visualizeFocus = hasFocus;
    }
}
