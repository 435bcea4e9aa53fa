/*
 * Posts the scheduled reminder notifications for the Friday and Saturday IDs and for 65123, and
 * ignores every other ID. The text rotates by an index kept in default shared preferences, and
 * each post advances it modulo 3. The Friday alarm also clears its scheduled flag and reschedules
 * both the Friday and Saturday alarms. A tap is routed to NotifClickedReceiver with the index
 * shown and, for Friday, a marker.
 */
package com.helper.notifs.scheduled;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.landetor.template.R;
import com.helper.utils.Utils;

public class NotifReceiverNew extends BroadcastReceiver {


    /**
     * Key for the rotating text index; keeping it in preferences carries the rotation across
     * broadcasts.
     */
    private final String NOTIF_FOR_SCHEDULE_INDEX_KEY = "NOTIF_FOR_SCHEDULE_INDEX_KEY";

    @Override
    public void onReceive(Context context, Intent intent) {

        final SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);


        if (intent.hasExtra("NOTIF_ID")) {

            final int notifID = intent.getIntExtra("NOTIF_ID", -1);

            if (notifID == Utils.FRIDAY_NOTIF_ID || notifID == 65123 || notifID == Utils.SATURDAY_NOTIF_ID) {

                int indexForNotif;
                int indexForNextNotif;
                boolean isFridayNotif = false;
                String notificationText;

                // The Friday notification clears the scheduled flag and reschedules
                // the Friday and Saturday alarms before posting.
                if (notifID == Utils.FRIDAY_NOTIF_ID) {
                    isFridayNotif = true;

                    myPrefs.edit().putBoolean("FRIDAY_NOTIF_SCHEDULED_PREFS_KEY", false).apply();

                    Utils.ScheduleFridayNotif(context);
                    Utils.ScheduleSaturdayNotif(context);
                }

                // Reads 0 on first run, so the first notification uses notif_text2.
                indexForNotif = myPrefs.getInt(NOTIF_FOR_SCHEDULE_INDEX_KEY, 0);

                // index 1 is skipped
                if (indexForNotif == 1) {
                    indexForNotif = 2;
                }


                // Worked cycle: stored 0 shows notif_text2 and stores 1. Stored 1 is turned into
                // 2, which shows notif_text3 and stores 0. So successive posts alternate between
                // notif_text2 and notif_text3.
                switch (indexForNotif) {
                    case 1:
                        notificationText = context.getResources().getString(R.string.notif_text1);
                        break;
                    case 0:
                        notificationText = context.getResources().getString(R.string.notif_text2);
                        break;
                    case 2:
                        notificationText = context.getResources().getString(R.string.notif_text3);
                        break;
                    default:
                        notificationText = context.getString(R.string.app_name);
                        break;
                }


                // Example: index 2 gives (2 + 1) % 3 = 0, so the rotation wraps back to the start.
                indexForNextNotif = (indexForNotif + 1) % 3;
                myPrefs.edit().putInt(NOTIF_FOR_SCHEDULE_INDEX_KEY, indexForNextNotif).apply();

                Intent clickIntent = new Intent(context, NotifClickedReceiver.class);
                // The click receiver logs this index as a click.
                clickIntent.putExtra("notifikacija_id", indexForNotif);

                if (isFridayNotif) {
                    // Marker that makes the click receiver unschedule the Saturday notification.
                    clickIntent.putExtra("friday_notif_clicked", "friday_notif_type");
                }

                // The text index is the request code, so each index keeps its own PendingIntent.
                // FLAG_UPDATE_CURRENT replaces its extras, for example adding or dropping the
                // Friday marker.
                PendingIntent contentIntent = PendingIntent.getBroadcast(context, indexForNotif, clickIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.bestringtonesapps.romanticloveringtones")
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.small_image)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.large_image))
                        .setColor(ContextCompat.getColor(context, R.color.officialColor))
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(notificationText)
                        .setContentIntent(contentIntent)
                        .setChannelId("com.bestringtonesapps.romanticloveringtones");

                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    try {

                        NotificationChannel notificationChannel = new NotificationChannel("com.bestringtonesapps.romanticloveringtones", "com.bestringtonesapps.romanticloveringtones", NotificationManager.IMPORTANCE_HIGH);
                        mNotificationManager.createNotificationChannel(notificationChannel);
                    } catch (Exception e) {
                    }
                }

                // The notification ID is the text index, not notifID, so a later post with the
                // same index replaces the earlier notification.
                mNotificationManager.notify(indexForNotif, builder.build());
                // false marks this as a shown event; the click receiver logs the same index with
                // true.
                Utils.LogNotifEvent(context, indexForNotif, false);
            }
        }
    }
}
