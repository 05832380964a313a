/*
 * Turns audio spectrum data into one RGB colour per equaliser band and draws a point buffer in
 * equal blocks with GLES20, one uniform colour per block. renderBaseMidTreble (FFT bytes) or
 * micBaseMidTreble (microphone doubles) fills rms with one magnitude per band.
 * paintStarCluster_GL2 then runs a colour scheme for each band, which writes the shared red, green
 * and blue fields from normalizers[i] * rms[i], uploads them and draws that block. Many schemes
 * also drift shared factor fields and direction flags from call to call, so the output depends on
 * call history. partition_nomusic draws the same blocks without audio, cycling five band colour
 * triples that bounce between 0 and 1.
 */
package magic.space.musicvisualization;

import android.opengl.GLES20;

import java.util.Random;

import magic.space.animation.SettingsHandlerAFX;
import magic.space.utilities.RandomLibrary;

/**
 * Nearly every method reads or writes instance fields, so one instance carries colour animation
 * from frame to frame. The band count and rms table fixed in the constructor must match the band
 * count used by the draw and fill calls.
 */
public class ColorVisualizerCosmos
{

    /**
     * Shared by the scheme choosers, pulseColors2 and pulseColors3, so the random sequence each
     * one sees depends on the order in which they are called.
     */
    private final Random rand;
    /**
     * Threshold compared in checkForChange against the raw band magnitudes in rms, before
     * normalizers are applied.
     */
    private final int changeLimit;


    /**
     * Only 5, 10 and 25 get band tables and normalizers. The microphone path handles only 10 and
     * 25. With any other count normalizers stays null, and every scheme that reads normalizers[i]
     * would throw NullPointerException.
     */
    private int equalizerSteps;
    /**
     * One magnitude per band, overwritten by each fill call. Entries stay 0 until the first fill,
     * and a band whose bins are all zero reads 0.7 rather than 0.
     */
    private final float[] rms;
    /**
     * Last scheme index picked. It is passed to the choosers so that a new pick always differs
     * from it.
     */
    private int oldmusicChooser;

    /**
     * Per-band multiplier applied to rms[i] by every music scheme. It is created on first use by
     * one of the initnormalizers methods and reused afterwards.
     */
    private float[] normalizers;

    /**
     * Flat colour triples read by partition_nomusic. The mapping methods copy them from deepBass,
     * lightBass, mid, lightTreble and hiTreble, in that order, one field per channel.
     */
    float dbr=0;float dbg=0;float dbb=0;
    float lbr=0;float lbg=0;float lbb=0;
    float mr=0;float mg=0;float mb=0;
    float ltr=0;float ltg=0;float ltb=0;
    float htr=0;float htg=0;float htb=0;

    /**
     * Output colour that the schemes write and paintStarCluster_GL2 uploads. Several schemes read
     * red before assigning it, so one band's colour feeds the next band's. The first band of a
     * frame starts from the last band of the previous frame.
     */
    private float red=0;
    private float green=0;
    private float blue=0;
    /**
     * Render calls since the last scheme change. checkForChange needs it above 100 before it will
     * set change again.
     */
    private int rcounter = 0;

    /**
     * Starts true, so the first call of a choosing scheme draws an index at once instead of using
     * the initial musicChooser of 4.
     */
    private boolean change = true;
    private int musicChooser = 4;

    /**
     * Channel multipliers used by the slowly and complementary schemes. They drift between bounds
     * (0 to 2 in changeColorsSlowly, random limits in pulseColors2), can exceed 1, and are then
     * clamped only through adjust().
     */
    private float redFactor = 0.5f;
    private float greenFactor = 0.8f;
    private float blueFactor = 0.1f;


    /**
     * Direction flags, where true means rising. dirR1, dirG1 and dirB1 are shared by the factor
     * drift in changeColorsSlowly and pulseColors2. dirR1 and dirB1 are also used by the deepBass
     * animation, so mixing music and no-music calls on one instance makes each flip the other's
     * direction.
     */
    private boolean dirR1 = false;
    private boolean dirG1 = true;
    private boolean dirB1 = true;

    /**
     * Value written to a channel whose use flag is false in the no-music animators.
     */
    private final float staticColor = 0.0f;


    /**
     * Green direction for deepBass, kept apart from dirG1. The numbered flags 2, 3, 4 and 5 belong
     * to lightBass, mid, lightTreble and hiTreble.
     */
    private boolean dirG11 = false;
    private boolean dirR2 = true;
    private boolean dirG2 = false;
    private boolean dirB2 = true;
    private boolean dirR3 = true;
    private boolean dirG3 = true;
    private boolean dirB3 = false;
    private boolean dirR4 = true;
    private boolean dirG4 = false;
    private boolean dirB4 = true;
    private boolean dirR5 = false;
    private boolean dirG5 = true;
    private boolean dirB5 = true;


    /**
     * Inside pulseColors2 this field is hidden by that method's own colIncrBase parameter.
     */
    private final float colIncrBase = 0.2f;
    /**
     * Per-call step of each factor in pulseColors2, a random fraction of the base passed in.
     */
    private float colIncrR1;
    private float colIncrg1;
    private float colIncrb1;


    /**
     * Three-entry [red, green, blue] arrays animated by the changeColorsNoMusic methods. Each
     * starts at 0 and moves in steps within 0..1.
     */
    private final float[] deepBass;
    private final float[] lightTreble ;
    private final float[] hiTreble ;
    private final float[] mid;
    private final float[] lightBass;


    /**
     * True until the first pulseColors2 call seeds maxima, minima and steps. Nothing in this class
     * sets it back to true.
     */
    private boolean randomizePulses=true;
    /**
     * Upper turning points for the factors in pulseColors2, redrawn from 0 to 2 each time a factor
     * reaches them.
     */
    private float maxR=2.0f;
    private float maxG=2.0f;
    private float maxB=2.0f;

    /**
     * Lower turning points in pulseColors2, each equal to the current maximum divided by a random
     * step count.
     */
    private float miniR=0;
    private float miniG=0;
    private float miniB=0;


    /**
     * Allocates the five no-music triples and an rms table of equalizerSteps entries. The
     * normalizers are built once from the current SettingsHandlerAFX values, so a later change to
     * mic or micsens takes effect only if an initnormalizers method is called again.
     */
    public ColorVisualizerCosmos(final Random rand, final int changeLimit, final int equalizerSteps)
    {
        this.rand = rand;

        this.changeLimit = changeLimit;
        this.equalizerSteps = equalizerSteps;
        rms = new float[equalizerSteps];

        deepBass = new float[3];
        lightBass = new float[3];
        lightTreble = new float[3];
        hiTreble = new float[3];
        mid = new float[3];

            // Only these three counts have weight tables. The same three are the only ones
            // renderBaseMidTreble can fill.
            if(equalizerSteps == 5)initnormalizers5();
        else if(equalizerSteps == 10)initnormalizers10();
        else if(equalizerSteps == 25)initnormalizers25();

    }


    /**
     * The count is fixed at construction. Nothing in this class reassigns it, so rms and
     * normalizers stay sized for it.
     */
    public int getEqualizerSteps()
    {
        return equalizerSteps;
    }

    /**
     * Reuses an existing array, so the array must already hold at least five entries. With the
     * microphone off the base scale is 0.016, so normalizers[0] = 0.779 * 0.016 = 0.012464. With
     * it on, the scale is micsens * 0.001 instead; for example micsens 20 gives 0.02.
     */
    public void initnormalizers5()
    {
        if(normalizers==null) normalizers=new float[equalizerSteps];
        // The microphone and FFT paths produce magnitudes of different sizes, so each has its own
        // base scale. Every per-band weight below is multiplied by it.
        final float normalize = SettingsHandlerAFX.mic ? (SettingsHandlerAFX.micsens * 0.001f) : 0.016f;
        normalizers[0]=0.779f*normalize;
        normalizers[1] = 0.631f*normalize;
        normalizers[2] = 0.933f*normalize;
        normalizers[3] = 2.614f*normalize;
        normalizers[4] = 2.240f*normalize;
    }

    /**
     * Stretches the five weights over ten bands: the three lowest bands share the first weight,
     * and the two highest share the last. The two new middle values 1.133 and 1.514 step between
     * 0.933 and 2.214.
     */
    public void initnormalizers10()
    {
        if(normalizers==null) normalizers=new float[equalizerSteps];
        final float normalize = SettingsHandlerAFX.mic ? (SettingsHandlerAFX.micsens * 0.001f) : 0.016f;
        normalizers[0]=0.779f*normalize;
        normalizers[1]=0.779f*normalize;
        normalizers[2]=0.779f*normalize;
        normalizers[3] = 0.631f*normalize;
        normalizers[4] = 0.933f*normalize;
        normalizers[5] = 1.133f*normalize;
        normalizers[6] = 1.514f*normalize;
        normalizers[7] = 2.214f*normalize;
        normalizers[8] = 2.240f*normalize;
        normalizers[9]=2.240f*normalize;
    }

    /**
     * Repeats each of the five weights for a run of five consecutive bands, so band k uses the
     * weight of 5-band slot k / 5. For example, band 17 gets 2.614.
     */
    public void initnormalizers25()
    {
        if(normalizers==null) normalizers=new float[equalizerSteps];
        final float normalize = SettingsHandlerAFX.mic ? (SettingsHandlerAFX.micsens *0.001f) : 0.016f;
        normalizers[0]=0.779f*normalize;
        normalizers[1]=0.779f*normalize;
        normalizers[2]=0.779f*normalize;
        normalizers[3]=0.779f*normalize;
        normalizers[4]=0.779f*normalize;
        normalizers[5] = 0.631f*normalize;
        normalizers[6] = 0.631f*normalize;
        normalizers[7] = 0.631f*normalize;
        normalizers[8] = 0.631f*normalize;
        normalizers[9] = 0.631f*normalize;

        normalizers[10] = 0.933f*normalize;
        normalizers[11] = 0.933f*normalize;
        normalizers[12] = 0.933f*normalize;
        normalizers[13] = 0.933f*normalize;
        normalizers[14] = 0.933f*normalize;

        normalizers[15] = 2.614f*normalize;
        normalizers[16] = 2.614f*normalize;
        normalizers[17] = 2.614f*normalize;
        normalizers[18] = 2.614f*normalize;
        normalizers[19] = 2.614f*normalize;

        normalizers[20]=2.240f*normalize;
        normalizers[21]=2.240f*normalize;
        normalizers[22]=2.240f*normalize;
        normalizers[23]=2.240f*normalize;
        normalizers[24]=2.240f*normalize;
    }

    /**
     * Draws from RandomLibrary.Intervall over 0 to 70 and integer-divides by 10, so each tens
     * bucket becomes one index; a draw of 47 gives 4. A result equal to oldChooser is redrawn by
     * recursion, so the return always differs from the previous pick.
     */
    private int getMusicChooser7(int oldChooser)
    {
        int musicChooserTemp = RandomLibrary.Intervall(rand, 0, 70) / 10;

        if (musicChooserTemp == oldChooser)
            return getMusicChooser7(oldChooser);
        else
            return musicChooserTemp;

    }

    /**
     * Same redraw-until-different scheme over 0 to 60. slowlyRandoms and modes 6 and 66 of
     * changingMusicColors use it.
     */
    private int getMusicChooser6(int oldChooser)
    {
        final int musicChooserTemp = RandomLibrary.Intervall(rand, 0, 60) / 10;

        if (musicChooserTemp == oldChooser)
            return getMusicChooser6(oldChooser);
        else
            return musicChooserTemp;

    }

    /**
     * Same redraw-until-different scheme over 0 to 40. Only mode 4 of changingMusicColors uses it.
     */
    private int getMusicChooser4(int oldChooser)
    {

        int musicChooserTemp = RandomLibrary.Intervall(rand, 0, 40) / 10;

        if (musicChooserTemp == oldChooser)
            return getMusicChooser4(oldChooser);
        else
            return musicChooserTemp;


    }


    static float magnitudeInPartOfSpectrum(FFTData fftData, int start, int end)
    {
        float summ = 0;

        if (fftData.bytes != null)
        {
            for (int i = start; i <= end; i++)
            {
                //one complex number consists of two bytes: one real and one imaginary
                byte R = fftData.bytes[2 * i];
                byte I = fftData.bytes[2 * i + 1];
                summ += R * R + I * I;
            }

        }

        // The sum grows with bin count, so wider bands naturally read larger. The per-band
        // normalizers compensate for part of this.
        float amplitude = (float) Math.sqrt(summ);

        // Null bytes or a silent band returns 0.7 instead of 0, so the schemes keep a small
        // non-zero level.
        return amplitude == 0f ? 0.7f : amplitude;


    }

    /**
     * Counts every call in rcounter, then fills rms from contiguous bin ranges ending at bin 484,
     * so fftData.bytes needs at least 970 entries. The 5-band and 25-band paths test bands with
     * checkForChange. The 10-band path does not, so with 10 bands change is never raised from
     * here.
     */
    public void renderBaseMidTreble(FFTData fftData)
    {

        rcounter++;
        if (equalizerSteps == 5)
        {
            // Each band is tested right after it is computed. Once one trips, rcounter is 0 and
            // the later bands of this call cannot trip again.
            rms[0] = magnitudeInPartOfSpectrum(fftData, 0, 2);
            checkForChange(rms[0]);

            rms[1] = magnitudeInPartOfSpectrum(fftData, 3, 9);
            checkForChange(rms[1]);

            rms[2] = magnitudeInPartOfSpectrum(fftData, 10, 49);
            checkForChange(rms[2]);

            rms[3] = magnitudeInPartOfSpectrum(fftData, 50, 119);
            checkForChange(rms[3]);

            rms[4] = magnitudeInPartOfSpectrum(fftData, 120, 484);
            checkForChange(rms[4]);
        }

        else if(equalizerSteps==10)
        {


            // Band widths grow with frequency: bins 0 and 1 are single, while the top band spans
            // 274 bins (211 to 484).
            rms[0] = magnitudeInPartOfSpectrum(fftData, 0, 0);
            rms[1] = magnitudeInPartOfSpectrum(fftData, 1, 1);
            rms[2] = magnitudeInPartOfSpectrum(fftData, 2, 3);
            rms[3] = magnitudeInPartOfSpectrum(fftData, 4, 5);
            rms[4] = magnitudeInPartOfSpectrum(fftData, 6, 10);
            rms[5] = magnitudeInPartOfSpectrum(fftData, 11, 30);
            rms[6] = magnitudeInPartOfSpectrum(fftData, 31, 55);
            rms[7] = magnitudeInPartOfSpectrum(fftData, 56, 90);
            rms[8] = magnitudeInPartOfSpectrum(fftData, 91, 210);

            rms[9] = magnitudeInPartOfSpectrum(fftData, 211, 484);
        }

        else if (equalizerSteps == 25)
        {
            rms[0] = magnitudeInPartOfSpectrum(fftData, 0, 0);
            // The two lowest bars both show bin 0, and the next two both show bin 1, so 25 bars
            // can be filled from the sparse low bins.
            rms[1] = rms[0];

            rms[2] = magnitudeInPartOfSpectrum(fftData, 1, 1);
            rms[3] = rms[2];



            rms[4] = magnitudeInPartOfSpectrum(fftData, 2, 2);
            rms[5] = magnitudeInPartOfSpectrum(fftData, 3, 3);
            rms[6] = magnitudeInPartOfSpectrum(fftData, 4, 4);

            rms[7] = magnitudeInPartOfSpectrum(fftData, 5, 5);
            rms[8] = magnitudeInPartOfSpectrum(fftData, 6, 7);
            rms[9] = magnitudeInPartOfSpectrum(fftData, 8, 9);

            rms[10] = magnitudeInPartOfSpectrum(fftData, 10, 14);
            rms[11] = magnitudeInPartOfSpectrum(fftData, 15, 21);
            rms[12] = magnitudeInPartOfSpectrum(fftData, 22, 29);


            rms[13] = magnitudeInPartOfSpectrum(fftData, 30, 38);
            rms[14] = magnitudeInPartOfSpectrum(fftData, 39, 48);
            rms[15] = magnitudeInPartOfSpectrum(fftData, 49, 58);

            rms[16] = magnitudeInPartOfSpectrum(fftData, 59, 71);
            rms[17] = magnitudeInPartOfSpectrum(fftData, 72, 85);
            rms[18] = magnitudeInPartOfSpectrum(fftData, 86, 100);

            rms[19] = magnitudeInPartOfSpectrum(fftData, 101, 120);
            rms[20] = magnitudeInPartOfSpectrum(fftData, 121, 160);
            rms[21] = magnitudeInPartOfSpectrum(fftData, 161, 210);

            rms[22] = magnitudeInPartOfSpectrum(fftData, 211, 290);
            rms[23] = magnitudeInPartOfSpectrum(fftData, 291, 380);
            rms[24] = magnitudeInPartOfSpectrum(fftData, 381, 484);

            // Testing runs after all bands are filled. At most one band per call can raise change,
            // because the first hit resets rcounter to 0.
            for (int i = 0; i < 25; i++) checkForChange(rms[i]);


        }

    }

    /**
     * Strict comparison on both sides. rcounter is incremented before this test, so a change needs
     * at least 101 render calls since the last one. For example, with changeLimit 40, a band at 41
     * on call 101 sets change and resets the counter, while 40 exactly does nothing.
     */
    private void checkForChange(float f)
    {
        if (f > changeLimit && rcounter > 100)
        {
            change = true;
            rcounter = 0;

        }
    }


    /**
     * Draws a new scheme index when change is set, then colours band i with it. mixMode selects
     * both the draw range and the case table: 4 has its own five-entry table, 6 and 7 share one
     * table, and 66 has its own.
     */
    private void changingMusicColors(int i, int mixMode)
    {
        // A new index is drawn only once per change. All bands after it in this frame, and every
        // later frame until checkForChange fires again, reuse it. change is cleared even when
        // mixMode matches no chooser; musicChooser then keeps its old value.
        if (change)
        {
            if (mixMode == 4)
                musicChooser = getMusicChooser4(oldmusicChooser);
            else if (mixMode == 6 || mixMode == 66 )
                musicChooser = getMusicChooser6(oldmusicChooser);
            else if(mixMode == 7 || mixMode ==68)
                musicChooser = getMusicChooser7(oldmusicChooser);

            change = false;
            oldmusicChooser = musicChooser;
        }


            // Modes 6 and 7 share this seven-entry table, so an index drawn for either maps to the
            // same scheme.
            if (mixMode == 6 || mixMode == 7)
            {
            switch (musicChooser)
            {
                case 0:
                    yellowToBlue(i);
                    break;

                case 1:
                    greenToPurple(i);
                    break;

                case 2:
                    lots(i);
                    break;


                case 3:
                    yellowToRed(i);

                    break;


                case 4:
                    redToBlue(i);
                    break;


                case 5:
                    greenToRed(i);
                    break;


                case 6:
                    lots2(i);
                    break;

            }
        }


        else if (mixMode == 4)
        {
            // The mode 4 table begins at lots rather than yellowToBlue, so the five indexes from
            // getMusicChooser4 cover lots through lots2.
            switch (musicChooser)
            {
                case 0:
                    lots(i);
                    break;

                case 1:

                    yellowToRed(i);
                    break;


                case 2:

                    redToBlue(i);
                    break;


                case 3:
                    greenToRed(i);
                    break;


                case 4:
                    lots2(i);
                    break;

            }
        }

            else if (mixMode == 66 )
            {
                // In mode 66, indexes 1, 2 and 5 all map to lots2, so that scheme is picked about
                // half the time.
                switch (musicChooser)
                {
                    case 0:

                        yellowToBlue(i);
                        break;


                    case 1:

                       lots2(i);
                        break;


                    case 2:

                        lots2(i);
                        break;


                    case 3:
                        yellowToRed(i);
                        break;


                    case 4:
                        redToBlue(i);
                        break;


                    case 5:
                        lots2(i);


                }
            }






    }

    /**
     * With x = normalizers[i] * rms[i], red is 0.7x, green rises with red as 0.33 + 0.67 * red,
     * and blue falls as 1 - red. For x = 1 this gives 0.7, 0.799 and 0.3. The result is not
     * clamped, so a loud band can push red past 1 and blue below 0.
     */
    private void yellowToBlue(int i)
    {
        red = normalizers[i] * rms[i]*0.7f;

                    green = 0.33f + (0.67f) * red;
                    blue = 1.0f - red;

    }

    /**
     * Red tracks 0.7x and green mirrors it as 1 - red, while blue stays at full. Quiet bands lean
     * toward green and loud ones toward magenta.
     */
    private void greenToPurple(int i)
    {
        red = normalizers[i] * rms[i]*0.7f;

                    green = 1.0f - red;
                    blue = 1.0f;

    }

    /**
     * Blue follows the band, but green and red come from whatever red was left by the previous
     * scheme call. red = 1 - red flips it each call: a leftover 0.2 gives green 0.464 and red 0.8,
     * and the next call takes red back to 0.2.
     */
    private void lots(int i)
    {
        blue = normalizers[i] * rms[i];

                    green = 0.33f + (0.67f) * red;
                    red = 1.0f - red;
    }


    /**
     * Blue follows the band and red is 1 - blue. Green uses red from the previous call, so it lags
     * one band behind. For x = 0.4 red becomes 0.6, and the next band gets green 0.33 + 0.67 * 0.6
     * = 0.732.
     */
    private void lots2(int i)
    {
        blue = normalizers[i] * rms[i];

                    green = 0.33f + (0.67f) * red;

                    red = 1.0f - blue;
    }


    /**
     * Offsets the lots pattern and wraps with %. Java's float % keeps the sign of the left
     * operand, so negative values stay negative: with previous red 0, green becomes (0.33 - 0.7) %
     * 1 = -0.37.
     */
    private void lots3(int i)
    {
        blue = (normalizers[i] * rms[i]+0.54f)%1.0f;

                    green = (0.33f + (0.67f) * red-0.7f)%1.0f;

                    red = (1.0f - blue+0.5f)%1.0f;
    }


    /**
     * For x = 0.6 blue is 1.14 % 1 = 0.14 and red is (1 - 0.14 - 0.72) % 1 = 0.14. Green again
     * uses the red from before this call.
     */
    private void lots4(int i)
    {
        blue = (normalizers[i] * rms[i] + 0.54f)%1.0f;

                    green = (0.33f + (0.67f) * red + 0.44f)%1.0f;

                    red = (1.0f - blue-0.72f)%1.0f;
    }

    /**
     * Same wrapped form as lots4 with different offsets. For x = 0.2 blue is 0.74 and red is (1 -
     * 0.74 + 0.37) % 1 = 0.63.
     */
    private void alienAmbience(int i)
    {
        blue = (normalizers[i] * rms[i] + 0.54f)%1.0f;

        green = (0.33f + (0.67f) * red + 0.335f)%1.0f;

        red = (1.0f - blue+0.37f)%1.0f;
    }

    /**
     * Blue is (x - 0.1) % 1, negative for x below 0.1. Red = 1 - blue is not wrapped, so it
     * exceeds 1 in that case; for x = 0.05, blue is -0.05 and red is 1.05.
     */
    private void alienRainbow(int i)
    {
        blue = (normalizers[i] * rms[i]-0.1f)%1.0f;

                    green = (0.33f + (0.67f) * red - 0.28f)%1.0f;

                    red = 1.0f - blue;
    }


    /**
     * For x = 0.2 blue is 1.12 % 1 = 0.12 and red is (1 - 0.12 + 0.86) % 1 = 0.74. Green uses red
     * from the previous call plus the large 0.89 and 0.335 offsets before wrapping.
     */
    private void streamingCandy(int i)
    {
        blue = (normalizers[i] * rms[i] + 0.92f)%1.0f;

                    green = (0.89f + (0.67f) * red + 0.335f)%1.0f;

                    red = (1.0f - blue+0.86f)%1.0f;
    }


    /**
     * Blue is (x - 0.73) % 1, negative for any x below 0.73. Red then adds 1.12 before wrapping,
     * so for x = 0.5 blue is -0.23 and red is 1.35 % 1 = 0.35.
     */
    private void alienRasta(int i)
    {
        blue = (normalizers[i] * rms[i]-0.73f)%1.0f;

                    green = (0.33f + (0.67f) * red + 0.77f)%1.0f;

                    red = (1.0f - blue+0.12f)%1.0f;
    }

    /**
     * Red is fed back into itself, so repeated calls move it toward 1: from 0 it goes 0.33,
     * 0.5511, 0.6992, and so on. Green follows the band directly, and blue is its complement.
     */
    private void yellowToRed(int i)
    {
        red = 0.33f + (0.67f) * red;

                    green = normalizers[i] * rms[i];
                    blue = 1.0f - green;

    }

    /**
     * Green is zeroed, blue is 0.85x and red is 1 - blue. Loud bands shift from red toward blue;
     * for x = 1 red is 0.15.
     */
    private void redToBlue(int i)
    {
        blue = normalizers[i] * rms[i]*0.85f;

                    green = 0.0f;
                    red = 1.0f - blue;

    }

    /**
     * Blue is zeroed, green is 0.7x and red is its complement. Silence reads red, and x = 1 gives
     * green 0.7 with red 0.3.
     */
    private void greenToRed(int i)
    {
        blue = 0.0f;

        green = normalizers[i] * rms[i]*0.7f;
        red = 1.0f - green;

    }

    /**
     * Red and green both equal 0.7x and blue is 0, so brightness rather than hue follows the band.
     * Not to be confused with the two-float yellow used by the no-music path.
     */
    private void yellow(int i)
    {
        blue = 0.0f;

        green = normalizers[i] * rms[i]*0.7f;
        red = normalizers[i] * rms[i]*0.7f;

    }

    /**
     * Red and blue both equal 0.7x with green off. This is separate from the two-float purple
     * overload.
     */
    private void purple(int i)
    {
        blue = normalizers[i] * rms[i]*0.7f;

        green = 0.0f;
        red = normalizers[i] * rms[i]*0.7f;

    }

    /**
     * Green and blue both equal 0.7x with red off.
     */
    private void cyan(int i)
    {
        blue = normalizers[i] * rms[i]*0.7f;

        green = normalizers[i] * rms[i]*0.7f;
        red = 0.0f;

    }

    /**
     * Advances the shared factor drift first, then colours the band. This drift runs once per
     * band, so with 10 bands the factors move 10 steps per frame. For x = 0.25, redFactor 0.5 and
     * blueFactor 0.1, blue is 0.025, green 0.75 and red 0.375; adjust() then clamps to 0..1.
     */
    private void slowlyBlueYellowAndGreen(int i)
    {
        // Each weight times 0.018 gives that factor's step; red moves 0.018 * 0.59 = 0.01062 per
        // call between 0 and 2.
        changeColorsSlowly(0.59f, 0.43f, 0.33f, 2f, 0f, 2f, 0f, 2f, 0f);

        blue = 0 + blueFactor * normalizers[i] * rms[i];

                    green = 0 + (1 - normalizers[i] * rms[i]);
                    red = 0 + redFactor * (1 - normalizers[i] * rms[i]);
        adjust();

    }


    /**
     * Green takes blueFactor and blue takes the unscaled 1 - x, so loud bands dim blue while green
     * and red follow the drifting factors.
     */
    private void slowlyGreenAndRed(int i)
    {
        changeColorsSlowly(0.49f, 0.63f, 0.43f, 2f, 0f, 2f, 0f, 2f, 0f);

        green = 0 + blueFactor * normalizers[i] * rms[i];

        blue = 0 + (1 - normalizers[i] * rms[i]);
        red = 0 + redFactor * (1 - normalizers[i] * rms[i]);

        adjust();
    }


    /**
     * Like slowlyGreenAndRed with red and green swapped: red uses blueFactor * x and green uses
     * redFactor * (1 - x).
     */
    private void slowlyLightGreenAndRed(int i)
    {
        changeColorsSlowly(0.49f, 0.63f, 0.43f, 2f, 0f, 2f, 0f, 2f, 0f);

        red = 0 + blueFactor * normalizers[i] * rms[i];

        blue = 0 + (1 - normalizers[i] * rms[i]);
        green = 0 + redFactor * (1 - normalizers[i] * rms[i]);

        adjust();
    }

    /**
     * Blue is held at 0.5 while red rises with the band and green falls with it. Both are scaled
     * by the drifting factors.
     */
    private void pulsingRed(int i)
    {
        changeColorsSlowly(0.49f, 0.63f, 0.43f, 2f, 0f, 2f, 0f, 2f, 0f);

        red = 0 + blueFactor * normalizers[i] * rms[i];

        blue = 0.5f;
        green = 0 + redFactor * (1 - normalizers[i] * rms[i]);

        adjust();
    }


    /**
     * Red is held at 0.5. Blue rises with x under blueFactor and green falls with it under
     * redFactor.
     */
    private void purpleAndGreen(int i)
    {
        changeColorsSlowly(0.49f, 0.63f, 0.43f, 2f, 0f, 2f, 0f, 2f, 0f);

        red = 0.5f;

        blue =  0 + blueFactor * normalizers[i] * rms[i];
        green =0 + redFactor * (1 - normalizers[i] * rms[i]);

        adjust();
    }

    /**
     * Green is held at 0.5. Red falls with x under redFactor and blue rises with it under
     * blueFactor.
     */
    private void orangeBlueAndCyan(int i)
    {
        changeColorsSlowly(0.49f, 0.63f, 0.43f, 2f, 0f, 2f, 0f, 2f, 0f);

        red = 0 + redFactor * (1 - normalizers[i] * rms[i]);
        blue =  0 + blueFactor * normalizers[i] * rms[i];
        green =0.5f;

        adjust();
    }



    /**
     * Picks from six slowly schemes with getMusicChooser6 whenever change is set. oldmusicChooser
     * is refreshed on every call, so the next pick differs from the index in use.
     */
    private void slowlyRandoms(int i)
    {
        if (change)
        {

            musicChooser = getMusicChooser6(oldmusicChooser);

            change = false;
        }
        oldmusicChooser = musicChooser;

        // Index 0 to 5 selects a scheme. An index outside that range leaves red, green and blue at
        // their previous values.
        switch (musicChooser)
        {
            case 0:
                slowlyBlueYellowAndGreen(i);
                break;

            case 1:
                slowlyGreenAndRed(i);
                break;

            case 2:
                slowlyLightGreenAndRed(i);
                break;


            case 3:
                pulsingRed(i);
                break;

            case 4:
                purpleAndGreen(i);
                break;


            case 5:
                orangeBlueAndCyan(i);
                break;


        }
    }



    /**
     * Mixes slowly and plain schemes under getMusicChooser7. Indexes 5 and 6 both give lots2.
     */
    private void bestOf(int i)
    {

        if (change)
        {
            musicChooser = getMusicChooser7(oldmusicChooser);
            change = false;
        }

        oldmusicChooser = musicChooser;

        switch (musicChooser)
        {
            case 0:
                slowlyBlueYellowAndGreen(i);
                break;
            case 1:
                orangeBlueAndCyan(i);
                break;
            case 2:
                yellowToBlue(i);
                break;
            case 3:
                redToBlue(i);
                break;
            case 4:
                yellowToRed(i);
                break;
            case 5:
                lots2(i);
                break;
            case 6:
                lots2(i);
                break;
        }
    }


    /**
     * Clamps each channel into 0..1. Only the slowly and complementary schemes call it; the plain
     * schemes pass unclamped values to the shader.
     */
    private void adjust()
    {
        if(blue<0.0f)blue=0f;
        if(red<0.0f)red=0f;
        if(green<0.0f)green=0f;

        if(blue>1.0f)blue=1f;
        if(red>1.0f)red=1f;
        if(green>1.0f)green=1f;
    }


    /**
     * pulseColors2 runs first with a base step of 0.005, so each factor moves at most 0.005 per
     * call. For x = 0.5 with redFactor 0.5, blueFactor 0.1 and greenFactor 0.8: red is 0.25, blue
     * 0.1 * 0.75 = 0.075 and green 0.4.
     */
    private void complementaryConstrasts(int i)
    {
        pulseColors2(0.005f);

        red = 0 + redFactor * (normalizers[i] * rms[i]);
        blue = blueFactor * (1.0f - red);
        green = 0 + greenFactor * normalizers[i] * rms[i];

        adjust();

    }

    /**
     * Same as complementaryConstrasts except blue is the complement of green rather than red. For
     * the same inputs blue becomes 0.1 * 0.6 = 0.06.
     */
    private void complementaryConstrastsG(int i)
    {
        pulseColors2(0.005f);

        red = 0 + redFactor * (normalizers[i] * rms[i]);
        green = 0 + greenFactor * normalizers[i] * rms[i];
        blue = blueFactor * (1.0f - green);

        adjust();

    }


    /**
     * Blue follows the band under redFactor, and red and green both take blueFactor * (1 - blue),
     * so they are always equal to each other.
     */
    private void complementaryConstrastsGreenB(int i)
    {
        pulseColors2(0.005f);

        blue = 0 + redFactor * (normalizers[i] * rms[i]);
        red = blueFactor * (1.0f - blue);
        green = blueFactor * (1.0f - blue);



        adjust();

    }


    /**
     * Green follows the band under redFactor, and red and blue share blueFactor * (1 - green), so
     * they are always equal to each other.
     */
    private void cc(int i)
    {
        pulseColors2(0.005f);

        green = 0 + redFactor * (normalizers[i] * rms[i]);
        red = blueFactor * (1.0f - green);
        blue = blueFactor * (1.0f - green);

        adjust();

    }



    /**
     * Red and blue both rise with the band under their own factors. Green is blueFactor times the
     * complement of red.
     */
    private void ambient_complementaryConstrastsGreenR(int i)
    {
        pulseColors2(0.005f);

        red = 0 + redFactor * (normalizers[i] * rms[i]);
        blue = 0 + blueFactor * normalizers[i] * rms[i];
        green = blueFactor * (1.0f - red);

        adjust();

    }



    /**
     * All three channels scale with x, so loudness sets brightness while the ratio of the drifting
     * factors sets the hue.
     */
    private void niceAndSmooth(int i)
    {
        pulseColors2(0.005f);

        red = 0 + redFactor * (normalizers[i] * rms[i]);
        blue = 0 + blueFactor * normalizers[i] * rms[i];
        green = 0 + greenFactor * normalizers[i] * rms[i];

        adjust();

    }


    /**
     * Same channel mix as niceAndSmooth, but the factors change only through rare random jumps in
     * pulseColors3 instead of gradual drift.
     */
    private void mystikal(int i)
    {
        pulseColors3();

        red = 0 + redFactor * (normalizers[i] * rms[i]);
        blue = 0 + blueFactor * normalizers[i] * rms[i];
        green = 0 + greenFactor * normalizers[i] * rms[i];

        adjust();

    }


    /**
     * The first call seeds random maxima, minima and steps. After that each factor rises by its
     * step until it is no longer below its maximum, then draws a new step and maximum and turns.
     * It then falls until it is no longer above its minimum, draws a new minimum and turns again.
     * A factor can pass a limit by up to one step, because the test comes before the move.
     */
    private void pulseColors2(float colIncrBase)
    {
        if (randomizePulses)
        {
            float cbR = rand.nextFloat();
            float cbG = rand.nextFloat();
            float cbB = rand.nextFloat();


            maxR = (rand.nextFloat()*2.0f);
            maxG = (rand.nextFloat()*2.0f);
            maxB = (rand.nextFloat()*2.0f);


            // As in the choosers the division is on integers, then 2 is added; a draw of 57 gives
            // 5 + 2 = 7, and a maximum of 1.4 then yields a minimum of 0.2.
            float steps = (RandomLibrary.Intervall(rand, 0, 90) / 10)+2;
            float steps1 = (RandomLibrary.Intervall(rand, 0, 90) / 10)+2;
            float steps2 = (RandomLibrary.Intervall(rand, 0, 90) / 10)+2;

            miniR =  maxR/steps;
            miniG =  maxG/steps1;
            miniB =  maxB/steps2;


            colIncrR1 = cbR * colIncrBase;
            colIncrg1 = cbG * colIncrBase;
            colIncrb1 = cbB * colIncrBase;


            randomizePulses = false;
        }


        if (dirR1)
        {
            if (redFactor < maxR)
                redFactor += colIncrR1;
            else
            {
                // The turn costs one call with no movement. The new maximum may lie below the
                // current factor, but the factor is now falling anyway.
                colIncrR1 = rand.nextFloat() * colIncrBase;
                maxR = (rand.nextFloat()*2.0f);

                dirR1 = false;


            }

        }
        else
        {

            if (redFactor > miniR)
                redFactor -= colIncrR1;
            else
            {

                // Only the minimum is redrawn at the bottom. The step drawn at the top is reused
                // for the climb.
                float steps = (RandomLibrary.Intervall(rand, 0, 90) / 10)+2;
                miniR =  maxR/steps;

                dirR1 = true;
            }
        }

        if (dirG1)
        {

            if (greenFactor < maxG)
                greenFactor += colIncrg1;
            else
            {
                colIncrg1 = rand.nextFloat() * colIncrBase;
                maxG = (rand.nextFloat()*2.0f);

                dirG1 = false;
            }

        }
        else
        {
            if (greenFactor > miniG)
                greenFactor -= colIncrg1;
            else
            {
                float steps1 = (RandomLibrary.Intervall(rand, 0, 90) / 10)+2;
                miniG =  maxG/steps1;

                dirG1 = true;
            }
        }

        if (dirB1)
        {
            if (blueFactor < maxB)
                blueFactor += colIncrb1;
            else
            {
                colIncrb1 = colIncrBase * rand.nextFloat();
                maxB = (rand.nextFloat()*2.0f);

                dirB1 = false;
            }
        }
        else
        {
            if (blueFactor > miniB)
                blueFactor -= colIncrb1;
            else
            {
                float steps2 = (RandomLibrary.Intervall(rand, 0, 90) / 10)+2;
                miniB =  maxB/steps2;

                dirB1 = true;
            }
        }

    }



    /**
     * Each channel independently has a 0.0002 chance per call of jumping to a random value from 0
     * to 2. It runs once per band, so with 10 bands a channel jumps in roughly 0.2 percent of
     * frames.
     */
    private void pulseColors3()
    {
        if (rand.nextFloat() < 0.0002f)
            redFactor = rand.nextFloat() * 2.0f;
        if (rand.nextFloat() < 0.0002f)
            greenFactor = rand.nextFloat() * 2.0f;
        if (rand.nextFloat() < 0.0002f)
            blueFactor = rand.nextFloat() * 2.0f;

    }

    /**
     * Bounces each factor between its min and max as a triangle wave with a step of 0.018 times
     * its weight. With a step of 0.01062 and redFactor at 1.99, the next call gives 2.00062. The
     * call after that flips direction without moving, and the one after starts descending.
     */
    private void changeColorsSlowly(float rIncrWeight, float gIncrWeight, float bIncrWeight, float redMax, float redMin, float greenMax, float greenMin, float blueMax, float blueMin)
    {
        final float redIncrement = 0.018f * rIncrWeight;
        final float greenIncrement = 0.018f * gIncrWeight;
        final float blueIncrement = 0.018f * bIncrWeight;


        if (dirR1)
        {
            if (redFactor < redMax)
                redFactor += redIncrement;
            else
                dirR1 = false;
        }
        else
        {
            if (redFactor > redMin)
                redFactor -= redIncrement;
            else
                dirR1 = true;
        }
        if (dirG1)
        {
            if (greenFactor < greenMax)
                greenFactor += greenIncrement;
            else
                dirG1 = false;
        }
        else
        {
            if (greenFactor > greenMin)
                greenFactor -= greenIncrement;
            else
                dirG1 = true;
        }
        if (dirB1)
        {
            if (blueFactor < blueMax)
                blueFactor += blueIncrement;
            else
                dirB1 = false;
        }
        else
        {
            if (blueFactor > blueMin)
                blueFactor -= blueIncrement;
            else
                dirB1 = true;
        }

    }


    /**
     * Computes three speeds per band triple, all scaled by musicAliveFactor, and steps all five
     * triples once. lightBass and mid receive the first three speeds in rotated order, so each
     * channel moves at a different rate in each band. With the extra factor of 0.2 in each
     * animator, deepBass red moves 0.2 * 0.5 * 0.1 = 0.01 per call when the factor is 0.1.
     */
    private void noMusicAllColors(final float musicAliveFactor)
    {

        final float inc1 = 0.5f * musicAliveFactor;
        final float inc2 = 0.7f * musicAliveFactor;
        final float inc3 = 0.35f * musicAliveFactor;



        changeColorsNoMusicDB(inc1, inc2, inc3, true, true, true);
        changeColorsNoMusicLB(inc2, inc3, inc1, true, true, true);
        changeColorsNoMusicM(inc3, inc1, inc2, true, true, true);

        final float inc4 = 0.42f * musicAliveFactor;
        final float inc5 = 0.59f * musicAliveFactor;
        final float inc6 = 0.48f * musicAliveFactor;

        changeColorsNoMusicLT(inc4, inc5, inc6, true, true, true);

        final float inc7 = 0.32f * musicAliveFactor;
        final float inc8 = 0.49f * musicAliveFactor;
        final float inc9 = 0.38f * musicAliveFactor;


        changeColorsNoMusicHT(inc7, inc8, inc9, true, true, true);
    }

    /**
     * Bounces each deepBass channel between its step and 1 minus its step. deepBass[0] starts at 0
     * with dirR1 false, so the first call only turns it upward and the second adds the step. Red
     * and blue use dirR1 and dirB1, the same flags as the factor drift.
     */
    private void changeColorsNoMusicDB(final float rIncrWeight, final float gIncrWeight, final float bIncrWeight, boolean useRed, boolean useGreen, boolean useBlue)
    {
        final float redIncrement = 0.2f * rIncrWeight;
        final float greenIncrement = 0.2f * gIncrWeight;
        final float blueIncrement = 0.2f * bIncrWeight;
        if (useRed)
        {
            if (dirR1)
            {
                if (deepBass[0] < 1.0f-redIncrement)
                    deepBass[0] += redIncrement;
                else
                    dirR1 = false;
            }
            else
            {
                if (deepBass[0] > redIncrement)
                    deepBass[0] -= redIncrement;
                else
                    dirR1 = true;
            }
        }
        else
            deepBass[0] = staticColor;
        if (useGreen)
        {
            if (dirG11)
            {
                if (deepBass[1] < 1.0f-greenIncrement)
                    deepBass[1] += greenIncrement;
                else
                    dirG11 = false;
            }
            else
            {
                if (deepBass[1] > greenIncrement)
                    deepBass[1] -= greenIncrement;
                else
                    dirG11 = true;
            }
        }
        else
            deepBass[1] = staticColor;
        if (useBlue)
        {
            if (dirB1)
            {
                if (deepBass[2] < 1.0f-blueIncrement)
                    deepBass[2] += blueIncrement;
                else
                    dirB1 = false;
            }
            else
            {
                if (deepBass[2] > blueIncrement)
                    deepBass[2] -= blueIncrement;
                else
                    dirB1 = true;
            }
        }
        else
            deepBass[2] = staticColor;

    }

    /**
     * Same bounce for lightTreble, driven by its own flags dirR4, dirG4 and dirB4.
     */
    private void changeColorsNoMusicLT(final float rIncrWeight, final float gIncrWeight, final float bIncrWeight, boolean useRed, boolean useGreen, boolean useBlue)
    {
        final float redIncrement = 0.2f * rIncrWeight;
        final float greenIncrement = 0.2f * gIncrWeight;
        final float blueIncrement = 0.2f * bIncrWeight;
        if (useRed)
        {
            if (dirR4)
            {
                if (lightTreble[0] <1.0f- redIncrement)
                    lightTreble[0] += redIncrement;
                else
                    dirR4 = false;
            }
            else
            {
                if (lightTreble[0] > redIncrement)
                    lightTreble[0] -= redIncrement;
                else
                    dirR4 = true;
            }
        }
        else
            lightTreble[0] = staticColor;
        if (useGreen)
        {
            if (dirG4)
            {
                if (lightTreble[1] < 1.0f-greenIncrement)
                    lightTreble[1] += greenIncrement;
                else
                    dirG4 = false;
            }
            else
            {
                if (lightTreble[1] > greenIncrement)
                    lightTreble[1] -= greenIncrement;
                else
                    dirG4 = true;
            }
        }
        else
            lightTreble[1] = staticColor;
        if (useBlue)
        {
            if (dirB4)
            {
                if (lightTreble[2] < 1.0f-blueIncrement)
                    lightTreble[2] += blueIncrement;
                else
                    dirB4 = false;
            }
            else
            {
                if (lightTreble[2] > blueIncrement)
                    lightTreble[2] -= blueIncrement;
                else
                    dirB4 = true;
            }
        }
        else
            lightTreble[2] = staticColor;
    }

    /**
     * Same bounce for hiTreble with dirR5, dirG5 and dirB5. Red starts falling and green and blue
     * start rising, so the channels leave 0 at different times.
     */
    private void changeColorsNoMusicHT(final float rIncrWeight, final float gIncrWeight, final float bIncrWeight, boolean useRed, boolean useGreen, boolean useBlue)
    {
        final float redIncrement = 0.2f * rIncrWeight;
        final float greenIncrement = 0.2f * gIncrWeight;
        final float blueIncrement = 0.2f * bIncrWeight;
        if (useRed)
        {
            if (dirR5)
            {
                if (hiTreble[0] < 1.0f-redIncrement)
                    hiTreble[0] += redIncrement;
                else
                    dirR5 = false;
            }
            else
            {
                if (hiTreble[0] > redIncrement)
                    hiTreble[0] -= redIncrement;
                else
                    dirR5 = true;
            }
        }
        else
            hiTreble[0] = staticColor;
        if (useGreen)
        {
            if (dirG5)
            {
                if (hiTreble[1] < 1.0f-greenIncrement)
                    hiTreble[1] += greenIncrement;
                else
                    dirG5 = false;
            }
            else
            {
                if (hiTreble[1] > greenIncrement)
                    hiTreble[1] -= greenIncrement;
                else
                    dirG5 = true;
            }
        }
        else
            hiTreble[1] = staticColor;
        if (useBlue)
        {
            if (dirB5)
            {
                if (hiTreble[2] < 1.0f-blueIncrement)
                    hiTreble[2] += blueIncrement;
                else
                    dirB5 = false;
            }
            else
            {
                if (hiTreble[2] > blueIncrement)
                    hiTreble[2] -= blueIncrement;
                else
                    dirB5 = true;
            }
        }
        else
            hiTreble[2] = staticColor;

    }

    /**
     * Same bounce for lightBass with dirR2, dirG2 and dirB2.
     */
    private void changeColorsNoMusicLB(final float rIncrWeight, final float gIncrWeight, final float bIncrWeight, boolean useRed, boolean useGreen, boolean useBlue)
    {

        final float redIncrement = 0.2f * rIncrWeight;
        final float greenIncrement = 0.2f * gIncrWeight;
        final float blueIncrement = 0.2f * bIncrWeight;
        if (useRed)
        {
            if (dirR2)
            {
                if (lightBass[0] < 1.0f-redIncrement)
                    lightBass[0] += redIncrement;
                else
                    dirR2 = false;
            }
            else
            {
                if (lightBass[0] > redIncrement)
                    lightBass[0] -= redIncrement;
                else
                    dirR2 = true;
            }
        }
        else
            lightBass[0] = staticColor;
        if (useGreen)
        {
            if (dirG2)
            {
                if (lightBass[1] < 1.0f-greenIncrement)
                    lightBass[1] += greenIncrement;
                else
                    dirG2 = false;
            }
            else
            {
                if (lightBass[1] > greenIncrement)
                    lightBass[1] -= greenIncrement;
                else
                    dirG2 = true;
            }
        }
        else
            lightBass[1] = staticColor;
        if (useBlue)
        {
            if (dirB2)
            {
                if (lightBass[2] < 1.0f-blueIncrement)
                    lightBass[2] += blueIncrement;
                else
                    dirB2 = false;
            }
            else
            {
                if (lightBass[2] > blueIncrement)
                    lightBass[2] -= blueIncrement;
                else
                    dirB2 = true;
            }
        }
        else
            lightBass[2] = staticColor;
    }

    /**
     * Same bounce for mid with dirR3, dirG3 and dirB3.
     */
    private void changeColorsNoMusicM(final float rIncrWeight, final float gIncrWeight, final float bIncrWeight, boolean useRed, boolean useGreen, boolean useBlue)
    {
        final float redIncrement = 0.2f * rIncrWeight;
        final float greenIncrement = 0.2f * gIncrWeight;
        final float blueIncrement = 0.2f * bIncrWeight;

        if (useRed)
        {
            if (dirR3)
            {
                if (mid[0] <1.0f- redIncrement)
                    mid[0] += redIncrement;
                else
                    dirR3 = false;
            }
            else
            {
                if (mid[0] > redIncrement)
                    mid[0] -= redIncrement;
                else
                    dirR3 = true;
            }
        }
        else
            mid[0] = staticColor;
        if (useGreen)
        {
            if (dirG3)
            {
                if (mid[1] < 1.0f-greenIncrement)
                    mid[1] += greenIncrement;
                else
                    dirG3 = false;
            }
            else
            {
                if (mid[1] > greenIncrement)
                    mid[1] -= greenIncrement;
                else
                    dirG3 = true;
            }
        }
        else
            mid[1] = staticColor;
        if (useBlue)
        {
            if (dirB3)
            {
                if (mid[2] < 1.0f-blueIncrement)
                    mid[2] += blueIncrement;
                else
                    dirB3 = false;
            }
            else
            {
                if (mid[2] > blueIncrement)
                    mid[2] -= blueIncrement;
                else
                    dirB3 = true;
            }
        }
        else
            mid[2] = staticColor;
    }

    /**
     * Same stepping as changeColorsNoMusicDB on the same flags. A disabled channel is set to 0
     * directly rather than to staticColor.
     */
    private void changeColorsNoMusicDB2(float rIncrBase, float gIncrBase, float bIncrBase, boolean useRed, boolean useGreen, boolean useBlue)
    {
        float rIncrHelper = 0.2f;
        float gIncrHelper = 0.2f;
        float bIncrHelper = 0.2f;
        rIncrHelper *= rIncrBase;
        gIncrHelper *= gIncrBase;
        bIncrHelper *= bIncrBase;
        if (useRed)
        {
            if (dirR1)
            {
                if (deepBass[0] < 1.0f-rIncrHelper)
                    deepBass[0] += rIncrHelper;
                else
                    dirR1 = false;
            }
            else
            {
                if (deepBass[0] > rIncrHelper)
                    deepBass[0] -= rIncrHelper;
                else
                    dirR1 = true;
            }
        }
        else
            deepBass[0] = 0.0f;
        if (useGreen)
        {
            if (dirG11)
            {
                if (deepBass[1] < 1.0f-gIncrHelper)
                    deepBass[1] += gIncrHelper;
                else
                    dirG11 = false;
            }
            else
            {
                if (deepBass[1] > gIncrHelper)
                    deepBass[1] -= gIncrHelper;
                else
                    dirG11 = true;
            }
        }
        else
            deepBass[1] = 0.0f;
        if (useBlue)
        {
            if (dirB1)
            {
                if (deepBass[2] < 1.0f-bIncrHelper)
                    deepBass[2] += bIncrHelper;
                else
                    dirB1 = false;
            }
            else
            {
                if (deepBass[2] > bIncrHelper)
                    deepBass[2] -= bIncrHelper;
                else
                    dirB1 = true;
            }
        }
        else
            deepBass[2] = 0.0f;

    }

    /**
     * Same stepping as changeColorsNoMusicLT on dirR4, dirG4 and dirB4, zeroing disabled channels.
     */
    private void changeColorsNoMusicLT2(float rIncrBase, float gIncrBase, float bIncrBase, boolean useRed, boolean useGreen, boolean useBlue)
    {

        float rIncrHelper = 0.2f;
        float gIncrHelper = 0.2f;
        float bIncrHelper = 0.2f;
        rIncrHelper *= rIncrBase;
        gIncrHelper *= gIncrBase;
        bIncrHelper *= bIncrBase;
        if (useRed)
        {
            if (dirR4)
            {
                if (lightTreble[0] < 1.0f-rIncrHelper)
                    lightTreble[0] += rIncrHelper;
                else
                    dirR4 = false;
            }
            else
            {
                if (lightTreble[0] > rIncrHelper)
                    lightTreble[0] -= rIncrHelper;
                else
                    dirR4 = true;
            }
        }
        else
        lightTreble[0] = 0.0f;
        if (useGreen)
        {
            if (dirG4)
            {
                if (lightTreble[1] < 1.0f-gIncrHelper)
                    lightTreble[1] += gIncrHelper;
                else
                    dirG4 = false;
            }
            else
            {
                if (lightTreble[1] > gIncrHelper)
                    lightTreble[1] -= gIncrHelper;
                else
                    dirG4 = true;
            }
        }
        else
            lightTreble[1] = 0.0f;
        if (useBlue)
        {
            if (dirB4)
            {
                if (lightTreble[2] < 1.0f-bIncrHelper)
                    lightTreble[2] += bIncrHelper;
                else
                    dirB4 = false;
            }
            else
            {
                if (lightTreble[2] > bIncrHelper)
                    lightTreble[2] -= bIncrHelper;
                else
                    dirB4 = true;
            }
        }
        else
        lightTreble[2] = 0.0f;
    }


    /**
     * Splits the buffer into blocks of bufferSize / equalizerSteps points. Each block gets its
     * band's colour, then glUniform4f and glDrawArrays, so it must run on the GL thread with the
     * target program in use. For 1000 points and 10 bands each block is 100 points. With 1005
     * points the loop stops after 10 blocks, so points 1000 to 1004 are not drawn.
     */
    public void paintStarCluster_GL2(float alpha, int bufferSize, int style, int musicChooser_4_7, boolean useOneDesign4All, int uColorLocation)
    {
        final int div = bufferSize/equalizerSteps;
        int bigIndex = 0;
        for (int i = 0; i < bufferSize; i+= div)
        {
            // With one design for all clusters, style is an index into the table picked by
            // musicChooser_4_7. Otherwise style is a scheme id, where -1 lets the music choose.
            if (useOneDesign4All)
            {
                sameMusicColorsForEachCluster(bigIndex,style, musicChooser_4_7);
            }
            else
            {
                // style ids select the colour scheme; -1 lets the music pick one
                switch (style)
                {
                    // An id not listed below leaves red, green and blue as the previous band set
                    // them, so this block repeats that colour.
                    case -1:
                        changingMusicColors(bigIndex, musicChooser_4_7);
                        break;

                    case 55:
                        yellowToBlue(bigIndex);
                        break;

                    case 56:
                        greenToPurple(bigIndex);
                        break;

                    case 57:
                        lots(bigIndex);
                        break;

                    case 58:
                        yellowToRed(bigIndex);
                        break;

                    case 61:
                        redToBlue(bigIndex);
                        break;

                    case 63:
                        greenToRed(bigIndex);
                        break;

                    case 64:
                        lots2(bigIndex);
                        break;

                    case 93:
                        slowlyBlueYellowAndGreen(bigIndex);
                        break;

                    case 94:
                        slowlyGreenAndRed(bigIndex);
                        break;

                    case 95:
                        slowlyLightGreenAndRed(bigIndex);
                        break;

                    case 96:
                        bestOf(bigIndex);
                        break;

                    case 97:
                        purpleAndGreen(bigIndex);
                        break;

                    case 98:
                        orangeBlueAndCyan(bigIndex);
                        break;

                    case 99:
                        slowlyRandoms(bigIndex);
                        break;

                    case 102:
                        complementaryConstrasts(bigIndex);
                        break;

                    case 103:
                        niceAndSmooth(bigIndex);
                        break;

                    case 104:
                        mystikal(bigIndex);
                        break;

                    case 105:
                        complementaryConstrastsG(bigIndex);
                        break;

                    case 106:
                        complementaryConstrastsGreenB(bigIndex);
                        break;

                    case 107:
                        ambient_complementaryConstrastsGreenR(bigIndex);
                        break;

                    case 108:
                        cc(bigIndex);
                        break;

                    case 113:
                        lots3(bigIndex);
                        break;

                    case 114:
                        lots4(bigIndex);
                        break;

                    case 115:
                        alienAmbience(bigIndex);
                        break;

                    case 116:
                        alienRainbow(bigIndex);
                        break;

                    case 117:
                        streamingCandy(bigIndex);
                        break;

                    case 120:
                        alienRasta(bigIndex);
                        break;

                    case 121:
                        yellow(bigIndex);
                        break;

                    case 122:
                        cyan(bigIndex);
                        break;

                    case 123:
                        purple(bigIndex);
                        break;

                }

            }

            // The uniform must be set before each draw, because all points of a block share one
            // colour. alpha is the same for every band.
            GLES20.glUniform4f(uColorLocation, red, green, blue, alpha);
            GLES20.glDrawArrays(GLES20.GL_POINTS, i, div);

            bigIndex++;
            // Stops after the last band. When bufferSize is smaller than equalizerSteps, div is 0
            // and this break ends a run of zero-point draws.
            if (bigIndex == equalizerSteps) break;
        }
    }



    /**
     * Two-level lookup: musicChooser_4_7 selects a table and style selects an entry, so every band
     * gets the same scheme with its own magnitude. A table or style value that matches nothing
     * leaves red, green and blue unchanged.
     */
    private void sameMusicColorsForEachCluster(int i, int style, int musicChooser_4_7)
    {


        if (musicChooser_4_7 == 6 || musicChooser_4_7 == 7)
        {
            // Modes 6 and 7 use the same seven-entry order as changingMusicColors, so a fixed
            // style here matches the index drawn there.
            switch (style)
            {
                case 0:
                    yellowToBlue(i);
                    break;

                case 1:
                    greenToPurple(i);
                    break;

                case 2:
                    lots(i);
                    break;


                case 3:
                    yellowToRed(i);
                    break;


                case 4:
                    redToBlue(i);
                    break;


                case 5:
                    greenToRed(i);
                    break;


                case 6:
                    lots2(i);
                    break;



            }
        }

        else if (musicChooser_4_7 == 66 )
        {

            // In the 66 table, entries 1 and 2 both give lots2, while 5 and 6 add the pulse-driven
            // complementary schemes.
            switch (style)
            {
                case 0:

                    yellowToBlue(i);
                    break;


                case 1:
                    lots2(i);

                    break;


                case 2:
                   lots2(i);

                    break;


                case 3:
                    greenToRed(i);

                    break;


                case 4:
                    redToBlue(i);
                    break;

                case 5:
                    complementaryConstrastsG(i);
                    break;

                case 6:
                    complementaryConstrasts(i);
                    break;

            }
        }


        else  if (musicChooser_4_7 == 4)
        {
            // The five-entry mode 4 table, in the same order as in changingMusicColors.
            switch (style)
            {
                case 0:
                    lots(i);
                    break;


                case 1:

                    yellowToRed(i);
                    break;


                case 2:

                    redToBlue(i);
                    break;


                case 3:
                    greenToRed(i);
                    break;


                case 4:
                    lots2(i);
                    break;

            }
        }


        else if (musicChooser_4_7 == 68)
        {
            // In the 68 table, entries 2 and 6 both give yellowToRed.
            switch (style)
            {
                case 0:
                    yellowToBlue(i);
                    break;


                case 1:

                    lots(i);
                    break;


                case 2:

                    yellowToRed(i);
                    break;


                case 3:
                    redToBlue(i);
                    break;


                case 4:
                    greenToRed(i);
                    break;


                case 5:
                    lots2(i);
                    break;


                case 6:
                    yellowToRed(i);
                    break;
            }
        }
        else if (musicChooser_4_7 == 69)
        {
            // The 69 table has eight entries and is the only group here that mixes the wrapped
            // schemes alienRasta and streamingCandy with the plain ones.
            switch (style)
            {
                case 0:
                    yellowToBlue(i);
                    break;


                case 1:

                    alienRasta(i);
                    break;


                case 2:

                    streamingCandy(i);
                    break;


                case 3:
                    yellowToRed(i);
                    break;


                case 4:
                    redToBlue(i);
                    break;


                case 5:
                    greenToRed(i);
                    break;


                case 6:
                    greenToPurple(i);
                    break;

                case 7:
                    lots2(i);
                    break;

            }

        }
        else if (musicChooser_4_7 == 67 )
        {

                    // Mode 67 ignores style and always uses lots2.
                    lots2(i);
        }



        else if (musicChooser_4_7 == 77 )
        {

            // The 77 table holds the slowly family; entries 2 and 4 both give orangeBlueAndCyan.
            switch (style)
            {
                case 0:
                    slowlyBlueYellowAndGreen(i);
                    break;


                case 1:
                    slowlyGreenAndRed(i);

                    break;


                case 2:
                    orangeBlueAndCyan(i);

                    break;


                case 3:
                    pulsingRed(i);

                    break;


                case 4:
                    orangeBlueAndCyan(i);
                    break;

                case 5:
                    purpleAndGreen(i);
                    break;

                case 6:
                    lots2(i);
                    break;

            }
        }


        else if (musicChooser_4_7 == 78 )
        {

            // The 78 table puts greenToRed and redToBlue first and ends with orangeBlueAndCyan.
            switch (style)
            {
                case 0:
                    greenToRed(i);
                    break;


                case 1:
                    redToBlue(i);

                    break;


                case 2:
                    yellowToBlue(i);

                    break;


                case 3:
                    yellowToRed(i);

                    break;


                case 4:
                    lots2(i);
                    break;

                case 5:
                    greenToPurple(i);
                    break;

                case 6:
                    orangeBlueAndCyan(i);
                    break;

            }
        }


        else if (musicChooser_4_7 == 79 )
        {

            // The 79 table repeats the 78 entries 0 to 6, then adds the pulse-driven schemes as
            // entries 7 to 10.
            switch (style)
            {
                case 0:
                    greenToRed(i);
                    break;


                case 1:
                    redToBlue(i);

                    break;


                case 2:
                    yellowToBlue(i);

                    break;


                case 3:
                    yellowToRed(i);

                    break;


                case 4:
                    lots2(i);
                    break;

                case 5:
                    greenToPurple(i);
                    break;

                case 6:
                    orangeBlueAndCyan(i);
                    break;


                case 7:
                   complementaryConstrasts(i);
                    break;


                case 8:
                    complementaryConstrastsG(i);
                    break;

                case 9:
                    niceAndSmooth(i);
                    break;


                case 10:
                    mystikal(i);

                    break;
            }
        }
        else if (musicChooser_4_7 == 80 )
        {

            // The 80 table is like 79, except entry 6 is lots2 instead of orangeBlueAndCyan, and
            // entries 9 to 11 swap in slowlyBlueYellowAndGreen and
            // ambient_complementaryConstrastsGreenR.
            switch (style)
            {
                case 0:
                    greenToRed(i);
                    break;


                case 1:
                    redToBlue(i);

                    break;


                case 2:
                    yellowToBlue(i);

                    break;


                case 3:
                    yellowToRed(i);

                    break;


                case 4:
                    lots2(i);
                    break;

                case 5:
                    greenToPurple(i);
                    break;

                case 6:
                    lots2(i);
                    break;


                case 7:
                    complementaryConstrasts(i);
                    break;


                case 8:
                    complementaryConstrastsG(i);
                    break;


                case 9:
                    slowlyBlueYellowAndGreen(i);
                    break;



                case 10:
                    mystikal(i);
                    break;


                case 11:
                    ambient_complementaryConstrastsGreenR(i);
                    break;
            }
        }

        else if (musicChooser_4_7 == 81 )
        {

            // The 81 table has thirteen entries; 4 and 5 both give lots2, and 9 and 10 both give
            // complementaryConstrastsG.
            switch (style)
            {
                case 0:
                    purpleAndGreen(i);
                    break;


                case 1:
                    redToBlue(i);

                    break;


                case 2:
                    yellowToBlue(i);

                    break;


                case 3:
                    yellowToRed(i);

                    break;


                case 4:
                    lots2(i);
                    break;


                case 5:
                    lots2(i);
                    break;


                case 6:
                    greenToPurple(i);
                    break;

                case 7:
                    orangeBlueAndCyan(i);
                    break;

                case 8:
                    complementaryConstrasts(i);
                    break;


                case 9:
                    complementaryConstrastsG(i);
                    break;

                case 10:
                    complementaryConstrastsG(i);
                    break;

                case 11:
                    niceAndSmooth(i);
                    break;


                case 12:
                    slowlyLightGreenAndRed(i);
                    break;

            }
        }
        else if (musicChooser_4_7 == 82 )
        {
            // In entry 4 the pulse drift still runs, and the red that scheme computes becomes the
            // input of yellowToRed's red = 0.33 + 0.67 * red. Green and blue come only from
            // yellowToRed.
            switch (style)
            {
                case 0:
                    redToBlue(i);
                    break;


                case 1:
                    yellowToBlue(i);

                    break;


                case 2:
                    greenToPurple(i);

                    break;


                case 3:
                    complementaryConstrasts(i);
                    break;

                case 4:

                    ambient_complementaryConstrastsGreenR(i);
                    // falls through into yellowToRed


                case 5:
                    yellowToRed(i);

                    break;

                case 6:
                    complementaryConstrastsG(i);
                    break;

                case 7:
                    greenToRed(i);
                    break;

            }

        }
        else if (musicChooser_4_7 == 83 )
        {

            // The 83 table mixes plain, wrapped and pulse-driven schemes; entry 8 is
            // alienAmbience.
            switch (style)
            {
                case 0:
                    redToBlue(i);
                    break;


                case 1:
                    yellowToBlue(i);

                    break;


                case 2:
                    alienRasta(i);

                    break;


                case 3:
                    lots2(i);

                    break;


                case 4:
                    alienRainbow(i);
                    break;

                case 5:
                    streamingCandy(i);
                    break;

                case 6:
                    complementaryConstrasts(i);
                    break;

                case 7:
                    complementaryConstrastsG(i);
                    break;

                case 8:
                    alienAmbience(i);


            }
        }


        else if (musicChooser_4_7 == 84 )
        {

            // The 84 table leans on the wrapped schemes: alienRasta, streamingCandy, alienAmbience
            // and alienRainbow.
            switch (style)
            {
                case 0:
                    lots2(i);
                    break;


                case 1:
                    alienRasta(i);

                    break;


                case 2:
                    streamingCandy(i);

                    break;


                case 3:
                    greenToRed(i);
                    break;

                case 4:
                    redToBlue(i);
                    break;

                case 5:
                    yellowToBlue(i);

                    break;

                case 6:
                    alienAmbience(i);

                    break;


                case 7:
                    alienRainbow(i);
                    break;

            }
        }
    }


    /**
     * Fills rms from microphone spectrum pairs covering bins 0 to 119, so micData needs at least
     * 240 values. Only 10 and 25 bands are handled; any other count leaves rms as it was. This
     * path does not touch rcounter or checkForChange, so on its own it never raises change.
     */
    public void micBaseMidTreble(double[] micData)
    {
            if(equalizerSteps == 10)
            {
                // Bands widen toward the top here too, but the spread is narrower than on the FFT
                // path because only 120 bins are used.
                rms[0] = (float) magnitudeInPartOfSpectrumMic(micData, 0, 0);
                rms[1] = (float) magnitudeInPartOfSpectrumMic(micData, 1, 2);
                rms[2] = (float) magnitudeInPartOfSpectrumMic(micData, 3, 5);
                rms[3] = (float) magnitudeInPartOfSpectrumMic(micData, 6, 9);
                rms[4] = (float) magnitudeInPartOfSpectrumMic(micData, 10, 13);
                rms[5] = (float) magnitudeInPartOfSpectrumMic(micData, 14, 32);
                rms[6] = (float) magnitudeInPartOfSpectrumMic(micData, 33, 49);
                rms[7] = (float) magnitudeInPartOfSpectrumMic(micData, 50, 70);
                rms[8] = (float) magnitudeInPartOfSpectrumMic(micData, 71, 96);
                rms[9] = (float) magnitudeInPartOfSpectrumMic(micData, 97, 119);
            }

            else if(equalizerSteps == 25)
            {
                rms[0] = (float) magnitudeInPartOfSpectrumMic(micData, 0, 0);

                // As on the FFT path, the lowest four bars show bins 0 and 1 twice each.
                rms[1] = rms[0];
                rms[2] = (float) magnitudeInPartOfSpectrumMic(micData, 1, 1);

                rms[3] = rms[2];

                rms[4] = (float) magnitudeInPartOfSpectrumMic(micData, 2, 2);
                rms[5] = (float) magnitudeInPartOfSpectrumMic(micData, 3, 3);
                rms[6] = (float) magnitudeInPartOfSpectrumMic(micData, 4, 4);

                rms[7] = (float) magnitudeInPartOfSpectrumMic(micData, 5, 5);
                rms[8] = (float) magnitudeInPartOfSpectrumMic(micData, 6, 7);
                rms[9] = (float) magnitudeInPartOfSpectrumMic(micData, 8, 9);

                rms[10] = (float) magnitudeInPartOfSpectrumMic(micData, 10, 13);
                rms[11] = (float) magnitudeInPartOfSpectrumMic(micData, 14, 18);
                rms[12] = (float) magnitudeInPartOfSpectrumMic(micData, 19, 24);


                rms[13] = (float) magnitudeInPartOfSpectrumMic(micData, 25, 30);
                rms[14] = (float) magnitudeInPartOfSpectrumMic(micData, 31, 36);
                rms[15] = (float) magnitudeInPartOfSpectrumMic(micData, 37, 42);


                rms[16] = (float) magnitudeInPartOfSpectrumMic(micData, 43, 49);
                rms[17] = (float) magnitudeInPartOfSpectrumMic(micData, 50, 57);
                rms[18] = (float) magnitudeInPartOfSpectrumMic(micData, 58, 65);


                rms[19] = (float) magnitudeInPartOfSpectrumMic(micData, 66, 73);
                rms[20] = (float) magnitudeInPartOfSpectrumMic(micData, 74, 82);
                rms[21] = (float) magnitudeInPartOfSpectrumMic(micData, 83, 91);


                rms[22] = (float) magnitudeInPartOfSpectrumMic(micData, 92, 100);
                rms[23] = (float) magnitudeInPartOfSpectrumMic(micData, 101, 109);
                rms[24] = (float) magnitudeInPartOfSpectrumMic(micData, 110, 119);

            }

    }

    /**
     * Same bin-pair sum as the byte version, but on doubles. The root is narrowed to float and
     * widened again on return. R = 0.6 with I = 0.8 gives 1.0, and null data or silence gives 0.7.
     */
    static double magnitudeInPartOfSpectrumMic(double[] micData, int start, int end)
    {
        double summ = 0;

        if (micData != null)
        {
            for (int i = start; i <= end; i++)
            {
                //one complex number consists of two values: one real and one imaginary
                double R = micData[2 * i];
                double I = micData[2 * i + 1];
                summ += R * R + I * I;
            }

        }

        float amplitude = (float) Math.sqrt(summ);

        return amplitude == 0f ? 0.7f : amplitude;
    }


    /**
     * Copies red and blue from every triple and zeroes green. This is separate from the
     * redToBlue(int) music scheme.
     */
    private void redToBlue()
    {

        dbr = deepBass[0];
        dbg = 0;
        dbb = deepBass[2];

        lbr = lightBass[0];
        lbg = 0;
        lbb = lightBass[2];

        mr = mid[0];
        mg = 0;
        mb = mid[2];

        ltr = lightTreble[0];
        ltg = 0;
        ltb = lightTreble[2];

        htr = hiTreble[0];
        htg = 0;
        htb = hiTreble[2];

    }


    /**
     * Copies all five triples unchanged into the flat fields.
     */
    private void alienColors()
    {

        dbr = deepBass[0];
        dbg = deepBass[1];
        dbb = deepBass[2];

        lbr = lightBass[0];
        lbg = lightBass[1];
        lbb = lightBass[2];

        mr = mid[0];
        mg = mid[1];
        mb = mid[2];

        ltr = lightTreble[0];
        ltg = lightTreble[1];
        ltb = lightTreble[2];

        htr = hiTreble[0];
        htg = hiTreble[1];
        htb = hiTreble[2];

    }

    /**
     * Copies red and green from every triple and zeroes blue.
     */
    private void rastaColors()
    {

        dbr = deepBass[0];
        dbg = deepBass[1];
        dbb = 0;

        lbr = lightBass[0];
        lbg = lightBass[1];
        lbb = 0;

        mr = mid[0];
        mg = mid[1];
        mb = 0;

        ltr = lightTreble[0];
        ltg = lightTreble[1];
        ltb = 0;

        htr = hiTreble[0];
        htg = hiTreble[1];
        htb = 0;

    }


    /**
     * Scales red and green by weight and blue by weightb, capping each at 1 through below1. With
     * 1.7 and 0.3, a channel value of 0.7 gives red min(1.19, 1) = 1 and blue 0.21.
     */
    private void yellow(float weight, float weightb)
    {

        dbr = below1(deepBass[0], weight);
        lbr = below1(lightBass[0], weight);
        mr = below1(mid[0], weight);
        ltr = below1(lightTreble[0], weight);
        htr = below1(hiTreble[0], weight);

        dbg = below1(deepBass[1], weight);
        lbg = below1(lightBass[1], weight);
        mg = below1(mid[1], weight);
        ltg = below1(lightTreble[1], weight);
        htg = below1(hiTreble[1], weight);

        dbb = below1(deepBass[2], weightb);
        lbb = below1(lightBass[2], weightb);
        mb = below1(mid[2], weightb);
        ltb = below1(lightTreble[2], weightb);
        htb = below1(hiTreble[2], weightb);


    }

    /**
     * Scales red and blue by weight and green by weightb, each capped at 1.
     */
    private void purple(float weight, float weightb)
    {

        dbr = below1(deepBass[0], weight);
        lbr = below1(lightBass[0], weight);
        mr = below1(mid[0], weight);
        ltr = below1(lightTreble[0], weight);
        htr = below1(hiTreble[0], weight);

        dbg = below1(deepBass[1], weightb);
        lbg = below1(lightBass[1], weightb);
        mg = below1(mid[1], weightb);
        ltg = below1(lightTreble[1], weightb);
        htg = below1(hiTreble[1], weightb);

        dbb = below1(deepBass[2], weight);
        lbb = below1(lightBass[2], weight);
        mb = below1(mid[2], weight);
        ltb = below1(lightTreble[2], weight);
        htb = below1(hiTreble[2], weight);


    }

    /**
     * Scales every channel by the same weight. With 8, any value of 0.125 or more saturates to 1.
     */
    private void white(float weightb)
    {

        dbr = below1(deepBass[0], weightb);
        lbr = below1(lightBass[0], weightb);
        mr = below1(mid[0], weightb);
        ltr = below1(lightTreble[0], weightb);
        htr = below1(hiTreble[0], weightb);

        dbg = below1(deepBass[1], weightb);
        lbg = below1(lightBass[1], weightb);
        mg = below1(mid[1], weightb);
        ltg = below1(lightTreble[1], weightb);
        htg = below1(hiTreble[1], weightb);

        dbb = below1(deepBass[2], weightb);
        lbb = below1(lightBass[2], weightb);
        mb = below1(mid[2], weightb);
        ltb = below1(lightTreble[2], weightb);
        htb = below1(hiTreble[2], weightb);


    }


    /**
     * equalizerSteps here is the parameter, not the field, and it only sets the block size.
     * bufferSize must be at least equalizerSteps so div is positive, because pointer advances by
     * div. mixMode picks how band colours map onto the flat fields. The default case advances the
     * bands but keeps the previous mapping.
     */
    public void partition_nomusic(final float alpha, int bufferSize, int uColorLocation, int equalizerSteps, float nomusicSpeed, int mixMode)
    {
        // Integer division, so the block size drops any remainder; 1000 points over 10 steps gives
        // blocks of 100.
        final int div = bufferSize /equalizerSteps;

        final float standbyAlpha;
        // Every case steps the five triples once, then picks how they map to the flat fields.
        // Several ids share a mapping: 0, 1 and 101 copy everything; 2 and 102 drop green; 3, 4
        // and 103 drop blue; 5, 6 and 104 use yellow; 7 and 106 use white at half alpha. Each
        // branch assigns standbyAlpha once, as Java requires for the final local.
        switch (mixMode)
        {
            case 0:

                noMusicAllColors(nomusicSpeed);
                alienColors();
            standbyAlpha = alpha;
            break;


            case 1:
                noMusicAllColors(nomusicSpeed);
                alienColors();
                standbyAlpha = alpha;

                break;


            case 2:
                noMusicAllColors(nomusicSpeed);
                redToBlue();
                standbyAlpha = alpha;

                break;


            case 3:
                noMusicAllColors(nomusicSpeed);
                rastaColors();
                standbyAlpha = alpha;
                break;



            case 4:
                noMusicAllColors(nomusicSpeed);
                rastaColors();
                standbyAlpha = alpha;
                break;

            case 5:
                noMusicAllColors(nomusicSpeed);
                yellow(1.7f, 0.3f);
                standbyAlpha = alpha;
                break;


            case 6:
                noMusicAllColors(nomusicSpeed);
                yellow(1.7f, 0.3f);
                standbyAlpha = alpha;
                break;

            case 7:
                noMusicAllColors(nomusicSpeed);
                white(8f);
                standbyAlpha = alpha * 0.5f;
                break;



            case 101:
                noMusicAllColors(nomusicSpeed);
                alienColors();

                standbyAlpha = alpha;
                break;

            case 102:
                noMusicAllColors(nomusicSpeed);
                redToBlue();
                standbyAlpha = alpha;

                break;

            case 103:
                noMusicAllColors(nomusicSpeed);
                rastaColors();
                standbyAlpha = alpha;
                break;

            case 104:
                noMusicAllColors(nomusicSpeed);
                yellow(1.7f, 0.3f);
                standbyAlpha = alpha;
                break;

            case 105:
                noMusicAllColors(nomusicSpeed);
                purple(1.7f, 0.3f);
                standbyAlpha = alpha;
                break;

            case 106:
                noMusicAllColors(nomusicSpeed);
                white(8f);
                standbyAlpha = alpha * 0.5f;
                break;


            default:
                noMusicAllColors(nomusicSpeed);
                standbyAlpha = alpha;
                break;

        }



        // i is advanced before use, so the first block takes the lightBass colour, then mid,
        // lightTreble, hiTreble and deepBass, repeating every five blocks regardless of the band
        // count. With 10 steps the order is lb, m, lt, ht, db, lb, m, lt, ht, db.
        int i = 0;
        // The loop has no band limit. When bufferSize is not a multiple of div it runs one extra
        // block starting at the last multiple of div.
        for (int pointer = 0; pointer < bufferSize; pointer += div)
        {
            i = (i + 1) % 5;

            switch (i)
            {
                case 0:

                    GLES20.glUniform4f(uColorLocation, dbr, dbg, dbb, standbyAlpha);
                    break;

                case 1:

                    GLES20.glUniform4f(uColorLocation, lbr, lbg, lbb, standbyAlpha);
                    break;

                case 2:

                    GLES20.glUniform4f(uColorLocation, mr, mg, mb, standbyAlpha);
                    break;

                case 3:
                    GLES20.glUniform4f(uColorLocation, ltr, ltg, ltb, standbyAlpha);

                    break;

                case 4:
                    GLES20.glUniform4f(uColorLocation, htr, htg, htb, standbyAlpha);
                    break;


                default:
                    GLES20.glUniform4f(uColorLocation, htr, htg, htb, standbyAlpha);
                    break;
            }


            {
                GLES20.glDrawArrays(GLES20.GL_POINTS, pointer, div);
            }
        }


    }


    /**
     * Caps the product at 1 but sets no lower bound, so a non-negative value with a positive
     * weight stays within 0 to 1. For example, 0.3 with weight 8 gives 1, while with weight 1.7 it
     * gives 0.51.
     */
    private float below1(float f, float weight)
    {

        float value = f * weight;
        if (value > 1) value = 1f;

        return value;
    }

}
