package com.helper.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.R;
import com.helper.utils.Utils;

/**
 * The home-screen sound widget. Each widget plays the ringtone stored for its id in
 * WidgetsDatabase: a tap on the ringtone sends it to WidgetSoundPlayReceiver, a tap on the app
 * icon opens the app. Utils.UpdateMyWidgets redraws every widget through onUpdate.
 */
public class CustomWidgetProvider extends AppWidgetProvider {

    /**
     * Key of the RingtoneItem that the play intent carries to WidgetSoundPlayReceiver.
     */
    public static final String USE_SOUND_WIDGET_BUNDLE_KEY = "USE_SOUND_WIDGET_BUNDLE_KEY";

    /**
     * Called for every id the host passes, and from Utils.UpdateMyWidgets to redraw all widgets,
     * e.g. after a play state change.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            UpdateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        WidgetsDatabase widgetsDatabase = new WidgetsDatabase(context);
        for (int appWidgetId : appWidgetIds) {
            // Drops the stored ringtone of each removed widget so its row does not outlive the
            // widget.
            widgetsDatabase.deleteDatabaseElement(appWidgetId);
        }
    }

    /**
     * Draws one widget: the ringtone name with a play or stop icon. A widget with no stored
     * ringtone (not configured yet) shows a hint and has no play action.
     */
    static void UpdateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // A widget whose ringtone was never stored yields null here, which takes the hint branch
        // below.
        RingtoneItem ringtoneItem = new WidgetsDatabase(context).getDatabaseElement(appWidgetId).getRingtoneItem();

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        Intent goToAppIntent = new Intent(context, WidgetSoundPlayReceiver.class);
        goToAppIntent.setAction(WidgetSoundPlayReceiver.GO_TO_APP_ACTION);
        views.setOnClickPendingIntent(R.id.widget_go_to_app_btn,
                PendingIntent.getBroadcast(context, 0, goToAppIntent, ReturnPendingIntentFlags()));

        if (ringtoneItem == null) {
            views.setTextViewText(R.id.widget_ringtone_name, context.getString(R.string.widget_no_ringtone));
            views.setViewVisibility(R.id.widget_play_stop_icon, View.INVISIBLE);
            // This update must run before the early return, or the hint and the go-to-app action
            // never reach the host.
            appWidgetManager.updateAppWidget(appWidgetId, views);
            return;
        }

        views.setTextViewText(R.id.widget_ringtone_name, ringtoneItem.getRingtoneName(Utils.GetTwoLetterCurrentLocale(context)));
        views.setViewVisibility(R.id.widget_play_stop_icon, View.VISIBLE);

        if (isRingtonePlayingFromWidget(context, ringtoneItem)) {
            views.setImageViewResource(R.id.widget_play_stop_icon, R.drawable.widget_stop_icon);
            views.setContentDescription(R.id.widget_play_stop_icon, context.getString(R.string.widget_stop));
        } else {
            views.setImageViewResource(R.id.widget_play_stop_icon, R.drawable.widget_play_icon);
            views.setContentDescription(R.id.widget_play_stop_icon, context.getString(R.string.widget_play));
        }

        // The widget id is the request code, so every widget keeps its own ringtone extra.
        Intent playIntent = new Intent(context, WidgetSoundPlayReceiver.class);
        playIntent.putExtra(USE_SOUND_WIDGET_BUNDLE_KEY, ringtoneItem);
        views.setOnClickPendingIntent(R.id.widget_play_area,
                PendingIntent.getBroadcast(context, appWidgetId, playIntent, ReturnPendingIntentFlags()));

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * The widget player is playing when it runs and the last ringtone started from a widget is
     * this one.
     */
    private static boolean isRingtonePlayingFromWidget(Context context, RingtoneItem ringtoneItem) {
        try {
            int lastPlayedRingtoneID = PreferenceManager.getDefaultSharedPreferences(context)
                    .getInt(WidgetSoundPlayReceiver.LAST_PLAYED_RINGTONE_ID_FROM_WIDGET, 0);
            return WidgetSoundPlayReceiver.widgetMediaPlayer != null
                    && WidgetSoundPlayReceiver.widgetMediaPlayer.isPlaying()
                    && lastPlayedRingtoneID == ringtoneItem.getRingtoneID();
        } catch (Exception e) {
            // Any failure while reading the player state draws the play icon.
            return false;
        }
    }

    private static int ReturnPendingIntentFlags() {
        // FLAG_IMMUTABLE exists from API 23. From API 31 a mutability flag is required, so newer
        // versions must take this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
