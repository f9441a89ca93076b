/*
 * Parses daily activity goals from a JSON object holding a "goals" object and gives each goal back
 * as display text. The constructor reads each of the five goal keys only when its text is
 * non-blank, stores the number and clears that goal's blank flag. Each accessor returns the
 * infinity sign for a goal that was never read, and the stored number's text otherwise. Only the
 * constructor writes the private fields, so an instance does not change after it is built.
 */
package com.dallerex.fitit.db;

import com.dallerex.fitit.utils.FitItErrorLog;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyActiviytGoals {

	/**
	 * Blank flags start true so any goal missing from the JSON shows as infinity; the numeric
	 * defaults of 1 are never returned while their flag stays true.
	 */
	private Boolean mBlankActiveMinutes = true;
	private Boolean mBlankCaloriesOut = true;
	private Boolean mBlankDistance = true;
	private Boolean mBlankFloors = true;
	private Boolean mBlankSteps = true;

	private Integer mActiveMinutes = 1;
	private Integer mCaloriesOut = 1;
	private Double mDistance = 1.00;
	private Integer mFloors = 1;
	private Integer mSteps = 1;

	private String TAG = "DailyActiviytGoals";
	public DailyActiviytGoals( JSONObject jsonObject ) throws JSONException {
		FitItErrorLog.Log_d( TAG, "DailyActiviytGoals jsonObject[" + jsonObject.length() + "] = " + jsonObject.toString());
		// With "goals" missing or blank, no field changes and every accessor returns infinity; a
		// "goals" value that is not an object makes getJSONObject throw.
		if( StringUtils.isNotBlank(jsonObject.optString("goals"))) {
			JSONObject mGoals = jsonObject.getJSONObject("goals");				
			FitItErrorLog.Log_d(TAG, "calout = " + mGoals.optString("caloriesOut"));
			if(StringUtils.isNotBlank(mGoals.optString("caloriesOut"))) { // caloriesOut
				// getInt throws JSONException on a value it cannot read as a number, which aborts
				// the whole constructor; a fractional 10.7 is cut to 10.
				mCaloriesOut = Integer.valueOf(mGoals.getInt("caloriesOut"));
				mBlankCaloriesOut = false; 
			}
			if(StringUtils.isNotBlank(mGoals.optString("steps"))) { // steps
				mSteps = Integer.valueOf(mGoals.getInt("steps"));
				mBlankSteps = false;
			}
			if(StringUtils.isNotBlank(mGoals.optString("distance"))) { // distance
				// Distance is kept as a double, so 5.5 reads back as "5.5" and a whole 8 reads
				// back as "8.0".
				mDistance = Double.valueOf(mGoals.getDouble("distance"));
				mBlankDistance = false; 
			}
			if(StringUtils.isNotBlank(mGoals.optString("floors"))) { // floors
				mFloors = Integer.valueOf(mGoals.getInt("floors"));
				mBlankFloors = false; 
			}
			if(StringUtils.isNotBlank(mGoals.optString("activeMinutes"))) { // activeMinutes
				mActiveMinutes = Integer.valueOf(mGoals.getInt("activeMinutes"));
				mBlankActiveMinutes = false; 
			}

		}
	}


	public String caloriesOut() {
		return mBlankCaloriesOut?"\u221E":mCaloriesOut.toString();
	}
	public String steps() {
		return mBlankSteps?"\u221E":mSteps.toString();
	}
	public String distance() {
		return mBlankDistance?"\u221E":mDistance.toString();
	}
	public String floors() {
		return mBlankFloors?"\u221E":mFloors.toString();
	}
	public String activeMinutes() {
		return mBlankActiveMinutes?"\u221E":mActiveMinutes.toString();
	}
}
