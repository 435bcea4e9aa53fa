package com.helper.remoteconfig;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

/**
 *  FRC values are fetched by calling onResume(); until a fetch succeeds the defaults are used.
 */
public class RemoteConfigHelper {

    private final static String rate_five_stars_with_subtitle = "rate_five_stars_with_subtitle";
    private final static String ads_show_onResume = "ads_show_onResume";
    private final static String interstitial_first_sat_as = "interstitial_first_sat_as";
    private final static String interstitial_first_on_entry = "interstitial_first_on_entry";

    /**
     * Sets up Firebase Remote Config with defaults and keeps fetches from overlapping.
     */
    FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Guards against overlapping fetches; cleared in the completion callback whether or not the
     * fetch succeeded.
     */
    boolean taskStarted = false;

    Activity activityInstance;

    public RemoteConfigHelper(Activity fpActivity) {
        activityInstance = fpActivity;
        InitializeRemoteConfig();
    }

    /**
     * Setting fetch interval and defaults is async; reads done before they apply return the
     * library's static defaults.
     */
    private void InitializeRemoteConfig() {

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // 3600 seconds: fetchAndActivate calls within an hour reuse cached values instead of
        // hitting the server.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        //Setting default values, that will be used if not already fetched on the internet
        Map<String, Object> valuesToIni = new HashMap<>();
        valuesToIni.put(rate_five_stars_with_subtitle, false);
        valuesToIni.put(ads_show_onResume, true);
        valuesToIni.put(interstitial_first_sat_as, false);
        valuesToIni.put(interstitial_first_on_entry, false);
        mFirebaseRemoteConfig.setDefaultsAsync(valuesToIni);

    }


    /**
     * Starting the Fetch task
     * Use this in onResume
     */
    private void StartFRCFetchTask(){

        if(taskStarted) {
            LogToConsole("task allready started");
            return;
        }
        taskStarted = true;

        LogToConsole("task_started");
        // The listener is not bound to the activity, so it still clears taskStarted when the fetch
        // ends after the activity has stopped.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    LogToConsole("tisSuccessful");
                }
                LogToConsole("task_finished");
                taskStarted = false;
            }
        });
    }

    public void onResume() {
        StartFRCFetchTask();
    }

    public boolean isUserInGroupFiveStarsWithSubtitle() {


        return mFirebaseRemoteConfig.getBoolean(rate_five_stars_with_subtitle);

    }

    /**
     * Uses remote config to check whether this app version must be force updated
     */
    public boolean isForceUpdateRequired()
    {
        // Force update when the remote value exceeds 89, e.g. 90 gives true, 89 or an absent key
        // (0) gives false.
        String UPDATE_NECCESSARY_KEY = "ver_code_for_force_update";

        long verCodeForUpdate = mFirebaseRemoteConfig.getLong(UPDATE_NECCESSARY_KEY);
        LogToConsole("verCodeForUpdate--> " + verCodeForUpdate);
        if(89L < verCodeForUpdate)
            return true;
        else
            return false;
    }

    /**
     * Use to decide should be showed ads during onResume
     */
    public static boolean isShowingAdOnResumeAllowed() {

        return FirebaseRemoteConfig.getInstance().getBoolean(ads_show_onResume);
    }

    public static boolean isInterstitialFirstOnEntry(){
        return FirebaseRemoteConfig.getInstance().getBoolean(interstitial_first_on_entry);
    }

    public static boolean isInterstitialFirstOnSatAs(){

        return FirebaseRemoteConfig.getInstance().getBoolean(interstitial_first_sat_as);
    }


    private void LogToConsole(String msg)
    {
    }


}
