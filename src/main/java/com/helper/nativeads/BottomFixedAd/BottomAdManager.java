/*
 * Fills a fixed bottom container with a native ad, or with a banner as a fallback. The constructor
 * creates a BannerHelper and a NativeAdsModel and subscribes to both. InitialyLoadAds starts only
 * the native load, and the banner is requested when the native ad first fails. Every load,
 * teardown or state change from either source goes through RefreshParrentView, which picks the
 * native view when it is loaded and the banner view otherwise, and leaves that single view in the
 * container.
 */
package com.helper.nativeads.BottomFixedAd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.landetor.template.MainActivity;
import com.helper.nativeads.NativeAdsModel;
import com.helper.utils.Utils;

public class BottomAdManager {
    boolean logEnabled = false;
    NativeAdsModel.NativeAdSreenType nativeAdSreenType = null;
    private static final String LOG_TAG = "BOTTOM_AD_LOG_TAG";
    private BottomAdManagerInterface bottomAdManagerInterface = null;

    public void setBottomAdManagerInterface(BottomAdManagerInterface bottomAdManagerInterface) {
        this.bottomAdManagerInterface = bottomAdManagerInterface;
    }

    Activity activity;
    ViewGroup parrentForBottomAdAd;

    BannerHelper bannerHelper;
    NativeAdsModel fixedBottomNativeAd;
    /**
     * Set once the fallback banner has been requested, so later native failures start no further
     * banners. From then on the banner refreshes itself through its own timer.
     */
    private boolean bannerInitialLoadStarted = false;

    public BottomAdManager(Activity activity, ViewGroup parrentForBottomAdAd, boolean logEnabled) {
        this.activity = activity;
        this.parrentForBottomAdAd = parrentForBottomAdAd;
        this.logEnabled = logEnabled;
        bannerHelper = new BannerHelper(activity);
        bannerHelper.setBannerHelperInterface(new BannerHelper.BannerHelperInterface() {
            @Override
            public void AdStateChanged() {
                // Banner loads and teardowns rerun the same choice, so a native ad that is already
                // loaded keeps the slot.
                RefreshParrentView();
            }
        });
        fixedBottomNativeAd = new NativeAdsModel(this.activity, -1, NativeAdsModel.NativeAdSreenType.FIXED_BOTTOM_AD, true);
        fixedBottomNativeAd.setNativeAdsModelInterface(new NativeAdsModel.NativeAdsModelInterface() {
            @Override
            public void NativeAdsLoaded(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position) {
                Utils.LogIntersttialAndNativeEventsOnFirebase(MainActivity.mainActivityInstance, "native_sticky_footer_impression");
                if (bottomAdManagerInterface != null) {
                    bottomAdManagerInterface.nativeAdStateChanged();
                }
                // Going through RefreshParrentView means a banner shown earlier is replaced as
                // soon as the native view arrives.
                RefreshParrentView();
            }

            @Override
            public void NativeAdDestroyed(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position) {
                if (bottomAdManagerInterface != null) {
                    bottomAdManagerInterface.nativeAdStateChanged();
                }
                RefreshParrentView();
            }

            @Override
            public void OnNativeOpened() {
                Utils.LogIntersttialAndNativeEventsOnFirebase(MainActivity.mainActivityInstance, "native_sticky_footer_click");
                Utils.LogIntersttialAndNativeEventsOnFirebase(MainActivity.mainActivityInstance, "Native_all_Click");
                if (bottomAdManagerInterface != null) {
                    bottomAdManagerInterface.OnNativeOpened();
                }
            }

            @Override
            public void NativeAdFailedToLoad(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position) {
                // Fall back to a banner only the first time the native ad fails
                if (!bannerInitialLoadStarted) {
                    bannerHelper.LoadBanner();
                    bannerInitialLoadStarted=true;
                }

            }
        });

    }

    /**
     * The native ad takes priority: while it is loaded the banner is never attached, even if the
     * banner has also loaded. If neither view is available, the container is emptied.
     */
    private void RefreshParrentView() {
        if (isNativeBottomLoaded()) {
            View nativeBottomView = fixedBottomNativeAd.returnViewForInflatingInAdapter();
            if (nativeBottomView != null) {
                // An Android view can have only one parent, so the view is detached from wherever
                // it sits before it is added. When it has no parent, getParent returns null and
                // the resulting exception is swallowed.
                try {
                    View parentInternal = ((View) nativeBottomView.getParent());
                    ((ViewGroup) parentInternal).removeView(nativeBottomView);

                } catch (Exception e) {

                }
                try {
                    // Clearing the container drops the previous ad view, so only the new one
                    // remains.
                    parrentForBottomAdAd.removeAllViews();

                } catch (Exception e) {
                }

                parrentForBottomAdAd.addView(nativeBottomView);
            }
        } else {
            View bannerView = bannerHelper.getAdMobbannerView();
            if (bannerView != null) {
                try {
                    View parentInternal = ((View) bannerView.getParent());
                    ((ViewGroup) parentInternal).removeView(bannerView);

                } catch (Exception e) {

                }
                try {
                    parrentForBottomAdAd.removeAllViews();

                } catch (Exception e) {
                }

                parrentForBottomAdAd.addView(bannerView);
            } else {
                // Neither ad is ready, so the container is left empty rather than showing an old
                // view.
                try {
                    parrentForBottomAdAd.removeAllViews();

                } catch (Exception e) {
                }
            }

        }
    }

    private boolean isNativeBottomLoaded() {
        return (fixedBottomNativeAd != null && fixedBottomNativeAd.isNativeAdLoaded());
    }

    public void onDestroy() {
        // Each teardown is wrapped separately, so an exception from the native model does not stop
        // the banner from being destroyed.
        try {
            fixedBottomNativeAd.onDestroy();
        } catch (Exception e) {
        }

        try {
            bannerHelper.onDestroy();
        } catch (Exception e) {
        }

    }


    /**
     * Only the native ad is requested here; the banner waits for a native failure.
     */
    public void InitialyLoadAds() {
        fixedBottomNativeAd.LoadNativeAd();
    }

    public void onPause() {

    }

    public void onResume() {

    }

    public interface BottomAdManagerInterface {
        void nativeAdStateChanged();

        void OnNativeOpened();
    }
}
