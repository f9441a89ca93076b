/*
 * Defines the SQLite table that holds daily activity, sleep and weight values, and the steps that
 * create or rebuild it. A CREATE TABLE statement is built once from the names in the nested
 * TableColumns class. onCreate runs that statement. onUpgrade drops the table and then calls
 * onCreate, so a version change loses every stored row. All data columns are TEXT with a NULL
 * default, so numbers are stored as text and any column left out of an insert reads back as NULL.
 */
package com.dallerex.fitit.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class FitItDailyTable {

    /**
     * Built from the TableColumns constants when the class loads. Renaming a constant changes only
     * newly created tables; an existing table keeps its columns until onUpgrade rebuilds it. _ID
     * is INTEGER PRIMARY KEY, which in SQLite aliases the rowid, so the id an insert returns is
     * the row's _ID. A new column needs a constant and a piece here, with a separator kept between
     * pieces, or the statement will not parse.
     */
    private static final String DATABASE_CREATE = "create table "
            + TableColumns.TABLE_NAME
            + "("
            + BaseColumns._ID
            + " INTEGER PRIMARY KEY"
            + ", "
            + TableColumns.COLUMN_DAILY_DATE
            + " TEXT DEFAULT NULL"
            + ", "
            + TableColumns.COLUMN_DAILY_ACITIVITY_CALORIES
            + " TEXT DEFAULT NULL"
            + ", "
            + TableColumns.COLUMN_DAILY_ACITIVITY_ELEVATION
            + " TEXT DEFAULT NULL"
            + ","
            + TableColumns.COLUMN_DAILY_ACITIVITY_FLOORS
            + " TEXT DEFAULT NULL"
            + ", "
            + TableColumns.COLUMN_DAILY_ACITIVITY_SEDENTARY_MIN
            + " TEXT DEFAULT NULL"
            + ", "
            + TableColumns.COLUMN_DAILY_ACITIVITY_ACTIVE_MIN
            + " TEXT DEFAULT NULL"
            + ", "
            + TableColumns.COLUMN_DAILY_ACITIVITY_STEPS
            + " TEXT DEFAULT NULL"
            + ","
            + TableColumns.COLUMN_DAILY_ACITIVITY_DISTANCE
            + " TEXT DEFAULT NULL"
            + ", "
            + TableColumns.COLUMN_DAILY_SLEEP_MIN_A_SLEEP
            + " TEXT DEFAULT NULL"
            + ", "
            + TableColumns.COLUMN_DAILY_SLEEP_START_TIME
            + " TEXT DEFAULT NULL"
            + ", "
            + TableColumns.COLUMN_DAILY_SLEEP_MIN_TO_FALL_SLEEP
            + " TEXT DEFAULT NULL"
            + ","
            + TableColumns.COLUMN_DAILY_SLEEP_AWAKE_COUNT
            + " TEXT DEFAULT NULL"
            + ", "
            + TableColumns.COLUMN_DAILY_SLEEP_TIME_IN_BED
            + " TEXT DEFAULT NULL"
            + ", "
            + TableColumns.COLUMN_DAILY_SLEEP_EFFICIENCY
            + " TEXT DEFAULT NULL"
            + ", "
            + TableColumns.COLUMN_DAILY_SLEEP_DURATION
            + " TEXT DEFAULT NULL"
            + ","
            + TableColumns.COLUMN_DAILY_SLEEP_MIN_AFTER_WAKEUP
            + " TEXT DEFAULT NULL"
            + ", "
            + TableColumns.COLUMN_DAILY_SLEEP_AWAKE_MIN
            + " TEXT DEFAULT NULL"
            + ", "
            + TableColumns.COLUMN_DAILY_WEIGHT_DATE
            + " TEXT DEFAULT NULL"
            + ", "
            + TableColumns.COLUMN_DAILY_WEIGHT_TIME
            + " TEXT DEFAULT NULL"
            + ","
            + TableColumns.COLUMN_DAILY_WEIGHT_WEIGHT
            + " TEXT DEFAULT NULL"
            + ", "
            + TableColumns.COLUMN_DAILY_WEIGHT_BMI
            + " TEXT DEFAULT NULL"
            + ");";


    // Database creation sql statement
    public static void onCreate(SQLiteDatabase database) {
        // The statement has no IF NOT EXISTS, so it throws an SQLException if daily_table already
        // exists; run it only on a fresh database or after a drop.
        database.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(FitItDeviceTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // IF EXISTS keeps the drop from failing when the table was never made. The drop must come
        // before onCreate, because the create statement fails on an existing table.
        db.execSQL("DROP TABLE IF EXISTS " + TableColumns.TABLE_NAME);
        onCreate(db);
    }

    /**
     * A move to a lower version is handled the same way as an upgrade: the table is dropped and
     * recreated.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Holds the table and column names shared by the create statement and by the helper's generic
     * insert, update, delete and column check. Implementing BaseColumns brings in the _ID used as
     * the key.
     */
    public static abstract class TableColumns implements BaseColumns
    {
        // daily table
        public static final String TABLE_NAME = "daily_table";
        public static final String COLUMN_DAILY_DATE = "date";

        // activity
        public static final String COLUMN_DAILY_ACITIVITY_CALORIES = "calories";
        public static final String COLUMN_DAILY_ACITIVITY_ELEVATION = "elevation";
        public static final String COLUMN_DAILY_ACITIVITY_FLOORS = "floors";
        public static final String COLUMN_DAILY_ACITIVITY_SEDENTARY_MIN = "sedmin";
        public static final String COLUMN_DAILY_ACITIVITY_ACTIVE_MIN = "activemin";
        public static final String COLUMN_DAILY_ACITIVITY_STEPS = "steps";
        public static final String COLUMN_DAILY_ACITIVITY_DISTANCE = "distance";

        // sleep
        public static final String COLUMN_DAILY_SLEEP_MIN_A_SLEEP = "minasleep";
        public static final String COLUMN_DAILY_SLEEP_START_TIME = "startime";
        public static final String COLUMN_DAILY_SLEEP_MIN_TO_FALL_SLEEP = "mintosleep";
        public static final String COLUMN_DAILY_SLEEP_AWAKE_COUNT = "awakecount";
        public static final String COLUMN_DAILY_SLEEP_TIME_IN_BED = "timebed";
        public static final String COLUMN_DAILY_SLEEP_EFFICIENCY = "efficiency";
        public static final String COLUMN_DAILY_SLEEP_DURATION = "duration";
        public static final String COLUMN_DAILY_SLEEP_MIN_AFTER_WAKEUP = "minafterwakeup";
        public static final String COLUMN_DAILY_SLEEP_AWAKE_MIN = "awakemin";

        // weight
        public static final String COLUMN_DAILY_WEIGHT_DATE = "weightdate";
        public static final String COLUMN_DAILY_WEIGHT_TIME = "weighttime";
        public static final String COLUMN_DAILY_WEIGHT_WEIGHT = "weight";
        public static final String COLUMN_DAILY_WEIGHT_BMI = "weightbmi";
    }
}
