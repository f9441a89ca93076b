/*
 * Defines the SQLite table of body measurements: one row per entry with a date, a TEXT column for
 * each measurement, and the goal weight. onCreate runs the create statement. onUpgrade drops the
 * table and recreates it empty on any version change, and onDowngrade calls onUpgrade, so stored
 * measurements do not survive a schema change.
 */
package com.dallerex.fitit.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class FitItBodyMeasurementsTable {

	/**
	 * Extending BaseColumns gives the "_id" column used as the integer primary key.
	 */
	public static abstract class TableColumns implements BaseColumns {

		public static final String TABLE_NAME = "bodymeasurements_table";
		public static final String COLUMN_BODYMEASUREMENTS_DATE = "date";
		public static final String COLUMN_BODYMEASUREMENTS_BICEP = "bicep";
		public static final String COLUMN_BODYMEASUREMENTS_BMI = "bmi";
		public static final String COLUMN_BODYMEASUREMENTS_CALF = "calf";
		public static final String COLUMN_BODYMEASUREMENTS_CHEST = "chest";
		public static final String COLUMN_BODYMEASUREMENTS_FAT = "fat";
		public static final String COLUMN_BODYMEASUREMENTS_FOREARM = "forearm";
		public static final String COLUMN_BODYMEASUREMENTS_HIPS = "hips";
		public static final String COLUMN_BODYMEASUREMENTS_NECK = "neck";
		public static final String COLUMN_BODYMEASUREMENTS_THIGH = "thigh";
		public static final String COLUMN_BODYMEASUREMENTS_WAIST = "waist";
		public static final String COLUMN_BODYMEASUREMENTS_WEIGHT = "weight";		
		/**
		 * The goal weight is stored in the same row as the measurements, as the last column of the
		 * create statement.
		 */
		public static final String COLUMN_BODYMEASUREMENTS_GOALS_WEIGHT = "goals_weight";

	}

	/**
	 * Each measurement column has TEXT affinity, so an inserted 72.5 is stored as "72.5" and SQL
	 * comparisons are textual unless cast; for example, "100" sorts before "72.5".
	 */
	private static final String DATABASE_CREATE = "create table "
			+ TableColumns.TABLE_NAME				+ "("
			+ TableColumns._ID							+ " INTEGER PRIMARY KEY, "
			+ TableColumns.COLUMN_BODYMEASUREMENTS_DATE					+ " TEXT DEFAULT NULL, "
			+ TableColumns.COLUMN_BODYMEASUREMENTS_BICEP					+ " TEXT DEFAULT NULL, "			
			+ TableColumns.COLUMN_BODYMEASUREMENTS_BMI					+ " TEXT DEFAULT NULL, "			
			+ TableColumns.COLUMN_BODYMEASUREMENTS_CALF					+ " TEXT DEFAULT NULL, "			
			+ TableColumns.COLUMN_BODYMEASUREMENTS_CHEST					+ " TEXT DEFAULT NULL, "			
			+ TableColumns.COLUMN_BODYMEASUREMENTS_FAT					+ " TEXT DEFAULT NULL, "			
			+ TableColumns.COLUMN_BODYMEASUREMENTS_FOREARM					+ " TEXT DEFAULT NULL, "			
			+ TableColumns.COLUMN_BODYMEASUREMENTS_HIPS					+ " TEXT DEFAULT NULL, "			
			+ TableColumns.COLUMN_BODYMEASUREMENTS_NECK					+ " TEXT DEFAULT NULL, "
			+ TableColumns.COLUMN_BODYMEASUREMENTS_THIGH					+ " TEXT DEFAULT NULL, "
			+ TableColumns.COLUMN_BODYMEASUREMENTS_WAIST			+ " TEXT DEFAULT NULL, "
			+ TableColumns.COLUMN_BODYMEASUREMENTS_WEIGHT				+ " TEXT DEFAULT NULL, "
			+ TableColumns.COLUMN_BODYMEASUREMENTS_GOALS_WEIGHT					+ " TEXT DEFAULT NULL);";

	/**
	 * Throws SQLException if the table already exists, because the statement has no IF NOT EXISTS.
	 */
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(FitItBodyMeasurementsTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// The drop discards every stored row before onCreate rebuilds the empty table.
		database.execSQL("DROP TABLE IF EXISTS " + TableColumns.TABLE_NAME		);
		onCreate(database);
	}

	/**
	 * An instance method that calls the static onUpgrade with the same versions, so downgrades
	 * also wipe the table.
	 */
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade( db, oldVersion, newVersion);
	}
}
