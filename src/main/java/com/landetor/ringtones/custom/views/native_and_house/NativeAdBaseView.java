package com.landetor.ringtones.custom.views.native_and_house;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.landetor.template.R;

/**
 * AdMob native ad view shared by the list and fixed-bottom native ads. Each instance serves one load: the model
 * builds a new view for every reload and calls destroyAds on the old one.
 */
public abstract class NativeAdBaseView extends RelativeLayout {

    public interface NativeAdBaseInterface {
        void onNativeAdLoaded();

        void AdMobInvalidated();

        void onAdClosed();

        void onAdDestroyed();

        void onAdOpened();
    }

    Activity activity;
    NativeAdBaseInterface nativeAdBaseInterface = null;

    UnifiedNativeAdView unifiedNativeAdView;
    TextView headlineTV;
    Button callToActionBtn;
    ImageView appIcon;

    private UnifiedNativeAd unifiedNativeAd = null;
    private boolean nativeAdLoaded = false;
    private boolean nativeAdInProcessOfLoading = false;
    // Set by destroyAds and onDestroy; a load that finishes afterwards is thrown away.
    private boolean adsDestroyed = false;
    // Set by onDestroy; no callback reaches the model after it.
    private boolean viewDestroyed = false;

    /**
     * 59 minutes in milliseconds, as for the interstitial: a loaded ad is invalidated after this
     * long so the model loads a fresh one.
     */
    long timeForAdmobInvalidation = 59 * 60 * 1000;

    /**
     * Bound to the looper of the thread that builds the view, so the invalidation runs on that
     * thread.
     */
    Handler handlerForAdmobInvalidation = new Handler();

    Runnable runnableForAdmobInvalidation = new Runnable() {
        @Override
        public void run() {
            // Only the flag is cleared. The ad stays on screen until the model builds a new view
            // and destroys this one.
            nativeAdLoaded = false;
            if (nativeAdBaseInterface != null && !viewDestroyed) {
                nativeAdBaseInterface.AdMobInvalidated();
            }
        }
    };

    protected NativeAdBaseView(Activity activity, int layoutId) {
        super(activity);
        this.activity = activity;
        init(layoutId);
    }

    protected void setNativeAdBaseInterface(NativeAdBaseInterface nativeAdBaseInterface) {
        this.nativeAdBaseInterface = nativeAdBaseInterface;
    }

    private void init(int layoutId) {
        // Inflating with this as root attaches the layout here, so the lookups below search the
        // new layout.
        View inflate = View.inflate(activity, layoutId, this);
        unifiedNativeAdView = inflate.findViewById(R.id.native_ad_view);
        headlineTV = inflate.findViewById(R.id.appinstall_headline);
        headlineTV.setSelected(true); //enable marquee
        callToActionBtn = inflate.findViewById(R.id.appinstall_call_to_action);
        appIcon = inflate.findViewById(R.id.appinstall_app_icon);
    }

    public void LoadNativeAd(String adUnitId) {
        // A view never loads after destroyAds, and runs at most one request at a time. A second
        // call while a request is pending is dropped.
        if (activity == null || adsDestroyed || nativeAdInProcessOfLoading) {
            return;
        }
        // Set before the request is built, so a repeated call returns early even before the SDK
        // answers.
        nativeAdInProcessOfLoading = true;

        AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        nativeAdInProcessOfLoading = false;
                        // destroyAds may run while the request is in flight. An ad that arrives
                        // afterwards is destroyed at once and neither shown nor reported.
                        if (adsDestroyed) {
                            ad.destroy();
                            return;
                        }
                        // Kept so destroyAds can release it later.
                        unifiedNativeAd = ad;
                        // The view is filled before the ad counts as loaded, so isNativeAdLoaded
                        // never reports an empty view. Each load restarts the 59-minute timer.
                        PopulateNativeAd(ad);
                        nativeAdLoaded = true;
                        StartInvalidationHandler();
                        if (nativeAdBaseInterface != null && !viewDestroyed) {
                            nativeAdBaseInterface.onNativeAdLoaded();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Cleared so this view can be asked to load again after a failure.
                        nativeAdInProcessOfLoading = false;
                        if (nativeAdBaseInterface != null && !viewDestroyed && !adsDestroyed) {
                            OnNativeAdFailedToLoad();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        if (nativeAdBaseInterface != null && !viewDestroyed) {
                            nativeAdBaseInterface.onAdOpened();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        if (nativeAdBaseInterface != null && !viewDestroyed) {
                            nativeAdBaseInterface.onAdClosed();
                        }
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Called when a load fails while the interface is set and neither the ads nor the view are destroyed.
     * Only the fixed-bottom ad reports it.
     */
    protected void OnNativeAdFailedToLoad() {
    }

    /**
     * Called while the ad is populated, before it is handed to the ad view. Only the wallpaper ad has a
     * MediaView to bind.
     */
    protected void BindMediaView(UnifiedNativeAdView unifiedNativeAdView) {
    }

    /**
     * Every asset view is registered on the ad view before setNativeAd, which runs last, so the ad
     * view has all its assets when it takes the ad.
     */
    private void PopulateNativeAd(UnifiedNativeAd ad) {
        headlineTV.setText(ad.getHeadline());
        unifiedNativeAdView.setHeadlineView(headlineTV);

        if (ad.getCallToAction() == null) {
            // INVISIBLE keeps the button's space so the layout does not shift. A missing icon uses
            // GONE and collapses.
            callToActionBtn.setVisibility(View.INVISIBLE);
        } else {
            callToActionBtn.setVisibility(View.VISIBLE);
            callToActionBtn.setText(ad.getCallToAction());
        }
        unifiedNativeAdView.setCallToActionView(callToActionBtn);

        if (ad.getIcon() == null) {
            appIcon.setVisibility(View.GONE);
        } else {
            appIcon.setVisibility(View.VISIBLE);
            appIcon.setImageDrawable(ad.getIcon().getDrawable());
        }
        unifiedNativeAdView.setIconView(appIcon);
        BindMediaView(unifiedNativeAdView);

        unifiedNativeAdView.setNativeAd(ad);
    }

    public boolean isNativeAdLoaded() {
        return nativeAdLoaded;
    }

    public boolean isnativeAdInProcessOfLoading() {
        return nativeAdInProcessOfLoading;
    }

    private void StartInvalidationHandler() {
        // Cancelling first leaves at most one pending invalidation.
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation, timeForAdmobInvalidation);
    }

    private void StopInvalidationHandler() {
        try {
            handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
        } catch (Exception ignored) {
        }
    }

    /**
     * Safe to call more than once and in any order with onDestroy. onAdDestroyed is reported only
     * when a loaded ad is actually destroyed, and never after onDestroy.
     */
    public void destroyAds() {
        adsDestroyed = true;
        StopInvalidationHandler();
        // Read before the field is cleared, so onAdDestroyed can still tell whether an ad existed.
        boolean hadAd = unifiedNativeAd != null;
        if (unifiedNativeAd != null) {
            // The ad view lets go of the ad before the ad itself is destroyed.
            unifiedNativeAdView.destroy();
            unifiedNativeAd.destroy();
            unifiedNativeAd = null;
        }
        nativeAdLoaded = false;
        nativeAdInProcessOfLoading = false;
        if (hadAd && nativeAdBaseInterface != null && !viewDestroyed) {
            nativeAdBaseInterface.onAdDestroyed();
        }
    }

    public void onDestroy() {
        // Set before destroyAds, so tearing down the view never reports onAdDestroyed.
        viewDestroyed = true;
        destroyAds();
        // A later LoadNativeAd returns at once. The view no longer keeps the activity.
        activity = null;
    }
}
