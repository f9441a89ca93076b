/*
 * Defines the SQLite table of alarm records: the column-name constants, the create statement, and
 * hooks that create the table or, on any version change, drop it and rebuild it empty. It has the
 * same structure as the other table classes in this package, and onDowngrade calls onUpgrade.
 */
package com.dallerex.fitit.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class FitItAlarmsTable {

	/**
	 * _ID comes from BaseColumns and is "_id", the integer primary key in the create statement.
	 */
	public static abstract class TableColumns implements BaseColumns {

		public static final String TABLE_NAME = "alarms_table";
		public static final String COLUMN_ALARMS_DATE = "date";
		public static final String COLUMN_ALARMS_ALARMID = "alarmid";
		public static final String COLUMN_ALARMS_DELETED = "deleted";
		public static final String COLUMN_ALARMS_ENABLED = "enabled";
		public static final String COLUMN_ALARMS_LABEL = "label";
		public static final String COLUMN_ALARMS_RECURRING = "recurring";
		public static final String COLUMN_ALARMS_SNOOZECOUNT = "snoozeCount";
		public static final String COLUMN_ALARMS_SNOOZELENGTH = "snoozeLength";
		public static final String COLUMN_ALARMS_SYNCEDTODEVICE = "syncedtodevice";
		public static final String COLUMN_ALARMS_TIME = "time";
		public static final String COLUMN_ALARMS_VIBE = "vibe";
		public static final String COLUMN_ALARMS_WEEKDAYS = "weekdays";
		

	}

	/**
	 * Every column can be null and defaults to NULL. label, snoozeCount, syncedtodevice and vibe
	 * are declared BLOB, so values stored there keep the type they were given, while TEXT columns
	 * turn numbers into text; for example, 5 in snoozeLength is stored as "5".
	 */
	private static final String DATABASE_CREATE = "create table "
			+ TableColumns.TABLE_NAME				+ "("
			+ TableColumns._ID							+ " INTEGER PRIMARY KEY, "
			+ TableColumns.COLUMN_ALARMS_DATE					+ " TEXT DEFAULT NULL, "			
			+ TableColumns.COLUMN_ALARMS_ALARMID					+ " TEXT DEFAULT NULL, "			
			+ TableColumns.COLUMN_ALARMS_DELETED					+ " TEXT DEFAULT NULL, "			
			+ TableColumns.COLUMN_ALARMS_ENABLED				+ " TEXT DEFAULT NULL, "
			+ TableColumns.COLUMN_ALARMS_LABEL					+ " BLOB DEFAULT NULL, "
			+ TableColumns.COLUMN_ALARMS_RECURRING			+ " TEXT DEFAULT NULL, "
			+ TableColumns.COLUMN_ALARMS_SNOOZECOUNT				+ " BLOB DEFAULT NULL, "
			+ TableColumns.COLUMN_ALARMS_SNOOZELENGTH				+ " TEXT DEFAULT NULL, "
			+ TableColumns.COLUMN_ALARMS_SYNCEDTODEVICE				+ " BLOB DEFAULT NULL, "
			+ TableColumns.COLUMN_ALARMS_TIME			+ " TEXT DEFAULT NULL, "
			+ TableColumns.COLUMN_ALARMS_VIBE					+ " BLOB DEFAULT NULL, "
			+ TableColumns.COLUMN_ALARMS_WEEKDAYS					+ " TEXT DEFAULT NULL);";

	/**
	 * Throws SQLException if the table already exists, because the statement lacks IF NOT EXISTS.
	 */
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(FitItAlarmsTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// The drop must come before onCreate; in the other order, the create would fail on the
		// existing table.
		database.execSQL("DROP TABLE IF EXISTS " + TableColumns.TABLE_NAME		);
		onCreate(database);
	}

	/**
	 * An instance method that forwards the versions unchanged to the static onUpgrade.
	 */
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade( db, oldVersion, newVersion);
	}
}
