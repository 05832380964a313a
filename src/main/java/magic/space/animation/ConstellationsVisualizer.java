/*
 * Adapts a Magic_Constallations_GL2 instance to the GL2VisualAlien contract. Audio input,
 * calibration, speed, setup and surface events pass straight through to it, while drawGL wraps its
 * draw call with buffer clearing and a frame-rate cap.
 */
package magic.space.animation;

import android.content.Context;
import android.media.AudioRecord;
import android.opengl.GLES20;

public class ConstellationsVisualizer extends GL2VisualAlien
{
    
    private final Magic_Constallations_GL2 constellations;

    
    public ConstellationsVisualizer( Context context){
        constellations = new Magic_Constallations_GL2( context );
    }
    
    
    @Override
    public void setAudioRecord(AudioRecord audioRecord){
        constellations.setAudioRecord(audioRecord);
    }
    
    
    @Override
    public void calibrate(){
        constellations.calibrate();
    }
    
    
    /**
     * Sleeps out the rest of loopDelay, so a 5 ms draw is followed by a 15 ms wait. This runs
     * inside drawVisual, which writes the same timing fields, so the outer check usually finds the
     * budget already spent.
     */
    @Override
    public void drawGL(){
        GLES20.glClear ( GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT );
        
        //cap the frame rate
        loopStartTime = System.currentTimeMillis();
        constellations.drawGL();
        loopEndTime = System.currentTimeMillis();
        loopTime =  (int) ( loopEndTime - loopStartTime);
        
        if( loopTime < loopDelay )
            try{Thread.sleep( (long) loopDelay - loopTime);	}
            catch (InterruptedException e){e.printStackTrace();	}
        
    }

    
    @Override
    public void initialize(){
        constellations.initialize();
    }
    

    @Override
    public void surfaceChanged ( int width, int height )
    {constellations.surfaceChanged( width, height );}

    @Override
    public void surfaceCreated ()
    {constellations.surfaceCreated();}


    @Override
    public void increaseSpeed ()
    {constellations.increaseSpeed();}


    @Override
    public void decreaseSpeed ()
    {constellations.decreaseSpeed();    }
  
}
