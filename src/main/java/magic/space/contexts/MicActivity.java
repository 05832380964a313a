package magic.space.contexts;

import magic.space.R;

// Mic settings: the mic switch and its sensitivity, read by valuesOnChange only when paid or adMic
public class MicActivity extends SettingsActivity
{
    // set when adMic switches on; the visual then builds its FFT buffers once and clears it
    public static boolean adMicChanged;

    public MicActivity()
    {
        super( R.xml.mic_settings, R.string.mic_title, 11 );
    }
}
