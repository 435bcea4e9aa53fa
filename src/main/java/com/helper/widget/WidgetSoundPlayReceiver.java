/*
 * Plays, switches or stops a widget's ringtone when a widget broadcast arrives, or opens the main
 * screen for the go-to-app action. onReceive picks a branch from the ringtone id stored in default
 * shared preferences and from whether the shared static player is playing, then builds a new
 * player from either a file path or a raw resource. While a sound plays, a handler task that
 * reschedules itself refreshes the widgets every 500 ms. StopWidgetMediaPlayer releases the player
 * and ends that loop; it is called from the completion and error listeners and from failed starts.
 * Player, handler and context are static so they persist between broadcasts.
 */
package com.helper.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.MainActivity;
import com.helper.utils.Utils;

import java.io.FileInputStream;

public class WidgetSoundPlayReceiver extends BroadcastReceiver {

    /**
     * Preference key that holds the id of the ringtone last started from a widget; a stored 0,
     * which is also the default when the key is absent, sends onReceive into the fresh-start
     * branch.
     */
    public static final String LAST_PLAYED_RINGTONE_ID_FROM_WIDGET = "LAST_PLAYED_RINGTONE_ID_FROM_WIDGET";

    /**
     * Handler and task of the widget refresh loop; both are null whenever no loop is scheduled,
     * and stopUpdatingWidget checks both before removing callbacks.
     */
    private static Handler handlerForUpdatingWidget;
    private static Runnable runnableForUpdatingWidget;
    /**
     * Delay in milliseconds between widget refreshes while a sound plays, so about two refreshes
     * per second.
     */
    private static int timeMSforUpdatingWidget = 500;

    /**
     * Static so the one player outlives the receiver instance that created it; every start path
     * releases any earlier player before replacing it, and StopWidgetMediaPlayer nulls it after
     * release.
     */
    public static MediaPlayer widgetMediaPlayer;

    /**
     * Intent action that makes onReceive open the app instead of touching playback.
     */
    public static String GO_TO_APP_ACTION = "GO_TO_APP_ACTION";

    SharedPreferences sharedPreferences;

    /**
     * Filled from preferences on each broadcast and compared with the incoming ringtone id to tell
     * a second tap on the same sound from a switch to another one.
     */
    int lastPlayedRingtoneID = 0;

    /**
     * Last context passed to onReceive; the refresh loop keeps running only while this is non-null
     * and uses it for each widget update.
     */
    private static Context context;

    /**
     * Cancels any pending refresh first so that only one loop exists, then posts a task that
     * updates the widgets and calls this method again, giving a refresh every 500 ms until
     * stopUpdatingWidget removes the pending task. The no-argument Handler binds to the calling
     * thread's looper.
     */
    private static void startUpdatingWidget() {
        stopUpdatingWidget();
        handlerForUpdatingWidget = new Handler();
        runnableForUpdatingWidget = new Runnable() {
            public void run() {
                if(context != null) {
                    Utils.UpdateMyWidgets(context);
                    startUpdatingWidget();
                }
            }
        };
        handlerForUpdatingWidget.postDelayed(runnableForUpdatingWidget, timeMSforUpdatingWidget);
    }

    /**
     * Removes the pending refresh task, if any, and clears both references so that a later start
     * builds a fresh handler and task.
     */
    private static void stopUpdatingWidget() {
        if(handlerForUpdatingWidget != null && runnableForUpdatingWidget != null) {
            handlerForUpdatingWidget.removeCallbacks(runnableForUpdatingWidget);
        }
        handlerForUpdatingWidget = null;
        runnableForUpdatingWidget = null;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Writes the static field that the refresh loop and the widget update at the end of this
        // method read.
        this.context = context;

        if (intent.getAction() != null && intent.getAction().equals(GO_TO_APP_ACTION)) {
            GoToApp(context);
            return;
        }

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Ringtone the widget asked for, passed as a parcelable extra under the widget provider's
        // key.
        final RingtoneItem ringtoneItemToPlay =
                intent.getExtras().getParcelable(CustomWidgetProvider.USE_SOUND_WIDGET_BUNDLE_KEY);

        lastPlayedRingtoneID = sharedPreferences.getInt(LAST_PLAYED_RINGTONE_ID_FROM_WIDGET, 0);

        // Three cases are handled. With nothing stored, playback starts. With a playing player,
        // that player is released and then either left stopped when the same ringtone is tapped
        // again, or replaced by the new one. With an id stored but nothing playing, playback
        // starts afresh.
        if(lastPlayedRingtoneID == 0) {
            //everything is stoped
            if (widgetMediaPlayer != null) {
                widgetMediaPlayer.release();
                widgetMediaPlayer = null;
            }
            //start new widget playback
            try {
                // File ringtones are opened from their path and prepared synchronously, and the
                // prepared listener registered before prepare() starts them. Any other type is
                // loaded from a raw resource id.
                if (ringtoneItemToPlay.getRingtone_type() == RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE) {
                    widgetMediaPlayer = new MediaPlayer();
                    // setDataSource duplicates the file descriptor, so the stream is closed once it
                    // returns.
                    try (FileInputStream fis = new FileInputStream(ringtoneItemToPlay.getSoundFilePath())) {
                        widgetMediaPlayer.setDataSource(fis.getFD());
                    }

                    widgetMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    });
                    widgetMediaPlayer.prepare();
                } else {
                    // MediaPlayer.create returns an already prepared player, so start can follow
                    // at once; if create returns null, start throws and the catch below cleans up.
                    widgetMediaPlayer = MediaPlayer.create(context, ringtoneItemToPlay.getSoundFileRid());
                    widgetMediaPlayer.start();
                }

                widgetMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        StopWidgetMediaPlayer(context);
                    }
                });

                // Returning false lets the framework also call the completion listener, so
                // StopWidgetMediaPlayer may run twice; it skips the release when the player is
                // already null.
                widgetMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        StopWidgetMediaPlayer(context);
                        return false;
                    }
                });

                startUpdatingWidget();

                // The id is saved only after a start that threw nothing, so a failed start leaves
                // the previous value in place.
                sharedPreferences.edit().putInt(LAST_PLAYED_RINGTONE_ID_FROM_WIDGET, ringtoneItemToPlay.getRingtoneID()).apply();
            } catch (Exception e) {
                // Any failure, including a missing file or a null player from create, releases
                // what was built and stops the refresh loop.
                StopWidgetMediaPlayer(context);
            }
        } else {
            //some playback is active
            if(widgetMediaPlayer != null && widgetMediaPlayer.isPlaying()) {
                //playback active
                //release current playing
                widgetMediaPlayer.release();
                widgetMediaPlayer = null;
                //check is it the same
                if(ringtoneItemToPlay.getRingtoneID() == lastPlayedRingtoneID) {
                    //destroy existing playback end widget updatind
                    stopUpdatingWidget();
                } else {
                    //play the new one
                    try {
                        // Same start sequence as the fresh-start branch, reached when a different
                        // ringtone is tapped while another is playing.
                        if (ringtoneItemToPlay.getRingtone_type() == RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE) {
                            widgetMediaPlayer = new MediaPlayer();
                            try (FileInputStream fis = new FileInputStream(ringtoneItemToPlay.getSoundFilePath())) {
                                widgetMediaPlayer.setDataSource(fis.getFD());
                            }

                            widgetMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                }
                            });
                            widgetMediaPlayer.prepare();
                        } else {
                            widgetMediaPlayer = MediaPlayer.create(context, ringtoneItemToPlay.getSoundFileRid());
                            widgetMediaPlayer.start();
                        }

                        widgetMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                StopWidgetMediaPlayer(context);
                            }
                        });

                        widgetMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                StopWidgetMediaPlayer(context);
                                return false;
                            }
                        });

                        startUpdatingWidget();

                        sharedPreferences.edit().putInt(LAST_PLAYED_RINGTONE_ID_FROM_WIDGET, ringtoneItemToPlay.getRingtoneID()).apply();
                    } catch (Exception e) {
                        StopWidgetMediaPlayer(context);
                    }
                }

            } else {
                //playbakc is not started
                if (widgetMediaPlayer != null) {
                    widgetMediaPlayer.release();
                    widgetMediaPlayer = null;
                }
                //start new widget playback
                try {
                    // Reached when an id is stored but no player is playing, for example after
                    // playback completed, since nothing here resets the stored id.
                    if (ringtoneItemToPlay.getRingtone_type() == RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE) {
                        widgetMediaPlayer = new MediaPlayer();
                        try (FileInputStream fis = new FileInputStream(ringtoneItemToPlay.getSoundFilePath())) {
                            widgetMediaPlayer.setDataSource(fis.getFD());
                        }

                        widgetMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                            }
                        });
                        widgetMediaPlayer.prepare();
                    } else {
                        widgetMediaPlayer = MediaPlayer.create(context, ringtoneItemToPlay.getSoundFileRid());
                        widgetMediaPlayer.start();
                    }

                    widgetMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            StopWidgetMediaPlayer(context);
                        }
                    });

                    widgetMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            StopWidgetMediaPlayer(context);
                            return false;
                        }
                    });

                    startUpdatingWidget();

                    sharedPreferences.edit().putInt(LAST_PLAYED_RINGTONE_ID_FROM_WIDGET, ringtoneItemToPlay.getRingtoneID()).apply();
                } catch (Exception e) {
                    StopWidgetMediaPlayer(context);
                }
            }

            // Refreshes the widgets once more on every path through a stored-id case, including
            // the same-ringtone stop, which does not go through StopWidgetMediaPlayer.
            Utils.UpdateMyWidgets(WidgetSoundPlayReceiver.context);
        }

    }

    /**
     * Releases and drops the shared player, refreshes the widgets once so they show the stopped
     * state, then cancels the refresh loop. When no player exists, only the refresh and cancel
     * run, so repeated calls are harmless.
     */
    public static void StopWidgetMediaPlayer(Context context) {
        if (widgetMediaPlayer != null) {
            widgetMediaPlayer.release();
            widgetMediaPlayer = null;
        }

        Utils.UpdateMyWidgets(context);
        stopUpdatingWidget();
    }

    //Just redirects the user to the app.
    private void GoToApp(Context context){
        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity
        // context.
        Intent launchIntent = new Intent(context,MainActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }

}
