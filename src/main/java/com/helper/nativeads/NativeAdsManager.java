/*
 * Builds one NativeAdsModel for each entry in the ringtone, wallpaper and category ad arrays of
 * EntryData, keeps them all in one list, and answers lookups by screen type and list position.
 * Each model's callbacks pass through an anonymous adapter to a single optional
 * NativeAdsManagerInterface listener. The adapter reads that listener when each event arrives, so
 * the listener can be set after construction. Loading runs in two passes: LoadNativeAds loads
 * every non-wallpaper model, and LoadNativeAdsForWallpaperLists loads wallpaper models only.
 * onDestroy tears every model down.
 */
package com.helper.nativeads;

import android.app.Activity;

import com.entry.EntryData;

import java.util.ArrayList;

public class NativeAdsManager {

    /*
     *
     * TODO NA MANAGER REFRESH RATE 15 SECONDS
     *
     */
    public static final long REFRESH_RATE_FOR_AD = 15 * 1000;

    /*
     *
     * TODO NA DECLARATION STUFF
     *
     */
    Activity activity;
    private static final String LOG_TAG = "NA_MANAGER_LOG_TAG";
    boolean logEnabled = false;
    /**
     * Holds models in creation order: all ringtone models, then wallpaper, then category. Lookups
     * scan in this order and return the first match, so a duplicated type-and-position pair
     * resolves to the earliest entry.
     */
    private ArrayList<NativeAdsModel> listOfNativeAds = new ArrayList<>();
    /**
     * Stays null until setNativeAdsManagerInterface is called. Every forwarding adapter checks for
     * null, so events that arrive before a listener is set are dropped, not queued.
     */
    private NativeAdsManagerInterface nativeAdsManagerInterface = null;

    public interface NativeAdsManagerInterface {
        /**
         * position is the list position the model was built with, taken from its EntryData
         * initializer, so an adapter can map the event back to a row.
         */
        void nativeAdLoaded(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position);

        void nativeAdDestroyed(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position);

        void OnNativeOpened();
    }

    /**
     * Can be called at any time, even after loading has started, because the adapters read the
     * field on each event instead of capturing it at construction.
     */
    public void setNativeAdsManagerInterface(NativeAdsManagerInterface nativeAdsManagerInterface) {
        this.nativeAdsManagerInterface = nativeAdsManagerInterface;
    }

    /*
     *
     * TODO NA CONSTRUCTOR
     *
     */
    public NativeAdsManager(Activity activity, boolean logEnabled) {
        this.activity = activity;
        this.logEnabled = logEnabled;
        /*
         *
         * INITIALIZE ADS IN THE FORM OF MODELS
         *
         */
        // <ADDING NATIVE ADS TO LISTS FOR THE FIRST TIME>
        for (int i = 0; i < EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS.length; i++) {
            // Each initializer becomes one model carrying its own position. Nothing loads here, so
            // constructing the manager creates no ad views until one of the load methods runs.
            NativeAdsModel nativeAdsModel = new NativeAdsModel(this.activity, EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS[i].getPositionInList(), NativeAdsModel.NativeAdSreenType.RINGTONE_LIST_NATIVE, true);
            // The adapter must be attached before any load, because the model calls its listener
            // without a null check.
            nativeAdsModel.setNativeAdsModelInterface(new NativeAdsModel.NativeAdsModelInterface() {
                @Override
                public void NativeAdsLoaded(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position) {
                    if (nativeAdsManagerInterface != null)
                        nativeAdsManagerInterface.nativeAdLoaded(nativeAdSreenType, position);
                }

                @Override
                public void NativeAdDestroyed(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position) {
                    if (nativeAdsManagerInterface != null)
                        nativeAdsManagerInterface.nativeAdDestroyed(nativeAdSreenType, position);
                }

                // Failure reports end here. The manager interface has no failure method, so
                // listeners hear nothing when a list ad fails.
                @Override
                public void NativeAdFailedToLoad(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position) {

                }

                // Opens are forwarded without type or position, so the listener only learns that
                // some native ad was opened.
                @Override
                public void OnNativeOpened() {
                    if (nativeAdsManagerInterface != null)
                        nativeAdsManagerInterface.OnNativeOpened();
                }
            });
            listOfNativeAds.add(nativeAdsModel);
        }

        // Same wiring as the ringtone loop. These models are skipped by LoadNativeAds and load
        // only through LoadNativeAdsForWallpaperLists.
        for (int i = 0; i < EntryData.ADMOB_NATIVE_WALLPAPER_LIST_ADS.length; i++) {
            NativeAdsModel nativeAdsModel = new NativeAdsModel(this.activity, EntryData.ADMOB_NATIVE_WALLPAPER_LIST_ADS[i].getPositionInList(), NativeAdsModel.NativeAdSreenType.WALLPAPER_LIST_NATIVE, true);
            nativeAdsModel.setNativeAdsModelInterface(new NativeAdsModel.NativeAdsModelInterface() {
                @Override
                public void NativeAdsLoaded(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position) {
                    if (nativeAdsManagerInterface != null)
                        nativeAdsManagerInterface.nativeAdLoaded(nativeAdSreenType, position);
                }

                @Override
                public void NativeAdDestroyed(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position) {
                    if (nativeAdsManagerInterface != null)
                        nativeAdsManagerInterface.nativeAdDestroyed(nativeAdSreenType, position);
                }

                @Override
                public void NativeAdFailedToLoad(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position) {

                }

                @Override
                public void OnNativeOpened() {
                    if (nativeAdsManagerInterface != null)
                        nativeAdsManagerInterface.OnNativeOpened();
                }
            });
            listOfNativeAds.add(nativeAdsModel);
        }

        // Same wiring again for category models, which load in the LoadNativeAds pass.
        for (int i = 0; i < EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS.length; i++) {
            NativeAdsModel nativeAdsModel = new NativeAdsModel(this.activity, EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS[i].getPositionInList(), NativeAdsModel.NativeAdSreenType.CATEGORY_LIST_NATIVE, true);
            nativeAdsModel.setNativeAdsModelInterface(new NativeAdsModel.NativeAdsModelInterface() {
                @Override
                public void NativeAdsLoaded(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position) {
                    if (nativeAdsManagerInterface != null)
                        nativeAdsManagerInterface.nativeAdLoaded(nativeAdSreenType, position);
                }

                @Override
                public void NativeAdDestroyed(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position) {
                    if (nativeAdsManagerInterface != null)
                        nativeAdsManagerInterface.nativeAdDestroyed(nativeAdSreenType, position);
                }

                @Override
                public void NativeAdFailedToLoad(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position) {

                }

                @Override
                public void OnNativeOpened() {
                    if (nativeAdsManagerInterface != null)
                        nativeAdsManagerInterface.OnNativeOpened();
                }
            });
            listOfNativeAds.add(nativeAdsModel);
        }
    }

    /*
     *
     * TODO <RETURN NATIVE AD MODEL FOR POSITION IN LIST>
     *
     */
    public NativeAdsModel returnNativeAdModelForPositionInList(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position) {
        // Linear scan over all models. For example, with three ringtone, two wallpaper and two
        // category entries, a miss costs seven comparisons before returning null.
        for (NativeAdsModel nativeAdsModel : listOfNativeAds) {
            if ((nativeAdSreenType == nativeAdsModel.getNativeAdSreenType()) && position == nativeAdsModel.getPositionInList()) {
                return nativeAdsModel;
            }
        }
        // Callers must handle null. It is returned when no model matches, including for
        // FIXED_BOTTOM_AD, since this manager never creates that type.
        return null;
    }

    /*
     *
     * TODO <onDestroy>
     *
     */
    public void onDestroy() {
        // The try wraps the whole loop, so an exception from one model's onDestroy ends the loop
        // silently and the models after it in the list are not torn down.
        try {
            /*
             *
             * TODO LOOP THROUGH THE LIST OF NA MODELS AND CALL ONDESTROY ON EACH OF THEM
             *
             */
            for (NativeAdsModel nativeAdsModel : listOfNativeAds) {
                // Each model releases its views and cancels its pending refresh check. The list
                // itself is kept, so the models still exist afterwards.
                nativeAdsModel.onDestroy();
            }
        } catch (Exception es) {

        }
    }

    /*
     *
     * TODO <onPause>
     *
     */
    public void onPause() {

    }


    /*
     *
     * TODO <onResume>
     *
     */
    public void onResume() {
    }

    /*
     *
     * TODO <LoadNativeAds>
     *
     */
    public void LoadNativeAds() {
        /*
         *
         * TODO LOOP THROUGH THE LIST OF NA MODELS AND CALL LOAD AD
         *
         */
        for (NativeAdsModel nativeAdsModel : listOfNativeAds) {
            /*
             *
             * TODO LOADING NA FOR EVERYTHING EXCEPT WALLPAPERS, WALLPAPERS ADS ARE LOADED BY LoadNativeAdsForWallpaperLists
             *
             */
            if (nativeAdsModel.getNativeAdSreenType() != NativeAdsModel.NativeAdSreenType.WALLPAPER_LIST_NATIVE)
                nativeAdsModel.LoadNativeAd();
        }
    }

    /*
     *
     * TODO <LoadNativeAds For Wallpaper List>
     *
     */
    public void LoadNativeAdsForWallpaperLists() {
        /*
         *
         * TODO LOOP THROUGH THE LIST OF NA MODELS AND CALL LOAD AD
         *
         */
        for (NativeAdsModel nativeAdsModel : listOfNativeAds) {
            /*
             *
             * TODO LOADING NA ONLY FOR WALLPAPERS
             *
             */
            if (nativeAdsModel.getNativeAdSreenType() == NativeAdsModel.NativeAdSreenType.WALLPAPER_LIST_NATIVE)
                nativeAdsModel.LoadNativeAd();
        }
    }

    /*
     *
     * TODO RETURN IF NATIVE ADS @ POSITION IS LOADED
     *
     */
    public boolean isNativeAdForPositionLoaded(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position) {
        // Same first-match scan as the lookup above, but returns the model's loaded state instead
        // of the model.
        for (NativeAdsModel nativeAdsModel : listOfNativeAds) {
            if ((nativeAdSreenType == nativeAdsModel.getNativeAdSreenType()) && position == nativeAdsModel.getPositionInList()) {
                return nativeAdsModel.isNativeAdLoaded();
            }
        }
        // false covers both an unmatched pair and a matched model whose ad is not ready, so
        // callers cannot tell the two apart.
        return false;
    }

}
