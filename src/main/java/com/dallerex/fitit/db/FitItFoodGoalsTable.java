/*
 * Defines the SQLite table for food goals, with date, calorie goal and food plan columns, and how
 * it is created and rebuilt. The create statement is built from the TableColumns names. onCreate
 * runs it. onUpgrade drops the table and recreates it, so every row is lost. onDowngrade treats a
 * downgrade the same as an upgrade. All data columns are TEXT with a NULL default.
 */
package com.dallerex.fitit.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class FitItFoodGoalsTable {

    /**
     * _ID is INTEGER PRIMARY KEY, the SQLite rowid alias. checkFoodGoalsTableColumns reads these
     * same constants, so a renamed column changes both places.
     */
    private static final String DATABASE_CREATE = "create table "
            + TableColumns.TABLE_NAME
            + "("
            + BaseColumns._ID
            + " INTEGER PRIMARY KEY"
            + ", "
            + TableColumns.COLUMN_FOOD_GOALS_DATE
            + " TEXT DEFAULT NULL"
            + ", "
            + TableColumns.COLUMN_FOOD_GOALS_CALORIES
            + " TEXT DEFAULT NULL"
            + ", "
            + TableColumns.COLUMN_FOOD_GOALS_FOODPLAN_INTENSITY
            + " TEXT DEFAULT NULL"
            + ","
            + TableColumns.COLUMN_FOOD_GOALS_FOODPLAN_ESTIMATEDDATE
            + " TEXT DEFAULT NULL"
            + ", "
            + TableColumns.COLUMN_FOOD_GOALS_FOODPLAN_PERSONALIZED
            + " TEXT DEFAULT NULL"
            + ");";


    // Database creation sql statement
    public static void onCreate(SQLiteDatabase database) {
        // Throws an SQLException if food_goals_table already exists, since the statement has no IF
        // NOT EXISTS.
        database.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(FitItFoodGoalsTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // IF EXISTS lets the drop succeed when the table was never created, and onCreate can then
        // make it afresh.
        db.execSQL("DROP TABLE IF EXISTS " + TableColumns.TABLE_NAME);
        onCreate(db);
    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * The column names here are the ones checkFoodGoalsTableColumns accepts. BaseColumns adds _ID.
     */
    public static abstract class TableColumns implements BaseColumns
    {
        // food goals table
        public static final String TABLE_NAME = "food_goals_table";
        public static final String COLUMN_FOOD_GOALS_DATE = "date";
        public static final String COLUMN_FOOD_GOALS_CALORIES = "goals_calories";
        public static final String COLUMN_FOOD_GOALS_FOODPLAN_INTENSITY = "foodplan_intensity";
        public static final String COLUMN_FOOD_GOALS_FOODPLAN_ESTIMATEDDATE = "foodplan_estimateddate";
        public static final String COLUMN_FOOD_GOALS_FOODPLAN_PERSONALIZED = "foodplan_personalized";
    }
}
