package magic.space.musicvisualization;

import android.media.audiofx.Visualizer;

/**
 * Captures the FFT of whatever the device plays (the output mix, session 0). Each capture replaces
 * mFFTBytes, which the visual's frames read. The capture size of 1024 gives 512 bins, enough for
 * the highest band read, bin 484 (bytes 968 and 969).
 */
public class VisualizerHandler
{
    /**
     * Static, so the GL thread reads the latest capture without holding a handler. Null until the
     * first capture arrives.
     */
    public static byte[] mFFTBytes;
    final Visualizer visualizer;

    public VisualizerHandler()
    {
        visualizer = new Visualizer(0);
        // The capture size can only be set while the Visualizer is disabled.
        visualizer.setCaptureSize(1024);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener()
        {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate)
            {
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate)
            {
                mFFTBytes = fft;
            }
        }, Visualizer.getMaxCaptureRate(), false, true);
        visualizer.setEnabled(true);
    }

    /**
     * Stops the captures and frees the audio effect. mFFTBytes keeps the last capture.
     */
    public void release()
    {
        visualizer.setEnabled(false);
        visualizer.release();
    }
}
