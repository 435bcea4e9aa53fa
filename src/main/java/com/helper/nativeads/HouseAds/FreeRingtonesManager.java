/*
 * Supplies house-ad views that promote one fixed ringtone app at two list positions, and returns
 * nothing when that app is installed or the device is offline. The constructor reads a stored flag
 * that is true only the first time the manager is ever created, then builds one HouseAdItem and
 * two HoseAdCustomView instances around it. ReturnFreeRingtonesForAndroidView picks the view for a
 * position. The first slot shows only while the flag holds; a one-hour timer started on its first
 * impression, or a click on it, clears the flag and notifies the FreeRingtonesManagerInterface.
 * OnDestroy cancels that timer.
 */
package com.helper.nativeads.HouseAds;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;

import com.landetor.ringtones.custom.views.native_and_house.HoseAdCustomView;
import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.entry.EntryData;
import com.helper.utils.Utils;

public class FreeRingtonesManager {
    //////house AdS CONFIG
    public static int[] positionsForFreeRingtonesForAndroidHouseAds = {EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS[0].getPositionInList(), 18};
    private static String freeRingtonesPackage = "com.bestringtonesapps.freeringtonesforandroid";
    /**
     * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000.
     */
    private final long timeForInvalidation = 1000 * 60 * 60;
    public FreeRingtonesManagerInterface freeRingtonesManagerInterface;
    String freeRingtonesAppName;
    int freeRingtonesForAndroidImageRID = R.drawable.house_ad_free_ringtones;

    private Context context;

    /**
     * True only for the second slot, 18, not for the first.
     */
    public static boolean isExtraPositionForFra(int extraPos) {
        if (extraPos == positionsForFreeRingtonesForAndroidHouseAds[1]) {
            return true;
        } else return false;

    }

    public void setFreeRingtonesManagerInterface(FreeRingtonesManagerInterface freeRingtonesManagerInterface) {
        this.freeRingtonesManagerInterface = freeRingtonesManagerInterface;
    }

    SharedPreferences sp;
    boolean shouldInitialPositionBeFilledWithFreeRingtones;
    Handler handlerForInvalidation = null;

    /**
     * Runs once, an hour after the first impression at the first slot. It stores and clears the
     * flag, then asks the listener to rebuild so that slot stops showing the ad.
     */
    Runnable runnableForInvalidation = new Runnable() {
        @Override
        public void run() {
            sp.edit().putBoolean("shouldInitialPositionBeFilledWithFreeRingtones", false).apply();
            shouldInitialPositionBeFilledWithFreeRingtones = false;
            freeRingtonesManagerInterface.loadedStateChanged();
        }
    };

    private HoseAdCustomView firstPositionHouseAdView;
    private HoseAdCustomView secondPositionHouseAdView;


    public FreeRingtonesManager(Context context) {
        this.context = context;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        freeRingtonesAppName = this.context.getResources().getStringArray(R.array.localized_names_for_house_ad_apps)[0];
        // The initial position is filled only on the very first run
        if (!sp.contains("shouldInitialPositionBeFilledWithFreeRingtones")) {
            sp.edit().putBoolean("shouldInitialPositionBeFilledWithFreeRingtones", true).apply();

        } else {
            // Every later construction overwrites the stored value with false, so the first slot
            // is offered only on the first run, even if the hour never elapsed.
            sp.edit().putBoolean("shouldInitialPositionBeFilledWithFreeRingtones", false).apply();

        }
        // apply updates the in-memory preferences at once, so this read already sees the value
        // written just above.
        shouldInitialPositionBeFilledWithFreeRingtones = sp.getBoolean("shouldInitialPositionBeFilledWithFreeRingtones", true);


        HouseAdItem houseAdItemFreeRingtones = new HouseAdItem(context);
        houseAdItemFreeRingtones.setAppPackage(freeRingtonesPackage);
        houseAdItemFreeRingtones.setAppTitle(freeRingtonesAppName);
        houseAdItemFreeRingtones.setAppIconRID(freeRingtonesForAndroidImageRID);

        houseAdItemFreeRingtones.setCallToAction(context.getString(R.string.download_now));
        firstPositionHouseAdView = new HoseAdCustomView(this.context);
        firstPositionHouseAdView.setHouseAdCustomViewInterface(new HoseAdCustomView.HouseAdCustomViewInterface() {
            @Override
            public void HouseAdCustomViewClicked() {
                Utils.LogIntersttialAndNativeEventsOnFirebase(context, "Ntv_rngt_house_ad_1_Click");
                // A click on the first slot retires it at once, as the timer would, and then opens
                // the app.
                sp.edit().putBoolean("shouldInitialPositionBeFilledWithFreeRingtones", false).apply();
                shouldInitialPositionBeFilledWithFreeRingtones = false;
                freeRingtonesManagerInterface.loadedStateChanged();
                OpenFreeRingtones(context);
            }

            @Override
            public HouseAdItem ReturnHouseAdItem() {
                return houseAdItemFreeRingtones;
            }
        });
        firstPositionHouseAdView.PopulateHouseAd();

        secondPositionHouseAdView = new HoseAdCustomView(this.context);
        secondPositionHouseAdView.setHouseAdCustomViewInterface(new HoseAdCustomView.HouseAdCustomViewInterface() {
            @Override
            public void HouseAdCustomViewClicked() {
                // The second slot is not retired on click and keeps showing while the app is
                // absent and the device is online.
                Utils.LogIntersttialAndNativeEventsOnFirebase(context, "Ntv_rngt_house_ad_4_Click");

                OpenFreeRingtones(context);
            }

            @Override
            public HouseAdItem ReturnHouseAdItem() {
                return houseAdItemFreeRingtones;
            }
        });
        secondPositionHouseAdView.PopulateHouseAd();
    }

    public static void OpenFreeRingtones(Context context) {
        Utils.OpenHouseAdApp(context, freeRingtonesPackage);

    }

    public static boolean chekIfAppIsInstalled(Context context) {
        // The check uses the application context from AppClass; the context passed in is not used.
        return Utils.isPackageInstalled(AppClass.getAppContext(), freeRingtonesPackage);
    }

    public View ReturnFreeRingtonesForAndroidView(int position) {
        // Both slots return null when the promoted app is already installed or there is no
        // connection.
        if (!chekIfAppIsInstalled(context) && Utils.isOnline(context)) {

            if (position == positionsForFreeRingtonesForAndroidHouseAds[0]) {
                if (shouldInitialPositionBeFilledWithFreeRingtones) {
                    // handlerForInvalidation also works as a one-time guard: the impression is
                    // logged and the timer started only on the first request, not each time the
                    // list rebinds this view.
                    if (handlerForInvalidation == null) {
                        Utils.LogIntersttialAndNativeEventsOnFirebase(context, "Ntv_rngt_house_ad_1_Impres");
                        handlerForInvalidation = new Handler();
                        handlerForInvalidation.postDelayed(runnableForInvalidation, timeForInvalidation);
                    }
                    return firstPositionHouseAdView;
                }

            } else if (position == positionsForFreeRingtonesForAndroidHouseAds[1]) {
                return secondPositionHouseAdView;
            }

        }

        // Positions other than the two slots get null, as does the first slot after its flag is
        // cleared.
        return null;
    }

    public void OnDestroy() {
        if (handlerForInvalidation != null)
            handlerForInvalidation.removeCallbacks(runnableForInvalidation);
    }

    private void LogToConsole(String message) {
    }

    public interface FreeRingtonesManagerInterface {
        void loadedStateChanged();
    }
}
