/*
 * Common base for the renderer's visuals. It holds the frame-timing fields that drawVisual
 * implementations use to cap the frame rate, audio capture and FFT state for subclasses, and the
 * abstract lifecycle that AstralRenderer drives through surfaceCreated, surfaceChanged and
 * drawVisual.
 */
package magic.space.animation;

import android.media.AudioRecord;

import magic.space.fft.RealDoubleFFT;

public abstract class ThreeDVisual
{
    long loopStartTime, loopEndTime;
    /**
     * 1000 / 50 is integer division giving 20, so frames are spaced at least 20 ms apart, about 50
     * per second.
     */
    float loopDelay = 1000 / 50;
    int loopTime;
    public boolean  inited = false;
    private boolean alwaysLandscape = false;
    protected AudioRecord audioRecord;
    protected boolean visualizeMusicPlayersOrRadio;
    protected boolean visualizeMusicMic;
    protected RealDoubleFFT transformer;
    protected int blockSize = 240;
    protected int bufferReadResult;
    protected short[] buffer;//stores the wave samples read from the mic
    protected double toTransform[];

    public void setAudioRecord( AudioRecord audioRecord )
    { this.audioRecord = audioRecord; }

    ThreeDVisual()
    {
    }

    public abstract void surfaceCreated();

    public abstract void surfaceChanged(int width, int height);
    public abstract void drawVisual();
    
    public abstract void calibrate();
    public abstract void increaseSpeed();
    public abstract void decreaseSpeed();
    public abstract void initialize();

    public void setAlwaysLandscape( boolean alwaysLandscape )
    { this.alwaysLandscape = alwaysLandscape; }
}
