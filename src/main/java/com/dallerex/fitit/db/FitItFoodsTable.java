/*
 * Defines the SQLite table foods_table, which stores one flat row per record, and the static hooks
 * that build it. onCreate runs a create statement assembled from the TableColumns constants on the
 * database it is given. onUpgrade and onDowngrade both drop the table and call onCreate, so the
 * schema is always rebuilt from the current constants and earlier rows are discarded.
 */
package com.dallerex.fitit.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class FitItFoodsTable{

	/**
	 * Every column name comes from TableColumns, so a renamed constant changes both the schema and
	 * any code that reads that column. _ID is the "_id" name inherited from BaseColumns, and
	 * INTEGER PRIMARY KEY makes it SQLite's rowid alias, assigned automatically when an insert
	 * leaves it out. All other columns are TEXT defaulting to NULL, so numbers such as calories
	 * are stored and read back as strings, and a column not set on insert holds NULL.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ TableColumns.TABLE_NAME + "(" + 		
			TableColumns._ID + " INTEGER PRIMARY KEY, " + 	
			TableColumns.COLUMN_FOODS_DATE + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_FOODLOG_ISFAVORITE + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_FOODLOG_LOGDATE + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_FOODLOG_LOGID + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_FOODLOG_LOGGEDFOOD_ACCESSLEVEL + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_FOODLOG_LOGGEDFOOD_AMOUNT + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_FOODLOG_LOGGEDFOOD_BRAND + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_FOODLOG_LOGGEDFOOD_CALORIES + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_FOODLOG_LOGGEDFOOD_FOODID + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_FOODLOG_LOGGEDFOOD_MEALTYPEID + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_FOODLOG_LOGGEDFOOD_LOCALE + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_FOODLOG_LOGGEDFOOD_NAME + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_FOODLOG_NUTRITIONALVALUES_CALORIES + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_FOODLOG_NUTRITIONALVALUES_CARBS + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_FOODLOG_NUTRITIONALVALUES_FAT + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_FOODLOG_NUTRITIONALVALUES_FIBER + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_FOODLOG_NUTRITIONALVALUES_PROTEIN + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_FOODLOG_NUTRITIONALVALUES_SODIUM + " TEXT DEFAULT NULL, " + 	
			
			TableColumns.COLUMN_FOODS_SUMMARY_CALORIES + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_SUMMARY_CARBS + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_SUMMARY_FAT + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_SUMMARY_FIBER + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_SUMMARY_PROTEIN + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_SUMMARY_SODIUM + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_SUMMARY_WATER + " TEXT DEFAULT NULL, " + 	
			
			TableColumns.COLUMN_FOODS_GOALS_CALORIES + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_FOODS_GOALS_ESTIMATEDCALORIESOUT + " TEXT DEFAULT NULL);";
																										 

	/**
	 * Throws if foods_table already exists, because the statement has no IF NOT EXISTS, so it
	 * should only run on a database that lacks the table.
	 */
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	/**
	 * The version numbers are only logged. Whatever their values, the table is dropped and created
	 * again empty, so every stored food row is lost.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(FitItDeviceTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// IF EXISTS lets the drop succeed even if the table was never created. The drop must come
		// before onCreate, whose plain create statement would fail on an existing table.
		database.execSQL("DROP TABLE IF EXISTS " + TableColumns.TABLE_NAME);
		onCreate(database);
	}

	/**
	 * Handles a downgrade exactly like an upgrade. Unlike the two methods above it is an instance
	 * method, so a caller needs an object of this class.
	 */
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * Holds the table and column names shared by the create statement and by code that queries the
	 * table. It has only constants, so it is used through its static fields, and it inherits _ID
	 * and _COUNT from BaseColumns.
	 */
	public static abstract class TableColumns implements BaseColumns{
		public static final String TABLE_NAME = "foods_table";

		/**
		 * Each string is the real SQL column name, grouped by the prefixes foodLog_, summary_ and
		 * goals_. An existing table keeps its old names until onUpgrade rebuilds it.
		 */
		public static final String COLUMN_FOODS_DATE = "date";
		public static final String COLUMN_FOODS_FOODLOG_ISFAVORITE = "foodLog_isfavorite";
		public static final String COLUMN_FOODS_FOODLOG_LOGDATE = "foodLog_log_date";
		public static final String COLUMN_FOODS_FOODLOG_LOGID = "foodLog_logid";
		public static final String COLUMN_FOODS_FOODLOG_LOGGEDFOOD_ACCESSLEVEL = "foodLog_loggedfood_accesslevel";
		public static final String COLUMN_FOODS_FOODLOG_LOGGEDFOOD_AMOUNT = "foodLog_loggedfood_amount";
		public static final String COLUMN_FOODS_FOODLOG_LOGGEDFOOD_BRAND = "foodLog_loggedfood_brand";
		public static final String COLUMN_FOODS_FOODLOG_LOGGEDFOOD_CALORIES = "foodLog_loggedfood_calories";
		public static final String COLUMN_FOODS_FOODLOG_LOGGEDFOOD_FOODID = "foodLog_loggedfood_foodid";
		public static final String COLUMN_FOODS_FOODLOG_LOGGEDFOOD_MEALTYPEID = "foodLog_loggedfood_mealtypeid";
		public static final String COLUMN_FOODS_FOODLOG_LOGGEDFOOD_LOCALE = "foodLog_loggedfood_locale";
		public static final String COLUMN_FOODS_FOODLOG_LOGGEDFOOD_NAME = "foodLog_loggedfood_name";
		public static final String COLUMN_FOODS_FOODLOG_NUTRITIONALVALUES_CALORIES = "foodLog_nutritionalvalues_calories";
		public static final String COLUMN_FOODS_FOODLOG_NUTRITIONALVALUES_CARBS = "foodLog_nutritionalvalues_carbs";
		public static final String COLUMN_FOODS_FOODLOG_NUTRITIONALVALUES_FAT = "foodLog_nutritionalvalues_fat";
		public static final String COLUMN_FOODS_FOODLOG_NUTRITIONALVALUES_FIBER = "foodLog_nutritionalvalues_fiber";
		public static final String COLUMN_FOODS_FOODLOG_NUTRITIONALVALUES_PROTEIN = "foodLog_nutritionalvalues_protein";
		public static final String COLUMN_FOODS_FOODLOG_NUTRITIONALVALUES_SODIUM = "foodLog_nutritionalvalues_sodium";
		
		public static final String COLUMN_FOODS_SUMMARY_CALORIES = "summary_calories";
		public static final String COLUMN_FOODS_SUMMARY_CARBS = "summary_carbs";
		public static final String COLUMN_FOODS_SUMMARY_FAT = "summary_fat";
		public static final String COLUMN_FOODS_SUMMARY_FIBER = "summary_fiber";
		public static final String COLUMN_FOODS_SUMMARY_PROTEIN = "summary_protein";
		public static final String COLUMN_FOODS_SUMMARY_SODIUM = "summary_sodium";
		public static final String COLUMN_FOODS_SUMMARY_WATER = "summary_water";
		
		public static final String COLUMN_FOODS_GOALS_CALORIES = "goals_calories";
		public static final String COLUMN_FOODS_GOALS_ESTIMATEDCALORIESOUT = "goals_estimatedcaloriesout";
	}

}
