/*
 * Holds one promoted app's package, title, icon and call to action, plus the list position it is
 * assigned to and whether it has been clicked. The clicked state lives in default
 * SharedPreferences under a key made of a fixed prefix and the package name, so it lasts beyond
 * the object and the process. The constructor creates a HoseAdCustomView whose click callback
 * records the click, notifies the HouseAdItemInterface and opens the app.
 * IfNotPopulatedPopulateCustomView fills that view at most once.
 */
package com.helper.nativeads.HouseAds;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.landetor.ringtones.custom.views.native_and_house.HoseAdCustomView;
import com.helper.utils.Utils;

public class HouseAdItem {
    private int appIconRID;
    private String appTitle, callToAction, appPackage;
    private boolean houseAdLoaded;
    private final String HOUSE_AD_CLICKED_PREFS_PREFX = "HOUSE_AD_CLICKED_PREFS_PREFX";
    private boolean viewPopulated=false;
    /**
     * -1 means the item is not assigned to any list position. HouseAdsManager claims an item by
     * setting this field and frees it by setting it back to -1.
     */
    int markedPositionInList=-1;

    public int getMarkedPositionInList() {
        return markedPositionInList;
    }

    public void setMarkedPositionInList(int markedPositionInList) {
        this.markedPositionInList = markedPositionInList;
    }

    public boolean isViewPopulated() {
        return viewPopulated;
    }

    public void setViewPopulated(boolean viewPopulated) {
        this.viewPopulated = viewPopulated;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public int getAppIconRID() {
        return appIconRID;
    }

    public void setAppIconRID(int appIcon) {
        this.appIconRID = appIcon;
    }

    public boolean isHouseAdLoaded() {
        return houseAdLoaded;
    }

    public void setHouseAdLoaded(boolean houseAdLoaded) {
        this.houseAdLoaded = houseAdLoaded;
    }

    private HoseAdCustomView houseAdCustomView;
    private Context context;

    private SharedPreferences sharedPreferences;

    /**
     * Tests only whether the key exists, so once setHouseAdClicked has stored it, the item counts
     * as clicked from then on. appPackage is part of the key, so it must be set before this is
     * called.
     */
    public boolean isHouseAdClicked() {
        return (sharedPreferences.contains(HOUSE_AD_CLICKED_PREFS_PREFX+appPackage));
    }

    public void setHouseAdClicked(boolean houseAdClicked) {
        sharedPreferences.edit().putBoolean(HOUSE_AD_CLICKED_PREFS_PREFX+appPackage, true).apply();

    }

    public HoseAdCustomView getHouseAdCustomView() {
        return houseAdCustomView;
    }

    public HouseAdItem(Context context) {
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        houseAdCustomView = new HoseAdCustomView(this.context);
        houseAdCustomView.setHouseAdCustomViewInterface(new HoseAdCustomView.HouseAdCustomViewInterface() {
            @Override
            public void HouseAdCustomViewClicked() {
                HouseAdClicked();
            }

            @Override
            public HouseAdItem ReturnHouseAdItem() {
                return HouseAdItem.this;
            }
        });
    }

    private void HouseAdClicked() {
        // The click is stored before the listener runs, so a listener that refilters the list, as
        // HouseAdsManager does, already sees this item as clicked and drops it.
        setHouseAdClicked(true);
        if (houseAdItemInterface != null) {
            houseAdItemInterface.HouseAdClicked();
        }
        Utils.OpenHouseAdApp(context, getAppPackage());

    }

    public void setHouseAdItemInterface(HouseAdItemInterface houseAdItemInterface) {
        this.houseAdItemInterface = houseAdItemInterface;
    }

    private HouseAdItemInterface houseAdItemInterface;

    /**
     * Guarded by viewPopulated, so repeated list binds do not populate the same view again.
     */
    public void IfNotPopulatedPopulateCustomView() {
        if (!isViewPopulated()) {
            getHouseAdCustomView().PopulateHouseAd();
            setViewPopulated(true);
        }
    }

    public interface HouseAdItemInterface {
        void HouseAdClicked();
    }

}
