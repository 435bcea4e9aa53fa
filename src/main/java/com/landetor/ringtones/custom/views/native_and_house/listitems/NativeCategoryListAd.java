package com.landetor.ringtones.custom.views.native_and_house.listitems;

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
 * AdMob native ad shown as a row of the category lists. Each instance serves one load: the model
 * builds a new view for every reload and calls destroyAds on the old one.
 */
public class NativeCategoryListAd extends RelativeLayout {

    public interface NativeCategoryListAdInterface {
        void onInterstitialLoaded();

        void AdMobInvalidated();

        void onAdClosed();

        void onAdDestroyed();

        void onAdOpened();
    }

    Activity activity;
    NativeCategoryListAdInterface nativeCategoryListAdInterface = null;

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

    Handler handlerForAdmobInvalidation = new Handler();

    Runnable runnableForAdmobInvalidation = new Runnable() {
        @Override
        public void run() {
            nativeAdLoaded = false;
            if (nativeCategoryListAdInterface != null && !viewDestroyed) {
                nativeCategoryListAdInterface.AdMobInvalidated();
            }
        }
    };

    public NativeCategoryListAd(Activity activity) {
        super(activity);
        this.activity = activity;
        init();
    }

    public void setNativeCategoriesListAdInterface(NativeCategoryListAdInterface nativeCategoryListAdInterface) {
        this.nativeCategoryListAdInterface = nativeCategoryListAdInterface;
    }

    private void init() {
        View inflate = View.inflate(activity, R.layout.native_category_list_ad, this);
        unifiedNativeAdView = inflate.findViewById(R.id.native_ad_view);
        headlineTV = inflate.findViewById(R.id.appinstall_headline);
        headlineTV.setSelected(true); //enable marquee
        callToActionBtn = inflate.findViewById(R.id.appinstall_call_to_action);
        appIcon = inflate.findViewById(R.id.appinstall_app_icon);
    }

    public void LoadNativeAd(String adUnitId) {
        if (activity == null || adsDestroyed || nativeAdInProcessOfLoading) {
            return;
        }
        nativeAdInProcessOfLoading = true;

        AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        nativeAdInProcessOfLoading = false;
                        if (adsDestroyed) {
                            ad.destroy();
                            return;
                        }
                        unifiedNativeAd = ad;
                        PopulateNativeAd(ad);
                        nativeAdLoaded = true;
                        StartInvalidationHandler();
                        if (nativeCategoryListAdInterface != null && !viewDestroyed) {
                            nativeCategoryListAdInterface.onInterstitialLoaded();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        nativeAdInProcessOfLoading = false;
                    }

                    @Override
                    public void onAdOpened() {
                        if (nativeCategoryListAdInterface != null && !viewDestroyed) {
                            nativeCategoryListAdInterface.onAdOpened();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        if (nativeCategoryListAdInterface != null && !viewDestroyed) {
                            nativeCategoryListAdInterface.onAdClosed();
                        }
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void PopulateNativeAd(UnifiedNativeAd ad) {
        headlineTV.setText(ad.getHeadline());
        unifiedNativeAdView.setHeadlineView(headlineTV);

        if (ad.getCallToAction() == null) {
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

        unifiedNativeAdView.setNativeAd(ad);
    }

    public boolean isNativeAdLoaded() {
        return nativeAdLoaded;
    }

    public boolean isnativeAdInProcessOfLoading() {
        return nativeAdInProcessOfLoading;
    }

    private void StartInvalidationHandler() {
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
        boolean hadAd = unifiedNativeAd != null;
        if (unifiedNativeAd != null) {
            unifiedNativeAdView.destroy();
            unifiedNativeAd.destroy();
            unifiedNativeAd = null;
        }
        nativeAdLoaded = false;
        nativeAdInProcessOfLoading = false;
        if (hadAd && nativeCategoryListAdInterface != null && !viewDestroyed) {
            nativeCategoryListAdInterface.onAdDestroyed();
        }
    }

    public void onDestroy() {
        viewDestroyed = true;
        destroyAds();
        activity = null;
    }
}
