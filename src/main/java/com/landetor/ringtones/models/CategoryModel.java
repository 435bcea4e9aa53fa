/*
 * Describes one downloadable ringtone category shown as a list row. Its fixed data comes from JSON
 * and moves between components through Parcel. writeToParcel and the Parcel constructor handle the
 * same nine values in the same order, with the name map carried as a Gson JSON string. Per-device
 * state lives in SharedPreferences, so it outlives any single object: the downloaded, unzipping
 * and premium-unlocked flags and the download-manager ID are keyed from packageUrl, and the last
 * started version is keyed from categoryID.
 */
package com.landetor.ringtones.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.landetor.template.AppClass;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.helper.utils.Utils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class CategoryModel extends RecyclerAbstractItemModel implements Parcelable {

    /**
     * -1 means no progress reported yet. The value lives only in memory and is not parcelled, so a
     * copy rebuilt from a Parcel starts back at -1.
     */
    double currentDownloadProgres = -1;

    // version which we receive from JSON
    int categoryVersionFromJson = 1;

    private boolean defaultCategory;
    // Category ID
    private int categoryID;
    // Number of Ringtones in category
    private int numOfRingtones;
    // Package url for download
    private String packageUrl;
    // Category custom color
    int categoryColor;
    String categoryIconUrl;
    /**
     * Maps language code to display name. getCategoryName reads it, and it travels through Parcel
     * as JSON.
     */
    private HashMap<String, String> categoryNameHashTable;
    // if it is item in list it has position in array-list
    int jsonPositionInList;


    public CategoryModel() {
        setRecycler_view_type(RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
     * side only shifts every later read. The boolean travels as an int, where any value above zero
     * means true.
     */
    public CategoryModel(Parcel in) {
        defaultCategory = in.readInt() > 0;
        categoryID = in.readInt();
        numOfRingtones = in.readInt();
        packageUrl = in.readString();
        categoryColor = in.readInt();
        categoryIconUrl = in.readString();

        Gson gson = new Gson();
        Type category_name_hash_map_type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        categoryNameHashTable = gson.fromJson(in.readString(), category_name_hash_map_type);

        categoryVersionFromJson = in.readInt();
        jsonPositionInList = in.readInt();

    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public CategoryModel createFromParcel(Parcel in) {
            return new CategoryModel(in);
        }

        @Override
        public CategoryModel[] newArray(int size) {
            return new CategoryModel[size];
        }
    };


    /**
     * Tries the requested language, then "en", then the literal "category". For example, with
     * {"en":"Rock"} a request for "fr" returns "Rock", and an empty map returns "category".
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


    /**
     * The version key is built from the ID, for example ID 12 gives "cat_version12".
     */
    private String returnCategortVersionPrefsKey() {
        return "cat_version" + Integer.toString(categoryID);
    }

    public void setCategoryVersionFromJson(int version) {
        categoryVersionFromJson = version;
    }

    public int getCategoryVersionFromJson() {
        return categoryVersionFromJson;
    }

    public int getJsonPositionInList() {
        return jsonPositionInList;
    }

    public void setJsonPositionInList(int jsonPositionInList) {
        this.jsonPositionInList = jsonPositionInList;
    }


    //if category is downloaded but not unzipind
    public int getAppCategoryVersion() {
        // While the category is not downloaded or is still unzipping, it reports the JSON version.
        // Otherwise it reports the version saved when the download started, falling back to the
        // JSON version if none was saved.
        if (!isDownloaded() || isCategoryUnziping()) {
            return categoryVersionFromJson;
        } else {
            return AppClass.getSharedPreferences().getInt(returnCategortVersionPrefsKey(), categoryVersionFromJson);
        }

    }

    /**
     * Writes under the same key that getAppCategoryVersion reads. Calling it when a download
     * begins makes that version the one reported once the category is downloaded and unzipped.
     */
    public void setLastIniatedDownloadCategoryVersion(int version) {
        AppClass.getSharedPreferences().edit().putInt(returnCategortVersionPrefsKey(), version).apply();
    }


    public String getCategoryIconUrl() {
        return categoryIconUrl;
    }

    public void setCategoryIconUrl(String categoryIconPath) {
        this.categoryIconUrl = categoryIconPath;
    }

    /**
     * Getters and setters
     */

    public int getCategoryColor() {
        return categoryColor;
    }

    public void setCategoryColor(int categoryColor) {
        this.categoryColor = categoryColor;
    }


    public boolean isDefaultCategory() {
        return defaultCategory;
    }

    public void setDefaultCategory(boolean defaultCategory) {
        this.defaultCategory = defaultCategory;
    }

    /**
     * SharedPreferences category info
     */


    public boolean isCategoryUnziping() {

        // Stays false until setCategoryUnziping(true) has been stored under this category's
        // package URL key.
        return AppClass.getSharedPreferences().getBoolean(returnUnzipingStatePrefsKey(), false);
    }

    public void setCategoryUnziping(boolean isUnziping) {
        AppClass.getSharedPreferences().edit().putBoolean(returnUnzipingStatePrefsKey(), isUnziping).apply();
    }

    /**
     * Returns -1 when no ID has been stored.
     */
    public long getAssignedDMID() {
        return AppClass.getSharedPreferences().getLong(returnAssignedIDPrefsKey(), -1);
    }

    public void setAssignedDMID(long assignedDMId) {
        AppClass.getSharedPreferences().edit().putLong(returnAssignedIDPrefsKey(), assignedDMId).apply();
    }

    public double getCurrentDownloadProgres() {
        return currentDownloadProgres;

    }

    public void setCurrentDownloadProgres(double progress) {
        currentDownloadProgres = progress;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public int getNumOfRingtones() {
        return numOfRingtones;
    }

    public void setNumOfRingtones(int numOfRingtones) {
        this.numOfRingtones = numOfRingtones;
    }

    /**
     * True only if the premium map from Utils is non-null and has this category ID as a key; a
     * null map means not premium.
     */
    public boolean isCategoryPremium(Context context) {
        if (Utils.ReturnRingtonePremiumCategoriesHashMap(context) != null) {
            return Utils.ReturnRingtonePremiumCategoriesHashMap(context).containsKey(getCategoryID());
        } else
            return false;

    }

    /**
     * Same lookup as isCategoryPremium, against the no-premium-order map.
     */
    public boolean isCategoryNoPremiumOrder(Context context) {
        if (Utils.ReturnRingtoneNoPremiumOrderCategoriesHashMap(context) != null) {
            return Utils.ReturnRingtoneNoPremiumOrderCategoriesHashMap(context).containsKey(getCategoryID());
        } else
            return false;

    }

    public boolean isPremiumCategoryUnlocked() {

        return (AppClass.getSharedPreferences().getBoolean(returnPremiumUnlockedPrefsKey(), false));
    }

    public void setPremiumCategoryUnlocked(boolean isUnlocked) {
        AppClass.getSharedPreferences().edit().putBoolean(returnPremiumUnlockedPrefsKey(), isUnlocked).apply();
    }

    /**
     * This flag is keyed from packageUrl, not categoryID, and so are the other flag accessors.
     * packageUrl must therefore be set before any of them are used, since it decides which stored
     * flag they read.
     */
    public boolean isDownloaded() {
        return (AppClass.getSharedPreferences().getBoolean(returnDownloadedPrefsKey(), false));
    }

    public void setDownloaded(boolean isDownloaded) {
        AppClass.getSharedPreferences().edit().putBoolean(returnDownloadedPrefsKey(), isDownloaded).apply();
    }


    private String returnPremiumUnlockedPrefsKey() {
        return Utils.GeneratePremiumCategoryUnlockedKeyFromLink(packageUrl);
    }

    private String returnDownloadedPrefsKey() {
        return Utils.GenerateDownloadKeyFromLink(packageUrl);
    }

    private String returnAssignedIDPrefsKey() {
        return Utils.GenerateAssignedKeyFromLink(packageUrl);
    }


    private String returnUnzipingStatePrefsKey() {
        return Utils.GenerateUnzipingStateKeyFromLink(packageUrl);
    }


    /**
     * Writes nine values in the order the Parcel constructor reads them, with the name map as a
     * JSON string. The download progress and the view type are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Gson gson = new Gson();
        String category_name_json = gson.toJson(categoryNameHashTable);


        dest.writeInt(defaultCategory ? 1 : 0);
        dest.writeInt(categoryID);
        dest.writeInt(numOfRingtones);
        dest.writeString(packageUrl);
        dest.writeInt(categoryColor);
        dest.writeString(categoryIconUrl);
        dest.writeString(category_name_json);
        dest.writeInt(categoryVersionFromJson);
        dest.writeInt(jsonPositionInList);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
