/*
 * Cancels and reschedules the alarms that fire when locked wallpaper categories unlock. The
 * constructor reads the previously saved alarm ids from shared preferences as a JSON integer list
 * and cancels each one. SetAlarmsForCategoriesThatNeedToBeUnlocked then builds a new id list: it
 * schedules one alarm per category that is still locked with time remaining, and saves that list
 * under the same key. Scheduling and cancelling reach the same alarm because both use the same
 * receiver class and the same request code, the absolute category id.
 */
package com.helper.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.landetor.template.AppClass;
import com.landetor.wallpapers.models.WallapersCategoryModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.helper.notifs.wallpapers.NotifReceiverWallpapersCategory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class WallaperCategoryNotifsController {

    /**
     * Shared-preferences key for the JSON array of alarm ids from the last scheduling pass.
     */
    public static String SCHEDULED_WALLPAPER_NOTIF_IDS = "SCHEDULED_WALLPAPER_NOTIF_IDS";

    private Context context;
    /**
     * Ids of alarms currently believed scheduled; the constructor uses it for cancelling and each
     * scheduling pass replaces it before it is saved.
     */
    private ArrayList<Integer> scheduledNotifsIntIDs;

    public WallaperCategoryNotifsController(Context context) {
        this.context = context;
        Gson gson = new Gson();
        try {
            // A missing or unparseable stored value leaves the list null, and any parse exception
            // is swallowed.
            scheduledNotifsIntIDs = gson.fromJson(AppClass.getSharedPreferences().getString(SCHEDULED_WALLPAPER_NOTIF_IDS, ""), new TypeToken<ArrayList<Integer>>() {
            }.getType());
        } catch (Exception e) {

        }
        if (null == scheduledNotifsIntIDs)
            scheduledNotifsIntIDs = new ArrayList<Integer>();
        // Runs on every construction, so alarms from an earlier pass are cancelled before a new
        // pass schedules fresh ones.
        UnscheduleAllNotifs();
    }


    private void UnscheduleAllNotifs() {
        for (int id : scheduledNotifsIntIDs) {
            UnscheduleNotification(id);
        }
    }

    public void SetAlarmsForCategoriesThatNeedToBeUnlocked(Context context) {
        // Starts from an empty list so only alarms scheduled in this pass are saved.
        scheduledNotifsIntIDs = new ArrayList<Integer>();
        HashMap<Integer, WallapersCategoryModel> hashMap = com.helper.utils.Utils.ReturnFinalHashMapWallapersCategories(context);
        for (Integer categoryID : hashMap.keySet()) {
            WallapersCategoryModel wallapersCategoryModel = hashMap.get(categoryID);
            if (wallapersCategoryModel.isCategoryUnlocked() == false) {
                ScheduleLocalNotifWallpaperCategoryUnlocked(wallapersCategoryModel);
            }
        }
        String jsonNotifs = new Gson().toJson(scheduledNotifsIntIDs);
        AppClass.getSharedPreferences().edit().putString(SCHEDULED_WALLPAPER_NOTIF_IDS, jsonNotifs).apply();
    }


    /**
     * Category id -7 gives request code 7, so ids 7 and -7 would share one alarm.
     */
    private int retunNotifID(WallapersCategoryModel wallapersCategoryModel) {
        return Math.abs(wallapersCategoryModel.getCategoryID());
    }

    private void ScheduleLocalNotifWallpaperCategoryUnlocked(WallapersCategoryModel wallapersCategoryModel) {
        int notifID = retunNotifID(wallapersCategoryModel);
        Calendar calendar = Calendar.getInstance();
        long remaningLockTime = wallapersCategoryModel.ReturnRemainingTimeUntilUnlock();
        // A remaining time of 3,600,000 ms puts the alarm one hour after now; zero or negative
        // time schedules nothing.
        if (remaningLockTime > 0) {
            scheduledNotifsIntIDs.add(notifID);
            calendar.setTimeInMillis(calendar.getTimeInMillis() + remaningLockTime);
            SqueduleLocalNotification(calendar, notifID, wallapersCategoryModel);
        } else {
            // The lock has already run out, so the category is marked unlocked instead of getting
            // an alarm.
            wallapersCategoryModel.SetCategoryUnlocked();
        }
    }

    private void UnscheduleNotification(int notifID) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, NotifReceiverWallpapersCategory.class);
            // Extras play no part in matching a PendingIntent, so this bare intent with the same
            // request code matches the one built when scheduling.
            alarmManager.cancel(PendingIntent.getBroadcast(context, notifID, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        } catch (Exception e) {

        }
    }


    private void SqueduleLocalNotification(Calendar calendar, int notif_ID, WallapersCategoryModel wallapersCategoryModel) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d, yyyy 'at' h:mm a");
        Intent my_intent = new Intent(context, NotifReceiverWallpapersCategory.class);
        my_intent.putExtra("notif_ID_wallpaper_cat", notif_ID);
        // The receiver gets both the request code and the signed category id.
        my_intent.putExtra("wallpaper_cat_id", wallapersCategoryModel.getCategoryID());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notif_ID, my_intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

}
