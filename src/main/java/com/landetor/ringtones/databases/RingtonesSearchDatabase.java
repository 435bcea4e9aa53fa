/*
 * Keeps a SQLite copy of the ringtone catalogue for searching by name. InsertRingtonesInDatabase
 * first wipes the table, then refills it from RingtoneItem objects in one transaction, storing
 * each name map as Gson JSON. ReturnAllRingtonesContainimgSerachTermInName reads every row back in
 * list order and rebuilds the name map. It keeps a row when its name in the current app language
 * contains the term and its category's stored state is not "downloaded and finished unzipping".
 * doesTableExist lets callers check whether a fill has already happened.
 */
package com.landetor.ringtones.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.ringtones.models.SearchedRingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.helper.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class RingtonesSearchDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ringtones_search_database";
    /**
     * Any change to this number makes SQLiteOpenHelper call onUpgrade, which drops every stored
     * row, so the table must be filled again afterwards.
     */
    private static final int DATABASE_VERSION = 6;

    // Ringtones table name
    private static final String TABLE_RINGTONES = "ringtones_table";

    // Ringtones Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_CATEGORY_ID = "category_id";
    private static final String KEY_RINGTONE_NAME_SERIALIZED_STRING = "ringtone_name_serialized_string";
    /**
     * Holds only the English name, or its fallback. The search method ignores this column and
     * matches against the localized name decoded from the serialized column.
     */
    private static final String KEY_RINGTONE_NAME_FOR_SEARCH = "ringtone_name_for_search";
    private static final String KEY_RINGTONE_DURRATION = "ringtone_durration";
    private static final String KEY_RINGTONE_JSON_POSITION_IN_LIST = "ringtone_json_position_in_list";


    public RingtonesSearchDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is never set on insert, so SQLite assigns it as the rowid. Result order
        // comes from the JSON position column instead.
        String CREATE_RINGTONES_TABLE = "CREATE TABLE " + TABLE_RINGTONES + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_CATEGORY_ID + " INTEGER," + KEY_RINGTONE_NAME_SERIALIZED_STRING
                + " TEXT," + KEY_RINGTONE_NAME_FOR_SEARCH + " TEXT,"+ KEY_RINGTONE_DURRATION + " TEXT,"+ KEY_RINGTONE_JSON_POSITION_IN_LIST+ " INTEGER" + ")";
        db.execSQL(CREATE_RINGTONES_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RINGTONES);

        // Create tables again
        onCreate(db);

    }

    /**
     * Despite the name, this is true only when the table holds at least one row. An empty table,
     * or any exception while querying (including a missing table), gives false.
     */
    public boolean doesTableExist() {
        boolean tableExist = false;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT count(*) FROM " + TABLE_RINGTONES, null);
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            if (count > 0) {
                tableExist = true;
            }
        } catch (Exception e) {

        }

        return tableExist;
    }

    private void deleteAllSearchRingtones() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_RINGTONES, null, null);
        // After this close, the later getWritableDatabase calls in InsertRingtonesInDatabase work
        // on a freshly reopened handle.
        db.close();
    }

    public void InsertRingtonesInDatabase(Context context, ArrayList<RingtoneItem> arrayList) {

        Log.i("test_search_term","GetSearchRingtonesFromJson InsertRingtonesInDatabase fired for array lis size " + arrayList.size());
        // delete all search ringtone
        deleteAllSearchRingtones();

        // All inserts run inside one transaction on the helper's writable handle. endTransaction
        // commits only because setTransactionSuccessful is called just before it.
        getWritableDatabase().beginTransaction();
        Gson gson = new Gson();

        for (int i = 0; i < arrayList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(KEY_CATEGORY_ID, arrayList.get(i).getCategoryID());
            values.put(KEY_RINGTONE_DURRATION,arrayList.get(i).getRingtoneDurration());
            values.put(KEY_RINGTONE_JSON_POSITION_IN_LIST,arrayList.get(i).getRingtoneJsonPositionInList());

            // The whole language-to-name map is stored as JSON, for example
            // {"en":"Bells","de":"Glocken"}, so the search can pick any language later.
            String language_json = gson.toJson(arrayList.get(i).getRingtoneNameHashTable());
            values.put(KEY_RINGTONE_NAME_SERIALIZED_STRING, language_json);
            values.put(KEY_RINGTONE_NAME_FOR_SEARCH,arrayList.get(i).getRingtoneName("en"));

            getWritableDatabase().insert(TABLE_RINGTONES, null, values);

        }

        getWritableDatabase().setTransactionSuccessful();
        getWritableDatabase().endTransaction();
    }

    /**
     * Scans every row in Java rather than filtering in SQL, because the name to match depends on
     * the runtime language. Example: term "Bell" and localized name "Church Bells" give "church
     * bells", which contains "bell", so the row matches. It is then dropped if its category is
     * downloaded and not unzipping; otherwise it is returned. Results come in ascending JSON
     * position order. An empty term matches every row before the category check.
     */
    public ArrayList<SearchedRingtoneItem> ReturnAllRingtonesContainimgSerachTermInName(Context context, String search_term) {

        Log.i("test_search_term","Pozvano  ReturnAllRingtonesContainimgSerachTermInName--> " + search_term);

        ArrayList<SearchedRingtoneItem> finalArray = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + TABLE_RINGTONES + " ORDER BY " + KEY_RINGTONE_JSON_POSITION_IN_LIST+" ASC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        Gson gson = new Gson();

        // Both the stored name and the term are lowercased with this same locale, so the
        // comparison ignores case under that locale's rules.
        Locale currentLocale = Utils.getCurrentLocale(context);

        Log.i("test_search_term", "selectQuery size --> " + c.getCount());

        if (c.moveToFirst()) {
            do {

                Log.i("test_search_term","-->usao" );

                SearchedRingtoneItem Item = new SearchedRingtoneItem();
                Item.setCategoryID(c.getInt(c.getColumnIndex(KEY_CATEGORY_ID)));
                Item.setRingtoneDurration(c.getString(c.getColumnIndex(KEY_RINGTONE_DURRATION)));
                Item.setRingtoneJsonPositionInList(c.getInt(c.getColumnIndex(KEY_RINGTONE_JSON_POSITION_IN_LIST)));
                Type ringtone_name_hash_map_type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                HashMap<String, String> ringtoneNameHashMap = gson.fromJson(c.getString(c.getColumnIndex(KEY_RINGTONE_NAME_SERIALIZED_STRING)), ringtone_name_hash_map_type);
                Item.setRingtoneNameHashTable(ringtoneNameHashMap);

                // If the current two-letter language has no entry, the lookup falls back to
                // English and then to "ringtone".
                String localized_ringtone_name = Item.getRingtoneName(MainActivity.currentLocale_two_letter).toLowerCase(currentLocale);

                Log.i("test_search_term","Vraca lokalizovano ime--> " + localized_ringtone_name);

                if (localized_ringtone_name.contains(search_term.toLowerCase(currentLocale))) {
                    CategoryModel category = Utils.ReturnFinalHashMapCategories(AppClass.getAppContext()).get(Item.getCategoryID());
                    // only ringtones from categories that are not yet fully downloaded are returned
                    if (category.isDownloaded() && !category.isCategoryUnziping()) {
                        continue;
                    }
                    // SearchedRingtoneItem defaults this flag to true, so each returned item is
                    // set to false here.
                    Item.setFromDownloadedCategory(false);
                    finalArray.add(Item);
                }
            } while (c.moveToNext());
        }

        c.close();

        return finalArray;
    }

}
