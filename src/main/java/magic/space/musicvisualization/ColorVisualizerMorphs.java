package magic.space.musicvisualization;

import java.util.Random;

import magic.space.animation.SettingsHandlerAFX;
import magic.space.utilities.RandomLibrary;

/**
 * Colours the vertices of the background spheres from the music. renderOne and renderOneMic turn
 * a spectrum into one level per band in allSounds. calculateOneColors lays a colour gradient of
 * the current scheme along the vertices and moves it a little each frame, like a tunnel.
 * nebColors morphs the RGBA array towards those colours, with each vertex's alpha set by the
 * level of its band, so loud bands show the nebula brightly and silent ones faintly. Levels and
 * colours stay within 0..1. A loud band switches the scheme now and then, as in
 * ColorVisualizerCosmos.
 */
public class ColorVisualizerMorphs
{

    private final Random rand;
    private final int changeLimit;
    private final int soundLevels;
    private final int numberColors;
    /**
     * When true, bands and gradient run from the first vertex to the middle one and back, so the
     * two ends of the vertex list meet with the same colour and no seam shows.
     */
    private final boolean mirror;

    /**
     * One level per band, bass first, each 0..1.
     */
    public final float[] allSounds;

    /**
     * RGB of each colour, three floats per colour, filled by calculateOneColors.
     */
    private final float[] oneColors;

    /**
     * How far the gradient moves along the vertices per frame, as a share of the whole list.
     */
    private float tunnelConstant;
    private float tunnel;

    /**
     * The value a scheme holds its unused channel at, and the alpha of a silent band.
     */
    private float staticColor;

    /**
     * Calls since the last scheme change, incremented once per render call.
     */
    private int rcounter = 0;

    /**
     * Starts true, so the first colours draw a scheme.
     */
    private boolean change = true;
    private int scheme;
    private int oldScheme = -1;


    /**
     * changeLimit is the band magnitude (before normalizing) that may switch the scheme,
     * soundLevels the number of bands, numberColors the number of gradient colours.
     */
    public ColorVisualizerMorphs(final Random rand, final int changeLimit, final int soundLevels, final int numberColors, final boolean mirror)
    {
        this.rand = rand;
        this.changeLimit = changeLimit;
        this.soundLevels = soundLevels;
        this.numberColors = numberColors;
        this.mirror = mirror;

        allSounds = new float[soundLevels];
        oneColors = new float[numberColors * 3];
    }


    public void setTunnelConstant(float tunnelConstant)
    {
        this.tunnelConstant = tunnelConstant;
    }


    public void setStaticColor(float staticColor)
    {
        this.staticColor = staticColor;
    }


    /**
     * Band k ends at bin lastBin * (k+1)^2 / soundLevels^2, but never before its start bin. The
     * bass bands are single bins, the treble bands wide, and the last band ends at lastBin.
     */
    private int bandEnd(int k, int start, int lastBin)
    {
        return Math.max(start, lastBin * (k + 1) * (k + 1) / (soundLevels * soundLevels));
    }


    /**
     * Fills allSounds from a Visualizer capture, bins 0 to 484, with the gain ColorVisualizerCosmos
     * uses without the mic (0.016).
     */
    public void renderOne(FFTData fftData)
    {
        rcounter++;
        int start = 0;
        for (int k = 0; k < soundLevels; k++)
        {
            final int end = bandEnd(k, start, 484);
            final float magnitude = ColorVisualizerCosmos.magnitudeInPartOfSpectrum(fftData, start, end);
            checkForChange(magnitude);
            allSounds[k] = below1(magnitude * 0.016f);
            start = end + 1;
        }
    }


    /**
     * Fills allSounds from the mic's transform, bins 0 to 119 (240 values), with the gain set by
     * the mic sensitivity.
     */
    public void renderOneMic(double[] micData)
    {
        rcounter++;
        final float normalize = SettingsHandlerAFX.micsens * 0.001f;
        int start = 0;
        for (int k = 0; k < soundLevels; k++)
        {
            final int end = bandEnd(k, start, 119);
            final float magnitude = (float) ColorVisualizerCosmos.magnitudeInPartOfSpectrumMic(micData, start, end);
            checkForChange(magnitude);
            allSounds[k] = below1(magnitude * normalize);
            start = end + 1;
        }
    }


    /**
     * Draws a new scheme when a loud band asked for it, moves the gradient by tunnelConstant and
     * recalculates the first colours entries.
     */
    public void calculateOneColors(int colours)
    {
        if (change)
        {
            scheme = getScheme(oldScheme);
            oldScheme = scheme;
            change = false;
        }
        tunnel = (tunnel + tunnelConstant) % 1.0f;

        for (int c = 0; c < colours; c++)
        {
            final float t = mirrored(((float) c / colours + tunnel) % 1.0f);
            switch (scheme)
            {
                case 0://red to blue
                    oneColors[3 * c] = 1.0f - t;
                    oneColors[3 * c + 1] = staticColor;
                    oneColors[3 * c + 2] = t;
                    break;

                case 1://green to red
                    oneColors[3 * c] = t;
                    oneColors[3 * c + 1] = 1.0f - t;
                    oneColors[3 * c + 2] = staticColor;
                    break;

                case 2://yellow to blue
                    oneColors[3 * c] = 1.0f - t;
                    oneColors[3 * c + 1] = 0.33f + 0.67f * (1.0f - t);
                    oneColors[3 * c + 2] = t;
                    break;

                case 3://cyan to green
                    oneColors[3 * c] = staticColor;
                    oneColors[3 * c + 1] = 1.0f - 0.5f * t;
                    oneColors[3 * c + 2] = 1.0f - t;
                    break;
            }
        }
    }


    /**
     * Writes RGBA for every vertex of colors (four floats each): the gradient colour at its place,
     * and as alpha the level of its band, from staticColor (silent) to 1 (loudest). Each value
     * moves from its old value towards that by 1 - morph, so with 0.885 a change shows over some
     * twenty frames.
     */
    public void nebColors(float[] colors, float[] sounds, float morph)
    {
        final int vertices = colors.length / 4;
        for (int v = 0; v < vertices; v++)
        {
            final int c = v * numberColors / vertices;
            final float level = sounds[(int) (mirrored((float) v / vertices) * (sounds.length - 1))];

            colors[4 * v] = morph * colors[4 * v] + (1.0f - morph) * oneColors[3 * c];
            colors[4 * v + 1] = morph * colors[4 * v + 1] + (1.0f - morph) * oneColors[3 * c + 1];
            colors[4 * v + 2] = morph * colors[4 * v + 2] + (1.0f - morph) * oneColors[3 * c + 2];
            colors[4 * v + 3] = morph * colors[4 * v + 3] + (1.0f - morph) * (staticColor + (1.0f - staticColor) * level);
        }
    }


    /**
     * Maps a place 0..1 along the vertices to 0..1..0 when mirror is set.
     */
    private float mirrored(float place)
    {
        return mirror ? 1.0f - Math.abs(2.0f * place - 1.0f) : place;
    }


    /**
     * Retries until the draw differs from oldScheme, as ColorVisualizerCosmos does.
     */
    private int getScheme(int oldScheme)
    {
        final int schemeTemp = RandomLibrary.Intervall(rand, 0, 39) / 10;

        if (schemeTemp == oldScheme)
            return getScheme(oldScheme);
        else
            return schemeTemp;
    }


    /**
     * Sets change at most once per 101 render calls, when a band passes changeLimit.
     */
    private void checkForChange(float f)
    {
        if (f > changeLimit && rcounter > 100)
        {
            change = true;
            rcounter = 0;
        }
    }


    private float below1(float f)
    {
        return f > 1.0f ? 1.0f : f;
    }
}
