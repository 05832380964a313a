/*
 * Forwards GLSurfaceView's render-thread callbacks to whichever ThreeDVisual is currently set, so
 * visuals can be swapped without replacing the renderer. While none is set, every callback does
 * nothing.
 */
package magic.space.animation;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AstralRenderer	implements GLSurfaceView.Renderer
{
    private ThreeDVisual currentVisual;
    
    
    /**
     * A visual set after the surface already exists gets surfaceCreated and surfaceChanged only
     * when GLSurfaceView calls them again.
     */
    public void setCurrentVisual( ThreeDVisual currentVisual )
    {
        this.currentVisual = currentVisual;
    }
    
    
    @Override
    public void onDrawFrame( GL10 gl )
    {
        if( currentVisual != null)
            currentVisual.drawVisual();       
    }

    
    @Override
    public void onSurfaceChanged( GL10 gl, int width, int height )
    {
        if( currentVisual != null )
            currentVisual.surfaceChanged( width, height );
    }

    
    @Override
    public void onSurfaceCreated( GL10 gl, EGLConfig config )
    {
        if( currentVisual != null )
            currentVisual.surfaceCreated();
    }
    

}
