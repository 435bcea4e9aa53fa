/*
 * Builds the set of promoted apps from resource arrays and hands them out one per list position.
 * The constructor creates a HouseAdItem for each package name, links each item's click to
 * RefreshListOfHouseAds, and filters once. RefreshListOfHouseAds keeps only items that are neither
 * clicked nor installed, then notifies the HouseAdsManagerInterface. ReturnHouseAdItemForPosition
 * assigns free items to positions through markedPositionInList, and the unmark methods release
 * them.
 */
package com.helper.nativeads.HouseAds;

import android.content.Context;
import android.content.res.TypedArray;

import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.helper.utils.Utils;

import java.util.ArrayList;

public class HouseAdsManager {
    public HouseAdsManagerInterface houseAdsManagerInterface;

    public ArrayList<HouseAdItem> getListOfHouseAds() {
        return listOfHouseAds;
    }

    private ArrayList<HouseAdItem> listOfHouseAds = new ArrayList<>();

    private Context context;

    public HouseAdsManager(Context context) {
        this.context = context;
        // The three arrays are read in step by index, so titles and icons need at least as many
        // entries as there are package names.
        String[] packageNames = context.getResources().getStringArray(R.array.package_names_for_house_ad_apps);
        String[] titlesForHouseAdApps = this.context.getResources().getStringArray(R.array.localized_names_for_house_ad_apps);
        TypedArray iconsForHouseAdApps = this.context.getResources().obtainTypedArray(R.array.app_icons_ids_for_house_ad_apps);
        for (int i = 0; i < packageNames.length; i++) {
            HouseAdItem tempAddItem = new HouseAdItem(this.context);
            tempAddItem.setAppPackage(packageNames[i]);
            tempAddItem.setAppTitle(titlesForHouseAdApps[i]);
            // getResourceId returns -1 when the entry at i is not a resource.
            tempAddItem.setAppIconRID(iconsForHouseAdApps.getResourceId(i, -1));
            tempAddItem.setCallToAction(this.context.getString(R.string.download_now));
            tempAddItem.setHouseAdItemInterface(new HouseAdItem.HouseAdItemInterface() {
                @Override
                public void HouseAdClicked() {
                    RefreshListOfHouseAds();
                }


            });
            listOfHouseAds.add(tempAddItem);
        }
        // The TypedArray is recycled once all icon ids have been copied into the items.
        iconsForHouseAdApps.recycle();
        // No listener is registered yet at this point, so this first filtering sends no
        // notification.
        RefreshListOfHouseAds();

    }

    public void RefreshListOfHouseAds() {
        ArrayList<HouseAdItem> tempList = new ArrayList<>();
        for (HouseAdItem houseAdItem : listOfHouseAds) {
            if (!houseAdItem.isHouseAdClicked() && !Utils.isPackageInstalled(AppClass.getAppContext(), houseAdItem.getAppPackage())) {
                tempList.add(houseAdItem);
            }
        }
        // The list is replaced rather than cleared, so a reference obtained earlier from
        // getListOfHouseAds keeps its old contents.
        listOfHouseAds = new ArrayList<>();
        for (HouseAdItem houseAdItem : tempList) {
            listOfHouseAds.add(houseAdItem);
        }
        if (houseAdsManagerInterface != null) {
            houseAdsManagerInterface.loadedStateChanged();
        }
    }

    public void UnmarkAllHouseAds() {
        if(listOfHouseAds!=null){
            for(HouseAdItem houseAdItem:listOfHouseAds){
                houseAdItem.setMarkedPositionInList(-1);
            }
        }
    }

    public void UnMarkAdForPosition(int position) {
        for(HouseAdItem houseAdItem:listOfHouseAds){
            if(houseAdItem.getMarkedPositionInList() == position){
                houseAdItem.setMarkedPositionInList(-1);
            }
        }
    }

    /**
     * Returns the first item whose mark equals position, or null when none matches.
     */
    public HouseAdItem findMarkedAdForPostion(int position) {
        for(HouseAdItem houseAdItem:listOfHouseAds){
            if(houseAdItem.getMarkedPositionInList() == position)
                return  houseAdItem;
        }
        return null;
    }

    /**
     * Keeps assignments stable: a position that already holds an item gets the same item back;
     * otherwise the first unmarked item is claimed. For example, with items A and B, position 3
     * gets A, 10 gets B, 3 again gets A, and 20 gets null until a position is unmarked.
     */
    public HouseAdItem ReturnHouseAdItemForPosition(int position) {
        // When offline, nothing is returned and no item is marked.
        if(!Utils.isOnline(context)) return null;

        HouseAdItem houseAdItem = findMarkedAdForPostion(position);

        if(houseAdItem!=null) return houseAdItem;


        for (HouseAdItem houseAd : listOfHouseAds) {
            if (houseAd.getMarkedPositionInList() == -1) {
                houseAd.setMarkedPositionInList(position);
                return houseAd;
            }
        }
        return null;
    }


    public void setHouseAdsManagerInterface(HouseAdsManagerInterface houseAdsManagerInterface) {
        this.houseAdsManagerInterface = houseAdsManagerInterface;
    }

    public interface HouseAdsManagerInterface {
        void loadedStateChanged();
    }


}
