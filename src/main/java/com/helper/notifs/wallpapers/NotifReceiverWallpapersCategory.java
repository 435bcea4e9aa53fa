/*
 * On an alarm broadcast, looks up a wallpaper category by ID, unlocks it and broadcasts an unlock
 * action to any listeners. It then builds a notification announcing the added category. The
 * context and model are kept in fields set by onReceive and read by FireNotif, so FireNotif is
 * only valid after onReceive has set them. The notification is posted only if the wallpapers
 * section has been opened and the category's locked-for-days is positive. The unlock and its
 * broadcast happen in every case.
 */
package com.helper.notifs.wallpapers;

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

import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.landetor.wallpapers.models.WallapersCategoryModel;
import com.helper.utils.Utils;

public class NotifReceiverWallpapersCategory extends BroadcastReceiver
{
    Context context;
    WallapersCategoryModel wallapersCategoryModel = null;
    /**
     * Used as the notification ID and the PendingIntent request code; it stays 100 when the
     * broadcast has no ID extra.
     */
    int notifID = 100;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        this.context = context;

        this.notifID = intent.getIntExtra("notif_ID_wallpaper_cat", 100);
        int categoryID = intent.getIntExtra("wallpaper_cat_id", -1);

        // With no category map, the method returns before anything is unlocked or posted.
        if (Utils.ReturnFinalHashMapWallapersCategories(context) == null) return;

        wallapersCategoryModel = Utils.ReturnFinalHashMapWallapersCategories(context).get(categoryID);

        if(wallapersCategoryModel!=null)
        {
            FireNotif();
        }
    }

    private void FireNotif()
    {
        // The unlock happens before the posting checks at the end, so the category is unlocked
        // even when no notification is shown.
        wallapersCategoryModel.SetCategoryUnlocked();

        Intent broadcastIntent = new Intent();
        // Listeners must register this exact concatenated action string to receive the unlock
        // broadcast.
        String unlockAction = "ACTION_WALLPER_CATEGORY_UNLOCKEDcom.bestringtonesapps.romanticloveringtones";

        broadcastIntent.setAction(unlockAction);
        context.sendBroadcast(broadcastIntent);


        int dayNumberForWallpapers = wallapersCategoryModel.getLockedForDays();

        String categoryName = wallapersCategoryModel.getCategoryName(Utils.GetTwoLetterCurrentLocale(context));
        Intent clickIntent;

        clickIntent = new Intent(context, NotifClickedWallpaperCategoryReceiver.class);

        // The day extra is attached only when positive. With day 0 the notification is never
        // posted anyway.
        if(dayNumberForWallpapers > 0) {

            clickIntent.putExtra("notif_wallpaper_day_num", dayNumberForWallpapers);
        }

        PendingIntent contentIntent;
        // Each notification ID gets its own PendingIntent, so one category's tap does not
        // overwrite another's extras.
        contentIntent = PendingIntent.getBroadcast(context, notifID, clickIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // Replaces the {{CATEGORY_NAME}} placeholder with the category name in the current locale.
        String notificationText = context.getString(R.string.notif_category_wallpaper_added).replace("{{CATEGORY_NAME}}", categoryName);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.bestringtonesapps.romanticloveringtones").setAutoCancel(true)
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
            try
            {
                NotificationChannel notificationChannel = new NotificationChannel("com.bestringtonesapps.romanticloveringtones", "com.bestringtonesapps.romanticloveringtones", NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(notificationChannel);
            } catch (Exception e) {
            }
        }

        // Example: if the section was opened and locked-for-days is 0, nothing is posted and no
        // sent event is logged, but the category is still unlocked.
        if (AppClass.getSharedPreferences().getBoolean("wallpapers_section_opened", false)) {

            if (dayNumberForWallpapers > 0) {
                mNotificationManager.notify(notifID, builder.build());
                AppClass.LogEventUsingFirebase(context,"wallpapers_notif_pack_day_"+dayNumberForWallpapers+"_sent");
            }
        }
    }
}
