/*
 * Native ad card for wallpaper lists, the only list ad with a media view. The constructor finds
 * that view once the base has inflated the layout, and the base binds it through BindMediaView
 * while it fills each loaded ad.
 */
package com.landetor.ringtones.custom.views.native_and_house.listitems;

import android.app.Activity;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.landetor.ringtones.custom.views.native_and_house.NativeAdBaseView;
import com.landetor.template.R;

/**
 * AdMob native ad shown as a card of the wallpaper lists.
 */
public class NativeWallpaperListAd extends NativeAdBaseView {

    public interface NativeWallpaperListAdInterface extends NativeAdBaseInterface {
    }

    MediaView mediaView;

    public NativeWallpaperListAd(Activity activity) {
        super(activity, R.layout.native_wallpaper_list_ad);
        // Looked up after super returns, because the base constructor inflates the layout that
        // holds this view.
        mediaView = findViewById(R.id.native_ad_media);
    }

    public void setNativeWallpaperListAdInterface(NativeWallpaperListAdInterface nativeWallpaperListAdInterface) {
        setNativeAdBaseInterface(nativeWallpaperListAdInterface);
    }

    @Override
    protected void BindMediaView(UnifiedNativeAdView unifiedNativeAdView) {
        unifiedNativeAdView.setMediaView(mediaView);
    }
}
