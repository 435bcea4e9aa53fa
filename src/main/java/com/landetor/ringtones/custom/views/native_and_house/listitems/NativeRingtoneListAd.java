/*
 * Native ad row for ringtone lists: the base class loads and fills the ad, and this subclass only
 * supplies the layout and the listener.
 */
package com.landetor.ringtones.custom.views.native_and_house.listitems;

import android.app.Activity;

import com.landetor.ringtones.custom.views.native_and_house.NativeAdBaseView;
import com.landetor.template.R;

/**
 * AdMob native ad shown as a row of the ringtone lists.
 */
public class NativeRingtoneListAd extends NativeAdBaseView {

    public interface NativeRingtoneListAdInterface extends NativeAdBaseInterface {
    }

    public NativeRingtoneListAd(Activity activity) {
        super(activity, R.layout.native_ringtone_list_ad);
    }

    /**
     * Hands the listener to the base, which reports loads, openings, closes and destroys through
     * it.
     */
    public void setNativeRingtoneListAdInterface(NativeRingtoneListAdInterface nativeRingtoneListAdInterface) {
        setNativeAdBaseInterface(nativeRingtoneListAdInterface);
    }
}
