package magic.space.audio;

import com.google.android.exoplayer2.ExoPlayer;

/**
 * The one holder of the radio player. The player is made by MusicHandlerRadio when a channel
 * first plays, so exoPlayerInstance is null until then and again after a release.
 */
public class ExoPlayerHandler {

    private static final ExoPlayerHandler exoPlayerHandler = new ExoPlayerHandler();

    private ExoPlayer exoPlayer;

    private ExoPlayerHandler() {
    }

    public static ExoPlayerHandler GetExoplayerhandler() {
        return exoPlayerHandler;
    }

    public ExoPlayer exoPlayerInstance() {
        return exoPlayer;
    }

    void setExoPlayer(ExoPlayer exoPlayer) {
        this.exoPlayer = exoPlayer;
    }

    public boolean isPlaying() {
        return exoPlayer != null && exoPlayer.isPlaying();
    }
}
