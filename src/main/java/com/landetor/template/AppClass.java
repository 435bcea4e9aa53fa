/*
 * Application singleton that keeps the app context and lazily built shared databases and Picasso
 * in static fields, so code without an activity can reach them. onCreate clears those fields and
 * must run before any getter, since each getter builds from appContext; it also starts a
 * one-minute timer for the rate flag and creates the app open ad manager.
 */
package com.landetor.template;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.helper.appopenad.AppOpenManagerOnResume;
import com.helper.rate.RateHelper;
import com.landetor.ringtones.databases.RingtonesDatabase;
import com.landetor.ringtones.databases.RingtonesSearchDatabase;
import com.landetor.wallpapers.databases.WallpapersDatabase;
import com.squareup.picasso.Picasso;

/**
 * The application: holds the app context and the shared singletons (databases, Picasso) and logs
 * analytics events, so receivers and views can reach them without an activity.
 */
public class AppClass extends Application {

    // time the user must spend in the app before the rate prompt may show
    private static final long TIME_IN_APP_LIMIT_FOR_RATE = 60000;

    /**
     * Set to false at start and flipped to true by the delayed runnable in onCreate, 60000 ms (one
     * minute) later.
     */
    public static boolean TimeInAppMoreThanLimitTimeForRate = false;

    private static Context appContext;
    private static RingtonesDatabase rigtonesDatabase;
    private static RingtonesSearchDatabase ringtonesSearchDatabase;
    private static WallpapersDatabase wallapersDatabase;
    private static Picasso picassoInstance;

    // Ads and rating: the app open ad follows the whole app into the foreground
    private static AppOpenManagerOnResume appOpenManagerOnResume;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Cleared so each lazy getter builds a fresh instance on first use with the current
        // appContext.
        rigtonesDatabase = null;
        ringtonesSearchDatabase = null;
        wallapersDatabase = null;
        picassoInstance = null;

        TimeInAppMoreThanLimitTimeForRate = false;
        // The Handler takes the main thread's looper here, so the flag is set on the main thread
        // after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TimeInAppMoreThanLimitTimeForRate = true;
            }
        }, TIME_IN_APP_LIMIT_FOR_RATE);

        RateHelper.StoreEntryNumber(this);
        appOpenManagerOnResume = new AppOpenManagerOnResume(this);
    }

    public static AppOpenManagerOnResume getAppOpenManagerOnResume() {
        return appOpenManagerOnResume;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Needs onCreate to have run, as appContext is null before it.
     */
    public static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * Synchronized on the class, so threads calling at the same time get one shared instance
     * instead of building two; the same holds for the getters below.
     */
    public static synchronized RingtonesDatabase getRigtonesDatabase() {
        if (rigtonesDatabase == null) {
            rigtonesDatabase = new RingtonesDatabase(appContext);
        }
        return rigtonesDatabase;
    }

    public static synchronized RingtonesSearchDatabase getRingtonesSearchDatabase() {
        if (ringtonesSearchDatabase == null) {
            ringtonesSearchDatabase = new RingtonesSearchDatabase(appContext);
        }
        return ringtonesSearchDatabase;
    }

    public static synchronized WallpapersDatabase getWallapersDatabase() {
        if (wallapersDatabase == null) {
            wallapersDatabase = new WallpapersDatabase(appContext);
        }
        return wallapersDatabase;
    }

    public static synchronized Picasso getPicassoInstance() {
        if (picassoInstance == null) {
            picassoInstance = new Picasso.Builder(appContext).build();
        }
        return picassoInstance;
    }

    /**
     * Takes any context and logs the event with an empty parameter bundle.
     */
    public static void LogEventUsingFirebase(Context context, String eventName) {
        FirebaseAnalytics.getInstance(context).logEvent(eventName, new Bundle());
    }
}
