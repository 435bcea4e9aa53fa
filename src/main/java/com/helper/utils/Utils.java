package com.helper.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.helper.json.ringtones_parsers.ringtones.RingtonesJsonParser;
import com.helper.notifs.scheduled.NotifReceiverNew;
import com.helper.widget.CustomWidgetProvider;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.landetor.wallpapers.models.WallapersCategoryModel;
import com.yandex.metrica.YandexMetrica;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Static helpers shared by the parsers, views, receivers and ad code. All stored state lives in
 * the default shared preferences (the same file AppClass.getSharedPreferences() returns).
 */
public class Utils {

    /**
     * Preference keys of the Gson maps keyed by category ID.
     */
    public static String CATEGORIES_HASM_MAP_PREFS_KEY = "CATEGORIES_HASH_MAP_PREFS_KEY";
    public static String WALLPAERS_CATEGORIES_HASM_MAP_PREFS_KEY = "WALLPAPERS_CATEGORIES_HASH_MAP_PREFS_KEY";
    public static String PREMIUM_CATEGORIES_HASH_MAP_PREFS_KEY = "PREMIUM_CATEGORIES_HASH_MAP_PREFS_KEY";
    public static String NO_PREMIUM_ORDER_CATEGORIES_HASH_MAP_PREFS_KEY = "NO_PREMIUM_ORDER_CATEGORIES_HASH_MAP_PREFS_KEY";

    /**
     * Screen width in pixels, used by the parsers to pick thumbnail sizes. Filled from the system
     * display metrics when the class loads, so it is never 0 before a parser runs.
     */
    public static int screenWidth;

    /**
     * Number of ringtone categories, set by ExploreView and shown as the Explore badge.
     */
    public static int numOfCategories = 0;

    /**
     * The lower-cased constant name becomes the event suffix, so SHOWN logs "_shown"; renaming a
     * constant renames the logged event.
     */
    public enum PREMIUM_DIALOG_EVENT_TYPE {
        SHOWN,
        READY
    }

    static {
        try {
            // Resources.getSystem() needs no Context, so this works even when the class loads
            // before any activity exists; 1080 is used only if the call throws.
            screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            screenWidth = 1080;
        }
    }

    private static final String NUM_OF_DEFAULT_RINGTONES_PREFS_KEY = "NUM_OF_DEFAULT_RINGTONES_PREFS_KEY";
    private static final String FRIDAY_NOTIF_SCHEDULED_PREFS_KEY = "FRIDAY_NOTIF_SCHEDULED_PREFS_KEY";
    private static final String TOTAL_AD_REVENUE_MICROS_PREFS_KEY = "TOTAL_AD_REVENUE_MICROS_PREFS_KEY";
    /**
     * Number of ringtones currently in favorites; the add side (MainActivity.LogAddToFavs) must
     * use the same key.
     */
    private static final String FAVORITES_COUNT_PREFS_KEY = "FAVORITES_COUNT_PREFS_KEY";

    /**
     * Each key is the prefix followed by the category's package link, so every category has its
     * own entries; changing a prefix orphans the values stored under the old keys.
     */
    private static final String DOWNLOADED_KEY_PREFIX = "CATEGORY_DOWNLOADED_";
    private static final String UNZIPPING_KEY_PREFIX = "CATEGORY_UNZIPPING_";
    private static final String ASSIGNED_DMID_KEY_PREFIX = "CATEGORY_ASSIGNED_DMID_";
    private static final String PREMIUM_UNLOCKED_KEY_PREFIX = "CATEGORY_PREMIUM_UNLOCKED_";

    /**
     * Ids of the scheduled reminders handled by NotifReceiverNew.
     */
    public static final int FRIDAY_NOTIF_ID = 65234;
    /**
     * These ids are also the PendingIntent request codes, so they must stay distinct; with equal
     * codes, scheduling one reminder would replace the other.
     */
    public static final int SATURDAY_NOTIF_ID = 65345;
    /**
     * Local hour at which the weekly reminders fire.
     */
    private static final int WEEKLY_NOTIF_HOUR = 18;

    /**
     * These names are part of stored file paths; renaming them leaves earlier downloads and
     * unzipped files where no lookup finds them.
     */
    private static final String RINGTONE_CATEGORIES_FOLDER = "ringtone_categories";
    private static final String CATEGORY_FOLDER_PREFIX = "category_";
    private static final String WALLPAPERS_JSONS_FOLDER = "wallpapers_jsons";
    private static final String WALLPAPERS_JSONS_ZIP_FOLDER = "wallpapers_jsons_zip";

    /**
     * Replaced with String.replace, which matches literally, so the braces need no escaping.
     */
    private static final String CATEGORY_NAME_PLACEHOLDER = "{{CATEGORY_NAME}}";
    private static final String APP_NAME_PLACEHOLDER = "{{APP_NAME}}";

    /**
     * Revenue milestones, in micros of the ad currency, each logged once when the user's total
     * first reaches it.
     */
    private static final long[] REVENUE_MILESTONES_MICROS = {10000L, 50000L, 100000L, 500000L, 1000000L};

    /**
     * Keeps built event names short: "premium_notif_" plus 12 characters plus "_opened" is at most
     * 33 characters.
     */
    private static final int MAX_SHORT_CATEGORY_NAME_LENGTH = 12;

    /**
     * Read from resources on first use and then kept for the life of the process.
     */
    private static int[] ringtoneColorsPalette;


    /**
     * Category maps
     */

    /**
     * Fresh copies of the categories stored by ExploreView; an empty map when nothing (or nothing
     * readable) is stored, never null.
     */
    public static HashMap<Integer, CategoryModel> ReturnFinalHashMapCategories(Context context) {
        HashMap<Integer, CategoryModel> hashMap = ReadIntegerKeyedMap(CATEGORIES_HASM_MAP_PREFS_KEY, new TypeToken<HashMap<Integer, CategoryModel>>() {
        }.getType());
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        return hashMap;
    }

    /**
     * Fresh copies of the wallpaper categories stored by WallpapersExploreView; an empty map when
     * nothing is stored, never null.
     */
    public static HashMap<Integer, WallapersCategoryModel> ReturnFinalHashMapWallapersCategories(Context context) {
        HashMap<Integer, WallapersCategoryModel> hashMap = ReadIntegerKeyedMap(WALLPAERS_CATEGORIES_HASM_MAP_PREFS_KEY, new TypeToken<HashMap<Integer, WallapersCategoryModel>>() {
        }.getType());
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        return hashMap;
    }

    /**
     * Returns null when the parser has not stored the map yet; the caller then treats every
     * category as not premium.
     */
    public static HashMap<Integer, Boolean> ReturnRingtonePremiumCategoriesHashMap(Context context) {
        return ReadIntegerKeyedMap(PREMIUM_CATEGORIES_HASH_MAP_PREFS_KEY, new TypeToken<HashMap<Integer, Boolean>>() {
        }.getType());
    }

    /**
     * Null when nothing is stored or the JSON cannot be parsed, like the premium map.
     */
    public static HashMap<Integer, Boolean> ReturnRingtoneNoPremiumOrderCategoriesHashMap(Context context) {
        return ReadIntegerKeyedMap(NO_PREMIUM_ORDER_CATEGORIES_HASH_MAP_PREFS_KEY, new TypeToken<HashMap<Integer, Boolean>>() {
        }.getType());
    }

    /**
     * Gson writes the Integer keys as strings; reading with the typed map type turns them back
     * into Integers. Missing or unparsable data gives null.
     */
    private static <T> T ReadIntegerKeyedMap(String prefsKey, Type type) {
        try {
            String json = AppClass.getSharedPreferences().getString(prefsKey, null);
            if (json == null || json.length() == 0) {
                return null;
            }
            // Every call parses the JSON anew, so callers get their own objects and edits to them
            // are never written back.
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            // Malformed JSON, or JSON of another shape, ends here and gives null instead of an
            // exception.
            return null;
        }
    }

    /**
     * The category whose package URL equals url, or null.
     */
    public static CategoryModel ReturnCategoryModelFromUrl(Context context, String url) {
        if (url == null) {
            return null;
        }
        try {
            HashMap<Integer, CategoryModel> hashMap = ReturnFinalHashMapCategories(context);
            // Fast path by the ID derived from the URL. The URL is still compared because
            // different links can share an ID, and the scan below finds entries stored under
            // another key.
            CategoryModel categoryModel = hashMap.get(GenerateCategoryIDFromLink(url));
            if (categoryModel != null && url.equals(categoryModel.getPackageUrl())) {
                return categoryModel;
            }
            for (CategoryModel model : hashMap.values()) {
                if (model != null && url.equals(model.getPackageUrl())) {
                    return model;
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * The stored category flagged as default (the one first in JSON order if several are), or
     * null.
     */
    public static CategoryModel ReturnDefaultCategory(Context context) {
        CategoryModel defaultCategory = null;
        try {
            HashMap<Integer, CategoryModel> hashMap = ReturnFinalHashMapCategories(context);
            for (CategoryModel model : hashMap.values()) {
                if (model != null && model.isDefaultCategory()) {
                    // The lowest JSON position wins, so the result does not depend on HashMap
                    // iteration order.
                    if (defaultCategory == null || model.getJsonPositionInList() < defaultCategory.getJsonPositionInList()) {
                        defaultCategory = model;
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return defaultCategory;
    }

    /**
     * Returns the first default in list order, whereas ReturnDefaultCategory picks the lowest JSON
     * position.
     */
    public static CategoryModel FindDefaultCategory(ArrayList<CategoryModel> categoryModels) {
        if (categoryModels == null) {
            return null;
        }
        for (CategoryModel categoryModel : categoryModels) {
            if (categoryModel != null && categoryModel.isDefaultCategory()) {
                return categoryModel;
            }
        }
        return null;
    }

    public static WallapersCategoryModel FindDefaultWallpaperCategory(ArrayList<WallapersCategoryModel> categories) {
        if (categories == null) {
            return null;
        }
        for (WallapersCategoryModel category : categories) {
            if (category != null && category.isDefaultCategory()) {
                return category;
            }
        }
        return null;
    }

    /**
     * Extra premium gate for the default category. It is never true for a downloaded or unlocked
     * category, so those can always be opened. The default category is gated only while it is
     * marked premium in the categories JSON.
     */
    public static boolean SuperSpecialPremiumCategoryConditionForDefaultCategory(CategoryModel category) {
        if (category == null || !category.isDefaultCategory()) {
            return false;
        }
        if (category.isDownloaded() || category.isPremiumCategoryUnlocked()) {
            return false;
        }
        return category.isCategoryPremium(AppClass.getAppContext());
    }


    /**
     * IDs and preference keys
     */

    /**
     * Stable across launches: the same link always gives the same ID. -1 is kept free because
     * callers use it as "no category".
     */
    public static int GenerateCategoryIDFromLink(String link) {
        if (link == null) {
            return 0;
        }
        // String.hashCode is fixed by the Java language spec, so the ID is the same on every
        // launch and device. It can be negative, and distinct links can give the same ID.
        int id = link.hashCode();
        if (id == -1) {
            // -2 is therefore shared by links hashing to -1 and to -2.
            id = -2;
        }
        return id;
    }

    /**
     * Stable per category and file name. 0 is kept free because the widget uses it as "nothing
     * playing".
     */
    public static int GenerateRingtoneUniqueID(String categoryProductUrl, String ringtoneFileName) {
        // The "/" joins the two parts into one hashed string, e.g. "<url>/bell.mp3".
        int id = (categoryProductUrl + "/" + ringtoneFileName).hashCode();
        if (id == 0) {
            // Strings hashing to 0 and to 1 both end up as 1.
            id = 1;
        }
        return id;
    }

    public static String GenerateDownloadKeyFromLink(String link) {
        return DOWNLOADED_KEY_PREFIX + link;
    }

    public static String GenerateUnzipingStateKeyFromLink(String link) {
        return UNZIPPING_KEY_PREFIX + link;
    }

    public static String GenerateAssignedKeyFromLink(String link) {
        return ASSIGNED_DMID_KEY_PREFIX + link;
    }

    public static String GeneratePremiumCategoryUnlockedKeyFromLink(String link) {
        return PREMIUM_UNLOCKED_KEY_PREFIX + link;
    }

    public static void RememberNumOfDefaultRingtones(int num) {
        AppClass.getSharedPreferences().edit().putInt(NUM_OF_DEFAULT_RINGTONES_PREFS_KEY, num).apply();
    }

    /**
     * Reads the same file AppClass.getSharedPreferences() writes to; 0 until
     * RememberNumOfDefaultRingtones has run.
     */
    public static int GetNumOfDefaultRingtones(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(NUM_OF_DEFAULT_RINGTONES_PREFS_KEY, 0);
    }


    /**
     * Folders. A ringtone category lives in filesDir/ringtone_categories/category_<id>, where id
     * is GenerateCategoryIDFromLink(package url); the zip entries are flattened into it.
     */

    /**
     * categoryProductUrl must be the category's package URL, the same string the parser passes to
     * ReturnJsonCategoryPath and ReturnRingtoneSoundFileFullPath. Returns null when no folder is
     * available.
     */
    public static String ReturnCategoryLocalFolderPath(Context ctx, String categoryProductUrl) {
        if (ctx == null || categoryProductUrl == null || categoryProductUrl.length() == 0) {
            return null;
        }
        try {
            File filesDir = ctx.getFilesDir();
            if (filesDir == null) {
                return null;
            }
            // The ID can be negative, e.g. <filesDir>/ringtone_categories/category_-12345; the
            // minus sign is a valid file-name character.
            return filesDir.getAbsolutePath() + File.separator + RINGTONE_CATEGORIES_FOLDER + File.separator + CATEGORY_FOLDER_PREFIX + GenerateCategoryIDFromLink(categoryProductUrl);
        } catch (Exception e) {
            return null;
        }
    }

    public static String ReturnJsonCategoryPath(Context context, String categoryProductUrl) {
        String folder = ReturnCategoryLocalFolderPath(context, categoryProductUrl);
        if (folder == null) {
            return null;
        }
        return folder + File.separator + RingtonesJsonParser.RINGTONES_JSON_FILE_NAME;
    }

    public static String ReturnRingtoneSoundFileFullPath(Context context, String categoryProductUrl, String ringtoneFileName) {
        String folder = ReturnCategoryLocalFolderPath(context, categoryProductUrl);
        if (folder == null || ringtoneFileName == null) {
            return null;
        }
        // Only the file name is kept, as ZipManager flattens the archive.
        String fileName = ringtoneFileName.substring(ringtoneFileName.lastIndexOf("/") + 1);
        // lastIndexOf gives -1 for a name without "/", so the whole name is kept;
        // "sounds/bell.mp3" becomes <folder>/bell.mp3.
        return folder + File.separator + fileName;
    }

    /**
     * Scratch folder for the downloaded wallpaper zip; deleted after every unzip, so it is kept
     * apart from the JSON folder.
     */
    public static String ReturnWallapersJsonsZipDirectoryFinalPath(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator + WALLPAPERS_JSONS_ZIP_FOLDER;
    }

    /**
     * Unzipped wallpaper JSON files; in filesDir so they survive until they are parsed.
     */
    public static String ReturnWallpaperJsonFilesDirectoryFinalPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + WALLPAPERS_JSONS_FOLDER;
    }

    /**
     * Deletes the directory with everything in it (or a single file). Returns true when nothing
     * is left at that path.
     */
    public static boolean DeleteDirectory(File dir) {
        if (dir == null) {
            // A null or missing path counts as already deleted.
            return true;
        }
        try {
            if (!dir.exists()) {
                return true;
            }
            if (dir.isDirectory()) {
                // listFiles returns null when the directory cannot be read. The delete below then
                // fails on the non-empty directory, and false is returned.
                File[] children = dir.listFiles();
                if (children != null) {
                    for (File child : children) {
                        // Child results are ignored. If any child is left, the final delete fails
                        // and the method still reports false.
                        DeleteDirectory(child);
                    }
                }
            }
            return dir.delete();
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Assets, text and media
     */

    /**
     * The asset's text (UTF-8), or null when it cannot be read.
     */
    public static String loadJSONFromAsset(Context context, String assetPath) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(assetPath);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            // Decoding only after all bytes are read keeps a multi-byte UTF-8 character intact
            // when it spans two 4096-byte reads.
            return new String(outputStream.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on the success, early-return and exception paths alike.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Turns non-breaking spaces and runs of whitespace into single spaces and trims the ends.
     * Never returns null.
     */
    public static String RemoveUnwantedSpaces(String text) {
        if (text == null) {
            return "";
        }
        // Java's \s does not match U+00A0 by default, so non-breaking spaces are replaced first.
        return text.replace('\u00A0', ' ').replaceAll("\\s+", " ").trim();
    }

    /**
     * The res/raw id for a bundled ringtone file name: "My Song.mp3" looks up raw/my_song. 0 when
     * there is none.
     */
    public static int ReturnDefaultSoundFileRID(Context context, String ringtoneFileName) {
        if (context == null || ringtoneFileName == null) {
            return 0;
        }
        try {
            String name = ringtoneFileName.substring(ringtoneFileName.lastIndexOf("/") + 1);
            int dot = name.lastIndexOf('.');
            // dot > 0 leaves a name whose only dot is its first character, such as ".mp3", as it
            // is.
            if (dot > 0) {
                name = name.substring(0, dot);
            }
            // Resource names allow only lower-case letters, digits and "_", so "Rock-n Roll" and
            // "rock_n_roll" map to the same resource.
            name = name.toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", "_");
            // getIdentifier returns 0 when no such resource exists.
            return context.getResources().getIdentifier(name, "raw", context.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Duration as "m:ss" (e.g. "0:27"), or "-:-" when it cannot be read.
     */
    public static String ReturnMp3Durration(Context context, RingtoneItem item, RingtoneItem.RINGTONE_TYPE type) {
        String unknownDuration = "-:-";
        MediaMetadataRetriever retriever = null;
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            retriever = new MediaMetadataRetriever();
            if (type == RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE) {
                if (item.getSoundFilePath() == null || !new File(item.getSoundFilePath()).exists()) {
                    return unknownDuration;
                }
                retriever.setDataSource(item.getSoundFilePath());
            } else {
                if (item.getSoundFileRid() == 0) {
                    return unknownDuration;
                }
                assetFileDescriptor = context.getResources().openRawResourceFd(item.getSoundFileRid());
                if (assetFileDescriptor == null) {
                    return unknownDuration;
                }
                // The descriptor points into the APK, so the offset and length select the
                // resource. A compressed raw resource cannot be opened this way, and the catch
                // then returns "-:-".
                retriever.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            }
            String durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (durationMs == null) {
                return unknownDuration;
            }
            // Adding 500 rounds to the nearest second: 26600 ms gives 27 s, and 89400 ms gives 89
            // s, shown as "1:29".
            long totalSeconds = (Long.parseLong(durationMs.trim()) + 500) / 1000;
            // Minutes are not wrapped into hours, so 3725 s shows as "62:05".
            return String.format(Locale.US, "%d:%02d", totalSeconds / 60, totalSeconds % 60);
        } catch (Exception e) {
            return unknownDuration;
        } finally {
            // Separate try blocks let the retriever be released even when closing the descriptor
            // fails.
            try {
                if (assetFileDescriptor != null) {
                    assetFileDescriptor.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (retriever != null) {
                    retriever.release();
                }
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Sizes and colours
     */

    /**
     * A dimen resource in pixels; uses the application context, so it works in field
     * initialisers.
     */
    public static int ReturnPixelValueFromDimensDP(int dimenResId) {
        return AppClass.getAppContext().getResources().getDimensionPixelSize(dimenResId);
    }

    public static int ReturnIconSizeOfcategoryImagePx(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.category_icon_size);
    }

    public static int ReturnRingtoneImageWidthSizeOfPx(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.ringtone_image_width);
    }

    public static int ReturnRingtoneImageHeightSizeOfPx(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.ringtone_image_height);
    }

    /**
     * Colour from the ringtone palette; the index wraps, so any int (also negative) is valid.
     */
    public static int ReturnRingtoneColorFromPosition(Context context, int colorIndex) {
        if (ringtoneColorsPalette == null) {
            TypedArray typedArray = context.getResources().obtainTypedArray(R.array.ringtone_colors);
            int[] palette = new int[typedArray.length()];
            for (int i = 0; i < palette.length; i++) {
                // Entries that are not defined fall back to grey.
                palette[i] = typedArray.getColor(i, Color.GRAY);
            }
            // A TypedArray must be recycled after use.
            typedArray.recycle();
            ringtoneColorsPalette = palette;
        }
        if (ringtoneColorsPalette.length == 0) {
            return Color.GRAY;
        }
        // Java's % keeps the sign of the left operand: with 5 colours, -1 % 5 is -1, which is
        // shifted to index 4.
        int index = colorIndex % ringtoneColorsPalette.length;
        if (index < 0) {
            index += ringtoneColorsPalette.length;
        }
        return ringtoneColorsPalette[index];
    }


    /**
     * Locale and localised text
     */

    /**
     * Language code of the current configuration, e.g. "en"; "en" when it is unknown.
     */
    public static String GetTwoLetterCurrentLocale(Context context) {
        Locale locale = getCurrentLocale(context);
        String language = (locale != null) ? locale.getLanguage() : null;
        if (language == null || language.length() == 0) {
            return "en";
        }
        // Locale.US avoids locale-specific case rules such as the Turkish dotless i.
        return language.toLowerCase(Locale.US);
    }

    public static Locale getCurrentLocale(Context context) {
        try {
            Configuration configuration = context.getResources().getConfiguration();
            // Configuration.getLocales exists from API 24; older versions expose only the single
            // locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!configuration.getLocales().isEmpty()) {
                    // The first entry is the user's top-priority language.
                    return configuration.getLocales().get(0);
                }
            } else if (configuration.locale != null) {
                return configuration.locale;
            }
        } catch (Exception e) {

        }
        // Reached when the configuration yields no locale or throws.
        return Locale.getDefault();
    }

    /**
     * The category's name in the current language, or "" when the category is unknown.
     */
    public static String ReturnLocalizedCategoryName(int categoryID, Context context) {
        CategoryModel categoryModel = ReturnFinalHashMapCategories(context).get(categoryID);
        if (categoryModel == null) {
            return "";
        }
        return categoryModel.getCategoryName(GetTwoLetterCurrentLocale(context));
    }

    public static String ReturnLocalizedWallaperCategoryName(int categoryID, Context context) {
        WallapersCategoryModel categoryModel = ReturnFinalHashMapWallapersCategories(context).get(categoryID);
        if (categoryModel == null) {
            return "";
        }
        return categoryModel.getCategoryName(GetTwoLetterCurrentLocale(context));
    }

    public static String ReturnLocalizedTextForNumOfRingtonesInCategory(Context context, int count) {
        // count is passed twice: once to choose the plural form, and once as the argument for the
        // number in the text.
        return context.getResources().getQuantityString(R.plurals.num_of_ringtones_in_category, count, count);
    }

    public static String ReturnLocalizedTextForNumOfWallpapersInCategory(Context context, int count) {
        return context.getResources().getQuantityString(R.plurals.num_of_wallpapers_in_category, count, count);
    }

    public static String ReturnCategoryNameReplacedString(String template, String categoryName) {
        if (template == null) {
            return "";
        }
        // A null name removes the placeholder instead of writing "null".
        return template.replace(CATEGORY_NAME_PLACEHOLDER, categoryName == null ? "" : categoryName);
    }

    public static void fixCategoryNameOccurencies(View view, String categoryName) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Works on the text already shown, so once the placeholder is replaced, a later call
            // with another name changes nothing. Views other than TextView are left as they are.
            textView.setText(ReturnCategoryNameReplacedString(textView.getText().toString(), categoryName));
        }
    }

    public static void fixAppNameOccurencies(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String appName = view.getContext().getString(R.string.app_name);
            // The same one-shot replacement as above, using the app's own name.
            textView.setText(textView.getText().toString().replace(APP_NAME_PLACEHOLDER, appName));
        }
    }

    /**
     * Short English name for analytics event names: lower case, letters, digits and "_" only, at
     * most 12 characters, e.g. "Love Songs!" gives "love_songs".
     */
    public static String ReturnEnShortenedNameForCategory(CategoryModel category) {
        String name = "";
        try {
            name = category.getCategoryName("en");
        } catch (Exception e) {

        }
        // E.g. "  Love Songs!" gives "love_songs": runs of other characters become one "_", and
        // leading and trailing "_" are cut. Names with no Latin letters or digits become "".
        name = name.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "_").replaceAll("^_+|_+$", "");
        if (name.length() > MAX_SHORT_CATEGORY_NAME_LENGTH) {
            // A trailing "_" left by the cut is removed too: "Kids Melody Fun" gives
            // "kids_melody_" and then "kids_melody".
            name = name.substring(0, MAX_SHORT_CATEGORY_NAME_LENGTH).replaceAll("_+$", "");
        }
        // Also covers a null category, whose lookup throws and leaves "".
        if (name.length() == 0) {
            name = "category";
        }
        return name;
    }


    /**
     * Connectivity, packages, house ads
     */

    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network gives null, and so false.
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the app's Play Store page, falling back to the web page when no store app is present.
     */
    public static void OpenHouseAdApp(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            // Needed because the context may be the application context, which cannot start an
            // activity outside a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Scheduled reminders (AlarmManager to NotifReceiverNew)
     */

    /**
     * Sets the Friday reminder for the next Friday at 18:00. Rescheduling replaces the pending
     * alarm, so calling it again is harmless.
     */
    public static void ScheduleFridayNotif(Context context) {
        // The flag is stored only when the alarm was actually set.
        if (ScheduleWeeklyNotification(context, FRIDAY_NOTIF_ID, Calendar.FRIDAY)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(FRIDAY_NOTIF_SCHEDULED_PREFS_KEY, true).apply();
        }
    }

    /**
     * Sets the follow-up reminder for the next Saturday at 18:00. A tap on the Friday reminder
     * cancels it.
     */
    public static void ScheduleSaturdayNotif(Context context) {
        ScheduleWeeklyNotification(context, SATURDAY_NOTIF_ID, Calendar.SATURDAY);
    }

    public static void UnscheduleNotification(Context context, int notifID) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, NotifReceiverNew.class);
            // Same receiver and request code as the scheduling side; extras do not take part in
            // the match.
            alarmManager.cancel(PendingIntent.getBroadcast(context, notifID, intent, ReturnPendingIntentFlags()));
        } catch (Exception e) {

        }
    }

    private static boolean ScheduleWeeklyNotification(Context context, int notifID, int dayOfWeek) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Read before the fields change, as the reference for "in the future".
            long now = calendar.getTimeInMillis();
            calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
            calendar.set(Calendar.HOUR_OF_DAY, WEEKLY_NOTIF_HOUR);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Setting the weekday can move the date back within the week; step forward until the
            // time is in the future (a minute of margin keeps a just-fired alarm from repeating).
            while (calendar.getTimeInMillis() <= now + 60000L) {
                // Calendar.add carries over into the next year. E.g. called on a Friday at 19:00,
                // the first candidate is today at 18:00, which has already passed, so the alarm
                // goes to the next Friday.
                calendar.add(Calendar.DAY_OF_YEAR, 7);
            }

            Intent intent = new Intent(context, NotifReceiverNew.class);
            // The receiver reads the id from this extra; the request code below keeps the two
            // reminders' PendingIntents apart.
            intent.putExtra("NOTIF_ID", notifID);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifID, intent, ReturnPendingIntentFlags());
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // A one-shot alarm: after it fires, nothing here sets the next one. From API 19, set()
            // is inexact, so delivery may come somewhat late.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static int ReturnPendingIntentFlags() {
        // FLAG_IMMUTABLE exists from API 23, and apps targeting Android 12 must set a mutability
        // flag. FLAG_CANCEL_CURRENT drops an earlier PendingIntent with the same request code, so
        // a reschedule carries fresh extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.FLAG_CANCEL_CURRENT;
    }


    /**
     * Widgets
     */

    /**
     * Asks CustomWidgetProvider to redraw every widget of the app; does nothing when there are
     * none.
     */
    public static void UpdateMyWidgets(Context context) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return;
            }
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, CustomWidgetProvider.class));
            if (ids == null || ids.length == 0) {
                return;
            }
            // The explicit component limits the broadcast to this app's provider, which handles it
            // as a normal update of the given ids.
            Intent intent = new Intent(context, CustomWidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(intent);
        } catch (Exception e) {

        }
    }


    /**
     * Analytics
     */

    public static void LogIntersttialAndNativeEventsOnFirebase(Context context, String eventName) {
        LogOnFirebase(context, eventName);
    }

    public static void LogInterstitialNativeAndVideoClickOnAppMetrica() {
        try {
            YandexMetrica.reportEvent("interstitial_native_video_click");
        } catch (Exception e) {

        }
    }

    /**
     * Adds a paid-event value (in micros) to the user's stored total and logs each revenue
     * milestone once, when the total first reaches it.
     */
    public static void SetTotalRevenueForUser(long valueMicros) {
        if (valueMicros <= 0) {
            // Zero or negative values are ignored, so the stored total only grows.
            return;
        }
        SharedPreferences sharedPreferences = AppClass.getSharedPreferences();
        long previousTotal = sharedPreferences.getLong(TOTAL_AD_REVENUE_MICROS_PREFS_KEY, 0);
        long newTotal = previousTotal + valueMicros;
        // apply() updates the in-memory value at once, so the next call already reads the new
        // total.
        sharedPreferences.edit().putLong(TOTAL_AD_REVENUE_MICROS_PREFS_KEY, newTotal).apply();

        for (long milestone : REVENUE_MILESTONES_MICROS) {
            // One call can cross several milestones: adding 70000 to 40000 gives 110000 and logs
            // both "total_ad_revenue_50000_micros" and "total_ad_revenue_100000_micros".
            if (previousTotal < milestone && newTotal >= milestone) {
                LogOnFirebase(AppClass.getAppContext(), "total_ad_revenue_" + milestone + "_micros");
            }
        }
    }

    public static void LogPremiumCategoryEvents(Context context, String eventName) {
        LogOnFirebase(context, eventName);
    }

    /**
     * E.g. "premium_dlg_love_songs_shown".
     */
    public static void LogPremiumCategoryDialogEvent(Context context, String shortCategoryName, PREMIUM_DIALOG_EVENT_TYPE type) {
        LogOnFirebase(context, "premium_dlg_" + shortCategoryName + "_" + type.name().toLowerCase(Locale.US));
    }

    /**
     * E.g. "premium_notif_love_songs_sent" and "premium_notif_love_songs_opened".
     */
    public static void LogPremiumCategoryNotifEvent(Context context, String shortCategoryName, boolean clicked) {
        LogOnFirebase(context, "premium_notif_" + shortCategoryName + (clicked ? "_opened" : "_sent"));
    }

    /**
     * E.g. "scheduled_notif_2_sent" and "scheduled_notif_2_opened".
     */
    public static void LogNotifEvent(Context context, int notifIndex, boolean clicked) {
        LogOnFirebase(context, "scheduled_notif_" + notifIndex + (clicked ? "_opened" : "_sent"));
    }

    /**
     * Counts one ringtone less in favorites (never below 0) and logs the removal.
     */
    public static void RemoveFromFavoritesCountAndLogToFirebase(Context context) {
        SharedPreferences sharedPreferences = AppClass.getSharedPreferences();
        int count = sharedPreferences.getInt(FAVORITES_COUNT_PREFS_KEY, 0);
        // Math.max keeps the count at 0 when removals outnumber the counted adds.
        sharedPreferences.edit().putInt(FAVORITES_COUNT_PREFS_KEY, Math.max(0, count - 1)).apply();
        LogOnFirebase(context, "ringtone_remove_from_favorites");
    }

    /**
     * Uses the application context when the caller has none (e.g. no activity yet).
     */
    private static void LogOnFirebase(Context context, String eventName) {
        try {
            Context ctx = (context != null) ? context : AppClass.getAppContext();
            AppClass.LogEventUsingFirebase(ctx, eventName);
        } catch (Exception e) {

        }
    }
}
