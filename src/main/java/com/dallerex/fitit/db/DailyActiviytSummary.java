/*
 * Reads one day's activity totals from a JSON object's "summary" object and keeps each one as the
 * raw text the JSON gives, not as a number. A field is set only when its key is present and
 * non-blank, so its getter returns null otherwise, and every getter returns null when "summary" is
 * missing. The distance getter returns the distance of the "distances" entry whose activity is
 * "total", matched without regard to case.
 */
package com.dallerex.fitit.db;

import com.dallerex.fitit.utils.FitItErrorLog;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyActiviytSummary {

	private String caloriesOut;
	private String elevation;
	private String floors;
	private String sedentaryMinutes;
	private String veryActiveMinutes;
	private String fairlyActiveMinutes;
	private String steps;
	private String total;

	private String TAG = "DailyActiviytGoals";
	public DailyActiviytSummary( JSONObject jsonObject ) throws JSONException {
		FitItErrorLog.Log_db( TAG, "DailyActiviytSummary jsonObject[" + jsonObject.length() + "] = " + jsonObject.toString());
		if( StringUtils.isNotBlank(jsonObject.optString("summary"))) {
			JSONObject mSummaryObject = jsonObject.getJSONObject("summary");				
			if(StringUtils.isNotBlank(mSummaryObject.optString("caloriesOut"))) { // caloriesOut
				// getString turns a JSON number into its text, so 2345 is stored as "2345".
				caloriesOut = mSummaryObject.getString("caloriesOut");
			}
			if(StringUtils.isNotBlank(mSummaryObject.optString("elevation"))) { // elevation
				elevation = mSummaryObject.getString("elevation");
			}
			if(StringUtils.isNotBlank(mSummaryObject.optString("floors"))) { // floors
				floors = mSummaryObject.getString("floors");
			}
			if(StringUtils.isNotBlank(mSummaryObject.optString("sedentaryMinutes"))) { // sedentaryMinutes
				sedentaryMinutes = mSummaryObject.getString("sedentaryMinutes");
			}
			if(StringUtils.isNotBlank(mSummaryObject.optString("veryActiveMinutes"))) { // veryActiveMinutes
				veryActiveMinutes = mSummaryObject.getString("veryActiveMinutes");
			}
			if(StringUtils.isNotBlank(mSummaryObject.optString("fairlyActiveMinutes"))) { // fairlyActiveMinutes
				fairlyActiveMinutes = mSummaryObject.getString("fairlyActiveMinutes");
			}
			if(StringUtils.isNotBlank(mSummaryObject.optString("steps"))) { // steps
				steps = mSummaryObject.getString("steps");
			}
			// "distances":[{"activity":"total","distance":1.1128600835800171}
			if(StringUtils.isNotBlank(mSummaryObject.optString("distances"))) { // distances
				JSONArray mArray = mSummaryObject.getJSONArray("distances");
				// The loop does not stop at a match, so when several entries have activity
				// "total", the last one's distance is kept.
				for(int i  = 0; i< mArray.length(); i++) {
					JSONObject mObject;
					mObject = mArray.getJSONObject(i);
					// Entries with a blank or missing activity are skipped; a matching entry
					// without "distance" makes getString throw.
					if( StringUtils.isNotBlank(mObject.optString("activity")) &&
							mObject.getString("activity").equalsIgnoreCase("total")) {
						// Found
						total = mObject.getString("distance");
					}
				}
			}
			
		}
	}
	
	public String getCaloriesOut(){ 
		return this.caloriesOut;
	}
	 
	public String getElevation() {
		return elevation;
	}
	
	public String getFloors() {
		return floors;
	}

	public String getSedentaryMinutes() {
		return sedentaryMinutes;
	}

	public String getVeryActiveMinutes() {
		return veryActiveMinutes;
	}

	public String getFairlyActiveMinutes() {
		return fairlyActiveMinutes;
	}

	public String getSteps() {
		return steps;
	}

	public String getDistance() {
		return this.total;
	}
	
}
