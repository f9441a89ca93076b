/*
 * Serves the app's fitness data through a content provider backed by a local SQLite helper,
 * filling its tables from a remote web API over OAuth 2.0. query reads today's data for the table
 * whose numeric index is the URI's first path segment. When nothing is stored yet, it starts an
 * insert-style fetch and reads again, while update starts the matching refresh fetch instead. Each
 * fetch builds its token and service from saved preferences, parses the JSON reply in a success
 * callback, writes rows (most keyed by today's date) and then notifies the stack widget. Refreshed
 * tokens reported to any request listener are saved back to preferences, so later requests pick
 * them up.
 */
package com.dallerex.fitit;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.androauth.api.FitbitApi;
import com.androauth.oauth.OAuth20Request;
import com.androauth.oauth.OAuth20Service;
import com.androauth.oauth.OAuth20Token;
import com.androauth.oauth.OAuthRequest;
import com.androauth.oauth.OAuthService;
import com.dallerex.fitit.db.ActivityStats;
import com.dallerex.fitit.db.Alarms;
import com.dallerex.fitit.db.Badges;
import com.dallerex.fitit.db.BodyMeasurements;
import com.dallerex.fitit.db.DailyActiviytGoals;
import com.dallerex.fitit.db.DailyActiviytSummary;
import com.dallerex.fitit.db.Devices;
import com.dallerex.fitit.db.FitItDatabaseHelper;
import com.dallerex.fitit.db.Foods;
import com.dallerex.fitit.db.SleepLogs;
import com.dallerex.fitit.db.Water;
import com.dallerex.fitit.db.WeightLogs;
import com.dallerex.fitit.preferences.FitItProPreference;
import com.dallerex.fitit.utils.FitItErrorLog;
import com.twotoasters.android.hoot.HootResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class FitItProDataContentProvider extends ContentProvider {

	/**
	 * Static, so it is shared by every instance of the provider. Every GetOAuth20Service call
	 * replaces it with a newly built service.
	 */
	private static OAuth20Service serviceFitItOAuth20 = null;
	/**
	 * Also static. Every GetOAuth20Token call rebuilds it from the access and refresh tokens saved
	 * in preferences.
	 */
	private static OAuth20Token tokenFitItOAuth20 = null;

	/**
	 * Set in onCreate. Every callback and every ContentProvider method reads and writes through
	 * this helper, whose insert, update and delete take a numeric table index.
	 */
	private static FitItDatabaseHelper databaseFitIt = null;

	/**
	 * Callers add a numeric table index as the first path segment. query, update, insert and
	 * delete parse that segment with Integer.parseInt.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.dallerex.fitit.provider");

	private String TAG = FitItProDataContentProvider.class.getSimpleName();
	/**
	 * Holds the OAuth keys and tokens, the saved tracker id and the widget-shown flag. It is
	 * created in onCreate.
	 */
	private FitItProPreference mPref = null;

	/**
	 * The provider's context, captured in onCreate. The preference calls and the widget manager
	 * use it.
	 */
	private Context mContext = null;

	/**
	 * The platform calls this before any other provider method. Returning true reports that the
	 * provider loaded.
	 */
	@Override
	public boolean onCreate() {
		// The static helper is replaced each time the platform creates the provider.
		databaseFitIt = new FitItDatabaseHelper(getContext());

		mContext = getContext();

		mPref = new FitItProPreference(mContext);

		return true;
	}

	/**
	 * Asks the home-screen stack widget to reload its list for every placed instance of
	 * FitItWidgetProvider. Each fetch callback calls it after a successful write.
	 */
	private void notifyChange(int indexTable) {
		// notify our widgets that FitIt Data changed
		AppWidgetManager mgr = AppWidgetManager.getInstance(mContext);
		ComponentName cnStackView = new ComponentName(mContext, FitItWidgetProvider.class);

		// The reload is skipped while the preference says the stack view is not shown, so the
		// widget manager is not asked to refresh a view that is not in use.
		if (mPref.StackViewShown(mContext)) {
			mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cnStackView), R.id.stack_view);
		}
	}

	/**
	 * Called from every request listener when a new token pair arrives. Saving both parts here
	 * means the next GetOAuth20Token call builds its token from them instead of the expired pair.
	 */
	void updateAccessToken(OAuth20Token token) {

		mPref.access_token20(mContext, token.getAccessToken());
		mPref.refresh_token20(mContext, token.getRefreshToken());

		// backwards compatible
		mPref.token(mContext, token.getAccessToken());
	}

	/**
	 * Refresh path for the device table. It fetches the current device list and updates or inserts
	 * each device, matching on its id, so repeated refreshes do not add a second row for a known
	 * device.
	 */
	private void updateDevices() {

		// The token and service are built at call time from preferences, so a token saved by an
		// earlier callback is used here.
		OAuth20Request request = OAuthRequest.newInstance("https://api.beltafen.com/1/user/-/devices.json", GetOAuth20Token(), GetOAuth20Service(),
				new OAuthRequest.OnRequestCompleteListener() {
					@Override
					public void onSuccess(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "updateDevices: " + hootResult.getResponseString());

						try {
							// The devices reply is a top-level JSON array, not an object, so it is
							// parsed with JSONArray. Malformed JSON goes to the catch below, which
							// logs it, and nothing is written.
							JSONArray myObjectArray = new JSONArray(hootResult.getResponseString());
							Devices devices = new Devices(myObjectArray);
							for (Devices.MyDevice myDevice : devices.mDeviceList) {
								ContentValues cv = new ContentValues();
								cv.put("battery", myDevice.getBattery());
								cv.put("deviceversion", myDevice.getDeviceVersion());
								cv.put("lastsynctime", myDevice.getLastSyncTime());
								cv.put("type", myDevice.getType());
								cv.put("id", myDevice.getId());

								FitItErrorLog.Log_d(TAG, "updateDevices() listDevices.get(i).getId() = "
										+ myDevice.getId());

								// update returns the number of rows whose id matched. Zero means
								// the device is new to this table, so it is inserted instead.
								int rowsAffected = databaseFitIt.update(FitItDatabaseHelper.TABLE_DEVICE, cv, "id = ?",
										new String[] { myDevice.getId() });

								// Only an id that matched no row reaches the insert, which keeps
								// one row per device id on this path.
								if (rowsAffected == 0) {

									databaseFitIt.insert(FitItDatabaseHelper.TABLE_DEVICE, cv);
									if (myDevice.getType().equalsIgnoreCase("TRACKER")) {
										// save Device ID
										mPref.deviceTrackerID(mContext, myDevice.getId());
									}
								}
								// A tracker's id is saved whether it was updated or inserted. With
								// several trackers in the reply, the last one in the array is the
								// id left in preferences, and insertAlarms builds its URL from
								// that id.
								if (myDevice.getType().equalsIgnoreCase("TRACKER")) {
									// save Device ID
									mPref.deviceTrackerID(mContext, myDevice.getId());
								}
							}
							// Reached only when every device in the reply was stored without an
							// exception.
							notifyChange(FitItDatabaseHelper.TABLE_DEVICE);
						} catch (Exception e) {
							FitItErrorLog.Log_e(TAG, "getInsertDailyActivityGoalsTask: JSONException error ="
									+ e.getMessage());
						}
					}

					@Override
					public void onNewAccessTokenReceived(OAuth20Token oAuthToken) {
						FitItErrorLog.Log_d(TAG, "onNewAccessTokenReceived");
						updateAccessToken(oAuthToken);
					}

					@Override
					public void onFailure(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "onFailure: " + hootResult.toString());
					}
				});

		// Sends the GET. Results come back only through the listener methods above.
		request.get();
	}

	/**
	 * Refreshes today's activity summary in the daily table. Sleep and weight fetches write their
	 * own columns into the same row, which is found by its date.
	 */
	private void getActivities() {

		// %tF formats the current calendar as year-month-day, which picks the day on the server.
		OAuth20Request request = OAuthRequest.newInstance("https://api.beltafen.com/1/user/-/activities/date/" + String.format("%tF", Calendar.getInstance()) + ".json",
				GetOAuth20Token(), GetOAuth20Service(), new OAuthRequest.OnRequestCompleteListener() {
					@Override
					public void onSuccess(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "getActivities: " + hootResult.getResponseString());

						// The date is formatted again when the reply arrives. A reply handled
						// after midnight is therefore stored under the new day.
						String todayString = String.format("%tF", Calendar.getInstance());
						try {
							JSONObject myObject = new JSONObject(hootResult.getResponseString());
							DailyActiviytSummary activitiesSummary = new DailyActiviytSummary(myObject);
							ContentValues cv = new ContentValues();

							cv.put("date", todayString);
							FitItErrorLog.Log_d(TAG,
									"ActivitiesSummary activitiesSummary.getCaloriesOut() = "
											+ activitiesSummary.getCaloriesOut());
							cv.put("calories", activitiesSummary.getCaloriesOut());
							cv.put("elevation", activitiesSummary.getElevation());
							cv.put("floors", activitiesSummary.getFloors());
							cv.put("sedmin", activitiesSummary.getSedentaryMinutes());
							// Active minutes are the fairly and very active counts parsed as
							// integers and added together, for example 12 and 30 stored as the
							// string 42. A count that is not numeric throws NumberFormatException,
							// which the catch below logs, and the row stays as it was.
							cv.put(
									"activemin",
									String.valueOf(Integer.parseInt(activitiesSummary.getFairlyActiveMinutes())
											+ Integer.parseInt(activitiesSummary.getVeryActiveMinutes())));
							cv.put("steps", activitiesSummary.getSteps());
							cv.put("distance", activitiesSummary.getDistance());

							// Looks up today's row to decide between insert and update, so the
							// daily table keeps one row per date on this path.
							String selectQuery = "SELECT  * FROM daily_table WHERE date = \""
									+ String.format("%tF", Calendar.getInstance()) + "\"";

							SQLiteDatabase sqlDB = databaseFitIt.getWritableDatabase();
							Cursor cur = sqlDB.rawQuery(selectQuery, null);
							cur.moveToFirst();

							// No row yet means this is the first data for today. An update sets
							// only the columns in cv, so sleep and weight columns written by other
							// fetches are kept.
							if (cur.getCount() == 0) {// our database does not
								// have any data
								databaseFitIt.insert(FitItDatabaseHelper.TABLE_DAILY, cv);
							} else // we already have data in our database, so
							// just update it
							{
								databaseFitIt.update(FitItDatabaseHelper.TABLE_DAILY, cv, "date = ?",
										new String[] { todayString });
							}
							// The cursor is closed only after the count has decided insert or
							// update.
							cur.close();
							// Reached only when the row was written without an exception.
							notifyChange(FitItDatabaseHelper.TABLE_DAILY);
						} catch (Exception e) {
							FitItErrorLog.Log_e(TAG, "getActivities: JSONException error =" + e.getMessage());
						}
					}

					@Override
					public void onNewAccessTokenReceived(OAuth20Token oAuthToken) {
						FitItErrorLog.Log_d(TAG, "onNewAccessTokenReceived");
						updateAccessToken(oAuthToken);
					}

					@Override
					public void onFailure(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "onFailure: " + hootResult.toString());
					}
				});

		request.get();
	}

	/**
	 * Fetches today's sleep logs and writes their fields into the same daily row that
	 * getActivities fills, matched by date.
	 */
	private void getSleep() {
		OAuth20Request request = OAuthRequest.newInstance("https://api.beltafen.com/1/user/-/sleep/date/" + String.format("%tF", Calendar.getInstance()) + ".json",
				GetOAuth20Token(), GetOAuth20Service(), new OAuthRequest.OnRequestCompleteListener() {
					@Override
					public void onSuccess(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "getSleep: " + hootResult.getResponseString());

						String todayString = String.format("%tF", Calendar.getInstance());
						try {
							JSONObject myObject = new JSONObject(hootResult.getResponseString());
							ContentValues cv = new ContentValues();
							cv.put("date", todayString);
							SleepLogs sleepLogLst = new SleepLogs(myObject);
							// cv is reused across the loop, so each log overwrites the previous
							// log's values. With two logs only the second is stored, and with no
							// logs only the date is written.
							for (SleepLogs.mySleepLog sleepLog : sleepLogLst.mSleepLogList) {
								FitItErrorLog.Log_d(TAG, "getInsertSleepTask: sleepLog.getMinutesAsleep() = "
										+ sleepLog.getMinutesAsleep());
								cv.put("minasleep", sleepLog.getMinutesAsleep());
								cv.put("startime", sleepLog.getStartTime());
								cv.put("mintosleep", sleepLog.getMinutesToFallAsleep());
								cv.put("awakecount", sleepLog.getAwakeningsCount());
								cv.put("timebed", sleepLog.getTimeInBed());
								cv.put("efficiency", sleepLog.getEfficiency());
								cv.put("duration", sleepLog.getDuration());
								cv.put("minafterwakeup", sleepLog.getMinutesAfterWakeup());
								cv.put("awakemin", sleepLog.getMinutesAwake());
							}

							// Same insert-or-update choice as in getActivities. The update leaves
							// the activity and weight columns in place.
							String selectQuery = "SELECT  * FROM daily_table WHERE date = \""
									+ String.format("%tF", Calendar.getInstance()) + "\"";

							SQLiteDatabase sqlDB = databaseFitIt.getWritableDatabase();
							Cursor cur = sqlDB.rawQuery(selectQuery, null);
							cur.moveToFirst();

							if (cur.getCount() == 0) {// our database does not
								// have any data
								databaseFitIt.insert(FitItDatabaseHelper.TABLE_DAILY, cv);
							} else // we already have data in our database, so
							// just update it
							{
								databaseFitIt.update(FitItDatabaseHelper.TABLE_DAILY, cv, "date = ?", new String[] { todayString });
							}
							cur.close();
							// The widget is notified even when the reply held no sleep logs.
							notifyChange(FitItDatabaseHelper.TABLE_DAILY);
						} catch (Exception e) {
							FitItErrorLog.Log_e(TAG, "getSleep: JSONException error =" + e.getMessage());
						}
					}

					@Override
					public void onNewAccessTokenReceived(OAuth20Token oAuthToken) {
						FitItErrorLog.Log_d(TAG, "onNewAccessTokenReceived");
						updateAccessToken(oAuthToken);
					}

					@Override
					public void onFailure(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "onFailure: " + hootResult.toString());
					}
				});

		request.get();
	}

	/**
	 * Fetches today's weight logs into the weight columns of the daily row.
	 */
	private void getWeight() {
		OAuth20Request request = OAuthRequest.newInstance("https://api.beltafen.com/1/user/-/body/log/weight/date/" + String.format("%tF", Calendar.getInstance()) + ".json",
				GetOAuth20Token(), GetOAuth20Service(), new OAuthRequest.OnRequestCompleteListener() {
					@Override
					public void onSuccess(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "getWeight: " + hootResult.getResponseString());

						String todayString = String.format("%tF", Calendar.getInstance());
						try {
							JSONObject myObject = new JSONObject(hootResult.getResponseString());
							WeightLogs weightLogLst = new WeightLogs(myObject);
							ContentValues cv = new ContentValues();
							cv.put("date", todayString);
							// As with sleep, the last log in the list is the one whose values end
							// up in cv.
							for (WeightLogs.myWeightLog weightLog : weightLogLst.mWeightLogList) {
								FitItErrorLog.Log_d(TAG, "getInsertWeightTask: weightLog.getWeight()  = "
										+ weightLog.getWeight());
								// weightdate and weighttime hold the log's own date and time,
								// separate from the date column used to find the row.
								cv.put("weightdate", weightLog.getDate());
								cv.put("weighttime", weightLog.getTime());
								cv.put("weight", weightLog.getWeight());
								cv.put("weightbmi", weightLog.getBMI());
							}
							// Same insert-or-update choice as the other daily fetches. The update
							// touches only the weight columns and the date.
							String selectQuery = "SELECT  * FROM daily_table WHERE date = \""
									+ String.format("%tF", Calendar.getInstance()) + "\"";

							SQLiteDatabase sqlDB = databaseFitIt.getWritableDatabase();
							Cursor cur = sqlDB.rawQuery(selectQuery, null);
							cur.moveToFirst();

							if (cur.getCount() == 0) {// our database does not
								// have any data
								databaseFitIt.insert(FitItDatabaseHelper.TABLE_DAILY, cv);
							} else // we already have data in our database, so
							// just update it
							{
								databaseFitIt.update(FitItDatabaseHelper.TABLE_DAILY, cv, "date = ?", new String[] { todayString });
							}
							cur.close();
							notifyChange(FitItDatabaseHelper.TABLE_DAILY);
						} catch (Exception e) {
							FitItErrorLog.Log_e(TAG, "getWeight: JSONException error =" + e.getMessage());
						}
					}

					@Override
					public void onNewAccessTokenReceived(OAuth20Token oAuthToken) {
						FitItErrorLog.Log_d(TAG, "onNewAccessTokenReceived");
						updateAccessToken(oAuthToken);
					}

					@Override
					public void onFailure(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "onFailure: " + hootResult.toString());
					}
				});

		request.get();
	}

	/**
	 * Starts the three fetches that together refresh today's daily row. They write different
	 * columns apart from date, so the order their replies arrive in does not change the final row.
	 * The 0 returned says nothing about their outcome.
	 */
	private int updateDaily() {
		FitItErrorLog.Log_d(TAG, "updateDaily() is called");

		getActivities();
		getSleep();
		getWeight();

		return 0;
	}

	/**
	 * Refreshes today's activity goals. It only updates, so if no goals row exists yet for today
	 * the reply is dropped without an error, because update matching 0 rows is not a failure.
	 */
	private void updateDailyActivityGoals() {

		OAuth20Request request = OAuthRequest.newInstance("https://api.beltafen.com/1/user/-/activities/goals/daily.json", GetOAuth20Token(), GetOAuth20Service(),
				new OAuthRequest.OnRequestCompleteListener() {
					@Override
					public void onSuccess(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "updateDailyActivityGoals: " + hootResult.getResponseString());

						String todayString = String.format("%tF", Calendar.getInstance());
						try {
							JSONObject myObject = new JSONObject(hootResult.getResponseString());
							DailyActiviytGoals dailyActivityGoals = new DailyActiviytGoals(myObject);
							ContentValues cv = new ContentValues();
							cv.put("date", todayString);
							cv.put("activeMinutes", dailyActivityGoals.activeMinutes());
							cv.put("caloriesOut", dailyActivityGoals.caloriesOut());
							cv.put("distance", dailyActivityGoals.distance());
							cv.put("floors", dailyActivityGoals.floors());
							cv.put("steps", dailyActivityGoals.steps());
							// Matches today's goals row by date. insertDailyActivityGoals creates
							// that row on the first query of the day.
							databaseFitIt.update(FitItDatabaseHelper.TABLE_DAILY_ACTIVITY_GOALS, cv, "date = ?", new String[] { todayString });
							notifyChange(FitItDatabaseHelper.TABLE_DAILY_ACTIVITY_GOALS);
						} catch (Exception e) {
							FitItErrorLog.Log_d(TAG, "updateDailyActivityGoals: FitbitAPIException error ="
									+ e.getMessage());
						}
					}

					@Override
					public void onNewAccessTokenReceived(OAuth20Token oAuthToken) {
						FitItErrorLog.Log_d(TAG, "onNewAccessTokenReceived");
						updateAccessToken(oAuthToken);
					}

					@Override
					public void onFailure(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "onFailure: " + hootResult.toString());
					}
				});

		request.get();
	}

	/**
	 * Refreshes today's water total and goal with an update only. Without a water row for today,
	 * nothing is stored.
	 */
	private void updateWater() {

		// Used only to build the URL. The callback formats its own date when the reply arrives.
		String todayString = String.format("%tF", Calendar.getInstance());
		OAuth20Request request = OAuthRequest.newInstance("https://api.beltafen.com/1/user/-/foods/log/water/date/" + todayString + ".json",
				GetOAuth20Token(), GetOAuth20Service(), new OAuthRequest.OnRequestCompleteListener() {
					@Override
					public void onSuccess(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "updateWater: " + hootResult.getResponseString());

						String todayString = String.format("%tF", Calendar.getInstance());
						try {
							JSONObject myObject = new JSONObject(hootResult.getResponseString());
							Water water = new Water(myObject);
							ContentValues cv = new ContentValues();
							cv.put("date", todayString);
							cv.put("summary", water.summary_water());
							cv.put("goal", water.goal());
							// Only the date, summary and goal columns are set on today's row.
							databaseFitIt.update(FitItDatabaseHelper.TABLE_WATER, cv, "date = ?",
									new String[] { todayString });
							notifyChange(FitItDatabaseHelper.TABLE_WATER);
						} catch (Exception e) {
							FitItErrorLog.Log_d(TAG, "updateWater: FitbitAPIException error =" + e.getMessage());

						}

					}

					@Override
					public void onNewAccessTokenReceived(OAuth20Token oAuthToken) {
						FitItErrorLog.Log_d(TAG, "onNewAccessTokenReceived");
						updateAccessToken(oAuthToken);
					}

					@Override
					public void onFailure(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "onFailure: " + hootResult.toString());
					}
				});

		request.get();
	}

	/**
	 * Refreshes today's body measurements, updating the existing row for today.
	 */
	private void updateBodyMeasurements() {

		String todayString = String.format("%tF", Calendar.getInstance());
		// Same endpoint as insertBodyMeasurements, so the two differ only in how the row is
		// written.
		OAuth20Request request = OAuthRequest.newInstance("https://api.beltafen.com/1/user/-/body/date/" + todayString + ".json",
				GetOAuth20Token(), GetOAuth20Service(), new OAuthRequest.OnRequestCompleteListener() {
					@Override
					public void onSuccess(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "updateBodyMeasurements: " + hootResult.getResponseString());

						String todayString = String.format("%tF", Calendar.getInstance());
						try {
							JSONObject myObject = new JSONObject(hootResult.getResponseString());
							BodyMeasurements bodymeasurements = new BodyMeasurements(myObject);
							ContentValues cv = new ContentValues();
							cv.put("date", todayString);
							cv.put("bicep", bodymeasurements.bicep());
							cv.put("bmi", bodymeasurements.bmi());
							cv.put("calf", bodymeasurements.calf());
							cv.put("chest", bodymeasurements.chest());
							cv.put("fat", bodymeasurements.fat());
							cv.put("forearm", bodymeasurements.forearm());
							cv.put("hips", bodymeasurements.hips());
							cv.put("neck", bodymeasurements.neck());
							cv.put("thigh", bodymeasurements.thigh());
							cv.put("waist", bodymeasurements.waist());
							cv.put("weight", bodymeasurements.weight());
							cv.put("goals_weight", bodymeasurements.goals_weight());

							// Updates only. If query has not yet created today's row, no row
							// matches and the reply is discarded.
							databaseFitIt.update(FitItDatabaseHelper.TABLE_BODY_MEASUREMENTS, cv, "date = ?", new String[] { todayString });
							notifyChange(FitItDatabaseHelper.TABLE_BODY_MEASUREMENTS);

						} catch (Exception e) {
							FitItErrorLog.Log_d(TAG, "updateBodyMeasurements: FitbitAPIException error ="
									+ e.getMessage());

						}

					}

					@Override
					public void onNewAccessTokenReceived(OAuth20Token oAuthToken) {
						FitItErrorLog.Log_d(TAG, "onNewAccessTokenReceived");
						updateAccessToken(oAuthToken);
					}

					@Override
					public void onFailure(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "onFailure: " + hootResult.toString());
					}
				});

		request.get();
	}

	/**
	 * Alarm refresh reuses insertAlarms, which already replaces today's alarm rows as a whole.
	 * Returns 0 whatever the result.
	 */
	private int updateAlarms() {
		FitItErrorLog.Log_d(TAG, "updateAlarms() is called");

		insertAlarms();

		return 0;
	}

	/**
	 * Fetches the alarms of the saved tracker device and rewrites today's alarm rows from the
	 * reply. It is used for both the first fill from query and for refresh from update.
	 */
	private void insertAlarms() {

		// The URL includes the tracker id saved by insertDevices or updateDevices. Until a device
		// fetch has stored one, this is whatever the preference returns at that point.
		OAuth20Request request = OAuthRequest.newInstance("https://api.beltafen.com/1/user/-/devices/tracker/" + mPref.deviceTrackerID(mContext)
				+ "/alarms.json", GetOAuth20Token(), GetOAuth20Service(), new OAuthRequest.OnRequestCompleteListener() {
			@Override
			public void onSuccess(HootResult hootResult) {
				FitItErrorLog.Log_d(TAG, "insertAlarms: " + hootResult.getResponseString());

				// Today's date is the key for both the delete and the new rows, so earlier days'
				// alarms are not touched.
				String todayString = String.format("%tF", Calendar.getInstance());
				try {
					JSONObject myObject = new JSONObject(hootResult.getResponseString());
					Alarms alarms = new Alarms(myObject);
					// replace today's alarms with the freshly fetched list
					databaseFitIt.delete(FitItDatabaseHelper.TABLE_ALARMS, "date = ? ",
							new String[] { todayString });
					// Today's alarms were deleted above before this loop, so the stored list
					// matches the latest response. An empty response leaves no alarms for today,
					// and the widgets are told either way.
					for (Alarms.Alarm alarm : alarms.mAlarmList) {
						// Each alarm becomes its own row tagged with today's date, so this table
						// holds many rows per day, unlike the daily table.
						ContentValues cv = new ContentValues();
						cv.put("date", todayString);
						cv.put("alarmid", alarm.alarmId());
						cv.put("deleted", alarm.deleted());
						cv.put("enabled", alarm.enabled());
						cv.put("label", alarm.label());
						cv.put("recurring", alarm.recurring());
						cv.put("snoozeCount", alarm.snoozeCount());
						cv.put("snoozeLength", alarm.snoozeLength());
						cv.put("syncedtodevice", alarm.syncedToDevice());
						cv.put("time", alarm.time());
						cv.put("vibe", alarm.vibe());
						cv.put("weekdays", alarm.weekDays());
						// Each row is inserted separately. An exception partway through leaves the
						// alarms stored so far, and the widget is not notified.
						databaseFitIt.insert(FitItDatabaseHelper.TABLE_ALARMS, cv);
					}
					notifyChange(FitItDatabaseHelper.TABLE_ALARMS);
				} catch (Exception e) {
					FitItErrorLog.Log_d(TAG, "insertAlarms: FitbitAPIException error =" + e.getMessage());

				}
			}

			@Override
			public void onNewAccessTokenReceived(OAuth20Token oAuthToken) {
				FitItErrorLog.Log_d(TAG, "onNewAccessTokenReceived");
				updateAccessToken(oAuthToken);
			}

			@Override
			public void onFailure(HootResult hootResult) {
				FitItErrorLog.Log_d(TAG, "onFailure: " + hootResult.toString());
			}
		});

		request.get();
	}

	/**
	 * Used on the first fill from query when body measurements have no row for today. It inserts
	 * rather than updates. Unlike the water, foods, goals and stats inserts, it adds no date-only
	 * row when parsing fails.
	 */
	private void insertBodyMeasurements() {

		String todayString = String.format("%tF", Calendar.getInstance());
		// Both today's date and the URL are fixed when the request is built. The callback works
		// out its own date again.
		OAuth20Request request = OAuthRequest.newInstance("https://api.beltafen.com/1/user/-/body/date/" + todayString + ".json", GetOAuth20Token(), GetOAuth20Service(),
				new OAuthRequest.OnRequestCompleteListener() {
					@Override
					public void onSuccess(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "insertBodyMeasurements: " + hootResult.getResponseString());

						String todayString = String.format("%tF", Calendar.getInstance());
						try {
							JSONObject myObject = new JSONObject(hootResult.getResponseString());
							BodyMeasurements bodymeasurements = new BodyMeasurements(myObject);
							ContentValues cv = new ContentValues();
							cv.put("date", todayString);
							cv.put("bicep", bodymeasurements.bicep());
							cv.put("bmi", bodymeasurements.bmi());
							cv.put("calf", bodymeasurements.calf());
							cv.put("chest", bodymeasurements.chest());
							cv.put("fat", bodymeasurements.fat());
							cv.put("forearm", bodymeasurements.forearm());
							cv.put("hips", bodymeasurements.hips());
							cv.put("neck", bodymeasurements.neck());
							cv.put("thigh", bodymeasurements.thigh());
							cv.put("waist", bodymeasurements.waist());
							cv.put("weight", bodymeasurements.weight());
							cv.put("goals_weight", bodymeasurements.goals_weight());

							// A plain insert. A second run for the same day adds another row
							// rather than replacing the first.
							databaseFitIt.insert(FitItDatabaseHelper.TABLE_BODY_MEASUREMENTS, cv);
							notifyChange(FitItDatabaseHelper.TABLE_BODY_MEASUREMENTS);

						} catch (Exception e) {
							FitItErrorLog.Log_d(TAG, "insertBodyMeasurements: FitbitAPIException error ="
									+ e.getMessage());

						}
					}

					@Override
					public void onNewAccessTokenReceived(OAuth20Token oAuthToken) {
						FitItErrorLog.Log_d(TAG, "onNewAccessTokenReceived");
						updateAccessToken(oAuthToken);
					}

					@Override
					public void onFailure(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "onFailure: " + hootResult.toString());
					}
				});

		request.get();
	}

	/**
	 * Refreshes today's food row: one food log's fields plus the day's summary and goals in a
	 * single row. Which logged food the Foods parser exposes is decided inside Foods.
	 */
	private void updateFoods() {
		String todayString = String.format("%tF", Calendar.getInstance());
		// The food log endpoint for today's date.
		OAuth20Request request = OAuthRequest.newInstance("https://api.beltafen.com/1/user/-/foods/log/date/" + todayString + ".json",
				GetOAuth20Token(), GetOAuth20Service(), new OAuthRequest.OnRequestCompleteListener() {
					@Override
					public void onSuccess(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "updateFoods: " + hootResult.getResponseString());

						String todayString = String.format("%tF", Calendar.getInstance());
						try {
							JSONObject myObject = new JSONObject(hootResult.getResponseString());
							Foods foods = new Foods(myObject);
							ContentValues cv = new ContentValues();
							cv.put("date", todayString);
							// Each foodLog_ column reads one field of the parsed log, and the
							// summary_ and goals_ columns hold the day's totals and targets.
							cv.put("foodLog_isfavorite", foods.isFavorite());
							cv.put("foodLog_log_date", foods.logDate());
							cv.put("foodLog_logid", foods.logID());
							cv.put("foodLog_loggedfood_accesslevel", foods.loggedFood_AccessLevel());
							cv.put("foodLog_loggedfood_amount", foods.loggedFood_Amount());
							cv.put("foodLog_loggedfood_brand", foods.loggedFood_Brand());
							cv.put("foodLog_loggedfood_calories", foods.loggedFood_Calories());
							cv.put("foodLog_loggedfood_foodid", foods.loggedFood_FoodID());
							cv.put("foodLog_loggedfood_mealtypeid", foods.loggedFood_MealTypeId());
							cv.put("foodLog_loggedfood_locale", foods.loggedFood_Locale());
							cv.put("foodLog_loggedfood_name", foods.loggedFood_Name());
							cv.put("foodLog_nutritionalvalues_calories",
									foods.nutritionalValues_Calories());
							cv.put("foodLog_nutritionalvalues_carbs", foods.nutritionalValues_Carbs());
							cv.put("foodLog_nutritionalvalues_fat", foods.nutritionalValues_Fat());
							cv.put("foodLog_nutritionalvalues_fiber", foods.nutritionalValues_Fiber());
							cv.put("foodLog_nutritionalvalues_protein",
									foods.nutritionalValues_Protein());
							cv.put("foodLog_nutritionalvalues_sodium", foods.nutritionalValues_Sodium());
							cv.put("summary_calories", foods.summary_Calories());
							cv.put("summary_carbs", foods.summary_Carbs());
							cv.put("summary_fat", foods.summary_Fat());
							cv.put("summary_fiber", foods.summary_Fiber());
							cv.put("summary_protein", foods.summary_Protein());
							cv.put("summary_sodium", foods.summary_Sodium());
							cv.put("summary_water", foods.summary_Water());
							cv.put("goals_calories", foods.Goals_Calories());
							cv.put("goals_estimatedcaloriesout", foods.goals_EstimatedCaloriesOut());

							// Updates only. Without a foods row for today, which insertFoods
							// creates, nothing is stored.
							databaseFitIt.update(FitItDatabaseHelper.TABLE_FOODS, cv, "date = ?", new String[] { todayString });
							notifyChange(FitItDatabaseHelper.TABLE_FOODS);

						} catch (Exception e) {
							FitItErrorLog.Log_e(TAG, "updateFoods: JSONException error =" + e.getMessage());

						}

					}

					@Override
					public void onNewAccessTokenReceived(OAuth20Token oAuthToken) {
						FitItErrorLog.Log_d(TAG, "onNewAccessTokenReceived");
						updateAccessToken(oAuthToken);
					}

					@Override
					public void onFailure(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "onFailure: " + hootResult.toString());
					}
				});

		request.get();
	}

	/**
	 * Refreshes lifetime and best totals from an endpoint that takes no date. The row is still
	 * keyed by today's date so that query can find it.
	 */
	private void updateActivityStats() {

		// Account-wide statistics, so the URL has no date part, unlike the other fetches.
		OAuth20Request request = OAuthRequest.newInstance("https://api.beltafen.com/1/user/-/activities.json", GetOAuth20Token(), GetOAuth20Service(),
				new OAuthRequest.OnRequestCompleteListener() {
					@Override
					public void onSuccess(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "updateActivityStats: " + hootResult.getResponseString());

						String todayString = String.format("%tF", Calendar.getInstance());
						try {
							JSONObject myObject = new JSONObject(hootResult.getResponseString());
							ActivityStats activityStats = new ActivityStats(myObject);
							ContentValues cv = new ContentValues();
							cv.put("date", todayString);
							// Each best_ and lifetime_ total is stored as a date and value pair,
							// for example the day the most steps were taken and how many.
							cv.put("best_total_caloriesOut_date",
									activityStats.best_total_caloriesOut_date());
							cv.put("best_total_caloriesOut_value",
									activityStats.best_total_caloriesOut_value());
							cv.put("best_total_distance_date",
									activityStats.best_total_distance_date());
							cv.put("best_total_distance_value",
									activityStats.best_total_distance_value());
							cv.put("best_total_floors_date",
									activityStats.best_total_floors_date());
							cv.put("best_total_floors_value",
									activityStats.best_total_floors_value());
							cv.put("best_total_steps_date",
									activityStats.best_total_steps_date());
							cv.put("best_total_steps_value",
									activityStats.best_total_steps_value());

							cv.put("lifetime_total_caloriesOut_date",
									activityStats.lifeTime_total_caloriesOut_date());
							cv.put("lifetime_total_caloriesOut_value",
									activityStats.lifeTime_total_caloriesOut_value());
							cv.put("lifetime_total_distance_date",
									activityStats.lifeTime_total_distance_date());
							cv.put("lifetime_total_distance_value",
									activityStats.lifeTime_total_distance_value());
							cv.put("lifetime_total_floors_date",
									activityStats.lifeTime_total_floors_date());
							cv.put("lifetime_total_floors_value",
									activityStats.lifeTime_total_floors_value());
							cv.put("lifetime_total_steps_date",
									activityStats.lifeTime_total_steps_date());
							cv.put("lifetime_total_steps_value",
									activityStats.lifeTime_total_steps_value());

							// Updates only today's existing stats row. On a parse failure, the
							// catch below inserts a date-only row when today has none.
							databaseFitIt.update(FitItDatabaseHelper.TABLE_ACTIVITY_STATS, cv, "date = ?", new String[] { todayString });
							// Not reached on the fallback path below, so a date-only row is
							// written without notifying the widget.
							notifyChange(FitItDatabaseHelper.TABLE_ACTIVITY_STATS);

						} catch (Exception e) {
							FitItErrorLog.Log_d(TAG, "updateActivityStats: FitbitAPIException error =" + e.getMessage());
							// Insert today date only
							ContentValues cv = new ContentValues();
							cv.put("date", todayString);
							// update returning 0 means today has no row yet, so a date-only row is
							// inserted. That row lets query find something for today and stop
							// starting new fetches.
							if (databaseFitIt.update(FitItDatabaseHelper.TABLE_ACTIVITY_STATS, cv, "date = ?", new String[] { todayString }) == 0)
								databaseFitIt.insert(FitItDatabaseHelper.TABLE_ACTIVITY_STATS, cv);
						}
					}

					@Override
					public void onNewAccessTokenReceived(OAuth20Token oAuthToken) {
						FitItErrorLog.Log_d(TAG, "onNewAccessTokenReceived");
						updateAccessToken(oAuthToken);
					}

					@Override
					public void onFailure(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "onFailure: " + hootResult.toString());
					}
				});

		request.get();
	}

	/**
	 * Creates today's stats row on the first query of the day. On any parse failure a date-only
	 * row is inserted instead, so later queries that day find a row and do not refetch.
	 */
	private void insertActivityStats() {

		// Same endpoint and column mapping as updateActivityStats. Only the write differs.
		OAuth20Request request = OAuthRequest.newInstance("https://api.beltafen.com/1/user/-/activities.json", GetOAuth20Token(), GetOAuth20Service(),
				new OAuthRequest.OnRequestCompleteListener() {
					@Override
					public void onSuccess(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "updateActivityStats: " + hootResult.getResponseString());

						String todayString = String.format("%tF", Calendar.getInstance());
						try {
							JSONObject myObject = new JSONObject(hootResult.getResponseString());
							ActivityStats activityStats = new ActivityStats(myObject);
							ContentValues cv = new ContentValues();
							cv.put("date", todayString);
							cv.put("best_total_caloriesOut_date",
									activityStats.best_total_caloriesOut_date());
							cv.put("best_total_caloriesOut_value",
									activityStats.best_total_caloriesOut_value());
							cv.put("best_total_distance_date",
									activityStats.best_total_distance_date());
							cv.put("best_total_distance_value",
									activityStats.best_total_distance_value());
							cv.put("best_total_floors_date",
									activityStats.best_total_floors_date());
							cv.put("best_total_floors_value",
									activityStats.best_total_floors_value());
							cv.put("best_total_steps_date",
									activityStats.best_total_steps_date());
							cv.put("best_total_steps_value",
									activityStats.best_total_steps_value());

							cv.put("lifetime_total_caloriesOut_date",
									activityStats.lifeTime_total_caloriesOut_date());
							cv.put("lifetime_total_caloriesOut_value",
									activityStats.lifeTime_total_caloriesOut_value());
							cv.put("lifetime_total_distance_date",
									activityStats.lifeTime_total_distance_date());
							cv.put("lifetime_total_distance_value",
									activityStats.lifeTime_total_distance_value());
							cv.put("lifetime_total_floors_date",
									activityStats.lifeTime_total_floors_date());
							cv.put("lifetime_total_floors_value",
									activityStats.lifeTime_total_floors_value());
							cv.put("lifetime_total_steps_date",
									activityStats.lifeTime_total_steps_date());
							cv.put("lifetime_total_steps_value",
									activityStats.lifeTime_total_steps_value());

							// A plain insert. The query path calls this only after finding no
							// stats row for today.
							databaseFitIt.insert(FitItDatabaseHelper.TABLE_ACTIVITY_STATS, cv);
							notifyChange(FitItDatabaseHelper.TABLE_ACTIVITY_STATS);

						} catch (Exception e) {
							FitItErrorLog.Log_d(TAG, "updateActivityStats: FitbitAPIException error =" + e.getMessage());
							// Insert today date only
							ContentValues cv = new ContentValues();
							cv.put("date", todayString);
							// Inserted without an update check, because this path runs only after
							// query saw no row for today.
							databaseFitIt.insert(FitItDatabaseHelper.TABLE_ACTIVITY_STATS, cv);
						}
					}

					@Override
					public void onNewAccessTokenReceived(OAuth20Token oAuthToken) {
						FitItErrorLog.Log_d(TAG, "onNewAccessTokenReceived");
						updateAccessToken(oAuthToken);
					}

					@Override
					public void onFailure(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "onFailure: " + hootResult.toString());
					}
				});

		request.get();
	}

	/**
	 * First fill of today's water row, run from query. A parse failure still inserts a date-only
	 * row, which stops further fetches from query for the rest of the day.
	 */
	private void insertWater() {

		String todayString = String.format("%tF", Calendar.getInstance());
		OAuth20Request request = OAuthRequest.newInstance("https://api.beltafen.com/1/user/-/foods/log/water/date/" + todayString + ".json",
				GetOAuth20Token(), GetOAuth20Service(), new OAuthRequest.OnRequestCompleteListener() {
					@Override
					public void onSuccess(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "insertWater: " + hootResult.getResponseString());

						String todayString = String.format("%tF", Calendar.getInstance());
						try {
							JSONObject myObject = new JSONObject(hootResult.getResponseString());
							Water water = new Water(myObject);
							ContentValues cv = new ContentValues();
							cv.put("date", todayString);
							cv.put("summary", water.summary_water());
							cv.put("goal", water.goal());
							// Inserted rather than updated, because query called this only after
							// finding no water row for today.
							databaseFitIt.insert(FitItDatabaseHelper.TABLE_WATER, cv);
							notifyChange(FitItDatabaseHelper.TABLE_WATER);
						} catch (Exception e) {
							FitItErrorLog.Log_d(TAG, "insertWater: FitbitAPIException error =" + e.getMessage());
							// Insert today date only
							ContentValues cv = new ContentValues();
							cv.put("date", todayString);
							// The fallback row has only a date. Its summary and goal stay empty
							// until updateWater fills them.
							databaseFitIt.insert(FitItDatabaseHelper.TABLE_WATER, cv);
						}

					}

					@Override
					public void onNewAccessTokenReceived(OAuth20Token oAuthToken) {
						FitItErrorLog.Log_d(TAG, "onNewAccessTokenReceived");
						updateAccessToken(oAuthToken);
					}

					@Override
					public void onFailure(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "onFailure: " + hootResult.toString());
					}
				});

		request.get();
	}

	/**
	 * First fill of today's food row, run from query when none exists. On failure it falls back to
	 * a date-only row, as insertWater does.
	 */
	private void insertFoods() {
		String todayString = String.format("%tF", Calendar.getInstance());
		OAuth20Request request = OAuthRequest.newInstance("https://api.beltafen.com/1/user/-/foods/log/date/" + todayString + ".json",
				GetOAuth20Token(), GetOAuth20Service(), new OAuthRequest.OnRequestCompleteListener() {
					@Override
					public void onSuccess(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "insertFoods: " + hootResult.getResponseString());

						String todayString = String.format("%tF", Calendar.getInstance());
						try {
							JSONObject myObject = new JSONObject(hootResult.getResponseString());
							Foods foods = new Foods(myObject);
							ContentValues cv = new ContentValues();
							cv.put("date", todayString);
							cv.put("foodLog_isfavorite", foods.isFavorite());
							cv.put("foodLog_log_date", foods.logDate());
							cv.put("foodLog_logid", foods.logID());
							cv.put("foodLog_loggedfood_accesslevel", foods.loggedFood_AccessLevel());
							cv.put("foodLog_loggedfood_amount", foods.loggedFood_Amount());
							cv.put("foodLog_loggedfood_brand", foods.loggedFood_Brand());
							cv.put("foodLog_loggedfood_calories", foods.loggedFood_Calories());
							cv.put("foodLog_loggedfood_foodid", foods.loggedFood_FoodID());
							cv.put("foodLog_loggedfood_mealtypeid", foods.loggedFood_MealTypeId());
							cv.put("foodLog_loggedfood_locale", foods.loggedFood_Locale());
							cv.put("foodLog_loggedfood_name", foods.loggedFood_Name());
							cv.put("foodLog_nutritionalvalues_calories",
									foods.nutritionalValues_Calories());
							cv.put("foodLog_nutritionalvalues_carbs", foods.nutritionalValues_Carbs());
							cv.put("foodLog_nutritionalvalues_fat", foods.nutritionalValues_Fat());
							cv.put("foodLog_nutritionalvalues_fiber", foods.nutritionalValues_Fiber());
							cv.put("foodLog_nutritionalvalues_protein",
									foods.nutritionalValues_Protein());
							cv.put("foodLog_nutritionalvalues_sodium", foods.nutritionalValues_Sodium());
							cv.put("summary_calories", foods.summary_Calories());
							cv.put("summary_carbs", foods.summary_Carbs());
							cv.put("summary_fat", foods.summary_Fat());
							cv.put("summary_fiber", foods.summary_Fiber());
							cv.put("summary_protein", foods.summary_Protein());
							cv.put("summary_sodium", foods.summary_Sodium());
							cv.put("summary_water", foods.summary_Water());
							cv.put("goals_calories", foods.Goals_Calories());
							cv.put("goals_estimatedcaloriesout", foods.goals_EstimatedCaloriesOut());

							// Inserts one row per call. The update path, updateFoods, later
							// rewrites that row by date.
							databaseFitIt.insert(FitItDatabaseHelper.TABLE_FOODS, cv);
							notifyChange(FitItDatabaseHelper.TABLE_FOODS);

						} catch (Exception e) {
							FitItErrorLog.Log_e(TAG, "insertFoods: JSONException error =" + e.getMessage());
							// Insert today date only
							ContentValues cv = new ContentValues();
							cv.put("date", todayString);
							// A date-only row here still counts as today's data for query, so the
							// food fields stay empty until updateFoods succeeds.
							databaseFitIt.insert(FitItDatabaseHelper.TABLE_FOODS, cv);

						}
					}

					@Override
					public void onNewAccessTokenReceived(OAuth20Token oAuthToken) {
						FitItErrorLog.Log_d(TAG, "onNewAccessTokenReceived");
						updateAccessToken(oAuthToken);
					}

					@Override
					public void onFailure(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "onFailure: " + hootResult.toString());
					}
				});

		request.get();
	}

	/**
	 * First fill of the device table, run from query when that table is empty. Each listed device
	 * is inserted without looking for an existing id, and a tracker's id is saved for the alarms
	 * URL.
	 */
	private void insertDevices() {
		OAuth20Request request = OAuthRequest.newInstance("https://api.beltafen.com/1/user/-/devices.json", GetOAuth20Token(), GetOAuth20Service(),
				new OAuthRequest.OnRequestCompleteListener() {
					@Override
					public void onSuccess(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "insertDevices: " + hootResult.getResponseString());

						try {
							// As in updateDevices, the reply is a JSON array of devices.
							JSONArray myObjectArray = new JSONArray(hootResult.getResponseString());
							Devices devices = new Devices(myObjectArray);
							// Records whether the reply listed any SCALE device, so a placeholder
							// scale row can be added after the loop.
							boolean hasScale = false;
							for (Devices.MyDevice myDevice : devices.mDeviceList) {
								ContentValues cv = new ContentValues();
								cv.put("battery", myDevice.getBattery());
								cv.put("deviceversion", myDevice.getDeviceVersion());
								cv.put("id", myDevice.getId());
								cv.put("lastsynctime", myDevice.getLastSyncTime());
								cv.put("type", myDevice.getType());

								databaseFitIt.insert(FitItDatabaseHelper.TABLE_DEVICE, cv);
								// Type matching ignores case, so TRACKER and tracker are treated
								// the same.
								if (myDevice.getType().equalsIgnoreCase("TRACKER")) {
									// save Device ID
									mPref.deviceTrackerID(mContext, myDevice.getId());
								} else if (myDevice.getType().equalsIgnoreCase("SCALE")) {
									hasScale = true;
								}

							}

							FitItErrorLog.Log_d(TAG, "hasScale = " + hasScale);
							// Without a real scale in the reply, the table still gets one SCALE
							// row. Readers of the device table therefore always find a scale entry
							// after a successful fill, here holding fixed placeholder values.
							if (!hasScale) {
								// add a placeholder scale entry
								ContentValues cv = new ContentValues();
								cv.put("battery", "\u221e");
								cv.put("deviceversion", "Aria");
								cv.put("id", "\u221e");
								cv.put("lastsynctime", "\u221e");
								cv.put("type", "SCALE");

								databaseFitIt.insert(FitItDatabaseHelper.TABLE_DEVICE, cv);
							}
							// Notifies after both the real devices and any placeholder are stored.
							notifyChange(FitItDatabaseHelper.TABLE_DEVICE);
						} catch (Exception e) {
							FitItErrorLog.Log_e(TAG, "insertDevices: JSONException error =" + e.getMessage());
						}
					}

					@Override
					public void onNewAccessTokenReceived(OAuth20Token oAuthToken) {
						FitItErrorLog.Log_d(TAG, "onNewAccessTokenReceived");
						updateAccessToken(oAuthToken);
					}

					@Override
					public void onFailure(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "onFailure: " + hootResult.toString());
					}
				});

		request.get();
	}

	/**
	 * Same fetch and insert-or-update as getActivities. It is started through insertDaily on the
	 * first daily query of the day.
	 */
	private void getInsertActivities() {
		OAuth20Request request = OAuthRequest.newInstance("https://api.beltafen.com/1/user/-/activities/date/" + String.format("%tF", Calendar.getInstance()) + ".json",
				GetOAuth20Token(), GetOAuth20Service(), new OAuthRequest.OnRequestCompleteListener() {
					@Override
					public void onSuccess(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "getInsertActivities: " + hootResult.getResponseString());

						String todayString = String.format("%tF", Calendar.getInstance());
						try {
							JSONObject myObject = new JSONObject(hootResult.getResponseString());
							DailyActiviytSummary activitiesSummary = new DailyActiviytSummary(myObject);
							ContentValues cv = new ContentValues();

							cv.put("date", todayString);
							FitItErrorLog.Log_d(TAG,
									"ActivitiesSummary activitiesSummary.getCaloriesOut() = "
											+ activitiesSummary.getCaloriesOut());
							cv.put("calories", activitiesSummary.getCaloriesOut());
							cv.put("elevation", activitiesSummary.getElevation());
							cv.put("floors", activitiesSummary.getFloors());
							cv.put("sedmin", activitiesSummary.getSedentaryMinutes());
							// Same sum as in getActivities. Both counts must parse as integers, or
							// the catch skips the write.
							cv.put(
									"activemin",
									String.valueOf(Integer.parseInt(activitiesSummary.getFairlyActiveMinutes())
											+ Integer.parseInt(activitiesSummary.getVeryActiveMinutes())));
							cv.put("steps", activitiesSummary.getSteps());
							cv.put("distance", activitiesSummary.getDistance());

							String selectQuery = "SELECT  * FROM daily_table WHERE date = \""
									+ String.format("%tF", Calendar.getInstance()) + "\"";

							SQLiteDatabase sqlDB = databaseFitIt.getWritableDatabase();
							Cursor cur = sqlDB.rawQuery(selectQuery, null);
							cur.moveToFirst();

							// Checked again here because a sleep or weight reply for today may
							// have created the row before this one arrived.
							if (cur.getCount() == 0) {// our database does not
								// have any data
								databaseFitIt.insert(FitItDatabaseHelper.TABLE_DAILY, cv);
							} else // we already have data in our database, so
							// just update it
							{
								databaseFitIt.update(FitItDatabaseHelper.TABLE_DAILY, cv, "date = ?", new String[] { todayString });
							}
							cur.close();
							notifyChange(FitItDatabaseHelper.TABLE_DAILY);
						} catch (Exception e) {
							FitItErrorLog.Log_e(TAG, "getInsertActivities: JSONException error =" + e.getMessage());
						}
					}

					@Override
					public void onNewAccessTokenReceived(OAuth20Token oAuthToken) {
						FitItErrorLog.Log_d(TAG, "onNewAccessTokenReceived");
						updateAccessToken(oAuthToken);
					}

					@Override
					public void onFailure(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "onFailure: " + hootResult.toString());
					}
				});

		request.get();
	}

	/**
	 * Same sleep fetch and write as getSleep, started from insertDaily.
	 */
	private void getInsertSleep() {
		OAuth20Request request = OAuthRequest.newInstance("https://api.beltafen.com/1/user/-/sleep/date/" + String.format("%tF", Calendar.getInstance()) + ".json",
				GetOAuth20Token(), GetOAuth20Service(), new OAuthRequest.OnRequestCompleteListener() {
					@Override
					public void onSuccess(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "getInsertSleep: " + hootResult.getResponseString());

						String todayString = String.format("%tF", Calendar.getInstance());
						try {
							JSONObject myObject = new JSONObject(hootResult.getResponseString());
							ContentValues cv = new ContentValues();
							cv.put("date", todayString);
							SleepLogs sleepLogLst = new SleepLogs(myObject);
							// Only the last sleep log's values survive in cv, as in getSleep.
							for (SleepLogs.mySleepLog sleepLog : sleepLogLst.mSleepLogList) {
								FitItErrorLog.Log_d(TAG, "getInsertSleepTask: sleepLog.getMinutesAsleep() = "
										+ sleepLog.getMinutesAsleep());
								cv.put("minasleep", sleepLog.getMinutesAsleep());
								cv.put("startime", sleepLog.getStartTime());
								cv.put("mintosleep", sleepLog.getMinutesToFallAsleep());
								cv.put("awakecount", sleepLog.getAwakeningsCount());
								cv.put("timebed", sleepLog.getTimeInBed());
								cv.put("efficiency", sleepLog.getEfficiency());
								cv.put("duration", sleepLog.getDuration());
								cv.put("minafterwakeup", sleepLog.getMinutesAfterWakeup());
								cv.put("awakemin", sleepLog.getMinutesAwake());
							}

							String selectQuery = "SELECT  * FROM daily_table WHERE date = \""
									+ String.format("%tF", Calendar.getInstance()) + "\"";

							SQLiteDatabase sqlDB = databaseFitIt.getWritableDatabase();
							Cursor cur = sqlDB.rawQuery(selectQuery, null);
							cur.moveToFirst();

							// Inserts when this is the first of the three daily replies to arrive,
							// and otherwise updates the row another reply created.
							if (cur.getCount() == 0) {// our database does not
								// have any data
								databaseFitIt.insert(FitItDatabaseHelper.TABLE_DAILY, cv);
							} else // we already have data in our database, so
							// just update it
							{
								databaseFitIt.update(FitItDatabaseHelper.TABLE_DAILY, cv, "date = ?", new String[] { todayString });
							}
							cur.close();
							notifyChange(FitItDatabaseHelper.TABLE_DAILY);
						} catch (Exception e) {
							FitItErrorLog.Log_e(TAG, "getInsertSleep: JSONException error =" + e.getMessage());
						}
					}

					@Override
					public void onNewAccessTokenReceived(OAuth20Token oAuthToken) {
						FitItErrorLog.Log_d(TAG, "onNewAccessTokenReceived");
						updateAccessToken(oAuthToken);
					}

					@Override
					public void onFailure(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "onFailure: " + hootResult.toString());
					}
				});

		request.get();
	}

	/**
	 * Same weight fetch and write as getWeight, started from insertDaily.
	 */
	private void getInsertWeight() {
		OAuth20Request request = OAuthRequest.newInstance("https://api.beltafen.com/1/user/-/body/log/weight/date/" + String.format("%tF", Calendar.getInstance()) + ".json",
				GetOAuth20Token(), GetOAuth20Service(), new OAuthRequest.OnRequestCompleteListener() {
					@Override
					public void onSuccess(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "getInsertWeight: " + hootResult.getResponseString());

						String todayString = String.format("%tF", Calendar.getInstance());
						try {
							JSONObject myObject = new JSONObject(hootResult.getResponseString());
							WeightLogs weightLogLst = new WeightLogs(myObject);
							ContentValues cv = new ContentValues();
							cv.put("date", todayString);
							for (WeightLogs.myWeightLog weightLog : weightLogLst.mWeightLogList) {
								FitItErrorLog.Log_d(TAG, "getInsertWeightTask: weightLog.getWeight()  = "
										+ weightLog.getWeight());
								cv.put("weightdate", weightLog.getDate());
								cv.put("weighttime", weightLog.getTime());
								cv.put("weight", weightLog.getWeight());
								cv.put("weightbmi", weightLog.getBMI());
							}
							String selectQuery = "SELECT  * FROM daily_table WHERE date = \""
									+ String.format("%tF", Calendar.getInstance()) + "\"";

							SQLiteDatabase sqlDB = databaseFitIt.getWritableDatabase();
							Cursor cur = sqlDB.rawQuery(selectQuery, null);
							cur.moveToFirst();

							// Same insert-or-update choice on today's date as the other daily
							// writers.
							if (cur.getCount() == 0) {// our database does not
								// have any data
								databaseFitIt.insert(FitItDatabaseHelper.TABLE_DAILY, cv);
							} else // we already have data in our database, so
							// just update it
							{
								databaseFitIt.update(FitItDatabaseHelper.TABLE_DAILY, cv, "date = ?", new String[] { todayString });
							}
							cur.close();
							notifyChange(FitItDatabaseHelper.TABLE_DAILY);
						} catch (Exception e) {
							FitItErrorLog.Log_e(TAG, "getInsertWeight: JSONException error =" + e.getMessage());
						}
					}

					@Override
					public void onNewAccessTokenReceived(OAuth20Token oAuthToken) {
						FitItErrorLog.Log_d(TAG, "onNewAccessTokenReceived");
						updateAccessToken(oAuthToken);
					}

					@Override
					public void onFailure(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "onFailure: " + hootResult.toString());
					}
				});

		request.get();
	}

	/**
	 * Starts the three fetches that create and fill today's daily row. The first reply to arrive
	 * inserts the row and the others update it. Returns 0 whatever the outcome.
	 */
	private long insertDaily() {
		FitItErrorLog.Log_d(TAG, "insertDaily() is called");

		getInsertActivities();
		getInsertSleep();
		getInsertWeight();

		return 0;
	}

	/**
	 * Creates today's goals row on the first query of the day. A parse failure inserts a date-only
	 * row instead, so query stops refetching until the next day.
	 */
	private void insertDailyActivityGoals() {

		OAuth20Request request = OAuthRequest.newInstance("https://api.beltafen.com/1/user/-/activities/goals/daily.json", GetOAuth20Token(), GetOAuth20Service(),
				new OAuthRequest.OnRequestCompleteListener() {
					@Override
					public void onSuccess(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "insertDailyActivityGoals: " + hootResult.getResponseString());

						String todayString = String.format("%tF", Calendar.getInstance());
						try {
							JSONObject myObject = new JSONObject(hootResult.getResponseString());
							DailyActiviytGoals dailyActivityGoals = new DailyActiviytGoals(myObject);
							ContentValues cv = new ContentValues();
							cv.put("date", todayString);
							cv.put("activeMinutes", dailyActivityGoals.activeMinutes());
							cv.put("caloriesOut", dailyActivityGoals.caloriesOut());
							cv.put("distance", dailyActivityGoals.distance());
							cv.put("floors", dailyActivityGoals.floors());
							cv.put("steps", dailyActivityGoals.steps());
							// updateDailyActivityGoals rewrites this row later, matching on
							// today's date.
							databaseFitIt.insert(FitItDatabaseHelper.TABLE_DAILY_ACTIVITY_GOALS, cv);
							notifyChange(FitItDatabaseHelper.TABLE_DAILY_ACTIVITY_GOALS);

						} catch (Exception e) {
							FitItErrorLog.Log_e(TAG, "getInsertDailyActivityGoalsTask: JSONException error ="
									+ e.getMessage());
							// Insert today date only
							ContentValues cv = new ContentValues();
							// The fallback row has only a date. Its goal columns stay empty until
							// a refresh succeeds.
							cv.put("date", todayString);
							databaseFitIt.insert(FitItDatabaseHelper.TABLE_DAILY_ACTIVITY_GOALS, cv);
						}
					}

					@Override
					public void onNewAccessTokenReceived(OAuth20Token oAuthToken) {
						FitItErrorLog.Log_d(TAG, "onNewAccessTokenReceived");
						updateAccessToken(oAuthToken);
					}

					@Override
					public void onFailure(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "onFailure: " + hootResult.toString());
					}
				});

		request.get();

	}

	/**
	 * Stores today's badges, each with the bytes of its 50px image.
	 */
	private void insertBadges() {
		// Each badge in the reply becomes a row tagged with today's date. query calls this
		// whenever today has no badge rows, so each day gets its own copy of the list.
		OAuth20Request request = OAuthRequest.newInstance("https://api.beltafen.com/1/user/-/badges.json", GetOAuth20Token(), GetOAuth20Service(),
				new OAuthRequest.OnRequestCompleteListener() {
					@Override
					public void onSuccess(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "insertBadges: " + hootResult.getResponseString());

						String todayString = String.format("%tF", Calendar.getInstance());
						try {
							JSONObject myObject = new JSONObject(hootResult.getResponseString());
							Badges badges = new Badges(myObject);
							// Badges are addressed by index from 0 to countBadges() minus 1. An
							// empty list inserts nothing but still notifies the widget.
							for (int i = 0; i < badges.countBadges(); i++) {
								ContentValues cv = new ContentValues();
								cv.put("date", todayString);
								cv.put("badgetype", badges.badgeType(i));
								cv.put("datetime", badges.dateTime(i));
								cv.put("image50px", badges.image50px(i));
								// The image is downloaded inside the callback, once per badge. An
								// IOException jumps to the catch, so badges already inserted stay
								// and the rest of the list is skipped. A null URL stores a null
								// blob.
								cv.put("image50px_blob", readImage(badges.image50px(i)));
								// Only the URL of the larger image is stored. No bytes are
								// downloaded for it.
								cv.put("image75px", badges.image75px(i));
								cv.put("timesachieved", badges.timesAchieved(i));
								cv.put("value", badges.value(i));
								databaseFitIt.insert(FitItDatabaseHelper.TABLE_BADGES, cv);
							}
							notifyChange(FitItDatabaseHelper.TABLE_BADGES);
						} catch (Exception e) {
							FitItErrorLog.Log_e(TAG, "insertBadges: JSONException error =" + e.getMessage());
						}
					}

					@Override
					public void onNewAccessTokenReceived(OAuth20Token oAuthToken) {
						FitItErrorLog.Log_d(TAG, "onNewAccessTokenReceived");
						updateAccessToken(oAuthToken);
					}

					@Override
					public void onFailure(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "onFailure: " + hootResult.toString());
					}
				});

		request.get();
	}

	/**
	 * The bytes of the image at url, or null when there is no url.
	 */
	private byte[] readImage(String url) throws IOException {
		if (url == null)
			return null;
		// Any failure to connect or read is thrown to the caller as IOException, and the stream is
		// opened only after the null check.
		InputStream is = new URL(url).openStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies in chunks of up to 4096 bytes until read returns -1 at end of stream. For
			// example, a 10000-byte image may arrive as 4096, 4096 and 1808, though read can
			// return shorter chunks.
			for (int n; (n = is.read(buf)) != -1;) {
				bytes.write(buf, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			// The finally block closes the stream whether the copy finished or threw.
			is.close();
		}
	}

	/**
	 * Builds a new service on every call from the app key and secret in preferences, and stores it
	 * in the shared static field before returning it.
	 */
	private OAuth20Service GetOAuth20Service() {

		serviceFitItOAuth20 = OAuthService.newInstance(new FitbitApi(), mPref.appKey(), mPref.appSecret(),
				new OAuth20Service.OAuth20ServiceCallback() {
					@Override
					public void onOAuthAccessTokenReceived(OAuth20Token token) {
						// Tokens the service obtains itself are saved like those in
						// updateAccessToken, but without the older single-token preference.
						mPref.access_token20(mContext, token.getAccessToken());
						mPref.refresh_token20(mContext, token.getRefreshToken());

						FitItErrorLog.Log_d(TAG, "onOAuthAccessTokenReceived() is called");

					}

					@Override
					public void onAccessTokenRequestFailed(HootResult hootResult) {
						FitItErrorLog.Log_d(TAG, "GetOAuth20Service:onAccessTokenRequestFailed()");
					}
				});
		// Callback, scope and duration come from preferences and are set before the service is
		// handed to any request.
		serviceFitItOAuth20.setApiCallback(mPref.callBack());
		serviceFitItOAuth20.setScope(mPref.scope());
		serviceFitItOAuth20.setDuration(mPref.duration());

		return serviceFitItOAuth20;
	}

	/**
	 * Reads the token pair from preferences on each call, so a pair saved by an earlier callback
	 * is used by the next request.
	 */
	private OAuth20Token GetOAuth20Token() {

		tokenFitItOAuth20 = new OAuth20Token(mPref.access_token20(mContext), mPref.refresh_token20(mContext));
		FitItErrorLog.Log_d(TAG, "GetOAuth20Token() is called");
		return tokenFitItOAuth20;
	}

	/**
	 * Both query and update are synchronized on the provider instance, so one caller's
	 * check-then-fetch sequence runs without another query or update in between.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {

		FitItErrorLog.Log_d(TAG, "FitItDataContentProvider: query() uri = " + uri.toString());
		// Stays null for an index outside the switch, and null is then returned to the caller.
		Cursor cursor = null;

		// The first path segment must be a numeric table index. A segment that is not a number
		// throws NumberFormatException out of query. The indices handled here are 100 devices, 200
		// daily, 300 daily activity goals, 500 foods, 600 water, 700 body measurements, 800
		// badges, 900 activity stats and 1000 alarms.
		int vMatch = Integer.parseInt(uri.getPathSegments().get(0));
		// Used only by the device case. The dated cases below run raw SQL instead.
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		switch (vMatch) {
		case FitItDatabaseHelper.TABLE_DEVICE:
			// Rows whose battery reads not available yet are removed before every device read.
			databaseFitIt.delete(vMatch, "battery=?",
					new String[] { "not available yet" });

			databaseFitIt.checkDeviceTableColumns(projection);

			// Only the device case honours the caller's projection, selection, arguments and sort
			// order. The dated cases below ignore them and return all columns of today's rows.
			queryBuilder.setTables("device_table");
			SQLiteDatabase sqlDB = databaseFitIt.getWritableDatabase();
			cursor = queryBuilder.query(sqlDB, projection, selection, selectionArgs, null, null, sortOrder);
			cursor.moveToFirst();
			// An empty table starts insertDevices and then reads again. That second read returns
			// the new rows only if the fetch's callback has stored them by then, otherwise an
			// empty cursor is returned.
			if (cursor.getCount() == 0) {
				// nothing stored yet, fetch the initial data
				insertDevices();
				cursor.close();
				cursor = queryBuilder.query(sqlDB, projection, selection, selectionArgs,
						null, null, sortOrder);
				cursor.moveToFirst();
			}
			break;
		case FitItDatabaseHelper.TABLE_DAILY:
			databaseFitIt.checkDailyTableColumns(projection);

			// Finds today's row by date only, formatted in the same year-month-day form the daily
			// writers store.
			String selectQuery = "SELECT  * FROM daily_table WHERE date = \""
					+ String.format("%tF", Calendar.getInstance()) + "\"";
			sqlDB = databaseFitIt.getWritableDatabase();
			cursor = sqlDB.rawQuery(selectQuery, null);
			cursor.moveToFirst();

			if (cursor.getCount() == 0) {
				// Starts the three daily fetches. The repeated query sees their row only once a
				// callback has written it.
				insertDaily();
				cursor.close();
				cursor = sqlDB.rawQuery(selectQuery, null);
				cursor.moveToFirst();
			}
			break;
		case FitItDatabaseHelper.TABLE_DAILY_ACTIVITY_GOALS:
			databaseFitIt.checkDailyActivityGoalsTableColumns(projection);

			// Today's goals row, filled by insertDailyActivityGoals when missing.
			String viewDailyActivityGoals = "SELECT  * FROM daily_activity_goals_table WHERE date = \""
					+ String.format("%tF", Calendar.getInstance()) + "\"";
			sqlDB = databaseFitIt.getWritableDatabase();
			cursor = sqlDB.rawQuery(viewDailyActivityGoals, null);

			cursor.moveToFirst();

			if (cursor.getCount() == 0) {
				insertDailyActivityGoals();
				cursor.close();
				cursor = sqlDB.rawQuery(viewDailyActivityGoals, null);
				cursor.moveToFirst();
			}
			break;
		case FitItDatabaseHelper.TABLE_ACTIVITY_STATS:
			databaseFitIt.checkActivityStatsTableColumns(projection);

			String viewACStats = "SELECT  * FROM activitystats_table WHERE date = \""
					+ String.format("%tF", Calendar.getInstance()) + "\"";
			sqlDB = databaseFitIt.getWritableDatabase();
			cursor = sqlDB.rawQuery(viewACStats, null);
			cursor.moveToFirst();
			// A date-only fallback row counts here too, so after one failed fetch query stops
			// starting new ones for the day.
			if (cursor.getCount() == 0) {
				insertActivityStats();
				cursor.close();
				cursor = sqlDB.rawQuery(viewACStats, null);
				cursor.moveToFirst();
			}
			break;
		case FitItDatabaseHelper.TABLE_ALARMS:
			databaseFitIt.checkAlarmsTableColumns(projection);

			// Returns every alarm row tagged with today's date, since insertAlarms stores one row
			// per alarm.
			String viewAlarms = "SELECT  * FROM alarms_table WHERE date = \""
					+ String.format("%tF", Calendar.getInstance()) + "\"";
			sqlDB = databaseFitIt.getWritableDatabase();
			cursor = sqlDB.rawQuery(viewAlarms, null);
			cursor.moveToFirst();
			if (cursor.getCount() == 0) {

				insertAlarms();
				cursor.close();
				cursor = sqlDB.rawQuery(viewAlarms, null);
				cursor.moveToFirst();
			}
			break;
		case FitItDatabaseHelper.TABLE_WATER:
			databaseFitIt.checkWaterTableColumns(projection);
			// Today's water row. Its absence starts insertWater.
			String viewWater = "SELECT  * FROM water_table WHERE date = \""
					+ String.format("%tF", Calendar.getInstance()) + "\"";
			sqlDB = databaseFitIt.getWritableDatabase();
			cursor = sqlDB.rawQuery(viewWater, null);
			cursor.moveToFirst();

			if (cursor.getCount() == 0) {

				insertWater();
				cursor.close();
				cursor = sqlDB.rawQuery(viewWater, null);
				cursor.moveToFirst();
			}
			break;
		case FitItDatabaseHelper.TABLE_BODY_MEASUREMENTS:
			databaseFitIt.checkBodyMeasurementsTableColumns(projection);
			// Today's body measurement rows. Their absence starts insertBodyMeasurements.
			String viewBodyMeasurements = "SELECT  * FROM bodymeasurements_table WHERE date = \""
					+ String.format("%tF", Calendar.getInstance()) + "\"";
			sqlDB = databaseFitIt.getWritableDatabase();
			cursor = sqlDB.rawQuery(viewBodyMeasurements, null);
			cursor.moveToFirst();

			if (cursor.getCount() == 0) {

				insertBodyMeasurements();
				cursor.close();
				cursor = sqlDB.rawQuery(viewBodyMeasurements, null);
				cursor.moveToFirst();
			}
			break;
		case FitItDatabaseHelper.TABLE_FOODS:
			databaseFitIt.checkFoodsTableColumns(projection);
			// Today's food row. Its absence starts insertFoods.
			String viewFoods = "SELECT  * FROM foods_table WHERE date = \""
					+ String.format("%tF", Calendar.getInstance()) + "\"";
			sqlDB = databaseFitIt.getWritableDatabase();
			cursor = sqlDB.rawQuery(viewFoods, null);
			cursor.moveToFirst();

			if (cursor.getCount() == 0) {

				insertFoods();
				cursor.close();
				cursor = sqlDB.rawQuery(viewFoods, null);
				cursor.moveToFirst();
			}
			break;
		case FitItDatabaseHelper.TABLE_BADGES:
			databaseFitIt.checkBadgesTableColumns(projection);
			// The badge lookup passes the date as a bound argument instead of placing it in the
			// SQL text.
			String viewBadges = "SELECT  * FROM badges_table WHERE date = ?";
			String[] today = new String[] { String.format("%tF", Calendar.getInstance()) };
			sqlDB = databaseFitIt.getWritableDatabase();
			cursor = sqlDB.rawQuery(viewBadges, today);
			cursor.moveToFirst();

			if (cursor.getCount() == 0) {

				insertBadges();
				cursor.close();
				cursor = sqlDB.rawQuery(viewBadges, today);
				cursor.moveToFirst();
			}
			break;
		// An index with no case here is logged and null is returned.
		default:
			FitItErrorLog.Log_d(TAG, "query(): invalid index = [" + vMatch + "]");

		}

		return cursor;

	}

	/**
	 * Ignores values, selection and arguments. The index alone picks a refresh fetch for today's
	 * data. Returns 1 on every path, including an unknown index, because the writes happen later
	 * in callbacks.
	 */
	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// The assert is checked only when assertions are enabled. Otherwise a URI with more
		// segments is accepted and only the first segment is read.
		assert uri.getPathSegments().size() == 1;
		FitItErrorLog.Log_d(TAG, "FitItDataContentProvider: update() uri = " + uri.toString());

		// A first segment that is not a number throws NumberFormatException out of update.
		int vMatch = Integer.parseInt(uri.getPathSegments().get(0));
		switch (vMatch) {
		case FitItDatabaseHelper.TABLE_DAILY:
			updateDaily();
			break;
		case FitItDatabaseHelper.TABLE_ALARMS:
			updateAlarms();
			break;
		case FitItDatabaseHelper.TABLE_WATER:
			updateWater();
			break;
		case FitItDatabaseHelper.TABLE_FOODS:
			updateFoods();
			break;
		case FitItDatabaseHelper.TABLE_DAILY_ACTIVITY_GOALS:
			updateDailyActivityGoals();
			break;
		case FitItDatabaseHelper.TABLE_ACTIVITY_STATS:
			updateActivityStats();
			break;
		case FitItDatabaseHelper.TABLE_BODY_MEASUREMENTS:
			updateBodyMeasurements();
			break;
		case FitItDatabaseHelper.TABLE_DEVICE:
			updateDevices();
			break;
		// Badges have no refresh case, so a badge index is only logged here.
		default:
			FitItErrorLog.Log_d(TAG, "update(): invalid index = [" + vMatch + "]");
		}

		return 1;
	}

	/**
	 * Returns null for every URI, so the provider reports no MIME type.
	 */
	@Override
	public String getType(Uri uri) {

		FitItErrorLog.Log_d(TAG, "FitItDataContentProvider: getType() uri = " + uri.toString());
		return null;
	}

	/**
	 * Writes the caller's values directly into the indexed table, with no server fetch. It then
	 * notifies observers of the URI and returns null instead of a row URI.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {

		int vMatch = Integer.parseInt(uri.getPathSegments().get(0));

		// The values go through the helper unchanged, with no date column added.
		databaseFitIt.insert(vMatch, values);

		getContext().getContentResolver().notifyChange(uri, null);

		return null;
	}

	/**
	 * Deletes from the indexed table using the caller's selection and returns the helper's row
	 * count.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		FitItErrorLog.Log_d(TAG, "FitItDataContentProvider: update uri = " + uri.toString());

		int vTable = Integer.parseInt(uri.getPathSegments().get(0));

		int vRows = databaseFitIt.delete(vTable, selection, selectionArgs);

		// Observers of the URI are notified even when no rows matched.
		getContext().getContentResolver().notifyChange(uri, null);

		return vRows;
	}
}
