/*
 * Builds the list of category models from the categories JSON, preferring the copy
 * GetCategoriesTask saved in default SharedPreferences and falling back to the bundled asset. Each
 * array entry becomes one model holding localized names, ringtone count, color, icon, version,
 * package link, its array index and an ID derived from the link. While parsing, it collects the
 * IDs flagged for reward-video premium or excluded from premium order, then stores each set as a
 * Gson-serialized map in the app preferences. Any parse error discards everything and yields an
 * empty list, and neither set is written.
 */
package com.helper.json.ringtones_parsers.categories;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;
import com.google.gson.Gson;
import com.helper.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoriesJsonParser {

    private static final String LOG_TAG = CategoriesJsonParser.class.getSimpleName();


    private static final String categoriesRoot_JSON_TAG = "categories";

    private static final String numOfRingtones_JSON_TAG = "number_of_ringtones";

    private static final String categoryVersion_JSON_TAG = "category_version";

    private static final String categoryColor_JSON_TAG = "category_color";
    private static final String categoryIcon_JSON_TAG = "category_icon";
    private static final String packageUrl_JSON_TAG = "package_link";
    private static final String categoryName_JSON_TAG = "category_name";
    private static final String defaultCategory_TAG = "deafult_category";
    private static final String categoryPremium_order_JSON_TAG = "premium_order";


    private static final String categoryRewardVideoType_JSON_TAG = "premium_reward_video";


    /**
     * Returns a new list on every call; an empty list means the JSON was missing or some entry
     * failed a required field.
     */
    public static ArrayList<CategoryModel> ParseJson(Context mContext) {

        ArrayList<CategoryModel> categoryModels = new ArrayList<CategoryModel>();
        ArrayList<Integer> premiumRewardVideocategory_IDs = new ArrayList<>();
        ArrayList<Integer> noPremiumOrderCategory_IDs = new ArrayList<>();

        // The asset is read on every call, even when a saved copy exists, because it serves only
        // as the getString default.
        String fallBackStringJson = Utils.loadJSONFromAsset(mContext, "categories_default_json/categories.json");

        // The fallback applies only when the key is absent. A saved string always takes
        // precedence, and if it is not valid JSON the method returns the empty list.
        String categoriesJson = PreferenceManager.getDefaultSharedPreferences(mContext).getString("KEY_SHARED_PREFSSS_CATEGORIES_JSON", fallBackStringJson);


        if (categoriesJson != null) {
            try {
                JSONObject root_obj = new JSONObject(categoriesJson);
                JSONArray categories_Array = root_obj.getJSONArray(categoriesRoot_JSON_TAG);

                JSONObject tempCategoryJsonObject;
                JSONObject categoryNameInAllLgsObject;
                CategoryModel tempCategoryModel;
                for (int i = 0; i < categories_Array.length(); i++) {
                    tempCategoryJsonObject = categories_Array.getJSONObject(i);

                    tempCategoryModel = new CategoryModel();

                    String url = tempCategoryJsonObject.getString(packageUrl_JSON_TAG);
                    // The ID comes from package_link, not from the position, so two entries with
                    // the same link share an ID and collapse into one key in the maps stored
                    // below.
                    tempCategoryModel.setCategoryID(Utils.GenerateCategoryIDFromLink(url));

                    HashMap<String, String> categoryNameHashMap = new HashMap<>();
                    categoryNameInAllLgsObject = tempCategoryJsonObject.getJSONObject(categoryName_JSON_TAG);
                    String tempText;
                    String language;
                    Iterator<String> keys = categoryNameInAllLgsObject.keys();

                    while (keys.hasNext()) {
                        language = keys.next();
                        // A language whose value cannot be read as a string is skipped without
                        // failing the category.
                        try {
                            tempText = categoryNameInAllLgsObject.getString(language);
                            tempText = Utils.RemoveUnwantedSpaces(tempText);
                            categoryNameHashMap.put(language, tempText);
                        } catch (Exception ignored) {

                        }
                    }

                    // The keys deafult_category, number_of_ringtones, category_color,
                    // category_icon and category_version are required, like package_link and
                    // category_name above. A missing key throws, and the outer catch returns an
                    // empty list.
                    tempCategoryModel.setDefaultCategory(tempCategoryJsonObject.getBoolean(defaultCategory_TAG));


                    tempCategoryModel.setCategoryNameHashTable(categoryNameHashMap);


                    tempCategoryModel.setNumOfRingtones(tempCategoryJsonObject.getInt(numOfRingtones_JSON_TAG));

                    String categoryColorString = tempCategoryJsonObject.getString(categoryColor_JSON_TAG);
                    // Color.parseColor throws IllegalArgumentException for a color string it does
                    // not recognise, which also ends the whole parse with an empty list.
                    tempCategoryModel.setCategoryColor(Color.parseColor(categoryColorString));

                    tempCategoryModel.setCategoryIconUrl(tempCategoryJsonObject.getString(categoryIcon_JSON_TAG));

                    tempCategoryModel.setCategoryVersionFromJson(tempCategoryJsonObject.getInt(categoryVersion_JSON_TAG));


                    tempCategoryModel.setPackageUrl(url);


                    // Keeps the entry's index in the JSON array, for example 0 for the first
                    // category, so the original order can be recovered.
                    tempCategoryModel.setJsonPositionInList(i);

                    // premium_reward_video is optional, and only an explicit true marks the
                    // category.
                    if (tempCategoryJsonObject.has(categoryRewardVideoType_JSON_TAG)) {
                        if (tempCategoryJsonObject.getBoolean(categoryRewardVideoType_JSON_TAG)) {
                            premiumRewardVideocategory_IDs.add(tempCategoryModel.getCategoryID());
                        }
                    }

                    // premium_order is also optional but works the other way: only an explicit
                    // false records the ID, and a missing key leaves the category in the premium
                    // order.
                    if (tempCategoryJsonObject.has(categoryPremium_order_JSON_TAG)) {
                        if (!tempCategoryJsonObject.getBoolean(categoryPremium_order_JSON_TAG)) {
                            noPremiumOrderCategory_IDs.add(tempCategoryModel.getCategoryID());
                        }
                    }

                    categoryModels.add(tempCategoryModel);
                }


                // Both sets are written only after every entry has parsed, so a failed parse
                // leaves the previously stored sets untouched.
                MarkCategoriesAsPremiumRewardVideo(premiumRewardVideocategory_IDs);
                MarkCategoriesAsNotPremiumOrder(noPremiumOrderCategory_IDs);

                return categoryModels;
            } catch (Exception jsonException) {
            }
        }

        return new ArrayList<>();
    }


    /**
     * Overwrites the stored set with exactly these IDs, so an empty list stores "{}" and clears
     * earlier marks. For IDs 3 and 7, Gson writes {"3":true,"7":true}, because it serializes map
     * keys as strings.
     */
    private static void MarkCategoriesAsPremiumRewardVideo(ArrayList<Integer> arrIds) {
        HashMap<Integer, Boolean> premiumCategories = new HashMap<>();

        for (int id = 0; id < arrIds.size(); id++) {
            premiumCategories.put(arrIds.get(id), true);
        }

        String premiumCategoriesString = new Gson().toJson(premiumCategories);
        AppClass.getSharedPreferences().edit().putString(Utils.PREMIUM_CATEGORIES_HASH_MAP_PREFS_KEY, premiumCategoriesString).apply();
    }

    /**
     * Uses the same storage scheme as the reward-video set under its own key; the IDs here are
     * those whose premium_order was false.
     */
    private static void MarkCategoriesAsNotPremiumOrder(ArrayList<Integer> arrIds) {
        HashMap<Integer, Boolean> noPremiumOrderCategories = new HashMap<>();

        for (int id = 0; id < arrIds.size(); id++) {
            noPremiumOrderCategories.put(arrIds.get(id), true);
        }

        String noPremiumOrderCategoriesString = new Gson().toJson(noPremiumOrderCategories);
        AppClass.getSharedPreferences().edit().putString(Utils.NO_PREMIUM_ORDER_CATEGORIES_HASH_MAP_PREFS_KEY, noPremiumOrderCategoriesString).apply();
    }
}
