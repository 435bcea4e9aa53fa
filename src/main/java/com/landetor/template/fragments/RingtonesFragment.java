/*
 * Runs the ringtones page as a state machine over ACTIVE_MODE_ENUM. Footer taps, list taps, the
 * header's Back and Settings buttons and calls from MainActivity all lead into SwitchToMode, which
 * stores the new mode, makes one stacked screen visible and updates the header. Each screen
 * reports back through an anonymous interface set in onViewCreated, and requests that leave the
 * page, such as search, downloads, premium categories and more apps, are forwarded to the hosting
 * MainActivity. Back history is one level per kind of jump, held in the modeBefore fields and
 * walked by onBackPressed, and several public entry points ignore calls made before the views
 * exist.
 */
package com.landetor.template.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.landetor.ringtones.custom.views.footerview.FooterView;
import com.landetor.ringtones.custom.views.headerview.HeaderView;
import com.landetor.ringtones.custom.views.headerview.subheaders.volume.VolumeBar;
import com.landetor.ringtones.custom.views.settings.SettingsView;
import com.landetor.ringtones.custom.views.single.SingleRingtoneView;
import com.landetor.ringtones.custom.views.withrecycler.CategoryRingtonesView;
import com.landetor.ringtones.custom.views.withrecycler.ExploreView;
import com.landetor.ringtones.custom.views.withrecycler.FavoritesRingtonesView;
import com.landetor.ringtones.custom.views.withrecycler.PopularRingtonesView;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.MainActivity;
import com.landetor.template.R;

/**
 * Page 0 of the pager: the ringtones page. Its screens are stacked in one container and only the
 * one of the active mode is visible; the header and footer around them follow the mode.
 */
public class RingtonesFragment extends Fragment {

    /**
     * SEARCH_SINGLE_SOUND_MODE shows the same screen as SINGLE_SOUND_MODE but has its own Back
     * target and name field, so opening a search hit does not overwrite where Back goes from a
     * ringtone opened from a list.
     */
    public enum ACTIVE_MODE_ENUM {
        POPULAR_MODE,
        EXPLORE_MODE,
        FAVORITES_MODE,
        CATEGORY_RINGTONES_MODE,
        SINGLE_SOUND_MODE,
        SETTINGS_MODE,
        SEARCH_SINGLE_SOUND_MODE
    }

    /**
     * Starts at Popular and outlives the views: onViewCreated shows whatever mode this field
     * holds, and the footer reads it through ReturnActiveState.
     */
    ACTIVE_MODE_ENUM activeMode = ACTIVE_MODE_ENUM.POPULAR_MODE;

    /**
     * Where Back goes from the single screen, from settings and from a search hit.
     */
    ACTIVE_MODE_ENUM modeBeforeSingle = ACTIVE_MODE_ENUM.POPULAR_MODE;
    ACTIVE_MODE_ENUM modeBeforeSettings = ACTIVE_MODE_ENUM.POPULAR_MODE;
    ACTIVE_MODE_ENUM modeBeforeSearch = ACTIVE_MODE_ENUM.POPULAR_MODE;

    /**
     * Read by the header through its interface; each stays empty until UseRingtone or
     * OpenCategoryClicked sets it.
     */
    String lastUsedRingtoneName = "";
    String lastSearchedRingtoneName = "";
    String lastOpenedCategoryName = "";
    /**
     * Stays -1 until a category is opened; ReturnToList reuses it to reload that same category
     * after the single screen.
     */
    int lastOpenedCategoryID = -1;

    /**
     * InitializeFirstScreen can come before the pager has created this page's views; it then runs
     * when they exist.
     */
    boolean firstScreenPending = false;

    /**
     * All view fields are null until onViewCreated assigns them together, so a non-null one means
     * the page's views have been set up.
     */
    HeaderView headerView;
    FooterView footerView;
    VolumeBar volumeBar;
    PopularRingtonesView popularRingtonesView;
    ExploreView exploreView;
    CategoryRingtonesView categoryRingtonesView;
    FavoritesRingtonesView favoritesRingtonesView;
    SingleRingtoneView singleRingtoneView;
    SettingsView settingsView;

    public RingtonesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_ringtones, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headerView = view.findViewById(R.id.ringtones_header_view);
        footerView = view.findViewById(R.id.ringtones_footer_view);
        volumeBar = view.findViewById(R.id.ringtones_volume_bar);
        popularRingtonesView = view.findViewById(R.id.popular_ringtones_view);
        exploreView = view.findViewById(R.id.ringtones_explore_view);
        categoryRingtonesView = view.findViewById(R.id.category_ringtones_view);
        favoritesRingtonesView = view.findViewById(R.id.favorites_ringtones_view);
        singleRingtoneView = view.findViewById(R.id.single_ringtone_view);
        settingsView = view.findViewById(R.id.ringtones_settings_view);

        headerView.setHeaderInterface(new HeaderView.HeaderInterface() {
            @Override
            public void BackClicked() {
                onBackPressed();
            }

            @Override
            public void SearchClicked() {
                // Search is run by the activity; a hit comes back through
                // setLastActiveModeBeforeSearch and UseRingtone with fromSearch true.
                ReturnMainActivity().SearchClicked();
            }

            @Override
            public void SettingsClicked() {
                OpenSettings();
            }

            @Override
            public String returnLastUsedRingtoneName() {
                return lastUsedRingtoneName;
            }

            @Override
            public String returnLastSearchedRingtoneName() {
                return lastSearchedRingtoneName;
            }

            @Override
            public String returnLastOpenedCategoryName() {
                return lastOpenedCategoryName;
            }

            @Override
            public MainActivity retunMainActivity() {
                return ReturnMainActivity();
            }
        });

        footerView.setFooterViewInterface(new FooterView.FooterViewInterface() {
            @Override
            public ACTIVE_MODE_ENUM ReturnActiveState() {
                return activeMode;
            }

            @Override
            public void PopularClicked() {
                SwitchToMode(ACTIVE_MODE_ENUM.POPULAR_MODE, true);
            }

            @Override
            public void ExploreClicked() {
                SwitchToMode(ACTIVE_MODE_ENUM.EXPLORE_MODE, true);
            }

            @Override
            public void FavoritesClicked() {
                // Refilled before the switch so favourites toggled on other screens appear;
                // Popular is only redrawn, in SwitchToMode.
                favoritesRingtonesView.FillListWithFavorites();
                SwitchToMode(ACTIVE_MODE_ENUM.FAVORITES_MODE, true);
            }

            @Override
            public void MoreAppsClicked() {
                ReturnMainActivity().MoreApps();
            }
        });

        popularRingtonesView.setPopularRingtonesViewInterface(new PopularRingtonesView.PopularRingtonesViewInterface() {
            @Override
            public void UseRingtoneClicked(RingtoneItem ringtoneItem) {
                UseRingtone(ringtoneItem, false);
            }

            @Override
            public MainActivity returnMainActivity() {
                return ReturnMainActivity();
            }

            @Override
            public void DownloadStateWrapperClicked(CategoryModel category) {
                ReturnMainActivity().DownloadStateWrapperClicked(category);
            }

            @Override
            public void PremiumCategoryClicked(CategoryModel category) {
                ReturnMainActivity().PremiumCategoryClicked(category);
            }
        });

        exploreView.setExploreViewInterface(new ExploreView.ExploreViewInterface() {
            @Override
            public void DownloadStateWrapperClicked(CategoryModel categoryModel) {
                ReturnMainActivity().DownloadStateWrapperClicked(categoryModel);
            }

            @Override
            public void DeleteBtnClicked(CategoryModel categoryModel) {
                ReturnMainActivity().DeleteBtnClicked(categoryModel);
            }

            @Override
            public void OpenCategoryClicked(CategoryModel categoryModel) {
                // The ID is stored before the fill so ReturnToList can refill the same category
                // later; the name is taken in the current locale for the header.
                lastOpenedCategoryID = categoryModel.getCategoryID();
                categoryRingtonesView.FillCategoryRingtonesView(lastOpenedCategoryID);
                lastOpenedCategoryName = categoryModel.getCategoryName(MainActivity.currentLocale_two_letter);
                SwitchToMode(ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE, true);
            }

            @Override
            public void PremiumCategoryClicked(CategoryModel categoryModel) {
                ReturnMainActivity().PremiumCategoryClicked(categoryModel);
            }

            @Override
            public MainActivity ReturnMainActivity() {
                return RingtonesFragment.this.ReturnMainActivity();
            }
        });

        categoryRingtonesView.setCategoryRingtonesViewInterface(new CategoryRingtonesView.CategoryRingtonesViewInterface() {
            @Override
            public void UseRingtoneClicked(RingtoneItem ringtoneItem) {
                UseRingtone(ringtoneItem, false);
            }

            @Override
            public MainActivity returnMainActivity() {
                return ReturnMainActivity();
            }
        });

        favoritesRingtonesView.setFavoritesRingtonesViewInterface(new FavoritesRingtonesView.FavopritesRingtonesViewInterface() {
            @Override
            public void UseRingtoneClicked(RingtoneItem ringtoneItem) {
                UseRingtone(ringtoneItem, false);
            }

            @Override
            public MainActivity returnMainActivity() {
                return ReturnMainActivity();
            }
        });

        singleRingtoneView.setSingleRingtoneInterface(new SingleRingtoneView.SingleRingtoneInterface() {
            @Override
            public MainActivity returnMainActivity() {
                return ReturnMainActivity();
            }
        });
        // Paired with the unregister in onDestroyView, so each creation of the view registers the
        // receiver once.
        singleRingtoneView.RegisterLocalBroadcastReceiverForCheckMarkWhenRingtoneIsSet();

        settingsView.SetBrandingBackgroundColor(ContextCompat.getColor(requireContext(), R.color.officialColor));
        // The activity itself serves as the settings callback, so MainActivity has to implement
        // that interface.
        settingsView.setSettingsViewInterface(ReturnMainActivity());

        // Shows the screen of the stored mode, so a recreated view returns to where the user was
        // rather than to the layout's own visibility.
        ShowViewOfMode(activeMode);

        // Runs an InitializeFirstScreen call that arrived too early; the flag is cleared first so
        // the call runs only once.
        if (firstScreenPending) {
            firstScreenPending = false;
            InitializeFirstScreen();
        }
    }

    @Override
    public void onDestroyView() {
        // Guarded because onViewCreated may not have assigned the field.
        if (singleRingtoneView != null) {
            singleRingtoneView.UnRegisterLocalBroadcastReceiverForCheckMarkWhenRingtoneIsSet();
        }
        super.onDestroyView();
    }

    private MainActivity ReturnMainActivity() {
        // getActivity gives null while the fragment is not attached to an activity.
        return (MainActivity) getActivity();
    }

    /**
     * Runs once the loader asks for the first screen: the categories first, because they decide
     * the default category and restore its bundled ringtones, then Popular with that category.
     */
    public void InitializeFirstScreen() {
        // exploreView serves as the sign that onViewCreated has run; otherwise the request is kept
        // in firstScreenPending.
        if (exploreView == null) {
            firstScreenPending = true;
            return;
        }

        exploreView.InitializeExploreViewAfterLoader();

        CategoryModel defaultCategory = exploreView.getDefaultCategory();
        // With no default category, Popular is left unfilled but the header is still set below.
        if (defaultCategory != null) {
            popularRingtonesView.FillPopularRingtonesView(defaultCategory.getCategoryID());
        }

        // Set without animation, for whatever mode is active at that moment.
        headerView.SetHeaderMode(activeMode, false);
    }

    /**
     * Shows the screen of the mode and hides the others, then moves the header to it.
     */
    private void SwitchToMode(ACTIVE_MODE_ENUM nextMode, boolean animate) {
        // The mode is stored before anything is redrawn, so callbacks such as the footer's
        // ReturnActiveState already see the new mode.
        activeMode = nextMode;
        // A favourite may have changed on another screen, so Popular is redrawn whenever it shows.
        if (nextMode == ACTIVE_MODE_ENUM.POPULAR_MODE) popularRingtonesView.NotifyAdpterDatasetChanged();
        ShowViewOfMode(nextMode);
        // animate is false only for search hits; every other caller passes true.
        headerView.SetHeaderMode(nextMode, animate);
    }

    private void ShowViewOfMode(ACTIVE_MODE_ENUM mode) {
        View visibleView;
        // Both single modes share one screen, and POPULAR_MODE is picked up by default.
        switch (mode) {
            case EXPLORE_MODE:
                visibleView = exploreView;
                break;
            case FAVORITES_MODE:
                visibleView = favoritesRingtonesView;
                break;
            case CATEGORY_RINGTONES_MODE:
                visibleView = categoryRingtonesView;
                break;
            case SINGLE_SOUND_MODE:
            case SEARCH_SINGLE_SOUND_MODE:
                visibleView = singleRingtoneView;
                break;
            case SETTINGS_MODE:
                visibleView = settingsView;
                break;
            default:
                visibleView = popularRingtonesView;
                break;
        }

        // Every other screen is hidden before the chosen one is shown, so exactly one of these six
        // is visible; header, footer and volume bar are left as they are.
        View[] modeViews = {popularRingtonesView, exploreView, categoryRingtonesView, favoritesRingtonesView, singleRingtoneView, settingsView};
        for (View modeView : modeViews) {
            if (modeView != visibleView) {
                modeView.setVisibility(View.GONE);
            }
        }
        visibleView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the single-ringtone screen for a row of Popular, a category or Favorites, or for a
     * search hit; Back returns to the screen it was opened from.
     */
    public void UseRingtone(RingtoneItem ringtoneItem, boolean fromSearch) {
        // Only list opens record the origin; for a search hit the origin was already stored in
        // modeBeforeSearch, so e.g. Favorites, then a ringtone, then a search hit keeps
        // modeBeforeSingle at Favorites.
        if (!fromSearch) {
            modeBeforeSingle = activeMode;
        }

        // The ringtone is set and drawn before the switch, so the screen does not appear with the
        // previous ringtone.
        singleRingtoneView.setSelectedRingtoneItem(ringtoneItem);
        singleRingtoneView.UpdateSingleRingtoneView();

        String ringtoneName = ringtoneItem.getRingtoneName(MainActivity.currentLocale_two_letter);
        if (fromSearch) {
            lastSearchedRingtoneName = ringtoneName;
            // A search hit appears without the header animation.
            SwitchToMode(ACTIVE_MODE_ENUM.SEARCH_SINGLE_SOUND_MODE, false);
        } else {
            lastUsedRingtoneName = ringtoneName;
            SwitchToMode(ACTIVE_MODE_ENUM.SINGLE_SOUND_MODE, true);
        }
    }

    /**
     * Remembered before a search hit is opened, so Back from it returns here.
     */
    public void setLastActiveModeBeforeSearch() {
        // Example: Category, then a ringtone, then search: activeMode is SINGLE_SOUND_MODE, so
        // modeBeforeSearch becomes CATEGORY_RINGTONES_MODE.
        if (activeMode == ACTIVE_MODE_ENUM.SINGLE_SOUND_MODE) {
            // The hit replaces the ringtone on the single screen, so Back goes to that one's list.
            modeBeforeSearch = modeBeforeSingle;
        } else if (activeMode != ACTIVE_MODE_ENUM.SEARCH_SINGLE_SOUND_MODE) {
            modeBeforeSearch = activeMode;
        }
    }

    private void OpenSettings() {
        // Without this guard, a second Settings tap would store SETTINGS_MODE as the Back target
        // and Back would stay in settings.
        if (activeMode == ACTIVE_MODE_ENUM.SETTINGS_MODE) {
            return;
        }
        modeBeforeSettings = activeMode;
        SwitchToMode(ACTIVE_MODE_ENUM.SETTINGS_MODE, true);
    }

    /**
     * Goes up one level. Returns false at Popular, the root of the page, where there is no level
     * above.
     */
    public boolean onBackPressed() {
        // Example: Explore, then a category, then a ringtone; Back goes to the reloaded category,
        // then to Explore, then to Popular, and one more Back returns false so the caller handles
        // it.
        switch (activeMode) {
            case SINGLE_SOUND_MODE:
                ReturnToList(modeBeforeSingle);
                return true;
            case SEARCH_SINGLE_SOUND_MODE:
                ReturnToList(modeBeforeSearch);
                return true;
            case SETTINGS_MODE:
                // Going back from settings reloads no list; only Popular is redrawn, if it is the
                // target.
                SwitchToMode(modeBeforeSettings, true);
                return true;
            case CATEGORY_RINGTONES_MODE:
                SwitchToMode(ACTIVE_MODE_ENUM.EXPLORE_MODE, true);
                return true;
            case EXPLORE_MODE:
            case FAVORITES_MODE:
                // Only the footer icons change; the footer does not call back for this.
                footerView.ActivatePopularOptionExternaly();
                SwitchToMode(ACTIVE_MODE_ENUM.POPULAR_MODE, true);
                return true;
            default:
                // Reached only for POPULAR_MODE, the one mode not listed above.
                return false;
        }
    }

    /**
     * A favourite may have been toggled on the single screen, so the list is reloaded before it is
     * shown again (Popular is redrawn by SwitchToMode).
     */
    private void ReturnToList(ACTIVE_MODE_ENUM listMode) {
        // Only Favorites and a category are reloaded here; Explore and Popular are shown as they
        // were.
        if (listMode == ACTIVE_MODE_ENUM.FAVORITES_MODE) {
            favoritesRingtonesView.FillListWithFavorites();
        } else if (listMode == ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE) {
            categoryRingtonesView.FillCategoryRingtonesView(lastOpenedCategoryID);
        }
        SwitchToMode(listMode, true);
    }

    /**
     * The Explore tab is clicked so the footer runs its own tab switching (highlight, badge,
     * analytics) and then calls ExploreClicked.
     */
    public void PerformClickOnExploreBtnInFooter() {
        // Unlike the methods below, footerView is used without a null check, so this must run
        // after onViewCreated.
        footerView.findViewById(R.id.explore_button).performClick();
    }

    public void SetupExploreNotifVisibility() {
        // Ignored until the footer exists.
        if (footerView != null) {
            footerView.SetupExploreNotifVisibility();
        }
    }

    /**
     * Every screen that shows a play/stop state redraws it from MainActivity.mediaPlayerState.
     */
    public void MediaPlayerStateChanged() {
        // One field is checked for all four, since onViewCreated assigns them together.
        if (popularRingtonesView == null) {
            return;
        }
        popularRingtonesView.MediaPlayerStateChanged();
        // Explore and settings are not told; they show no play state here.
        categoryRingtonesView.MediaPlayerStateChanged();
        favoritesRingtonesView.MediaPlayerStateChanged();
        singleRingtoneView.MediaPlayerStateChanged();
    }

    /**
     * The ad rows of the lists are drawn again (an ad loaded or went, a house ad was clicked).
     */
    public void RefreshNativeAdsPositions() {
        if (popularRingtonesView == null) return;
        // Popular, category and Explore are refreshed; the Favorites list is not called here.
        popularRingtonesView.RefreshNativeAdsPositions();
        categoryRingtonesView.RefreshNativeAdsPositions();
        exploreView.RefreshNativeAdsPositions();
    }

    public void AdjustVolumeBarToSystemVolume() {
        // Ignored until onViewCreated has found the volume bar.
        if (volumeBar != null) {
            volumeBar.AdjustProgressBarToSystemVolume(true);
        }
    }
}
