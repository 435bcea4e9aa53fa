package com.landetor.wallpapers.models;

import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.template.AppClass;

import java.util.HashMap;

/**
 * Wallpaper category entry for a recycler list. The model is stored as JSON and read back as fresh
 * copies, so the unlocked and seen states live in shared preferences keyed by category ID.
 */
public class WallapersCategoryModel extends RecyclerAbstractItemModel {

    /**
     * 24 * 60 * 60 * 1000 = 86400000. The L suffix makes arithmetic with this constant run in
     * long.
     */
    private static final long ONE_DAY_IN_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Time the lock countdown of every category starts from, saved the first time it is needed.
     */
    private static final String LOCK_REFERENCE_TIME_PREFS_KEY = "wallpaper_categories_lock_reference_time";

    // Unique id as received from JSON; the int category ID is derived from it
    private String categoryUniqueID;
    // Category ID
    private int categoryID;
    /**
     * The Popular screen is filled from whichever category the Explore view returns as its
     * default.
     */
    private boolean defaultCategory;
    // Days after the first launch before the category unlocks, 0 means unlocked from the start
    private int lockedForDays;
    // Number of Wallpapers in category
    private int numOfWallapers;
    // Category custom color
    private int categoryColor;
    private String categoryIconUrl;
    /**
     * Keyed by language code, such as "en", and read by getCategoryName.
     */
    private HashMap<String, String> categoryNameHashTable;
    // version which we receive from JSON
    private int categoryVersionFromJson = 1;
    // if it is item in list it has position in array-list
    private int jsonPositionInList;

    public WallapersCategoryModel() {
        setRecycler_view_type(RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE);
    }

    public int getCategoryID() {
        return categoryID;
    }

    /**
     * Example: the unique id "nature" gives the ID "nature".hashCode(), the same on every launch.
     */
    public void setCategoryID(String categoryUniqueID) {
        this.categoryUniqueID = categoryUniqueID;
        // String.hashCode is fixed by the Java spec, so the ID and its preference keys survive
        // restarts. It may be negative, and a null id throws here.
        this.categoryID = categoryUniqueID.hashCode();
    }

    /**
     * Example: the unique id "nature" reads its wallpapers from "nature.json".
     */
    public String getCategroyWallpapersJsonFileName() {
        // Called before setCategoryID, this gives "null.json".
        return categoryUniqueID + ".json";
    }

    public boolean isDefaultCategory() {
        return defaultCategory;
    }

    public void setDefaultCategory(boolean defaultCategory) {
        this.defaultCategory = defaultCategory;
    }

    public int getLockedForDays() {
        return lockedForDays;
    }

    public void setLockedForDays(int lockedForDays) {
        this.lockedForDays = lockedForDays;
    }

    public int getNumOfWallapers() {
        return numOfWallapers;
    }

    public void setNumOfWallapers(int numOfWallapers) {
        this.numOfWallapers = numOfWallapers;
    }

    /**
     * Fallback order: requested language, then "en", then the literal "category". The name map
     * must be set first or this throws.
     */
    public String getCategoryName(String languageCode) {
        if (categoryNameHashTable.containsKey(languageCode)) {
            return categoryNameHashTable.get(languageCode);
        }

        if (categoryNameHashTable.containsKey("en")) {
            return categoryNameHashTable.get("en");
        }
        return "category";
    }

    public void setCategoryNameHashTable(HashMap<String, String> nameHashTable) {
        categoryNameHashTable = nameHashTable;
    }

    public int getCategoryColor() {
        return categoryColor;
    }

    public void setCategoryColor(int categoryColor) {
        this.categoryColor = categoryColor;
    }

    public String getCategoryIconUrl() {
        return categoryIconUrl;
    }

    public void setCategoryIconUrl(String categoryIconUrl) {
        this.categoryIconUrl = categoryIconUrl;
    }

    public void setCategoryVersionFromJson(int version) {
        categoryVersionFromJson = version;
    }

    public int getJsonPositionInList() {
        return jsonPositionInList;
    }

    public void setJsonPositionInList(int jsonPositionInList) {
        this.jsonPositionInList = jsonPositionInList;
    }

    /**
     * SharedPreferences category info
     */

    /**
     * Unlocked when it was never locked, when it was marked unlocked, or when its lock time ran
     * out.
     */
    public boolean isCategoryUnlocked() {
        // Returns before the reference time is read, so only a locked category starts the shared
        // countdown.
        if (lockedForDays <= 0) {
            return true;
        }
        // A manual unlock wins even when days remain.
        if (AppClass.getSharedPreferences().getBoolean(returnUnlockedPrefsKey(), false)) {
            return true;
        }
        return ReturnRemainingTimeUntilUnlock() <= 0;
    }

    public void SetCategoryUnlocked() {
        AppClass.getSharedPreferences().edit().putBoolean(returnUnlockedPrefsKey(), true).apply();
    }

    /**
     * Milliseconds left until the category unlocks, counted from the saved reference time; 0 or
     * less means the time has run out. Example: locked for 2 days with the reference 1 day ago
     * leaves 86400000.
     */
    public long ReturnRemainingTimeUntilUnlock() {
        // lockedForDays is widened to long before multiplying. For example, 30 days gives
        // 2592000000, which is past the int range.
        long unlockTime = ReturnLockReferenceTime() + lockedForDays * ONE_DAY_IN_MILLIS;
        return unlockTime - System.currentTimeMillis();
    }

    public boolean isCategoryAlreadySeen() {
        return AppClass.getSharedPreferences().getBoolean(returnAlreadySeenPrefsKey(), false);
    }

    public void SetCategoryAlreadySeen() {
        AppClass.getSharedPreferences().edit().putBoolean(returnAlreadySeenPrefsKey(), true).apply();
    }

    /**
     * The first call saves the current time, so every category counts its lock from the same
     * moment.
     */
    private static long ReturnLockReferenceTime() {
        // apply updates the in-memory preferences at once, so the read below already sees this
        // value.
        if (!AppClass.getSharedPreferences().contains(LOCK_REFERENCE_TIME_PREFS_KEY)) {
            AppClass.getSharedPreferences().edit().putLong(LOCK_REFERENCE_TIME_PREFS_KEY, System.currentTimeMillis()).apply();
        }
        return AppClass.getSharedPreferences().getLong(LOCK_REFERENCE_TIME_PREFS_KEY, System.currentTimeMillis());
    }

    /**
     * Example: category 12 gives the key "wallpaper_cat_unlocked12".
     */
    private String returnUnlockedPrefsKey() {
        // A negative ID keeps its sign, so -5 gives "wallpaper_cat_unlocked-5".
        return "wallpaper_cat_unlocked" + Integer.toString(categoryID);
    }

    private String returnAlreadySeenPrefsKey() {
        return "wallpaper_cat_seen" + Integer.toString(categoryID);
    }
}
