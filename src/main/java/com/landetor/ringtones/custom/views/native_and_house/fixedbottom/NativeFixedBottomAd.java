/*
 * Fixed-bottom native ad view: the base class loads and fills the ad, and this subclass adds a
 * failure callback that the base forwards through OnNativeAdFailedToLoad.
 */
package com.landetor.ringtones.custom.views.native_and_house.fixedbottom;

import android.app.Activity;

import com.landetor.ringtones.custom.views.native_and_house.NativeAdBaseView;
import com.landetor.template.R;

/**
 * AdMob native ad fixed at the bottom of the single ringtone and wallpaper screens.
 */
public class NativeFixedBottomAd extends NativeAdBaseView {

    public interface NativeFixedBottomAdInterface extends NativeAdBaseInterface {
        void onAdFailedToLoad();
    }

    NativeFixedBottomAdInterface nativeFixedBottomAdInterface = null;

    public NativeFixedBottomAd(Activity activity) {
        super(activity, R.layout.native_fixed_bottom_ad);
    }

    public void setNativeFixedBottomAdInterface(NativeFixedBottomAdInterface nativeFixedBottomAdInterface) {
        this.nativeFixedBottomAdInterface = nativeFixedBottomAdInterface;
        setNativeAdBaseInterface(nativeFixedBottomAdInterface);
    }

    @Override
    protected void OnNativeAdFailedToLoad() {
        // The base calls this only while its interface is set, and the setter sets both fields
        // from one argument, so this field is set here too.
        nativeFixedBottomAdInterface.onAdFailedToLoad();
    }
}
