/*
 * onStartCommand reads RadioFragmentActivity.radioBackground on every start, then enters or leaves
 * the foreground to match. It returns START_STICKY, so the system restarts the service if it kills
 * it. Song info passed to UpdateSongInfo is kept, and it redraws the notification only while the
 * service is in the foreground. Pause and resume act on the player held by ExoPlayerHandler and
 * keep MusicHandlerRadio.state in step; both do nothing when no player exists. instance points at
 * the live service from onCreate until onDestroy.
 */
package magic.space.contexts;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.ExoPlayer;

import magic.space.audio.ExoPlayerHandler;
import magic.space.audio.MusicHandlerRadio;
import magic.space.radio.RadioFragmentActivity;

/**
 * Keeps the radio going. Started plain it only holds the player controls; started while
 * RadioFragmentActivity.radioBackground is on it runs in the foreground with a notification.
 */
public class MyService extends Service {

    public static MyService instance;
    public static boolean activityChanging;

    private static final String CHANNEL_ID = "radio";
    private static final int NOTIFICATION_ID = 1;

    private boolean foreground;
    private String title = "", artist = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (RadioFragmentActivity.radioBackground) {
            startForeground(NOTIFICATION_ID, notification());
            foreground = true;
        } else {
            // Passing true also removes the notification that an earlier foreground start posted.
            stopForeground(true);
            foreground = false;
        }
        return START_STICKY;
    }

    private Notification notification() {
        // Android O and later need a notification channel. Creating one again with the same id is
        // allowed, so this runs on every build of the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Radio", NotificationManager.IMPORTANCE_LOW));
        }
        // With no title yet, the app's label is shown instead.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(title.isEmpty() ? getApplicationInfo().loadLabel(getPackageManager()) : title)
                .setContentText(artist)
                .build();
    }

    public void UpdateSongInfo(String title, String artist) {
        this.title = title;
        this.artist = artist;
        // A service started without radioBackground posts nothing here; it only keeps the text for
        // a later foreground start.
        if (foreground) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification());
        }
    }

    public void PauseExoplayer() {
        ExoPlayer exoPlayer = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            MusicHandlerRadio.state = 6;
        }
    }

    public void ResumeExoplayer() {
        ExoPlayer exoPlayer = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
            MusicHandlerRadio.state = 5;
        }
    }

    public void ReleaseExoplayer() {
        // musicHandlerRadio is null until MainMenuActivity.onCreate has run.
        if (MainMenuActivity.musicHandlerRadio != null) {
            MainMenuActivity.musicHandlerRadio.releasePlayer();
        }
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
