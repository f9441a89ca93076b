/*
 * Prepares a signed-in account for the app tests. The constructor writes JSON files into a new
 * temporary folder, at paths that follow the API's resource paths with today's date. It then
 * starts an ApiServer on that folder with one access token and one refresh token, points the app
 * at the server through the api.base system property, and stores the same tokens and the profile
 * in FitItProPreference's file. Tests can call write() to replace any file before the app asks for
 * it. stop() must be called after each test.
 */
package com.dallerex.fitit;

import android.content.Context;

import com.beltafen.stub.ApiServer;
import com.dallerex.fitit.preferences.FitItProPreference;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

/**
 * The account as the sign-in leaves it (tokens and profile in the preferences) and its data for
 * today, served by the API server stand-in that api.base points the app at.
 */
public class AccountFixture {
	/**
	 * %tF formats the date as year-month-day with dashes, the form used in the file names and in
	 * lastSyncTime values. It is fixed once, when the class loads.
	 */
	public static final String TODAY = String.format("%tF", Calendar.getInstance());
	public final File dataDir;
	public final ApiServer server;

	public AccountFixture(Context ctx) throws IOException {
		// Each fixture gets a new folder, so files changed by one test don't reach the next.
		dataDir = Files.createTempDirectory("fitit-account").toFile();
		// One tracker and one scale. The tracker id T1 is also the folder of the alarms file
		// below.
		write("devices.json", "[{\"battery\":\"High\",\"deviceVersion\":\"Charge HR\",\"id\":\"T1\","
				+ "\"lastSyncTime\":\"" + TODAY + "T08:15:30.000\",\"type\":\"TRACKER\"},"
				+ "{\"battery\":\"Low\",\"deviceVersion\":\"Aria\",\"id\":\"S1\","
				+ "\"lastSyncTime\":\"" + TODAY + "T07:00:00.000\",\"type\":\"SCALE\"}]");
		// The tests trace these figures: the daily row's active minutes of 42 are the 12 fairly
		// active minutes plus the 30 very active minutes.
		write("activities/date/" + TODAY + ".json", "{\"summary\":{\"caloriesOut\":2100,\"elevation\":30.5,"
				+ "\"floors\":8,\"sedentaryMinutes\":600,\"fairlyActiveMinutes\":12,\"veryActiveMinutes\":30,"
				+ "\"steps\":7500,\"distances\":[{\"activity\":\"total\",\"distance\":5.25}]}}");
		write("sleep/date/" + TODAY + ".json", "{\"sleep\":[{\"minutesAsleep\":420,\"startTime\":\"" + TODAY
				+ "T00:30:00.000\",\"minutesToFallAsleep\":10,\"awakeningsCount\":2,\"timeInBed\":450,"
				+ "\"efficiency\":93,\"duration\":27000000,\"minutesAfterWakeup\":5,\"minutesAwake\":20}]}");
		write("body/log/weight/date/" + TODAY + ".json", "{\"weight\":[{\"bmi\":23.5,\"date\":\"" + TODAY
				+ "\",\"logId\":1,\"time\":\"07:00:00\",\"weight\":72.5,\"source\":\"API\"}]}");
		write("activities/goals/daily.json", "{\"goals\":{\"caloriesOut\":2500,\"steps\":10000,"
				+ "\"distance\":8.05,\"floors\":10,\"activeMinutes\":30}}");
		write("foods/log/water/date/" + TODAY + ".json", "{\"summary\":{\"water\":1000}}");
		write("body/date/" + TODAY + ".json", "{\"body\":{\"bicep\":30,\"bmi\":23.5,\"calf\":35,\"chest\":95,"
				+ "\"fat\":18,\"forearm\":25,\"hips\":98,\"neck\":38,\"thigh\":55,\"waist\":82,\"weight\":72.5},"
				+ "\"goals\":{\"weight\":70}}");
		write("devices/tracker/T1/alarms.json", "{\"trackerAlarms\":[{\"alarmId\":1,\"deleted\":false,"
				+ "\"enabled\":true,\"label\":\"wake\",\"recurring\":true,\"snoozeCount\":3,\"snoozeLength\":9,"
				+ "\"syncedToDevice\":true,\"time\":\"07:30+0000\",\"vibe\":\"DEFAULT\","
				+ "\"weekDays\":[\"MONDAY\",\"FRIDAY\"]}]}");
		// The food log for today, with 1500 calories eaten.
		write("foods/log/date/" + TODAY + ".json", foods(1500));
		write("activities.json", "{\"best\":{\"total\":{\"caloriesOut\":{\"date\":\"2026-01-01\",\"value\":4000},"
				+ "\"distance\":{\"date\":\"2026-02-02\",\"value\":25.5},\"floors\":{\"date\":\"2026-03-03\",\"value\":60},"
				+ "\"steps\":{\"date\":\"2026-04-04\",\"value\":30000}}},"
				+ "\"lifetime\":{\"total\":{\"caloriesOut\":{\"date\":\"2026-05-05\",\"value\":900000},"
				+ "\"distance\":{\"date\":\"2026-06-06\",\"value\":3000.5},\"floors\":{\"date\":\"2026-07-07\",\"value\":5000},"
				+ "\"steps\":{\"date\":\"2026-08-08\",\"value\":4000000}}}}");
		// A real drawable serves as the badge image, so its bytes can be compared with what the
		// app stores.
		Files.copy(Paths.get("src/main/res/drawable/steps.png"), mkdirs("badges/steps50.png").toPath());

		// These are the tokens the server accepts; the preferences below are given the same two,
		// so the first requests succeed without a refresh.
		server = new ApiServer(dataDir, 0, "access-1", "refresh-1");
		server.start();
		// Set before any app code runs, so that the app sends its requests to this server.
		System.setProperty("api.base", server.getBaseUrl());
		// Written only after the server has started, because the badge's image50px URL contains
		// the server's base URL.
		write("badges.json", "{\"badges\":[{\"badgeType\":\"DAILY_STEPS\",\"dateTime\":\"2026-12-01\","
				+ "\"image50px\":\"" + server.getBaseUrl() + "/badges/steps50.png\",\"timesAchieved\":3,\"value\":10000}]}");

		FitItProPreference pref = new FitItProPreference(ctx);
		pref.access_token20(ctx, "access-1");
		pref.refresh_token20(ctx, "refresh-1");
		// token() gets the access token too; ProviderDataTest checks that a refresh replaces all
		// three keys.
		pref.token(ctx, "access-1");
		// The profile keys have no setters in FitItProPreference, so they are written through the
		// file itself in one commit.
		ctx.getSharedPreferences(FitItProPreference.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(FitItProPreference.KEY_FULL_NAME, "Ada Walker")
				.putString(FitItProPreference.KEY_DISPLAY_NAME, "Ada")
				.putString(FitItProPreference.KEY_ABOUT_ME, "Walks every day")
				.putString(FitItProPreference.KEY_TIMEZONE, "Europe/London").commit();
	}

	/** A food log with the given calories eaten against a 2000 calorie goal. */
	public static String foods(int calories) {
		// The calories value appears in the logged food, its nutritional values and the summary,
		// so all three agree; the goal stays 2000.
		return "{\"foods\":[{\"isFavorite\":false,\"logDate\":\"" + TODAY + "\",\"logId\":1,\"loggedFood\":"
				+ "{\"accessLevel\":\"PUBLIC\",\"amount\":1,\"brand\":\"\",\"calories\":" + calories
				+ ",\"foodId\":11,\"mealTypeId\":1,\"locale\":\"en_US\",\"name\":\"Oats\"},\"nutritionalValues\":"
				+ "{\"calories\":" + calories + ",\"carbs\":50,\"fat\":5,\"fiber\":8,\"protein\":10,\"sodium\":2}}],"
				+ "\"summary\":{\"calories\":" + calories + ",\"carbs\":50,\"fat\":5,\"fiber\":8,\"protein\":10,"
				+ "\"sodium\":2,\"water\":1000},\"goals\":{\"calories\":2000,\"estimatedCaloriesOut\":2500}}";
	}

	/** Puts a file under the server's data folder, e.g. "devices.json". */
	public void write(String path, String body) throws IOException {
		Files.write(mkdirs(path).toPath(), body.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Creates the parent folders that nested paths such as "activities/date/..." need, and returns
	 * the file without creating it.
	 */
	private File mkdirs(String path) {
		File file = new File(dataDir, path);
		file.getParentFile().mkdirs();
		return file;
	}

	public void stop() {
		server.stop();
		// Clearing the property means the next fixture's server is the only one the app can reach.
		System.clearProperty("api.base");
	}
}
