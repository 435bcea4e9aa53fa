/*
 * Counts app entries and sessions in the default shared preferences and decides whether to start
 * the rate-app sequence. StoreSessionNumber also caches the new session count in a static field,
 * and the instance check reads that field. It must therefore run earlier in the same process, or
 * the count stays 0. The check first reads a finished-rating flag from AppClass preferences. It
 * then requires a time-in-app flag and a network connection, and applies a session minimum for
 * each location before calling back through the registered interface.
 */
package com.helper.rate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.landetor.ringtones.custom.views.dialogs.DialogRateApp;
import com.landetor.template.AppClass;
import com.helper.utils.Utils;

public class RateHelper {

    private final static String NUM_OF_ENTRIES_PREFS_KEY = "NUM_OF_ENTRIES_PREFS_KEY";
    private final static String NUM_OF_SESSIONS_PREFS_KEY = "NUM_OF_SESSIONS_PREFS_KEY";

    /**
     * Holds the count from the last StoreSessionNumber call in this process; until then it is 0,
     * so both location thresholds fail.
     */
    static int currentSessionNumber = 0;

    /**
     * Reads the stored entry count (0 if absent), adds one and writes it back asynchronously with
     * apply; a stored 4 becomes 5.
     */
    public static void StoreEntryNumber (Context fpappContext)
    {
        int valToStore = 0;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(fpappContext);
        valToStore = sp.getInt(NUM_OF_ENTRIES_PREFS_KEY, 0);
        ++valToStore;

        //To prevent overflow
        if(valToStore > 10000)valToStore = 10000;

        // Once the count reaches 10000 it stays there: a read of 10000 becomes 10001 and is
        // clamped back to 10000.
        sp.edit().putInt(NUM_OF_ENTRIES_PREFS_KEY,  valToStore).apply();
    }

    /**
     * Counts the same way as StoreEntryNumber but under a separate key, and publishes the new
     * value to currentSessionNumber before saving.
     */
    public static void StoreSessionNumber (Context fpappContext)
    {
        int valToStore = 0;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(fpappContext);
        valToStore = sp.getInt(NUM_OF_SESSIONS_PREFS_KEY, 0);
        ++valToStore;

        //To prevent overflow
        if(valToStore > 10000)valToStore = 10000;

        currentSessionNumber = valToStore;
        sp.edit().putInt(NUM_OF_SESSIONS_PREFS_KEY,  valToStore).apply();
    }

    /**
     * The argument is never read, so callers can pass null; the flag comes from AppClass
     * preferences under DialogRateApp's key and defaults to false.
     */
    public static boolean CheckIfUserRated(Context fpInstance)
    {
        return AppClass.getSharedPreferences().getBoolean(DialogRateApp.KEY_USER_FINISHED_WITH_RATE_PROCESS, false);

    }

    /**
     * Returns true only when the rate dialog was shown; rateHelperInterface must be set first or
     * the ShowDoYouLikeAppDialog call throws.
     */
    public boolean RateConditionsUnstandradLocationsFulfilledAndRateFired (RATE_LOCATION locationFromWhereRateIsTriaggered)
    {
        //Check if user allready finished rating
        if(CheckIfUserRated(null)) {
            LogToConsole("User allready rated app");
            return false;
        }

        if(AppClass.TimeInAppMoreThanLimitTimeForRate && Utils.isOnline(AppClass.getAppContext())) {

            // SET_AS needs at least 3 sessions and APP_EXIT at least 2; a count of 2 passes for
            // APP_EXIT but returns false for SET_AS. A null location skips both minimums.
            if(locationFromWhereRateIsTriaggered == RATE_LOCATION.SET_AS) {
                if(currentSessionNumber < 3) {
                    LogToConsole("currentSessionNumber < 3");
                    return false;
                }
            }else if(locationFromWhereRateIsTriaggered == RATE_LOCATION.APP_EXIT) {

                if(currentSessionNumber < 2) {
                    LogToConsole("currentSessionNumber < 2");
                    return false;
                }

            }

            LogToConsole("Rate sequence is started");
            rateHelperInterface.ShowDoYouLikeAppDialog();
            return true;

        }else {
            LogToConsole("User is not online or TimeInAppMoreThanLimitTimeForRate not reached");
            return false;
        }

    }

    public enum RATE_LOCATION {
        SET_AS(0),
        APP_EXIT(1);

        /**
         * The checks compare enum constants, not this number.
         */
        private final int value;
        private RATE_LOCATION(int value) {
            this.value = value;
        }

        public int getValue() { return value; }
    }


    public interface RateHelperInterface  {
        void ShowDoYouLikeAppDialog();
    }

    private void LogToConsole(String msg)
    {
    }

    /**
     * Set through setRateHelperInterface; it is called only after every condition passes.
     */
    RateHelperInterface rateHelperInterface;

    public void setRateHelperInterface(RateHelperInterface fprateHelperInterface) {
        this.rateHelperInterface = fprateHelperInterface;
    }

}
