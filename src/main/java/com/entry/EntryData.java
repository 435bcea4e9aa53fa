package com.entry;

import com.helper.nativeads.NativeAdInitializer;

/**
 * Build-time configuration of the app: native ad slots for the lists and feature switches.
 */
public class EntryData {

    /**
     * Native ad slots of the ringtone lists. Must not be empty: FreeRingtonesManager reads the
     * first entry when its class loads. The wallpaper lists insert their ad rows at these
     * positions too.
     */
    public static NativeAdInitializer[] ADMOB_NATIVE_RINGTONE_LIST_ADS = {
            new NativeAdInitializer(3, "YOUR_ADMOB_NATIVE_AD_UNIT_ID_FOR_RINGTONE_LIST_1"),
            new NativeAdInitializer(11, "YOUR_ADMOB_NATIVE_AD_UNIT_ID_FOR_RINGTONE_LIST_2")
    };

    /**
     * Native ad slots of the wallpaper lists. The positions must equal the ringtone ones, because
     * the wallpaper adapter inserts its ad rows at the ringtone positions and looks the ads up
     * here by adapter position.
     */
    public static NativeAdInitializer[] ADMOB_NATIVE_WALLPAPER_LIST_ADS = {
            new NativeAdInitializer(3, "YOUR_ADMOB_NATIVE_AD_UNIT_ID_FOR_WALLPAPER_LIST_1"),
            new NativeAdInitializer(11, "YOUR_ADMOB_NATIVE_AD_UNIT_ID_FOR_WALLPAPER_LIST_2")
    };

    /**
     * Native ad slots of the category lists (ringtone and wallpaper explore screens).
     */
    public static NativeAdInitializer[] ADMOB_NATIVE_CATEGORY_LIST_ADS = {
            new NativeAdInitializer(2, "YOUR_ADMOB_NATIVE_AD_UNIT_ID_FOR_CATEGORY_LIST_1")
    };

    /**
     * True for app variants whose ringtones come with images.
     */
    public static boolean APP_WITH_RINGTONE_IMAGES = false;

    /**
     * Screenshot mode switch; off in normal builds.
     */
    public static boolean FOR_SCR = false;
}
