/*
 * Defines the SQLite badges table: badge type, date-time, value, times achieved, and two image
 * sizes, each with a TEXT column and a BLOB column. onCreate runs the create statement. onUpgrade,
 * and onDowngrade through it, drop the table and recreate it empty, losing every stored row.
 */
package com.dallerex.fitit.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class FitItBadgesTable {

	public static abstract class TableColumns implements BaseColumns {

		public static final String TABLE_NAME = "badges_table";
		public static final String COLUMN_BADGES_DATE = "date";
		public static final String COLUMN_BADGES_BADGETYPE = "badgetype";
		public static final String COLUMN_BADGES_DATETIME = "datetime";
		/**
		 * The 50px and 75px images each get a TEXT column plus a _blob column declared BLOB, so
		 * bytes written to the latter are stored as bytes.
		 */
		public static final String COLUMN_BADGES_IMAGE50PX = "image50px";
		public static final String COLUMN_BADGES_IMAGE50PX_BLOB = "image50px_blob";
		public static final String COLUMN_BADGES_IMAGE75PX = "image75px";
		public static final String COLUMN_BADGES_IMAGE75PX_BLOB = "image75px_blob";
		public static final String COLUMN_BADGES_TIMESACHIEVED = "timesachieved";
		public static final String COLUMN_BADGES_VALUE = "value";		

	}

	/**
	 * Every column except _id defaults to NULL, so a row can be inserted with only some of its
	 * fields.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ TableColumns.TABLE_NAME				+ "("
			+ TableColumns._ID							+ " INTEGER PRIMARY KEY, "
			+ TableColumns.COLUMN_BADGES_DATE					+ " TEXT DEFAULT NULL, "
			+ TableColumns.COLUMN_BADGES_BADGETYPE					+ " TEXT DEFAULT NULL, "	
			+ TableColumns.COLUMN_BADGES_DATETIME					+ " TEXT DEFAULT NULL, "
			+ TableColumns.COLUMN_BADGES_IMAGE50PX				+ " TEXT DEFAULT NULL, "
			+ TableColumns.COLUMN_BADGES_IMAGE50PX_BLOB					+ " BLOB DEFAULT NULL, "
			+ TableColumns.COLUMN_BADGES_IMAGE75PX			+ " TEXT DEFAULT NULL, "
			+ TableColumns.COLUMN_BADGES_IMAGE75PX_BLOB				+ " BLOB DEFAULT NULL, "
			+ TableColumns.COLUMN_BADGES_TIMESACHIEVED				+ " TEXT DEFAULT NULL, "
			+ TableColumns.COLUMN_BADGES_VALUE					+ " TEXT DEFAULT NULL);";

	/**
	 * Throws SQLException if badges_table already exists.
	 */
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(FitItBadgesTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// IF EXISTS keeps the drop from failing when the table is missing, so the rebuild works
		// from any starting state.
		database.execSQL("DROP TABLE IF EXISTS " + TableColumns.TABLE_NAME		);
		onCreate(database);
	}

	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade( db, oldVersion, newVersion);
	}
}
