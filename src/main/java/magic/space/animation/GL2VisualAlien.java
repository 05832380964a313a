/*
 * Base for OpenGL ES 2.0 visuals. drawVisual clears the color and depth buffers, runs the
 * subclass's drawGL, then sleeps so that frames are spaced at least loopDelay apart. Subclasses
 * share four 16-float matrices, the texture handle arrays and a static sensor handler, so a single
 * setter call applies to every instance. makeTexture indexes textureHandler, so that array must
 * hold texture names before it is called.
 */
package magic.space.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import magic.space.utilities.SensorHandlerGL2;

public	abstract class	GL2VisualAlien	extends ThreeDVisual
{
    
    int screenOrientation;
    final float[] mMVPMatrix 		= new float[ 16 ];
    final float[] mProjectionMatrix  	= new float[ 16 ];
    final float[] mViewMatrix 	= new float[16];
    final float[] mModelMatrix 	= new float[ 16 ];
    final boolean alwaysLandscape;
    int[] textureHandler; 
    int[] mTextureDataHandler;

    
    public GL2VisualAlien()
    {
        alwaysLandscape = false;
    }

    
    //sets values for texture
    void makeTexture( int textureSlot, int textureResource, Bitmap bitmap, Context context)
    {
        // A bitmap passed in by the caller takes precedence, and textureResource is decoded only
        // when it is null. If decoding also yields null, nothing is uploaded, but the linear
        // filter and clamp wrap parameters are still set on the bound texture.
        if( bitmap == null)//no bitmap -> local resource
            bitmap = BitmapFactory.decodeResource( context.getResources(), textureResource);
        
        GLES20.glBindTexture ( GLES20.GL_TEXTURE_2D, textureHandler[textureSlot] );
        
        if( bitmap != null) //bitmap decoded ?
            GLUtils.texImage2D ( GLES20.GL_TEXTURE_2D, 0, bitmap, 0 );
        
        GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
        GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
        GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
        GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
    }

    
    @Override
    public void drawVisual()
    {
        GLES20.glClear ( GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        
        //cap the frame rate
        loopStartTime = System.currentTimeMillis();
        
        this.drawGL();
        
        loopEndTime = System.currentTimeMillis();
        loopTime =  (int) ( loopEndTime - loopStartTime);
        
        // With loopDelay at 20 ms, a 12 ms drawGL is followed by an 8 ms sleep, and a 25 ms one
        // returns at once.
        if( loopTime < loopDelay )
            try{Thread.sleep( (long) loopDelay - loopTime);	}
            catch (InterruptedException e){e.printStackTrace();	}
        
    }

    
    protected abstract void drawGL();

    
    /**
     * Static, so every visual shares one handler. handleGyroscopeRotation leaves mModelMatrix
     * alone until setSensorHandlerGL2 has been called.
     */
    private static SensorHandlerGL2 sensorHandlerGL2;
    
    
    private synchronized SensorHandlerGL2 getSensorHandlerGL2()
    {return sensorHandlerGL2;}

    
    public synchronized void setSensorHandlerGL2( SensorHandlerGL2 sensorHandlerGL2 )
    {GL2VisualAlien.sensorHandlerGL2 = sensorHandlerGL2;}

    
    // Applies the gyroscope rotation to mModelMatrix when a sensor handler is set

    void handleGyroscopeRotation( int screenRotation )
    {
        if( getSensorHandlerGL2() != null )
            
            getSensorHandlerGL2().handleGyroscopeRotation( screenRotation, 0, 40, null, mModelMatrix  );
    }
    
}
