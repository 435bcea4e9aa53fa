/*
 * Manages one AdMob rewarded video for the app and reports its events to a VideoHelperInterface
 * listener. The constructor starts a load right away. A failed load retries after 5 seconds
 * through a Handler, and the inProcessOfLoading flag stops loads from overlapping. Each Play
 * method resets the reward flags, records a location tag, and shows the ad if it is loaded; if
 * not, it reports no fill. The show callbacks log start and done events under that tag, turn the
 * shared app-open-ad flag off while the video is open and back on after it closes, and reload
 * after close. The reward goes to the listener only once both the reward event and the close event
 * have arrived, in either order.
 */
package com.helper.videoads;

import android.app.Activity;
import android.os.Handler;

import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.helper.appopenad.AppOpenManagerOnResume;
import com.helper.utils.Utils;

public class VideoAdsHelper {

    /**
     * VideoShown fires when the ad opens, VideoNoFill fires when play is requested with nothing
     * loaded, VideoClosed fires on close, and RewardUser fires once after both reward and close.
     */
    public interface VideoHelperInterface {
        void VideoShown();

        void VideoNoFill();

        void VideoClosed();

        void RewardUser();
    }

    VideoHelperInterface videoHelperInterface = null;

    /**
     * Set by each Play call and built into event names; "vip_category" gives
     * "rw_vip_category_start" and "rw_vip_category_done".
     */
    String firebase_log_video_Loaction;
    boolean fromPromoPart = false;
    private final String LOG_TAG = "video_helper_log";
    boolean logEnabled = false;
    public Activity activityInstance = null;

    private RewardedAd mRewardedVideoAd;
    /**
     * These two flags let the reward wait for whichever of the reward and close events comes
     * second; both are cleared before each show.
     */
    boolean rewardReceived = false;
    boolean videoClosed = false;

    /**
     * Handler() binds to the Looper of the constructing thread, so retries run on that thread; the
     * runnable swallows any exception from the reload.
     */
    private Handler rewardedVideoHadler = new Handler();
    private Runnable rewardedVideoRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                LoadAdMobRewardedVideo();
            } catch (Exception e) {

            }
        }
    };
    /**
     * Set just before loadAd and cleared in both load callbacks, so only one load is in flight at
     * a time.
     */
    boolean inProcessOfLoading = false;
    boolean videoAdsStartedFromVipScreen = false;


    public VideoAdsHelper(Activity activityInstance, boolean enable_console) {
        logEnabled = enable_console;
        this.activityInstance = activityInstance;
        LoadAdMobRewardedVideo();
    }

    public void onPause(Activity activityInstance) {
    }

    public void onResume(Activity activityInstance) {
    }

    public void setVideoHelperInterface(VideoHelperInterface videoHelperInterface) {
        this.videoHelperInterface = videoHelperInterface;
    }

    private void ResetVideoRewardSwitches() {
        rewardReceived = false;
        videoClosed = false;
    }

    /**
     * Without a listener, nothing is delivered and rewardReceived is not set here.
     */
    void GiveUserReward() {
        if (videoHelperInterface != null) {
            rewardReceived = true;
            videoHelperInterface.RewardUser();
        }
    }

    /**
     * If the reward came first, closing delivers it now; if not, RewardUser delivers it when it
     * arrives, because videoClosed is now true.
     */
    private void VideoClosed() {

        if (videoHelperInterface != null) {
            videoHelperInterface.VideoClosed();
        }

        videoClosed = true;
        if (rewardReceived)
            GiveUserReward();

        AppOpenManagerOnResume.isTimeForAppOpenAd = true;
    }

    /**
     * Clears the shared app-open-ad flag so it stays off while the rewarded video is on screen;
     * VideoClosed sets it back.
     */
    private void VideoOpened() {


        String eventName = "rw" + "_" + firebase_log_video_Loaction + "_start";

        Utils.LogPremiumCategoryEvents(AppClass.getAppContext(), eventName);
        MainActivity.mainActivityInstance.LogEventOnFB(eventName);


        if (videoHelperInterface != null) {
            videoHelperInterface.VideoShown();
        }

        AppOpenManagerOnResume.isTimeForAppOpenAd = false;
    }

    /**
     * Logs the done event, then delivers the reward only if the close has already been seen, so
     * the reward is never given twice.
     */
    private void RewardUser() {


        com.helper.utils.Utils.LogInterstitialNativeAndVideoClickOnAppMetrica();
        String eventName = "rw" + "_" + firebase_log_video_Loaction + "_done";

        Utils.LogPremiumCategoryEvents(AppClass.getAppContext(), eventName);
        MainActivity.mainActivityInstance.LogEventOnFB(eventName);

        rewardReceived = true;
        if (videoClosed)
            GiveUserReward();
    }


    private void StopNewLoadingOfVideo() {
        try {
            rewardedVideoHadler.removeCallbacks(rewardedVideoRunnable);
        } catch (Exception e) {

        }
    }

    /**
     * Removes any queued retry first, so at most one reload is pending; it runs 5000 ms later.
     */
    private void RequestNewLoadingOfVideo() {

        StopNewLoadingOfVideo();
        try {
            rewardedVideoHadler.postDelayed(rewardedVideoRunnable, 5000L);
        } catch (Exception e) {

        }
    }

    /**
     * Returns early when an ad is already loaded or a load is in flight; otherwise it replaces
     * mRewardedVideoAd with a fresh object before loading.
     */
    public void LoadAdMobRewardedVideo() {

        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
            return;
        }

        if (inProcessOfLoading)
            return;

        CreateRewordedAdObject();

        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {

                LogToConsole("onRewardedVideoAdLoaded");
                inProcessOfLoading = false;
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                super.onRewardedAdFailedToLoad(adError);
                inProcessOfLoading = false;
                // A failure frees the in-flight guard before queueing the retry; otherwise the
                // retry would return at once.
                RequestNewLoadingOfVideo();
                LogToConsole("onRewardedVideoAdFailedToLoad");
            }
        };

        inProcessOfLoading = true;
        mRewardedVideoAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        mRewardedVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                // Paid events report the ad's value in micros, which is passed on as-is.
                com.helper.utils.Utils.SetTotalRevenueForUser(adValue.getValueMicros());

            }
        });
    }

    private void CreateRewordedAdObject() {
        mRewardedVideoAd = new RewardedAd(activityInstance, "ca-app-pub-0000000000000000/0000000000");

    }


    /**
     * Cancels any queued retry and drops the activity reference; a load already started is left
     * running.
     */
    public void onDestroy() {
        StopNewLoadingOfVideo();
        activityInstance = null;
    }


    /**
     * Relies on the constructor having created the ad object through its first load.
     */
    public boolean CheckVideoAds() {

        return mRewardedVideoAd.isLoaded();

    }

    /*play video ads from the vip dialog*/
    public void PlayVideoAdsFromViPDialog() {
        videoAdsStartedFromVipScreen = true;
        ResetVideoRewardSwitches();
        // Fixed tag for plays started from the VIP dialog.
        firebase_log_video_Loaction = "vip_category";
        LogToConsole("Play video ads called from vip");

        if (mRewardedVideoAd.isLoaded()) {
            LogToConsole("Rewarded video available, trying to start it");
            LogToConsole("Rewarded video available, trying to start it");


            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                    VideoOpened();
                    LogToConsole("onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                    VideoClosed();
                    // Reloading after close gets the next video ready for a later play.
                    LoadAdMobRewardedVideo();
                    LogToConsole("onRewardedVideoAdClosed");
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // User earned reward.
                    RewardUser();
                    LogToConsole("onRewarded");

                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    super.onRewardedAdFailedToShow(adError);
                    // Ad failed to display.
                }
            };
            mRewardedVideoAd.show(activityInstance, adCallback);

        } else {
            // Nothing is shown; the listener alone hears of the missing ad.
            if (videoHelperInterface != null) {
                videoHelperInterface.VideoNoFill();
            }
        }
    }

    /*play video ads from other parts into the app*/
    public void PlayVideoAds(String location) {
        videoAdsStartedFromVipScreen = false;
        ResetVideoRewardSwitches();
        // The caller's location string is used unshortened in event names.
        firebase_log_video_Loaction = location;
        LogToConsole("Play video ads called");

        if (mRewardedVideoAd.isLoaded()) {
            LogToConsole("Rewarded video available, trying to start it");


            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                    VideoOpened();
                    LogToConsole("onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                    VideoClosed();
                    LoadAdMobRewardedVideo();
                    LogToConsole("onRewardedVideoAdClosed");
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // User earned reward.
                    RewardUser();
                    LogToConsole("onRewarded");

                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to display.
                }
            };
            mRewardedVideoAd.show(activityInstance, adCallback);

        } else {
            if (videoHelperInterface != null) {
                videoHelperInterface.VideoNoFill();
            }
        }
    }

    /**
     * Shortens a tag to 12 characters and appends "_ft"; "settings_screen_top" becomes
     * "settings_scr_ft", and null gives an empty string.
     */
    private String QuickFixForVideoLocation(String videoLocation) {
        if (null == videoLocation)
            return "";
        String shortenedLocation = "";
        if (videoLocation.length() > 12)
            shortenedLocation = videoLocation.substring(0, 12);
        else
            shortenedLocation = videoLocation;

        return shortenedLocation + "_ft";
    }

    private void LogToConsole(String message) {
    }

}
