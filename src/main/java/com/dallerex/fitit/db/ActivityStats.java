/*
 * Parses a JSON statistics object into best-day and lifetime totals for calories out, distance,
 * floors and steps, each kept as a date plus a value. All parsing happens once, in the
 * constructor. It walks "best" and then "lifetime", each down through "total" to the four metric
 * objects. A key that is absent or blank is skipped, and its field keeps its default. Getters
 * return dates as stored, possibly null, and values as toString of the boxed numbers, so an
 * unparsed count reads "0" and an unparsed distance reads "0.0".
 */
package com.dallerex.fitit.db;

import com.dallerex.fitit.utils.FitItErrorLog;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityStats {

	/**
	 * Log tag passed to FitItErrorLog.Log_d when the constructor dumps its input.
	 */
	private String TAG = "ActivityStats";

	/**
	 * Each metric pairs a date that stays null with a value that stays zero when the JSON omits
	 * it, so the value alone cannot tell a missing entry from a real zero.
	 */
	private String mBest_total_caloriesOut_date = null;
	private Integer mBest_total_caloriesOut_value = 0;

	private String mBest_total_distance_date = null;
	/**
	 * Distance is the only metric kept as a Double; the other three are read with getInt.
	 */
	private Double mBest_total_distance_value = 0.0;

	private String mBest_total_floors_date = null;
	private Integer mBest_total_floors_value = 0;

	private String mBest_total_steps_date = null;
	private Integer mBest_total_steps_value = 0;

	private String mLifeTime_total_caloriesOut_date = null;
	private Integer mLifeTime_total_caloriesOut_value = 0;

	private String mLifeTime_total_distance_date = null;
	private Double mLifeTime_total_distance_value = 0.0;

	private String mLifeTime_total_floors_date = null;
	private Integer mLifeTime_total_floors_value = 0;

	private String mLifeTime_total_steps_date = null;
	private Integer mLifeTime_total_steps_value = 0;
	

	public String best_total_caloriesOut_date() {
		return mBest_total_caloriesOut_date;
	}

	public String best_total_caloriesOut_value() {
		// Returns text rather than a number: a parsed value of 12345 comes back as "12345", and an
		// absent one as "0".
		return mBest_total_caloriesOut_value.toString();
	}

	public String best_total_distance_date() {
		return mBest_total_distance_date;
	}

	public String best_total_distance_value() {
		return mBest_total_distance_value.toString();
	}

	public String best_total_floors_date() {
		return mBest_total_floors_date;
	}

	public String best_total_floors_value() {
		return mBest_total_floors_value.toString();
	}

	public String best_total_steps_date() {
		return mBest_total_steps_date;
	}

	public String best_total_steps_value() {
		return mBest_total_steps_value.toString();
	}

	public String lifeTime_total_caloriesOut_date() {
		return mLifeTime_total_caloriesOut_date;
	}

	public String lifeTime_total_caloriesOut_value() {
		return mLifeTime_total_caloriesOut_value.toString();
	}

	public String lifeTime_total_distance_date() {
		return mLifeTime_total_distance_date;
	}

	public String lifeTime_total_distance_value() {
		return mLifeTime_total_distance_value.toString();
	}

	public String lifeTime_total_floors_date() {
		return mLifeTime_total_floors_date;
	}

	public String lifeTime_total_floors_value() {
		return mLifeTime_total_floors_value.toString();
	}

	public String lifeTime_total_steps_date() {
		return mLifeTime_total_steps_date;
	}

	public String lifeTime_total_steps_value() {
		return mLifeTime_total_steps_value.toString();
	}

	/**
	 * Throws JSONException when a present key holds the wrong type, for example "best" holding a
	 * string instead of an object, or a "value" that is not numeric; the constructor then yields
	 * no object at all.
	 */
	public ActivityStats(JSONObject jsonObject) throws JSONException {

		// Logs the key count and the full JSON text at debug level before any parsing.
		FitItErrorLog.Log_d(TAG, "ActivityStats " + "jsonObject" + "[" + jsonObject.length() + "]" + " = "
				+ jsonObject.toString());
		//Do best data processing
		if (StringUtils.isNotBlank(jsonObject.optString("best"))){
			// optString returns the nested object's text when the key is present and an empty
			// string when it is missing, so isNotBlank works as a presence test before
			// getJSONObject, which would throw on a missing key.
			if(StringUtils.isNotBlank(jsonObject.getJSONObject("best").optString("total"))){
				// "best" is looked up a second time here; it resolves to the same object tested on
				// the enclosing lines.
				JSONObject bestTotal = jsonObject.getJSONObject("best").getJSONObject("total");
				if(StringUtils.isNotBlank(bestTotal.optString("caloriesOut"))){
					JSONObject caloriesOut = bestTotal.getJSONObject("caloriesOut");
					// Date and value are checked separately, so an entry holding only one of them
					// still sets that one field.
					if(StringUtils.isNotBlank(caloriesOut.optString("date"))){
						mBest_total_caloriesOut_date = caloriesOut.getString("date");
					}
					if(StringUtils.isNotBlank(caloriesOut.optString("value"))){
						mBest_total_caloriesOut_value = caloriesOut.getInt("value");
					}
				}
				if(StringUtils.isNotBlank(bestTotal.optString("distance"))){
					JSONObject distance = bestTotal.getJSONObject("distance");
					if(StringUtils.isNotBlank(distance.optString("date"))){
						mBest_total_distance_date = distance.getString("date");
					}
					if(StringUtils.isNotBlank(distance.optString("value"))){
						// getDouble keeps the fraction, so a distance of 12.34 is stored as 12.34
						// and reads back as "12.34".
						mBest_total_distance_value = distance.getDouble("value");
					}
				}
				
				if(StringUtils.isNotBlank(bestTotal.optString("floors"))){
					JSONObject floors = bestTotal.getJSONObject("floors");
					if(StringUtils.isNotBlank(floors.optString("date"))){
						mBest_total_floors_date = floors.getString("date");
					}
					if(StringUtils.isNotBlank(floors.optString("value"))){
						mBest_total_floors_value = floors.getInt("value");
					}
				}
				
				if(StringUtils.isNotBlank(bestTotal.optString("steps"))){
					JSONObject steps = bestTotal.getJSONObject("steps");
					if(StringUtils.isNotBlank(steps.optString("date"))){
						mBest_total_steps_date = steps.getString("date");
					}
					if(StringUtils.isNotBlank(steps.optString("value"))){
						mBest_total_steps_value = steps.getInt("value");
					}
				}
			}
		}
		//Do LifeTime data processing
		if (StringUtils.isNotBlank(jsonObject.optString("lifetime"))){
			// Same walk as the best section, filling the lifetime fields instead; the two sections
			// are independent, so either may be missing without affecting the other.
			if(StringUtils.isNotBlank(jsonObject.getJSONObject("lifetime").optString("total"))){
				JSONObject lifetimeTotal = jsonObject.getJSONObject("lifetime").getJSONObject("total");
				if(StringUtils.isNotBlank(lifetimeTotal.optString("caloriesOut"))){
					JSONObject caloriesOut = lifetimeTotal.getJSONObject("caloriesOut");
					if(StringUtils.isNotBlank(caloriesOut.optString("date"))){
						mLifeTime_total_caloriesOut_date = caloriesOut.getString("date");
					}
					if(StringUtils.isNotBlank(caloriesOut.optString("value"))){
						mLifeTime_total_caloriesOut_value = caloriesOut.getInt("value");
					}
				}
				if(StringUtils.isNotBlank(lifetimeTotal.optString("distance"))){
					JSONObject distance = lifetimeTotal.getJSONObject("distance");
					if(StringUtils.isNotBlank(distance.optString("date"))){
						mLifeTime_total_distance_date = distance.getString("date");
					}
					if(StringUtils.isNotBlank(distance.optString("value"))){
						mLifeTime_total_distance_value = distance.getDouble("value");
					}
				}
				
				if(StringUtils.isNotBlank(lifetimeTotal.optString("floors"))){
					JSONObject floors = lifetimeTotal.getJSONObject("floors");
					if(StringUtils.isNotBlank(floors.optString("date"))){
						mLifeTime_total_floors_date = floors.getString("date");
					}
					if(StringUtils.isNotBlank(floors.optString("value"))){
						mLifeTime_total_floors_value = floors.getInt("value");
					}
				}
				
				if(StringUtils.isNotBlank(lifetimeTotal.optString("steps"))){
					JSONObject steps = lifetimeTotal.getJSONObject("steps");
					if(StringUtils.isNotBlank(steps.optString("date"))){
						mLifeTime_total_steps_date = steps.getString("date");
					}
					if(StringUtils.isNotBlank(steps.optString("value"))){
						mLifeTime_total_steps_value = steps.getInt("value");
					}
				}
			}
		}
	}
}
