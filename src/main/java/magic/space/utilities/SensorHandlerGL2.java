package magic.space.utilities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Surface;

/**
 * Integrates the gyroscope's angular speed into rotation angles (degrees about the device's x and
 * y axes) and moves the visual's scene by them.
 */
public class SensorHandlerGL2 implements SensorEventListener
{
    // event timestamps are in nanoseconds
    private static final float NS2S = 1.0f / 1000000000.0f;
    // the scene moves this far per degree of turn: at the limit of 40 degrees on both axes it is
    // 2828 units, well inside the background sphere (radius 18600) that surrounds the camera
    private static final float UNITS_PER_DEGREE = 50f;
    private final SensorManager sensorManager;
    private final Sensor gyroscope;
    private long timestamp;
    private float angleX, angleY;


    public SensorHandlerGL2( Context context )
    {
        sensorManager = (SensorManager) context.getSystemService( Context.SENSOR_SERVICE );
        gyroscope = sensorManager.getDefaultSensor( Sensor.TYPE_GYROSCOPE );
    }


    public void register()
    {
        // the first event after a (re)start only sets the time base
        timestamp = 0;
        if( gyroscope != null )
            sensorManager.registerListener( this, gyroscope, SensorManager.SENSOR_DELAY_GAME );
    }


    public void unregister()
    {
        sensorManager.unregisterListener( this );
    }


    @Override
    public synchronized void onSensorChanged( SensorEvent event )
    {
        if( timestamp != 0 )
        {
            // angular speed (rad/s) times the time since the last event gives the turn
            final float dT = ( event.timestamp - timestamp ) * NS2S;
            angleX += (float) Math.toDegrees( event.values[ 0 ] * dT );
            angleY += (float) Math.toDegrees( event.values[ 1 ] * dT );
        }
        timestamp = event.timestamp;
    }


    @Override
    public void onAccuracyChanged( Sensor sensor, int accuracy )
    {
    }


    /**
     * Moves modelMatrix (at offset) across the screen by the device's rotation, each angle clamped
     * to +-limit degrees. The visual composes this before its translation to the world position,
     * where a rotation would turn the scene about the world origin, millions of units from the
     * camera; a movement of the whole scene keeps the camera near the background's centre. The
     * device's x and y axes are mapped onto the screen's for the given Surface.ROTATION_* value.
     * The clamp is stored, so turning back starts at once at the limit. The visual passes no
     * secondMatrix (null), and none is moved.
     */
    public synchronized void handleGyroscopeRotation( int screenRotation, int offset, int limit, float[] secondMatrix, float[] modelMatrix )
    {
        angleX = Math.max( -limit, Math.min( limit, angleX ) );
        angleY = Math.max( -limit, Math.min( limit, angleY ) );

        float x, y;
        switch( screenRotation )
        {
            case Surface.ROTATION_90:
                x = -angleY;
                y = angleX;
                break;
            case Surface.ROTATION_180:
                x = -angleX;
                y = -angleY;
                break;
            case Surface.ROTATION_270:
                x = angleY;
                y = -angleX;
                break;
            default:
                x = angleX;
                y = angleY;
                break;
        }
        // the scene moves against the device, as a turn of the view would move what is ahead
        Matrix.translateM( modelMatrix, offset, y * UNITS_PER_DEGREE, -x * UNITS_PER_DEGREE, 0f );
    }
}
