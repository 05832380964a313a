package magic.space.audio;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import magic.space.animation.SettingsHandlerAFX;

/**
 * Plays the chosen radio channel (SettingsHandlerAFX.radioLink) in the player that
 * ExoPlayerHandler holds.
 */
public class MusicHandlerRadio {

    public static boolean testToast = false;
    // 5 playing, 6 paused, 8 failed.
    public static int state;

    private final Context context;
    private Player.EventListener radioTabActivity;

    public MusicHandlerRadio(Context context) {
        this.context = context;
    }

    /**
     * The radio screen hears the states of every player made from now on.
     */
    public void setRadioTabActivity(Player.EventListener radioTabActivity) {
        this.radioTabActivity = radioTabActivity;
    }

    /**
     * Drops the current player and plays the stream of SettingsHandlerAFX.radioLink in a new one.
     */
    public void changeChannel() {
        releasePlayer();
        SimpleExoPlayer exoPlayer = new SimpleExoPlayer.Builder(context).build();
        ExoPlayerHandler.GetExoplayerhandler().setExoPlayer(exoPlayer);
        if (radioTabActivity != null) {
            exoPlayer.addListener(radioTabActivity);
        }
        // The http data source goes through the JVM's proxy settings.
        exoPlayer.setMediaSource(new ProgressiveMediaSource.Factory(new DefaultHttpDataSource.Factory())
                .createMediaSource(MediaItem.fromUri(SettingsHandlerAFX.radioLink)));
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.prepare();
        state = 5;
    }

    /**
     * Returns 1 when a player was released, 0 when there was none.
     */
    public int releasePlayer() {
        ExoPlayer exoPlayer = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        if (exoPlayer == null) {
            return 0;
        }
        exoPlayer.release();
        ExoPlayerHandler.GetExoplayerhandler().setExoPlayer(null);
        return 1;
    }
}
