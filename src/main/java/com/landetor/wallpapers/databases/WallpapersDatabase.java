/*
 * Stores wallpaper metadata in a single SQLite table and turns its rows back into
 * WallpaperRecyclerModel objects. onCreate builds the table, and onUpgrade drops and rebuilds it.
 * The query methods all share one column-by-column row mapping and differ only in filtering and
 * order: every row, one category, a name search limited to unlocked categories, or favorites only.
 * Every method reaches the database through the helper's shared writable connection.
 * RemoveAllWallpapersFromDatabase closes that connection, and the next getWritableDatabase call
 * opens it again. The favorite flag is kept as an integer, and only the value 1 is read back as
 * true.
 */
package com.landetor.wallpapers.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.wallpapers.models.WallapersCategoryModel;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;
import com.helper.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class WallpapersDatabase extends SQLiteOpenHelper {

    // All Static variables
    private final static int DATABASE_VERSION = 1;
    private final static String DATABASE_NAME = "wallpapers_database";
    public final static String TABLE_WALLPAPERS = "wallpapers_table";

    /**
     * Each constant is both the Java name and the SQL column name, so changing a value changes the
     * schema; an installed database only picks that up through onUpgrade at a higher
     * DATABASE_VERSION.
     */
    public static final String KEY_ID = "KEY_ID";
    public static final String WALLPAPER_CATEGORY_ID = "WALLPAPER_CATEGORY_ID";
    public static final String WALLPAPER_STRING_UNIQUE_ID ="WALLPAPER_STRING_UNIQUE_ID";
    public static final String WALLPAPER_IMAGE_NAME ="WALLPAPER_IMAGE_NAME";
    public static final String WALLPAPER_AUTHOR_NAME ="WALLPAPER_AUTHOR_NAME";
    public static final String WALLPAPER_AUTHOR_LINK ="WALLPAPER_AUTHOR_LINK";
    public static final String WALLPAPER_LICENCE_NAME ="WALLPAPER_LICENCE_NAME";
    public static final String WALLPAPER_LICENCE_LINK ="WALLPAPER_LICENCE_LINK";
    public static final String WALLPAPER_IMAGE_LOW_RESOLUTION ="WALLPAPER_IMAGE_LOW_RESOLUTION";
    public static final String WALLPAPER_IMAGE_HIGH_RESOLUTION ="WALLPAPER_IMAGE_HIGH_RESOLUTION";
    /**
     * Sort key for the category and favorites queries; rows with equal positions come back in no
     * defined order relative to each other.
     */
    public static final String WALLPAPER_JSON_POSITION_IN_LIST ="WALLPAPER_JSON_POSITION_IN_LIST";
    /**
     * Stored as 0 or 1 with a default of 0, so a row inserted without this column is not a
     * favorite; readers treat any value other than 1 as false.
     */
    public static final String WALLPAPER_FAVORITE ="WALLPAPER_FAVORITE";

    public WallpapersDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // KEY_ID as INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert that omits it gets an
        // id assigned automatically. WALLPAPER_STRING_UNIQUE_ID carries no constraint, and
        // setFavorite matches on it.
        String CREATE_WALLPAPERS_TABLE =
                "CREATE TABLE " + TABLE_WALLPAPERS
                        + "(" + KEY_ID + " INTEGER PRIMARY KEY,"

                        + WALLPAPER_CATEGORY_ID + " INTEGER,"
                        + WALLPAPER_STRING_UNIQUE_ID + " TEXT,"

                        + WALLPAPER_IMAGE_NAME + " TEXT,"
                        + WALLPAPER_AUTHOR_NAME + " TEXT,"
                        + WALLPAPER_AUTHOR_LINK + " TEXT,"
                        + WALLPAPER_LICENCE_NAME + " TEXT,"
                        + WALLPAPER_LICENCE_LINK + " TEXT,"
                        + WALLPAPER_IMAGE_LOW_RESOLUTION + " TEXT,"

                        + WALLPAPER_IMAGE_HIGH_RESOLUTION + " TEXT,"
                        + WALLPAPER_JSON_POSITION_IN_LIST + " INTEGER,"
                        + WALLPAPER_FAVORITE + " INTEGER DEFAULT 0"
                        + ")";
        db.execSQL(CREATE_WALLPAPERS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping discards every row, favorite flags included, so raising DATABASE_VERSION leaves
        // an empty table that must be filled again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WALLPAPERS);
        // Create tables again
        onCreate(db);
    }

    /**
     * Hands out the same shared connection the query methods use, so a caller that closes it also
     * closes it for them until the next getWritableDatabase call.
     */
    public SQLiteDatabase vratiPokazivacNaBazu()
    {
        return this.getWritableDatabase();
    }

    public void RemoveAllWallpapersFromDatabase()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where-clause deletes every row; favorites are lost along with the metadata.
        db.delete(TABLE_WALLPAPERS,null,null);
        // Closes the shared connection; the next method that calls getWritableDatabase opens it
        // again.
        db.close();

    }

    /**
     * Has no ORDER BY, so rows come back in whatever order SQLite scans them, not by list
     * position. An empty table gives an empty list.
     */
    public ArrayList<WallpaperRecyclerModel> GetAllWallpapers()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String queryPretraga = "SELECT  * FROM " + TABLE_WALLPAPERS ;

        Cursor cursor = db.rawQuery(queryPretraga,null);

        ArrayList<WallpaperRecyclerModel> listaVratiArraysWallpaper = new ArrayList<>();

        // moveToFirst is false when there are no rows, which keeps the do-while from reading a row
        // that does not exist.
        if (cursor.moveToFirst())
        {
            do
            {
                WallpaperRecyclerModel wallpaperRet = new WallpaperRecyclerModel();

                // Each column index is looked up by name for every row, so this mapping does not
                // depend on column order in the CREATE statement.
                wallpaperRet.setCategoryID(cursor.getInt(cursor.getColumnIndex(WALLPAPER_CATEGORY_ID)));
                wallpaperRet.setWallpaper_ID(cursor.getString(cursor.getColumnIndex(WALLPAPER_STRING_UNIQUE_ID)));
                wallpaperRet.setImageName(cursor.getString(cursor.getColumnIndex(WALLPAPER_IMAGE_NAME)));

                wallpaperRet.setImageAuthor(cursor.getString(cursor.getColumnIndex(WALLPAPER_AUTHOR_NAME)));
                wallpaperRet.setImageAuthorLink(cursor.getString(cursor.getColumnIndex(WALLPAPER_AUTHOR_LINK)));

                wallpaperRet.setLicenceName(cursor.getString(cursor.getColumnIndex(WALLPAPER_LICENCE_NAME)));
                wallpaperRet.setImageLicenceLink(cursor.getString(cursor.getColumnIndex(WALLPAPER_LICENCE_LINK)));

                wallpaperRet.setImageLowResolutionLink(cursor.getString(cursor.getColumnIndex(WALLPAPER_IMAGE_LOW_RESOLUTION)));
                wallpaperRet.setImageHighResolutionLink(cursor.getString(cursor.getColumnIndex(WALLPAPER_IMAGE_HIGH_RESOLUTION)));
                wallpaperRet.setWallpaperJsonPositionInList(cursor.getInt(cursor.getColumnIndex(WALLPAPER_JSON_POSITION_IN_LIST)));

                int favorite = cursor.getInt(cursor.getColumnIndex(WALLPAPER_FAVORITE));

                // Only 1 maps to true; a NULL reads as 0 through getInt and so maps to false.
                wallpaperRet.setFavorite(favorite == 1);

                listaVratiArraysWallpaper.add(wallpaperRet);

            } while (cursor.moveToNext());
        }
        // Only the cursor is closed; the connection stays open for the next call.
        cursor.close();

        return listaVratiArraysWallpaper;
    }

    /**
     * The return type is the abstract item list, so WallpaperRecyclerModel objects are added as
     * that supertype. Example: categoryID 3 binds the argument "3", which matches rows whose
     * integer column holds 3 because of SQLite's type affinity. Results are sorted by ascending
     * list position.
     */
    public ArrayList<RecyclerAbstractItemModel> ReturnWallpapersFromCategory(int categoryID)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String queryPretraga = "SELECT  * FROM " + TABLE_WALLPAPERS  + " WHERE " + WALLPAPER_CATEGORY_ID + "=?"
        + " ORDER BY " + WALLPAPER_JSON_POSITION_IN_LIST + " ASC";
        Cursor cursor = db.rawQuery(queryPretraga,new String[]  { String.valueOf(categoryID) });

        ArrayList<RecyclerAbstractItemModel> listaVratiArraysWallpaper = new ArrayList<>();

        if (cursor.moveToFirst())
        {
            do
            {
                WallpaperRecyclerModel wallpaperRet = new WallpaperRecyclerModel();

                wallpaperRet.setCategoryID(cursor.getInt(cursor.getColumnIndex(WALLPAPER_CATEGORY_ID)));
                wallpaperRet.setWallpaper_ID(cursor.getString(cursor.getColumnIndex(WALLPAPER_STRING_UNIQUE_ID)));
                wallpaperRet.setImageName(cursor.getString(cursor.getColumnIndex(WALLPAPER_IMAGE_NAME)));

                wallpaperRet.setImageAuthor(cursor.getString(cursor.getColumnIndex(WALLPAPER_AUTHOR_NAME)));
                wallpaperRet.setImageAuthorLink(cursor.getString(cursor.getColumnIndex(WALLPAPER_AUTHOR_LINK)));

                wallpaperRet.setLicenceName(cursor.getString(cursor.getColumnIndex(WALLPAPER_LICENCE_NAME)));
                wallpaperRet.setImageLicenceLink(cursor.getString(cursor.getColumnIndex(WALLPAPER_LICENCE_LINK)));

                wallpaperRet.setImageLowResolutionLink(cursor.getString(cursor.getColumnIndex(WALLPAPER_IMAGE_LOW_RESOLUTION)));
                wallpaperRet.setImageHighResolutionLink(cursor.getString(cursor.getColumnIndex(WALLPAPER_IMAGE_HIGH_RESOLUTION)));

                wallpaperRet.setWallpaperJsonPositionInList(cursor.getInt(cursor.getColumnIndex(WALLPAPER_JSON_POSITION_IN_LIST)));
                wallpaperRet.setFavorite(cursor.getInt(cursor.getColumnIndex(WALLPAPER_FAVORITE)) == 1);

                listaVratiArraysWallpaper.add(wallpaperRet);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return listaVratiArraysWallpaper;
    }

    /**
     * Matches names that contain searchTerm anywhere, then keeps only wallpapers whose category is
     * present and unlocked in the map from Utils. Example: "sea" is bound as "%sea%", which
     * matches "Seaside" because SQLite's LIKE ignores ASCII case by default.
     */
    public ArrayList<WallpaperRecyclerModel> ReturnAllWallapersContainimgSerachTermInName(Context context,String searchTerm)
    {
        // Fetched before the query so that each matching row can be checked against it in the
        // loop.
        HashMap<Integer,WallapersCategoryModel> hashMapSve = Utils.ReturnFinalHashMapWallapersCategories(context);

        SQLiteDatabase db = this.getWritableDatabase();
        String queryPretraga = "SELECT  * FROM " + TABLE_WALLPAPERS  + " WHERE " + WALLPAPER_IMAGE_NAME + " LIKE ?";

        // The term is bound rather than concatenated into the SQL, but any % or _ it contains
        // still act as LIKE wildcards. An empty term becomes "%%", which matches every non-null
        // name.
        Cursor cursor = db.rawQuery(queryPretraga,new String[] { "%" + searchTerm + "%" });

        ArrayList<WallpaperRecyclerModel> listaVratiArrays = new ArrayList<>();

        if (cursor.moveToFirst())
        {
            do
            {
                WallpaperRecyclerModel wallpaperRet = new WallpaperRecyclerModel();

                wallpaperRet.setCategoryID(cursor.getInt(cursor.getColumnIndex(WALLPAPER_CATEGORY_ID)));
                wallpaperRet.setWallpaper_ID(cursor.getString(cursor.getColumnIndex(WALLPAPER_STRING_UNIQUE_ID)));
                wallpaperRet.setImageName(cursor.getString(cursor.getColumnIndex(WALLPAPER_IMAGE_NAME)));

                wallpaperRet.setImageAuthor(cursor.getString(cursor.getColumnIndex(WALLPAPER_AUTHOR_NAME)));
                wallpaperRet.setImageAuthorLink(cursor.getString(cursor.getColumnIndex(WALLPAPER_AUTHOR_LINK)));

                wallpaperRet.setLicenceName(cursor.getString(cursor.getColumnIndex(WALLPAPER_LICENCE_NAME)));
                wallpaperRet.setImageLicenceLink(cursor.getString(cursor.getColumnIndex(WALLPAPER_LICENCE_LINK)));

                wallpaperRet.setImageLowResolutionLink(cursor.getString(cursor.getColumnIndex(WALLPAPER_IMAGE_LOW_RESOLUTION)));
                wallpaperRet.setImageHighResolutionLink(cursor.getString(cursor.getColumnIndex(WALLPAPER_IMAGE_HIGH_RESOLUTION)));
                wallpaperRet.setWallpaperJsonPositionInList(cursor.getInt(cursor.getColumnIndex(WALLPAPER_JSON_POSITION_IN_LIST)));

                int favorite = cursor.getInt(cursor.getColumnIndex(WALLPAPER_FAVORITE));
                wallpaperRet.setFavorite(favorite == 1);

                // getCategoryID is boxed to an Integer key. A category missing from the map gives
                // null and drops the row, so the result can be shorter than the number of SQL
                // matches.
                WallapersCategoryModel catModel = hashMapSve.get(wallpaperRet.getCategoryID());
                if (catModel != null && catModel.isCategoryUnlocked())
                {
                    listaVratiArrays.add(wallpaperRet);
                }


            } while (cursor.moveToNext());
        }
        cursor.close();

        return listaVratiArrays;

    }

    /**
     * Returns only rows whose flag is exactly 1, ordered by list position, so every model built
     * here has favorite set to true.
     */
    public ArrayList<RecyclerAbstractItemModel> GetAllFavorites()
    {
        ArrayList<RecyclerAbstractItemModel> favoriteArray = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        // The literal 1 matches how setFavorite writes the flag.
        String queryPretraga = "SELECT  * FROM " + TABLE_WALLPAPERS +" where " + WALLPAPER_FAVORITE + "=1 ORDER BY " + WALLPAPER_JSON_POSITION_IN_LIST + " ASC";

        Cursor cursor = db.rawQuery(queryPretraga,null);

        if (cursor.moveToFirst())
        {
            do
            {
                WallpaperRecyclerModel favoriteRet = new WallpaperRecyclerModel();

                favoriteRet.setCategoryID(cursor.getInt(cursor.getColumnIndex(WALLPAPER_CATEGORY_ID)));
                favoriteRet.setWallpaper_ID(cursor.getString(cursor.getColumnIndex(WALLPAPER_STRING_UNIQUE_ID)));
                favoriteRet.setImageName(cursor.getString(cursor.getColumnIndex(WALLPAPER_IMAGE_NAME)));

                favoriteRet.setImageAuthor(cursor.getString(cursor.getColumnIndex(WALLPAPER_AUTHOR_NAME)));
                favoriteRet.setImageAuthorLink(cursor.getString(cursor.getColumnIndex(WALLPAPER_AUTHOR_LINK)));

                favoriteRet.setLicenceName(cursor.getString(cursor.getColumnIndex(WALLPAPER_LICENCE_NAME)));
                favoriteRet.setImageLicenceLink(cursor.getString(cursor.getColumnIndex(WALLPAPER_LICENCE_LINK)));

                favoriteRet.setImageLowResolutionLink(cursor.getString(cursor.getColumnIndex(WALLPAPER_IMAGE_LOW_RESOLUTION)));
                favoriteRet.setImageHighResolutionLink(cursor.getString(cursor.getColumnIndex(WALLPAPER_IMAGE_HIGH_RESOLUTION)));
                favoriteRet.setWallpaperJsonPositionInList(cursor.getInt(cursor.getColumnIndex(WALLPAPER_JSON_POSITION_IN_LIST)));

                int favorite = cursor.getInt(cursor.getColumnIndex(WALLPAPER_FAVORITE));
                favoriteRet.setFavorite(favorite == 1);

                favoriteArray.add(favoriteRet);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return favoriteArray;
    }

    /**
     * Converts the boolean to 1 or 0 and updates every row whose string id matches. If no row
     * matches, nothing changes and no error is raised. The connection is left open.
     */
    public void setFavorite(String wallpaperStringUniqueID,boolean favorite)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        int inserVal = 0;
        if (favorite)
            inserVal = 1;
        values.put(WALLPAPER_FAVORITE,inserVal);

        // The id is bound as an argument, so quotes or other SQL characters in it cannot change
        // the statement.
        db.update(TABLE_WALLPAPERS,values,WALLPAPER_STRING_UNIQUE_ID + " = ?", new String[]{wallpaperStringUniqueID});
    }

}
