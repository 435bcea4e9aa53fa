/*
 * Shows a full-screen app open ad each time the app returns to the foreground, but only when
 * several checks pass. The constructor registers for activity callbacks, which keep
 * currentActivity up to date, and for process lifecycle events, whose ON_START calls
 * showAdIfAvailable. No ad is loaded until FetchAdAfterLoader has been called, and after each
 * dismissed ad a new one is loaded for the next foreground. A timestamp in shared preferences
 * keeps at least 60 seconds between shows, and the static flags isShowingAd and isTimeForAppOpenAd
 * are shared by every instance.
 */
package com.helper.appopenad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.helper.remoteconfig.RemoteConfigHelper;

import java.util.Date;

/**
 * Loads and shows an app open ad when the app comes to the foreground.
 */
public class AppOpenManagerOnResume implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Preference key holding the time, in epoch milliseconds, of the last ad show, read and
     * written through AppClass.getSharedPreferences.
     */
    public static final String KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_APP_OPEN_AD = "KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_APP_OPEN_AD";
    public AppOpenAdOnResumeInterface appOpenAdOnResumeInterface;
    /**
     * Public and static, so every instance shares it; while false, isAdAvailable reports false and
     * no ad is shown.
     */
    public static boolean isTimeForAppOpenAd = true;

    public void setAppOpenAdOnResumeInterface(AppOpenAdOnResumeInterface appOpenAdOnResumeInterface) {
        this.appOpenAdOnResumeInterface = appOpenAdOnResumeInterface;
    }

    /**
     * Callback interface that indicates the Open app ad On Resume has been shown.
     */
    public interface AppOpenAdOnResumeInterface {
        void AppOpenAdOnResumeShown();
    }

    private static final String LOG_TAG = "AppOpenManagerOnResume";
    /**
     * Becomes true once the ad is on screen and false on dismissal, so a second ON_START cannot
     * show an ad over the one already visible.
     */
    private static boolean isShowingAd;

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    private final AppClass myApplication;

    private AppOpenAd appOpenAd = null;
    private long loadTime = 0;
    /**
     * Minimum gap in milliseconds between two shows, checked in IsTimeForOpenAd.
     */
    private final long MIN_TIME_BETWEEN_ADS = 60000;//60 Sec
    /**
     * The activity the ad is shown over; set on start and resume, cleared when any activity is
     * destroyed.
     */
    private Activity currentActivity;

    /**
     * Constructor.
     */
    public AppOpenManagerOnResume(AppClass myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Seeds the timestamp as already expired, so the 60-second gap does not block the first
        // foreground.
        SetTimeForAdOnStart();
    }

    private void SetTimeForAdOnStart() {
        long currentTime = System.currentTimeMillis();
        // With current time T this stores T - 60100, so a check at T computes 60100 > 60000 and
        // passes.
        AppClass.getSharedPreferences().edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_APP_OPEN_AD, currentTime - MIN_TIME_BETWEEN_ADS - 100).apply();
    }

    private void SetTimeForLastAd() {
        long currentTime = System.currentTimeMillis();
        // Called right after show(), so the next show is possible only after MIN_TIME_BETWEEN_ADS
        // has passed.
        AppClass.getSharedPreferences().edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_APP_OPEN_AD, currentTime).apply();
    }

    private void fetchAd() {
        // Loading stays blocked until FetchAdAfterLoader sets loaderClosed.
        if (!loaderClosed) {
            return;
        }
        if (!RemoteConfigHelper.isShowingAdOnResumeAllowed()) {
            return;
        }
        // Skips loading while a fresh, usable ad is already held.
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        appOpenAd = ad;
                        // Load time used by wasLoadTimeLessThanNHoursAgo to expire the ad.
                        loadTime = (new Date()).getTime();
                        Log.d(LOG_TAG, "onAppOpenAdLoaded");
                    }

                    // A failure leaves appOpenAd unchanged; fetchAd is called again only from
                    // FetchAdAfterLoader or after an ad is dismissed.
                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.
                        Log.d(LOG_TAG, "onAppOpenAdFailedToLoad");
                    }
                };
        AdRequest request = getAdRequest();
        AppOpenAd.load(
                myApplication, "nema_app_open_ad", request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Set only by FetchAdAfterLoader and never reset.
     */
    boolean loaderClosed = false;

    /**
     * Unblocks loading and starts the first load.
     */
    public void FetchAdAfterLoader() {
        this.loaderClosed = true;
        fetchAd();
    }

    /**
     * Creates and returns ad request.
     */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: an ad loaded 3 hours ago gives 10,800,000 ms, which is below 4 × 3,600,000 =
        // 14,400,000, so it is still usable.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // Holds only when an ad is loaded, it is younger than timeFromRequestAd hours, and the
        // static flag allows it.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(timeFromRequestAd) && isTimeForAppOpenAd;
    }

    private boolean isLoaderActive() {
        // With no MainActivity instance, the loader and the permissions screen both count as not
        // visible.
        return (MainActivity.mainActivityInstance != null && MainActivity.mainActivityInstance.getLoaderView().isVisible());
    }

    private boolean isPermissionsScreenActive() {
        return (MainActivity.mainActivityInstance != null && MainActivity.mainActivityInstance.getPermissionsCustomScreen().isVisible());
    }

    /**
     * Combines the remote config switch with the minimum gap since the last show.
     */
    private boolean IsTimeForOpenAd() {
        if (!RemoteConfigHelper.isShowingAdOnResumeAllowed())
            return false;
        long currentTime = System.currentTimeMillis();

        // The default is the same expired value that SetTimeForAdOnStart writes, so a missing key
        // does not block a show.
        long lastTimeActivityShowedLastAd = AppClass.getSharedPreferences().getLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_APP_OPEN_AD, currentTime - MIN_TIME_BETWEEN_ADS - 100);
        // The comparison is strict, so at exactly 60,000 ms no ad is shown yet.
        return (currentTime - lastTimeActivityShowedLastAd > MIN_TIME_BETWEEN_ADS);
    }

    /**
     * How many hours a loaded ad stays usable, passed to wasLoadTimeLessThanNHoursAgo.
     */
    int timeFromRequestAd = 4;

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        // The checks short-circuit from left to right, so the preference read and the MainActivity
        // lookups run only once an ad is available.
        if (!isShowingAd && isAdAvailable() && IsTimeForOpenAd() && !isLoaderActive() && !isPermissionsScreenActive()) {
            Log.d(LOG_TAG, "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            // Cleared before the reload, so the next foreground can show the new
                            // ad.
                            isShowingAd = false;
                            // Throws if no listener was set through setAppOpenAdOnResumeInterface.
                            appOpenAdOnResumeInterface.AppOpenAdOnResumeShown();
                            fetchAd();
                        }

                        // Does nothing: the ad is kept, and the timestamp already written after
                        // show() delays the next attempt by 60 seconds.
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Set only once the ad is actually displayed, not when show() is
                            // called.
                            isShowingAd = true;
                            AppClass.LogEventUsingFirebase(AppClass.getAppContext(), "ads_AppOpen_onResume_imp");
                        }
                    };

            appOpenAd.show(currentActivity, fullScreenContentCallback);
            // Written as soon as show() is requested, before the ad is known to have displayed.
            SetTimeForLastAd();
        } else {
            Log.d(LOG_TAG, "Can not show ad.");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The process-level ON_START fires when the first activity becomes visible after the app
        // was in the background.
        showAdIfAvailable();
        Log.d(LOG_TAG, "onStart");
    }
}
