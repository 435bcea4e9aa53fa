/*
 * Wraps one native ad slot, identified by a screen type and a list position, and owns at most one
 * ad view of the matching kind at a time. LoadNativeAd destroys any current view, then builds a
 * fresh one. For list types it looks up the placement ID in the EntryData array for that type. It
 * then starts the load and schedules a refresh check 15 seconds later on a Handler. View callbacks
 * are relayed to a NativeAdsModelInterface listener, and invalidation or closing triggers a full
 * reload. The loaded and loading queries, and the view handed to adapters, all dispatch on the
 * screen type.
 */
package com.helper.nativeads;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.landetor.ringtones.custom.views.native_and_house.fixedbottom.NativeFixedBottomAd;
import com.landetor.ringtones.custom.views.native_and_house.listitems.NativeCategoryListAd;
import com.landetor.ringtones.custom.views.native_and_house.listitems.NativeRingtoneListAd;
import com.landetor.ringtones.custom.views.native_and_house.listitems.NativeWallpaperListAd;
import com.landetor.template.MainActivity;
import com.entry.EntryData;
import com.helper.utils.Utils;

public class NativeAdsModel {
    /*
     *
     * TODO MODEL FOR NATIVE ADS
     *
     */
    /*
     *
     * <----------VARIABLES---------->
     *
     */
    private static final String LOG_TAG = "NA_MODEL_LOG_TAG";
    private Activity activity;
    /**
     * Matched against NativeAdInitializer.getPositionInList in LoadAdMobNative to find the
     * placement ID, and passed back in every callback.
     */
    private int positionInList;
    // <ATTRIBUTE FOR DEFINING WHICH TYPE OF NATIVE AD THIS IS >
    NativeAdSreenType nativeAdSreenType = null;
    private boolean logEnabled = false;


    /*
     *
     * TODO ACTUAL NATIVE ADs FOR SHOWING IN A VIEW
     *
     */
    private NativeRingtoneListAd nativeRingtoneListAd;
    /**
     * Of these four view fields, only the one matching nativeAdSreenType is ever assigned.
     * destroyNativeAdsView nulls all four before each reload, so at most one is non-null.
     */
    private NativeWallpaperListAd nativeWallpaperListAd;
    private NativeCategoryListAd nativeCategoryListAd;
    private NativeFixedBottomAd nativeFixedBottomAd;


    public NativeAdSreenType getNativeAdSreenType() {
        return nativeAdSreenType;
    }

    /*
     *
     * TODO <IDENTIFIER FOR NATIVE AD>
     *
     */
    public enum NativeAdSreenType {
        RINGTONE_LIST_NATIVE,
        WALLPAPER_LIST_NATIVE,
        CATEGORY_LIST_NATIVE,
        /**
         * The manager never builds models of this type. It loads with a fixed ad unit string
         * instead of an EntryData lookup, and it is the only type that reports load failures.
         */
        FIXED_BOTTOM_AD
    }

    /*
     *
     * TODO INTERFACE CALLBACK
     *
     */
    public interface NativeAdsModelInterface {
        void NativeAdsLoaded(NativeAdSreenType nativeAdSreenType, int position);

        /**
         * Only the fixed-bottom view relays failures into this method; the list view callbacks
         * never call it.
         */
        void NativeAdFailedToLoad(NativeAdSreenType nativeAdSreenType, int position);

        void NativeAdDestroyed(NativeAdSreenType nativeAdSreenType, int position);

        void OnNativeOpened();
    }

    /**
     * The view callbacks call this without a null check, so it must be set before LoadNativeAd is
     * first called; otherwise a callback throws NullPointerException.
     */
    private NativeAdsModelInterface nativeAdsModelInterface;

    public void setNativeAdsModelInterface(NativeAdsModelInterface nativeAdsModelInterface) {
        this.nativeAdsModelInterface = nativeAdsModelInterface;
    }

    /*
     *
     * CONSTRUCTOR::INITIALIZE STUFF
     *
     */
    public NativeAdsModel(Activity activity, int position, NativeAdSreenType nativeAdSreenType, boolean logEnabledFromNativeAdsManager) {
        this.nativeAdSreenType = nativeAdSreenType;
        this.activity = activity;
        this.positionInList = position;
        this.logEnabled = logEnabledFromNativeAdsManager;
    }

    /*
     *
     * TODO METHOD TO RETRIVE VIEW OF NATIVE AD TO SHOW
     *
     */
    public View returnViewForInflatingInAdapter() {
        // Returns the view only once it reports a finished load. While loading, after a failure,
        // or before any load, adapters receive null.
        if (isNativeAdLoaded()) {
            if (nativeAdSreenType == NativeAdSreenType.CATEGORY_LIST_NATIVE) {
                return nativeCategoryListAd;
            } else if (nativeAdSreenType == NativeAdSreenType.RINGTONE_LIST_NATIVE) {
                return nativeRingtoneListAd;
            } else if (nativeAdSreenType == NativeAdSreenType.WALLPAPER_LIST_NATIVE) {
                return nativeWallpaperListAd;
            } else if (nativeAdSreenType == NativeAdSreenType.FIXED_BOTTOM_AD) {
                return nativeFixedBottomAd;
            }
        }
        return null;
    }

    /*
     *
     * TODO RETURN BOOLEAN VALUE FOR CHECKING AD IS LOADED
     *
     */
    public boolean isNativeAdLoaded() {
        // Each branch first guards against a null view, which is the state before the first load
        // and right after destroyNativeAdsView, then delegates to the view's own flag.
        if (nativeAdSreenType == NativeAdSreenType.CATEGORY_LIST_NATIVE) {
            if (nativeCategoryListAd == null) {
                return false;
            }
            return nativeCategoryListAd.isNativeAdLoaded();
        } else if (nativeAdSreenType == NativeAdSreenType.RINGTONE_LIST_NATIVE) {
            if (nativeRingtoneListAd == null) {
                return false;
            }
            return nativeRingtoneListAd.isNativeAdLoaded();
        } else if (nativeAdSreenType == NativeAdSreenType.WALLPAPER_LIST_NATIVE) {
            if (nativeWallpaperListAd == null) {
                return false;
            }
            return nativeWallpaperListAd.isNativeAdLoaded();
        } else if (nativeAdSreenType == NativeAdSreenType.FIXED_BOTTOM_AD) {
            if (nativeFixedBottomAd == null) {
                return false;
            }
            return nativeFixedBottomAd.isNativeAdLoaded();
        }
        return false;
    }

    /*
     *
     * TODO Is IN PROCESS
     *
     */
    private boolean isNativeAdInProcessOfLoading() {
        // Helper for the refresh runnable. It dispatches like isNativeAdLoaded but reads the
        // view's in-progress flag, so a slow load is not restarted.
        if (nativeAdSreenType == NativeAdSreenType.CATEGORY_LIST_NATIVE) {
            if (nativeCategoryListAd == null) {
                return false;
            }
            return nativeCategoryListAd.isnativeAdInProcessOfLoading();
        } else if (nativeAdSreenType == NativeAdSreenType.RINGTONE_LIST_NATIVE) {
            if (nativeRingtoneListAd == null) {
                return false;
            }
            return nativeRingtoneListAd.isnativeAdInProcessOfLoading();
        } else if (nativeAdSreenType == NativeAdSreenType.WALLPAPER_LIST_NATIVE) {
            if (nativeWallpaperListAd == null) {
                return false;
            }
            return nativeWallpaperListAd.isnativeAdInProcessOfLoading();
        } else if (nativeAdSreenType == NativeAdSreenType.FIXED_BOTTOM_AD) {
            if (nativeFixedBottomAd == null) {
                return false;
            }
            return nativeFixedBottomAd.isnativeAdInProcessOfLoading();
        }
        return false;
    }


    /*
     *
     * TODO <RETURN POSITION IN LIST>
     *
     */
    public int getPositionInList() {
        return positionInList;
    }

    /*
     *
     * TODO LOAD ADMOB NA
     *
     */
    private void LoadAdMobNative() {
        // placementID starts null and stays null if no initializer in the type's EntryData array
        // has this model's position. In that case the freshly built view stays unloaded and no
        // request is made.
        String placementID = null;
        boolean inCaseActualAds = EntryData.FOR_SCR;
        if (nativeAdSreenType == NativeAdSreenType.CATEGORY_LIST_NATIVE) {
            // A new view instance is created on every load; LoadNativeAd has already destroyed and
            // nulled the previous one before this runs.
            nativeCategoryListAd = new NativeCategoryListAd(activity);
            nativeCategoryListAd.setNativeCategoriesListAdInterface(new NativeCategoryListAd.NativeCategoryListAdInterface() {
                @Override
                public void onNativeAdLoaded() {
                    // This callback reports that the native ad has loaded; the model relays it
                    // as NativeAdsLoaded.
                    nativeAdsModelInterface.NativeAdsLoaded(nativeAdSreenType, positionInList);
                }

                // An invalidated ad restarts the whole cycle through LoadNativeAd, which destroys
                // this very view and builds a replacement.
                @Override
                public void AdMobInvalidated() {
                    LoadNativeAd();
                }

                // Closing also reloads, so the slot gets a new view and a new request.
                @Override
                public void onAdClosed() {
                    LoadNativeAd();
                }

                @Override
                public void onAdDestroyed() {
                    nativeAdsModelInterface.NativeAdDestroyed(nativeAdSreenType, positionInList);
                }

                @Override
                public void onAdOpened() {
                    nativeAdsModelInterface.OnNativeOpened();
                    // Click logging goes through the static MainActivity instance with this slot's
                    // position. Fixed-bottom opens log through Utils instead.
                    MainActivity.mainActivityInstance.LogClickForNative(positionInList);
                }

            });
            // The first initializer with a matching position wins; the break stops the scan there.
            for (NativeAdInitializer nativeAdInitializer : EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS) {
                if (nativeAdInitializer.getPositionInList() == getPositionInList()) {
                    placementID = nativeAdInitializer.getNativeAD_ID();
                    break;
                }
            }

            if (placementID == null) {

                return;
            } else {
                nativeCategoryListAd.LoadNativeAd(placementID);
                return;
            }
        } else if (nativeAdSreenType == NativeAdSreenType.RINGTONE_LIST_NATIVE) {
            // The ringtone branch repeats the category flow with its own view class and the
            // ringtone EntryData array.
            nativeRingtoneListAd = new NativeRingtoneListAd(activity);
            nativeRingtoneListAd.setNativeRingtoneListAdInterface(new NativeRingtoneListAd.NativeRingtoneListAdInterface() {
                @Override
                public void onNativeAdLoaded() {
                    nativeAdsModelInterface.NativeAdsLoaded(nativeAdSreenType, positionInList);
                }

                @Override
                public void AdMobInvalidated() {
                    LoadNativeAd();
                }

                @Override
                public void onAdClosed() {
                    LoadNativeAd();
                }

                @Override
                public void onAdDestroyed() {
                    nativeAdsModelInterface.NativeAdDestroyed(nativeAdSreenType, positionInList);
                }

                @Override
                public void onAdOpened() {
                    nativeAdsModelInterface.OnNativeOpened();
                    MainActivity.mainActivityInstance.LogClickForNative(positionInList);
                }
            });
            for (NativeAdInitializer nativeAdInitializer : EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS) {
                if (nativeAdInitializer.getPositionInList() == getPositionInList()) {
                    placementID = nativeAdInitializer.getNativeAD_ID();
                    break;
                }
            }
            if (placementID == null) {
                return;
            } else {
                nativeRingtoneListAd.LoadNativeAd(placementID);
                return;
            }
        } else if (nativeAdSreenType == NativeAdSreenType.WALLPAPER_LIST_NATIVE) {
            // The wallpaper branch follows the same flow, using the wallpaper EntryData array.
            nativeWallpaperListAd = new NativeWallpaperListAd(activity);
            nativeWallpaperListAd.setNativeWallpaperListAdInterface(new NativeWallpaperListAd.NativeWallpaperListAdInterface() {
                @Override
                public void onNativeAdLoaded() {
                    nativeAdsModelInterface.NativeAdsLoaded(nativeAdSreenType, positionInList);
                }

                @Override
                public void AdMobInvalidated() {
                    LoadNativeAd();
                }

                @Override
                public void onAdClosed() {
                    LoadNativeAd();
                }

                @Override
                public void onAdDestroyed() {
                    nativeAdsModelInterface.NativeAdDestroyed(nativeAdSreenType, positionInList);
                }

                @Override
                public void onAdOpened() {
                    nativeAdsModelInterface.OnNativeOpened();
                    MainActivity.mainActivityInstance.LogClickForNative(positionInList);
                }
            });
            for (NativeAdInitializer nativeAdInitializer : EntryData.ADMOB_NATIVE_WALLPAPER_LIST_ADS) {
                if (nativeAdInitializer.getPositionInList() == getPositionInList()) {
                    placementID = nativeAdInitializer.getNativeAD_ID();
                    break;
                }
            }
            if (placementID == null) {
                return;
            } else {
                nativeWallpaperListAd.LoadNativeAd(placementID);
                return;
            }
        } else if (nativeAdSreenType == NativeAdSreenType.FIXED_BOTTOM_AD) {
            // The fixed-bottom branch differs: it adds a failure relay and a different click
            // logger, and it needs no position lookup.
            nativeFixedBottomAd = new NativeFixedBottomAd(activity);
            nativeFixedBottomAd.setNativeFixedBottomAdInterface(new NativeFixedBottomAd.NativeFixedBottomAdInterface() {
                @Override
                public void onNativeAdLoaded() {
                    nativeAdsModelInterface.NativeAdsLoaded(nativeAdSreenType, positionInList);
                }

                @Override
                public void AdMobInvalidated() {
                    LoadNativeAd();
                }

                @Override
                public void onAdClosed() {
                    LoadNativeAd();
                }

                @Override
                public void onAdDestroyed() {
                    nativeAdsModelInterface.NativeAdDestroyed(nativeAdSreenType, positionInList);
                }

                @Override
                public void onAdFailedToLoad() {
                    nativeAdsModelInterface.NativeAdFailedToLoad(nativeAdSreenType, positionInList);
                }

                @Override
                public void onAdOpened() {
                    nativeAdsModelInterface.OnNativeOpened();
                    Utils.LogInterstitialNativeAndVideoClickOnAppMetrica();
                }
            });
            // The ad unit is a literal string here, so positionInList plays no part in choosing
            // it.
            nativeFixedBottomAd.LoadNativeAd("YOUR_ADMOB_NATIVE_AD_UNIT_ID_FOR_FIXED_BOTTOM_AD");
            return;
        }
    }

    /*
     *
     * <--------METHODS--------->
     *
     */

    /*
     *
     * TODO <LOAD NATIVE ADS>
     *
     */
    public void LoadNativeAd() {
        /*
         *
         * TODO DESTROY ANY ACTIVE NATIVE AD
         *
         */
        destroyNativeAd();

        /*
         *
         * TODO CALL THE CORRECT LOAD NA METHOD
         *
         */
        LoadAdMobNative();
        /*
         *
         * TODO REFRESH TIMER CALAL
         *
         */
        refreshHandler.postDelayed(refreshRunnable, NativeAdsManager.REFRESH_RATE_FOR_AD);
    }

    /*
     *
     * <--------REFRESH ADS STUFF--------->
     *
     */

    /*
     *
     * TODO <HANDLER>
     *
     */
    private Handler refreshHandler = new Handler();

    /*
     *
     * TODO REFRESH RUNNABLE FOR REFRESHING THE ADS
     *
     */
    private Runnable refreshRunnable = new Runnable() {
        // Runs 15000 ms after each LoadNativeAd. Example: after a load starts at t=0 and is still
        // in progress at 15 s, the check re-posts for 30 s; if the ad has loaded by then, the
        // check stops. If it is neither loaded nor loading, LoadNativeAd starts over and posts a
        // new check.
        @Override
        public void run() {
            /*
             *
             * TODO RUNS AFTER REFRESH_RATE_FOR_AD (15 SECONDS); RELOADS THE AD IF NOT LOADED AND LOADING NOT IN PROCESS
             *
             */
            if (isNativeAdInProcessOfLoading()) {
                // Re-posting the same runnable keeps checking every 15 seconds for as long as the
                // view reports it is loading.
                refreshHandler.postDelayed(refreshRunnable, NativeAdsManager.REFRESH_RATE_FOR_AD);
            } else {
                if (isNativeAdLoaded()) {
                    // A loaded ad ends the refresh chain: the runnable is not posted again, so
                    // this timer never replaces an ad that is showing.
                    return;
                } else {
                    // Handles failure, a missing placement ID and a null view alike. LoadNativeAd
                    // removes this runnable, reloads and posts one fresh check, so at most one
                    // check is pending at a time.
                    LoadNativeAd();
                }
            }
        }
    };

    /*
     *
     * TODO <DESTROY NATIVE AD>
     *
     */
    private void destroyNativeAd() {
        //stop runnable
        refreshHandler.removeCallbacks(refreshRunnable);
        // remove views from screen
        destroyNativeAdsView();
    }

    /*
     *
     * TODO <DESTROY NATIVE AD VIEWS>
     *
     */
    private void destroyNativeAdsView() {
        /*
         *
         * TODO CALL destroyAds ON EVERY EXISTING NATIVE AD VIEW
         *
         */
        if (nativeRingtoneListAd != null)
            nativeRingtoneListAd.destroyAds();
        // Each field is nulled even if it was already null, so afterwards isNativeAdLoaded and
        // isNativeAdInProcessOfLoading both return false.
        nativeRingtoneListAd = null;

        if (nativeWallpaperListAd != null)
            nativeWallpaperListAd.destroyAds();
        nativeWallpaperListAd = null;

        if (nativeCategoryListAd != null)
            nativeCategoryListAd.destroyAds();
        nativeCategoryListAd = null;

        if (nativeFixedBottomAd != null)
            nativeFixedBottomAd.destroyAds();
        nativeFixedBottomAd = null;
    }

    /*
     *
     * TODO DESTROY AD
     *
     */
    public void onDestroy() {
        // onDestroy runs on each existing view first. destroyNativeAd then calls destroyAds on the
        // same views and nulls them; nulling must come last because the first step needs the
        // references.
        if (nativeRingtoneListAd != null)
            nativeRingtoneListAd.onDestroy();

        if (nativeWallpaperListAd != null)
            nativeWallpaperListAd.onDestroy();

        if (nativeCategoryListAd != null)
            nativeCategoryListAd.onDestroy();

        if (nativeFixedBottomAd != null)
            nativeFixedBottomAd.onDestroy();

        // Cancelling the refresh here stops a queued check from calling LoadNativeAd and creating
        // a new view after teardown.
        destroyNativeAd();
    }

}
