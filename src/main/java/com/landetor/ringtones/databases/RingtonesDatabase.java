/*
 * Stores ringtone metadata in one SQLite table and converts rows to and from RingtoneItem objects.
 * Writes come in through InsertRingtonesInDatabase, which adds a batch in one transaction, and
 * through the setFavorite and setJsonPositionInList updates, both matched on ringtone_id rather
 * than the row id; DeleteRingtonesFromcategory removes one category's rows of one type. Each
 * reader runs a query ordered by the stored list position and copies every column back into a
 * fresh item, rebuilding the per-language name map from the JSON text written at insert time. The
 * name search filters those items in memory and then appends matches from a second search database
 * reached through AppClass.
 */
package com.landetor.ringtones.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.ringtones.models.SearchedRingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.helper.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Every read and write goes through getWritableDatabase(), which SQLiteOpenHelper opens on first
 * use and hands back again while it stays open, so all methods share one connection.
 */
public class RingtonesDatabase extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which here
     * drops and recreates the table, so all stored rows, favorites included, are lost on each
     * bump.
     */
    private static final int DATABASE_VERSION = 6;

    private static final String DATABASE_NAME = "ringtones_database";


    /**
     * The raw queries below spell this table name out literally instead of using the constant, so
     * a rename must change both.
     */
    private static final String TABLE_RINGTONES = "ringtones_table";

    /**
     * Declared INTEGER PRIMARY KEY, so SQLite fills it with the row id; inserts never set it and
     * no reader copies it back into an item.
     */
    private static final String KEY_ID = "id";
    /**
     * Used by the updates and the existence check; the table does not make it unique, so inserting
     * the same ringtone twice gives two rows that those updates both change.
     */
    private static final String KEY_RINGTONE_ID = "ringtone_id";
    private static final String KEY_CATEGORY_ID = "category_id";
    /**
     * Holds the Gson JSON of the item's language-to-name map, decoded back into a HashMap<String,
     * String> by every reader.
     */
    private static final String KEY_RINGTONE_NAME_SERIALIZED_STRING = "ringtone_name_serialized_string";
    /**
     * Written as 1 or 0 and defaulting to 0; readers treat only exactly 1 as a favorite, and
     * GetAllFavorites filters on 1.
     */
    private static final String KEY_RINGTONE_FAVORITE = "ringtone_favorite";
    private static final String KEY_RINGTONE_DURRATION = "ringtone_durration";
    /**
     * Holds RINGTONE_TYPE.getValue(); readers map the RESOURCE_TYPE value back to RESOURCE_TYPE
     * and every other number to LOCAL_PATH_TYPE.
     */
    private static final String KEY_RINGTONE_TYPE = "ringtone_type";
    private static final String KEY_SOUND_FILE_LOCAL_PATH = "sound_file_local_path";
    private static final String KEY_SOUND_FILE_R_ID = "sound_file_r_id";
    /**
     * Sort key for every reader: all list queries order by it ascending, and setJsonPositionInList
     * rewrites it.
     */
    private static final String KEY_RINGTONE_JSON_POSITION_IN_LIST = "ringtone_json_position_in_list";
    private static final String KEY_RINGTONE_AUTHOR_NAME = "ringtone_author_name";
    private static final String KEY_RINGTONE_AUTHOR_LINK = "ringtone_author_link";
    private static final String KEY_RINGTONE_PRIVACY_POLICY_NAME = "ringtone_privacy_policy_name";
    private static final String KEY_RINGTONE_PRIVACY_POLICY_LINK = "ringtone_privacy_policy_link";
    private static final String KEY_SOUND_FILE_NAME = "ringtone_sound_file_name";
    private static final String KEY_RINGTONE_IMAGE_URL = "ringtone_image_url";
    /**
     * Filled at insert with the name the item returns for the "en" key.
     */
    private static final String KEY_RINGTONE_NAME_FOR_SEARCH = "ringtone_name_for_search";


    /**
     * Passes a null cursor factory so SQLite uses its default cursors; nothing is opened until the
     * first getWritableDatabase call.
     */
    public RingtonesDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called by SQLiteOpenHelper only when the database has no schema yet, and again from
     * onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here differs from the constants above, but every reader looks columns up by
        // name, so the order does not matter.
        String CREATE_RINGTONES_TABLE = "CREATE TABLE " + TABLE_RINGTONES + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_RINGTONE_ID + " INTEGER,"
                + KEY_CATEGORY_ID + " INTEGER,"
                + KEY_RINGTONE_NAME_SERIALIZED_STRING + " TEXT,"
                + KEY_RINGTONE_FAVORITE + " INTEGER DEFAULT 0,"
                + KEY_RINGTONE_DURRATION + " TEXT,"
                + KEY_RINGTONE_TYPE + " INTEGER,"
                + KEY_SOUND_FILE_LOCAL_PATH + " TEXT,"
                + KEY_SOUND_FILE_R_ID + " INTEGER,"
                + KEY_RINGTONE_JSON_POSITION_IN_LIST + " INTEGER,"
                + KEY_RINGTONE_AUTHOR_NAME + " TEXT,"
                + KEY_RINGTONE_AUTHOR_LINK + " TEXT,"
                + KEY_RINGTONE_PRIVACY_POLICY_NAME + " TEXT,"
                + KEY_SOUND_FILE_NAME + " TEXT,"
                + KEY_RINGTONE_NAME_FOR_SEARCH + " TEXT,"
                + KEY_RINGTONE_IMAGE_URL + " TEXT,"
                + KEY_RINGTONE_PRIVACY_POLICY_LINK + " TEXT"
                + ")";


        db.execSQL(CREATE_RINGTONES_TABLE);

    }





    /**
     * Ignores both version numbers: any upgrade, from any older version, discards the table and
     * rebuilds it empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {



        //DROP olda tabela i kreiranje nove
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RINGTONES);

        // Rebuilding through onCreate gives an upgraded install exactly the same schema as a fresh
        // one.
        onCreate(db);

    }



/*
 * All CRUD(Create, Read, Update, Delete) Operations
 */

    public void DeleteRingtonesFromcategory(int category_id, RingtoneItem.RINGTONE_TYPE ringtone_type){

        // Removes every row in the category whose type number equals ringtone_type's value; a null
        // ringtone_type throws on getValue before any row is deleted.
        SQLiteDatabase db = this.getWritableDatabase();

        // The category id is bound through the ? argument while the type value is appended as a
        // number; SQLite treats == the same as =.
        db.delete(TABLE_RINGTONES, KEY_CATEGORY_ID + " = ? AND " + KEY_RINGTONE_TYPE+" == " + ringtone_type.getValue(),
                new String[]{String.valueOf(category_id)});
        // Closing here closes the helper's shared connection; the next method that calls
        // getWritableDatabase() opens it again.
        db.close();

    }

    /**
     * Adds one new row per list item, in list order, without checking whether the ringtone_id is
     * already stored.
     */
    public void InsertRingtonesInDatabase(Context context, ArrayList<RingtoneItem> arrayList){
        //stavi u jedan transaction
        getWritableDatabase().beginTransaction();
        // One Gson instance serializes the name map of every item in the batch.
        Gson gson = new Gson();
        // An empty list still opens and commits an empty transaction.
        for(int i =0; i<arrayList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(KEY_RINGTONE_ID, arrayList.get(i).getRingtoneID());
            values.put(KEY_CATEGORY_ID, arrayList.get(i).getCategoryID());
            values.put(KEY_RINGTONE_DURRATION, arrayList.get(i).getRingtoneDurration());
            // getRingtone_type() must be non-null here, since this number is what the readers
            // decode to pick the type.
            values.put(KEY_RINGTONE_TYPE, arrayList.get(i).getRingtone_type().getValue());
            values.put(KEY_SOUND_FILE_LOCAL_PATH, arrayList.get(i).getSoundFilePath());
            values.put(KEY_SOUND_FILE_R_ID, arrayList.get(i).getSoundFileRid());
            values.put(KEY_RINGTONE_JSON_POSITION_IN_LIST, arrayList.get(i).getRingtoneJsonPositionInList());
            values.put(KEY_RINGTONE_AUTHOR_NAME, arrayList.get(i).getAuthorName());
            values.put(KEY_RINGTONE_AUTHOR_LINK, arrayList.get(i).getAuthorUrl());
            values.put(KEY_RINGTONE_PRIVACY_POLICY_NAME, arrayList.get(i).getPrivacyPolicyName());
            values.put(KEY_RINGTONE_PRIVACY_POLICY_LINK, arrayList.get(i).getPrivacyPolicyLink());
            values.put(KEY_SOUND_FILE_NAME,  arrayList.get(i).getSoundFileName());
            // Stored as 1/0 because the favorite filter and the readers compare against 1.
            values.put(KEY_RINGTONE_FAVORITE,arrayList.get(i).isFavorite()? 1: 0);
            values.put(KEY_RINGTONE_IMAGE_URL, arrayList.get(i).getImageURL());

            // The whole language map is kept as JSON text, so any number of translations fit in
            // one column; a map of en to Bell and de to Glocke is stored as
            // {"en":"Bell","de":"Glocke"}, in whatever key order the HashMap gives.
            values.put(KEY_RINGTONE_NAME_SERIALIZED_STRING, gson.toJson(arrayList.get(i).getRingtoneNameHashTable()));
            // Only the name returned for "en" goes into the search column.
            values.put(KEY_RINGTONE_NAME_FOR_SEARCH, arrayList.get(i).getRingtoneName("en"));

            // Inserting Row
            getWritableDatabase().insert(TABLE_RINGTONES, null, values);
        }

        // Marking success before endTransaction is what makes endTransaction commit all inserted
        // rows together instead of rolling them back.
        getWritableDatabase().setTransactionSuccessful();
        getWritableDatabase().endTransaction();
    }



    /**
     * Counts rows carrying the given ringtone_id across all categories and types and reports
     * whether there is at least one.
     */
    public boolean CheckIfRingtoneExists(int ringtoneID) throws SQLException {
        boolean exists = false;
        Cursor mCursor = null;
        try {
            String selectString = " SELECT  COUNT(*) FROM " +
                    TABLE_RINGTONES +
                    " WHERE " + KEY_RINGTONE_ID + " = " + ringtoneID;
            mCursor = getWritableDatabase().rawQuery(selectString, null);

            // COUNT(*) always yields one row, so the -1 start only remains if moveToFirst fails,
            // and the method then answers false.
            int count = -1;
            if (mCursor.moveToFirst()) {
                // Get the value
                count = mCursor.getInt(0);
            }

            if (count > 0) {
                exists = true;
            }
        } finally {
            // The null check covers rawQuery throwing before a cursor exists; the SQLException
            // still propagates after the finally runs.
            if (mCursor != null)
                mCursor.close();
        }
        return exists;
    }

    /**
     * Reads the whole table in position order and rebuilds each row as a RingtoneItem; an empty
     * table yields an empty list.
     */
    public ArrayList<RingtoneItem> ReturnAllRingtones(){
        ArrayList<RingtoneItem> ringtones_list = new ArrayList<>();
        Cursor ringtone_cursor = getWritableDatabase().rawQuery("SELECT  * FROM ringtones_table " +
                "ORDER BY " + KEY_RINGTONE_JSON_POSITION_IN_LIST + " ASC", null);

        if (ringtone_cursor.moveToFirst()) {
            do {
                RingtoneItem TempRingtoneModel = new RingtoneItem();

                TempRingtoneModel.setRingtoneID(ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_RINGTONE_ID)));

                TempRingtoneModel.setCategoryID(ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_CATEGORY_ID)));

                TempRingtoneModel.setRingtoneDurration(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_DURRATION)));

                // Any stored type other than RESOURCE_TYPE's value, including an unrecognised one,
                // falls back to LOCAL_PATH_TYPE.
                RingtoneItem.RINGTONE_TYPE tempEnum = RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE;
                if(ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_RINGTONE_TYPE)) == RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE.getValue()){
                    tempEnum = RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE;
                }
                TempRingtoneModel.setRingtone_type(tempEnum);

                TempRingtoneModel.setSoundFilePath(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_SOUND_FILE_LOCAL_PATH)));


                TempRingtoneModel.setSoundFileRid(ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_SOUND_FILE_R_ID)));

                TempRingtoneModel.setRingtoneJsonPositionInList(ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_RINGTONE_JSON_POSITION_IN_LIST)));

                TempRingtoneModel.setFavorite(ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_RINGTONE_FAVORITE)) == 1);


                TempRingtoneModel.setImageURL(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_IMAGE_URL)));

                TempRingtoneModel.setPrivacyPolicyName(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_PRIVACY_POLICY_NAME)));
                TempRingtoneModel.setPrivacyPolicyLink(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_PRIVACY_POLICY_LINK)));
                TempRingtoneModel.setSoundFileName(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_SOUND_FILE_NAME)));

                TempRingtoneModel.setAuthorName(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_AUTHOR_NAME)));
                TempRingtoneModel.setAuthorUrl(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_AUTHOR_LINK)));

                // Each row gets its own Gson; the TypeToken gives fromJson the generic map type,
                // so the values decode as String.
                Gson g = new Gson();
                HashMap<String, String> myHash = g.fromJson( ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_NAME_SERIALIZED_STRING)), new TypeToken<HashMap<String, String>>() {}.getType() );
                TempRingtoneModel.setRingtoneNameHashTable(myHash);

                ringtones_list.add(TempRingtoneModel);


            } while (ringtone_cursor.moveToNext());
        }
        ringtone_cursor.close();

        return ringtones_list;
    }


    // ringtone_type null returns every type in the category
    public ArrayList<RecyclerAbstractItemModel> ReturnRingtonesFromCategory(int category_id_val, RingtoneItem.RINGTONE_TYPE ringtone_type){
        // Each matching row becomes a RingtoneItem added to a list typed as
        // RecyclerAbstractItemModel; a category with no rows gives an empty list.
        ArrayList<RecyclerAbstractItemModel> ringtones_list = new ArrayList<>();
        Cursor ringtone_cursor;
        SQLiteDatabase db = getWritableDatabase();
        if(ringtone_type==null) {
            // With no type given, the filter is on category alone, so resource and local-path rows
            // come back together, interleaved by position.
            ringtone_cursor = db.rawQuery("SELECT  * FROM ringtones_table WHERE category_id=?" +
                    " ORDER BY " + KEY_RINGTONE_JSON_POSITION_IN_LIST + " ASC", new String[]{String.valueOf(category_id_val)});
        }
        else {
            // Both the category id and the type number are bound as strings; the INTEGER affinity
            // of those columns makes SQLite compare them as numbers.
            ringtone_cursor = db.rawQuery("SELECT  * FROM ringtones_table WHERE category_id=? AND "+KEY_RINGTONE_TYPE+"=?" +
                    " ORDER BY " + KEY_RINGTONE_JSON_POSITION_IN_LIST + " ASC", new String[]{String.valueOf(category_id_val), String.valueOf(ringtone_type.getValue())});
        }

        if (ringtone_cursor.moveToFirst()) {
            do {
                RingtoneItem TempRingtoneModel = new RingtoneItem();

                TempRingtoneModel.setRingtoneID(ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_RINGTONE_ID)));

                TempRingtoneModel.setCategoryID(ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_CATEGORY_ID)));

                TempRingtoneModel.setRingtoneDurration(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_DURRATION)));

                RingtoneItem.RINGTONE_TYPE tempEnum = RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE;
                if(ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_RINGTONE_TYPE)) == RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE.getValue()){
                    tempEnum = RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE;
                }
                TempRingtoneModel.setRingtone_type(tempEnum);

                TempRingtoneModel.setSoundFilePath(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_SOUND_FILE_LOCAL_PATH)));


                TempRingtoneModel.setSoundFileRid(ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_SOUND_FILE_R_ID)));

                TempRingtoneModel.setRingtoneJsonPositionInList(ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_RINGTONE_JSON_POSITION_IN_LIST)));

                TempRingtoneModel.setFavorite(ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_RINGTONE_FAVORITE)) == 1);

                TempRingtoneModel.setPrivacyPolicyName(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_PRIVACY_POLICY_NAME)));
                TempRingtoneModel.setPrivacyPolicyLink(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_PRIVACY_POLICY_LINK)));
                TempRingtoneModel.setSoundFileName(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_SOUND_FILE_NAME)));

                TempRingtoneModel.setAuthorName(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_AUTHOR_NAME)));
                TempRingtoneModel.setAuthorUrl(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_AUTHOR_LINK)));

                TempRingtoneModel.setImageURL(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_IMAGE_URL)));

                Gson g = new Gson();
                HashMap<String, String> myHash = g.fromJson( ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_NAME_SERIALIZED_STRING)), new TypeToken<HashMap<String, String>>() {}.getType() );
                TempRingtoneModel.setRingtoneNameHashTable(myHash);

                ringtones_list.add(TempRingtoneModel);


            } while (ringtone_cursor.moveToNext());
        }
        ringtone_cursor.close();

        return ringtones_list;
    }


    /**
     * Sets the flag on every row carrying this ringtone_id, in any category; an id with no row
     * changes nothing and inserts nothing.
     */
    public void setFavorite(int item_id, boolean isFavorite) {
        ContentValues values = new ContentValues();
        values.put(KEY_RINGTONE_FAVORITE, isFavorite ? 1 : 0);
        // updating row
        getWritableDatabase().update(TABLE_RINGTONES, values, KEY_RINGTONE_ID + "=" + item_id, null);

    }

    /**
     * Matches rows the same way as setFavorite; the new position moves the ringtone within every
     * ordered reader's result.
     */
    public void setJsonPositionInList(int item_id, int json_position_in_list) {
        ContentValues values = new ContentValues();
        values.put(KEY_RINGTONE_JSON_POSITION_IN_LIST, json_position_in_list);
        // updating row
        getWritableDatabase().update(TABLE_RINGTONES, values, KEY_RINGTONE_ID + "=" + item_id, null);

    }


    /**
     * Returns only rows whose flag is 1, across all categories and types, in position order, each
     * built as a RingtoneItem.
     */
    public ArrayList<RecyclerAbstractItemModel> GetAllFavorites() {
        ArrayList<RecyclerAbstractItemModel> ringtones_list = new ArrayList<>();
        Cursor ringtone_cursor = getWritableDatabase().rawQuery("SELECT  * FROM ringtones_table where ringtone_favorite=1" +
                " ORDER BY " + KEY_RINGTONE_JSON_POSITION_IN_LIST + " ASC", null);

        if (ringtone_cursor.moveToFirst()) {
            do {
                RingtoneItem TempRingtoneModel = new RingtoneItem();

                TempRingtoneModel.setRingtoneID(ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_RINGTONE_ID)));

                TempRingtoneModel.setCategoryID(ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_CATEGORY_ID)));

                TempRingtoneModel.setRingtoneDurration(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_DURRATION)));

                RingtoneItem.RINGTONE_TYPE tempEnum = RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE;
                if(ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_RINGTONE_TYPE)) == RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE.getValue()){
                    tempEnum = RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE;
                }
                TempRingtoneModel.setRingtone_type(tempEnum);

                TempRingtoneModel.setSoundFilePath(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_SOUND_FILE_LOCAL_PATH)));


                TempRingtoneModel.setSoundFileRid(ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_SOUND_FILE_R_ID)));

                TempRingtoneModel.setRingtoneJsonPositionInList(ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_RINGTONE_JSON_POSITION_IN_LIST)));

                TempRingtoneModel.setFavorite(ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_RINGTONE_FAVORITE)) == 1);

                TempRingtoneModel.setImageURL(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_IMAGE_URL)));

                TempRingtoneModel.setPrivacyPolicyName(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_PRIVACY_POLICY_NAME)));
                TempRingtoneModel.setPrivacyPolicyLink(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_PRIVACY_POLICY_LINK)));
                TempRingtoneModel.setSoundFileName(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_SOUND_FILE_NAME)));

                TempRingtoneModel.setAuthorName(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_AUTHOR_NAME)));
                TempRingtoneModel.setAuthorUrl(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_AUTHOR_LINK)));

                Gson g = new Gson();
                HashMap<String, String> myHash = g.fromJson( ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_NAME_SERIALIZED_STRING)), new TypeToken<HashMap<String, String>>() {}.getType() );
                TempRingtoneModel.setRingtoneNameHashTable(myHash);

                ringtones_list.add(TempRingtoneModel);


            } while (ringtone_cursor.moveToNext());
        }
        ringtone_cursor.close();

        return ringtones_list;

    }

    /**
     * Loads every row, since the match needs the name decoded from the JSON map for the two-letter
     * language code held in MainActivity.currentLocale_two_letter.
     */
    public ArrayList<SearchedRingtoneItem> ReturnAllRingtonesContainimgSerachTermInName(Context context, String search_term) {
        ArrayList<SearchedRingtoneItem> ringtones_list = new ArrayList<>();
        Cursor ringtone_cursor = getWritableDatabase().rawQuery("SELECT  * FROM ringtones_table " +
                "ORDER BY " + KEY_RINGTONE_JSON_POSITION_IN_LIST + " ASC", null);

        // Logs the number of rows scanned, not the number of matches.
        Log.i("test_search_term", "ReturnAllRingtonesContainimgSerachTermInName broj rezultata "+ringtone_cursor.getCount());
        // The context's locale drives the lowercasing of both the name and the term, so that
        // language's case rules apply to the comparison.
        Locale locale = Utils.getCurrentLocale(context);

        if (ringtone_cursor.moveToFirst()) {
            do {
                SearchedRingtoneItem TempRingtoneModel = new SearchedRingtoneItem();

                TempRingtoneModel.setRingtoneID(ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_RINGTONE_ID)));

                TempRingtoneModel.setCategoryID(ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_CATEGORY_ID)));

                TempRingtoneModel.setRingtoneDurration(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_DURRATION)));

                RingtoneItem.RINGTONE_TYPE tempEnum = RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE;
                if (ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_RINGTONE_TYPE)) == RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE.getValue()) {
                    tempEnum = RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE;
                }
                TempRingtoneModel.setRingtone_type(tempEnum);

                TempRingtoneModel.setSoundFilePath(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_SOUND_FILE_LOCAL_PATH)));


                TempRingtoneModel.setSoundFileRid(ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_SOUND_FILE_R_ID)));

                TempRingtoneModel.setRingtoneJsonPositionInList(ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_RINGTONE_JSON_POSITION_IN_LIST)));

                TempRingtoneModel.setFavorite(ringtone_cursor.getInt(ringtone_cursor.getColumnIndex(KEY_RINGTONE_FAVORITE)) == 1);

                TempRingtoneModel.setImageURL(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_IMAGE_URL)));

                TempRingtoneModel.setPrivacyPolicyName(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_PRIVACY_POLICY_NAME)));
                TempRingtoneModel.setPrivacyPolicyLink(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_PRIVACY_POLICY_LINK)));
                TempRingtoneModel.setSoundFileName(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_SOUND_FILE_NAME)));

                TempRingtoneModel.setAuthorName(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_AUTHOR_NAME)));
                TempRingtoneModel.setAuthorUrl(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_AUTHOR_LINK)));

                Gson g = new Gson();
                HashMap<String, String> myHash = g.fromJson(ringtone_cursor.getString(ringtone_cursor.getColumnIndex(KEY_RINGTONE_NAME_SERIALIZED_STRING)), new TypeToken<HashMap<String, String>>() {
                }.getType());
                TempRingtoneModel.setRingtoneNameHashTable(myHash);

                // Case-insensitive substring match: with the term "bell", a name "Big Bells"
                // lowercases to "big bells", which contains "bell", so it is kept; an empty term
                // matches every row.
                if(TempRingtoneModel.getRingtoneName(MainActivity.currentLocale_two_letter).toLowerCase(locale).contains(search_term.toLowerCase(locale))) {
                    // Sets this flag on every match from this table; the results appended below
                    // come from the other database and are added as returned.
                    TempRingtoneModel.setFromDownloadedCategory(true);
                    ringtones_list.add(TempRingtoneModel);
                }
            } while (ringtone_cursor.moveToNext());
        }
        // The second search runs only after this table is fully scanned, so its matches always
        // follow this table's matches in the returned list, whatever their position values.
        ArrayList<SearchedRingtoneItem> ringtones_list_from_database = AppClass.getRingtonesSearchDatabase().ReturnAllRingtonesContainimgSerachTermInName(context, search_term);
        // A null result from the other database is skipped, leaving only this table's matches.
        if(ringtones_list_from_database!=null){
            ringtones_list.addAll(ringtones_list_from_database);
        }

        ringtone_cursor.close();

        return ringtones_list;
    }

}
