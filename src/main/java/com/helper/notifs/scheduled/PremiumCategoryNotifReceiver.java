/*
 * Posts a notification promoting a premium category when the broadcast carries both a category ID
 * and a notification ID and that ID is found in the category map from Utils. The text is a fixed
 * string resource. The category is used only for the click extras and the log. A tap is routed to
 * NotifClickedReceiver with the premium extras. Only after posting does it set a shown flag in
 * shared preferences and log the event.
 */
package com.helper.notifs.scheduled;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.helper.utils.Utils;

public class PremiumCategoryNotifReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent.hasExtra("PREMIUM_CATEGORY_ID")) {

            int categoryID = intent.getIntExtra("PREMIUM_CATEGORY_ID", -1);

            // Both extras are required; if either is missing, nothing is posted or recorded.
            if(intent.hasExtra("NOTIF_ID")) {

                int notifID = intent.getIntExtra("NOTIF_ID", -1);

                CategoryModel categoryModel = null;

                // The null and containsKey checks come before get, so a missing map or unknown ID
                // leaves categoryModel null instead of throwing.
                if(Utils.ReturnFinalHashMapCategories(context)!=null && Utils.ReturnFinalHashMapCategories(context).containsKey(categoryID)) {

                    categoryModel = Utils.ReturnFinalHashMapCategories(context).get(categoryID);
                }

                // Returning here also skips the shown flag and the log below.
                if(categoryModel == null) return;

                String notificationText = context.getString(R.string.premium_category_dialog_title);

                Intent clickIntent = new Intent(context, NotifClickedReceiver.class);
                // NotifClickedReceiver checks only that this extra is present; it never reads the
                // value.
                clickIntent.putExtra("premium_category_notif", "true");
                clickIntent.putExtra("premium_category_ID", categoryID);
                // The notification ID is the request code, so no other notification's click
                // overwrites this one's extras.
                PendingIntent contentIntent = PendingIntent.getBroadcast(context, notifID, clickIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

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
                // The notification ID comes from the broadcast, so the scheduler decides whether
                // posts replace each other or stack.
                mNotificationManager.notify(notifID, builder.build());
                // Set only after notify, so a return above leaves the flag unchanged.
                AppClass.getSharedPreferences().edit().putBoolean("PREMIUM_NOTIF_SHOWN_PREFS_KEY", true).apply();
                Utils.LogPremiumCategoryNotifEvent(context, Utils.ReturnEnShortenedNameForCategory(categoryModel), false);
            }
        }
    }
}
