/*
 * Defines the SQLite table of device fields and how it is created and rebuilt. The create
 * statement is built from the TableColumns names. onCreate runs it, and onUpgrade drops the table
 * and calls onCreate again, erasing every row. onDowngrade does the same as an upgrade. All five
 * data columns are TEXT with a NULL default.
 */
package com.dallerex.fitit.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class FitItDeviceTable
{
    /**
     * _ID is INTEGER PRIMARY KEY, so it aliases the SQLite rowid that an insert returns.
     * checkDeviceTableColumns in the helper accepts exactly the five data names used here, so a
     * new column must be added there as well.
     */
    private static final String DATABASE_CREATE = "create table "
            + TableColumns.TABLE_NAME
            + "("
            + BaseColumns._ID
            + " INTEGER PRIMARY KEY"
            + ", "
            + TableColumns.COLUMN_DEVICE_BATTERY
            + " TEXT DEFAULT NULL"
            + ", "
            + TableColumns.COLUMN_DEVICE_ID
            + " TEXT DEFAULT NULL"
            + ","
            + TableColumns.COLUMN_DEVICE_LASTSYNCTIME
            + " TEXT DEFAULT NULL"
            + ", "

            + TableColumns.COLUMN_DEVICE_TYPE
            + " TEXT DEFAULT NULL"
            + ", "
            + TableColumns.COLUMN_DEVICE_DEVICEVERSION
            + " TEXT DEFAULT NULL"
            + ");";


    // Database creation sql statement
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(FitItDeviceTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // The drop must come first because the create statement has no IF NOT EXISTS and throws if
        // the table still exists.
        db.execSQL("DROP TABLE IF EXISTS " + TableColumns.TABLE_NAME);
        onCreate(db);
    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Supplies the table and column names to the create statement and to the helper. BaseColumns
     * provides the _ID key.
     */
    public static abstract class TableColumns implements BaseColumns
    {
        // device table
        public static final String TABLE_NAME = "device_table";
        public static final String COLUMN_DEVICE_BATTERY = "battery";
        public static final String COLUMN_DEVICE_ID = "id";
        public static final String COLUMN_DEVICE_LASTSYNCTIME = "lastsynctime";
        public static final String COLUMN_DEVICE_TYPE = "type";
        public static final String COLUMN_DEVICE_DEVICEVERSION = "deviceversion";
    }
}
