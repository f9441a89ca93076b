/*
 * Tests FitItProDataContentProvider through the ContentResolver against the fixture's server. The
 * last path segment of the URI picks the data set: 100 devices, 200 the daily row, 300 goals, 500
 * foods, 600 water, 700 body, 800 badges, 900 activity stats and 1000 alarms. A query fetches from
 * the server and returns what the provider holds, and update re-fetches. Other tests cover insert,
 * delete, notifications, token refresh and answers that aren't JSON. Each test gets a new fixture.
 */
package com.dallerex.fitit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.database.Cursor;

import com.dallerex.fitit.preferences.FitItProPreference;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderDataTest {
	private Application app;
	private AccountFixture account;

	@Before
	public void signIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		account = new AccountFixture(app);
	}

	@After
	public void stopServer() {
		account.stop();
	}

	private static Uri uri(long index) {
		// Appends the index as the last path segment, for example CONTENT_URI followed by /100.
		return ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, index);
	}

	private Cursor query(long index) {
		// Null projection, selection and sort order ask for all columns of every row.
		return app.getContentResolver().query(uri(index), null, null, null, null);
	}

	private static String get(Cursor cursor, String column) {
		// getColumnIndexOrThrow throws for an unknown column name, so a misspelt column fails the
		// test.
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	@Test
	public void devicesAreFetchedAndStored() {
		Cursor devices = query(100);
		assertEquals(2, devices.getCount());
		assertEquals("High", get(devices, "battery"));
		assertEquals("Charge HR", get(devices, "deviceversion"));
		// Querying the devices also saves the tracker's id to the preferences.
		assertEquals("T1", new FitItProPreference(app).deviceTrackerID(app));
	}

	@Test
	public void devicesWithoutScaleGetPlaceholderAndUnavailableRowsAreDropped() throws Exception {
		// The server now has only a Flex tracker, and an inserted row with battery "not available
		// yet" is dropped from the result. The second row is the Aria scale placeholder.
		account.write("devices.json", "[{\"battery\":\"Medium\",\"deviceVersion\":\"Flex\",\"id\":\"T9\","
				+ "\"lastSyncTime\":\"" + AccountFixture.TODAY + "T08:00:00.000\",\"type\":\"TRACKER\"}]");
		ContentValues unavailable = new ContentValues();
		unavailable.put("battery", "not available yet");
		unavailable.put("id", "X1");
		app.getContentResolver().insert(uri(100), unavailable);

		Cursor devices = query(100);
		assertEquals(2, devices.getCount());
		assertEquals("Flex", get(devices, "deviceversion"));
		devices.moveToNext();
		assertEquals("Aria", get(devices, "deviceversion"));
		assertEquals("SCALE", get(devices, "type"));
		// The placeholder's battery is the infinity sign, U+221E.
		assertEquals("\u221e", get(devices, "battery"));
	}

	@Test
	public void dailyRowJoinsActivitiesSleepAndWeight() {
		Cursor daily = query(200);
		assertEquals(1, daily.getCount());
		assertEquals(AccountFixture.TODAY, get(daily, "date"));
		assertEquals("7500", get(daily, "steps"));
		assertEquals("5.25", get(daily, "distance"));
		assertEquals("2100", get(daily, "calories"));
		// 42 is the 12 fairly active minutes plus the 30 very active minutes.
		assertEquals("42", get(daily, "activemin"));
		assertEquals("420", get(daily, "minasleep"));
		assertEquals("2", get(daily, "awakecount"));
		assertEquals("72.5", get(daily, "weight"));
		assertEquals("23.5", get(daily, "weightbmi"));
	}

	@Test
	public void goalsFoodsWaterAndBodyAreFetched() {
		Cursor goals = query(300);
		assertEquals("10000", get(goals, "steps"));
		assertEquals("30", get(goals, "activeMinutes"));
		Cursor foods = query(500);
		assertEquals("1500", get(foods, "summary_calories"));
		assertEquals("2000", get(foods, "goals_calories"));
		assertEquals("11", get(foods, "foodLog_loggedfood_foodid"));
		Cursor water = query(600);
		// The water total of 1000 comes back as "1000.0", and the weight goal of 70 as "70.0".
		assertEquals("1000.0", get(water, "summary"));
		Cursor body = query(700);
		assertEquals("72.5", get(body, "weight"));
		assertEquals("70.0", get(body, "goals_weight"));
	}

	@Test
	public void badgesKeepTheirImageBytes() throws Exception {
		Cursor badges = query(800);
		assertEquals(1, badges.getCount());
		assertEquals("DAILY_STEPS", get(badges, "badgetype"));
		// The blob must equal, byte for byte, the PNG that the fixture copied for the server.
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/drawable/steps.png")),
				badges.getBlob(badges.getColumnIndexOrThrow("image50px_blob")));
	}

	@Test
	public void activityStatsKeepEachFigure() {
		Cursor stats = query(900);
		assertEquals("4000", get(stats, "best_total_caloriesOut_value"));
		assertEquals("2026-02-02", get(stats, "best_total_distance_date"));
		assertEquals("25.5", get(stats, "best_total_distance_value"));
		assertEquals("60", get(stats, "best_total_floors_value"));
		assertEquals("30000", get(stats, "best_total_steps_value"));
		assertEquals("3000.5", get(stats, "lifetime_total_distance_value"));
		assertEquals("2026-07-07", get(stats, "lifetime_total_floors_date"));
		assertEquals("4000000", get(stats, "lifetime_total_steps_value"));
	}

	@Test
	public void alarmsAreFetchedForTheSavedTracker() {
		// The devices query must come first, because it saves the tracker id T1 that the alarm
		// request uses.
		query(100);
		Cursor alarms = query(1000);
		assertEquals(1, alarms.getCount());
		assertEquals("07:30+0000", get(alarms, "time"));
		// The boolean values true come back as "1".
		assertEquals("1", get(alarms, "enabled"));
		assertEquals("1", get(alarms, "syncedtodevice"));
	}

	@Test
	public void updateBringsTheServersNewFiguresIntoTodaysRow() throws Exception {
		// The first queries fill the rows. After the server's files change, update re-fetches
		// them; foods still has one row, so the entry is replaced, not added.
		query(200);
		query(500);
		account.write("activities/date/" + AccountFixture.TODAY + ".json",
				"{\"summary\":{\"steps\":9100,\"fairlyActiveMinutes\":1,\"veryActiveMinutes\":2}}");
		account.write("foods/log/date/" + AccountFixture.TODAY + ".json", AccountFixture.foods(2300));

		app.getContentResolver().update(uri(200), null, null, null);
		app.getContentResolver().update(uri(500), null, null, null);

		assertEquals("9100", get(query(200), "steps"));
		Cursor foods = query(500);
		assertEquals(1, foods.getCount());
		assertEquals("2300", get(foods, "summary_calories"));
	}

	@Test
	public void expiredAccessTokenIsRefreshedAndStored() {
		FitItProPreference pref = new FitItProPreference(app);
		// An expired access token makes the provider refresh it. The new access token is stored in
		// both the access_token20 and the token keys, and the new refresh token replaces the old
		// one.
		pref.access_token20(app, "expired");

		assertEquals("1000.0", get(query(600), "summary"));
		assertEquals(account.server.getAccessToken(), pref.access_token20(app));
		assertEquals(account.server.getRefreshToken(), pref.refresh_token20(app));
		assertEquals(account.server.getAccessToken(), pref.token(app));
		assertTrue(!"access-1".equals(pref.token(app)));
	}

	@Test
	public void refusedRefreshStoresNothing() {
		FitItProPreference pref = new FitItProPreference(app);
		// When the refresh is refused, the query returns no rows and all three tokens stay as they
		// were.
		pref.access_token20(app, "expired");
		pref.refresh_token20(app, "revoked");

		assertEquals(0, query(600).getCount());
		assertEquals("expired", pref.access_token20(app));
		assertEquals("revoked", pref.refresh_token20(app));
		assertEquals("access-1", pref.token(app));
	}

	@Test
	public void answerThatIsNotJsonLeavesTheDateOnlyRow() throws Exception {
		// A body that isn't JSON leaves a single row holding only today's date, with the other
		// columns null.
		account.write("activities.json", "<html>busy</html>");
		Cursor stats = query(900);
		assertEquals(1, stats.getCount());
		assertEquals(AccountFixture.TODAY, get(stats, "date"));
		assertNull(get(stats, "best_total_steps_value"));
	}

	@Test
	public void unknownIndexGivesNoCursorAndUpdateStillAnswersOne() {
		// An unknown index gives a null cursor, while update still reports 1.
		assertNull(query(4242));
		assertEquals(1, app.getContentResolver().update(uri(4242), null, null, null));
	}

	@Test
	public void insertAndDeleteWriteTheTableAndNotifyTheUri() {
		ContentValues water = new ContentValues();
		water.put("date", "2001-01-01");
		water.put("summary", "250.0");
		app.getContentResolver().insert(uri(600), water);
		// The delete removes the inserted row. The insert and the delete each notify once, the
		// first notice going to the water URI.
		assertEquals(1, app.getContentResolver().delete(uri(600), "date = ?", new String[] { "2001-01-01" }));
		assertEquals(2, shadowOf(app.getContentResolver()).getNotifiedUris().size());
		assertEquals(uri(600), shadowOf(app.getContentResolver()).getNotifiedUris().get(0).uri);
	}
}
