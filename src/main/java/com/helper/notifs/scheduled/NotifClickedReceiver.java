/*
 * Handles taps on scheduled and premium-category notifications: it logs the click using the extras
 * the posting receivers attached, then launches MainActivity in a new task. A premium tap stores
 * the category ID in shared preferences. A scheduled tap logs the text index, and a Friday tap
 * also unschedules the Saturday notification.
 */
package com.helper.notifs.scheduled;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.helper.utils.Utils;

public class NotifClickedReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        // The premium branch checks only whether the extra is present, not its value. If the
        // lookup throws or finds no category, categoryModel stays null, and nothing is logged or
        // stored.
        if (intent.hasExtra("premium_category_notif")) {

            if (intent.hasExtra("premium_category_ID")) {

                int premiumCategoryID = intent.getIntExtra("premium_category_ID", -1);
                CategoryModel categoryModel = null;

                try {

                    categoryModel = Utils.ReturnFinalHashMapCategories(context).get(premiumCategoryID);
                } catch (Exception e) {
                }

                if (categoryModel != null) {
                    Utils.LogPremiumCategoryNotifEvent(context, Utils.ReturnEnShortenedNameForCategory(categoryModel), true);
                    AppClass.getSharedPreferences().edit().putInt("PREMIUM_CATEGORY_ID_FROM_NOTIF_PREFS_KEY", premiumCategoryID).apply();
                }
            }
        } else {

            // clicked  on scheduled notif
            if (intent.hasExtra("friday_notif_clicked")) {

                Utils.UnscheduleNotification(context, Utils.SATURDAY_NOTIF_ID);
            }

            if (intent.hasExtra("notifikacija_id")) {

                int notifClickedID = intent.getIntExtra("notifikacija_id", -1);

                // A missing or mismatched extra falls back to -1 and is not logged.
                if (notifClickedID >= 0) {
                    Utils.LogNotifEvent(context, notifClickedID, true);
                }
            }
        }

        // Runs for every broadcast, even one with no known extras. FLAG_ACTIVITY_NEW_TASK is
        // required because a receiver's context is not an activity.
        Intent clickIntent = new Intent(context, MainActivity.class);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(clickIntent);
    }

}
