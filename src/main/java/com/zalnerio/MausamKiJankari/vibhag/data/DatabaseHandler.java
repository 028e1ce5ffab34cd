/*
 * Keeps the user's saved locations in one SQLite table. Each row's key is the string lat + "_" +
 * lng, so saving the same coordinates again replaces the old row instead of adding one. The
 * constructor opens one writable handle that every read, write and delete method below shares.
 * Lists come back newest first by creation time. onUpgrade only logs, so the schema stays at what
 * onCreate built.
 */
package com.zalnerio.MausamKiJankari.vibhag.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalnerio.MausamKiJankari.vibhag.model.Location;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "weatherize.db";

    /**
     * Creation-time column; getLocationList sorts on it in descending order, so the most recently
     * saved place comes first.
     */
    private static final String FIELD_CREATED_AT = "FIELD_CREATED_AT";
    // used database (on file)
    private SQLiteDatabase db;
    private Context context;

    //====== Field Table Location ======
    private static final String TABLE_LOCATION = "location";
    private static final String FIELD_LOC_ID = "FIELD_LOC_ID";
    private static final String FIELD_LOC_LAT = "FIELD_LOC_LAT";
    private static final String FIELD_LOC_LNG = "FIELD_LOC_LNG";
    private static final String FIELD_LOC_ADDRESS = "FIELD_LOC_ADDRESS";
    private static final String FIELD_LOC_NAME = "FIELD_LOC_NAME";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Opened eagerly: getWritableDatabase creates the file and runs onCreate on first use, and
        // all later queries reuse this handle.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTableLocation(db);
    }

    private void createTableLocation(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABLE_LOCATION + " (";
        // The text primary key holds the "lat_lng" string from getLocationValue; that is what lets
        // CONFLICT_REPLACE in saveLocation overwrite a duplicate point.
        sql += FIELD_LOC_ID + " TEXT PRIMARY KEY, ";
        sql += FIELD_LOC_NAME + " TEXT, ";
        sql += FIELD_LOC_ADDRESS + " TEXT, ";
        sql += FIELD_LOC_LAT + " REAL, ";
        sql += FIELD_LOC_LNG + " REAL, ";
        sql += FIELD_CREATED_AT + " NUMERIC";
        sql += ")";
        db.execSQL(sql);
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only logs the version change and leaves the table as it is, so raising DATABASE_VERSION
        // alone does not alter the schema.
        Log.d("DB ", "onUpgrade " + oldVersion + " to " + newVersion);
    }

    /**
     * clear all saved data and reset database, call onCreate
     */
    public void truncateDB(SQLiteDatabase db) {
        // Drops and then recreates the table through onCreate, leaving it empty. It acts on the
        // passed handle, not the shared field.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION);
        onCreate(db);
    }


    // 1. LOCATION ===========================

    public void saveLocation(Location in) {
        ContentValues cv = getLocationValue(in);
        // Replacing on conflict also overwrites created_at, so re-saving a place moves it to the
        // top of getLocationList.
        db.insertWithOnConflict(TABLE_LOCATION, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private ContentValues getLocationValue(Location in) {
        ContentValues cv = new ContentValues();
        // The key is built from Java's double-to-string output; for example, lat 28.6 and lng 77.2
        // give "28.6_77.2". Lookups and deletes must rebuild it from the same doubles to match,
        // and in.id is ignored here.
        cv.put(FIELD_LOC_ID, in.lat + "_" + in.lng);
        cv.put(FIELD_LOC_NAME, in.name);
        cv.put(FIELD_LOC_ADDRESS, in.address);
        cv.put(FIELD_LOC_LAT, in.lat);
        cv.put(FIELD_LOC_LNG, in.lng);
        cv.put(FIELD_CREATED_AT, in.created_at);
        return cv;
    }

    public Location getLocation(Location in) {
        // Looks up by coordinates only; the id field of the argument plays no part.
        return getLocation(in.lat, in.lng);
    }

    public Location getLocation(double lat, double lng) {
        Location location = null;
        String selection = FIELD_LOC_ID + " = ? ";
        // Rebuilds the key exactly as getLocationValue does. The method returns null when no row
        // matches.
        String[] selectionargs = {lat + "_" + lng};
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_LOCATION + " WHERE " + selection, selectionargs);
        if (cursor.moveToFirst()) {
            location = getLocationByCursor(cursor);
        }
        // The cursor is closed on both the found and not-found paths before returning.
        cursor.close();
        return location;
    }

    private Location getLocationByCursor(Cursor cursor) {
        Location myItem = new Location();
        // Columns are found by name, so their order in the CREATE statement does not matter here.
        myItem.id = cursor.getString(cursor.getColumnIndex(FIELD_LOC_ID));
        myItem.name = cursor.getString(cursor.getColumnIndex(FIELD_LOC_NAME));
        myItem.address = cursor.getString(cursor.getColumnIndex(FIELD_LOC_ADDRESS));
        myItem.lat = cursor.getDouble(cursor.getColumnIndex(FIELD_LOC_LAT));
        myItem.lng = cursor.getDouble(cursor.getColumnIndex(FIELD_LOC_LNG));
        myItem.created_at = cursor.getLong(cursor.getColumnIndex(FIELD_CREATED_AT));
        return myItem;
    }

    public List<Location> getLocationList() {
        List<Location> dataList = new ArrayList<>();
        String query = " SELECT * FROM " + TABLE_LOCATION + " ORDER BY " + FIELD_CREATED_AT + " DESC;";
        Cursor cursor = db.rawQuery(query, null);
        // An empty table skips the helper and returns the empty list, never null. The helper calls
        // moveToFirst again, which only resets the position.
        if (cursor.moveToFirst()) {
            dataList = getListLocationsByCursor(cursor);
        }
        cursor.close();
        return dataList;
    }

    private List<Location> getListLocationsByCursor(Cursor cursor) {
        List<Location> dataList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                dataList.add(getLocationByCursor(cursor));
            }
            while (cursor.moveToNext());
        }
        return dataList;
    }

    public void deleteLocation(Location in) {
        this.deleteLocation(in.lat, in.lng);
    }

    public void deleteLocation(double lat, double lng) {
        String selection = FIELD_LOC_ID + " = ? ";
        String[] selectionargs = {lat + "_" + lng};
        // Deleting a key that is not stored removes nothing and raises no error.
        db.delete(TABLE_LOCATION, selection, selectionargs);
    }

    public void deleteAllLocation() {
        // Removes every row but keeps the table, unlike truncateDB, which drops and recreates it.
        db.execSQL("DELETE FROM " + TABLE_LOCATION);
    }

    public int getLocationSize() {
        // The long row count is narrowed to int.
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_LOCATION);
    }


}
