/*
 * Posts one notification saying whether a category download succeeded or failed. The category name
 * is taken in the current two-letter locale and put into a string resource. ShowNotif picks the
 * text and a fixed notification ID from the state, then builds a PendingIntent that opens
 * MainActivity. On Android O and later it creates the high-importance channel, then posts the
 * notification. Any exception inside is swallowed, so a failure leaves no notification and the
 * caller never learns of it.
 */
package com.helper.notifs.downloadstate;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.utils.Utils;

public class DownloadStateNotifs {

    /**
     * Outcome passed to ShowNotif, which compares the constants directly and never reads their int
     * values.
     */
    public enum DOWNLOAD_STATE_NOTIF {

        SUCCSESS(0), ERROR(1);
        private final int value;
        DOWNLOAD_STATE_NOTIF(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }


    /**
     * Fixed IDs make a repeat success notification replace the earlier success one instead of
     * stacking, and the same for failures. The two IDs differ, so one state never replaces the
     * other.
     */
    public final static int CATEGORY_DOWNLOADED_NOTIF_ID = 246810;
    public final static int CATEGORY_FAILED_TO_DOWNLOAD = 13579;


    public static void ShowNotif(Context context, CategoryModel categoryModel, DOWNLOAD_STATE_NOTIF downloadState) {
        try {
            NotificationCompat.Builder builder;
            String contentText;
            // A null state matches neither branch and hits the early return, so -1 never reaches
            // notify.
            int uniqueNotifID = -1;

            if(downloadState== DOWNLOAD_STATE_NOTIF.SUCCSESS) {
                contentText = Utils.ReturnCategoryNameReplacedString(context.getString(R.string.notif_category_downloaded), categoryModel.getCategoryName(Utils.GetTwoLetterCurrentLocale(context)));
                uniqueNotifID = CATEGORY_DOWNLOADED_NOTIF_ID;
            } else if (downloadState== DOWNLOAD_STATE_NOTIF.ERROR) {

                contentText = Utils.ReturnCategoryNameReplacedString(context.getString(R.string.download_failed), categoryModel.getCategoryName(Utils.GetTwoLetterCurrentLocale(context)));
                uniqueNotifID = CATEGORY_FAILED_TO_DOWNLOAD;
            } else {
                return;
            }
            Intent clickIntent = new Intent(context, MainActivity.class);
            // The notification ID is the request code, so the success and failure notifications
            // each keep their own PendingIntent, and FLAG_ONE_SHOT lets it fire only once.
            PendingIntent contentIntent = PendingIntent.getActivity(context, uniqueNotifID, clickIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // The same string is the channel ID here and in the NotificationChannel created below.
            // The two must match, or on Android O and later the notification is posted to a
            // channel that does not exist and is not shown.
            builder = new NotificationCompat.Builder(context, "com.bestringtonesapps.romanticloveringtones")
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.small_image)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.large_image))
                    .setColor(ContextCompat.getColor(context, R.color.officialColor))
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(contentText)
                    .setContentIntent(contentIntent)
                    .setChannelId("com.bestringtonesapps.romanticloveringtones");

            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The channel is created on every call so that it exists before the first notify.
            // Creating a channel whose ID already exists does not make a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {

                    NotificationChannel notificationChannel = new NotificationChannel("com.bestringtonesapps.romanticloveringtones", "com.bestringtonesapps.romanticloveringtones", NotificationManager.IMPORTANCE_HIGH);
                    mNotificationManager.createNotificationChannel(notificationChannel);
                } catch (Exception e) {
                }
            }
            // Runs after channel creation, so even the very first notification has its channel.
            mNotificationManager.notify(uniqueNotifID, builder.build());
        } catch (Exception e) {

        }
    }
}
