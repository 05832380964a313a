package magic.space.fft;

import org.jtransforms.fft.DoubleFFT_1D;

/**
 * Forward FFT of n real samples, done in place by JTransforms. For even n the result is packed
 * as pairs: x[2*k] and x[2*k+1] are the real and imaginary parts of bin k for k from 1 to n/2-1;
 * x[0] is bin 0 (real) and x[1] the real part of bin n/2. Nothing is scaled: a sine of amplitude
 * 1 at bin k gives a magnitude of n/2 there.
 */
public class RealDoubleFFT
{
    private final DoubleFFT_1D fft;

    public RealDoubleFFT(int n)
    {
        fft = new DoubleFFT_1D(n);
    }

    /**
     * x must hold at least n values; the first n are replaced by their transform.
     */
    public void ft(double[] x)
    {
        fft.realForward(x);
    }
}
