/*
 * Builds the list of wallpaper categories and keeps the database's wallpaper table in step with
 * it. SetupAllDataAndRetunCategories picks one of three sources from two SharedPreferences flags:
 * downloaded JSON files on disk, the bundled asset JSONs, or categories already held by Utils. For
 * the first two sources it parses the category file. RefreshWallpapersDatabaseFromJsonFiles then
 * loads each category's own JSON file, passes it to WallpapersJsonParser and inserts every parsed
 * wallpaper into wallpapers_table. Exceptions are caught and become an empty list or a null string
 * rather than propagating.
 */
package com.helper.json.wallpapers_parsers.categories;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.landetor.template.AppClass;
import com.landetor.wallpapers.models.WallapersCategoryModel;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;
import com.helper.json.wallpapers_parsers.wallpapers.WallpapersJsonParser;
import com.helper.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpapersCategoriesJsonParser {
    private final static String LOG_TAG = WallpapersCategoriesJsonParser.class.getSimpleName();
    private static final String categoriesRoot_JSON_TAG = "categories";

    /**
     * Da li je baza sa wallpaper-ima prazna, ako se setuje na true moramo je azurirati
     * ovaj kljuc ce nam pomoci da odredimo da li da setup-ujemo bazu
     * sa novim default wallpaper-ima ili sa downloadovnim jsonovima
     */
    public static String wallpapers_database_empty_key="wallpapers_database_empty_key";

    /**
     * Kljuc koji govori da li treba da setup-ujemo bazu
     * iz downloadovanih JSON-a
     */
    public static String downloaded_data_wallpapers_valid_key="downloaded_data_wallpapers_valid_key";

    /**
     * Keys read from each object in the categories array; if any one is missing or has the wrong
     * type, ParseWallpapersCategoriesJson throws and returns an empty list.
     */
    private final static String categoryColor_JSON_TAG = "category_color";
    private final static String categoryName_JSON_TAG = "category_name";
    private final static String categoryIcon_JSON_TAG = "category_icon";
    private final static String numOfWallpapers_JSON_TAG = "number_of_wallpapers";
    private final static String defaultCategory_TAG = "deafult_category";
    private final static String locked_for_days_TAG = "locked_for_days";
    private final static String categoryVersion_JSON_TAG = "category_version";
    private final static String category_unique_id_TAG = "unique_id";

    /**
     * Returns the categories for display and, when data must be reloaded, rebuilds the wallpaper
     * table as a side effect. The download flag is checked before the empty-database flag, so
     * downloaded JSONs win over the asset defaults even when the database is still marked empty.
     */
    public static  ArrayList<WallapersCategoryModel> SetupAllDataAndRetunCategories(Context context) {
        ArrayList<WallapersCategoryModel> returnList=new ArrayList<>();

        SharedPreferences spCategory = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // The download flag defaults to false, so this branch runs only after something has
            // stored true under it.
            if (spCategory.getBoolean(downloaded_data_wallpapers_valid_key, false)) {

                String jsonKateogireString = "";

                // The category file name is fixed; the whole file is memory-mapped and decoded
                // with the platform default charset.
                String finalPath = Utils.ReturnWallpaperJsonFilesDirectoryFinalPath(context) + File.separator + "wallpapers_categories.json";
                File file = new File(finalPath);
                FileInputStream stream = new FileInputStream(file);
                FileChannel fc = stream.getChannel();
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                jsonKateogireString = Charset.defaultCharset().decode(bb).toString();
                stream.close();

                returnList= ParseWallpapersCategoriesJson(jsonKateogireString);

                // Passing false makes the refresh read each category's wallpaper JSON from this
                // same download directory instead of from assets.
                RefreshWallpapersDatabaseFromJsonFiles(context,returnList,false);

                 // The flag is cleared only after parsing and refresh finish without throwing. If
                 // either throws, the catch returns an empty list and the flag stays true, so the
                 // next call tries the download again.
                 spCategory.edit().putBoolean(downloaded_data_wallpapers_valid_key, false).apply();
            }
            // POSTAVLJAMO DEFAULT BAZU IZ ASSETS FOLDERA
            else if (spCategory.getBoolean (wallpapers_database_empty_key,true)) {

               String jsonKategorijeWallpapera= Utils.loadJSONFromAsset(context,"wallpapers_jsons/wallpapers_categories.json");
               returnList= ParseWallpapersCategoriesJson(jsonKategorijeWallpapera);
               RefreshWallpapersDatabaseFromJsonFiles(context,returnList,true);

            }
             else {

               // The database is not rebuilt here. Categories come from the map Utils builds and
               // are added in HashMap key iteration order, which is not guaranteed to follow the
               // keys' numeric order.
               HashMap<Integer, WallapersCategoryModel> finalni_hash_mapa_sa_kategorijama=Utils.ReturnFinalHashMapWallapersCategories(context);

                WallapersCategoryModel model;
                for (int i : finalni_hash_mapa_sa_kategorijama.keySet()) {
                    model = finalni_hash_mapa_sa_kategorijama.get(i);

                    returnList.add(model);
                }
            }
        }catch (Exception e) {
            // Any exception, such as a missing file or bad JSON, gives an empty list instead of
            // partial results.
            return new ArrayList<>();
        }
        return returnList;
    }

    /**
     * Loads one category's wallpaper JSON using the name from getCategroyWallpapersJsonFileName.
     * It reads from assets under wallpapers_jsons when the flag is true and from the download
     * directory otherwise. Any failure returns null, and the refresh loop uses that null to skip
     * the category.
     */
    private static String ReturnJsonStringWallappersFromCategory(Context context, WallapersCategoryModel model,boolean IzPrvobitnihAssets) {
        String returnString=null;
        try {
            if (IzPrvobitnihAssets) {
                returnString=Utils.loadJSONFromAsset(context,"wallpapers_jsons/"+model.getCategroyWallpapersJsonFileName());
            }
            else {
                String FinalPathToJson= Utils.ReturnWallpaperJsonFilesDirectoryFinalPath(context)+ File.separator+model.getCategroyWallpapersJsonFileName();
                File file = new File(FinalPathToJson);
                FileInputStream stream = new FileInputStream(file);
                FileChannel fc = stream.getChannel();
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                returnString = Charset.defaultCharset().decode(bb).toString();
                stream.close();
            }
        } catch (Exception e) {

        }
        return returnString;
    }

    /**
     * Ova metoda servise za dropovanje ekvislanim wallpaper-ima iz baze podataka i ponovi set-up od
     * samog pocetka stavlajuci najnovije wallpaper-e u bazu
     */
    private static void RefreshWallpapersDatabaseFromJsonFiles(Context context, ArrayList<WallapersCategoryModel> categoryModels, boolean IzPrvobitnihAssets) {
        // Clearing runs before beginTransaction, so only the inserts below are grouped in the
        // transaction.
        AppClass.getWallapersDatabase().RemoveAllWallpapersFromDatabase();
        // One transaction around all inserts commits them together instead of once per row.
        AppClass.getWallapersDatabase().vratiPokazivacNaBazu().beginTransaction();

        WallpaperRecyclerModel wallpaperModel;
        String WallpapersFullJson;
        ContentValues contentValues;
        for (WallapersCategoryModel model: categoryModels) {
            WallpapersFullJson = ReturnJsonStringWallappersFromCategory(context,model,IzPrvobitnihAssets);
            if (WallpapersFullJson == null) {
                continue;
            }
            // The category's ID is passed through, so each parsed wallpaper carries it into
            // WALLPAPER_CATEGORY_ID.
            ArrayList<WallpaperRecyclerModel> wallpaperList= WallpapersJsonParser.ParseWallpapersFromJson(model.getCategoryID(), WallpapersFullJson);
            for (WallpaperRecyclerModel wallpaper: wallpaperList) {
                 contentValues = new ContentValues();
                 contentValues.put("WALLPAPER_CATEGORY_ID",wallpaper.getCategoryID());
                 contentValues.put("WALLPAPER_STRING_UNIQUE_ID",wallpaper.getWallpaper_ID());
                 contentValues.put("WALLPAPER_IMAGE_NAME",wallpaper.getImageName());
                 contentValues.put("WALLPAPER_AUTHOR_NAME",wallpaper.getImageAuthor());
                 contentValues.put("WALLPAPER_AUTHOR_LINK",wallpaper.getImageAuthorLink());
                 contentValues.put("WALLPAPER_LICENCE_NAME",wallpaper.getLicenceName());
                 contentValues.put("WALLPAPER_LICENCE_LINK",wallpaper.getImageLicenceLink());
                 contentValues.put("WALLPAPER_IMAGE_LOW_RESOLUTION",wallpaper.getImageLowResolutionLink());
                 contentValues.put("WALLPAPER_IMAGE_HIGH_RESOLUTION",wallpaper.getImageHighResolutionLink());
                 // This is the wallpaper's index within its category file, so rows keep the order
                 // in which the JSON lists them.
                 contentValues.put("WALLPAPER_JSON_POSITION_IN_LIST",wallpaper.getWallpaperJsonPositionInList());
                 contentValues.put("WALLPAPER_FAVORITE",wallpaper.isFavorite());

                 AppClass.getWallapersDatabase().vratiPokazivacNaBazu().insert("wallpapers_table",null,contentValues);
            }
        }
        // Without setTransactionSuccessful, endTransaction would roll back every insert.
        AppClass.getWallapersDatabase().vratiPokazivacNaBazu().setTransactionSuccessful();
        AppClass.getWallapersDatabase().vratiPokazivacNaBazu().endTransaction();
    }

    /**
     * Parses JSON shaped as an object whose "categories" array holds one object per category. Null
     * input yields an empty list. A missing or mistyped required field in any entry throws, and
     * the catch then discards every category, not just the bad one.
     */
    private static ArrayList<WallapersCategoryModel> ParseWallpapersCategoriesJson(String kategorijeJson) {
        ArrayList<WallapersCategoryModel> returnlist=new ArrayList<>();
       if (kategorijeJson==null) {
           return returnlist;
       }
        try {
            JSONObject jsonObject= new JSONObject(kategorijeJson);
            JSONArray categories=jsonObject.getJSONArray(categoriesRoot_JSON_TAG);

            WallapersCategoryModel model;
            JSONObject currentObject;
            for (int i=0;i<categories.length();i++) {
                currentObject= categories.getJSONObject(i);

                model=new WallapersCategoryModel();
                String category_unique_ID=currentObject.getString(category_unique_id_TAG);
                model.setCategoryID(category_unique_ID);

                boolean default_categroy=currentObject.getBoolean(defaultCategory_TAG);
                model.setDefaultCategory(default_categroy);

                int lockedForDays=currentObject.getInt(locked_for_days_TAG);
                model.setLockedForDays(lockedForDays);

                int numOfWallapers=currentObject.getInt(numOfWallpapers_JSON_TAG);
                model.setNumOfWallapers(numOfWallapers);

                // Names are keyed by language code; for example, {"en":"Nature","de":"Natur"}
                // gives two entries. An entry whose read or space cleanup throws is skipped on its
                // own without failing the category.
                HashMap<String,String> categoryNameHashTable=new HashMap<>();
                String localizedCategoryName;
                JSONObject categoryName= currentObject.getJSONObject(categoryName_JSON_TAG);
                Iterator<String> keys=categoryName.keys();
                String countryLangCode;

                while (keys.hasNext()) {
                    countryLangCode=keys.next();
                    try {
                         localizedCategoryName=categoryName.getString(countryLangCode);

                         localizedCategoryName= Utils.RemoveUnwantedSpaces(localizedCategoryName);

                        categoryNameHashTable.put(countryLangCode,localizedCategoryName);
                    } catch (Exception e) {
                    }
                }
                model.setCategoryNameHashTable(categoryNameHashTable);

                String category_color=currentObject.getString(categoryColor_JSON_TAG);
                // Color.parseColor accepts forms such as "#RRGGBB" ("#FF0000" is opaque red) and
                // throws on anything it cannot parse, which empties the whole list.
                int finalColor= Color.parseColor(category_color);
                model.setCategoryColor(finalColor);

                String category_icon_url= currentObject.getString(categoryIcon_JSON_TAG);
                model.setCategoryIconUrl(category_icon_url);

                int categoryVersionFromJson = currentObject.getInt(categoryVersion_JSON_TAG);
                model.setCategoryVersionFromJson(categoryVersionFromJson);

                // The index in the JSON array keeps the order in which the file lists the
                // categories.
                model.setJsonPositionInList(i);
                returnlist.add(model);
            }

        } catch (Exception e){
            return new ArrayList<>();
        }
        return returnlist;
    }

}
