// Stand-in for Google Mobile Ads SDK 19.x (not served here): formats.UnifiedNativeAdView, the view
// that holds a unified native ad and its asset views. A real FrameLayout, so layouts can hold it.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    private View headlineView;
    private View callToActionView;
    private View iconView;
    private MediaView mediaView;
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeadlineView(View view) {
        this.headlineView = view;
    }

    public void setCallToActionView(View view) {
        this.callToActionView = view;
    }

    public void setIconView(View view) {
        this.iconView = view;
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    /**
     * Registers the ad with this view; call it after the asset views are set.
     */
    public void setNativeAd(UnifiedNativeAd unifiedNativeAd) {
        // Only stores the ad in this stub; the SDK's view also ties the ad's impressions and
        // clicks to the asset views.
        this.nativeAd = unifiedNativeAd;
    }

    public void destroy() {
        nativeAd = null;
    }
}
