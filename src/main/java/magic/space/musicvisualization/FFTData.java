package magic.space.musicvisualization;

/**
 * One FFT capture of the output mix as the Visualizer delivers it: bytes[0] is the real part of
 * bin 0, bytes[1] the real part of the last bin, then real and imaginary parts of bin k at
 * bytes[2*k] and bytes[2*k+1]. The array is shared, not copied, and may be null before the first
 * capture.
 */
public class FFTData
{
    public final byte[] bytes;

    public FFTData(byte[] bytes)
    {
        this.bytes = bytes;
    }
}
