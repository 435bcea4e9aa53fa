package com.landetor.template;

import android.Manifest;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.yandex.metrica.YandexMetrica;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helper.appopenad.AppOpenManagerOnResume;
import com.helper.custom.downloadmanager.CustomDownloadManager;
import com.helper.json.ringtones_parsers.categories.GetCategoriesTask;
import com.helper.json.ringtones_parsers.ringtones.RingtonesJsonParser;
import com.helper.moreapps.MoreAppsHelper;
import com.helper.nativeads.BottomFixedAd.BottomAdManager;
import com.helper.nativeads.HouseAds.FreeRingtonesManager;
import com.helper.nativeads.HouseAds.HouseAdsManager;
import com.helper.nativeads.NativeAdsManager;
import com.helper.nativeads.NativeAdsModel;
import com.helper.rate.RateHelper;
import com.helper.remoteconfig.RemoteConfigHelper;
import com.helper.interstitial.setasinterstitial.SetAs_A_B_TestInterstitial;
import com.helper.userpermissions.UserPermisionsHelper;
import com.helper.writesettings.UserWriteSettingsHelper;
import com.helper.utils.Utils;
import com.helper.utils.WallaperCategoryNotifsController;
import com.helper.notifs.downloadstate.DownloadStateNotifs;
import com.helper.notifs.scheduled.PremiumCategoryNotifReceiver;
import com.helper.videoads.VideoAdsHelper;
import com.helper.zipFileHelper.ZipManager;
import com.landetor.ringtones.adapters.categories.CategoriesRecyclerAdapater;
import com.landetor.ringtones.custom.views.dialogs.DialogDeleteCategory;
import com.landetor.ringtones.custom.views.dialogs.DialogDownloadFailed;
import com.landetor.ringtones.custom.views.dialogs.DialogNoInternet;
import com.landetor.ringtones.custom.views.dialogs.DialogNotEnoughStorage;
import com.landetor.ringtones.custom.views.dialogs.DialogPleaseDownloadCategory;
import com.landetor.ringtones.custom.views.dialogs.DialogPleaseWaitDownloadFinish;
import com.landetor.ringtones.custom.views.dialogs.DialogPremiumCategory;
import com.landetor.ringtones.custom.views.dialogs.DialogPremiumCategoryUnlocked;
import com.landetor.ringtones.custom.views.withrecycler.ExploreView;
import com.landetor.ringtones.custom.views.withrecycler.PopularRingtonesView;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.ringtones.custom.views.dialogs.DialogDoYouLikeApp;
import com.landetor.ringtones.custom.views.dialogs.DialogForceUpdate;
import com.landetor.ringtones.custom.views.dialogs.DialogRateApp;
import com.landetor.ringtones.custom.views.dialogs.DialogRingtoneLicence;
import com.landetor.ringtones.custom.views.dialogs.DialogRingtoneSetWithSuccess;
import com.landetor.ringtones.custom.views.dialogs.DialogUseWidget;
import com.landetor.ringtones.custom.views.loader.LoaderView;
import com.landetor.ringtones.custom.views.native_and_house.HouseAdFullScreenInterstitial;
import com.landetor.ringtones.custom.views.single.SingleRingtoneView;
import com.landetor.ringtones.custom.views.permissions.PermissionsCustomScreen;
import com.landetor.ringtones.custom.views.keyboardclickblocker.KeyBoardClickBlocker;
import com.landetor.ringtones.custom.views.searchheader.SearchHeaderView;
import com.landetor.ringtones.custom.views.settings.SettingsView;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.SearchedRingtoneItem;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.fragments.RingtonesFragment;
import com.landetor.template.fragments.WallpapersFragment;
import com.landetor.template.viewpager.ViewPagerAdapter;
import com.landetor.wallpapers.custom.views.footerview.FooterViewWallpapers;
import com.landetor.wallpapers.custom.views.single.SingleWallpaperView;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The only activity: a pager with the ringtones page (0) and the wallpapers page (1) under a tab
 * strip, and the activity-level overlays above them, starting with the loader.
 */
public class MainActivity extends AppCompatActivity implements LoaderView.loaderInterface, PermissionsCustomScreen.PermissionsScreenInterface, SettingsView.SettingsViewInterface {

    public static MainActivity mainActivityInstance;
    public static String currentLocale_two_letter = "en";
    public static boolean isResumed = false;
    public static boolean ActResumed = false;

    public enum ACTIVE_MODE_IN_VIEW_PAGER {
        RINGTONES_FRAGMENT,
        WALLPAPERS_FRAGMENT
    }

    ACTIVE_MODE_IN_VIEW_PAGER active_mode_in_view_pager = ACTIVE_MODE_IN_VIEW_PAGER.RINGTONES_FRAGMENT;
    boolean viewPagerScrollActive = false;

    ViewPager viewPager;
    TabLayout tabLayout;
    LoaderView loaderView;

    RingtonesFragment ringtonesFragment;
    WallpapersFragment wallpapersFragment;

    // Ringtones page: preview player, list managers, rate sequence

    /**
     * What the ringtone preview player is doing. The list rows read it while they bind, so it
     * exists from class initialisation; while idle its ringtone ID is -1, which no ringtone has.
     */
    public static class MediaPlayerState {
        boolean playerActive = false;
        int activesoundRingtone_ID = -1;

        public boolean isPlayerActive() {
            return playerActive;
        }

        public int getActivesoundRingtone_ID() {
            return activesoundRingtone_ID;
        }
    }

    public static MediaPlayerState mediaPlayerState = new MediaPlayerState();
    MediaPlayer mediaPlayer;

    NativeAdsManager nativeAdsManager;
    HouseAdsManager houseAdsManager;
    FreeRingtonesManager freeRingtonesManager;

    public RemoteConfigHelper remoteConfigHelper;
    RateHelper rateHelper;

    boolean userInteractionEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views call back into the activity while the layout inflates, so the statics are
        // set first.
        mainActivityInstance = this;
        currentLocale_two_letter = Utils.GetTwoLetterCurrentLocale(this);
        userPermisionsHelper = new UserPermisionsHelper(this);
        userWriteSettingsHelper = new UserWriteSettingsHelper(this);

        // The lists ask for these while they bind their ad rows.
        nativeAdsManager = new NativeAdsManager(this, false);
        houseAdsManager = new HouseAdsManager(this);
        freeRingtonesManager = new FreeRingtonesManager(this);

        remoteConfigHelper = new RemoteConfigHelper(this);
        RateHelper.StoreSessionNumber(this);
        rateHelper = new RateHelper();
        rateHelper.setRateHelperInterface(new RateHelper.RateHelperInterface() {
            @Override
            public void ShowDoYouLikeAppDialog() {
                // The flag is set before the dialogs show, so a prompt fired by RateHelper also
                // counts as this session's one.
                ratePromptShownThisSession = true;
                ShowRateDialogs();
            }
        });
        new MoreAppsHelper(this).ProveriTerminZaMoreAppsPoPotrebi();

        // The volume keys and the volume bar both work on the stream the previews play on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.activity_main);

        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        loaderView = findViewById(R.id.loader_view);
        permissionsCustomScreen = findViewById(R.id.permissions_custom_screen);
        permissionsCustomScreen.setPermissionsScreenInterface(this);

        viewPager.setAdapter(new ViewPagerAdapter(this, getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText(R.string.ringtones_tab_label);
        tabLayout.getTabAt(1).setText(R.string.wallpapers_tab_label);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // There are only two pages, so any position other than 0 is the wallpapers page.
                active_mode_in_view_pager = position == 0 ? ACTIVE_MODE_IN_VIEW_PAGER.RINGTONES_FRAGMENT : ACTIVE_MODE_IN_VIEW_PAGER.WALLPAPERS_FRAGMENT;
                if (position == 1) WallpapersPageShown();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // This is true from the start of a drag until the pager has settled on a page.
                viewPagerScrollActive = state != ViewPager.SCROLL_STATE_IDLE;
            }
        });
        SetupSearch();
        SetupAds();

        loaderView.setLoaderInterface(this);
        loaderView.ShowLoader();

        // This receiver is unregistered in onDestroy.
        registerReceiver(wallpaperCategoryUnlockedReceiver, new IntentFilter(ACTION_WALLPER_CATEGORY_UNLOCKED));
        InitializeDownloads();
        ScheduleWeeklyNotifs();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Every attach sets the field, including fragments the fragment manager restores, so the
        // fields follow whichever instance is attached.
        if (fragment instanceof RingtonesFragment) {
            ringtonesFragment = (RingtonesFragment) fragment;
        } else if (fragment instanceof WallpapersFragment) {
            wallpapersFragment = (WallpapersFragment) fragment;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        ActResumed = true;
        remoteConfigHelper.onResume();
        ShowForceUpdateIfRequired();
        customDownloadManager.onResume();
        // a tap on the premium category notification can bring back a running activity
        if (!loaderView.isVisible()) OpenPremiumCategoryFromNotif();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        ActResumed = false;
        customDownloadManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReleaseMediaPlayer();
        freeRingtonesManager.OnDestroy();
        DestroyAds();
        unregisterReceiver(wallpaperCategoryUnlockedReceiver);
        DestroyDownloads();
        if (wallpapersFavsInterstitial != null) wallpapersFavsInterstitial.onDestroy();
        if (setAsInterstitial != null) setAsInterstitial.onDestroy();
        // This is cleared only while it still points to this activity. A newer instance created
        // before this one is destroyed keeps its reference.
        if (mainActivityInstance == this) {
            mainActivityInstance = null;
        }
    }

    public ACTIVE_MODE_IN_VIEW_PAGER getActive_mode_in_view_pager() {
        return active_mode_in_view_pager;
    }

    public boolean blockOnViewPagerScrollActive() {
        return viewPagerScrollActive;
    }

    public LoaderView getLoaderView() {
        return loaderView;
    }

    // Ringtones page

    /**
     * Hardware Back: the active page goes up one level; at its root the exit may start the rate
     * sequence instead of closing the app.
     */
    @Override
    public void onBackPressed() {
        // Ads: the full-screen house ad lies over everything
        if (houseAdFullScreenInterstitial.onBackPressed()) {
            return;
        }
        // Search: an open search overlay closes first
        if (searchHeaderView.onBackPressed()) {
            return;
        }
        // The permissions screen closes the same way as with its close button.
        if (permissionsCustomScreen.isVisible()) {
            permissionsCustomScreen.ClosePermissionScreenOnCloseORBack();
            return;
        }
        boolean pageWentBack;
        if (active_mode_in_view_pager == ACTIVE_MODE_IN_VIEW_PAGER.RINGTONES_FRAGMENT) {
            // A page whose fragment is not attached yet has no level to go back from.
            pageWentBack = ringtonesFragment != null && ringtonesFragment.onBackPressed();
        } else {
            pageWentBack = wallpapersFragment != null && wallpapersFragment.onBackPressed();
        }
        if (pageWentBack) {
            return;
        }

        // When the prompt shows, the app stays open, and this Back press is used up.
        if (ShowRatePromptIfDue(RateHelper.RATE_LOCATION.APP_EXIT)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While an animation has input blocked, every touch is swallowed here.
        if (!userInteractionEnabled) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setUserInteractionEnabled(boolean enabled) {
        userInteractionEnabled = enabled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The system has changed the volume on key down; the volume bar follows it.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && ringtonesFragment != null) {
            ringtonesFragment.AdjustVolumeBarToSystemVolume();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The tab strip above the pager; the single-ringtone screen may collapse it while shown, which
     * can happen before the strip is set up.
     */
    public void CollapseTabWrapper(boolean collapse) {
        if (tabLayout != null) {
            tabLayout.setVisibility(collapse ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Plays the ringtone's preview, from the app's resources for bundled ringtones and from the
     * unzipped category for downloaded ones. A preview that cannot start leaves the player idle.
     */
    public void startMediaPlayer(RingtoneItem ringtoneItem) {
        // Only one preview plays at a time. Starting any ringtone, including the one already
        // playing, first releases the current player and restarts from the beginning.
        ReleaseMediaPlayer();
        try {
            if (ringtoneItem.getRingtone_type() == RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE) {
                mediaPlayer = new MediaPlayer();
                // The player keeps its own reference to the descriptor once setDataSource returns,
                // so the stream is closed right after prepare.
                FileInputStream fis = new FileInputStream(ringtoneItem.getSoundFilePath());
                try {
                    mediaPlayer.setDataSource(fis.getFD());
                    mediaPlayer.prepare();
                } finally {
                    fis.close();
                }
            } else {
                // create returns a prepared player, or null if the sound cannot be opened.
                mediaPlayer = MediaPlayer.create(this, ringtoneItem.getSoundFileRid());
            }

            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // At the end of the sound the player is released and the rows are told to
                        // drop their playing state.
                        stopMediaPlayer();
                    }
                });
                mediaPlayer.start();
                mediaPlayerState.playerActive = true;
                mediaPlayerState.activesoundRingtone_ID = ringtoneItem.getRingtoneID();
            }
        } catch (Exception e) {
            ReleaseMediaPlayer();
        }
        NotifyMediaPlayerStateChanged();
    }

    public void stopMediaPlayer() {
        ReleaseMediaPlayer();
        NotifyMediaPlayerStateChanged();
    }

    private void ReleaseMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                // stop throws when the player is not in a state that can be stopped, for example
                // after an error. The exception is ignored so that release still runs.
                mediaPlayer.stop();
            } catch (Exception e) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The state is reset even when there was no player, so after any release the rows read
        // idle.
        mediaPlayerState.playerActive = false;
        mediaPlayerState.activesoundRingtone_ID = -1;
    }

    private void NotifyMediaPlayerStateChanged() {
        if (ringtonesFragment != null) {
            ringtonesFragment.MediaPlayerStateChanged();
        }
    }

    public NativeAdsManager getNativeAdsManager() {
        return nativeAdsManager;
    }

    public HouseAdsManager getHouseAdsManager() {
        return houseAdsManager;
    }

    public FreeRingtonesManager getFreeRingtonesManager() {
        return freeRingtonesManager;
    }

    /**
     * Called when the categories are known: the Explore tab shows their number until opened.
     */
    public void SetFooterExploreView() {
        if (ringtonesFragment != null) {
            ringtonesFragment.SetupExploreNotifVisibility();
        }
    }

    public void PerformClickOnExploreBtnInFooter() {
        ringtonesFragment.PerformClickOnExploreBtnInFooter();
    }

    /**
     * Counts the favourite up (the counter that Utils.RemoveFromFavoritesCountAndLogToFirebase
     * counts down) and logs the add.
     */
    public void LogAddToFavs(RingtoneItem ringtoneItem) {
        // The count starts at 0 when nothing has been stored yet.
        int count = AppClass.getSharedPreferences().getInt("FAVORITES_COUNT_PREFS_KEY", 0);
        AppClass.getSharedPreferences().edit().putInt("FAVORITES_COUNT_PREFS_KEY", count + 1).apply();
        AppClass.LogEventUsingFirebase(this, "ringtone_add_to_favorites");
    }

    public void ShareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The text is the app name, then on a new line the store page of this package.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
        try {
            startActivity(Intent.createChooser(shareIntent, getString(R.string.views_settings_share_app)));
        } catch (ActivityNotFoundException e) {
        }
    }

    public void PrivacyPolicy() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))));
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * The publisher's apps in the store, by the publisher term MoreAppsHelper keeps up to date.
     */
    public void MoreApps() {
        String publisherTerm = new MoreAppsHelper(this).VratiTerminZaPretragu();
        try {
            // The store app's scheme is tried first; if no app handles it, the web store search
            // opens instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + publisherTerm)));
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:" + publisherTerm)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    public void ShowWidgetDialog() {
        DialogUseWidget.newInstance(getString(R.string.app_name)).show(getSupportFragmentManager(), DialogUseWidget.WIDGET_DIALOG_TAG);
    }

    // SettingsView.SettingsViewInterface: both pages' settings rows act through the activity
    @Override
    public void Widget() {
        ShowWidgetDialog();
    }

    /**
     * The rate sequence: "do you like the app", and on yes the stars dialog.
     */
    public void ShowRateDialogs() {
        DialogDoYouLikeApp dialogDoYouLikeApp = DialogDoYouLikeApp.newInstance(getString(R.string.app_name));
        dialogDoYouLikeApp.setDialogInterface(new DialogDoYouLikeApp.DialogInterface() {
            @Override
            public void OpenSecondRateDialog() {
                ShowRateAppDialog();
            }
        });
        dialogDoYouLikeApp.show(getSupportFragmentManager(), DialogDoYouLikeApp.DO_YOU_LIKE_APP_DIALOG_TAG);
    }

    private void ShowRateAppDialog() {
        DialogRateApp dialogRateApp = DialogRateApp.newInstance(getString(R.string.app_name));
        dialogRateApp.setDialogInterface(new DialogRateApp.DialogInterface() {
            @Override
            public void GoToRateApp() {
                RateApp();
            }

            @Override
            public void SendUserTxtToFirebaseDatabase(String userTxt) {
                Bundle params = new Bundle();
                params.putString("text", userTxt);
                FirebaseAnalytics.getInstance(MainActivity.this).logEvent("rate_user_feedback", params);
            }

            @Override
            public MainActivity returnMainActivity() {
                return MainActivity.this;
            }

            @Override
            public void DialogDismissed() {
                // However the stars dialog ends, the user has been through the rate process.
                AppClass.getSharedPreferences().edit().putBoolean(DialogRateApp.KEY_USER_FINISHED_WITH_RATE_PROCESS, true).apply();
            }
        });
        dialogRateApp.show(getSupportFragmentManager(), DialogRateApp.RATE_DIALOG_TAG);
    }

    /**
     * Opens the app's page in the store.
     */
    public void RateApp() {
        Utils.OpenHouseAdApp(this, getPackageName());
    }

    // Wallpapers page (WallpapersFragment, page 1)

    // sent by NotifReceiverWallpapersCategory when a locked wallpaper category unlocks
    private static final String ACTION_WALLPER_CATEGORY_UNLOCKED = "ACTION_WALLPER_CATEGORY_UNLOCKEDcom.bestringtonesapps.romanticloveringtones";
    // read by NotifReceiverWallpapersCategory: unlock notifications only after the first visit
    private static final String WALLPAPERS_SECTION_OPENED_KEY = "wallpapers_section_opened";

    private UserPermisionsHelper userPermisionsHelper;
    private WallpaperRecyclerModel wallpaperWaitingForStoragePermission = null;
    private boolean wallpaperListAdsLoaded = false;
    private SetAs_A_B_TestInterstitial wallpapersFavsInterstitial = null;
    // Picasso holds its targets weakly, so the pending ones are kept here
    private Target setAsWallpaperTarget, saveWallpaperTarget;

    private final BroadcastReceiver wallpaperCategoryUnlockedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpapersFragment != null) wallpapersFragment.RefreshListOfCategoriesExternaly();
        }
    };

    private void WallpapersPageShown() {
        // The flag is written on every visit; NotifReceiverWallpapersCategory only needs it to be
        // set.
        AppClass.getSharedPreferences().edit().putBoolean(WALLPAPERS_SECTION_OPENED_KEY, true).apply();
        // The wallpaper lists' native ads load once per activity, on the first visit to the page.
        if (!wallpaperListAdsLoaded && getNativeAdsManager() != null) {
            wallpaperListAdsLoaded = true;
            getNativeAdsManager().LoadNativeAdsForWallpaperLists();
        }
    }

    public FooterViewWallpapers getFooterViewWallpapers() {
        return wallpapersFragment == null ? null : wallpapersFragment.getFooterViewWallpapers();
    }

    public void PerformClickOnExploreBtnInFooterWallpapers() {
        wallpapersFragment.PerformClickOnExploreBtnInFooter();
    }

    public void ScheduleNotifsForUnlockingWallpaperCategories() {
        // the constructor cancels the alarms set before, then every locked category gets one
        new WallaperCategoryNotifsController(this).SetAlarmsForCategoriesThatNeedToBeUnlocked(this);
    }

    /**
     * Loads the full-size image and makes it the device wallpaper.
     */
    public void SetAsWallpaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
        setAsWallpaperTarget = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // WallpaperManager encodes and writes the image, so it runs off the main thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean wallpaperSet = false;
                        try {
                            // If setBitmap throws, wallpaperSet stays false and the failure toast
                            // shows.
                            WallpaperManager.getInstance(getApplicationContext()).setBitmap(bitmap);
                            wallpaperSet = true;
                        } catch (Exception e) {
                        }
                        // This runs on the worker thread, so the toast goes through the main
                        // thread.
                        ShowToastOnUiThread(wallpaperSet ? R.string.wallpaper_set_success : R.string.wallpaper_set_failed);
                    }
                }).start();
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                ShowToastOnUiThread(R.string.wallpaper_set_failed);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        AppClass.getPicassoInstance().load(wallpaperRecyclerModel.getImageHighResolutionLink()).into(setAsWallpaperTarget);
    }

    /**
     * Saves the full-size image in the pictures folder; where the storage permission is needed
     * (before Android 10) it is asked for first and the save goes on once it is granted.
     */
    public void SaveWallpaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
        if (!IsExternalStoragePermisionGranted()) {
            // Only one wallpaper waits for the permission; a second click replaces the first.
            wallpaperWaitingForStoragePermission = wallpaperRecyclerModel;
            userPermisionsHelper.RequestUserPermission(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, UserPermisionsHelper.PERSMISSION_REQUEST_FOR_WALLPAPERS);
            return;
        }
        SaveWallpaperToPictures(wallpaperRecyclerModel);
    }

    private void SaveWallpaperWaitingForPermission(boolean permissionGranted) {
        // The wallpaper is taken and cleared before use, so a second result for the same request
        // does not save it twice.
        WallpaperRecyclerModel waitingWallpaper = wallpaperWaitingForStoragePermission;
        wallpaperWaitingForStoragePermission = null;
        if (permissionGranted && waitingWallpaper != null) SaveWallpaperToPictures(waitingWallpaper);
    }

    private void SaveWallpaperToPictures(WallpaperRecyclerModel wallpaperRecyclerModel) {
        // The file name follows the wallpaper ID, for example "wallpaper_17.jpg" for ID 17. Before
        // Android 10, saving the same wallpaper again overwrites that file.
        final String fileName = "wallpaper_" + wallpaperRecyclerModel.getWallpaper_ID() + ".jpg";
        saveWallpaperTarget = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean saved = WriteBitmapToPictures(bitmap, fileName);
                        ShowToastOnUiThread(saved ? R.string.wallpaper_saved : R.string.wallpaper_save_failed);
                    }
                }).start();
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                ShowToastOnUiThread(R.string.wallpaper_save_failed);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        AppClass.getPicassoInstance().load(wallpaperRecyclerModel.getImageHighResolutionLink()).into(saveWallpaperTarget);
    }

    /**
     * From Android 10 the image goes into Pictures through the media store, before that into the
     * public Pictures directory, where the media scanner adds it to the gallery.
     */
    private boolean WriteBitmapToPictures(Bitmap bitmap, String fileName) {
        OutputStream outputStream = null;
        try {
            File file = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // A null insert means the media store made no row; this counts as a failed save.
                if (uri == null) return false;
                outputStream = getContentResolver().openOutputStream(uri);
            } else {
                File picturesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                picturesDirectory.mkdirs();
                file = new File(picturesDirectory, fileName);
                outputStream = new FileOutputStream(file);
            }
            if (outputStream == null) return false;
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            // The stream is closed here to finish the write, then set to null so the finally block
            // does not close it a second time.
            outputStream.close();
            outputStream = null;
            // Only a file written directly needs the scan; a media store insert is already listed.
            if (written && file != null) {
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            }
            return written;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (outputStream != null) outputStream.close();
            } catch (Exception e) {
            }
        }
    }

    private void ShowToastOnUiThread(final int messageRid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), messageRid, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void ShareWallpaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, wallpaperRecyclerModel.getImageName());
        shareIntent.putExtra(Intent.EXTRA_TEXT, wallpaperRecyclerModel.getImageName() + "\n" + wallpaperRecyclerModel.getImageHighResolutionLink());
        try {
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_wallpaper_chooser_title)));
        } catch (ActivityNotFoundException e) {
        }
    }

    public void AuthorClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
        OpenWallpaperLink(wallpaperRecyclerModel.getImageAuthorLink());
    }

    public void LicenceClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
        OpenWallpaperLink(wallpaperRecyclerModel.getImageLicenceLink());
    }

    private void OpenWallpaperLink(String link) {
        // A wallpaper without an author or licence link opens nothing.
        if (link == null || link.isEmpty()) return;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Called only when a wallpaper is added to the favourites, not when it is removed.
     */
    public void LogAddToFavs(WallpaperRecyclerModel wallpaperRecyclerModel) {
        AppClass.LogEventUsingFirebase(this, "wallpaper_add_to_favorites");
    }

    /**
     * After a favourite toggle on the single wallpaper screen: shows the interstitial when one is
     * loaded, otherwise starts loading one for the next toggle.
     */
    public void CallInterstitalForWalpapersAddRemoveFromFavs() {
        // The first call creates the interstitial and starts it loading, so that call can show
        // nothing.
        if (wallpapersFavsInterstitial == null) {
            wallpapersFavsInterstitial = new SetAs_A_B_TestInterstitial(this);
        }
        wallpapersFavsInterstitial.ShowInterstitialIfLoaded(this);
    }

    // Storage permission results (UserPermisionsHelper request codes)

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array counts as refused, as does any single permission that was denied.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (!granted) {
            // UserPermisionsHelper sends the next request to the app settings after a refusal
            AppClass.getSharedPreferences().edit().putBoolean(
                    UserPermisionsHelper.SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX + Integer.toString(requestCode), true).apply();
        }
        // A wallpaper save and a set-as can both be waiting for storage, so one result serves
        // both: the save first, then the set-as check.
        if (requestCode == UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST) {
            SaveWallpaperWaitingForPermission(granted);
        }
        if (requestCode == UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST || requestCode == UserPermisionsHelper.sPERMISSIONS_READ_WRITE_CONTACTS_REQUEST_CONST) {
            PermissionResultForSetAs();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the app settings that the permission explanation dialog opened
        if (requestCode == UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST) {
            // The permission itself is checked again, because the result code of the settings
            // screen says nothing about what the user changed there.
            SaveWallpaperWaitingForPermission(userPermisionsHelper.CheckIfUserPermmisionGranted(requestCode));
        }
        // The pick is told apart from the permission returns by request code alone.
        // CONTACT_PICK_REQUEST_CODE must differ from the helpers' codes, or the first branch would
        // take it.
        if (requestCode == UserWriteSettingsHelper.sWRITE_SETTINGS_PERMISSION_REQUEST_CODE || requestCode == UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST
                || requestCode == UserPermisionsHelper.sPERMISSIONS_READ_WRITE_CONTACTS_REQUEST_CONST) {
            PermissionResultForSetAs();
        } else if (requestCode == CONTACT_PICK_REQUEST_CODE) {
            ContactPicked(resultCode, data);
        }
    }

    // Set as ringtone, contact ringtone, notification sound and alarm; the permissions screen

    // SingleRingtoneView listens for it and shows the check mark of the "message" key's button
    private static final String LOCAL_BROADCAST_RINGTONE_IS_SET = "LOCAL_BROADCAST_RINGTONE_IS_SET";
    /**
     * This must not equal any UserPermisionsHelper or UserWriteSettingsHelper request code,
     * because onActivityResult tells the requests apart only by code.
     */
    private static final int CONTACT_PICK_REQUEST_CODE = 3000;

    /**
     * The four uses of a sound: the "last clicked" key (the broadcast's message and the key of
     * UserWriteSettingsHelper's explanation), the RingtoneManager type (none for a contact), the
     * shared folder and media store flag of the copy the system plays, and the success message.
     */
    private enum SET_AS_TYPE {
        RINGTONE("sRingtoneClikedLast", RingtoneManager.TYPE_RINGTONE, Environment.DIRECTORY_RINGTONES, MediaStore.Audio.AudioColumns.IS_RINGTONE, R.string.set_as_ringtone_success),
        CONTACT_RINGTONE("sContactRingtoneClikedLast", -1, Environment.DIRECTORY_RINGTONES, MediaStore.Audio.AudioColumns.IS_RINGTONE, R.string.set_as_contact_ringtone_success),
        NOTIFICATION("sSmsNotificationClikedLast", RingtoneManager.TYPE_NOTIFICATION, Environment.DIRECTORY_NOTIFICATIONS, MediaStore.Audio.AudioColumns.IS_NOTIFICATION, R.string.set_as_notification_success),
        ALARM("sAlarmToneClikedLast", RingtoneManager.TYPE_ALARM, Environment.DIRECTORY_ALARMS, MediaStore.Audio.AudioColumns.IS_ALARM, R.string.set_as_alarm_success);

        private final String lastClickedKey;
        private final int ringtoneManagerType;
        private final String folder;
        private final String mediaStoreFlag;
        private final int successMessageRid;

        SET_AS_TYPE(String lastClickedKey, int ringtoneManagerType, String folder, String mediaStoreFlag, int successMessageRid) {
            this.lastClickedKey = lastClickedKey;
            this.ringtoneManagerType = ringtoneManagerType;
            this.folder = folder;
            this.mediaStoreFlag = mediaStoreFlag;
            this.successMessageRid = successMessageRid;
        }
    }

    private UserWriteSettingsHelper userWriteSettingsHelper;
    private PermissionsCustomScreen permissionsCustomScreen;
    private SetAs_A_B_TestInterstitial setAsInterstitial = null;
    // the set-as waiting for a permission or for the contact pick
    private RingtoneItem ringtoneItemWaitingForSetAs = null;
    private SET_AS_TYPE setAsTypeWaiting = null;

    public PermissionsCustomScreen getPermissionsCustomScreen() {
        return permissionsCustomScreen;
    }

    public void SetAsRingtone(RingtoneItem ringtoneItem) {
        SetAs(ringtoneItem, SET_AS_TYPE.RINGTONE);
    }

    public void SetAsContactRingtone(RingtoneItem ringtoneItem) {
        SetAs(ringtoneItem, SET_AS_TYPE.CONTACT_RINGTONE);
    }

    public void SetAsNotif(RingtoneItem ringtoneItem) {
        SetAs(ringtoneItem, SET_AS_TYPE.NOTIFICATION);
    }

    public void SetAsAlarm(RingtoneItem ringtoneItem) {
        SetAs(ringtoneItem, SET_AS_TYPE.ALARM);
    }

    public void ShowRingtoneLicenceDialog(RingtoneItem ringtoneItem) {
        DialogRingtoneLicence.newInstance(ringtoneItem).show(getSupportFragmentManager(), DialogRingtoneLicence.RINGTONE_LICENCE_DIALOG_TAG);
    }

    /**
     * Without the permissions this use needs, the permissions screen shows first and the set-as
     * waits for them; a contact ringtone then waits for the user to pick the contact.
     */
    private void SetAs(RingtoneItem ringtoneItem, SET_AS_TYPE setAsType) {
        if (setAsInterstitial == null) {
            // starts loading now, so an ad may be ready once the sound is set
            setAsInterstitial = new SetAs_A_B_TestInterstitial(this);
        }
        // Only one set-as waits at a time. A second request replaces the pending ringtone and use,
        // even if the first was still waiting for a permission or a contact.
        ringtoneItemWaitingForSetAs = ringtoneItem;
        setAsTypeWaiting = setAsType;
        if (!ArePermissionsGrantedForSetAs(setAsType)) {
            permissionsCustomScreen.SetAppropriatePermissions(setAsType == SET_AS_TYPE.CONTACT_RINGTONE
                    ? PermissionsCustomScreen.PermissionScreenType.SAT_AS_CONTACT : PermissionsCustomScreen.PermissionScreenType.SAT_AS_RINGTONE);
            RefreshPermissionsCustomScreen();
            permissionsCustomScreen.ShowPermissionsScreen();
            return;
        }
        ContinueSetAs();
    }

    private void ContinueSetAs() {
        // A contact ringtone keeps its pending pair until the pick result reaches ContactPicked.
        // Only a missing picker app clears it here.
        if (setAsTypeWaiting == SET_AS_TYPE.CONTACT_RINGTONE) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), CONTACT_PICK_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                ringtoneItemWaitingForSetAs = null;
                setAsTypeWaiting = null;
                Toast.makeText(getApplicationContext(), R.string.set_as_failed, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // The worker thread receives the values as arguments, so clearing the fields right after
        // it starts does not affect it.
        SetSoundInBackground(ringtoneItemWaitingForSetAs, setAsTypeWaiting, null);
        ringtoneItemWaitingForSetAs = null;
        setAsTypeWaiting = null;
    }

    private void ContactPicked(int resultCode, Intent data) {
        RingtoneItem ringtoneItem = ringtoneItemWaitingForSetAs;
        // A pick result counts only while a contact ringtone is waiting. Both fields are cleared
        // whatever the outcome, so a cancelled pick drops the set-as.
        boolean contactPickWaiting = setAsTypeWaiting == SET_AS_TYPE.CONTACT_RINGTONE;
        ringtoneItemWaitingForSetAs = null;
        setAsTypeWaiting = null;
        // The picker returns the contact's URI as the intent's data; without it nothing is
        // written.
        if (resultCode == RESULT_OK && contactPickWaiting && ringtoneItem != null && data != null && data.getData() != null) {
            SetSoundInBackground(ringtoneItem, SET_AS_TYPE.CONTACT_RINGTONE, data.getData());
        }
    }

    /**
     * A ringtone, notification sound or alarm needs the permission to modify system settings, a
     * contact ringtone the contacts permissions; before Android 10 both also need the storage.
     */
    private boolean ArePermissionsGrantedForSetAs(SET_AS_TYPE setAsType) {
        // A contact ringtone needs contacts and storage; the other three uses need system settings
        // and storage. From Android 10 the storage check is always true.
        boolean granted = setAsType == SET_AS_TYPE.CONTACT_RINGTONE ? IsContactPermisionGranted() : IsSettingsPermisionGranted();
        return granted && IsExternalStoragePermisionGranted();
    }

    public boolean IsSettingsPermisionGranted() {
        // The state is read again before every check, because the user may have changed it in the
        // system settings since the last one.
        userWriteSettingsHelper.setWriteSettingsCurrentState();
        return userWriteSettingsHelper.doesAppHasWritePermissions();
    }

    /**
     * From Android 10 the sounds go in through the media store, which needs no storage
     * permission, so there it counts as granted.
     */
    public boolean IsExternalStoragePermisionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        return userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST);
    }

    public boolean IsContactPermisionGranted() {
        return userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_READ_WRITE_CONTACTS_REQUEST_CONST);
    }

    private void RefreshPermissionsCustomScreen() {
        permissionsCustomScreen.RefreshStateSettingPermission();
        permissionsCustomScreen.RefreshStateExternalStoragePermission();
        permissionsCustomScreen.RefreshStateContactPermission();
    }

    /**
     * After a permission result or a return from the settings: the screen shows the new state, and
     * once the waiting set-as has all it needs the screen closes and the set-as goes on.
     */
    private void PermissionResultForSetAs() {
        RefreshPermissionsCustomScreen();
        // This runs for every storage or contacts result, including the wallpaper storage request,
        // but it continues only when a set-as is waiting and now has everything its use needs.
        if (ringtoneItemWaitingForSetAs != null && setAsTypeWaiting != null && ArePermissionsGrantedForSetAs(setAsTypeWaiting)) {
            permissionsCustomScreen.ClosePermissionsScreen();
            ContinueSetAs();
        }
    }

    /**
     * The user closed the permissions screen. If the waiting set-as still lacks the permission to
     * modify system settings, the explanation offers the settings once more and the set-as keeps
     * waiting for the return from there; otherwise it is dropped.
     */
    public void ShowBackupDialogForPermissionsIfNeeded() {
        // The explanation is offered only for a missing settings permission on a non-contact use.
        // A set-as missing only storage or contacts is dropped when the screen closes.
        if (ringtoneItemWaitingForSetAs != null && setAsTypeWaiting != null && setAsTypeWaiting != SET_AS_TYPE.CONTACT_RINGTONE
                && !IsSettingsPermisionGranted()) {
            // The explanation does not open a second time while it is already showing; the set-as
            // keeps waiting either way.
            if (!userWriteSettingsHelper.isExplanationDialogShown()) {
                userWriteSettingsHelper.ShowExplenationDialogForRequest(setAsTypeWaiting.lastClickedKey);
            }
            return;
        }
        ringtoneItemWaitingForSetAs = null;
        setAsTypeWaiting = null;
    }

    // PermissionsCustomScreen.PermissionsScreenInterface

    @Override
    public void CloseScreenClicked() {
        permissionsCustomScreen.ClosePermissionScreenOnCloseORBack();
    }

    @Override
    public void SettingsPermissionClicked() {
        userWriteSettingsHelper.GoToSettings();
    }

    @Override
    public void ExternalStoragePermissionClicked() {
        userPermisionsHelper.RequestUserPermission(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, UserPermisionsHelper.PERSMISSION_REQUEST_FOR_RINGTONE);
    }

    @Override
    public void ContactsPermissionClicked() {
        userPermisionsHelper.RequestUserPermission(UserPermisionsHelper.sPERMISSIONS_READ_WRITE_CONTACTS_REQUEST_CONST,
                Manifest.permission.WRITE_CONTACTS, UserPermisionsHelper.PERSMISSION_REQUEST_FOR_RINGTONE);
    }

    /**
     * Copying the sound and the system calls run off the main thread; the result comes back on it.
     */
    private void SetSoundInBackground(final RingtoneItem ringtoneItem, final SET_AS_TYPE setAsType, final Uri contactUri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean soundSet = false;
                try {
                    // A null URI, or any exception on the way, leaves soundSet false, so the user
                    // sees the failure toast.
                    Uri soundUri = AddSoundToMediaStore(ringtoneItem, setAsType);
                    if (soundUri != null) {
                        if (setAsType == SET_AS_TYPE.CONTACT_RINGTONE) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, soundUri.toString());
                            // The URI comes from the contact picker. Zero rows updated means the
                            // contact was not changed, and that counts as a failure.
                            soundSet = getContentResolver().update(contactUri, contentValues, null, null) > 0;
                        } else {
                            // the system ignores a sound it cannot read, so the result is read back
                            RingtoneManager.setActualDefaultRingtoneUri(MainActivity.this, setAsType.ringtoneManagerType, soundUri);
                            soundSet = soundUri.equals(RingtoneManager.getActualDefaultRingtoneUri(MainActivity.this, setAsType.ringtoneManagerType));
                        }
                    }
                } catch (Exception e) {
                }
                final boolean finalSoundSet = soundSet;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SoundSetResult(ringtoneItem, setAsType, finalSoundSet);
                    }
                });
            }
        }).start();
    }

    private void SoundSetResult(RingtoneItem ringtoneItem, SET_AS_TYPE setAsType, boolean soundSet) {
        // The background thread can finish after the activity has gone; nothing is shown then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (!soundSet) {
            Toast.makeText(getApplicationContext(), R.string.set_as_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(LOCAL_BROADCAST_RINGTONE_IS_SET);
        // The extra holds the same "last clicked" key SingleRingtoneView uses to pick which button
        // gets the check mark.
        intent.putExtra("message", setAsType.lastClickedKey);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // after the activity has saved its state the check mark alone tells the user
        if (!getSupportFragmentManager().isStateSaved()) {
            // A ringtone without a name in this locale puts an empty string in place of
            // {{RINGTONE_NAME}}.
            String message = getString(setAsType.successMessageRid).replace("{{RINGTONE_NAME}}", ReturnRingtoneName(ringtoneItem));
            DialogRingtoneSetWithSuccess.newInstance(message).show(getSupportFragmentManager(), DialogRingtoneSetWithSuccess.RINGTONE_SET_WITH_SUCCESS_DIALOG_TAG);
        }
        // Rating: when the prompt is due it comes instead of the interstitial
        if (!ShowRatePromptIfDue(RateHelper.RATE_LOCATION.SET_AS)) {
            setAsInterstitial.ShowInterstitialIfLoaded(this);
        }
    }

    private String ReturnRingtoneName(RingtoneItem ringtoneItem) {
        String name = ringtoneItem.getRingtoneName(currentLocale_two_letter);
        return name == null ? "" : name;
    }

    /**
     * Puts a copy of the sound in the shared folder of its use (Ringtones, Notifications or
     * Alarms) and in the media store, where the system finds the sounds it plays. A copy made
     * before is reused. Returns the copy's media store Uri, or null.
     */
    private Uri AddSoundToMediaStore(RingtoneItem ringtoneItem, SET_AS_TYPE setAsType) throws IOException {
        ContentResolver contentResolver = getContentResolver();
        String soundFileName = ringtoneItem.getSoundFileName() != null ? ringtoneItem.getSoundFileName() : "";
        // The extension is the text after the last dot, lower-cased. For example, "tone.MP3" gives
        // "mp3" and "a.b.ogg" gives "ogg". A name without a dot, including a missing name, is
        // treated as mp3.
        String extension = soundFileName.contains(".") ? soundFileName.substring(soundFileName.lastIndexOf('.') + 1).toLowerCase(Locale.US) : "mp3";
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null || !mimeType.startsWith("audio/")) {
            // This applies when the platform maps the extension to no type or to a type that is
            // not audio. wav and ogg get their own types; everything else is stored as audio/mpeg.
            mimeType = extension.equals("wav") ? "audio/x-wav" : extension.equals("ogg") ? "audio/ogg" : "audio/mpeg";
        }
        // the ID keeps sounds of the same name apart
        String title = ReturnRingtoneName(ringtoneItem);
        // Everything except letters, digits, space, underscore and hyphen is removed from the
        // name, then the ID is added. For example, "Love Song!" with ID 42 and extension mp3 gives
        // "Love Song_42.mp3". An empty name gives "_42.mp3". The same ringtone always maps to the
        // same file name, which is what lets the lookups below find an earlier copy.
        String fileName = title.replaceAll("[^\\p{L}\\p{N} _-]", "").trim() + "_" + Math.abs(ringtoneItem.getRingtoneID()) + "." + extension;

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.TITLE, title);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        contentValues.put(setAsType.mediaStoreFlag, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri collection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            // Media store relative paths end with a slash. The same string serves both the lookup
            // and the insert, so a copy inserted here is found again next time.
            String relativePath = setAsType.folder + "/";
            // A copy with the same display name in the same folder is reused as it is, so
            // repeating a set-as adds no duplicate. Ringtone and contact ringtone share the
            // Ringtones folder and therefore share one copy. Notification and alarm each get their
            // own.
            Uri soundUri = FindInMediaStore(collection, MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " + MediaStore.MediaColumns.RELATIVE_PATH + "=?",
                    new String[]{fileName, relativePath});
            if (soundUri != null) {
                return soundUri;
            }
            // pending until written, so the system never sees a part of the sound
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
            soundUri = contentResolver.insert(collection, contentValues);
            if (soundUri == null) {
                return null;
            }
            try {
                CopySound(ringtoneItem, contentResolver.openOutputStream(soundUri));
            } catch (IOException e) {
                // If the copy fails, the pending row is deleted so no empty or partial entry stays
                // behind under this name. Without the delete, the lookup above would reuse it next
                // time. The exception is rethrown so the caller reports the failure.
                contentResolver.delete(soundUri, null, null);
                throw e;
            }
            ContentValues written = new ContentValues();
            written.put(MediaStore.MediaColumns.IS_PENDING, 0);
            // Clearing IS_PENDING is what makes the finished sound visible to the system and to
            // other apps.
            contentResolver.update(soundUri, written, null, null);
            return soundUri;
        }

        File folder = Environment.getExternalStoragePublicDirectory(setAsType.folder);
        folder.mkdirs();
        File file = new File(folder, fileName);
        // The path picks the media store collection that holds this volume.
        Uri collection = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        Uri soundUri = FindInMediaStore(collection, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        // A row is reused only while its file is still on disk. A row whose file is gone is
        // deleted below, and the sound is copied and inserted again.
        if (soundUri != null && file.exists()) {
            return soundUri;
        }
        if (soundUri != null) {
            contentResolver.delete(soundUri, null, null);
        }
        // FileOutputStream truncates a file left from before, so an older copy without a row is
        // overwritten, not appended to.
        CopySound(ringtoneItem, new FileOutputStream(file));
        contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // An insert that returns null is reported by the caller as a failed set-as.
        return contentResolver.insert(collection, contentValues);
    }

    private Uri FindInMediaStore(Uri collection, String selection, String[] selectionArgs) {
        Cursor cursor = getContentResolver().query(collection, new String[]{MediaStore.MediaColumns._ID}, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first matching row is used; its _ID is the only column asked for.
            return cursor.moveToFirst() ? ContentUris.withAppendedId(collection, cursor.getLong(0)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Bundled ringtones are read from the app's resources, downloaded ones from the unzipped
     * category.
     */
    private void CopySound(RingtoneItem ringtoneItem, OutputStream outputStream) throws IOException {
        // openOutputStream may return null. That case becomes an IOException, so on Android 10+
        // the pending row is deleted as for any other copy failure.
        if (outputStream == null) {
            throw new IOException("no output stream");
        }
        InputStream inputStream = null;
        try {
            if (ringtoneItem.getRingtone_type() == RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE) {
                inputStream = new FileInputStream(ringtoneItem.getSoundFilePath());
            } else {
                inputStream = getResources().openRawResource(ringtoneItem.getSoundFileRid());
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            // CopySound always closes the output stream it is given, whether the copy succeeds or
            // not. Callers hand it over and must not use or close it afterwards.
            outputStream.close();
        }
    }

    // Search (the overlay over the pager, for both pages)

    SearchHeaderView searchHeaderView;
    KeyBoardClickBlocker keyBoardClickBlocker;

    private void SetupSearch() {
        searchHeaderView = findViewById(R.id.search_header_view);
        keyBoardClickBlocker = findViewById(R.id.keyboard_click_blocker);
        searchHeaderView.setSearchViewInterface(new SearchHeaderView.SearchHeaderViewInterface() {
            @Override
            public MainActivity retunMainActivity() {
                return MainActivity.this;
            }

            @Override
            public ACTIVE_MODE_IN_VIEW_PAGER returnActiveModeInViewpager() {
                return active_mode_in_view_pager;
            }
        });
        // This is called once here, so the search matches page 0 before any page change.
        SetSearchForActivePage();
        // added after the listener that updates active_mode_in_view_pager, so it runs after it
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                SetSearchForActivePage();
            }
        });
    }

    /**
     * The search suggests from the active page's adapter, in that page's colour.
     */
    private void SetSearchForActivePage() {
        searchHeaderView.SetSearchAdapter();
        int colorRid = active_mode_in_view_pager == ACTIVE_MODE_IN_VIEW_PAGER.WALLPAPERS_FRAGMENT ? R.color.wallpaper_official_color : R.color.officialColor;
        searchHeaderView.SetBackgroundColor(ContextCompat.getColor(this, colorRid));
    }

    /**
     * The search icon of either page's header.
     */
    public void SearchClicked() {
        searchHeaderView.SetSearchAdapter();
        searchHeaderView.SwitchToSearchMode();
    }

    public void HideKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getCurrentFocus();
        // When nothing has focus, the decor view's window token still lets the keyboard close.
        View tokenView = focusedView != null ? focusedView : getWindow().getDecorView();
        inputMethodManager.hideSoftInputFromWindow(tokenView.getWindowToken(), 0);
    }

    /**
     * The mask is on while the search is open; it takes the touches meant for the page under it.
     */
    public void SetBlackMaskColorOnKeyBoardClicker(boolean maskOn) {
        keyBoardClickBlocker.setVisibility(maskOn ? View.VISIBLE : View.GONE);
    }

    public void SetAppropriateModeForKeyboardKeyBlocker(KeyBoardClickBlocker.KEYBOARD_CLICK_BLOCKER_MODE_ENUM mode) {
        keyBoardClickBlocker.SetKeyBoardClickBlockerState(mode);
    }

    public void setLastActiveModeBeforeSearchUseRingtone() {
        if (ringtonesFragment != null) ringtonesFragment.setLastActiveModeBeforeSearch();
    }

    /**
     * A ringtone picked in the search. A ringtone of a downloaded category opens on the ringtones
     * page; the others are only names from the search list, so their category's premium or
     * download flow starts instead. A download already running is not cancelled (as a tap on its
     * download state would): the user is asked to wait for it.
     */
    public void UseRingtone(SearchedRingtoneItem searchedRingtoneItem, boolean fromSearch) {
        // The search closes first, before the ringtones page or a dialog takes over.
        searchHeaderView.HideSearchHeader(false);
        if (searchedRingtoneItem.isFromDownloadedCategory()) {
            if (ringtonesFragment != null) ringtonesFragment.UseRingtone(searchedRingtoneItem, fromSearch);
            return;
        }

        // A category ID not among the known categories does nothing.
        CategoryModel category = Utils.ReturnFinalHashMapCategories(this).get(searchedRingtoneItem.getCategoryID());
        if (category == null) {
            return;
        }
        if (IsCategoryLockedPremium(category)) {
            PremiumCategoryClicked(category);
        } else if (IsCategoryDownloadRunning(category)) {
            ShowDialog(DialogPleaseWaitDownloadFinish.newInstance(category), DialogPleaseWaitDownloadFinish.WAIT_DOWNLOAD_DIALOG_TAG);
        } else {
            DownloadStateWrapperClicked(category);
        }
    }

    public void setLastActiveModeBeforeSearchUseWallpaper() {
        if (wallpapersFragment != null) wallpapersFragment.setLastActiveModeBeforeSearch();
    }

    public void UseWallpaper(WallpaperRecyclerModel wallpaperRecyclerModel, boolean fromSearch) {
        searchHeaderView.HideSearchHeader(false);
        if (wallpaperRecyclerModel != null && wallpapersFragment != null) {
            wallpapersFragment.UseWallpaper(wallpaperRecyclerModel, fromSearch);
        }
    }

    // Downloads: ringtone categories (download, unzip, cancel, delete, premium unlock) and the
    // categories refresh

    // sent by CustomDownloadManager when a download cannot be started
    private static final String ACTION_DOWNLOAD_FAILED = "ACTION_DOWNLOAD_RECIVER_ACTIVITY_FAILEDcom.bestringtonesapps.romanticloveringtones";
    private static final String KEY_DOWNLOAD_FAILED_URL = "KEY_BUNDLE_RECEIVER_ACTIVITY_URL";
    // free space a category download needs for its zip and the unzipped files
    private static final long MIN_FREE_SPACE_FOR_CATEGORY_BYTES = 20L * 1024 * 1024;

    private CustomDownloadManager customDownloadManager;
    private VideoAdsHelper videoAdsHelper;
    private GetCategoriesTask getCategoriesTask;
    // the premium category whose rewarded video is playing
    private CategoryModel categoryWaitingForReward = null;

    private final BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 when the broadcast carries no download ID.
            DownloadCompleted(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
        }
    };

    private final BroadcastReceiver downloadFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A URL that matches no category is ignored.
            CategoryModel categoryModel = Utils.ReturnCategoryModelFromUrl(context, intent.getStringExtra(KEY_DOWNLOAD_FAILED_URL));
            if (categoryModel == null) return;
            // Progress -1 means no progress is shown; the row goes back to its not-downloading
            // state.
            UpdateCategoryRows(categoryModel.getPackageUrl(), -1, CategoriesRecyclerAdapater.UPDATE_TYPE.DOWNLOAD_CANCELED);
            ShowDialog(DialogDownloadFailed.newInstance(categoryModel), DialogDownloadFailed.DOWNLOAD_FAILED_DIALOG_TAG);
        }
    };

    private void InitializeDownloads() {
        customDownloadManager = new CustomDownloadManager(this);
        customDownloadManager.setCustomDownloadManagerInterface(new CustomDownloadManager.CustomDownloadManagerInterface() {
            @Override
            public void ProgressChanged(long downloadID, String downloadLink, double progress) {
                UpdateCategoryRows(downloadLink, progress, CategoriesRecyclerAdapater.UPDATE_TYPE.DOWNLOAD_PROGRESS_CHANGED);
            }
        });
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        registerReceiver(downloadFailedReceiver, new IntentFilter(ACTION_DOWNLOAD_FAILED));

        videoAdsHelper = new VideoAdsHelper(this, false);
        videoAdsHelper.setVideoHelperInterface(new VideoAdsHelper.VideoHelperInterface() {
            @Override
            public void VideoShown() {
            }

            @Override
            public void VideoNoFill() {
                categoryWaitingForReward = null;
            }

            @Override
            public void VideoClosed() {
            }

            @Override
            public void RewardUser() {
                UnlockPremiumCategory();
            }
        });

        // CategoriesJsonParser takes the refreshed JSON when ExploreView parses the categories
        getCategoriesTask = new GetCategoriesTask(getApplicationContext(), getString(R.string.content_server_url) + getString(R.string.ringtone_categories_json_path));
        getCategoriesTask.execute();
    }

    private void DestroyDownloads() {
        customDownloadManager.onPause();
        unregisterReceiver(downloadCompleteReceiver);
        unregisterReceiver(downloadFailedReceiver);
        videoAdsHelper.onDestroy();
        getCategoriesTask.StopTask();
    }

    /**
     * A category row's download icon, or a tap on a category that is not downloaded: starts the
     * download (after the download dialog), or cancels the running one.
     */
    public void DownloadStateWrapperClicked(CategoryModel categoryModel) {
        // A locked premium category always goes to the premium dialog first, even when files for
        // it are present.
        if (IsCategoryLockedPremium(categoryModel)) {
            PremiumCategoryClicked(categoryModel);
            return;
        }
        // A downloaded category reacts here only while it is unzipping; otherwise the tap does
        // nothing in this method.
        if (categoryModel.isDownloaded()) {
            if (categoryModel.isCategoryUnziping()) {
                ShowDialog(DialogPleaseWaitDownloadFinish.newInstance(categoryModel), DialogPleaseWaitDownloadFinish.WAIT_DOWNLOAD_DIALOG_TAG);
            }
            return;
        }
        if (IsCategoryDownloadRunning(categoryModel)) {
            CancelCategoryDownload(categoryModel);
            return;
        }

        DialogPleaseDownloadCategory dialogPleaseDownloadCategory = DialogPleaseDownloadCategory.newInstance(categoryModel);
        dialogPleaseDownloadCategory.setPleaseDownloadCategoryInterface(new DialogPleaseDownloadCategory.PleaseDownloadCategoryInterface() {
            @Override
            public void DownloadCategoryClicked(CategoryModel categoryModel) {
                StartCategoryDownload(categoryModel);
            }
        });
        ShowDialog(dialogPleaseDownloadCategory, DialogPleaseDownloadCategory.DOWNLOAD_DIALOG_TAG);
    }

    public void DeleteBtnClicked(CategoryModel categoryModel) {
        DialogDeleteCategory dialogDeleteCategory = DialogDeleteCategory.newInstance(categoryModel);
        dialogDeleteCategory.setDeleteCategoryInterface(new DialogDeleteCategory.DeleteCategoryInterface() {
            @Override
            public void DeleteCategoryClicked(CategoryModel categoryModel) {
                DeleteCategory(categoryModel);
            }
        });
        ShowDialog(dialogDeleteCategory, DialogDeleteCategory.DELETE_DIALOG_TAG);
    }

    /**
     * A locked premium category: the rewarded video unlocks it. Any other category goes the
     * download way.
     */
    public void PremiumCategoryClicked(final CategoryModel categoryModel) {
        // DownloadStateWrapperClicked checks the same lock first, so the two methods never call
        // each other back and forth.
        if (!IsCategoryLockedPremium(categoryModel)) {
            DownloadStateWrapperClicked(categoryModel);
            return;
        }
        DialogPremiumCategory dialogPremiumCategory = DialogPremiumCategory.newInstance(categoryModel);
        dialogPremiumCategory.setDialogInterface(new DialogPremiumCategory.DialogInterface() {
            @Override
            public boolean isRewardedVideoReady() {
                return videoAdsHelper.CheckVideoAds();
            }

            @Override
            public void GoToWifi() {
                OpenWifiSettings();
            }

            @Override
            public void WatchVideo() {
                // The category is stored before the video starts, so the reward knows which one to
                // unlock. A no-fill clears it.
                categoryWaitingForReward = categoryModel;
                videoAdsHelper.PlayVideoAdsFromViPDialog();
            }
        });
        ShowDialog(dialogPremiumCategory, DialogPremiumCategory.PREMIUM_CATEGORY_DIALOG_TAG);
    }

    private boolean IsCategoryLockedPremium(CategoryModel categoryModel) {
        // A category for which Utils.SuperSpecialPremiumCategoryConditionForDefaultCategory holds
        // counts as locked, even when it has been unlocked.
        return (categoryModel.isCategoryPremium(this) && !categoryModel.isPremiumCategoryUnlocked())
                || Utils.SuperSpecialPremiumCategoryConditionForDefaultCategory(categoryModel);
    }

    /**
     * The reward of the video: the category is unlocked for good and its download starts.
     */
    private void UnlockPremiumCategory() {
        // The category is taken and cleared first, so a second reward call for the same video
        // unlocks nothing.
        CategoryModel categoryModel = categoryWaitingForReward;
        categoryWaitingForReward = null;
        if (categoryModel == null) return;

        // The category is unlocked before the rows are refreshed and Explore is reordered, so both
        // see the new state. The download then goes through the usual online and storage checks.
        categoryModel.setPremiumCategoryUnlocked(true);
        ShowDialog(DialogPremiumCategoryUnlocked.newInstance(categoryModel.getCategoryName(currentLocale_two_letter)), DialogPremiumCategoryUnlocked.PREMIUM_CATEGORY_DIALOG_UNLOCKED_TAG);
        UpdateCategoryRows(categoryModel.getPackageUrl(), -1, CategoriesRecyclerAdapater.UPDATE_TYPE.ADAPTER_BIND);
        ReorderExplore();
        StartCategoryDownload(categoryModel);
    }

    private void StartCategoryDownload(CategoryModel categoryModel) {
        if (!Utils.isOnline(this)) {
            DialogNoInternet dialogNoInternet = DialogNoInternet.newInstance(categoryModel.getPackageUrl());
            dialogNoInternet.setDialogInterface(new DialogNoInternet.DialogInterface() {
                @Override
                public void GoToWifi() {
                    OpenWifiSettings();
                }
            });
            ShowDialog(dialogNoInternet, DialogNoInternet.NO_INTERNET_DIALOG_TAG);
            return;
        }
        // 20 × 1024 × 1024 = 20,971,520 bytes, checked on the volume of the app's files directory.
        if (getFilesDir().getUsableSpace() < MIN_FREE_SPACE_FOR_CATEGORY_BYTES) {
            ShowDialog(DialogNotEnoughStorage.newInstance(categoryModel), DialogNotEnoughStorage.NOT_ENOUGH_STORAGE_DIALOG_TAG);
            return;
        }

        long downloadId = customDownloadManager.StartDownload(categoryModel.getPackageUrl(), categoryModel.getCategoryName(currentLocale_two_letter));
        // -1: CustomDownloadManager could not start it and has sent its failure broadcast
        if (downloadId < 0) return;
        // From here on the category counts as running in IsCategoryDownloadRunning, and
        // DownloadCompleted can find it by this ID.
        categoryModel.setAssignedDMID(downloadId);
        UpdateCategoryRows(categoryModel.getPackageUrl(), 0, CategoriesRecyclerAdapater.UPDATE_TYPE.DOWNLOAD_STARTING);
    }

    /**
     * The category's download is known to the download manager and has not ended.
     */
    private boolean IsCategoryDownloadRunning(CategoryModel categoryModel) {
        long downloadId = categoryModel.getAssignedDMID();
        if (downloadId < 0) return false;
        int status = ReturnDownloadStatus(downloadId);
        // Pending, running and paused count as running. A download the manager no longer has (-1)
        // or that has ended does not.
        return status != -1 && status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED;
    }

    /**
     * The download's status, or -1 when the download manager does not have it.
     */
    private int ReturnDownloadStatus(long downloadId) {
        Cursor cursor = null;
        try {
            cursor = customDownloadManager.getDownloadManager().query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }
        return -1;
    }

    private void CancelCategoryDownload(CategoryModel categoryModel) {
        customDownloadManager.CancelDownload(categoryModel.getAssignedDMID());
        // -1 marks that the category has no download.
        categoryModel.setAssignedDMID(-1);
        UpdateCategoryRows(categoryModel.getPackageUrl(), -1, CategoriesRecyclerAdapater.UPDATE_TYPE.DOWNLOAD_CANCELED);
    }

    /**
     * ACTION_DOWNLOAD_COMPLETE: a finished download is unzipped; one that failed, or that the
     * download manager dropped, is reported. Canceled downloads belong to no category any more.
     */
    private void DownloadCompleted(long downloadId) {
        CategoryModel categoryModel = null;
        for (CategoryModel category : Utils.ReturnFinalHashMapCategories(this).values()) {
            // A missing extra gives -1, which matches no category. A category already unzipping is
            // skipped, so a second complete broadcast for the same download does not start a
            // second unzip. If several categories match, the last one found is used.
            if (downloadId >= 0 && category.getAssignedDMID() == downloadId && !category.isCategoryUnziping()) {
                categoryModel = category;
            }
        }
        if (categoryModel == null) return;

        String localUri = null;
        Cursor cursor = null;
        try {
            cursor = customDownloadManager.getDownloadManager().query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }

        if (localUri == null) {
            CategoryDownloadFailed(categoryModel, downloadId);
        } else {
            UnzipDownloadedCategory(categoryModel, downloadId, Uri.parse(localUri));
        }
    }

    /**
     * The category counts as downloaded but unzipping (its rows block taps) while the zip is
     * unpacked and its ringtones JSON parsed off the main thread.
     */
    private void UnzipDownloadedCategory(final CategoryModel categoryModel, final long downloadId, final Uri zipUri) {
        // The category counts as downloaded from here on, so taps on it reach the "please wait"
        // branch instead of a new download.
        categoryModel.setDownloaded(true);
        categoryModel.setCategoryUnziping(true);
        // Progress 1 is a full bar.
        UpdateCategoryRows(categoryModel.getPackageUrl(), 1, CategoriesRecyclerAdapater.UPDATE_TYPE.DOWNLOAD_FINISHED);

        final Context appContext = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<RingtoneItem> ringtones = null;
                try {
                    InputStream inputStream = appContext.getContentResolver().openInputStream(zipUri);
                    try {
                        // A zip that does not unpack, or any exception on the way, leaves
                        // ringtones null, and the main thread handles that as a failed download.
                        if (ZipManager.UnzipCategory(appContext, categoryModel.getPackageUrl(), inputStream)) {
                            ringtones = RingtonesJsonParser.GetRingtonesFromJson(appContext, categoryModel.getPackageUrl(), RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE);
                        }
                    } finally {
                        inputStream.close();
                    }
                } catch (Exception e) {
                }
                final ArrayList<RingtoneItem> categoryRingtones = ringtones;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Database writes, model changes and row updates happen on the main
                        // thread, in CategoryUnzipped.
                        CategoryUnzipped(categoryModel, downloadId, categoryRingtones);
                    }
                });
            }
        }).start();
    }

    private void CategoryUnzipped(CategoryModel categoryModel, long downloadId, ArrayList<RingtoneItem> ringtones) {
        if (ringtones == null) {
            CategoryDownloadFailed(categoryModel, downloadId);
            return;
        }
        // The category's earlier ringtones are removed before the new ones are stored, so an
        // update replaces them instead of adding duplicates.
        AppClass.getRigtonesDatabase().DeleteRingtonesFromcategory(categoryModel.getCategoryID(), RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE);
        AppClass.getRigtonesDatabase().InsertRingtonesInDatabase(this, ringtones);
        // Only a successful unzip records the version from the JSON.
        categoryModel.setLastIniatedDownloadCategoryVersion(categoryModel.getCategoryVersionFromJson());
        categoryModel.setCategoryUnziping(false);
        categoryModel.setAssignedDMID(-1);
        // the zip is unpacked; removing the download deletes it
        customDownloadManager.CancelDownload(downloadId);

        UpdateCategoryRows(categoryModel.getPackageUrl(), 1, CategoriesRecyclerAdapater.UPDATE_TYPE.UNZIPING_FINISHED);
        ReorderExplore();
        RefreshPopularIfDefaultCategory(categoryModel);
        // While the activity is resumed, the rows show the result; otherwise a notification does.
        if (!ActResumed) {
            DownloadStateNotifs.ShowNotif(this, categoryModel, DownloadStateNotifs.DOWNLOAD_STATE_NOTIF.SUCCSESS);
        }
    }

    private void CategoryDownloadFailed(CategoryModel categoryModel, long downloadId) {
        // a failed update leaves the category as it was, and the next start tries it again
        if (AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(categoryModel.getCategoryID(), RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE).isEmpty()) {
            // With no ringtones stored for it, the category has nothing usable, so the partial
            // folder goes and it counts as not downloaded again.
            DeleteCategoryFolder(categoryModel);
            categoryModel.setDownloaded(false);
        }
        categoryModel.setCategoryUnziping(false);
        categoryModel.setAssignedDMID(-1);
        // The failed download is removed from the download manager together with anything it has
        // written.
        customDownloadManager.CancelDownload(downloadId);

        UpdateCategoryRows(categoryModel.getPackageUrl(), -1, CategoriesRecyclerAdapater.UPDATE_TYPE.DOWNLOAD_CANCELED);
        if (!ActResumed) {
            DownloadStateNotifs.ShowNotif(this, categoryModel, DownloadStateNotifs.DOWNLOAD_STATE_NOTIF.ERROR);
        }
        // The dialog shows in addition to any notification; ShowDialog adds it even after the
        // state has been saved.
        ShowDialog(DialogDownloadFailed.newInstance(categoryModel), DialogDownloadFailed.DOWNLOAD_FAILED_DIALOG_TAG);
    }

    /**
     * Removes the category's files and ringtones; a preview playing one of them stops first.
     */
    private void DeleteCategory(CategoryModel categoryModel) {
        for (RecyclerAbstractItemModel item : AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(categoryModel.getCategoryID(), RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE)) {
            if (mediaPlayerState.isPlayerActive() && ((RingtoneItem) item).getRingtoneID() == mediaPlayerState.getActivesoundRingtone_ID()) {
                stopMediaPlayer();
            }
        }
        DeleteCategoryFolder(categoryModel);
        AppClass.getRigtonesDatabase().DeleteRingtonesFromcategory(categoryModel.getCategoryID(), RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE);
        categoryModel.setDownloaded(false);
        categoryModel.setCategoryUnziping(false);
        categoryModel.setAssignedDMID(-1);

        UpdateCategoryRows(categoryModel.getPackageUrl(), -1, CategoriesRecyclerAdapater.UPDATE_TYPE.DELETING);
        ReorderExplore();
        RefreshPopularIfDefaultCategory(categoryModel);
    }

    private void DeleteCategoryFolder(CategoryModel categoryModel) {
        String folderPath = Utils.ReturnCategoryLocalFolderPath(this, categoryModel.getPackageUrl());
        if (folderPath != null) {
            Utils.DeleteDirectory(new File(folderPath));
        }
    }

    /**
     * The rows of the category in Explore and, for the default category, in Popular.
     */
    private void UpdateCategoryRows(String packageUrl, double progress, CategoriesRecyclerAdapater.UPDATE_TYPE updateType) {
        // The views are looked up on every update, because they may not exist yet; a missing view
        // is skipped.
        ExploreView exploreView = findViewById(R.id.ringtones_explore_view);
        if (exploreView != null) exploreView.UpdatelEmentWithUrl(packageUrl, progress, updateType);
        PopularRingtonesView popularRingtonesView = findViewById(R.id.popular_ringtones_view);
        if (popularRingtonesView != null) popularRingtonesView.UpdatelEmentWithUrl(packageUrl, progress, updateType);
    }

    /**
     * Explore takes the order of the categories' states: locked premium first, then the default
     * category, the downloaded ones and the rest.
     */
    private void ReorderExplore() {
        ExploreView exploreView = findViewById(R.id.ringtones_explore_view);
        if (exploreView != null) exploreView.NotifyAdpterDatasetChanged();
    }

    /**
     * Popular lists the default category's ringtones, and its row while it is not downloaded.
     */
    private void RefreshPopularIfDefaultCategory(CategoryModel categoryModel) {
        PopularRingtonesView popularRingtonesView = findViewById(R.id.popular_ringtones_view);
        if (categoryModel.isDefaultCategory() && popularRingtonesView != null) {
            popularRingtonesView.FillPopularRingtonesView(categoryModel.getCategoryID());
        }
    }

    private void OpenWifiSettings() {
        try {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Download results can come while the activity is stopped; the dialog then shows on return.
     */
    private void ShowDialog(DialogFragment dialogFragment, String tag) {
        if (isFinishing() || isDestroyed()) return;
        getSupportFragmentManager().beginTransaction().add(dialogFragment, tag).commitAllowingStateLoss();
    }

    // Scheduled notifications: the weekly reminders, the premium category notification and its tap

    // set by Utils.ScheduleFridayNotif; NotifReceiverNew clears it before it sets the next week's pair
    private static final String FRIDAY_NOTIF_SCHEDULED_PREFS_KEY = "FRIDAY_NOTIF_SCHEDULED_PREFS_KEY";
    // set by PremiumCategoryNotifReceiver once it has posted the notification
    private static final String PREMIUM_NOTIF_SHOWN_PREFS_KEY = "PREMIUM_NOTIF_SHOWN_PREFS_KEY";
    // written by NotifClickedReceiver on a tap of the premium category notification
    private static final String PREMIUM_CATEGORY_ID_FROM_NOTIF_PREFS_KEY = "PREMIUM_CATEGORY_ID_FROM_NOTIF_PREFS_KEY";
    /**
     * One number serves as both the PendingIntent request code and the notification ID passed to
     * the receiver. The lookup above and the alarm below must use the same value.
     */
    private static final int PREMIUM_CATEGORY_NOTIF_ID = 65456;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day after the categories were stored.
     */
    private static final long PREMIUM_CATEGORY_NOTIF_DELAY_MS = 24L * 60 * 60 * 1000;

    /**
     * The Friday reminder is set on every start (the same next-Friday time; alarms do not outlive
     * a reboot). The Saturday one only while the weekly pair is not running: once it runs,
     * NotifReceiverNew sets both every Friday, and a tap on the Friday reminder cancels that
     * week's Saturday one, which a start must not bring back.
     */
    private void ScheduleWeeklyNotifs() {
        // This is read before ScheduleFridayNotif runs, because that call sets the same flag. If
        // it were read afterwards, the first start would already find it set and would never
        // schedule the Saturday reminder.
        boolean weeklyNotifsScheduled = AppClass.getSharedPreferences().getBoolean(FRIDAY_NOTIF_SCHEDULED_PREFS_KEY, false);
        Utils.ScheduleFridayNotif(this);
        if (!weeklyNotifsScheduled) {
            Utils.ScheduleSaturdayNotif(this);
        }
    }

    /**
     * Once the categories are stored: a notification a day later for the first locked premium
     * category of the Explore list, until PremiumCategoryNotifReceiver has posted one. A pending
     * alarm is kept; its one-shot PendingIntent ends when it fires (or with a reboot).
     */
    private void SchedulePremiumCategoryNotif() {
        if (AppClass.getSharedPreferences().getBoolean(PREMIUM_NOTIF_SHOWN_PREFS_KEY, false)) return;
        Intent intent = new Intent(this, PremiumCategoryNotifReceiver.class);
        // FLAG_NO_CREATE only looks up: it returns null when no matching PendingIntent exists and
        // creates nothing. Extras are not part of the match, so this bare intent still finds the
        // alarm set below, which carries the category extras.
        if (PendingIntent.getBroadcast(this, PREMIUM_CATEGORY_NOTIF_ID, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_NO_CREATE) != null) return;

        CategoryModel premiumCategory = null;
        for (CategoryModel categoryModel : Utils.ReturnFinalHashMapCategories(this).values()) {
            // The earliest locked premium category in the JSON order wins. For example, positions
            // 7, 3 and 5 give the category at 3. On a tie, the category met first in the map's
            // iteration stays.
            if (IsCategoryLockedPremium(categoryModel)
                    && (premiumCategory == null || categoryModel.getJsonPositionInList() < premiumCategory.getJsonPositionInList())) {
                premiumCategory = categoryModel;
            }
        }
        if (premiumCategory == null) return;

        intent.putExtra("PREMIUM_CATEGORY_ID", premiumCategory.getCategoryID());
        intent.putExtra("NOTIF_ID", PREMIUM_CATEGORY_NOTIF_ID);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, PREMIUM_CATEGORY_NOTIF_ID, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts on the wall clock and wakes the device, so a clock change moves the
        // notification with it.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + PREMIUM_CATEGORY_NOTIF_DELAY_MS, pendingIntent);
    }

    /**
     * After a tap on the premium category notification, once the loader is gone: that category's
     * premium dialog, once.
     */
    private void OpenPremiumCategoryFromNotif() {
        if (!AppClass.getSharedPreferences().contains(PREMIUM_CATEGORY_ID_FROM_NOTIF_PREFS_KEY)) return;
        int categoryID = AppClass.getSharedPreferences().getInt(PREMIUM_CATEGORY_ID_FROM_NOTIF_PREFS_KEY, -1);
        // The key is removed before the category is looked up, so the dialog opens at most once
        // per tap. An ID missing from the categories is dropped, not retried on every resume.
        AppClass.getSharedPreferences().edit().remove(PREMIUM_CATEGORY_ID_FROM_NOTIF_PREFS_KEY).apply();
        CategoryModel categoryModel = Utils.ReturnFinalHashMapCategories(this).get(categoryID);
        if (categoryModel != null) PremiumCategoryClicked(categoryModel);
    }

    // LoaderView.loaderInterface

    @Override
    public void LoadInterstitials() {
        // Ads: it loads while the loader runs, for the continue
        if (loaderInterstitial == null) {
            loaderInterstitial = new SetAs_A_B_TestInterstitial(this);
        }
    }

    @Override
    public void InitializeFirstScreen() {
        if (ringtonesFragment != null) ringtonesFragment.InitializeFirstScreen();
        // ExploreView has stored the categories of the latest JSON
        customDownloadManager.CancelAllDownloadsThatAreNotFoundInLastJsonVersion(this);
        // a downloaded category that the JSON serves in a newer version is downloaded again
        for (CategoryModel categoryModel : Utils.ReturnFinalHashMapCategories(this).values()) {
            // A downloaded category whose app version is behind the JSON version is downloaded
            // again, unless its download is already running. For example, version 2 in the app and
            // 3 in the JSON starts a download.
            if (categoryModel.isDownloaded() && categoryModel.getAppCategoryVersion() < categoryModel.getCategoryVersionFromJson() && !IsCategoryDownloadRunning(categoryModel)) {
                StartCategoryDownload(categoryModel);
            }
        }
        if (wallpapersFragment != null) wallpapersFragment.InitializeWallpapersPageAfterLoader();
        SchedulePremiumCategoryNotif();
    }

    @Override
    public void ContinueButtonClicked() {
        // The loader closes first; LoaderClosed then runs AdsAfterLoader and the notification's
        // category.
        loaderView.CloseLoader(true);
        ShowInterstitialAfterLoader();
    }

    @Override
    public void LoaderClosed() {
        AdsAfterLoader();
        OpenPremiumCategoryFromNotif();
    }

    // Ads: the lists' native and house ads, the full-screen house ad after the loader, the bottom
    // ads of the single screens, the app open ad; the force update; the rate prompt's locations

    private HouseAdFullScreenInterstitial houseAdFullScreenInterstitial;
    private SetAs_A_B_TestInterstitial loaderInterstitial = null;
    private BottomAdManager bottomAdManagerSingleRingtone = null;
    private BottomAdManager bottomAdManagerSingleWallpaper = null;
    // once a session, so that after a "no" Back still closes the app
    private boolean ratePromptShownThisSession = false;

    /**
     * The lists draw their ad rows again when a native ad comes or goes and when the house ads
     * change (a click drops the clicked app, the free ringtones slot turns off).
     */
    private void SetupAds() {
        nativeAdsManager.setNativeAdsManagerInterface(new NativeAdsManager.NativeAdsManagerInterface() {
            @Override
            public void nativeAdLoaded(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position) {
                RefreshNativeAdsPositions();
            }

            @Override
            public void nativeAdDestroyed(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position) {
                RefreshNativeAdsPositions();
            }

            @Override
            public void OnNativeOpened() {
                // the click is logged by LogClickForNative
            }
        });
        houseAdsManager.setHouseAdsManagerInterface(new HouseAdsManager.HouseAdsManagerInterface() {
            @Override
            public void loadedStateChanged() {
                RefreshNativeAdsPositions();
            }
        });
        freeRingtonesManager.setFreeRingtonesManagerInterface(new FreeRingtonesManager.FreeRingtonesManagerInterface() {
            @Override
            public void loadedStateChanged() {
                RefreshNativeAdsPositions();
            }
        });
        // the wallpaper lists' ads load when that page is first shown
        nativeAdsManager.LoadNativeAds();

        houseAdFullScreenInterstitial = findViewById(R.id.house_ad_full_screen_interstitial);
        houseAdFullScreenInterstitial.setHouseAdFullScreenInterstitialInterface(new HouseAdFullScreenInterstitial.HouseAdFullScreenInterstitialInterface() {
            @Override
            public void OnHouseAdShown() {
                // no app open ad over it
                AppOpenManagerOnResume.isTimeForAppOpenAd = false;
            }

            @Override
            public void OnHouseAdClosed() {
                AppOpenManagerOnResume.isTimeForAppOpenAd = true;
            }

            @Override
            public HouseAdsManager ReturnHouseAdmanager() {
                return houseAdsManager;
            }
        });

        // dismissing an app open ad calls it without a check
        AppOpenManagerOnResume appOpenManagerOnResume = AppClass.getAppOpenManagerOnResume();
        if (appOpenManagerOnResume != null) {
            appOpenManagerOnResume.setAppOpenAdOnResumeInterface(new AppOpenManagerOnResume.AppOpenAdOnResumeInterface() {
                @Override
                public void AppOpenAdOnResumeShown() {
                    // nothing on the screen waits for the ad
                }
            });
        }
    }

    private void RefreshNativeAdsPositions() {
        if (ringtonesFragment != null) ringtonesFragment.RefreshNativeAdsPositions();
        if (wallpapersFragment != null) wallpapersFragment.RefreshNativeAdsPositions();
    }

    /**
     * At the loader's continue: the interstitial when one has loaded, otherwise the full-screen
     * house ad.
     */
    private void ShowInterstitialAfterLoader() {
        // The loaded state is checked first, because ShowInterstitialIfLoaded alone would show
        // nothing and the house ad would then be skipped too.
        if (loaderInterstitial != null && loaderInterstitial.isIntersttialLoaded()) {
            loaderInterstitial.ShowInterstitialIfLoaded(this);
        } else {
            houseAdFullScreenInterstitial.ReadyAndPlayed();
        }
    }

    /**
     * Once the loader is gone the app open ad may load, and the single screens get their bottom
     * ads.
     */
    private void AdsAfterLoader() {
        AppOpenManagerOnResume appOpenManagerOnResume = AppClass.getAppOpenManagerOnResume();
        if (appOpenManagerOnResume != null) {
            appOpenManagerOnResume.FetchAdAfterLoader();
        }

        final SingleRingtoneView singleRingtoneView = findViewById(R.id.single_ringtone_view);
        if (bottomAdManagerSingleRingtone == null && singleRingtoneView != null) {
            final FrameLayout bottomAdContainer = AddBottomAdContainer(singleRingtoneView.ReturnParrentForBottomNative());
            bottomAdManagerSingleRingtone = new BottomAdManager(this, bottomAdContainer, false);
            bottomAdManagerSingleRingtone.setBottomAdManagerInterface(new BottomAdManager.BottomAdManagerInterface() {
                @Override
                public void nativeAdStateChanged() {
                    // the manager puts the ad in or takes it out right after this call
                    bottomAdContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            singleRingtoneView.setScrollViewMarginBottom(ReturnBottomAdHeight(bottomAdContainer));
                        }
                    });
                }

                @Override
                public void OnNativeOpened() {
                }
            });
            bottomAdManagerSingleRingtone.InitialyLoadAds();
        }

        final SingleWallpaperView singleWallpaperView = findViewById(R.id.single_wallpaper_view);
        if (bottomAdManagerSingleWallpaper == null && singleWallpaperView != null) {
            final FrameLayout bottomAdContainer = AddBottomAdContainer(singleWallpaperView.ReturnParrentForBottomNative());
            bottomAdManagerSingleWallpaper = new BottomAdManager(this, bottomAdContainer, false);
            bottomAdManagerSingleWallpaper.setBottomAdManagerInterface(new BottomAdManager.BottomAdManagerInterface() {
                @Override
                public void nativeAdStateChanged() {
                    // The container is posted to for the same reason as the single-ringtone one:
                    // the ad is put in or taken out after this call returns.
                    bottomAdContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            singleWallpaperView.setScrollViewMarginBottom(ReturnBottomAdHeight(bottomAdContainer));
                        }
                    });
                }

                @Override
                public void OnNativeOpened() {
                }
            });
            bottomAdManagerSingleWallpaper.InitialyLoadAds();
        }
    }

    /**
     * BottomAdManager empties the view it is given before it puts an ad in, so each single screen
     * gets an own container along its bottom.
     */
    private FrameLayout AddBottomAdContainer(ViewGroup parrentForBottomNative) {
        FrameLayout bottomAdContainer = new FrameLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parrentForBottomNative.addView(bottomAdContainer, layoutParams);
        return bottomAdContainer;
    }

    /**
     * The height the ad takes at the bottom of its screen, 0 without one; measured at the
     * screen's width, as the next layout will.
     */
    private int ReturnBottomAdHeight(FrameLayout bottomAdContainer) {
        View parrent = (View) bottomAdContainer.getParent();
        // With no ad in the container, or the container not attached, the margin is 0.
        if (bottomAdContainer.getChildCount() == 0 || parrent == null) {
            return 0;
        }
        // The width is set to exactly the screen's width and the height is left unspecified, so
        // the ad reports its natural height. For example, an ad 250 px tall gives a bottom margin
        // of 250.
        bottomAdContainer.measure(View.MeasureSpec.makeMeasureSpec(parrent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return bottomAdContainer.getMeasuredHeight();
    }

    private void DestroyAds() {
        // a house ad still shown goes with the activity, and with it its hold on the app open ad
        if (houseAdFullScreenInterstitial.isVisible()) {
            AppOpenManagerOnResume.isTimeForAppOpenAd = true;
        }
        nativeAdsManager.onDestroy();
        if (bottomAdManagerSingleRingtone != null) bottomAdManagerSingleRingtone.onDestroy();
        if (bottomAdManagerSingleWallpaper != null) bottomAdManagerSingleWallpaper.onDestroy();
        if (loaderInterstitial != null) loaderInterstitial.onDestroy();
    }

    /**
     * A version the remote config marks as too old may not be used: the dialog offers the store,
     * and closing it closes the app.
     */
    private void ShowForceUpdateIfRequired() {
        // The tag check keeps each resume from adding one more force-update dialog.
        if (remoteConfigHelper.isForceUpdateRequired()
                && getSupportFragmentManager().findFragmentByTag(DialogForceUpdate.FORCE_UPDATE_DIALOG_TAG) == null) {
            ShowDialog(DialogForceUpdate.newInstance(getString(R.string.app_name)), DialogForceUpdate.FORCE_UPDATE_DIALOG_TAG);
        }
    }

    /**
     * The rate prompt at a set-as and at the exit, at most once a session. After the activity has
     * saved its state no dialog can show.
     */
    private boolean ShowRatePromptIfDue(RateHelper.RATE_LOCATION rateLocation) {
        // Once a prompt has shown this session, the later locations return false, so Back closes
        // the app and the set-as interstitial shows.
        if (ratePromptShownThisSession || getSupportFragmentManager().isStateSaved()) {
            return false;
        }
        return rateHelper.RateConditionsUnstandradLocationsFulfilledAndRateFired(rateLocation);
    }

    // Ads logging

    public void LogClickForNative(int positionInList) {
        // For example, a click at list position 3 logs "native_ad_click_3".
        AppClass.LogEventUsingFirebase(this, "native_ad_click_" + positionInList);
    }

    // the second analytics sink beside Firebase
    public void LogEventOnFB(String eventName) {
        YandexMetrica.reportEvent(eventName);
    }
}
