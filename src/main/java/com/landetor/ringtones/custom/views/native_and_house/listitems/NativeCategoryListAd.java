/*
 * Native ad row for category lists: the base class loads and fills the ad, and this subclass only
 * picks the layout and takes the listener.
 */
package com.landetor.ringtones.custom.views.native_and_house.listitems;

import android.app.Activity;

import com.landetor.ringtones.custom.views.native_and_house.NativeAdBaseView;
import com.landetor.template.R;

/**
 * AdMob native ad shown as a row of the category lists.
 */
public class NativeCategoryListAd extends NativeAdBaseView {

    /**
     * Adds no methods; it gives category lists a listener type of their own.
     */
    public interface NativeCategoryListAdInterface extends NativeAdBaseInterface {
    }

    public NativeCategoryListAd(Activity activity) {
        super(activity, R.layout.native_category_list_ad);
    }

    public void setNativeCategoriesListAdInterface(NativeCategoryListAdInterface nativeCategoryListAdInterface) {
        setNativeAdBaseInterface(nativeCategoryListAdInterface);
    }
}
