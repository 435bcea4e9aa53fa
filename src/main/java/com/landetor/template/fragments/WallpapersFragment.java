/*
 * Hosts the wallpaper screens stacked between a header and a footer and keeps exactly one of them
 * visible. SetActiveMode is the single switch: it stores the new mode, shows the matching screen
 * and hides the rest, then updates the header. The listeners installed in SetupViews turn header,
 * footer and list clicks into mode changes. Opening a wallpaper, settings or a search hit first
 * records the current mode, so onBackPressed can climb back one level. MainActivity's loader call
 * is held back by a flag until onViewCreated when the views are not yet inflated.
 */
package com.landetor.template.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.helper.json.wallpapers_parsers.GetWallpapersJsonsTask;
import com.landetor.ringtones.custom.views.settings.SettingsView;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.wallpapers.custom.views.footerview.FooterViewWallpapers;
import com.landetor.wallpapers.custom.views.headerview.HeaderViewWallpapers;
import com.landetor.wallpapers.custom.views.single.SingleWallpaperView;
import com.landetor.wallpapers.custom.views.withrecycler.CategoryWallpapersView;
import com.landetor.wallpapers.custom.views.withrecycler.FavoriteWallpapersView;
import com.landetor.wallpapers.custom.views.withrecycler.PopularWallpapersView;
import com.landetor.wallpapers.custom.views.withrecycler.WallpapersExploreView;
import com.landetor.wallpapers.models.WallapersCategoryModel;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;

/**
 * Page 1 of the pager: the wallpapers page. Its screens lie stacked between the header and the
 * footer and the active mode decides which one is shown.
 */
public class WallpapersFragment extends Fragment {

    /**
     * Both SINGLE_WALLPAPER_MODE and SEARCH_SINGLE_WALLPAPER_MODE show the same single wallpaper
     * view. They differ in which remembered mode Back returns to, and in whether
     * lastUsedWallpaperItem is replaced.
     */
    public enum ACTIVE_MODE_WALLPAERS_ENUM {
        POPULAR_MODE,
        EXPLORE_MODE,
        FAVORITES_MODE,
        WALLPAPERS_CATEGORY_MODE,
        SINGLE_WALLPAPER_MODE,
        SETTINGS_MODE,
        SEARCH_SINGLE_WALLPAPER_MODE
    }

    /**
     * Popular is the starting screen and the root for Back. SetupViews applies this value without
     * animation, which also hides every other screen.
     */
    private ACTIVE_MODE_WALLPAERS_ENUM activeMode = ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE;
    // Where Back returns to from the single wallpaper, from settings and from a search hit
    private ACTIVE_MODE_WALLPAERS_ENUM modeBeforeSingleWallpaper = ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE;
    /**
     * SettingsClicked returns before assigning when settings is already open, so this field never
     * holds SETTINGS_MODE and Back can always leave settings.
     */
    private ACTIVE_MODE_WALLPAERS_ENUM modeBeforeSettings = ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE;
    /**
     * Written only by setLastActiveModeBeforeSearch, which skips the assignment while a search hit
     * is showing, so this field never holds SEARCH_SINGLE_WALLPAPER_MODE.
     */
    private ACTIVE_MODE_WALLPAERS_ENUM modeBeforeSearch = ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE;

    /**
     * The header reads these three names through its interface callbacks. Each stays empty until a
     * category, a listed wallpaper or a search hit is opened.
     */
    private String lastOpenedCategoryName = "";
    private String lastUsedWallpaperName = "";
    private String lastSearchedWallpaperName = "";
    // The wallpaper opened from a list, shown again when Back leaves a search hit or settings
    private WallpaperRecyclerModel lastUsedWallpaperItem = null;

    // Set when the loader asks for the page before its views exist
    private boolean initializeWhenViewCreated = false;

    /**
     * Assigned only in onViewCreated and null before that, which is why the public entry points
     * below check for null before using the screens.
     */
    private HeaderViewWallpapers headerViewWallpapers;
    private FooterViewWallpapers footerViewWallpapers;
    private PopularWallpapersView popularWallpapersView;
    private WallpapersExploreView wallpapersExploreView;
    private CategoryWallpapersView categoryWallpapersView;
    private FavoriteWallpapersView favoriteWallpapersView;
    private SingleWallpaperView singleWallpaperView;
    private SettingsView settingsView;

    /**
     * Fragments need a public no-argument constructor so the framework can create them again.
     */
    public WallpapersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_wallpapers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerViewWallpapers = view.findViewById(R.id.header_view_wallpapers);
        footerViewWallpapers = view.findViewById(R.id.footer_view_wallpapers);
        popularWallpapersView = view.findViewById(R.id.popular_wallpapers_view);
        wallpapersExploreView = view.findViewById(R.id.wallpapers_explore_view);
        categoryWallpapersView = view.findViewById(R.id.category_wallpapers_view);
        favoriteWallpapersView = view.findViewById(R.id.favorite_wallpapers_view);
        singleWallpaperView = view.findViewById(R.id.single_wallpaper_view);
        settingsView = view.findViewById(R.id.settings_view_wallpapers);

        // Runs after every findViewById because it calls into each screen. It also runs before the
        // deferred initialization, which needs the listeners and the initial mode in place.
        SetupViews();

        // The flag is cleared before the call so the initialization runs once for this request.
        if (initializeWhenViewCreated) {
            initializeWhenViewCreated = false;
            InitializeWallpapersPageAfterLoader();
        }
    }

    private MainActivity ReturnMainActivity() {
        // The cast assumes the host activity is MainActivity. getActivity returns null while the
        // fragment is not attached.
        return (MainActivity) getActivity();
    }

    /**
     * Gives each custom view a callback object that hands its clicks back to this fragment. Every
     * listener feeds SetActiveMode or OpenSingleWallpaper, so the mode and the Back trail stay in
     * one place.
     */
    private void SetupViews() {
        headerViewWallpapers.setHeaderInterface(new HeaderViewWallpapers.HeaderInterfaceWallpapers() {
            @Override
            public MainActivity retunMainActivity() {
                return ReturnMainActivity();
            }

            @Override
            public String returnLastOpenedCategoryName() {
                return lastOpenedCategoryName;
            }

            @Override
            public String returnLastUsedWallpaperName() {
                return lastUsedWallpaperName;
            }

            @Override
            public String returnLastSearchedWallpaperName() {
                return lastSearchedWallpaperName;
            }

            @Override
            public void BackClicked() {
                onBackPressed();
            }

            @Override
            public void SettingsClicked() {
                if (activeMode == ACTIVE_MODE_WALLPAERS_ENUM.SETTINGS_MODE) return;
                modeBeforeSettings = activeMode;
                SetActiveMode(ACTIVE_MODE_WALLPAERS_ENUM.SETTINGS_MODE, true);
            }

            @Override
            public void SearchClicked() {
                ReturnMainActivity().SearchClicked();
            }
        });

        footerViewWallpapers.setFooterViewInterface(new FooterViewWallpapers.FooterViewInterface() {
            @Override
            public void PopularClicked() {
                // Favourites may have changed while another screen was open, so the Popular
                // adapter rereads them before it is shown.
                RefreshListsFavoriteState();
                SetActiveMode(ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE, true);
            }

            @Override
            public void ExploreClicked() {
                SetActiveMode(ACTIVE_MODE_WALLPAERS_ENUM.EXPLORE_MODE, true);
            }

            @Override
            public void FavoritesClicked() {
                // Refilled on each visit so wallpapers added or removed as favourites elsewhere
                // appear correctly.
                favoriteWallpapersView.FillListWithFavorites();
                SetActiveMode(ACTIVE_MODE_WALLPAERS_ENUM.FAVORITES_MODE, true);
            }

            @Override
            public void MoreAppsClicked() {
                ReturnMainActivity().MoreApps();
            }

            @Override
            public ACTIVE_MODE_WALLPAERS_ENUM ReturnActiveState() {
                return activeMode;
            }
        });

        popularWallpapersView.setPopularWallaperViewInterface(new PopularWallpapersView.PopularWallpapersViewInterface() {
            @Override
            public void UseWallpaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
                OpenSingleWallpaper(wallpaperRecyclerModel);
            }

            @Override
            public MainActivity returnMainActivity() {
                return ReturnMainActivity();
            }
        });

        wallpapersExploreView.setExploreViewInterface(new WallpapersExploreView.ExploreViewInterface() {
            @Override
            public void OpenCategoryClicked(WallapersCategoryModel wallapersCategoryModel) {
                // Stored for the header title. getCategoryName falls back to the "en" entry and
                // then to "category" when the current language has no name.
                lastOpenedCategoryName = wallapersCategoryModel.getCategoryName(MainActivity.currentLocale_two_letter);
                categoryWallpapersView.FillCategoryWallpapersView(wallapersCategoryModel.getCategoryID());
                SetActiveMode(ACTIVE_MODE_WALLPAERS_ENUM.WALLPAPERS_CATEGORY_MODE, true);
            }

            @Override
            public MainActivity ReturnMainActivity() {
                return WallpapersFragment.this.ReturnMainActivity();
            }
        });

        categoryWallpapersView.setCategoryWallpapersViewInterface(new CategoryWallpapersView.CategoryWallpaperViewInterface() {
            @Override
            public void UseWallpaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
                OpenSingleWallpaper(wallpaperRecyclerModel);
            }

            @Override
            public MainActivity returnMainActivity() {
                return ReturnMainActivity();
            }
        });

        favoriteWallpapersView.setFavoritesWallpapersViewInterface(new FavoriteWallpapersView.FavoritesWallpaperViewInterface() {
            @Override
            public void UseWallpaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
                OpenSingleWallpaper(wallpaperRecyclerModel);
            }

            @Override
            public MainActivity returnMainActivity() {
                return ReturnMainActivity();
            }
        });

        singleWallpaperView.setSingleWallpaperInterface(new SingleWallpaperView.SingleWallpaperInterface() {
            @Override
            public MainActivity returnMainActivity() {
                return ReturnMainActivity();
            }
        });

        settingsView.SetBrandingBackgroundColor(ContextCompat.getColor(getContext(), R.color.wallpaper_official_color));
        // The activity itself serves as the settings callback.
        settingsView.setSettingsViewInterface(ReturnMainActivity());

        // The first apply has no animation and hides the five screens that do not match
        // activeMode.
        SetActiveMode(activeMode, false);
    }

    /**
     * Called by MainActivity when the loader asks for the first screen: sets up the wallpaper
     * data (bundled JSON, or what the content server sent last time), fills Explore and Popular,
     * then lets GetWallpapersJsonsTask fetch fresh data for the next start.
     */
    public void InitializeWallpapersPageAfterLoader() {
        // The views are not inflated yet. onViewCreated sees the flag and calls this method again
        // once they exist.
        if (wallpapersExploreView == null) {
            initializeWhenViewCreated = true;
            return;
        }
        wallpapersExploreView.InitializeExploreViewAfterLoader();
        FillPopularWithDefaultCategory();

        // Started after both lists are filled from the data already on hand, so the page is not
        // left waiting for the task.
        new GetWallpapersJsonsTask(getContext()).StartwallapersTaskIfNeded();
    }

    private void FillPopularWithDefaultCategory() {
        WallapersCategoryModel defaultCategory = wallpapersExploreView.getDefaultCategory();
        // With no default category the Popular list stays unfilled.
        if (defaultCategory != null) {
            popularWallpapersView.FillPopularWallpapersView(defaultCategory.getCategoryID());
        }
    }

    public FooterViewWallpapers getFooterViewWallpapers() {
        return footerViewWallpapers;
    }

    /**
     * After a category unlock: the Explore list shows the new category and the footer badge
     * counts it.
     */
    public void RefreshListOfCategoriesExternaly() {
        if (wallpapersExploreView != null) {
            wallpapersExploreView.RefreshListOfCategoriesExternaly();
        }
    }

    public void RefreshNativeAdsPositions() {
        // All the screens are set together in onViewCreated, so a null Popular view means none of
        // the others exist yet either.
        if (popularWallpapersView == null) return;
        popularWallpapersView.RefreshNativeAdsPositions();
        categoryWallpapersView.RefreshNativeAdsPositions();
        wallpapersExploreView.RefreshNativeAdsPositions();
    }

    /**
     * Remembers the mode a search hit returns to on Back. A second search from a search hit keeps
     * the first mode.
     */
    public void setLastActiveModeBeforeSearch() {
        // Example: Popular, search, hit (now in search mode), search again: modeBeforeSearch stays
        // POPULAR_MODE, so one Back from the second hit reaches Popular.
        if (activeMode != ACTIVE_MODE_WALLPAERS_ENUM.SEARCH_SINGLE_WALLPAPER_MODE) {
            modeBeforeSearch = activeMode;
        }
    }

    /**
     * Opens a wallpaper picked in the search as SEARCH_SINGLE_WALLPAPER_MODE.
     */
    public void UseWallpaper(WallpaperRecyclerModel wallpaperRecyclerModel, boolean fromSearch) {
        // A non-search open is treated like a tap in a list, so it records the Back mode and
        // lastUsedWallpaperItem.
        if (!fromSearch) {
            OpenSingleWallpaper(wallpaperRecyclerModel);
            return;
        }
        // lastUsedWallpaperItem is left unchanged here, so returning to SINGLE_WALLPAPER_MODE can
        // redraw the wallpaper that was opened from a list.
        lastSearchedWallpaperName = wallpaperRecyclerModel.getImageName();
        ShowWallpaperInSingleView(wallpaperRecyclerModel);
        SetActiveMode(ACTIVE_MODE_WALLPAERS_ENUM.SEARCH_SINGLE_WALLPAPER_MODE, false);
    }

    private void OpenSingleWallpaper(WallpaperRecyclerModel wallpaperRecyclerModel) {
        // Read before SetActiveMode overwrites activeMode; reversing the order would make Back
        // return to the single view itself.
        modeBeforeSingleWallpaper = activeMode;
        lastUsedWallpaperItem = wallpaperRecyclerModel;
        lastUsedWallpaperName = wallpaperRecyclerModel.getImageName();
        ShowWallpaperInSingleView(wallpaperRecyclerModel);
        SetActiveMode(ACTIVE_MODE_WALLPAERS_ENUM.SINGLE_WALLPAPER_MODE, true);
    }

    private void ShowWallpaperInSingleView(WallpaperRecyclerModel wallpaperRecyclerModel) {
        singleWallpaperView.setSelectedWallpaperItem(wallpaperRecyclerModel);
        singleWallpaperView.UpdateWallpaperSingleViewData();
    }

    public void PerformClickOnExploreBtnInFooter() {
        footerViewWallpapers.ActivateExploreOptionExternaly();
    }

    /**
     * Goes up one level, as the header back icon does. Returns false at the Popular root, where
     * the page has nowhere to go back to.
     */
    public boolean onBackPressed() {
        // Example: Explore, a category, a wallpaper. Back returns to the category, then to
        // Explore, then to Popular, and a fourth Back returns false. POPULAR_MODE falls to the
        // default case.
        switch (activeMode) {
            case SINGLE_WALLPAPER_MODE:
                ReturnToMode(modeBeforeSingleWallpaper);
                return true;
            case SEARCH_SINGLE_WALLPAPER_MODE:
                ReturnToMode(modeBeforeSearch);
                return true;
            case SETTINGS_MODE:
                ReturnToMode(modeBeforeSettings);
                return true;
            case WALLPAPERS_CATEGORY_MODE:
                ReturnToMode(ACTIVE_MODE_WALLPAERS_ENUM.EXPLORE_MODE);
                return true;
            case EXPLORE_MODE:
            case FAVORITES_MODE:
                // The footer was not clicked on this path, so its selected option is moved to
                // Popular by hand to match the screen.
                footerViewWallpapers.ActivatePopularOptionExternaly();
                ReturnToMode(ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE);
                return true;
            default:
                return false;
        }
    }

    /**
     * Refreshes the target screen's data first, then switches to it with animation. Every
     * onBackPressed case that returns true comes through here.
     */
    private void ReturnToMode(ACTIVE_MODE_WALLPAERS_ENUM mode) {
        if (mode == ACTIVE_MODE_WALLPAERS_ENUM.SINGLE_WALLPAPER_MODE && lastUsedWallpaperItem != null) {
            // A search hit may have replaced the wallpaper in the single view
            ShowWallpaperInSingleView(lastUsedWallpaperItem);
        } else if (mode == ACTIVE_MODE_WALLPAERS_ENUM.FAVORITES_MODE) {
            // The wallpaper may have left the favourites while it was open
            favoriteWallpapersView.FillListWithFavorites();
        } else {
            // Every other target gets the Popular and category adapters reread, because a
            // wallpaper's favourite state may have changed in the single view or in Favourites.
            RefreshListsFavoriteState();
        }
        SetActiveMode(mode, true);
    }

    /**
     * The Favourites list holds its own copies of the wallpapers, so the other lists take the
     * favourite state from the database before they are drawn again.
     */
    private void RefreshListsFavoriteState() {
        // Only these two adapters are refreshed; Explore lists categories, not wallpapers.
        popularWallpapersView.getWallpapersAdapter().RefreshFavoriteStateFromDatabase();
        categoryWallpapersView.getWallpapersAdapter().RefreshFavoriteStateFromDatabase();
    }

    /**
     * activeMode is set first so that listeners such as the footer's ReturnActiveState see the new
     * mode. The header is told the mode after the screens change.
     */
    private void SetActiveMode(ACTIVE_MODE_WALLPAERS_ENUM mode, boolean animate) {
        activeMode = mode;
        ShowOnly(ReturnViewForMode(mode));
        headerViewWallpapers.SetHeaderMode(mode, animate);
    }

    /**
     * The default case covers POPULAR_MODE.
     */
    private View ReturnViewForMode(ACTIVE_MODE_WALLPAERS_ENUM mode) {
        switch (mode) {
            case EXPLORE_MODE:
                return wallpapersExploreView;
            case FAVORITES_MODE:
                return favoriteWallpapersView;
            case WALLPAPERS_CATEGORY_MODE:
                return categoryWallpapersView;
            case SINGLE_WALLPAPER_MODE:
            case SEARCH_SINGLE_WALLPAPER_MODE:
                return singleWallpaperView;
            case SETTINGS_MODE:
                return settingsView;
            default:
                return popularWallpapersView;
        }
    }

    private void ShowOnly(View visibleView) {
        // Every screen must be in this array. A screen left out would never be hidden and could
        // stay visible over the others.
        View[] screens = new View[]{popularWallpapersView, wallpapersExploreView, categoryWallpapersView,
                favoriteWallpapersView, singleWallpaperView, settingsView};
        for (View screen : screens) {
            screen.setVisibility(screen == visibleView ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the Explore view gets a destroy call when the view hierarchy goes away.
        if (wallpapersExploreView != null) wallpapersExploreView.onDestroy();
    }
}
