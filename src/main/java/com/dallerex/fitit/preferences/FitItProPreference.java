/*
 * Wraps one SharedPreferences file so that each stored setting has a getter and a setter with the
 * same name: the form taking only a Context reads the value with a fixed default, and the form
 * that also takes a value writes and commits it. The Context is passed on every call, while the
 * constructor's Context serves only categories(). Beside the settings, the class supplies the ten
 * drawer categories as two lists, titles and images, kept in the same order. It maps a device name
 * to its picture and hands out the constant OAuth 2.0 client settings.
 */
package com.dallerex.fitit.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallerex.fitit.R;
import com.dallerex.fitit.db.FitItDatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Settings and account state, kept in one SharedPreferences file. The tokens and the profile
 * values are left there by the sign-in; the unit and sync settings by the settings screen.
 */
public class FitItProPreference {
	/**
	 * Public, like the KEY_ constants, so that code outside this class, such as AccountFixture,
	 * can open the same file and write keys that have no setter here.
	 */
	public static final String PREFS_NAME = "com.dallerex.fitit.preferences";
	public static final String KEY_STACK_VIEW_SHOWN = "stack_view_shown";
	public static final String KEY_ACCESS_TOKEN20 = "access_token20";
	public static final String KEY_REFRESH_TOKEN20 = "refresh_token20";
	public static final String KEY_TOKEN = "token";
	public static final String KEY_DEVICE_TRACKER_ID = "device_tracker_id";
	public static final String KEY_SYNC = "sync";
	public static final String KEY_SYNC_FREQUENCY = "sync_frequency";
	public static final String KEY_DISTANCE_IN_KM = "distance_in_km";
	public static final String KEY_VOLUME_IN_OZ = "volume_in_oz";
	public static final String KEY_WEIGHT_IN_KG = "weight_in_kg";
	public static final String KEY_WEIGHT_UNIT = "weight_unit";
	public static final String KEY_FULL_NAME = "full_name";
	public static final String KEY_DISPLAY_NAME = "display_name";
	public static final String KEY_ABOUT_ME = "about_me";
	public static final String KEY_TIMEZONE = "timezone";
	public static final String KEY_OFFSET_FROM_UTC_MILLIS = "offset_from_utc_millis";

	// minutes, one of R.array.sync_freq_values
	private static final int DEFAULT_SYNC_FREQUENCY = 60;

	// the app's OAuth 2.0 client settings
	private static final String APP_KEY = "fitit";
	private static final String APP_SECRET = "fitit";
	private static final String CALLBACK = "fitit://oauth2callback";
	private static final String SCOPE = "activity nutrition profile settings sleep weight";
	private static final String DURATION = "604800";

	/**
	 * Used only by categories(); every accessor uses the Context passed to it instead.
	 */
	private Context mContext;

	public FitItProPreference(Context context) {
		mContext = context;
	}

	/**
	 * MODE_PRIVATE keeps the file to this app; the lookup is repeated on each call rather than
	 * cached in a field.
	 */
	private SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * commit() writes synchronously, so the value is on disk when the setter returns; a reader
	 * that runs right after it sees the new value.
	 */
	private void putString(Context ctx, String key, String value) {
		prefs(ctx).edit().putString(key, value).commit();
	}

	private void putBoolean(Context ctx, String key, boolean value) {
		prefs(ctx).edit().putBoolean(key, value).commit();
	}

	/**
	 * With no stored value this is false, so a fresh install reads as "not shown".
	 */
	public boolean StackViewShown(Context ctx) {
		return prefs(ctx).getBoolean(KEY_STACK_VIEW_SHOWN, false);
	}

	public void StackViewShown(Context ctx, boolean shown) {
		putBoolean(ctx, KEY_STACK_VIEW_SHOWN, shown);
	}

	public String access_token20(Context ctx) {
		// A missing token reads as an empty string, never null; the same holds for each String
		// getter below.
		return prefs(ctx).getString(KEY_ACCESS_TOKEN20, "");
	}

	public void access_token20(Context ctx, String token) {
		putString(ctx, KEY_ACCESS_TOKEN20, token);
	}

	public String refresh_token20(Context ctx) {
		return prefs(ctx).getString(KEY_REFRESH_TOKEN20, "");
	}

	public void refresh_token20(Context ctx, String token) {
		putString(ctx, KEY_REFRESH_TOKEN20, token);
	}

	/**
	 * The older single token; never null.
	 */
	public String token(Context ctx) {
		return prefs(ctx).getString(KEY_TOKEN, "");
	}

	public void token(Context ctx, String token) {
		putString(ctx, KEY_TOKEN, token);
	}

	public String deviceTrackerID(Context ctx) {
		return prefs(ctx).getString(KEY_DEVICE_TRACKER_ID, "");
	}

	public void deviceTrackerID(Context ctx, String id) {
		putString(ctx, KEY_DEVICE_TRACKER_ID, id);
	}

	public boolean sync(Context ctx) {
		// Sync is on by default, like distance in km and weight in kg; volume in ounces is off.
		return prefs(ctx).getBoolean(KEY_SYNC, true);
	}

	public void sync(Context ctx, boolean sync) {
		putBoolean(ctx, KEY_SYNC, sync);
	}

	public int synFreqency(Context ctx) {
		// Falls back to 60 minutes; the settings screen matches this number against the integers
		// in R.array.sync_freq_values.
		return prefs(ctx).getInt(KEY_SYNC_FREQUENCY, DEFAULT_SYNC_FREQUENCY);
	}

	public void synFreqency(Context ctx, int minutes) {
		prefs(ctx).edit().putInt(KEY_SYNC_FREQUENCY, minutes).commit();
	}

	public boolean distanceInKm(Context ctx) {
		return prefs(ctx).getBoolean(KEY_DISTANCE_IN_KM, true);
	}

	public void distanceInKm(Context ctx, boolean inKm) {
		putBoolean(ctx, KEY_DISTANCE_IN_KM, inKm);
	}

	public boolean volumeInOz(Context ctx) {
		return prefs(ctx).getBoolean(KEY_VOLUME_IN_OZ, false);
	}

	public void volumeInOz(Context ctx, boolean inOz) {
		putBoolean(ctx, KEY_VOLUME_IN_OZ, inOz);
	}

	public boolean weightInKg(Context ctx) {
		return prefs(ctx).getBoolean(KEY_WEIGHT_IN_KG, true);
	}

	public void weightInKg(Context ctx, boolean inKg) {
		putBoolean(ctx, KEY_WEIGHT_IN_KG, inKg);
	}

	/**
	 * This getter and those down to offsetFromUTCMillis have no setter in this class, so their
	 * keys are filled by writing the file directly, as AccountFixture does for the profile.
	 */
	public String weightUnit(Context ctx) {
		return prefs(ctx).getString(KEY_WEIGHT_UNIT, "");
	}

	public String fullName(Context ctx) {
		return prefs(ctx).getString(KEY_FULL_NAME, "");
	}

	public String displayName(Context ctx) {
		return prefs(ctx).getString(KEY_DISPLAY_NAME, "");
	}

	public String aboutMe(Context ctx) {
		return prefs(ctx).getString(KEY_ABOUT_ME, "");
	}

	public String timezone(Context ctx) {
		return prefs(ctx).getString(KEY_TIMEZONE, "");
	}

	public int offsetFromUTCMillis(Context ctx) {
		// Defaults to 0 ms, the same as UTC, when nothing is stored.
		return prefs(ctx).getInt(KEY_OFFSET_FROM_UTC_MILLIS, 0);
	}

	/**
	 * The category titles, indexed by FitItDatabaseHelper.DEVICE to STAIRS.
	 */
	public ArrayList<String> categories() {
		// The array order is the index contract: position 0 is the device and position 9 the
		// stairs. categoriesImages() must list its drawables in the same order and number, or the
		// drawer pairs titles with the wrong pictures.
		int[] titles = { R.string.device, R.string.steps, R.string.distance, R.string.calories, R.string.sleep,
				R.string.food, R.string.water, R.string.active, R.string.weight, R.string.stairs };
		ArrayList<String> categories = new ArrayList<String>();
		for (int title : titles) {
			// getString needs the Context given to the constructor, so this method fails if that
			// Context was null.
			categories.add(mContext.getString(title));
		}
		return categories;
	}

	/**
	 * The category images, in the order of categories().
	 */
	public ArrayList<Integer> categoriesImages() {
		// A new modifiable list is built on each call, so a caller may change it without touching
		// later results.
		return new ArrayList<Integer>(Arrays.asList(R.drawable.fitit, R.drawable.steps, R.drawable.distance,
				R.drawable.calories, R.drawable.sleep, R.drawable.food, R.drawable.water, R.drawable.active,
				R.drawable.weight, R.drawable.stairs));
	}

	public int categoriesListSize() {
		// The count comes from the database helper and is not measured from the two lists above,
		// so the three must be changed together.
		return FitItDatabaseHelper.CATEGORY_COUNT;
	}

	/**
	 * The image of a device by its name, e.g. "Charge HR"; the app image for an unknown name.
	 */
	public int deviceVersionImage(String deviceVersion) {
		// Normalises the name to lower-case letters only: "Charge HR" becomes "chargehr" and
		// "Charge" becomes "charge". Digits are dropped as well, so "Charge 2" also maps to
		// image_charge, and a null name becomes "" and falls through to the default.
		String name = deviceVersion == null ? "" : deviceVersion.toLowerCase().replaceAll("[^a-z]", "");
		switch (name) {
		case "alta":
			return R.drawable.image_alta;
		case "aria":
			return R.drawable.image_aria;
		case "blaze":
			return R.drawable.image_blaze;
		case "charge":
			return R.drawable.image_charge;
		case "chargehr":
			return R.drawable.image_chargehr;
		case "flex":
			return R.drawable.image_flex;
		case "force":
			return R.drawable.image_force;
		case "one":
			return R.drawable.image_one;
		case "surge":
			return R.drawable.image_surge;
		case "ultra":
			return R.drawable.image_ultra;
		case "zip":
			return R.drawable.image_zip;
		default:
			// An unknown or empty name gets the app image, the same drawable that
			// categoriesImages() uses for the device category.
			return R.drawable.fitit;
		}
	}

	/**
	 * These getters return the fixed client settings unchanged; none of them reads the preferences
	 * file.
	 */
	public String appKey() {
		return APP_KEY;
	}

	public String appSecret() {
		return APP_SECRET;
	}

	public String callBack() {
		return CALLBACK;
	}

	public String scope() {
		// The scope is one space-separated string of permission names.
		return SCOPE;
	}

	public String duration() {
		return DURATION;
	}
}
