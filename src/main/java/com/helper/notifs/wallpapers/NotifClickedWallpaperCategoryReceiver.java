/*
 * Handles taps on wallpaper-category notifications: it logs an opened event with the day number
 * when one is present, then launches MainActivity in a new task.
 */
package com.helper.notifs.wallpapers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;

public class NotifClickedWallpaperCategoryReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent.hasExtra("notif_wallpaper_day_num")) {

            // The posting receiver adds this extra only for positive day numbers. For example, day
            // 3 logs wallpapers_notif_pack_day_3_opened.
            int dayNum = intent.getIntExtra("notif_wallpaper_day_num", -1);

            AppClass.LogEventUsingFirebase(context,"wallpapers_notif_pack_day_"+dayNum+"_opened");
        }

        Intent clickIntent = new Intent(context, MainActivity.class);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(clickIntent);
    }

}
