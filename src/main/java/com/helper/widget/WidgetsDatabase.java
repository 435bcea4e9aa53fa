/*
 * Stores, for each app widget id, the ringtone that widget plays, in one SQLite table whose
 * columns mirror a ringtone item's fields. addDatabaseElement flattens an element into a row and
 * stores the name map as Gson JSON. getDatabaseElement rebuilds the item from the rows that match
 * a widget id, and deleteDatabaseElement removes those rows. Each call opens the database and
 * closes it before returning, and a schema version change drops the table.
 */
package com.helper.widget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landetor.ringtones.models.RingtoneItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class WidgetsDatabase extends SQLiteOpenHelper {

    /**
     * Raising this value runs onUpgrade, which wipes all stored rows.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "widgetUpdateNewTemplate";
    private static final String TABLE_WIDGETS = "widgets";

    /**
     * Row key declared INTEGER PRIMARY KEY, so SQLite assigns it, because inserts never set it.
     */
    private static final String KEY_ID = "id";

    /**
     * App widget id stored as an integer; lookups and deletes filter on it.
     */
    private static final String KEY_WIDGET_ID = "widgetid";

    private static final String KEY_RINGTONE_ID = "ringtone_id";
    private static final String KEY_CATEGORY_ID = "category_id";
    /**
     * Holds the ringtone's name map as a JSON object string.
     */
    private static final String KEY_RINGTONE_NAME_SERIALIZED_STRING = "ringtone_name_serialized_string";
    private static final String KEY_RINGTONE_DURRATION = "ringtone_durration";
    /**
     * Holds the enum's integer value, which getDatabaseElement maps back to the enum.
     */
    private static final String KEY_RINGTONE_TYPE = "ringtone_type";
    private static final String KEY_SOUND_FILE_LOCAL_PATH = "sound_file_local_path";
    private static final String KEY_SOUND_FILE_R_ID = "sound_file_r_id";
    private static final String KEY_RINGTONE_JSON_POSITION_IN_LIST = "ringtone_json_position_in_list";
    private static final String KEY_SOUND_FILE_NAME = "ringtone_sound_file_name";


    public WidgetsDatabase(Context context) {
        super(context,DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //create table
        String CREATE_TABLE = "CREATE TABLE " + TABLE_WIDGETS +
                "("
                + KEY_ID + " INTEGER PRIMARY KEY,"

                + KEY_WIDGET_ID + " INTEGER,"

                + KEY_RINGTONE_ID + " INTEGER,"
                + KEY_CATEGORY_ID + " INTEGER,"
                + KEY_RINGTONE_NAME_SERIALIZED_STRING + " TEXT,"
                + KEY_RINGTONE_DURRATION + " TEXT,"
                + KEY_RINGTONE_TYPE + " INTEGER,"
                + KEY_SOUND_FILE_LOCAL_PATH + " TEXT,"
                + KEY_SOUND_FILE_R_ID + " INTEGER,"
                + KEY_RINGTONE_JSON_POSITION_IN_LIST + " INTEGER,"
                + KEY_SOUND_FILE_NAME + " TEXT"
                + ")";
        //run create table
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table rather than migrating it, so every widget's saved ringtone is lost on a
        // version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WIDGETS);
        onCreate(db);
    }

    /**
     * Always inserts a new row; calling it twice for one widget id leaves two rows, and
     * getDatabaseElement then returns the one its cursor visits last.
     */
    void addDatabaseElement(DatabaseElement databaseElement) {
        SQLiteDatabase db = this.getWritableDatabase();
        Gson gson = new Gson();

        RingtoneItem dbRingtoneItem = databaseElement.getRingtoneItem();

        ContentValues values = new ContentValues();
        values.put(KEY_WIDGET_ID, databaseElement.get_widgetID());
        values.put(KEY_RINGTONE_ID, dbRingtoneItem.getRingtoneID());
        values.put(KEY_CATEGORY_ID, dbRingtoneItem.getCategoryID());
        values.put(KEY_RINGTONE_DURRATION, dbRingtoneItem.getRingtoneDurration());
        values.put(KEY_RINGTONE_TYPE, dbRingtoneItem.getRingtone_type().getValue());
        values.put(KEY_SOUND_FILE_LOCAL_PATH, dbRingtoneItem.getSoundFilePath());
        values.put(KEY_SOUND_FILE_R_ID, dbRingtoneItem.getSoundFileRid());
        values.put(KEY_RINGTONE_JSON_POSITION_IN_LIST, dbRingtoneItem.getRingtoneJsonPositionInList());
        values.put(KEY_SOUND_FILE_NAME, dbRingtoneItem.getSoundFileName());

        // The name map is stored as JSON text, for example a map from en to Bell becomes
        // {"en":"Bell"}.
        values.put(KEY_RINGTONE_NAME_SERIALIZED_STRING, gson.toJson(dbRingtoneItem.getRingtoneNameHashTable()));

        db.insert(TABLE_WIDGETS, null, values);
        db.close();
    }

    /**
     * Returns a freshly constructed element that stays unfilled when no row matches; otherwise
     * each matching row overwrites the fields, so the last row wins.
     */
    public DatabaseElement getDatabaseElement(int widgetID) {
        DatabaseElement databaseElement = new DatabaseElement();
        SQLiteDatabase db = this.getReadableDatabase();

        String[] whereArgs = {String.valueOf(widgetID)};

        String sqliteQuery = "SELECT * FROM " + TABLE_WIDGETS + " " + "WHERE " + KEY_WIDGET_ID + "=?";

        Cursor cursor = db.rawQuery(sqliteQuery, whereArgs);

        if (cursor.moveToFirst()) {
            do {
                // The widget id is set from the argument, converted to a string, rather than read
                // from the row.
                databaseElement.set_widgetID(Integer.toString(widgetID));

                RingtoneItem ringtoneItemFromDb = new RingtoneItem();

                ringtoneItemFromDb.setRingtoneID(cursor.getInt(cursor.getColumnIndex(KEY_RINGTONE_ID)));
                ringtoneItemFromDb.setCategoryID(cursor.getInt(cursor.getColumnIndex(KEY_CATEGORY_ID)));

                ringtoneItemFromDb.setRingtoneDurration(
                        cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_DURRATION)));

                int ringtoneType = cursor.getInt(cursor.getColumnIndex(KEY_RINGTONE_TYPE));

                // Any stored value other than the resource type's, including an unknown one, maps
                // back to the local path type.
                RingtoneItem.RINGTONE_TYPE rtype = RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE;
                if (ringtoneType == RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE.getValue()) {
                    rtype = RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE;
                }

                ringtoneItemFromDb.setRingtone_type(rtype);

                ringtoneItemFromDb.setSoundFilePath(cursor.getString(cursor.getColumnIndex(KEY_SOUND_FILE_LOCAL_PATH)));
                ringtoneItemFromDb.setSoundFileRid(cursor.getInt(cursor.getColumnIndex(KEY_SOUND_FILE_R_ID)));
                ringtoneItemFromDb.setRingtoneJsonPositionInList(cursor.getInt(cursor.getColumnIndex(KEY_RINGTONE_JSON_POSITION_IN_LIST)));
                ringtoneItemFromDb.setSoundFileName(cursor.getString(cursor.getColumnIndex(KEY_SOUND_FILE_NAME)));

                Gson gson = new Gson();

                // TypeToken keeps the generic HashMap<String, String> type, which a plain class
                // literal would lose to erasure.
                Type type = new TypeToken<HashMap<String, String>>(){}.getType();
                ringtoneItemFromDb.setRingtoneNameHashTable(
                        gson.fromJson(cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_NAME_SERIALIZED_STRING)), type)
                );

                databaseElement.setRingtoneItem(ringtoneItemFromDb);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return databaseElement;
    }

    /**
     * Deletes every row for the widget id; an id with no rows leaves the table unchanged.
     */
    public void deleteDatabaseElement(int widgetID){
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_WIDGETS, KEY_WIDGET_ID + " = ?",
                new String[]{String.valueOf(widgetID)});
        db.close();
    }
}
